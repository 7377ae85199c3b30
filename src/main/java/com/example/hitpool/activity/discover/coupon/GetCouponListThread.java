/*
 * Requests one page of coupons on a background thread, filtered either by city or by room
 * depending on iType. The constructor only stores the filters; run builds the packet and sends it
 * over ConnPool's app socket connection.
 */
package com.example.hitpool.activity.discover.coupon;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetCouponListThread extends Thread {

	int iType, iPage, iPageSize;
	String sRoomNo,sCityName;
	byte sRoomType,sCouponType;

	public GetCouponListThread(int iType, int iPage, int iPageSize,
			String sRoomNo,String sCityName,byte sRoomType,byte sCouponType) {
		this.iType = iType;
		this.iPage = iPage;
		this.iPageSize = iPageSize;
		this.sRoomNo = sRoomNo;
		this.sCityName = sCityName;
		this.sCouponType = sCouponType;
		this.sRoomType = sRoomType;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {

		// Each packet writes page and page size first, then the filters. Any iType other than 0
		// takes the room branch, which sends the room number and coupon type but not the city or
		// room type.
		if (iType == 0) { // 按城市
			Packet pack = new Packet(MsStringData.GETCOUPONLIST);
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sCityName);
			pack.enter(sRoomType);
			pack.enter(sCouponType);
			ConnPool.getInstance().AppSktConn.Send(pack);
		} else { // 按球房
			Packet pack = new Packet(MsStringData.GETROOMCOUPONLIST);
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sRoomNo);
			pack.enter(sCouponType);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}

	}

}
