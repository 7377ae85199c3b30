package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetMyOpponentsThread extends Thread {

  int iPage;
  int iPageCount;
  String sVipNo;
  
  public GetMyOpponentsThread(int page,int iPageCount,String sVipNo) {
          this.iPage = page;
          this.iPageCount = iPageCount;
          this.sVipNo = sVipNo;
  }

  @Override
  public void run() {
	    SendRequestData();
	}

	/**
	 * Uses PEOPLE_RECOMMENDED, shared with GetMyFriendsThread, for any given member. The trailing
	 * byte 2 and int 3 differ from the friends request, and the field order must stay as is.
	 */
	private void SendRequestData() {
		
                    Packet pack = new Packet(MsStringData.PEOPLE_RECOMMENDED);
                    pack.enter(iPage);
                    pack.enter(iPageCount);
                    pack.enter(sVipNo);
                    pack.enter(0);
                    pack.enter((byte)2);
		pack.enter(3);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
