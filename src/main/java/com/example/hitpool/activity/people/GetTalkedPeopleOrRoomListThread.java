/*
 * Reads one slice of the logged-in user's conversation list via RoomUtil.findTalk on a background
 * thread and sends it to the given handler as the message object. The message what is 0 for the
 * first slice (iSkip 0) and 1 for any later slice.
 */
package com.example.hitpool.activity.people;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;

import java.util.ArrayList;
import java.util.List;

public class GetTalkedPeopleOrRoomListThread extends Thread {

	Handler handler;
	Context context;
	int iSkip;
	int iCount;
	
	public GetTalkedPeopleOrRoomListThread(Handler handler , Context context,int iSkip,int iCount){
		this.handler = handler;
		this.context = context;
		this.iSkip = iSkip;
                    this.iCount = iCount;
	}
	
	@Override
	public void run() {
		if(iSkip == 0) {
			List<TalkBean> userList = GetTalkList();
			handler.obtainMessage(0, userList).sendToTarget();
		}else {
			List<TalkBean> userList = GetTalkList();
			handler.obtainMessage(1, userList).sendToTarget();
		}
	}

	private List<TalkBean> GetTalkList(){
		// The new ArrayList is replaced at once, so callers get exactly what findTalk returns.
		List<TalkBean> userList = new ArrayList<TalkBean>();
		userList =RoomUtil.findTalk(Mapplication.realUserName, iSkip, iCount);
		return userList;
	}
}
