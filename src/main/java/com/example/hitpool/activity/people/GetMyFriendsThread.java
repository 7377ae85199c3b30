package com.example.hitpool.activity.people;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetMyFriendsThread extends Thread {

  int iPage;
  int iPageCount;
  
  public GetMyFriendsThread(int page,int iPageCount) {
          this.iPage = page;
          this.iPageCount = iPageCount;
  }

  @Override
  public void run() {
	    SendRequestData();
	}

	/**
	 * Uses PEOPLE_RECOMMENDED, like GetMyOpponentsThread, but always for the logged-in user. The
	 * trailing byte 1 and int 2 are what set it apart from that request.
	 */
	private void SendRequestData() {
		
                     Packet pack = new Packet(MsStringData.PEOPLE_RECOMMENDED);
                    pack.enter(iPage);
                    pack.enter(iPageCount);
                    pack.enter(Mapplication.realUserName);
                    pack.enter(0);
                    pack.enter((byte)1);
		pack.enter(2);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
