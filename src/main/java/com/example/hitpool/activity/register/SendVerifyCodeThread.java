/*
 * Asks the server to send a verification code to a mobile number. run puts the number into a
 * SENDVERIFYCODE packet and sends it over ConnPool's shared app socket connection. No reply is
 * read or reported here, and the handler and context are only stored.
 */
package com.example.hitpool.activity.register;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.security.SecureRandom;

public class SendVerifyCodeThread extends Thread {
	Handler mHandler;
	String sMobile;
	Context context;

	public SendVerifyCodeThread(String Mobile, Handler handler, Context con) {
		sMobile = Mobile;
		mHandler = handler;
		this.context = con;
	}

	@Override
	public void run() {
		SendRequestData();
	}

	private void send_verify() {
		String yzm = (new SecureRandom().nextDouble() * 9000 + 1000) + "";
		Mapplication.validatecode = yzm.substring(0, yzm.lastIndexOf("."));
		Log.e("Step1Thread", "phone:" + sMobile);
		String MethodName = "BWS_SendVerifyMsg";
		
		
		String[] soap =
			{ "http://203.0.113.41:2080/MemberWebService.asmx", "http://tempuri.org/", MethodName };
	String[] arg =
			{ "mobile", sMobile, "validateCode", Mapplication.validatecode };
	String state = CommonFun.KsoapOpen(soap, arg, context,
			"", "");
	System.out.println("---"+state);
		Message msg;
		if (state.equals("0")) {
			msg = mHandler.obtainMessage(0);
		} else if (state.equals("1")) {
			msg = mHandler.obtainMessage(4, "发送验证码失败");
		} else {
			msg = mHandler.obtainMessage(2);
		}
		msg.sendToTarget();
	}
	/**
	 * The packet holds just one field, the mobile number, so this depends only on sMobile.
	 */
	private void  SendRequestData(){
		Packet pack=new Packet(MsStringData.SENDVERIFYCODE);
		pack.enter(sMobile);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
