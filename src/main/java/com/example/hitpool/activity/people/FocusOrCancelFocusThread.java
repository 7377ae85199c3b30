package com.example.hitpool.activity.people;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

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
		
		// iType 0 sends follow command 4121. Any other value sends 4128, the cancel-follow
		// request. Both carry only the member number.
		if(iType == 0) {
			Packet pack = new Packet((short) 4121);
                                pack.enter(sVipNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}else {
			Packet pack = new Packet((short) 4128);
                                pack.enter(sVipNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
	}
}
