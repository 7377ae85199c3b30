/*
 * Runs a background thread that polls the socket's input stream and splits it into length-prefixed
 * frames, queuing each decoded Packet. A frame starts with a 4-byte total length; data frames
 * follow it with a 2-byte type, a 1-byte option and the body, while a bare 4-byte frame is a
 * keep-alive that only refreshes the owner's lastPongTime. Queued packets reach the owner's
 * callback one at a time when SocketConn's parse thread calls parsePacket. When the socket stops
 * being open or a read fails, the thread closes its owning connection by the id it captured at
 * construction.
 */
package com.example.hitpool.net.socket;

import android.util.Log;

import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.util.LogUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public class ReadThread implements Runnable{

    protected Vector<Packet> inQueue = new Vector<Packet>(3, 5);
    private DataInputStream dis;
    private Socket socket;
    /**
     * Id of the connection this reader was started for; passing it to close keeps a leftover
     * reader from closing a newer connection.
     */
    protected long connID;

    //线程控制
    private SocketConn sc;

    public ReadThread(SocketConn sc, Socket socket, DataInputStream dis) {
        this.sc = sc;
        this.connID = sc.connID;
        this.socket = socket;
        this.dis = dis;

        // The fields are assigned before the thread starts, so run always sees them set.
        Thread t = new Thread(this);
        t.start();
    }

    public void run()
    {
        if(socket == null)
        {
            LogUtil.getLogUtil().writeLine("ReadThread socket null");
            return;
        }
        while(socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown())
        {

            try
            {
                if (dis == null)
                {
                    continue;
                }

                // Polling available() keeps the loop from blocking on a read, so the socket state
                // at the loop head is rechecked about every millisecond.
                if(dis.available() > 0)
                {
                    Packet inPacket = new Packet();
                    receivePacket(inPacket);
                    // Only packets whose type is not -1 are queued for the parse thread.
                    if (inPacket.getType() != -1)
                    {
                        inQueue.addElement(inPacket);
                    }
                }

                try {
                    Thread.sleep(1);
                }
                catch(Exception e)
                {
                }
            }catch (OutOfMemoryError  e) {
                break;
            }catch (Exception exp) {
                exp.printStackTrace();
                break;
            }
        }
        sc.close(SocketConn.CloseType.NormalClose, connID);
        Log.d("xiaoz", "ReadThread.exit...");
    }

    private void receivePacket(Packet in) throws Exception
    {
        byte[] bPktLen = new byte[4];
        readBytes(bPktLen, 4);
        int length = Encoder.readInt(0, bPktLen);
        // Example: length 10 reads a 3-byte head and a 3-byte body; lengths 0 to 6 other than 4
        // throw, ending the loop and closing the connection.
        if(length!= 4) {
            if (length < 7)
            {
                throw new IOException("Invalid packet length: " + length);
            }
            byte[] head = new byte[3];
            readBytes(head, 3);
            in.setType(Encoder.readShort(0, head));
            in.setOption(head[2]);
            in.setBody(new byte[length - 7]);
            readBytes(in.getBody(), length - 7);
        }
        else
        {
            sc.lastPongTime = System.currentTimeMillis();
            Log.d("xiaoz" , "Recv Ping Packet");
        }

    }

    /*
     * 读取buf数据，至read length为止
     * if EOF err throw
     * 传进buf,
     */
    private void readBytes(byte[] bytes,int readLength) throws IOException
    {
        int i = 0;
        while(i < readLength)
        {
            int j = readLength - i;

            // Any positive read refreshes lastPongTime, so a large frame arriving slowly does not
            // trip the 30-second check.
            int readlength = dis.read(bytes, i, j);
            if (readlength < 0)
            {
                throw new EOFException();
            }
            i += readlength;
            if (readlength > 0) // 如果为正数代表读到了数据，否则代表读取失败
            {
                sc.lastPongTime = System.currentTimeMillis();
            }
        }

    }

    public void close()
    {
        inQueue.removeAllElements();
    }

    public void parsePacket()
    {
        // Delivers at most one packet per call, oldest first.
        if (inQueue.size() > 0)
        {
            Packet ip = inQueue.elementAt(0);
            inQueue.removeElementAt(0);
            sc.SktConnCallback.OnDataRecive(sc,ip);
        }
    }

}
