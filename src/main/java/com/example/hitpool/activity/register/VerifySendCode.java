/*
 * Sends a mobile number and the code the user entered, in that order, in a VERIFYSENDCODE packet
 * over ConnPool's shared app socket connection, without reading any reply.
 */
package com.example.hitpool.activity.register;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class VerifySendCode extends Thread {
	private String sMobile;
	private String sCode;

	public VerifySendCode(String mobile, String code) {
		sMobile = mobile;
		sCode = code;
	}

	@Override
	public void run() {
		SendRequestData();
	}

	/**
	 * 将手机号和验证码发送到服务器校验
	 */
	private void  SendRequestData(){
		Packet pack=new Packet(MsStringData.VERIFYSENDCODE);
		pack.enter(sMobile);
		pack.enter(sCode);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
