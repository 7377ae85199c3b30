/*
 * Album entry whose count field is set separately, not computed from imageList.
 */
package com.example.hitpool.common.bean;

import java.util.List;

/**
 * 相册列表
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;

}
