package com.example.hitpool.activity.room;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends one GETJOINEDROOMSCOUNT packet carrying sVipNo over the shared app socket, then the
 * thread ends.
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
		Packet pack = new Packet(MsStringData.GETJOINEDROOMSCOUNT);
		pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	
}
