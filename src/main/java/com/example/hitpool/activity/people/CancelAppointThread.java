package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends command 4131 with the appointment id first and the member number second. The order of
 * enter calls is the packet's field order.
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
		
		Packet pack = new Packet((short) 4131);
                    pack.enter(id);
                    pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
