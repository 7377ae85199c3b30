/*
 * Sends a publish-ball-number request over the master connection on a background thread, with the
 * given user id as the packet's only field.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class DiskNumberThread extends Thread {

    private String userId;


    public DiskNumberThread(String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        diskNumber();
    }

    /**
     * 发布球号
     */
    private void diskNumber() {
        Packet pack = new Packet((short) 8228);//请求报
        pack.enter(userId);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
    }
}
