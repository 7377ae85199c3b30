package com.example.hitpool.activity.discover.coupon;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Requests details for one coupon key off the UI thread; no reply is read here.
 */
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
		Packet pack = new Packet((short) 4167);
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
