/*
 * Requests one room's details by roomKey from a background thread, through the ROOM_DETAIL packet.
 * getData is a separate path, not reached from run, that returns a RoomBaseBean from
 * RoomUtil.getDetails. It passes roomKey, the current user name, and Mapplication's longitude then
 * latitude.
 */
package com.example.hitpool.activity.room;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class RoomGetInfoThread extends Thread{

	private Handler mHandler ;
	private Context context ;
	/**
	 * Both the packet and getData key the room by this value.
	 */
	private String roomKey ;
	
	public RoomGetInfoThread(Handler mHandler, Context context, String roomKey) {
		this.mHandler = mHandler;
		this.context = context ;
		this.roomKey = roomKey;
	}
	
	public void run() {
		sendRequest();
	}
	
	/**
	 * Sends ROOM_DETAIL carrying only roomKey over the shared socket. Nothing is posted back to
	 * mHandler from here.
	 */
	private void sendRequest(){
		Packet pack = new Packet(MsStringData.ROOM_DETAIL);
		pack.enter(roomKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	
	private RoomBaseBean getData(){
		RoomBaseBean roomBaseBean = RoomUtil.getDetails(context, roomKey, Mapplication.realUserName, Mapplication.longitude, Mapplication.latitude);
		return roomBaseBean;
	}
}
