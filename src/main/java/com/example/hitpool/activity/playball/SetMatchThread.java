/*
 * Sends the chosen match count to the server on a background thread, entering matchNum into a
 * packet with code 8230 and sending it over the master connection.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * 设置比赛数
 */
public class SetMatchThread extends Thread {
    
	public int matchNum;

    public SetMatchThread(int matchNum) {
        this.matchNum = matchNum;
    }
    
	@Override
	public void run() {
		setMatchNum();
	}
	
	/**
	 * 设置比赛数
	 */
	private void setMatchNum() {
	    System.out.println("devtest-setMatch-" + matchNum);
	    Packet pack = new Packet((short)8230);
        pack.enter(matchNum);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

	
}
