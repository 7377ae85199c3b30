package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.date.DateSelectRoomActivity;
import com.example.hitpool.activity.discover.rank.RankMain;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.activity.playball.QueryAllPlayersThread;
import com.example.hitpool.activity.playball.QueryRoomYjThread;
import com.example.hitpool.activity.playball.ScoreActivity;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.activity.playball.UpdateBillThread;
import com.example.hitpool.activity.playball.UpdateCurrentTimeThread;
import com.example.hitpool.activity.playball.YJActivity;
import com.example.hitpool.activity.room.GetJoinedRoomsThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MarqueeText;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Play-ball tab: its receivers react to room login, table login, logout and joined-room results by
 * updating this view and opening the next screen.
 */
public class PlayBallPagerFragment extends Fragment {

	private LinearLayout login_msg_lin,fpb_rank_lin,fpb_groupchat_lin,fpb_scan_lin,fpb_shake_lin;
	private Button fpb_logout_table_btn,fpb_connect_room_btn;
	private MarqueeText fpb_connect_room_text;
	private TextView table_no;
	private TextView pb_left_score_first,pb_left_score_second,pb_right_score_first,pb_right_score_second;
	private Timer lTableTimer,lRoomTimer,joinRoomTimer;
	private String start="",rate="";
	private UpdateCurrentTimeThread uptThread = null;

	List<Map<String, Object>> havePlyList = new ArrayList<Map<String, Object>>();
	private int loginTimes = 0;
	private String tableNo = "";
	

