/*
 * Serializable value holder for one recorded match video: its id, screenshot, title, room name,
 * start time, two int counters, and an image, nickname and id for each of players A and B. Every
 * setter only stores its argument and every getter only returns the field, so the strings stay
 * null and the counters 0 until set, with no checks.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * Every field is a String or an int, so an instance serializes whole, for example when it is
 * carried inside the list held by VideoPost.
 */
public class VideoBean implements Serializable {
  /**
   * 打球视频
   */
  private String sVId;
  /**
   * 打球视频截图
   */
  private String sVImg;
  /**
   * 打球视频名称
   */
  private String sTitle;
  /**
   * 台球室名称
   */
  private String sRoomName;
  /**
   * 打球开始时间
   */
  private String startTime;
  /**
   * 打球人数
   */
  private int playTimes;
  private int zangTimes;
  /**
   * 打球人A的照片
   */
  private String aPlyImg;
  /**
   * 打球人A的昵称
   */
  private String aPlyNickName;
  /**
   * 打球人A的ID
   */
  private String aPlyId;
  /**
   * 打球人B的照片
   */
  private String bPlyImg;
  /**
   * 打球人B的昵称
   */
  private String bPlyNickName;
  /**
   * 打球人B的ID
   */
  private String bPlyId;

  /**
   * 以下是set和get系列方法
   */

  public void setAPlyId(String value) {
    // Players A and B each have three parallel fields (id, nickname, image), and nothing here ties
    // them together, so setting one leaves the other two as they were.
    this.aPlyId = value;
  }

  public String getAPlyId() {
    return aPlyId;
  }

  public void setBPlyId(String value) {
    this.bPlyId = value;
  }

  public String getBPlyId() {
    return bPlyId;
  }

  public void setAPlyNickName(String value) {
    this.aPlyNickName = value;
  }

  public String getAPlyNickName() {
    return aPlyNickName;
  }

  public void setBPlyNickName(String value) {
    this.bPlyNickName = value;
  }

  public String getBPlyNickName() {
    return bPlyNickName;
  }

  public void setAPlyImg(String value) {
    this.aPlyImg = value;
  }

  public String getAPlyImg() {
    return aPlyImg;
  }

  public void setBPlyImg(String value) {
    this.bPlyImg = value;
  }

  public String getBPlyImg() {
    return bPlyImg;
  }

  public void setSVId(String value) {
    this.sVId = value;
  }

  public String getSVId() {
    return sVId;
  }

  public void setSVImg(String value) {
    this.sVImg = value;
  }

  public String getSVImg() {
    return sVImg;
  }

  public void setSTitle(String value) {
    this.sTitle = value;
  }

  public String getSTitle() {
    return sTitle;
  }

  public void setSRoomName(String value) {
    this.sRoomName = value;
  }

  public String getSRoomName() {
    return sRoomName;
  }

  public void setStartTime(String value) {
    this.startTime = value;
  }

  /**
   * Start time is kept as raw text, and no date parsing or format check happens here.
   */
  public String getStartTime() {
    return startTime;
  }

  public void setPlayTimes(int value) {
    this.playTimes = value;
  }

  public int getPlayTimes() {
    return playTimes;
  }

  public void setZangTimes(int value) {
    this.zangTimes = value;
  }

  public int getZangTimes() {
    return zangTimes;
  }
}
