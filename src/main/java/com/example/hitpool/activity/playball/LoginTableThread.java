/*
 * Sends a table login request over the master connection on a background thread.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class LoginTableThread extends Thread {

    private String qrcode;
    private String username;
    private String password;

    public LoginTableThread(String qrcode, String username, String password) {
        this.qrcode = qrcode;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        Packet pack = new Packet((short) 8225);//请求报
        // Fields go in as username, password, then QR code, which is not the order of the
        // constructor's arguments.
        pack.enter(username);
        pack.enter(password);
        pack.enter(qrcode);
        ConnPool.getInstance().TrsSktConnMaster.Send(pack);

    }
}
