/*
 * Wraps one private SharedPreferences file, named by the caller, with a getter and setter per key
 * for settings such as a first-run flag, coordinates, city, room id, last-publish data, a patch
 * version and several last-load times. Every setter writes through the single Editor created in
 * the constructor and commits straight away. The last-load getters fall back to a yyyy-MM-dd
 * string for seven days before construction. The other string getters fall back to an empty
 * string, and the first-run flag falls back to true.
 */
package com.example.hitpool.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * One Editor is shared by every setter. Each setter commits right after its put, so no edit
	 * stays pending between calls.
	 */
	private SharedPreferences.Editor editor;
	private String lastdate;
	
	public SharePreferenceUtil(Context context,String FileName) {
		sp = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// Only year, month and day survive this pattern, so any time of day is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		
		// 默认的最后加载时间为七天前
		lastdate = sdf.format(new Date());
		Calendar calendar = Calendar.getInstance();
		try {
			// Parsing back the string just formatted gives a Date at the start of the day, which
			// Calendar then shifts.
			calendar.setTime(sdf.parse(lastdate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Calendar.add rolls the month and year back as needed. For example, day 3 of a month that
		// follows a 31-day month becomes day 27 of that earlier month, since 3 - 7 = -4 and 31 - 4
		// = 27.
		calendar.add(Calendar.DATE, - 7);  
		Date date = calendar.getTime();
		lastdate = sdf.format(date);
	}
	
	public void setIsFirst(boolean isFirst){
		editor.putBoolean("isFirst", isFirst);
		// commit writes synchronously on the calling thread before returning. Its boolean result
		// is not read.
		editor.commit();
	}
	
	public boolean getisFirst(){
		// Returns true until setIsFirst has stored a value.
		return sp.getBoolean("isFirst", true);
	}
	
	//获取经度
	public String getLongti(){
		return sp.getString("sLongti", "");
	}
	//设置经度
	public void setLongti(String sLongti){
		editor.putString("sLongti", sLongti);
		editor.commit();
	}
	
	//获取纬度
	public String getLati(){
		return sp.getString("sLati", "");
	}
	//设置纬度
	public void setLati(String sLati){
		editor.putString("sLati", sLati);
		editor.commit();
	}
	
	//获取城市名字
	public String getCity(){
		return sp.getString("sCity", "");
	}
	//设置城市名字
	public void setCity(String sCity){
		editor.putString("sCity", sCity);
		editor.commit();
	}
	//获取最后一次进入的约见房间号
	public String getLastDateRoom(){
		return sp.getString("lastDateRoom", "");
	}
	//设置最后一次进入的约见房间号
	public void setLastDateRoom(String sRoomId){
		editor.putString("lastDateRoom", sRoomId);
		editor.commit();
	}
	//获取息商新闻最后加载时间
	public String getSNewsLastTime(){
		// lastdate is fixed when the object is built, so this fallback does not advance while an
		// instance is kept across days.
		return sp.getString("lastSNewsTime", lastdate);
	}
	//设置息商新闻最后加载时间
	public void setSNewsLastTime(String sTime){
		editor.putString("lastSNewsTime", sTime);
		editor.commit();
	}
	
	//获取详细动态的最后加载时间
	public String getDynamicLastTime(){
		return sp.getString("lastDNTime", lastdate);
	}
	//设置详细动态的最后加载时间
	public void setDynamicLastTime(String sTime){
		editor.putString("lastDNTime", sTime);
		editor.commit();
	}
	
	//获取最后一次加载坐满优惠券的时间
	public String getCouponLastTime(){
		return sp.getString("lastCouponTime", lastdate);
	}
	//设置最后一次加载坐满优惠券的时间
	public void setCouponLastTime(String sTime){
		editor.putString("lastCouponTime", sTime);
		editor.commit();
	}
	
	//获取最后一次加载活动的时间
	public String getActLastTime(){
		return sp.getString("lastActTime", lastdate);
	}
	//设置最后一次加载活动的时间
	public void setActLastTime(String sTime){
		editor.putString("lastActTime", sTime);
		editor.commit();
	}
	
	//获取最后一次加载比赛的时间
	public String getMatchLastTime(){
		return sp.getString("lastMatchTime", lastdate);
	}
	//设置最后一次加载比赛的时间
	public void setMatchLastTime(String sTime){
		editor.putString("lastMatchTime", sTime);
		editor.commit();
	}
			
	/* 发布动态 */
	// 获取上次发布时间
	public String getSendTime() {
		return sp.getString("sendtime", "");
	}

	// 设置上次发布时间
	public void setSendTime(String sTime) {
		editor.putString("sendtime", sTime);
		editor.commit();
	}
	
	/* 获取上次发布的匿名号 */
	public String getLastAnonyNo() {
		return sp.getString("lastanonyno", "");
	}

	// 设置上次发布的匿名号
	public void setLastAnonyNo(String sNo) {
		editor.putString("lastanonyno", sNo);
		editor.commit();
	}
	
	/* 获取补丁版本号查询结果 */
	public String getPatchVersion() {
		return sp.getString("patchVersion", "");
	}

	// 设置补丁版本号查询结果
	public void setPatchVersion(String sVersion) {
		editor.putString("patchVersion", sVersion);
		editor.commit();
	}	
}
