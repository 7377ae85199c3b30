/*
 * Checks repeatedly, with no pause, until the app's city name, longitude and latitude are all
 * non-empty, then sends message 9 to the Handler once and ends.
 */
package com.example.hitpool.tool.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.example.hitpool.common.Mapplication;

public class WaitForLocationThread extends Thread {
	Handler handler;
	public WaitForLocationThread(Handler handler){
		this.handler=handler;
	}
	
	@Override
	public void run(){
		while(true){
			if(TextUtils.isEmpty(Mapplication.cityName)
					||TextUtils.isEmpty(Mapplication.longitude)
					||TextUtils.isEmpty(Mapplication.latitude)){
			}else{
				handler.obtainMessage(9).sendToTarget();
				break;
			}
		}
	}
}
