/*
 * Sends a room-info request packet with no fields over the master connection on a background
 * thread.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class GetRoomInfoThread extends Thread{

	@Override
	public void run() {
		Packet pack = new Packet((short)8224);//请求报
		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}
}
