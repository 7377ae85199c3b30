/*
 * Sends a room login packet over the master connection on a background thread, so the caller is
 * not blocked by the send.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class LoginRoomThread extends Thread {

    private String plyId;
    private String plyPwd;

    public LoginRoomThread(String plyId, String plyPwd) {
        this.plyId = plyId;
        this.plyPwd = plyPwd;
    }

    @Override
    public void run() {
        SendRequest();
    }

    /**
     * 发送 球房 登录请求
     */
    private void SendRequest() {
        Packet pack = new Packet((short) 8193);//球房登录报
        // Fields are entered in sequence: player id first, then password.
        pack.enter(plyId);
        pack.enter(plyPwd);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);
    }

}
