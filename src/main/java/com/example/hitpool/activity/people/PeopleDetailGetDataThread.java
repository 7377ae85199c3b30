package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * 获取个人资料
 * 
 * @类名： PeopleDetailGetDataThread
 */
public class PeopleDetailGetDataThread extends Thread {
	String sVipNo;
	int type;

	public PeopleDetailGetDataThread(String sVipNo, int type) {
		this.sVipNo = sVipNo;
		this.type = type;
	}

	public void run() {
		this.SendRequest();
	}

	/**
	 * Fields are written in order: member number, then type. This thread only sends; no reply is
	 * read here.
	 */
	private void SendRequest() {
		Packet pack = new Packet(MsStringData.PLAYER_INFO);
		pack.enter(sVipNo);
		pack.enter(type);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
