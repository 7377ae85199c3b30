package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Requests one page of the appointment list with command 4118, sending the page number and then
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
		
	         Packet pack = new Packet((short) 4118);
           pack.enter(iPage);
           pack.enter(iPageCount);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
