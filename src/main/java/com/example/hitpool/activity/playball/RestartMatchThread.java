/*
 * Asks the server to restart the match by sending a packet built from code 8232, with nothing
 * entered, over the master connection on a background thread.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * 重开比赛
 */
public class RestartMatchThread extends Thread {
    
    @Override
    public void run() {
        restartMatch();
    }
    
    /**
     * 重新开局
     */
    private void restartMatch() {
        Packet pack = new Packet((short)8232);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
    }
    
}
