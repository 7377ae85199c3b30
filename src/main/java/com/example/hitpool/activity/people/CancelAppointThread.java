package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends PLAYER_CANCEL_APPOINT with the appointment id first and the member number second. The
 * order of enter calls is the packet's field order.
 */
public class CancelAppointThread extends Thread {

	String sVipNo;
	String id;
	public CancelAppointThread(String sVipNo,String id) {
		this.sVipNo = sVipNo;
		this.id = id;
	}

	@Override
	public void run() {
		SendRequestData();
	}

	private void SendRequestData() {
		
		Packet pack = new Packet(MsStringData.PLAYER_CANCEL_APPOINT);
                    pack.enter(id);
                    pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
