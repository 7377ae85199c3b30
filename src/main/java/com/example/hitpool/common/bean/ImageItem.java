/*
 * Serializable picture record with id, thumbnail and full paths and a selection flag.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * 图片类
 */
public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
