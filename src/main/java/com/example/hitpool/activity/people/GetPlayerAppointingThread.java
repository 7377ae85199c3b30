package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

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
		
		// Command 4130 carries only the member number.
		Packet pack = new Packet((short) 4130);
                    pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
