/*
 * Mutable holder pairing a bucket name and image count with its list of ImageItem entries.
 */
package com.example.hitpool.activity.discover.publish;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
