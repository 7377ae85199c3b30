/*
 * Pushes the current time, formatted "HH:mm" (for example 14:05), to the handler as the object of
 * message 0.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;
import android.os.Message;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class UpdateCurrentTimeThread extends Thread {
	private Handler bHandler;

	public UpdateCurrentTimeThread(Handler bHandler) {
		this.bHandler = bHandler;
	}

	@Override
	public void run() {
		Date curDate = new Date(System.currentTimeMillis());
		String currentTime = new SimpleDateFormat("HH:mm").format(curDate);
		Message message = bHandler.obtainMessage(0, currentTime);
		bHandler.sendMessage(message);
		// Posting itself again makes run repeat every 60 seconds, and each repeat runs on the
		// handler's thread, not on a new one.
		bHandler.postDelayed(this, 60000);
	}
}
