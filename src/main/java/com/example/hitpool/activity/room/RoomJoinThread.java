/*
 * Sends one join-or-attention packet or one cancel packet for a room over the shared app socket,
 * from a background thread. The packet body is roomKey followed by an int picked from ioper. ioper
 * is fixed at construction and run forwards it unchanged, so each instance sends at most one
 * packet. A Thread cannot be restarted, so each request needs a new instance.
 */
package com.example.hitpool.activity.room;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class RoomJoinThread extends Thread{

	private Handler mHandler ;
	private Context context ;
	private String roomKey ;
	private int ioper ;
	
	public RoomJoinThread(Handler mHandler, Context context, String roomKey ,int ioper) {
		this.mHandler = mHandler;
		this.context = context ;
		this.roomKey = roomKey;
		this.ioper = ioper;
	}
	
	public void run() {
		SendRequestData(ioper);
	}
	
	/**
	 * ioper picks the opcode and the trailing int: 0 sends JOINORATTENTION_ROOM with 2, 1 sends
	 * CANCEL_JOINORATTENTION_ROOM with 2, 2 sends JOINORATTENTION_ROOM with 1, and 3 sends
	 * CANCEL_JOINORATTENTION_ROOM with 1. Any other value sends nothing.
	 */
	private void SendRequestData(int ioper){
		Log.e("", " join or not join room");
		if(ioper == 0){
			Packet pack = new Packet(MsStringData.JOINORATTENTION_ROOM);
			pack.enter(roomKey);
			// roomKey goes in first and the int second, and every branch keeps this body order.
			pack.enter(2);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
		else if(ioper == 1){
			Packet pack = new Packet(MsStringData.CANCEL_JOINORATTENTION_ROOM);
			pack.enter(roomKey);
			pack.enter(2);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
		else if(ioper == 2){
			Packet pack = new Packet(MsStringData.JOINORATTENTION_ROOM);
			pack.enter(roomKey);
			pack.enter(1);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
		else if(ioper == 3){
			Packet pack = new Packet(MsStringData.CANCEL_JOINORATTENTION_ROOM);
			pack.enter(roomKey);
			pack.enter(1);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
	}
}
