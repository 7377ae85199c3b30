package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class FocusOrCancelFocusThread extends Thread {

	private int iType;			//0:关注，1:取消关注
	String sVipNo;

	public FocusOrCancelFocusThread(int iType,String sVipNo) {
		this.iType = iType;
		this.sVipNo = sVipNo;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		
		// iType 0 sends the follow request FOCUS_PLAYER. Any other value sends
		// CANCEL_FOCUS_PLAYER. Both carry only the member number.
		if(iType == 0) {
			Packet pack = new Packet(MsStringData.FOCUS_PLAYER);
                                pack.enter(sVipNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}else {
			Packet pack = new Packet(MsStringData.CANCEL_FOCUS_PLAYER);
                                pack.enter(sVipNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
	}
}
