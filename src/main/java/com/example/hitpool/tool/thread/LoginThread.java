/*
 * Sends a login request over the shared socket connection from a background thread. run builds a
 * Packet of type MsStringData.LOGIN carrying the action code, user name, password, send time and
 * device IMEI, then passes it to ConnPool's AppSktConn.
 */
package com.example.hitpool.tool.thread;

import android.content.Context;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class LoginThread extends Thread {

	private String username, password, sSendTime, iAction;
	private Context context;
	private int option = 0;

	public LoginThread(String iAction, String un, String pd, Context context,
			String time) {
		this.iAction = iAction;
		username = un;
		password = pd;

		sSendTime = time;
	}

	public LoginThread(String iAction, String un, String pd, Context context,
			String time, int option) {
		this.iAction = iAction;
		username = un;
		password = pd;

		sSendTime = time;
		this.option = option;
	}

	@Override
	public void run() {
		login();
	}

	private void login() {
		System.out.println("调用了login,呵呵");
		// option is narrowed to a byte, so 300 becomes 44; the five-argument constructor leaves it
		// at 0.
		Packet Req = new Packet(MsStringData.LOGIN, (byte) option);

		// iAction must be a decimal integer string, otherwise parseInt throws on this thread and
		// nothing is sent.
		Req.enter(Integer.parseInt(iAction));
		Req.enter(username);
		Req.enter(password);

		// ----------------发送时间
		Req.enter(sSendTime);
		// 手机串号
		Req.enter(CommonFun.getIMEI());

		
		ConnPool.getInstance().AppSktConn.Send(Req);
	}

}
