/*
 * Sends a cancel-score request packet with no fields over the master connection, on its own thread
 * so the caller is not blocked.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class CancelScoreThread extends Thread {

    @Override
    public void run() {
        cancelScore();
    }

    /**
     * 请求取消比分
     */
    private void cancelScore() {
        Packet pack = new Packet((short) 8233);//请求报 取消比分
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
    }
}
