/*
 * Loads a bill by its number on a background thread and posts the BillBean to the handler as a
 * message with what 0.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;

import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;

public class GetBillInfoThread extends Thread{
	
	private Handler aHandler;
	private long billNo;
	
	public GetBillInfoThread(Handler aHandler,
			long billNo) {
		super();
		this.aHandler = aHandler;
		this.billNo = billNo;
	}

	@Override
	public void run() {
		BillBean bean = PlayBallUtil.getBillInfo(billNo);
		// The bean is placed in obj exactly as returned, without checks.
		aHandler.obtainMessage(0, bean).sendToTarget();
	}

}
