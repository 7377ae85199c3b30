/*
 * On its own thread once started, sends one ATTROOMS packet carrying the page number, then the
 * count, over the app socket of the shared ConnPool instance.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class FocusRoomThread extends Thread {
	private int iPage;
	private int iCount;

	public FocusRoomThread(int page, int count) {
		iPage = page;
		iCount = count;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		Packet pack = new Packet(MsStringData.ATTROOMS);
		pack.enter(iPage);// 页数
		pack.enter(iCount);// 数量

		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
