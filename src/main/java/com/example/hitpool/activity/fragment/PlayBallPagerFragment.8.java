package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.GetBillInfoThread;
import com.example.hitpool.activity.playball.GetRoomInfoThread;
import com.example.hitpool.activity.playball.JoinBeenToRoomsThread;
import com.example.hitpool.activity.playball.LoginRoomThread;
import com.example.hitpool.activity.playball.LoginTableThread;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.activity.playball.UpdateCurrentTimeThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MarqueeText;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// Play-ball page: broadcast receivers for network connection, room and table login,
// score display, and restart/end-of-game events.
public class PlayBallPagerFragment extends Fragment{
	private TextView fpb_datestart_text;
	private MarqueeText fpb_connect_room_text;
	private Button fpb_logout_table_btn;                     // 注销桌
	private ImageView shake_red_flag;
	private Button fpb_connect_room_btn;
	private Vibrator vibrator;

	private LinearLayout fpb_scan_lin;  // 扫描
	// 比分对象
    private LinearLayout login_msg_lin;
	private TextView pb_left_score_first;    // 比分-左1
	private TextView pb_left_score_second;    // 比分-左2
	private TextView pb_right_score_first;  // 比分-右1
	private TextView pb_right_score_second;  // 比分-右2

	private String start = "";
	// 更新当前时间线程
	private UpdateCurrentTimeThread uptThread  = null;

