/*
 * Sends the city name, longitude and latitude as one SEND_LOCAL packet over the shared application
 * socket, on its own thread rather than the caller's.
 */
package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class PeopleSendLocationThread extends Thread{

	private String sCityName;
	private double dLongtitude,dLatitude;
	
	public PeopleSendLocationThread(String cityName,double longtitude,
			double latitude)
	{
		this.sCityName = cityName;
		this.dLongtitude = longtitude;
		this.dLatitude = latitude;
	}
	
	@Override
	public void run() {
		SendRequestData();
	}
	
	
	private void SendRequestData()
	{
		//发一个包
		Packet pack = new Packet(MsStringData.SEND_LOCAL);
		// Values are entered in the order city, longitude, latitude, which fixes their order in
		// the packet.
		pack.enter(sCityName);
		pack.enter(dLongtitude);
		pack.enter(dLatitude);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	

}
