package com.example.hitpool.service;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends the shake-lottery request (0x2003, no body) on the hall connection; the reply 8195 is
 * broadcast as yjresult.
 */
public class RequestYJThread extends Thread {

	@Override
	public void run() {
		ConnPool.getInstance().TrsSktConnMaster.Send(new Packet((short) 0x2003));
	}
}
