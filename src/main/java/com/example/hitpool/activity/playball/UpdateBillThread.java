/*
 * Runs PlayBallUtil.updateBill for one bill on a background thread and ignores the returned count.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;

public class UpdateBillThread extends Thread {

	private BillBean billBean;

	public UpdateBillThread(BillBean billBean) {
		this.billBean = billBean;
	}

	@Override
	public void run() {

		PlayBallUtil.updateBill(billBean);
	}
}
