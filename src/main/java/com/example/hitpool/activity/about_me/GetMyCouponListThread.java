/*
 * Sends a GETMYCOUPONLIST request on the app connection from a background thread, carrying page,
 * page size, room type and coupon type.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetMyCouponListThread extends Thread {
	int iPage;
	int iPageSize;
	byte sCouponType;
	byte sRoomType;

	public GetMyCouponListThread(int iPage, int iPageSize, byte sRoomType,
			byte sCouponType) {

		this.iPage = iPage;
		this.iPageSize = iPageSize;
		this.sCouponType = sCouponType;
		this.sRoomType = sRoomType;
	}

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet(
				MsStringData.GETMYCOUPONLIST);

		pack.enter(iPage);
		pack.enter(iPageSize);
		// The room type is written before the coupon type, the same order as the constructor's
		// arguments, though the fields are declared the other way round.
		pack.enter(sRoomType);
		pack.enter(sCouponType);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
