/*
 * Bundles a video list with a selection type and a selection string, all public fields filled in
 * by the constructor.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.util.List;

public class VideoPost implements Serializable {
  // 视频列表传递的类
  public String selectType;
  public String selectStr;
  public List<VideoBean> videoList;

  public VideoPost(String type, String str, List<VideoBean> list) {
    this.selectType = type;
    this.selectStr = str;
    this.videoList = list;
  }
}
