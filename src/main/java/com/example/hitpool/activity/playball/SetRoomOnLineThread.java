/*
 * Sets a room's online state on a background thread by passing SETROOMONLINEORNOT and the
 * operation to the Packet constructor, then entering the room id and sending it over the app
 * connection rather than the master one.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * 将球房和网络建立联系
 */
public class SetRoomOnLineThread extends Thread {
    
    //球房Id
    private String roomId;
    //操作
    private int oper;
    
    public SetRoomOnLineThread(String roomId, int oper) {
        this.roomId = roomId;
        this.oper = oper;
    }
    
    @Override
    public void run() {
        SendRequest();
    }
    
    /**
     * 设置固定球台在线状态
     */
    private void SendRequest() {
        System.out.println("set room online");
        // The cast keeps only the low 8 bits of oper, so 200 becomes -56.
        Packet tablePack = new Packet(MsStringData.SETROOMONLINEORNOT,(byte)(oper));
        tablePack.enter(roomId);//球房Id
        ConnPool.getInstance().AppSktConn.Send(tablePack);
    }

}
