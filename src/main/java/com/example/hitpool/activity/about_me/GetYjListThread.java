/*
 * Background thread that sends one request per start; the page and size stay fixed for the life of
 * the thread.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends YJRESULTLIST with page and size, in that order.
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

		Packet pack = new Packet(MsStringData.YJRESULTLIST);

		pack.enter(iPage);
		pack.enter(iSize);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
