/*
 * Checks a phone number with the server by sending a PLAYER_VERIFY_ACCOUNT packet over ConnPool's
 * shared app socket connection. run does only this and returns without reading a reply.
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

public class Step1Thread extends Thread {
	private String phone;
	private Context context;
	private Handler mHandler;
	private boolean isRegister;

	public Step1Thread(String phoneNumber, Context con, Handler handler,
			boolean isRegi) {
		phone = phoneNumber;
		context = con;
		mHandler = handler;
		isRegister = isRegi;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void send_verify() {
		String yzm = (new SecureRandom().nextDouble() * 9000 + 1000) + "";
		Mapplication.validatecode = yzm.substring(0, yzm.lastIndexOf("."));
		Log.e("Step1Thread", "phone:" + phone);
		String MethodName = "BWS_SendVerifyMsg";
		String[] soap = { "http://203.0.113.41:2080/MemberWebService.asmx",
				"http://tempuri.org/",
				MethodName };
		String[] arg = { "mobile", phone, "validateCode",
				Mapplication.validatecode };
		String state = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("---" + state);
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
	 * Only the phone number is sent.
	 */
	private void SendRequest() {
		Packet pack=new Packet(MsStringData.PLAYER_VERIFY_ACCOUNT);
		pack.enter(phone);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	private void CheckPhone() {
		String MethodName = "BWS_VerifyMobile";
		String[] soap = { "http://203.0.113.41:2080/MemberWebService.asmx",
				"http://tempuri.org/",
				MethodName };
		String[] arg = { "mobile", phone };
		String state = CommonFun.KsoapOpen(soap, arg, context, "", "");
		Log.e("CheckPhone", "验证号码：" + state);
		Message msg = null;
		if (state.equals("0")) {
			if (isRegister) {
				send_verify();
			} else {
				msg = mHandler.obtainMessage(5);
			}
		} else if (state.equals("1")) {
			if (isRegister) {
				msg = mHandler.obtainMessage(1, "该号码已经被注册");
			} else {
				send_verify();
			}
		} else {
			msg = mHandler.obtainMessage(2);
		}
		if (msg != null) {
			msg.sendToTarget();
		}
	}
}
