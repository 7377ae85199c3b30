/*
 * Serializable record for one image: id, thumbnail and full paths, a selection flag that starts
 * false, and an add-time string with a getter and setter.
 */
package com.example.hitpool.activity.discover.publish;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    public String addtime;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
