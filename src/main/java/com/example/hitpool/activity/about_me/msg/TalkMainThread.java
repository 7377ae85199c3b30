/*
 * Records an outgoing chat message locally and then sends it, all off the UI thread. run fills a
 * TalkBean from the current user, the target, the text and the current time, then saves it through
 * RoomUtil. The returned id goes to sendMsg for one-to-one chats or to sendRoomMsg for rooms.
 * sendMsg packs that id with a type flag, a date id, the recipient and the text into a SEND_MSG
 * packet on the shared connection.
 */
package com.example.hitpool.activity.about_me.msg;

import android.os.Handler;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导入信息实体类，判断这条信息是个人聊天信息还是在聊天室的聊天信息
 * 
 */

public class TalkMainThread extends Thread {

	private String nr;
	private Handler mHandler;
	private String talkToUName;
	private String talkToNName;
	private String state;
	private boolean isRoom;
	private String dateType;
	private String dateId;
	private String sTalkImg;

	public TalkMainThread(String nr, Handler mHandler, String talkToUName,
			String talkToNName, String state, boolean isRoom, String dateType, String dateId,String sTalkImg) {
		super();
		this.nr = nr;
		this.mHandler = mHandler;
		this.talkToUName = talkToUName;
		this.talkToNName = talkToNName;
		this.state = state;
		this.isRoom = isRoom;
		this.dateType = dateType;
		this.dateId = dateId;
		this.sTalkImg = sTalkImg;
	}

	@Override
	public void run() {
		// 输出一下收到的用户昵称是否正确
		System.out.println("devtest-talkmain" + talkToNName);
		TalkBean talkBean = new TalkBean();
		talkBean.setU_name(Mapplication.realUserName);
		talkBean.setTu_name(talkToUName);
		talkBean.setTn_name(talkToNName);
		talkBean.setNr(nr);
		talkBean.setState(state);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		talkBean.setDate(df.format(new java.util.Date()));// new Date()为获取当前系统时间
		talkBean.setReceiverPic(sTalkImg);
		// Stored as the string "1" for a room message and "0" otherwise.
		talkBean.setRoom(isRoom ? "1" : "0");
		// The message is saved before it is sent, so the packet can carry the id of the local row.
		long id = RoomUtil.saveTalk(talkBean);
		if (isRoom) {
			sendRoomMsg(id);
		} else {
			sendMsg(id);
		}

	}

	private void sendMsg(long id) {
		Packet pack = new Packet(MsStringData.SEND_MSG);
		// Fields go into the packet in a fixed order: id, type flag, date id, recipient, text.
		pack.enter(id);
		// 判断类型
		if ("1".equals(dateType)) {
			pack.enter(1);
		} else {
			pack.enter(0);
		}

		// A null or empty dateId is sent as an empty string in both cases.
		if (!(dateId == null || dateId.equals(""))) {
			pack.enter(dateId);
		} else {
			pack.enter("");
		}
		
		pack.enter(talkToUName);
		pack.enter(nr);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

	private boolean sendRoomMsg(long id) {

		return true;
	}

}
