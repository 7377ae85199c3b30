/*
 * Asks the server, off the calling thread, for one page of the current user's fans. The start
 * index and count are fixed at construction, and the user name is read from
 * Mapplication.realUserName when the packet is built.
 */
package com.example.hitpool.activity.about_me;

import android.content.Context;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * PEOPLE_RECOMMENDED is shared with the focus and friends requests. This one sends byte 3 and a
 * trailing 4.
 */
public class GetFansThread  extends Thread {
	
	private Context context;
	private int iIndex, iCount;
	
	public GetFansThread(int iIndex, int iCount,Context context){
		
		this.iIndex = iIndex;
		this.iCount = iCount;
		this.context= context;
	}

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet(MsStringData.PEOPLE_RECOMMENDED);

		// Fields are written in a fixed order: index, count, user name, 0, then the type byte and
		// its trailing number.
		pack.enter(iIndex);
		pack.enter(iCount);
		pack.enter(Mapplication.realUserName);
		pack.enter(0);
		pack.enter((byte)3);
		pack.enter(4);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
