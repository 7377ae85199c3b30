/*
 * Saves a bill on a background thread, then posts the id returned by the save to the caller's
 * handler as a message with what 1.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;

import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;

public class AddBillThread extends Thread{

	private Handler mHandler;
	private BillBean beantemp;

	public AddBillThread(Handler mHandler, BillBean beantemp) {
		super();
		this.mHandler = mHandler;
		this.beantemp = beantemp;
	}

	@Override
	public void run() {
		long id = PlayBallUtil.saveBill(beantemp);
		// The id is boxed into the message's obj field.
		mHandler.obtainMessage(1, id).sendToTarget();
	}

}
