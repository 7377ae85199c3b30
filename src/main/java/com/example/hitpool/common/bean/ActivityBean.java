/*
 * Holds one activity's text fields and orders activities by start date against the current moment,
 * so a sorted list shows activities already under way before ones still to come. compareTo parses
 * both start dates with a yyyy-MM-dd pattern on every call, and turns to parseStart only when a
 * parse throws. The getters and setters store and return strings unchanged; nothing is checked
 * until compareTo runs.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityBean implements Serializable,Comparable<ActivityBean>{
    private String bType;//活动类型
    private String sRemark;//活动备注（推荐）
    private String sKey;//活动编号
    private String sImg;//活动图片
    private String sTitle;//活动标题
    private String sRoomName;//活动场馆
    private String startDate;
    private String endDate;

    public void setType(String bType) {
        this.bType = bType;
    }

    public String getType() {
        return bType;
    }

    public void setRemark(String sRemark) {
        this.sRemark = sRemark;
    }

    public String getRemark() {
        return sRemark;
    }

    public void setKey(String sKey) {
        this.sKey = sKey;
    }

    public String getKey() {
        return sKey;
    }

    public void setImg(String sImg) {
        this.sImg = sImg;
    }

    public String getImg() {
        return sImg;
    }

    public void setTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getTitle() {
        return sTitle;
    }

    public void setRoomName(String sRoomName) {
        this.sRoomName = sRoomName;
    }

    public String getRoomName() {
        return sRoomName;
    }

    public void setstartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getstartDate() {
        return startDate;
    }

    public void setendDate(String endDate) {
        this.endDate = endDate;
    }

    public String getendDate() {
        return endDate;
    }

    /**
     * 实现compareTo接口
     * */
    @Override
    public int compareTo(ActivityBean arg0) {
        int result = 0;
        // A new formatter is built on each call and shared with nothing else; it is lenient by
        // default, so an out-of-range day rolls into the next month instead of failing, and text
        // after the date part is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both "/" and "-" separators are accepted. Any parse failure, including a null start
            // date, lands in the catch, where unparseable dates sort after parseable ones.
            Date thisSDate = sdf.parse(getstartDate().replace("/", "-"));

            Date thatSDate = sdf.parse(arg0.getstartDate().replace("/", "-"));
            int i_THIs=0;
            i_THIs= thisSDate.compareTo(new Date()) ;//小于等于0，则已经开始，大于0，尚未开始

            int i_THAT=0;
            i_THAT= thatSDate.compareTo(new Date()) ;

            // When both dates parse, a started activity sorts before a not-started one; e.g. this
            // starts tomorrow and that started yesterday, so i_THIs is 1, i_THAT is -1, and result
            // 1 puts that first.
            if(i_THIs>0&&i_THAT<=0){
                        result=1;//THAT已经开始，排在前面
            }else if(i_THIs<=0&&i_THAT>0){
                        result=-1;//THIS已经开始，排在前面
            }else if(i_THIs>0&&i_THAT>0){//都未开始，开始时间晚的排前
                        // Example: this starts in 5 days, that in 2, so compareTo gives 1, which
                        // is negated to -1 and puts this ahead.
                        result=sdf.parse(getstartDate().replace("/", "-"))
                        .compareTo(sdf.parse(arg0.getstartDate()
                        .replace("/", "-")));
                        result=result*-1;
            }else if(i_THIs<=0&&i_THAT<=0){//都已开始，开始时间早的排前
                        // Equal start dates give 0 here.
                        result=sdf.parse(getstartDate().replace("/", "-"))
                        .compareTo(sdf.parse(arg0.getstartDate()
                        .replace("/", "-")));
            }
        } catch (Exception e) {
            // 日期无法解析的排在后面，均无法解析时视为相等
            boolean thisBad = parseStart(this, sdf) == null;
            boolean thatBad = parseStart(arg0, sdf) == null;
            result = thisBad == thatBad ? 0 : (thisBad ? 1 : -1);
        }
        return result;
    }

    /**
     * Parses one bean's start date the same way compareTo does and returns null on any exception,
     * so the catch can tell which side failed; e.g. this fails and that parses, giving thisBad
     * true, thatBad false and result 1.
     */
    private static Date parseStart(ActivityBean b, SimpleDateFormat sdf) {
        try {
            return sdf.parse(b.getstartDate().replace("/", "-"));
        } catch (Exception e) {
            return null;
        }
    }

}
