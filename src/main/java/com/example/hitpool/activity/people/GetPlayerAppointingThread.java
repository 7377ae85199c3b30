/*
 * Sends a PLAYER_IS_APPOINTING request for one member number on a background thread, through the
 * shared app socket connection from ConnPool; it waits for and reads no reply.
 */
package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetPlayerAppointingThread extends Thread {

	String sVipNo;
	
	public GetPlayerAppointingThread(String sVipNo) {
		this.sVipNo = sVipNo;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		
		// PLAYER_IS_APPOINTING carries only the member number.
		Packet pack = new Packet(MsStringData.PLAYER_IS_APPOINTING);
                    pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
