/*
 * Sends one room-search request from a background thread, so socket work stays off the caller's
 * thread. The constructor captures the search terms and paging values, and run packs them into a
 * SEARCH_ROOM packet and sends it on the shared app socket connection.
 */
package com.example.hitpool.activity.room;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.ArrayList;
import java.util.List;

public class RoomSearchDataThread extends Thread {

	private Handler mHandler;
	private Context context;
	private int iPage;
	private int iCount;
	private String roomName;
	private String roomCity;

	public RoomSearchDataThread(Handler mHandler,Context context,String roomName,String roomCity,int iPage, int iCount) {
		this.mHandler=mHandler;
		this.context=context;
		this.roomName=roomName;
		this.roomCity=roomCity;
		this.iCount = iCount;
		this.iPage = iPage;
	}

	@Override
	public void run() {
		SendRequest();
	}

	/**
	 * Looks up rooms for the stored name and city near the app's current latitude and longitude,
	 * and returns an empty list in place of null.
	 */
	private List<RoomBaseBean> getData() {
		List<RoomBaseBean> list= RoomUtil.getSearchList(context, roomName, roomCity, Mapplication.latitude, Mapplication.longitude);
		if(list==null){
			list=new ArrayList<RoomBaseBean>();
		}
		return list;
	}
	
	private void SendRequest()
	{
		Log.e("", "searchroom");
		// 搜索房间请求
		Packet pack = new Packet(MsStringData.SEARCH_ROOM);
		pack.enter(roomName);
		pack.enter(roomCity);
		pack.enter(iCount);
		pack.enter(iPage);
		// Uses the single shared app socket connection from ConnPool.
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
