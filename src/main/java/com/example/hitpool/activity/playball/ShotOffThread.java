/*
 * Kicks one or more players on a background thread by sending a count, then each id, in a packet
 * with code 8227 over the master connection.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class ShotOffThread extends Thread {

	private String playId;

	public ShotOffThread(String playId) {
		this.playId = playId;
	}

	@Override
	public void run() {
		shotOffPly();
	}

	/**
	 * 踢人
	 */
	private void shotOffPly() {
		Packet pack = new Packet((short) 8227);
		// A comma at index 0 fails this test, so ",a" goes out as one id. "a,b" sends count 2,
		// then "a" and "b". Trailing commas add nothing, so "a,b," also gives 2.
		if (playId.indexOf(",") > 0) {
		    String[] idstemp = playId.split(",");
		    pack.enter(idstemp.length);
		    for(int i = 0; i < idstemp.length; i ++) {
		        pack.enter(idstemp[i]);
		    }
		} else {
		    pack.enter(1);
		    pack.enter(playId);
		}
		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

}
