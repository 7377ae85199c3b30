package com.example.hitpool.activity.room;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends one 0x1031 packet carrying sVipNo over the shared app socket, then the thread ends.
 */
public class GetJoinedRoomsThread extends Thread{

	private String sVipNo ;
	
	public GetJoinedRoomsThread(String sVipNo) {
		this.sVipNo = sVipNo;
	}
	public void run() {
		SendRequestData();
	}
	
	private void SendRequestData(){
		Log.e("", " join or not join room");
		Packet pack = new Packet((short) 0x1031);
		pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	
}
