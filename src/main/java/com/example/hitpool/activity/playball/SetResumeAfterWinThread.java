/*
 * Tells the server whether play continues after a win by entering bResume into a packet with code
 * 8240 and sending it over the master connection on a background thread.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * 设置赢球后是否继续
 */
public class SetResumeAfterWinThread extends Thread {
    
    byte bResume;
    
    public SetResumeAfterWinThread(byte bResume) {
        this.bResume = bResume;
    }
    
	@Override
	public void run() {
		sendRequest();
	}
	
	/**
	 * 设置是否胜后继续
	 */
	private void sendRequest() {
	    Packet pack = new Packet((short)8240);
        pack.enter(bResume);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

	
}
