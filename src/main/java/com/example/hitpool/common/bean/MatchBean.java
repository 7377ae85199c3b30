/*
 * Holds the details of one match in mutable fields, each written and read through a paired Set/Get
 * method, and gives matches a sort order. compareTo parses both start dates as yyyy-MM-dd, with
 * slashes first turned into dashes. Matches whose start day is on or before now come first, in
 * ascending start order. Matches that have not started follow, in descending start order. Any
 * failure during the comparison, including a null start date, makes it return 0.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MatchBean implements Serializable, Comparable<MatchBean>{	// 比赛信息
    private String 				sKey;			// key
    private String 				sImg;			// 图片
    private String 				sTitle;			// 标题
    private String 				sRoomName;		// 房间名
    /**
     * compareTo reads this text as yyyy-MM-dd or yyyy/MM/dd. Because parse reads from the start of
     * the string, any text after the date, such as a time, is not used.
     */
    private String 				startDate;		// 开赛时间
    private String 				endDate;		// 结束时间
    private double              dPrize;         // 奖金额度
    private double              dChampionPrize; // 冠军奖金
    private String              sDetailImg;     // 详情图片
    private String              sBallType;      // 球桌类型
    private byte                bRegType;       // 报名类型
    private byte                bMatchType;     // 比赛类型
    private String              sMatchLevel;    // 赛事级别
    private String              sSupport;       // 主办单位
    private String 				regStartDate;	// 报名开始日期
    private String 				regEndDate;	    // 报名结束时间
    private String              sMatchAddr;     // 比赛地址
    private String              sMatchReferee;  // 赛事裁判
    private double              dRegFee;        // 赛前报名费
    private double              dWRegFee;       // 周赛报名费
    private byte                bAllowReReg;    // 是否允许重报
    private double              dReRegFee;      // 每次重报费用
    private double              dReWRegFee;     // 每次周赛重报费用
    private String              sAwardRemark;   // 奖励说明
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either side are visible to both.
     */
    private List<AwardSet>      awardList;     // 奖品发放
    private String              sMatchRemark;   // 赛事说明
    private String              sRuleRemark;    // 赛事规则
    
    public void SetKey(String sValue) {
        sKey = sValue;
    }
    public String GetKey() {
        return sKey;
    }
    public void SetImg(String sValue) {
        sImg = sValue;
    }
    public String GetImg() {
        return sImg;
    }
    public void SetTitle(String sValue) {
    	sTitle = sValue;
    }
    public String GetTitle() {
        return sTitle;
    }
    public void SetRoomName(String sValue) {
        sRoomName = sValue;
    }
    public String GetRoomName() {
        return sRoomName;
    }
    public void SetStartDate(String sValue) {
        startDate = sValue;
    }
    public String GetStartDate() {
        return startDate;
    }
    public void SetEndDate(String sValue) {
        endDate = sValue;
    }
    public String GetEndDate() {
        return endDate;
    }
    public void SetPrize(double dValue) {
        dPrize = dValue;
    }
    public double GetPrize() {
        return dPrize;
    }
    public void SetChampionPrize(double dValue) {
        dChampionPrize = dValue;
    }
    public double GetChampionPrize() {
        return dChampionPrize;
    }    
    public void SetDetailImg(String sValue) {
        sDetailImg = sValue;
    }
    public String GetDetailImg() {
        return sDetailImg;
    }
    public void SetBallType(String sValue) {
        sBallType = sValue;
    }
    public String GetBallType() {
        return sBallType;
    }
    public void SetRegType(byte bValue) {
        bRegType = bValue;
    }
    public byte GetRegType() {
        return bRegType;
    }
    public void SetMatchType(byte bValue) {
        bMatchType = bValue;
    }
    public byte GetMatchType() {
        return bMatchType;
    }
    public void SetMatchLevel(String sValue) {
        sMatchLevel = sValue;
    }
    public String GetMatchLevel() {
        return sMatchLevel;
    }
    public void SetSupport(String sValue) {
        sSupport = sValue;
    }
    public String GetSupport() {
        return sSupport;
    }    
    
    public void SetRegStartDate(String sValue) {
        regStartDate = sValue;
    }
    public String GetRegStartDate() {
        return regStartDate;
    }
    public void SetRegEndDate(String sValue) {
        regEndDate = sValue;
    }
    public String GetRegEndDate() {
        return regEndDate;
    }
    public void SetMatchAddr(String sValue) {
        sMatchAddr = sValue;
    }
    public String GetMatchAddr() {
        return sMatchAddr;
    }
    public void SetMatchReferee(String sValue) {
        sMatchReferee = sValue;
    }
    public String GetMatchReferee() {
        return sMatchReferee;
    }
    public void SetRegFee(double dValue) {
        dRegFee = dValue; 
    }
    public double GetRegFee() {
        return dRegFee;
    }
    public void SetWRegFee(double dValue) {
    	dWRegFee = dValue;
    }
    public double GetWRegFee() {
    	return dWRegFee;
    }
    public void SetAllowReReg(byte bValue) {
        bAllowReReg = bValue;
    }
    public byte GetAllowReReg() {
        return bAllowReReg;
    }
    public void SetReRegFee(double dValue) {
        dReRegFee = dValue;
    }
    public double GetReRegFee() {
        return dReRegFee;
    }
    public void SetWReRegFee(double dValue) {
    	// Writes dReWRegFee, which GetWReRegFee reads back; the field name and the method names
    	// differ in letter order.
    	dReWRegFee = dValue;
    }
    public double GetWReRegFee() {
    	return dReWRegFee;
    }
    public void SetAwardRemark(String sValue) {
        sAwardRemark = sValue;
    }
    public String GetAwardRemark() {
        return sAwardRemark;
    }
    public void SetAwardList(List<AwardSet> value) {
        awardList = value;
    }
    public List<AwardSet> GetAwardList() {
        return awardList;
    }

    public void SetMatchRemark(String sValue) {
        sMatchRemark = sValue;
    }
    public String GetMatchRemark() {
        return sMatchRemark;
    }
    public void SetRuleRemark(String sValue) {
        sRuleRemark = sValue;
    }
    public String GetRuleRemark() {
        return sRuleRemark;
    }
	// 已开赛的排在前面(按开赛时间升序),未开赛的排在后面(按开赛时间降序)
	@Override
	public int compareTo(MatchBean mb){
		
		// The formatter is created inside each call, so no formatter state is shared between
		// threads or between comparisons.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try{
			// A null start date throws NullPointerException at replace, and text that does not
			// match the pattern throws ParseException; both fall through to return 0.
			Date startDate=sdf.parse(this.GetStartDate().replace("/", "-"));
			Date otherStartDate=sdf.parse(mb.GetStartDate().replace("/", "-"));
			int edStatus,adStatus;
			// The parsed date is midnight of that day. A match starting today therefore compares
			// as earlier than the current time, so it counts as started (edStatus 1).
			if(startDate.compareTo(new Date())<=0)
				edStatus=1;
			else{
				edStatus=0;
			}
			if(otherStartDate.compareTo(new Date())<=0){
				adStatus=1;
			}else{
				adStatus=0;
			}
			// If this match has not started and the other has, returning 1 places this match after
			// the other.
			if(edStatus==0&&adStatus==1){
				return 1;
			}
			else if(edStatus==1&&adStatus==0){
				return -1;
			}
			else if(edStatus==0&&adStatus==0){
				// Both matches are in the future, so the result is negated. With this match on day
				// 10 and the other on day 12, Date.compareTo gives -1, which becomes 1, so the
				// later day 12 sorts first.
				return sdf.parse(this.GetStartDate().replace("/", "-")).compareTo(sdf.parse(mb.GetStartDate().replace("/", "-")))*-1;
			}
			else if(edStatus==1&&adStatus==1){
				// Both matches have started, so the plain comparison applies. A day 3 start sorts
				// before a day 5 start.
				return sdf.parse(this.GetStartDate().replace("/", "-")).compareTo(sdf.parse(mb.GetStartDate().replace("/", "-")));
			}
		}catch(Exception e){
			
		}
		// Reached only when an exception was caught, because the four branches above cover every
		// combination of 0 and 1. Returning 0 makes the two matches tie, so a stable sort such as
		// Collections.sort keeps their original relative order.
		return 0;
	}
}
