/*
 * Sends a GETACTINFO request carrying one activity key over the shared AppSktConn from its own
 * thread, without waiting for a reply.
 */
package com.example.hitpool.activity.discover.act;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetActInfoThread extends Thread{
	private String sKey;
	
	public GetActInfoThread(String sKey){
		this.sKey = sKey;
	}
	
	public void run(){
		SendRequest();
	}
	
	private void SendRequest(){
		Packet pack = new Packet(MsStringData.GETACTINFO);
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
