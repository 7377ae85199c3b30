/*
 * Background thread that sends one request per start; it does not wait for an answer, and logs at
 * error level with an empty tag once the send call returns.
 */
package com.example.hitpool.activity.about_me;

import android.util.Log;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends LOGINOUT with no body on the app connection.
 */
public class LoginOutThread extends Thread {

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet(MsStringData.LOGINOUT);

		ConnPool.getInstance().AppSktConn.Send(pack);
		
		Log.e("", " Login out ");
	}
}
