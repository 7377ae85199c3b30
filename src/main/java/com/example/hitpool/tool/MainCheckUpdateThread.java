/*
 * Marks a non-null update-check bean as checked ("1") and posts it to the handler as message 4; a
 * null bean sends nothing.
 */
package com.example.hitpool.tool;

import android.os.Handler;

import com.example.hitpool.common.bean.CheckUpdateBean;

public class MainCheckUpdateThread extends Thread {

	private CheckUpdateBean checkUpdateBean;

	private Handler mHandler;

	private int type;

	public MainCheckUpdateThread(Handler mHandler, CheckUpdateBean checkUpdateBean) {
		this.checkUpdateBean = checkUpdateBean;
		this.mHandler = mHandler;
	}


	@Override
	public void run() {
		if (checkUpdateBean != null) {
			checkUpdateBean.setIsCheck("1");
			mHandler.obtainMessage(4, checkUpdateBean).sendToTarget();
		}
	}

}
