package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * 我的/我的优惠券
 */
public class YJEXBean implements Serializable {
  // 获取时间
  private String sGetTime;
  // 优惠券编号
  private String scode;
  // 优惠券适用台球房名称
  private String sRoomName;
  // 优惠内容
  private String sPrizeName;

  /**
   * All four fields are null until set, and no setter checks its value.
   */
  public String getsGetTime() {
    return sGetTime;
  }

  public void setsGetTime(String sGetTime) {
    this.sGetTime = sGetTime;
  }

  /**
   * set 获取码的set方法
   * 
   * @param value 码
   */
  public void setsCode(String value) {
    // The field is scode, but the accessor pair is named sCode, so mapping by property name sees
    // sCode.
    this.scode = value;
  }

  /**
   * 我的/我的优惠券/获取码的get方法
   * 
   * @return 码
   */
  public String getsCode() {
    return this.scode;
  }

  /**
   * set 优惠券适用台球房名称的set方法
   * 
   * @param value 优惠券适用台球房名称
   */
  public void setsRoomName(String value) {
    this.sRoomName = value;
  }

  /**
   * 我的/我的优惠券/优惠券适用台球房名称的get方法
   * 
   * @return 优惠券适用台球房名称
   */
  public String getsRoomName() {
    return this.sRoomName;
  }

  /**
   * set 优惠内容的set方法
   * 
   * @param value 优惠内容
   */
  public void setsPrizeName(String value) {
    this.sPrizeName = value;
  }

  /**
   * 我的/我的优惠券/优惠内容的get方法
   * 
   * @return 优惠内容
   */
  public String getsPrizeName() {
    return this.sPrizeName;
  }
}
