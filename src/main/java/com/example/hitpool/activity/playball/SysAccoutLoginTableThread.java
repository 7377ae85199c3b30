/*
 * Logs a system account into a table on a background thread. The username, password and the
 * table's qrcode are entered in that order into a packet with code 8225, which is sent over the
 * secondary connection.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * 系统账号登录球台
 * 
 */
public class SysAccoutLoginTableThread extends Thread {

	private String qrcode;
	private String username;
	private String password;

	public SysAccoutLoginTableThread(String qrcode, String username, String password) {
		this.qrcode = qrcode;
		this.username = username;
		this.password = password;

	}

	@Override
	public void run() {
		Packet pack = new Packet((short) 8225);
		pack.enter(username);
		pack.enter(password);
		pack.enter(qrcode);
		ConnPool.getInstance().TrsSktConnSecondary.Send(pack);
	}
}
