package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends PLAYER_CHANGE_NICKNAME on a background thread, carrying the member number and then the new
 * nickname, in that field order.
 */
public class ChangeNickNameThread extends Thread {

	private String sVIPNo;
	private String sNickName;

	public ChangeNickNameThread(String VIPNo, String NickName) {
		sVIPNo = VIPNo;
		sNickName = NickName;
	}

	@Override
	public void run() {
		SendRequestData();
	}

	private void SendRequestData() {
		
		Packet pack = new Packet(MsStringData.PLAYER_CHANGE_NICKNAME);
                    pack.enter(sVIPNo);
                    pack.enter(sNickName);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
