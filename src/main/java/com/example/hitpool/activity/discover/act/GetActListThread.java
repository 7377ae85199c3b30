/*
 * Sends one paged activity-list request over the shared AppSktConn from its own thread. The
 * request is either city-wide or room-specific, depending on iType.
 */
package com.example.hitpool.activity.discover.act;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetActListThread extends Thread{
	String sCityName;
	int iType;
	int iPage;
	int iPageSize;
	String sRoomNo;
	
	public GetActListThread(int iType,int iPage,int iPageSize,String sRoomNo,String sCityName){
		this.iType = iType;
		this.iPage = iPage;
		this.iPageSize = iPageSize;
		this.sRoomNo = sRoomNo;
		this.sCityName = sCityName;
	}
	
	public void run(){
		SendRequest();
	}
	
	private void SendRequest(){
		// Only iType 0 selects the city list. Any other value sends the room list with sRoomNo, so
		// sCityName is ignored there. Both packets put the page and page size first.
		if(iType == 0){
			Packet pack = new Packet(MsStringData.GETACTLIST);
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sCityName);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}else{
			Packet pack = new Packet(MsStringData.GETROOMACTLIST);
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sRoomNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
	}
}
