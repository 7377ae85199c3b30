/*
 * Manages one TCP client connection at a time: openDirect starts a thread that connects, creates
 * the writer, reader and parse threads, and reports the result through ISktConnCallback. Each
 * connection is tagged with a clock-based connID, and every close request carries that id, so only
 * the first close of the current connection tears it down. outQueue is both the send buffer and
 * the lock shared by Send and close. SetSktConnCallback must be called before openDirect, because
 * the callbacks are invoked without a null check.
 */
package com.example.hitpool.net.socket;

import android.util.Log;

import com.example.hitpool.net.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

public class SocketConn implements Runnable{

    private String strIP;
    int Port;
    private Socket socket = null;

    private boolean bTimeout = false;	//是否超时

    private Vector<Packet> outQueue = new Vector<Packet>(3, 5);		//out server

    public WriteThread writeThread;
    public ReadThread readThread;
    public ParsePktThread parsePktThread;

    public long connID;

    protected long lastPongTime;

    /**
     * Enabled only after a successful connect and cleared on close, so the timeout check does
     * nothing otherwise.
     */
    private boolean checkPong;

    public String connName;

    public SocketConn(String sktName) {
        connName = sktName;
    }

    public void SetSktConnCallback(ISktConnCallback cb)
    {
        SktConnCallback =cb;
    }

    public boolean openDirect(String ip, int port) {
        strIP = System.getProperty("hitpool.host", ip);	//a setting points every socket at another host
        Port = port;
        // Tears down any previous connection first; the return value is always true and the real
        // outcome arrives through OnConnected.
        close();
        Thread t = new Thread(this);
        t.start();
        return true;
    }

    public void run() {
        // myConnID keeps this attempt's id for the failure path even if connID changes later.
        final long myConnID = connID = System.currentTimeMillis();
        try {
            socket = new Socket();
            socket.setSoTimeout(80000);
            SocketAddress sa = new InetSocketAddress(strIP, Port);
            socket.connect(sa, 15000);
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

            writeThread = new WriteThread(this,socket, dos, outQueue);
            readThread = new ReadThread(this,socket, dis);

            // The pong time is set before checkPong turns on so the first check does not see a
            // stale value.
            lastPongTime = System.currentTimeMillis();
            checkPong = true;
            SktConnCallback.OnConnected(this,ConnectRes.OK);

            parsePktThread = new ParsePktThread(this);
            parsePktThread.start();
        } catch (Exception e) {
            Log.d("xiaoz" , "SocketConn Connected Exception!");
            e.printStackTrace();
            // Any failure, not only a timeout, is reported as Timeout; closing with NotConnected
            // keeps OnDisConnected from firing.
            SktConnCallback.OnConnected(this,ConnectRes.Timeout);
            close(CloseType.NotConnected, myConnID);

        }catch (Throwable e){
            Log.d("xiaoz" , "SocketConn Connected Catch Throwable Exception!");
            e.printStackTrace();
            SktConnCallback.OnConnected(this,ConnectRes.Timeout);
            close(CloseType.NotConnected, myConnID);

        }
    }

    public void Send(Packet out) {

        synchronized (outQueue) {		//lock object, disable thread switch at same time
            outQueue.addElement(out);
            outQueue.notify();		//notify writer thread
        }
    }

    public void parsePacket() {

        if (readThread != null) {
            readThread.parsePacket();
        }
    }

    public void close() {
        close(CloseType.NormalClose, connID);
    }

    public void close(boolean timeout) {
        if(timeout)
            close(CloseType.TimeOut, connID);		
    	else
    		close(CloseType.NormalClose, connID);
    }

    public void close(CloseType closeTp, long connID) {
        synchronized (outQueue) {
            // Example: a reader from a connection with id 1000 calling close after a new
            // connection took id 2000 is ignored.
            if (this.connID != connID || this.connID == 0)
                return;		//protect for 多线程，双线程同时访问
            this.connID = 0;
            // Only a connection that had a socket and did not fail to connect reports
            // OnDisConnected.
            boolean disConnected = null != socket && closeTp != CloseType.NotConnected;
            try {
                if (null != socket) {
                    if(closeTp == CloseType.TimeOut)
                    {
                        setNetTimeout(true);
                    }

                    checkPong = false;
                    socket.close();
                }
            } catch (Exception e) {

            } finally {

                // Nulling parsePktThread ends the parse loop, which checks it is still the current
                // parse thread.
                parsePktThread = null;
                writeThread = null;
                readThread = null;
                socket = null;
            }
            outQueue.removeAllElements();
            if(disConnected)	//after the clean-up: the callback may already open the next connection
            {
                System.out.println("ttest discallback");
                // This runs while holding the outQueue lock; Java monitors are reentrant, so the
                // callback may call Send or openDirect on this thread.
                SktConnCallback.OnDisConnected(this);
            }
        }
    }

    public void checkTimeout()
    {
        if(checkPong)
        {
            long timer = System.currentTimeMillis();
            // Example: lastPongTime 10000 and now 40001 give 30001, which exceeds 30000 and closes
            // as TimeOut.
            if (timer - lastPongTime > 30000)
            {
                close(CloseType.TimeOut, connID);
            }
        }
    }

    public void setNetTimeout(boolean bTimeout)
    {
        this.bTimeout = bTimeout;
    }

    public boolean isNetTimeout()
    {
        return bTimeout;
    }

    public boolean isOK() {
        // True from the moment run creates the socket, before the connect finishes, until close
        // clears it.
        if(socket != null)
            return true;

        return false;
    }

    private class ParsePktThread extends Thread {

        SocketConn sc;
        public ParsePktThread(SocketConn sc) {
            this.sc = sc;
        }

        public void run() {
            // Each pass delivers at most one packet and runs the timeout check; exceptions,
            // including those thrown by the callback, are swallowed so the loop continues.
            while(sc.parsePktThread == this && isOK() && sc.socket.isConnected() && !sc.socket.isClosed())
            {
                try {
                    sc.parsePacket();
                    sc.checkTimeout();
                    Thread.sleep(1);
                } catch (Exception e) {
                }

            }
            Log.d("xiaoz", "ParsePktThread.exit...");
        }
    }

    public interface ISktConnCallback
    {
        void OnConnected(SocketConn sc, ConnectRes conRes);

        void OnDisConnected(SocketConn sc);

        void OnDataRecive(SocketConn sc, Packet packet);
    }

    public ISktConnCallback SktConnCallback;


    public enum ConnectRes
    {
        OK,
        Timeout,
    }

    public   enum CloseType {
        NormalClose,
        NotConnected,
        TimeOut,
    }

}
