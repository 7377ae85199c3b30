/*
 * Updates a bill on a background thread and reports the outcome through the handler: message 0
 * when PlayBallUtil.updateBill returns a count above zero, and message 1 for zero or less.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;

import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;

public class UpdateBillByReturnThread extends Thread {

	private BillBean billBean;

	private Handler bHandler;

	public UpdateBillByReturnThread(Handler bHandler, BillBean billBean) {
		this.billBean = billBean;
		this.bHandler = bHandler;

	}

	@Override
	public void run() {
		int rowcount = PlayBallUtil.updateBill(billBean);
		if (rowcount > 0) {
			bHandler.obtainMessage(0).sendToTarget();
		} else {
			bHandler.obtainMessage(1).sendToTarget();
		}
	}

}
