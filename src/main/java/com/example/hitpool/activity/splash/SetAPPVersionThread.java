/*
 * Sends an app version string and a type code to the server on a background thread, packing both
 * into a SETAPPVERSION packet sent over the ConnPool app socket connection.
 */
package com.example.hitpool.activity.splash;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class SetAPPVersionThread extends Thread {
    private String sVer;
    private int type;

    public SetAPPVersionThread(String sVer, int type) {
        this.sVer = sVer;
        this.type = type;
    }


    @Override
    public void run() {
        sendRequest();
    }
    private void sendRequest() {
        System.out.print("调用 setappversion");
        Packet diskPack = new Packet(MsStringData.SETAPPVERSION);
        // If enter throws, the packet is still sent with whatever fields were added.
        try {
            diskPack.enter(sVer);
            diskPack.enter(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnPool.getInstance().AppSktConn.Send(diskPack);
    }
}
