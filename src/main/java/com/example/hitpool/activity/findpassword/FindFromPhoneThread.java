/*
 * Runs on its own thread to send one FINDPASSWORD packet over the shared ConnPool socket
 * connection, carrying the account, verification code and new password in that order, then ends.
 */
package com.example.hitpool.activity.findpassword;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class FindFromPhoneThread extends Thread {
	private Handler rHandler;
	private Context context;
	private String account;
	private String newPassword;
	private String sVerifyCode;
	private String iAction;
	/**
	 * Argument order differs from packet order: the verification code comes last here but second
	 * in the packet.
	 */
	public FindFromPhoneThread(String iAction,String account, String newPassword, Handler rHandler,
			Context context,String sVerifyCode) {
		this.iAction = iAction;
		this.account = account;
		this.newPassword = newPassword;
		this.rHandler = rHandler;
		this.context = context;
		this.sVerifyCode = sVerifyCode;
	}
	@Override
	public void run() {
		SendRequest();
	}
	private void SendRequest()
	{
		Packet pack = new Packet(MsStringData.FINDPASSWORD);
		pack.enter(account);
		pack.enter(sVerifyCode);
		pack.enter(newPassword);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
