/*
 * Holds one coupon's display, limit and issuing-organisation data in plain fields, and orders
 * coupons for sorting. It is Serializable so it can be passed whole between components. compareTo
 * reads the start and end date strings as yyyy-MM-dd, accepting '/' as the separator too. Coupons
 * whose start date is at or before the current moment sort ahead of those not yet started. Within
 * the same group, earlier end dates come first. If any date is null or unparseable, the pair
 * compares as equal.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券
 */

public class CouponBean implements Serializable,Comparable<CouponBean> {

    private String key;//优惠券key值
    private String title;//标题
    private String sImg;//图片
    private String validity;//有效期
    private byte type;//优惠券类型（0、满减 1、打折 2、赠送）
    private double dLeftAmount;//剩余绑定金额
    /**
     * Held as a String despite its prefix; getPubCount and setPubCount pass the text through
     * without parsing.
     */
    private String iPubCount;
    private int iGetCount;
    private int iUseLimit;//（起用限制）
    private int iDayLimit;//(每天）
    private byte bUseType;//（用户限制）
    private String use_remind;//使用说明
    private int iLimitPerTime;//同一设备限制领取数（每ID）
    private String bUseRange;//使用范围(地址编号之间用;分隔)

    /**
     * Read together with type: the same number serves as an amount off or as a discount, depending
     * on the coupon kind.
     */
    private double dFavorAmount;//优惠金额（满应付减免金额、折扣）
    private byte bFavorType;//优惠类型（0、付款前 1、付款后）
    private String sUseStart;//使用开始时间
    private String sUseEnd;//使用结束时间
    private String sStartDate;//开始日期
    private String sEndDate;//结束时间
    /**
     * isGet, isMy and isUse are independent flags; setting one never changes another or bGet.
     */
    private boolean isGet;//是否已领取
    private boolean isMy;//是否属于我优惠券
    private boolean isUse;//是否属于使用优惠券
    private String mc_key;//优惠券使用唯一key值

    private String r_no;//机构编号
    private String r_name;//机构名称
    private String r_phone;//机构地址电话
    private String r_address;//机构地址

    private int ECount;//绑定金额购物券可使用数
    private double ECost;//绑定金额购物券可消费金额
    private double NCost;//积分兑换的购物券可消费金额
    private int NCount;//积分兑换的购物券可使用数
    private double SCost;
    private int SCount;

    private String G_key;
    private String G_date;

    /**
     * A byte kept apart from the boolean isGet and read through getbGet/setbGet; the two are never
     * synchronised by this class.
     */
    private byte bGet;

    public double getLeftAmount() {
        return dLeftAmount;
    }

    public void setLeftAmount(double dLeftAmount) {
        this.dLeftAmount = dLeftAmount;
    }

    public String getPubCount() {
        return iPubCount;
    }

    public void setPubCount(String iPubCount) {
        this.iPubCount = iPubCount;
    }

    public int getGetCount() {
        return iGetCount;
    }

    public void setGetCount(int iGetCount) {
        this.iGetCount = iGetCount;
    }

    public int getUseLimit() {
        return iUseLimit;
    }

    public void setUseLimit(int iUseLimit) {
        this.iUseLimit = iUseLimit;
    }

    public int getDayLimit() {
        return iDayLimit;
    }

    public void setDayLimit(int iDayLimit) {
        this.iDayLimit = iDayLimit;
    }

    public void setUseType(byte bUseType) {
        this.bUseType = bUseType;
    }

    public byte getUseType() {
        return bUseType;
    }

    public int getLimitPerTime() {
        return iLimitPerTime;
    }

    public void setLimitPerTime(int iLimitPerTime) {
        this.iLimitPerTime = iLimitPerTime;
    }

    public String getUseRange() {
        return bUseRange;
    }

    public void setUseRange(String bUseRange) {
        this.bUseRange = bUseRange;
    }

    public double getFavorAmount() {
        return dFavorAmount;
    }

    public void setFavorAmount(double dFavorAmount) {
        this.dFavorAmount = dFavorAmount;
    }

    public byte getFavorType() {
        return bFavorType;
    }

    public void setFavorType(byte bFavorType) {
        this.bFavorType = bFavorType;
    }

