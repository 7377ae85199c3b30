package com.example.hitpool.activity.about_me;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends command 4160 with no body on the app connection.
 */
public class LoginOutThread extends Thread {

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet((short) 4160);

		ConnPool.getInstance().AppSktConn.Send(pack);
		
		Log.e("", " Login out ");
	}
}
