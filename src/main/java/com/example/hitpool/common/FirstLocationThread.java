/*
 * Runs location lookup off the main thread, handing the handler to DoLocation.
 */
package com.example.hitpool.common;

import android.os.Handler;
import android.os.Looper;

import com.example.hitpool.activity.fragment.util.DoLocation;

/**
 * 在最开始的时候先使用定位
 */
public class FirstLocationThread extends Thread {
	Handler handler;

	public FirstLocationThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// 初始化当前线程的Looper对象
		Looper.prepare();
		// 调用工具类,完成定位,传入Handler,告诉如何做
		DoLocation.location(handler);
	}
}
