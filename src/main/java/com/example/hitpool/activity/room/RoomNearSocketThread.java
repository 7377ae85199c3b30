package com.example.hitpool.activity.room;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class RoomNearSocketThread extends Thread{

	private int pageIndex;
	private int pageSize ;
	private byte query ;
	public RoomNearSocketThread(int pageIndex,int pageSize, byte query) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.query = query;
	}
	
	public void run() {
		getRoomNear();
	}
	
	/**
	 * Sends ROOM_NEAR with pageIndex, pageSize and query in that order, the same body layout
	 * RoomGetDataThread uses for PLAYER_BEEN_ROOMS.
	 */
	private void getRoomNear(){
		Log.e("", "getRoomNear");
		Packet pack = new Packet(MsStringData.ROOM_NEAR);
		pack.enter(pageIndex);
		pack.enter(pageSize);
		pack.enter(query);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
