/*
 * Fetches the match records for one bill number on its own thread and posts the list to the given
 * Handler, which handles it on that Handler's thread.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;

import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.common.util.PlayBallUtil;

import java.util.List;

/**
 * 比赛多线程初始化数据
 */
public class WarInitDataThread extends Thread {
	private String billNo;
	private Handler mHandler;
	public WarInitDataThread(Handler mHandler,String billNo){
		this.mHandler = mHandler;
		this.billNo = billNo;
	}
	@Override
	public void run() {
		List<WarDataBean> list = getData();
		// The message's what is 0 and its obj is the list.
		mHandler.obtainMessage(0, list).sendToTarget();
	}

	private List<WarDataBean> getData(){
		List<WarDataBean> list = PlayBallUtil.getWarDataList(billNo);
		return list;
	}
}
