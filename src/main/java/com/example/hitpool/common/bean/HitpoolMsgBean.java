/*
 * Holds one notification, with id, content, date text, title and a list of image strings, and is
 * Serializable. compareTo parses both dates as yyyy-MM-dd HH:mm:ss and orders newer messages
 * first. If either date is missing or unparseable, the comparison returns 0.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * hitpool通知实体类
 */
public class HitpoolMsgBean implements Serializable, Comparable<HitpoolMsgBean> {
    private String sMsgId;//消息id
    private String sMsgContent;//消息内容
    private String sDate;//日期
    private String sTitle;//标题
    /**
     * The list reference is stored and returned as given by SetImg and GetImg.
     */
    private List<String> sImgs;

    public void SetId(String value) {
        this.sMsgId = value;
    }

    public String GetId() {
        return this.sMsgId;
    }

    public void SetContent(String value) {
        this.sMsgContent = value;
    }

    public String GetContent() {
        return this.sMsgContent;
    }

    public void SetDate(String value) {
        this.sDate = value;
    }

    public String GetDate() {
        return this.sDate;
    }

    public void SetTitle(String value) {
        this.sTitle = value;
    }

    public String GetTitle() {
        return this.sTitle;
    }

    public void SetImg(List<String> value) {
        this.sImgs = value;
    }

    public List<String> GetImg() {
        return this.sImgs;
    }

    @Override
    public int compareTo(HitpoolMsgBean bean) {
        // Parsing needs both date and time; a date-only string throws and leaves rel at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
        int rel = 0;
        try{
            Date thisDate = sdf.parse(GetDate());
            Date thatDate= sdf.parse(bean.GetDate());
            // 按日期倒序
            rel = thisDate.compareTo(thatDate)*-1;
        }catch (Exception e){

        }finally {
            // Returning from finally means the method always yields rel, which is 0 when parsing
            // failed.
            return rel;
        }
    }
}