    public String getUseStart() {
        return sUseStart;
    }

    public void setUseStart(String sUseStart) {
        this.sUseStart = sUseStart;
    }

    public String getUseEnd() {
        return sUseEnd;
    }

    public void setUseEnd(String sUseEnd) {
        this.sUseEnd = sUseEnd;
    }

    public String getImg() {
        return sImg;
    }

    public void setImg(String sImg) {
        this.sImg = sImg;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getStartDate() {
        return sStartDate;
    }

    public void setStartDate(String StartDate) {
        this.sStartDate = StartDate;
    }

    public String getEndDate() {
        return sEndDate;
    }

    public void setEndDate(String EndDate) {
        this.sEndDate = EndDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte getbGet() {
        return bGet;
    }

    public void setbGet(byte type) {
        this.bGet = type;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean isGet) {
        this.isGet = isGet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getR_no() {
        return r_no;
    }

    public void setR_no(String r_no) {
        this.r_no = r_no;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public String getR_phone() {
        return r_phone;
    }

    public void setR_phone(String r_phone) {
        this.r_phone = r_phone;
    }

    public String getR_address() {
        return r_address;
    }

    public void setR_address(String r_address) {
        this.r_address = r_address;
    }
    public int getECount() {
        return ECount;
    }

    public void setECount(int ECount) {
        this.ECount = ECount;
    }

    public double getECost() {
        return ECost;
    }

    public void setECost(double ECost) {
        this.ECost = ECost;
    }

    public int getNCount() {
        return NCount;
    }

    public void setNCount(int NCount) {
        this.NCount = NCount;
    }

    public double getNCost() {
        return NCost;
    }

    public void setNCost(double NCost) {
        this.NCost = NCost;
    }

    public int getSCount() {
        return SCount;
    }

    public void setSCount(int SCount) {
        this.SCount = SCount;
    }

    public double getSCost() {
        return SCost;
    }

    public void setSCost(double SCost) {
        this.SCost = SCost;
    }

    public String getUse_remind() {
        return use_remind;
    }

    public void setUse_remind(String use_remind) {
        this.use_remind = use_remind;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    public String getMc_key() {
        return mc_key;
    }

    public void setMc_key(String mc_key) {
        this.mc_key = mc_key;
    }

    @Override
    public int compareTo(CouponBean o) {
        // Stays 0 when parsing throws, so a coupon with a missing or malformed date ties with
        // every other coupon.
        int i = 0;
        // Created on each call, so no formatter state is shared between comparisons; parse(String)
        // reads only the leading date part, so any trailing time text is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Replacing '/' with '-' lets "yyyy/MM/dd" strings parse with the dash pattern; a null
            // start date throws here and falls into the catch.
            Date startData = sdf.parse(this.getStartDate().replace("/","-"));
            Date thatSData = sdf.parse(o.getStartDate().replace("/","-"));

            // 已开始的排在未开始的前面
            int rel1 = startData.compareTo(new Date())<=0? 1:0;
            // Each flag is 1 when the start date is at or before now; parsed dates fall at
            // midnight, so a coupon starting today already counts as started.
            int rel2 = thatSData.compareTo(new Date())<=0? 1:0;
            // Example: this coupon starts tomorrow (rel1 0) and the other started last week (rel2
            // 1), so 1 is returned and this one sorts after it.
            if (rel1==0&&rel2==1){
                return 1;
            }else if (rel1==1&&rel2==0){
                return -1;
            }

            // Reached only when both coupons are started or both are not; end dates then decide,
            // ascending, so the coupon expiring sooner comes first.
            Date thisDate = sdf.parse(this.getEndDate().replace("/","-"));
            Date thatDate= sdf.parse(o.getEndDate().replace("/","-"));
            i = thisDate.compareTo(thatDate);
        }catch (Exception e){

        }
        // Also returned after a caught exception, which is then still 0.
        return i;
    }

    public String getG_key() {
        return G_key;
    }

    public void setG_key(String g_key) {
        G_key = g_key;
    }

    public String getG_date() {
        return G_date;
    }

    public void setG_date(String g_date) {
        G_date = g_date;
    }
}
