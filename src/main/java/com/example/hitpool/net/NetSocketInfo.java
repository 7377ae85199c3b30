/*
 * Serializable record of a connection event (connect, disconnect or reconnect) that can also carry
 * the ConnectRes of a connect attempt, set separately after construction.
 */
package com.example.hitpool.net;

import com.example.hitpool.net.socket.SocketConn;

import java.io.Serializable;

public class NetSocketInfo implements Serializable
{
	public enum NetInfoType
	{
		Connect,
		Disconnect,
		ReConnect
	}

	private SocketConn.ConnectRes conRes;

	public  NetInfoType netInfoType;

	public NetSocketInfo(NetInfoType netInfo)
	{
		netInfoType = netInfo;
	}

	public void SetConRes(SocketConn.ConnectRes value)
	{
		conRes = value;
	}

	public SocketConn.ConnectRes getConRes()
	{
		return conRes;
	}
}
