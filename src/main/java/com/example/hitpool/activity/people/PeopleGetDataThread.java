package com.example.hitpool.activity.people;

import android.content.Context;
import android.os.Handler;

public class PeopleGetDataThread extends Thread {
	private Handler mHandler;
	private Context context;

	public PeopleGetDataThread(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context = context;
	}

	public void run() {
	}
}
