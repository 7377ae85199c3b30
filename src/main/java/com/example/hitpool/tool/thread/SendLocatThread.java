/*
 * Uploads a city name and coordinates on a background thread as one MsStringData.SEND_LOCAL packet
 * through ConnPool's AppSktConn.
 */
package com.example.hitpool.tool.thread;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class SendLocatThread extends Thread
{
	
	private String cityName="";
	private String latitude="";
	private String longitude="";

	
	public SendLocatThread(String cityName,String latitude,String longitude)
	{
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	
	@Override
	public void run()
	{
		System.out.println("devtset-send-"+cityName+"-"+latitude+"-"+longitude);
		sendLocat();
	}
	
	/**
	 * 上传当前地址坐标信息
	 */
	private void sendLocat()
	{
		Packet Req = new Packet(MsStringData.SEND_LOCAL);
		
		// Longitude is entered before latitude. If either is not a number, the exception is
		// printed and the packet is still sent with only the entries added before it, for example
		// just the city.
		try
		{
			// 城市
			Req.enter(cityName);
			// 经度
			Req.enter(Double.parseDouble(longitude));
			// 纬度
			Req.enter(Double.parseDouble(latitude));
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ConnPool.getInstance().AppSktConn.Send(Req);
	}

	
	
}
