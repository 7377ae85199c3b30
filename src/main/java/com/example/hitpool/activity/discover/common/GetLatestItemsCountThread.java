/*
 * Sends one GETDISCOVERITEMSCOUNT packet over the shared AppSktConn from its own thread. It
 * carries five last-fetch times in a fixed order (kuaixun, dynamic, coupon, activity, match),
 * followed by the city name.
 */
package com.example.hitpool.activity.discover.common;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetLatestItemsCountThread  extends Thread {

	String sLastGetTime;
	int type;
	java.lang.String sKuaixunTime;
	java.lang.String sDynamicTime;
	java.lang.String sCouponTime;
	java.lang.String sMatchTime;
	java.lang.String sActTime;
	public GetLatestItemsCountThread(String sLastGetTime,int type){
		this.sLastGetTime =sLastGetTime;
		this.type = type;
	}

	/**
	 * The parameter order puts sActTime before sMatchTime, which is the same order the packet
	 * uses.
	 */
	public GetLatestItemsCountThread(String sKuaixunTime,String sDynamicTime,String sCouponTime,
			String sActTime, String sMatchTime){
		this.sKuaixunTime = sKuaixunTime;
		this.sDynamicTime = sDynamicTime;
		this.sCouponTime = sCouponTime;
		this.sActTime = sActTime;
		this.sMatchTime = sMatchTime;
	}
	public void run(){
		SendRequestData();
	}
	
	private void SendRequestData(){
		Packet pack = new Packet(MsStringData.GETDISCOVERITEMSCOUNT);
		pack.enter(this.sKuaixunTime);
		pack.enter(this.sDynamicTime);
		pack.enter(this.sCouponTime);
		pack.enter(this.sActTime);
		pack.enter(this.sMatchTime);
		// The city comes from the static Mapplication.cityName at send time, not from the time the
		// thread was created.
		pack.enter(Mapplication.cityName);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
