/*
 * Sends a request to join an existing room, with the room id as its one field, on a background
 * thread. Unlike the other senders here, it uses the app connection, not the master one.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * 加入到已存在房间线程
 */
public class JoinBeenToRoomsThread extends Thread {

    private String sRoomId;

    public JoinBeenToRoomsThread(String sRoomId) {
        this.sRoomId = sRoomId;
    }

    @Override
    public void run() {
        sendRequest();
    }

    /**
     * 发送 加入房间 请求
     */
    private void sendRequest() {
        System.out.println("join been to rooms");
        Packet pack = new Packet(MsStringData.JOINBEENTOROOMS);//加入房间
        pack.enter(sRoomId);
        ConnPool.getInstance().AppSktConn.Send(pack);
    }

}
