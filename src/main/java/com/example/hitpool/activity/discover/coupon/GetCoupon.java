/*
 * Sends a GETCOUPON packet carrying one coupon key over ConnPool's shared app socket connection;
 * start() moves the send off the calling thread.
 */
package com.example.hitpool.activity.discover.coupon;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetCoupon extends Thread {

	String sKey;

	public GetCoupon(String sKey) {
		super();
		this.sKey = sKey;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		Packet pack = new Packet(MsStringData.GETCOUPON);
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
