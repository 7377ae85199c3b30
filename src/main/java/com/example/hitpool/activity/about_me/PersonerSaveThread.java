/*
 * Compares an edited profile against a stored copy on a background thread and, only when some
 * field differs, uploads it through a SOAP call and records the outcome locally. run() asks
 * checkData() whether the two beans match. Depending on the reply it stores one bean or the other
 * through PersonerUtil.saveBaseData, and, when a Handler was supplied, posts a what code from 0 to
 * 3 describing the outcome. A successful upload also sends a broadcast so another screen can
 * refresh. Being a Thread, it is started with start(), which runs the network call off the
 * caller's thread.
 */
package com.example.hitpool.activity.about_me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;

import java.text.SimpleDateFormat;

public class PersonerSaveThread extends Thread  {
	private Context context;
	/**
	 * inputData is the edited profile checked field by field; savedData is stored before the
	 * upload and, after a successful one, stored again with its stick fields trimmed.
	 */
	private BaseDataBean inputData,savedData;
	/**
	 * Stays null with the three-argument constructor, in which case run() only logs, stores and
	 * broadcasts, and posts no messages.
	 */
	private Handler handler;
	
	public PersonerSaveThread(BaseDataBean inputData,BaseDataBean saveBackupData,Context context) {
		this.inputData = inputData;
		this.savedData = saveBackupData;
		this.context = context;
	}
	
	public PersonerSaveThread(BaseDataBean inputData, BaseDataBean saveBackupData,Context context,Handler handler) {
		this.inputData = inputData;
		this.savedData = saveBackupData;
		this.context = context;
		this.handler = handler;
	}
	
	public void run() {
		System.out.println("-------开始保存个人基本信息");
		// If either bean is null, nothing is stored, uploaded or posted to the handler.
		if(inputData!=null&&savedData!=null){
			// checkData() returns true when the beans match, so the negation is what enters the
			// upload path.
			if(!checkData()){//数据改变了
				System.out.println("数据改变");
				// savedData is written before the request, so the local copy is stored even if the
				// call below fails.
				PersonerUtil.saveBaseData(savedData);//先保存备份数据
				// Only the user name of inputData is passed in; the JSON comes from
				// PersonerUtil.getInfoJson built from that name.
				String jsonstr = PersonerUtil.getInfoJson(inputData.getUserName());
				System.err.println("jsonstr-------" +jsonstr);
				String[] soap = { "http://203.0.113.10:2080/MemberWebService.asmx", "http://tempuri.org/", "BWS_UpdateInfo" };
				String[] parames = { "jsonString", jsonstr };
				// The reply is compared as a string: "0" takes the success branch, "1" the failure
				// branch, and any other value the network-error branch.
				String result = CommonFun.KsoapOpen(soap, parames, context, "", "");
				if(result.equals("0")){//修改用户资料成功
					System.out.println("修改用户资料成功");
					String stick_id = savedData.getsStick();
					// Keeps the second comma-separated piece, e.g. "5,Carbon" becomes "Carbon"; a
					// value without a comma is left as it is. The same step repeats for the stick
					// head and chock fields.
					if(stick_id!=null&&stick_id.contains(",")){
						stick_id = stick_id.split(",")[1];
						savedData.setsStick(stick_id);
					}
					String stickhead_id = savedData.getsStickHead();
					if(stickhead_id!=null&&stickhead_id.contains(",")){
						stickhead_id = stickhead_id.split(",")[1];
						savedData.setsStickHead(stickhead_id);
					}
					String chock_id = savedData.getsChock();
					if(chock_id!=null&&chock_id.contains(",")){
						chock_id = chock_id.split(",")[1];
						savedData.setsChock(chock_id);
					}
					// Second store of savedData, now holding the trimmed values.
					PersonerUtil.saveBaseData(savedData);//保存数据库
					if(handler!=null){
						// what 0 reports a successful upload.
						handler.obtainMessage(0).sendToTarget();
					}
					//通知个人设置页面刷新界面
					Intent intent=new Intent();
					intent.putExtra("isShow", false);//标记是否需要继续请求我的基本信息
					intent.setAction("com.example.myxingmeng.refreshBasedata");
					// The broadcast is sent whether or not a handler was given.
					context.sendBroadcast(intent);
				}
				else if(result.equals("1")){
					System.out.println("修改用户资料失败");
					// The edited inputData is stored instead, replacing the savedData written
					// before the request; what 1 is posted.
					PersonerUtil.saveBaseData(inputData);
					if(handler!=null){
						handler.obtainMessage(1).sendToTarget();
					}
				}
				else{
					System.out.println(Constants.BADNETWORK);
					// Same as the failure branch, but posts what 2.
					PersonerUtil.saveBaseData(inputData);
					if(handler!=null){
						handler.obtainMessage(2).sendToTarget();
					}
				}
			}
			else{//数据未变
				System.out.println("数据未变");
				if(handler!=null){
					// what 3 reports that nothing changed; no request is made and nothing is
					// stored.
					handler.obtainMessage(3).sendToTarget();
				}
			}
		}
		else{
			System.out.println("空空如也");
		}
	}
	
