/*
 * Sends one PLAYER_BEEN_ROOMS request over the shared app socket from a background thread, with
 * the body pageIndex, pageSize, query in that order. No reply is read here. getData is a separate
 * path that returns the been-to room list from RoomUtil, using the stored context and
 * Mapplication's user name, latitude and longitude, and run does not call it.
 */
package com.example.hitpool.activity.room;

import android.content.Context;
import android.util.Log;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.List;

public class RoomGetDataThread extends Thread{

	private Context context ;
	private int pageIndex;
	private int pageSize ;
	/**
	 * Entered as a single byte, so its packet width differs from the two int fields before it.
	 */
	private byte query ;
	public RoomGetDataThread(Context context,int pageIndex,int pageSize, byte query) {
		this.context = context ;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.query = query;
	}
	
	public void run() {
		SendRequestData();
	}
	
	private void SendRequestData(){
		Log.e("", " Been to Rooms");
		Packet pack = new Packet(MsStringData.PLAYER_BEEN_ROOMS);
		pack.enter(pageIndex);
		pack.enter(pageSize);
		pack.enter(query);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	/**
	 * 获得加入过的房间List
	 */
	private List<RoomBaseBean> getData(){
		List<RoomBaseBean> list = RoomUtil.getBeenList(context, Mapplication.realUserName, Mapplication.latitude, Mapplication.longitude);
		return list;
	}
}
