/*
 * Runs on its own thread to send one rank query to the server over the shared ConnPool socket
 * connection. The constructor captures the query type, action, ball type and paging values, and
 * start() runs run(), which builds and sends a single GETRANKINFO packet and then ends.
 */
package com.example.hitpool.activity.discover.rank;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.List;

public class RankGetDataThread extends Thread {
	private Context context;
	private Handler mHandler;
	private String action;
	private String ballType;
	private int iPage;
	private int iCount;
	private String qryType;
	public RankGetDataThread(Handler h, Context con,String qry,String act,String type,int p, int c) {
		mHandler = h;
		context = con;
		qryType = qry;
		action = act;
		ballType = type;
		iPage = p;
		iCount = c;
	}
	
	/**
	 * Non-paging form: page and count are both sent as 0.
	 */
	public RankGetDataThread(Handler h, Context con,String qry,String act,String type) {
		mHandler = h;
		context = con;
		qryType = qry;
		action = act;
		ballType = type;
		iPage = 0;
		iCount = 0;
	}
	
	public void run() {
		SendRequest();
	}

	
	private void SendRequest()
	{
		Packet pack = new Packet(MsStringData.GETRANKINFO);
		// Either of these two fixed names is blanked on the shared Mapplication field itself, so
		// the change outlasts this request.
		if(Mapplication.realUserName.equals("100000") || Mapplication.realUserName.equals("1000001"))
		{
			Mapplication.realUserName = "";
		}
		pack.enter(Mapplication.realUserName);
		// action and qryType must be decimal strings, or parseInt throws NumberFormatException and
		// nothing is sent.
		pack.enter(Integer.parseInt(action));
		pack.enter(ballType);
		pack.enter(Integer.parseInt(qryType));
		pack.enter(iPage);
		pack.enter(iCount);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	private List<FriendsBean> getData() {
		List<FriendsBean> list = PlayBallUtil.getRankInfo(context,Mapplication.realUserName, action,ballType,qryType);
		return list;
	}
}
