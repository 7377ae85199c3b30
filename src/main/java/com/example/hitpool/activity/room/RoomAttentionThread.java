/*
 * On a background thread, runs one RoomUtil call chosen by ioper and posts its string result to
 * mHandler as msg.obj. ioper 0 calls attentionRoom with the current user name, "android" and
 * Mapplication.ip, then posts what 1. ioper 1 calls cancelAttOrJoin with flag "1" and posts what
 * 2. Any other value posts nothing.
 */
package com.example.hitpool.activity.room;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.util.RoomUtil;

public class RoomAttentionThread extends Thread{

	private Handler mHandler ;
	private Context context ;
	private String roomKey ;
	private int ioper ;
	
	public RoomAttentionThread(Handler mHandler, Context context, String roomKey ,int ioper) {
		this.mHandler = mHandler;
		this.context = context ;
		this.roomKey = roomKey;
		this.ioper = ioper;
	}
	
	public void run() {
		switch (ioper) {
		case 0: //关注房间
			String re1 = RoomUtil.attentionRoom(context, roomKey, Mapplication.realUserName, "android", Mapplication.ip);
			mHandler.obtainMessage(1,re1).sendToTarget();
			break;
		case 1: //取消关注房间
			String re2 = RoomUtil.cancelAttOrJoin(context, roomKey, Mapplication.realUserName,"1");
			mHandler.obtainMessage(2,re2).sendToTarget();
			break;
		}
	}
}