	// 优惠信息
	private String sDiscount = "";
	private int fromType = 0;
	private int loginTimes = 0;
	private boolean firstConnect = true;
	private static Object obj = new Object();
	private boolean bInfoFlag;
	private Timer lTableTimer,lRoomTimer;
	private Timer rInfoTimer;
	private String tableNo = "";
	private int iOperType;
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 网络消息广播
	class NetInfoBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// 返回信息
			NetSocketInfo netInfo=(NetSocketInfo) arg1.getSerializableExtra("netinfo");
			if(netInfo==null) return;
			if (netInfo.netInfoType == NetSocketInfo.NetInfoType.Connect)
			{
				SocketConn.ConnectRes res = netInfo.getConRes();
				if (res == SocketConn.ConnectRes.OK)
				{
					System.out.println("end connect TS,suc");
					LogUtil.getLogUtil().writeLine("end connect TS,suc");
					mHandler.obtainMessage(0, Boolean.valueOf(true)).sendToTarget();
				}
				else if (res == SocketConn.ConnectRes.Timeout)
				{
					System.out.println("end connect TS,fail");
					LogUtil.getLogUtil().writeLine("end connect TS,fail");
					mHandler.obtainMessage(0, Boolean.valueOf(false)).sendToTarget();
					// 连接超时后延迟重连
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							System.out.println("playball connect fail,recon,trsReconStatus:"+Mapplication.trsReconStatus);
							LogUtil.getLogUtil().writeLine("playball connect fail,recon,trsReconStatus:"+Mapplication.trsReconStatus);
							// Reconnects only when trsReconStatus is not 1, 2 s after the timeout.
							if (Mapplication.trsReconStatus!=1)
							{
								ConnPool.getInstance().TrsSktConnMaster.openDirect("192.168.1.10", 9181);
							}
						}
					}, 2000);
				}
			}
		}
	}
	// 优惠更新
	class RefreshDiscountBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			sDiscount = arg1.getStringExtra("discount");
		}
	}
	class PublishDateBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			int flag = arg1.getExtras().getInt("flag");
			if(flag == 0){
				fpb_datestart_text.setText(R.string.dating);
			}
		}
	}
	class PlayerLoginOutBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			fpb_datestart_text.setText(R.string.to_date);
		}
	}
	// 房间服务退出
	class RoomServerDownBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// Both login timers are cancelled before the room fields are cleared, so no pending
			// tick can log in again with the cleared state.
			if (lRoomTimer != null) {
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			if (lTableTimer != null) {
				lTableTimer.cancel();
				lTableTimer = null;
			}
			// Writes the current time in milliseconds only while a table is logged in. The relogin
			// tasks compare LogUtil's stored time against now.
			if(!TextUtils.isEmpty(Mapplication.loginTable_no)) {
				LogUtil.getLogUtil().writeTime(System.currentTimeMillis()+"");
			}
			Mapplication.initLoginTableAfterLostNet();
			Mapplication.connectRoomAddr = "";
			Mapplication.connectRoomName = "";
			Mapplication.connectRoomRealId = "";
			fpb_connect_room_btn.setText("未连球房");
			fpb_connect_room_text.setText(getString(R.string.bottom_btn_play_ball));
			fpb_logout_table_btn.setVisibility(View.INVISIBLE);
			fpb_scan_lin.setVisibility(View.VISIBLE);
			pb_left_score_first.setText("0");
			pb_left_score_second.setText("0");
			pb_right_score_first.setText("0");
			pb_right_score_second.setText("0");
			login_msg_lin.setVisibility(View.GONE);
			System.out.println("928 test gone1865");
			LogUtil.getLogUtil().writeLine("roomserver down login_msg_lin gone" + Mapplication.loginTable_no);
			fromType = 0;
			if (uptThread != null) {
				Mapplication.currentThreadRun = false;
				bHandler.removeCallbacks(uptThread);
			}
		}
	}
	// 连接房间：请求房间信息，超时未收到则提示网络不佳
	class ReConnectTsBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1){
			firstConnect = false;
			iOperType = arg1.getIntExtra("oper", 0);
			fpb_connect_room_btn.setText("已连球房");
			bInfoFlag = false;
			new GetRoomInfoThread().start();
			wHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!bInfoFlag) {
						showLoadingDialog();
						rInfoTimer = new Timer();
						// Fires only if no room info came within the first 2 s. After 8 s more (10
						// s in all) it reports a bad network. The task runs on the Timer thread,
						// so the UI work is posted to aHandler.
						rInfoTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								aHandler.post(new Runnable() {
									@Override
									public void run() {
										Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORK).sendToTarget();
										dismissLoadingDialog();
										if(rInfoTimer!=null){
											rInfoTimer.cancel();
											rInfoTimer=null;
										}

									}
								});
							}
						},8*1000);
					}
				}
			}, 2*1000);
		}
	}

	// 重连超时
	class ReConnectTimeOut extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
		}
	}
	// 房间信息广播
	class RoomInfoBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Setting bInfoFlag and cancelling rInfoTimer here stops the delayed check from
			// showing the loading dialog or reporting a bad network once the room info has
			// arrived.
			bInfoFlag = true;
			if(rInfoTimer!=null){
				rInfoTimer.cancel();
				rInfoTimer=null;
			}
			dismissLoadingDialog();
			int flag = arg1.getExtras().getInt("flag");
			if(flag == 1){
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			}else{
				String roomName = arg1.getExtras().getString("roomName");
				String roomAddr = arg1.getExtras().getString("roomAddr");
				String roomId = arg1.getExtras().getString("roomId");
				Mapplication.connectRoomName = roomName;
				Mapplication.connectRoomAddr = roomAddr;
				String lastRoomNo;
				if(LogUtil.getLogUtil().getData() == null) {
					lastRoomNo = Mapplication.connectRoomId;
					tableNo = Mapplication.loginTable_no;
				} else {
					// The stored data must hold exactly two comma-separated fields, table number
					// first and room second. Any other shape clears both, so no table relogin is
					// attempted.
					if(LogUtil.getLogUtil().getData().split(",").length == 2) {
						lastRoomNo = LogUtil.getLogUtil().getData().split(",")[1];
						tableNo = LogUtil.getLogUtil().getData().split(",")[0];
					} else {
						lastRoomNo = "";
						tableNo = "";
					}
					Mapplication.loginTable_no = tableNo;
				}
				// Table relogin runs only when the reported room matches the last room. Otherwise
				// firstConnect is set, so the room is joined again below.
				if(!TextUtils.isEmpty(lastRoomNo) && lastRoomNo.equals(roomId)) {
					// 上次房间和本次房间是同一个房间，启动定时器重新登录球桌
					if(iOperType == 1) {
						lTableTimer = new Timer();
						// Runs immediately and then every 10 s until lTableTimer is cancelled, as
						// it is when the room server goes down.
						lTableTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(Mapplication.realUserName)) {
									// obj is static, so every instance of this fragment shares one
									// lock. The relogin steps and the loginTimes write run one at
									// a time.
									synchronized(obj) {
										String sPassword ;
										if(Mapplication.loginTablePlyNo.split("_")[0].equals("100000") || Mapplication.loginTablePlyNo.split("_")[0].equals("100001")) {
											sPassword = "123456";
										} else {
											sPassword = Mapplication.realpassword;
										}
										loginTimes = 1;
										LogUtil.getLogUtil().writeLine("roominfo iopertype login table no pwd" + Mapplication.loginTablePlyNo);
										String sLastLostNetTime = LogUtil.getLogUtil().getTime();
										if(sLastLostNetTime!=null) {
											long time=0;
											try{
												time = Long.parseLong(sLastLostNetTime);
											}catch(Exception ex){}
											// 9000000 ms is 150 minutes: a drop recorded longer
											// ago than that skips this tick, but the timer keeps
											// firing every 10 s. A time of 0, from a failed parse
											// or a stored zero, turns the cutoff off.
											if(System.currentTimeMillis() - time > 9000000L && time != 0) {
												return;
											}
										}
										System.out.println("928 test 1970"+Mapplication.loginTable_no + Mapplication.loginTablePlyNo);
										// 断网登录
										if(!TextUtils.isEmpty(Mapplication.realUserName)) {
											new LoginTableThread(Mapplication.loginTable_no, Mapplication.loginTablePlyNo, sPassword).start();
										}
									}
								}
							}
						},0,10*1000);
					} else {
						if(!TextUtils.isEmpty(tableNo)) {
							lTableTimer = new Timer();
							lTableTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									if(!TextUtils.isEmpty(Mapplication.realUserName)) {
										synchronized(obj) {
											String sPassword = Mapplication.realpassword;
											loginTimes = 1;
											LogUtil.getLogUtil().writeLine("roominfo iopertype login table no pwd" + Mapplication.realUserName);
											String sLastLostNetTime = LogUtil.getLogUtil().getTime();
											if(sLastLostNetTime!=null) {
												LogUtil.getLogUtil().writeLine("lastlostnettime" + sLastLostNetTime+"current time" + System.currentTimeMillis());
												long time=0;
												try{
													time = Long.parseLong(sLastLostNetTime);
												}catch(Exception ex){}
												// Same 150-minute cutoff as the other relogin task.
												// A time of 0 never ends the retry.
												if(System.currentTimeMillis() - time > 9000000L  && time != 0) {
													return;
												}
											} else
											{
												LogUtil.getLogUtil().writeLine("lastlostnettime null");
											}
											// Set before the login so that later code sees the
											// user name as the table player.
											Mapplication.loginTablePlyNo = Mapplication.realUserName;
											System.out.println("928 test 1970"+Mapplication.loginTable_no + Mapplication.realUserName);
											// 断网登录
											if(!TextUtils.isEmpty(Mapplication.realUserName)) {
												new LoginTableThread(tableNo, Mapplication.realUserName, sPassword).start();
											}
										}
									}
								}
							},0,10*1000);
						}
					}
				} else {
					firstConnect = true;
					LogUtil.getLogUtil().writeData("", roomId);
				}
				Mapplication.connectRoomId = roomId;
				Mapplication.connectRoomRealId = roomId;
				fpb_connect_room_text.setText(roomName);
				if(!TextUtils.isEmpty(Mapplication.realUserName)){
					// firstConnect is cleared by a reconnect, so the join request is only sent
					// when the room differs from the last one.
					if(firstConnect) {
						new JoinBeenToRoomsThread(Mapplication.connectRoomId).start();
					}
					lRoomTimer = new Timer();
					// Starts after 1 s and repeats every 500 ms. Each tick starts a new
					// LoginRoomThread while a real user name is set.
					lRoomTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(Mapplication.realUserName)) {
								new LoginRoomThread(Mapplication.realUserName, Mapplication.realpassword).start();
								LogUtil.getLogUtil().writeLine("928 test room info broad login room " + Mapplication.realUserName);
							}
						}
					},1*1000,500);
				}
			}
		}
	}
	// 重新开始
	class RestartBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A missing flag defaults to 1, which leaves the display and state untouched.
			int iRestartFlag = arg1.getIntExtra("flag", 1);
			if(iRestartFlag == 1){}
			else{
				pb_left_score_first.setText("0");
				pb_left_score_second.setText("0");
				pb_right_score_first.setText("0");
				pb_right_score_second.setText("0");
				// The displayed score is always reset. Points, game number and the restart notice
				// are only applied while the score activity is closed, because the integrals are
				// added to rather than set.
				if(!Mapplication.bScoreActivityOpen){
					int aRestAddpoint=arg1.getIntExtra("aRestAddpoint", 0);
					int bRestAddpoint=arg1.getIntExtra("bRestAddpoint", 0);
					Mapplication.sGameNo=arg1.getExtras().getString("nGameNo");
					Mapplication.loginTable_left_intergral += aRestAddpoint;
					Mapplication.loginTable_right_intergral += bRestAddpoint;
					Mapplication.loginTable_left_score = "0";
					Mapplication.loginTable_right_score = "0";
					Mapplication.leftWin = "";
					Mapplication.rightWin = "";
					Mapplication.operTime = sdf2.format(new Date());
					String sOperId = arg1.getExtras().getString("operPlyId");
					Mapplication.operContent = getOperName(sOperId)+"进行了重新开始的操作";
					// 如果转播列表不为0,往各个转播号发往重新开始的信息
					if(Mapplication.chooseList.size() != 0){
						int size = Mapplication.chooseList.size();
						String[] liveTars = new String[size];
						Mapplication.chooseList.keySet().toArray(liveTars);
						for(int i = 0;i < size;i++){
							// 异步调用聊天接口
							new Thread(new  TalkMainThread(String.format(Constants.LIVERESTARTMSG,getMatchCount(),getMyName(),getOtherName()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false,"0","", getHeadPic(Mapplication.chooseList.get(liveTars[i])) )).start();
						}
					}
					vibrator.vibrate(500);
				}
			}
		}
	}
	// 余局结束
	class RoomYJEnd extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			if(shake_red_flag != null) {
				shake_red_flag.setVisibility(View.GONE);
			}
		}
	}
	class RefreshAfterLogin extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(getActivity(), "xm_database");
			new LoginRoomThread(Mapplication.realUserName, CommonFun.JM(setMsgbean.getPassword())).start();
			if(!Mapplication.realUserName.equals("")){
				new SetRoomOnLineThread(Mapplication.connectRoomId,0).start();
			}
		}
	}
	class ReLoginBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			@SuppressWarnings("unchecked")
			List<String> havePlyList = (List<String>) arg1.getSerializableExtra("havePlyList");
			if(Mapplication.loginTable_no!=null&&!"".equals(Mapplication.loginTable_no)){
				fpb_logout_table_btn.setVisibility(View.VISIBLE);
				if (Mapplication.billNo != null && !"".equals(Mapplication.billNo)) {
					// billNo must parse as a long.
					new GetBillInfoThread(aHandler, Long.parseLong(Mapplication.billNo)).start();
				}

				String lefttxttemp= Mapplication.loginTable_left_score;
				// The score must be a decimal integer string or parseInt throws. A score of 27
				// shows as "2" and "7", and 5 shows as "0" and "5".
				if((Mapplication.loginTable_left_score!=null)&&(!"".equals(Mapplication.loginTable_left_score))){
					int leftinttemp=Integer.parseInt(Mapplication.loginTable_left_score);
					if(leftinttemp<10){
						pb_left_score_first.setText("0");
						pb_left_score_second.setText(lefttxttemp);
					}else{
						pb_left_score_first.setText(leftinttemp/10+"");
						pb_left_score_second.setText(leftinttemp%10+"");
					}
				}
				String righttxttemp= Mapplication.loginTable_right_score;
				// Same two-digit split as the left score.
				if((Mapplication.loginTable_right_score!=null)&&(!"".equals(Mapplication.loginTable_right_score))){
					int rightinttemp=Integer.parseInt(Mapplication.loginTable_right_score);
					if(rightinttemp<10){
						pb_right_score_first.setText("0");
						pb_right_score_second.setText(righttxttemp);
					}else{
						pb_right_score_first.setText(rightinttemp/10+"");
						pb_right_score_second.setText(rightinttemp%10+"");
					}
				}
				fpb_scan_lin.setVisibility(View.GONE);
			}
		}
	}
}
