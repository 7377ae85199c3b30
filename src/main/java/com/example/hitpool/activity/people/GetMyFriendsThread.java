package com.example.hitpool.activity.people;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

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
	 * Uses command 4117, like GetMyOpponentsThread, but always for the logged-in user. The
	 * trailing byte 1 and int 2 are what set it apart from that request.
	 */
	private void SendRequestData() {
		
                     Packet pack = new Packet((short) 4117);
                    pack.enter(iPage);
                    pack.enter(iPageCount);
                    pack.enter(Mapplication.realUserName);
                    pack.enter(0);
                    pack.enter((byte)1);
		pack.enter(2);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
