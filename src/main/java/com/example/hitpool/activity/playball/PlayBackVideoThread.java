/*
 * Sends one JSON request over ConnPool's master connection on its own thread: Method
 * GetLocalVideo, Logic VShow, with a DataBody holding Platfrom "0". Calling start() keeps the send
 * off the caller's thread.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBackVideoThread extends Thread {

	@Override
	public void run() {
		sendRequest();
	}

	private void sendRequest() {
		Packet pack = new Packet(MsStringData.JSONMODE);
		try {
			String strContext="";
			JSONObject cmd = new JSONObject();
			try {
				cmd.put("Method", "GetLocalVideo");
				cmd.put("Logic", "VShow");
				JSONObject dbodyObj= new JSONObject();
				dbodyObj.put("Platfrom", "0"); 
				cmd.put("DataBody", dbodyObj);
			
				strContext=cmd.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			pack.enter(strContext); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The send sits outside both try blocks, so the packet goes out even if building its
		// content threw.
		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

}
