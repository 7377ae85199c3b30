/*
 * Loads one page of the conversation between u_name and tu_name from the local store off the UI
 * thread, then posts it to the given Handler. The page is chosen by start and pager, and the
 * message code by what.
 */
package com.example.hitpool.activity.about_me.msg;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从SQLite数据库取信息数据
 * 
 */
public class TalkGetDataThread extends Thread {

	private String u_name;
	private String tu_name;
	private Handler mHandler;
	private int start;
	private int pager;
	private int what;
	private Context context;

	// 从数据库中取出聊天信息
	public TalkGetDataThread(String u_name, String tu_name, Handler mHandler,
			int start, int pager,int what,Context context) {
		this.u_name = u_name;
		this.tu_name = tu_name;
		this.mHandler = mHandler;
		this.start = start;
		this.pager = pager;
		this.what=what;
		this.context=context;
	}

	@Override
	public void run() {
		List<TalkBean> list =RoomUtil.findTalk(u_name, tu_name, start, pager,context);
		// A null result is replaced with an empty list, so the receiver can cast obj to a list
		// without a null check.
		if(list==null){
			list=new ArrayList<TalkBean>();
		}
		mHandler.obtainMessage(what, list).sendToTarget();
	}

}
