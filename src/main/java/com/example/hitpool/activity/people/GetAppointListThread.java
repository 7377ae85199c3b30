package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Requests one page of the appointment list with APPOINT_LIST, sending the page number and then
 * the page size.
 */
public class GetAppointListThread extends Thread {

  int iPage;
  int iPageCount;
  
  public GetAppointListThread(int page,int iPageCount) {
          this.iPage = page;
          this.iPageCount = iPageCount;
  }

  @Override
  public void run() {
	    SendRequestData();
	}

	  private void SendRequestData() {
		
	         Packet pack = new Packet(MsStringData.APPOINT_LIST);
           pack.enter(iPage);
           pack.enter(iPageCount);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