	/**
	 * Handles the joined-rooms result: opens group chat when at least one room exists, otherwise
	 * the room picker.
	 */
	class GetJoinedRoomsBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The timeout is cancelled first so it cannot also post BADNETWORK after a real reply
			// has arrived.
			if(null!=joinRoomTimer){
				joinRoomTimer.cancel();
				joinRoomTimer=null;
			}
			PlayBallPagerFragment.this.dismissLoadingDialog();
			// No screen is opened while room info or rank is showing, but the loading dialog is
			// still dismissed.
			if (!Mapplication.bRoomInfoOpen && !Mapplication.bRankOpen) {
				Bundle bundle = intent.getExtras();
				// A missing roomsCount reads as -1 and takes the same path as zero rooms.
				int iRooms = bundle.getInt("roomsCount", -1);
				if (iRooms >= 1) {
					final Intent intent1 = new Intent(getActivity(),
							GroupChatActivity2.class);
					intent1.putExtra("roomno", Mapplication.joinRoomId);
					intent1.putExtra("roomName", Mapplication.joinRoomName);
					getActivity().startActivity(intent1);
				} else {
					// Subscribers match this event on its exact string text.
					EventBus.getDefault().post("RoomUnregisterReceiver");
					Intent intent1 = new Intent(getActivity(),
							DateSelectRoomActivity.class);
					intent1.putExtra("sign", 1);
					getActivity().startActivity(intent1);
				}
			} 
		}
		
	}
	/**
	 * Click handler for the rank, group chat, scan and shake entries.
	 */
	class LinOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fpb_rank_lin) {
				Intent intentrank = new Intent(getActivity(), RankMain.class);
				getActivity().startActivity(intentrank);
			} else if (id == R.id.fpb_groupchat_lin) {
				if(Mapplication.realUserName.equals("")){
					ShowToast.showToast("还未登录，请先登录", getActivity());
				}else{
					// A known room id opens its chat directly. Otherwise the joined rooms are
					// fetched, and GetJoinedRoomsBroad decides where to go.
					if(!TextUtils.isEmpty(Mapplication.connectRoomRealId)){
						Intent intent = new Intent(getActivity(),
								GroupChatActivity2.class);
						intent.putExtra("roomno", Mapplication.connectRoomRealId);
						intent.putExtra("roomName", Mapplication.connectRoomName);
						System.out.println("Mapplication.connectRoomRealId:"+Mapplication.connectRoomRealId);
						getActivity().startActivity(intent);
					}else{
						GetJoinedRoomsThread thread = new GetJoinedRoomsThread(
								Mapplication.realUserName);
						thread.start();
						showLoadingDialog();
						joinRoomTimer=new Timer();
						// If no joined-rooms broadcast arrives within 10 seconds, a bad-network
						// message is sent. TimerTask runs on the timer's own thread, so the dialog
						// is dismissed through aHandler rather than directly.
						joinRoomTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								LogUtil.getLogUtil().writeLine("playball frag joinRoom timer time out");
								Mapplication.mHandler.obtainMessage(
										10,
										Constants.BADNETWORK).sendToTarget();
								
								// Nulling the field tells the receiver that no timeout is pending
								// any more.
								if (null != joinRoomTimer) {
									joinRoomTimer.cancel();
									joinRoomTimer = null;
								}
								
								aHandler.post(new  Runnable() {
									@Override
									public void run() {
										PlayBallPagerFragment.this
										.dismissLoadingDialog();
									}
								});
								
							}
						}, 10 * 1000);
					}
				}
			} else if (id == R.id.fpb_scan_lin) {
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("请先登录APP", getActivity());
				}else{
					// Table login needs both an app user and a connected room.
					if(TextUtils.isEmpty(Mapplication.connectRoomRealId)){
						ShowToast.showToast("请先连接球房wifi", getActivity());
					}else{
						Intent scanIntent = new Intent(getActivity(),LoginTableActivity.class);
						getActivity().startActivity(scanIntent);
					}
				}
			} else if (id == R.id.fpb_shake_lin) {
				if(Mapplication.realUserName.equals("")){
					ShowToast.showToast("请先登录APP", getActivity());
				}else{
					// Nothing happens while bShakeOpen is set.
					if(!Mapplication.bShakeOpen){
						Intent intent = new Intent(getActivity(), YJActivity.class);
						intent.putExtra("openType", 0);
						getActivity().startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Clears table login state and resets the view after a table logout.
	 */
	class LoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Mapplication.initLoginTableData();// 重新初始化登录球台 使用的数据
			// Both steps are needed. Clearing the flag stops a loop already running, and
			// removeCallbacks drops any run still queued on bHandler.
			if (uptThread!=null) {
				Mapplication.currentThreadRun = false;// 停止计费线程的run方法循环运行的标志
				bHandler.removeCallbacks(uptThread);
			}

			// The view returns to its not-connected state with all four score digits at zero.
			fpb_connect_room_btn.setText("未连球房");
			fpb_connect_room_text.setText(getString(R.string.bottom_btn_play_ball));
			pb_left_score_first.setText("0");
			pb_left_score_second.setText("0");
			pb_right_score_first.setText("0");
			pb_right_score_second.setText("0");
			fpb_logout_table_btn.setVisibility(View.INVISIBLE);
			fpb_scan_lin.setVisibility(View.VISIBLE);

		}

	}
	
	/**
	 * Marks a successful room login and starts the follow-up queries.
	 */
	class LoginRoomBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(null!=lRoomTimer){
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			// A missing flag defaults to 1, so only an explicit 0 counts as a room login.
			int flag = arg1.getIntExtra("flag", 1);
			if(flag==0){
				//调用query函数进行查询，
				Mapplication.bLoginRoom=true;
				QueryRoomYjThread threadyj = new QueryRoomYjThread();
				threadyj.start();
				// The online state is set only when an app user is logged in.
				if(!Mapplication.realUserName.equals("")){
					new SetRoomOnLineThread(Mapplication.connectRoomId,0).start();
				}
			}
		}
		
	}
	/**
	 * Handles a table login result. Flag 2 and flag 1 only post a message, flag 5 is a reconnect,
	 * and other flags depend on loginTimes.
	 */
	class LoginTableBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Broadcasts that arrive while isLoginTableActivity is set are ignored entirely, so
			// that screen handles its own login result and this fragment does not also react.
			if (!Mapplication.isLoginTableActivity) {
				// 注意 如果定时器超时了，还是会接受到广播，因此需要判定
				if (null != lTableTimer) {
					lTableTimer.cancel();
					lTableTimer = null;
				}
				Bundle bundle = arg1.getExtras();
				int flag = bundle.getInt("loginflag");

				if (flag == 2) {
					Mapplication.mHandler.obtainMessage(10,
							"重连登录球桌账户名密码错误").sendToTarget();
				} else if (flag == 1) {
					Mapplication.mHandler.obtainMessage(10,
							"重连登录球桌有TS屏").sendToTarget();
				} else if (flag == 5) {
					// 自身帐号登录球桌成功
					loginTimes = 2;
					// loginTimes becomes 2 so that later non-5 results skip both the 1 and -1
					// branches below.
					System.out.println("重连,自身帐号登录球桌成功");
					LogUtil.getLogUtil().writeLine("重连,自身帐号登录球桌成功");
					// billNo must hold a decimal long; a non-numeric value throws
					// NumberFormatException before the bill lookup.
					if (!TextUtils.isEmpty(Mapplication.billNo)) {
						BillBean billBean = PlayBallUtil.getBillInfo(Long
								.parseLong(Mapplication.billNo));
						if (billBean != null) {
							billBean.setQt2("0");
							UpdateBillThread updateBillThread = new UpdateBillThread(
									billBean);
							updateBillThread.start();
						}
					}

					// The relogintable broadcast goes out before the player list is read,
					// whichever branch follows.
					Intent intent5 = new Intent();
					intent5.setAction("com.example.myxingmeng.relogintable");
					getActivity().sendBroadcast(intent5);


					// This local list, like tableNo and rate below, shadows the field of the same
					// name; the fields are never updated from the broadcast.
					List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) arg1
							.getExtras().getSerializable("havePlyList");
					// An empty loginTableAnonyPlyNo opens the score screen at once. Otherwise the
					// list must hold exactly two entries, and any other size does nothing.
					if (Mapplication.loginTableAnonyPlyNo.equals("")) {
						Intent scoreIntent = new Intent(getActivity(),
								ScoreActivity.class);
						String tableNo = arg1.getExtras().getString("tableNo");
						Mapplication.loginTable_no = tableNo;
						LogUtil.getLogUtil().writeData(tableNo);
						login_msg_lin.setVisibility(View.VISIBLE);
						System.out.println("928 test visible1118");
						table_no.setText(tableNo);
						LogUtil.getLogUtil().writeLine("LoginTableBroad 5 login_msg_lin  visible 3rd"+Mapplication.loginTable_no);
						String tableType = arg1.getExtras().getString(
								"tableType");
						String rate = arg1.getExtras().getString("rate");

						arg1.getExtras().getString("playerType");
						String plyID = arg1.getExtras().getString("plyID");
						String nikename = arg1.getExtras().getString(
								"nickname");
						String picstr = arg1.getExtras().getString("picstr");
						String sIntegral = arg1.getExtras().getString(
								"sIntergral");
						String eIntegral = arg1.getExtras().getString(
								"eIntergral");
						String nIntegral = arg1.getExtras().getString(
								"nIntergral");
						String tfrms = arg1.getExtras().getString("tfrms");
						String wfrms = arg1.getExtras().getString("wfrms");
						// parseInt throws on a missing or non-numeric tfrms, so the score screen
						// is not started in that case.
						Mapplication.loginGameType = Integer.parseInt(tfrms);
						// fromType 3 marks a reconnect result, while the fresh-login branches
						// below pass 1.
						scoreIntent.putExtra("fromType", 3);
						scoreIntent.putExtra("tableNo", tableNo);
						scoreIntent.putExtra("tableType", tableType);
						scoreIntent.putExtra("rate", rate);
						scoreIntent.putExtra("plyID", plyID);
						scoreIntent.putExtra("nickname", nikename);
						scoreIntent.putExtra("picstr", picstr);
						scoreIntent.putExtra("sIntergral", sIntegral);
						scoreIntent.putExtra("eIntergral", eIntegral);
						scoreIntent.putExtra("nIntergral", nIntegral);
						scoreIntent.putExtra("tfrms", tfrms);
						scoreIntent.putExtra("wfrms", wfrms);
						scoreIntent.putExtra("havePlyList",
								(Serializable) havePlyList);

						// Entries with plyType "0" set the left score and every other entry sets
						// the right. If two entries share a side, the last one wins. A map without
						// plyType or wfrms throws here.
						for (Map<String, Object> objectMap : havePlyList) {
							if (objectMap.get("plyType").equals("0")) {
								Mapplication.loginTable_left_score = objectMap
										.get("wfrms").toString();
							} else {
								Mapplication.loginTable_right_score = objectMap
										.get("wfrms").toString();
							}
						}
						startActivity(scoreIntent);
						System.out.println("打球 重新登录 已调用 打开score activity");
					} else {
						if (havePlyList.size() == 2) {
							Map<String, Object> objectMap1 = (Map<String, Object>) havePlyList
									.get(0);
							Map<String, Object> objectMap2 = (Map<String, Object>) havePlyList
									.get(1);
							// If the carried-in account is one of the two players, no score screen
							// is opened. The table panel is shown with the stored table number and
							// the secondary connection is reopened instead.
							if (objectMap1.get("plyId").equals(
									Mapplication.loginTableAnonyPlyNo)
									|| objectMap2.get("plyId").equals(
											Mapplication.loginTableAnonyPlyNo)) {
								System.out.println("928 test 重连时，带入的帐号也在返回的plylist列表中 visible");
								LogUtil.getLogUtil().writeLine("重连时，带入的帐号也在返回的plylist列表中");
								login_msg_lin.setVisibility(View.VISIBLE);
								table_no.setText(Mapplication.loginTable_no);
								LogUtil.getLogUtil().writeLine("LoginTableBroad 5 login_msg_lin first visible"+Mapplication.loginTable_no);
								ConnPool.getInstance().TrsSktConnSecondary.openDirect("192.168.1.10", 9181);
							} else {
								Intent scoreIntent = new Intent(getActivity(),
										ScoreActivity.class);
								String tableNo = arg1.getExtras()
										.getString("tableNo");
								Mapplication.loginTable_no = tableNo;
								LogUtil.getLogUtil().writeData(tableNo);
								login_msg_lin.setVisibility(View.VISIBLE);
								table_no.setText(tableNo);
								System.out.println("928 test visible1065");
								LogUtil.getLogUtil().writeLine("LoginTableBroad login_msg_lin 5 visible 2nd"+Mapplication.loginTable_no);
								String tableType = arg1.getExtras().getString(
										"tableType");
								String rate = arg1.getExtras().getString("rate");
								arg1.getExtras().getString("playerType");
								String plyID = arg1.getExtras().getString(
										"plyID");
								String nikename = arg1.getExtras().getString(
										"nickname");
								String picstr = arg1.getExtras().getString(
										"picstr");
								String sIntegral = arg1.getExtras().getString(
										"sIntergral");
								String eIntegral = arg1.getExtras().getString(
										"eIntergral");
								String nIntegral = arg1.getExtras().getString(
										"nIntergral");
								String tfrms = arg1.getExtras().getString(
										"tfrms");
								String wfrms = arg1.getExtras().getString(
										"wfrms");
								Mapplication.loginGameType = Integer
										.parseInt(tfrms);
								scoreIntent.putExtra("fromType", 3);
								scoreIntent.putExtra("tableNo", tableNo);
								scoreIntent.putExtra("tableType", tableType);
								scoreIntent.putExtra("rate", rate);
								scoreIntent.putExtra("plyID", plyID);
								scoreIntent.putExtra("nickname", nikename);
								scoreIntent.putExtra("picstr", picstr);
								scoreIntent.putExtra("sIntergral", sIntegral);
								scoreIntent.putExtra("eIntergral", eIntegral);
								scoreIntent.putExtra("nIntergral", nIntegral);
								scoreIntent.putExtra("tfrms", tfrms);
								scoreIntent.putExtra("wfrms", wfrms);
								scoreIntent.putExtra("havePlyList",
										(Serializable) havePlyList);
								for (Map<String, Object> objectMap : havePlyList) {
									if (objectMap.get("plyType")
											.equals("0")) {
										Mapplication.loginTable_left_score = objectMap
												.get("wfrms").toString();
									} else {
										Mapplication.loginTable_right_score = objectMap
												.get("wfrms").toString();
									}
								}
								startActivity(scoreIntent);
								System.out
										.println("打球 重新登录 已调用,logintableanonyno不在列表中， 打开score activity");
							}
						}
					}
				} else {

					// Only loginTimes 1 and -1 are handled here. After a flag 5 success sets it to
					// 2, and at its initial 0, any other flag is silently dropped.
					if (loginTimes == 1) {
						System.out.println("重连登录球桌返回" + flag);
						LogUtil.getLogUtil().writeLine("重连登录球桌返回" + flag);
						// On the first attempt a non-zero flag hides the table panel and asks for
						// every player at the stored table. Flag 0 means the account itself got
						// onto the table.
						if (flag != 0) {
							login_msg_lin.setVisibility(View.GONE);
							System.out.println("928 test gone1173");
							LogUtil.getLogUtil().writeLine("LoginTableBroad else  login_msg_lin gone"+Mapplication.loginTable_no+",flag"+flag);
							QueryAllPlayersThread threadSQ = new QueryAllPlayersThread(
									Mapplication.loginTable_no);
							threadSQ.start();
						} else {
							login_msg_lin.setVisibility(View.VISIBLE);
							System.out.println("928 test visible1181");
							// 帐号成功登上球桌啦

							Intent scoreIntent = new Intent(getActivity(),
									ScoreActivity.class);
							String tableNo = arg1.getExtras().getString(
									"tableNo");
							table_no.setText(tableNo);
							Mapplication.loginTable_no = tableNo;
							LogUtil.getLogUtil().writeData(tableNo);
							String tableType = arg1.getExtras().getString(
									"tableType");
							String rate = arg1.getExtras().getString("rate");
							// The fee rate is stored only in the loginTimes 1 and -1 paths, not in
							// the flag 5 reconnect path.
							Mapplication.loginTableFeeRate = rate;
							arg1.getExtras().getString("playerType");
							String plyID = arg1.getExtras().getString("plyID");
							String nikename = arg1.getExtras().getString(
									"nickname");
							String picstr = arg1.getExtras().getString("picstr");
							String sIntegral = arg1.getExtras().getString(
									"sIntergral");
							String eIntegral = arg1.getExtras().getString(
									"eIntergral");
							String nIntegral = arg1.getExtras().getString(
									"nIntergral");
							String tfrms = arg1.getExtras().getString("tfrms");
							String wfrms = arg1.getExtras().getString("wfrms");
							

							List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) arg1
									.getExtras().getSerializable("havePlyList");

							scoreIntent.putExtra("fromType", 1);
							scoreIntent.putExtra("tableNo", tableNo);
							scoreIntent.putExtra("tableType", tableType);
							scoreIntent.putExtra("rate", rate);
							scoreIntent.putExtra("plyID", plyID);
							scoreIntent.putExtra("nickname", nikename);
							scoreIntent.putExtra("picstr", picstr);
							scoreIntent.putExtra("sIntergral", sIntegral);
							scoreIntent.putExtra("eIntergral", eIntegral);
							scoreIntent.putExtra("nIntergral", nIntegral);
							scoreIntent.putExtra("tfrms", tfrms);
							scoreIntent.putExtra("wfrms", wfrms);
							scoreIntent.putExtra("havePlyList",
									(Serializable) havePlyList);
							startActivity(scoreIntent);
						}
					} else if (loginTimes == -1) {

						// With loginTimes at -1, every flag other than 1, 2 and 5 opens the score
						// screen. login_msg_lin visibility is left as it was.
						Intent scoreIntent = new Intent(getActivity(),
								ScoreActivity.class);
						String tableNo = arg1.getExtras().getString("tableNo");
						Mapplication.loginTable_no = tableNo;
						System.out.println("928 test visible1226");
						table_no.setText(Mapplication.loginTable_no);
						LogUtil.getLogUtil().writeData(tableNo);
						String tableType = arg1.getExtras().getString(
								"tableType");
						String rate = arg1.getExtras().getString("rate");
						Mapplication.loginTableFeeRate = rate;
						arg1.getExtras().getString("playerType");
						String plyID = arg1.getExtras().getString("plyID");
						String nikename = arg1.getExtras()
								.getString("nickname");
						String picstr = arg1.getExtras().getString("picstr");
						String sIntegral = arg1.getExtras().getString(
								"sIntergral");
						String eIntegral = arg1.getExtras().getString(
								"eIntergral");
						String nIntegral = arg1.getExtras().getString(
								"nIntergral");
						String tfrms = arg1.getExtras().getString("tfrms");
						String wfrms = arg1.getExtras().getString("wfrms");

						List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) arg1
								.getExtras().getSerializable("havePlyList");

						scoreIntent.putExtra("fromType", 1);
						scoreIntent.putExtra("tableNo", tableNo);
						scoreIntent.putExtra("tableType", tableType);
						scoreIntent.putExtra("rate", rate);
						scoreIntent.putExtra("plyID", plyID);
						scoreIntent.putExtra("nickname", nikename);
						scoreIntent.putExtra("picstr", picstr);
						scoreIntent.putExtra("sIntergral", sIntegral);
						scoreIntent.putExtra("eIntergral", eIntegral);
						scoreIntent.putExtra("nIntergral", nIntegral);
						scoreIntent.putExtra("tfrms", tfrms);
						scoreIntent.putExtra("wfrms", wfrms);
						scoreIntent.putExtra("havePlyList",
								(Serializable) havePlyList);
						startActivity(scoreIntent);
					}
				}
			} 
		}
	}
}
