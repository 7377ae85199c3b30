/*
 * Sends one publish-date request from a background thread. The constructor keeps five strings; run
 * prints four of them to standard output, then publishDate packs them into a Packet and hands it
 * to the socket connection reached through ConnPool.getInstance().
 */
package com.example.hitpool.activity.discover.date;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class PublishDateThread extends Thread {
    private String room;
    private String period;
    private String message;
    private String city;
    private String type;

    public PublishDateThread(String room,String period,String message,String city,String type){
        this.room = room;
        this.period = period;
        this.message = message;
        this.city= city;
        this.type=type;
    }

    @Override
    public void run() {
        System.out.println("debugtest-" + room + "-" + period + "-" + message + "-" + city);
        publishDate();
    }

    private void publishDate() {
        int temp = 0;
        // A null or empty type becomes 0; any other value must parse as an int, and the byte cast
        // keeps only its low 8 bits.
        if (type != null && !type.equals("")) {
            temp = Integer.parseInt(type);
        }
        Packet pack = new Packet(MsStringData.PUBLISH_DATE, (byte) temp);
        pack.enter(room);
        pack.enter(period);
        pack.enter(message);
        pack.enter("Android");
        pack.enter(city);
        ConnPool.getInstance().AppSktConn.Send(pack);

    }
}
