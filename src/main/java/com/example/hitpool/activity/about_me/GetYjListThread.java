package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends command 4230 with page and size, in that order.
 */
public class GetYjListThread extends Thread {
	private int iPage, iSize;

	public GetYjListThread(int iPage, int iSize) {
		this.iPage = iPage;
		this.iSize = iSize;
	}

	public void run() {
		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet((short) 4230);

		pack.enter(iPage);
		pack.enter(iSize);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
