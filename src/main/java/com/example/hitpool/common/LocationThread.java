/*
 * Runs DoLocation.notFirstLocation with the constructor's handler on a new thread, first preparing
 * a Looper there for code that requires one.
 */
package com.example.hitpool.common;

import android.os.Handler;
import android.os.Looper;

import com.example.hitpool.activity.fragment.util.DoLocation;

/**
 * @Title: LocationThread.java
 * @Description: 开启线程获取经纬度
 */
public class LocationThread extends  Thread{
	Handler handler;
	public LocationThread(Handler handler){
		this.handler=handler;
	}
	@Override
	public void run() {
		Looper.prepare();
		//非第一次定位
		DoLocation.notFirstLocation(handler);	
		
	};
}
