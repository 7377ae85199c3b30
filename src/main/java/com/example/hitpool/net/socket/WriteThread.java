package com.example.hitpool.net.socket;

import android.util.Log;

import com.example.hitpool.net.Packet;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

public class WriteThread implements Runnable{

    private DataOutputStream dos;
    private Socket socket;
    private Vector<Packet> outQueue;
    protected long connID;

    private SocketConn sc;

    public WriteThread(SocketConn sc, Socket socket, DataOutputStream dos, Vector<Packet> outQueue) {
        this.sc = sc;
        this.connID = sc.connID;
        this.socket = socket;
        this.dos = dos;
        this.outQueue = outQueue;

        Thread t = new Thread(this);
        t.start();
    }

    public void run()
    {
        while(socket.isConnected() && !socket.isClosed() && sc.connID == connID)
        {
            try
            {
                Packet out = null;
                synchronized (outQueue) {
                    if (outQueue.isEmpty())
                    {
                        outQueue.wait(1000);	//close() sends no signal: look again each second
                    }
                    if (sc.connID != connID || socket.isClosed()) break;	//a newer connection's packet
                    if (!outQueue.isEmpty())
                    {
                        out = outQueue.remove(0);
                    }
                }
                if (out != null)
                {
                    dos.write(out.toBytes());
                    dos.flush();
                }
            }catch (Exception exp) {
                exp.printStackTrace();
                break;
            }
        }
        sc.close(SocketConn.CloseType.NormalClose, connID);
        Log.d("xiaoz", "WriteThread.exit...");
    }
}
