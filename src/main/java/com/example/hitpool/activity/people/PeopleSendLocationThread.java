package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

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
		Packet pack = new Packet((short)4114);
		pack.enter(sCityName);
		pack.enter(dLongtitude);
		pack.enter(dLatitude);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	

}
