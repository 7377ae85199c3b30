package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * 获取个人资料的战绩
 * 
 * @类名： PeopleGetWarHistoryThread
 */
public class PeopleGetWarHistoryThread extends Thread {
	String sVipNo;

	public PeopleGetWarHistoryThread(String sVipNo) {
		this.sVipNo = sVipNo;
	}

	public void run() {
		this.SendRequest();
	}

	/**
	 * Sends one request carrying only the member number. Nothing is read back on this thread.
	 */
	private void SendRequest() {
		Packet pack = new Packet(MsStringData.PLAYER_WAR_HISTORY);
		pack.enter(sVipNo);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
