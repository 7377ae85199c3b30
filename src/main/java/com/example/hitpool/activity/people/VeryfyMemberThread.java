/*
 * Sends an account-verification packet carrying the given account on the shared app socket
 * connection, from a background thread, without waiting for any reply.
 */
package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class VeryfyMemberThread extends Thread {
	String sAccount;
	public VeryfyMemberThread(String sAccount){
		this.sAccount = sAccount;
	}
	@Override
	public void run() {
		SendRequestData();
	}
	
	private void SendRequestData(){
		Packet pack = new Packet(MsStringData.PLAYER_VERIFY_ACCOUNT);
		pack.enter(sAccount);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
