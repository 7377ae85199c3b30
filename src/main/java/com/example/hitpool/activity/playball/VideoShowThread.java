/*
 * Requests a video clip on a background thread by sending a JSON command in a JSONMODE packet over
 * the master connection. The top level names method VideoShow and logic VShow. DataBody carries
 * the game number, frame index, start and end seconds, title, both player ids and the share flag.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoShowThread extends Thread {

	private String sGameNo;
	private int iFrameIndex;
	private int iBeginSec;
	private int iEndSec;
	private String sTitle;
	
	private String leftId;
	private String rightId;
	
	private int shareToDyn;

	public VideoShowThread(String gameNo, int frameIndex, int beginSec,
			int endSec, String title,
			String leftId,String rightId,int shareToDyn) {
		this.sGameNo = gameNo;
		this.iFrameIndex = frameIndex;
		this.iBeginSec = beginSec;
		this.iEndSec = endSec;
		this.sTitle = title;
		this.leftId = leftId;
		this.rightId = rightId;
		this.shareToDyn = shareToDyn;

	}

	@Override
	public void run() {
		sendRequest();
	}

	/**
	 * 视频拼辑接口
	 */
	private void sendRequest() {
		Packet pack = new Packet(MsStringData.JSONMODE);
		try {
			String json = "";
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("Method", "VideoShow");
				jsonObj.put("Logic", "VShow");
				JSONObject paraJ = new JSONObject();
				paraJ.put("GameNO", sGameNo);
				paraJ.put("FrameIndex", iFrameIndex);
				paraJ.put("BeginSec", iBeginSec);
				paraJ.put("EndSec", iEndSec);
				paraJ.put("Title", sTitle);
				paraJ.put("PlyAID", leftId);
				paraJ.put("PlyBID", rightId);
				// shareToDyn is sent as a plain number under IsTalk.
				paraJ.put("IsTalk", shareToDyn);
				jsonObj.put("DataBody", paraJ);
				json = jsonObj.toString();				
			} catch (JSONException e) {
				// If building the JSON fails, json stays empty and that empty string is still
				// entered and sent.
				e.printStackTrace();
			}
			pack.enter(json);
			ConnPool.getInstance().TrsSktConnMaster.Send(pack);
		} catch (Exception e) {
			// Any failure while entering or sending is only printed, and the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

}
