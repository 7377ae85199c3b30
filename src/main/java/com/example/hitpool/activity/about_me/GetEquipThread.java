/*
 * Runs off the calling thread: run builds one packet and sends it through the connection pool's
 * app socket, then writes a log line at error level with an empty tag.
 */
package com.example.hitpool.activity.about_me;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends EQUIPTYPE carrying iType on the app connection.
 */
public class GetEquipThread extends Thread {
	
	private int iType;
	
	public GetEquipThread(int iType){
		
		this.iType= iType;
	}

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet(MsStringData.EQUIPTYPE);

		pack.enter(iType);
		
		ConnPool.getInstance().AppSktConn.Send(pack);
		Log.e("", " Get equip ");
	}
}
