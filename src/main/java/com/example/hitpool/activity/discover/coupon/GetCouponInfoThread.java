/*
 * Sends a GETCOUPONINFO packet with a single coupon key through ConnPool's app socket connection,
 * doing the send on this thread once started.
 */
package com.example.hitpool.activity.discover.coupon;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetCouponInfoThread extends Thread {
	
	String sKey;
	
	
	public GetCouponInfoThread(String sKey) {
		super();
		this.sKey = sKey;
	}

	@Override
	public void run() {
		SendRequest();
	}
	
	private void SendRequest(){
		Packet pack = new Packet(MsStringData.GETCOUPONINFO);
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