	//检查数据变化
	private boolean checkData(){
		//检查是否有数据变化
		String sex = inputData.getSex()==null ? "" : inputData.getSex();
		// checkData returns true only when every compared field of inputData equals its
		// counterpart in savedData; nulls on the input side become empty strings so equals() can
		// be called on them.
		String name,nickName,id_card,phone,QQ,email,address,profession,
		income,edu_background,individuality,ballType,mainEye,mainHand,stick,stickhead,chock,AutoCard;
		if(inputData.getName()==null){
			name = "";
		}
		else{
			name = inputData.getName();
		}
		if(inputData.getNickName()==null){
			nickName = "";
		}
		else {
			nickName = inputData.getNickName();
		}
		if(inputData.getId_card()==null){
			id_card = "";
		}
		else{
			id_card = inputData.getId_card();
		}
		if(inputData.getPhone()==null){
			phone= "";
		}
		else {
			phone = inputData.getPhone();
		}
		if(inputData.getQQ()==null){
			QQ= "";
		}
		else {
			QQ = inputData.getQQ();
		}
		if(inputData.getEmail()==null){
			email= "";
		}
		else {
			email = inputData.getEmail();
		}
		if(inputData.getCityNo()==null){
			address= "";
		}
		else {
			address = inputData.getCityNo();
		}
		if(inputData.getOccNo()==null){
			profession= "";
		}
		else {
			profession = inputData.getOccNo();
		}
		if(inputData.getIncome()==null){
			income= "";
		}
		else {
			income = inputData.getIncome();
		}
		if(inputData.getEduNo()==null){
			edu_background= "";
		}
		else {
			edu_background = inputData.getEduNo();
		}
		if(inputData.getIndividuality()==null){
			individuality= "";
		}
		else {
			individuality = inputData.getIndividuality();
		}
		if(inputData.getAutoCard()==null){
			AutoCard= "";
		}
		else {
			AutoCard = inputData.getAutoCard();
		}
		String birthday = "";
		// Both birthdays pass through this one formatter, so slash or dash forms and missing
		// leading zeros compare equal.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		if(inputData.getsBirthday()==null){
			birthday= "";
		}
		else {
			birthday = inputData.getsBirthday();
		}
		try {
			if(birthday.contains("/")){
				birthday = birthday.replace("/", "-");
			}
			// E.g. "2001/1/5" becomes "2001-1-5", is parsed, and is formatted back as
			// "2001-01-05"; an empty or unparsable value throws and becomes empty, so two
			// unparsable dates count as equal.
			birthday = formatter.format(formatter.parse(birthday));
		} catch (Exception e) {
			birthday = "";
		}
		String saveBirthday = "";
		if(savedData.getsBirthday()==null){
			saveBirthday= "";
		}
		else {
			saveBirthday = savedData.getsBirthday();
		}
		try {
			if(saveBirthday.contains("/")){
				saveBirthday = saveBirthday.replace("/", "-");
			}
			// Same normalisation for the saved birthday; unlike the other saved fields it is
			// compared directly, not through CommonFun.getString.
			saveBirthday = formatter.format(formatter.parse(saveBirthday));
		} catch (Exception e) {
			saveBirthday = "";
		}
		if(inputData.getsBallType()==null){
			ballType= "";
		}
		else {
			ballType = inputData.getsBallType();
		}
		if(inputData.getsMainEye()==null){
			mainEye= "";
		}
		else {
			mainEye = inputData.getsMainEye();
		}
		if(inputData.getsMainHand()==null){
			mainHand= "";
		}
		else {
			mainHand = inputData.getsMainHand();
		}
		if(inputData.getsStick()==null){
			stick= "";
		}
		else {
			stick = inputData.getsStick();
		}
		if(inputData.getsStickHead()==null){
			stickhead= "";
		}
		else {
			stickhead = inputData.getsStickHead();
		}
		if(inputData.getsChock()==null){
			chock= "";
		}
		else {
			chock = inputData.getsChock();
		}
		
		// The first mismatch ends the chain and returns false, which makes run() upload.
		if(name.equals(CommonFun.getString(savedData.getName()))
				&&nickName.equals(CommonFun.getString(savedData.getNickName()))
				&&id_card.equals(CommonFun.getString(savedData.getId_card()))
				&&phone.equals(CommonFun.getString(savedData.getPhone()))
				&&QQ.equals(CommonFun.getString(savedData.getQQ()))
				&&email.equals(CommonFun.getString(savedData.getEmail()))
				&&address.equals(CommonFun.getString(savedData.getCityNo()))
				&&profession.equals(CommonFun.getString(savedData.getOccNo()))
				&&income.equals(CommonFun.getString(savedData.getIncome()))
				&&edu_background.equals(CommonFun.getString(savedData.getEduNo()))
				&&individuality.equals(CommonFun.getString(savedData.getIndividuality()))
				&&sex.equals(CommonFun.getString(savedData.getSex()))
				&&birthday.equals(saveBirthday)
				&&ballType.equals(CommonFun.getString(savedData.getsBallType()))
				&&mainEye.equals(CommonFun.getString(savedData.getsMainEye()))
				&&mainHand.equals(CommonFun.getString(savedData.getsMainHand()))
				&&stick.equals(CommonFun.getString(savedData.getsStick()))
				&&stickhead.equals(CommonFun.getString(savedData.getsStickHead()))
				&&chock.equals(CommonFun.getString(savedData.getsChock()))
				&&AutoCard.equals(CommonFun.getString(savedData.getAutoCard()))){
			return true;
		}
		else{
			return false;
		}
	}
}
