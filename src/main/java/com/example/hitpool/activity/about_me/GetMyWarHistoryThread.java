/*
 * Background thread that sends one request and returns at once, so each new page needs a new
 * thread started.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends GETMYWARHISTORY with page and page size on the app connection.
 */
public class GetMyWarHistoryThread extends Thread {

	private int iPage, iPageSize;

	public GetMyWarHistoryThread(int iPage, int iPageSize) {
		this.iPage = iPage;
		this.iPageSize = iPageSize;
	}

	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		Packet pack = new Packet(MsStringData.GETMYWARHISTORY);

		// Page comes before page size; swapping them would ask for a different page.
		pack.enter(iPage);
		pack.enter(iPageSize);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
