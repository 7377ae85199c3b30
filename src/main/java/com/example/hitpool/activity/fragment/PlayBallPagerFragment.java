/*
 * Drives the play-ball page: it connects to a pool hall's table server over Wi-Fi, logs the user
 * or a generated number into a table, mirrors both players' live score in four digit views and
 * shows a running table fee. Results arrive as broadcasts, which the inner receivers registered in
 * setBroad and unregistered in onDestroy turn into UI changes, and as messages to the main-thread
 * Handlers mHandler, aHandler, bHandler and wHandler. Most match state lives in static
 * Mapplication fields shared with ScoreActivity, and the bScoreActivityOpen flag makes most
 * receivers leave that state alone while that screen is open. The usual chain is
 * connectWifiAndRoom, NetInfoBroad, mHandler case 0, RoomInfoBroad, and then timed room and table
 * logins answered by LoginRoomBroad and LoginTableBroad. Requests that wait for an answer share
 * one pattern: after 2 seconds with no reply a loading dialog appears, and a Timer reports a bad
 * network 8 seconds later unless the answering receiver cancels it first.
 */
package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.GetPlayerAppointingThread;
import com.example.hitpool.activity.playball.GetRoomInfoThread;
import com.example.hitpool.activity.playball.LoginRoomThread;
import com.example.hitpool.activity.playball.QueryRoomYjThread;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.activity.playball.UpdateBillThread;
import com.example.hitpool.activity.playball.UpdateCurrentTimeThread;
import com.example.hitpool.activity.playball.UpdateWarDataListThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MarqueeText;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.example.hitpool.activity.playball.AddBillThread;
import com.example.hitpool.activity.playball.GetGameCountThread;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.LoginTableThread;
import com.example.hitpool.activity.playball.ScoreActivity;
import com.example.hitpool.activity.playball.ShotOffThread;
import java.io.Serializable;
import com.example.hitpool.activity.playball.SetResumeAfterWinThread;
import com.example.hitpool.activity.discover.date.DateSelectRoomActivity;
import com.example.hitpool.activity.discover.rank.RankMain;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.activity.playball.QueryAllPlayersThread;
import com.example.hitpool.activity.playball.YJActivity;
import com.example.hitpool.activity.room.GetJoinedRoomsThread;
import com.example.hitpool.tool.ShowToast;
import de.greenrobot.event.EventBus;
import com.example.hitpool.activity.playball.GetBillInfoThread;
import com.example.hitpool.activity.playball.JoinBeenToRoomsThread;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.activity.about_me.MyOfflineVideoActivity;
import com.example.hitpool.activity.discover.date.DateStartActivity;
import com.example.hitpool.activity.playball.SysAccoutLoginTableThread;

public class PlayBallPagerFragment extends Fragment {
	
	/**
	 * Static lock for the two repeating table-login tasks that RoomInfoBroad may schedule. Each
	 * task holds it while it sets loginTimes, chooses a password and starts LoginTableThread, so
	 * two ticks never interleave those steps.
	 */
	private static Object obj = new Object();

	/**
	 * Registered for the anonymous shot-off info action in setBroad and unregistered in onDestroy;
	 * its body reads only Mapplication.isEight.
	 */
	class AnonymousShotOffInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (Mapplication.isEight) {
			}
		}
	}
	
	/**
	 * The connect button's label doubles as state. TitleBtnOnclick starts a connection only while
	 * it reads 未连球房, which RoomServerDownBroad and LoginOutBroad set; the connected paths replace
	 * it with 已连球房.
	 */
	private Button fpb_connect_room_btn, fpb_logout_table_btn;
	/**
	 * Set false just before each room-info request and set true by RoomInfoBroad. The check posted
	 * 2 seconds later shows the loading dialog and arms rInfoTimer only if the flag is still
	 * false.
	 */
	private boolean bInfoFlag;
	/**
	 * The same handshake for the continue-or-stop answer after a finished game. It is cleared when
	 * a button of the DiskResultBroad dialog sends the choice, and RusumeBroad sets it when the
	 * answer arrives.
	 */
	private boolean bResumeFlag;
	private Timer timer; // 定义一个Timer
	/**
	 * Sound players created in onActivityCreated and released in onDestroy. MediaPlayer.create
	 * returns null when a clip cannot be opened, which is why the release calls check for null.
	 */
	private MediaPlayer player;
	private MediaPlayer winPlayer, losePlayer;
	
	/**
	 * Integral increments from the latest score broadcast. They are kept in fields because
	 * RusumeBroad adds them to the running totals later, after the user has answered the continue
	 * dialog.
	 */
	private int addAIntergral, addBIntergral;
	
	private Vibrator vibrator;

	/**
	 * Starts true. ReConnectTsBroad clears it, and RoomInfoBroad sets it again when the reported
	 * room differs from the stored one. While it is true, RoomInfoBroad starts
	 * JoinBeenToRoomsThread and RoomYJInfoBroad may open YJActivity.
	 */
	private boolean firstConnect = true;
	
	/**
	 * Timeout for the continue-dialog answer. It is armed by either dialog button and cancelled by
	 * RusumeBroad, or by its own task after that task runs once.
	 */
	private Timer resumeTime;
	
	private TextView fpb_datestart_text;

	private AllPlayerInfoBroad allPlayerInfoBroad;
	private AnonymousReLoginTableBroad anonyReLogin;
	private AnonymousShotOffInfoBroad anonyShotOffInfo;
	private AppointBroad appointBroad;
	private BillBroad billBroad;
	private RoomInfoBroad broad;
	private CancelDateBroad cancelDateBroad;
	private ConnectRoomBroad connectRoomBroad;
	private RefreshDiscountBroad discountBroad;
	private DiskResultBroad diskResultBroad;
	private GetJoinedRoomsBroad joinedRoomsBroad;
	/**
	 * Repeats LoginRoomThread every 500 ms after a 1-second delay until LoginRoomBroad receives
	 * any answer. RoomServerDownBroad and onDestroy also cancel it.
	 */
	private Timer lRoomTimer;
	private LoadingDialog loadingDlg;
	private LoginOutBroad loginOutBroad;
	private LoginRoomBroad loginRoomBroad;
	private LoginTableBroad loginTableBroad;
	private NetInfoBroad netInfoBroad;
	private PlayerLoginOutBroad playerLoginOutBroad;
	private PublishDateBroad publishDateBroad;
	/**
	 * Eight-second room-info timeout. RoomInfoBroad cancels it on any answer, including a flag 1
	 * error.
	 */
	private Timer rInfoTimer;
	private ReConnectTimeOut reConnectTimeOut;
	private ReConnectTsBroad reConnectTs;
	private ReLoginBroad reLoginBroad;
	private RefreshAfterLogin refreshAfterLogin;
	private RestartBroad restartBroad;
	private RusumeBroad resumeBroad;
	private RoomYJEnd roomYJEnd;
	private RoomYJInfoBroad roomYJInfoBroad;
	private RoomYJStart roomYJStart;
	/**
	 * Scores carried by the latest score broadcast, stored as ints beside the string copies in
	 * Mapplication.
	 */
	private int scoreATemp;
	private int scoreBTemp;
	private ScoreClosedBroad scoreClosed;
	/**
	 * Pattern HH:mm:ss, built in onCreateView. AllPlayerInfoBroad strips its colons to form the
	 * time part of a generated player number, so 14:05:09 becomes 140509.
	 */
	private SimpleDateFormat sdf;
	private SelectRoomBroad selectRoomBroad;
	private RoomServerDownBroad serverDownBroad;
	private SetMatchBroad setMatchBroad;
	private ShotOffResultBroad shotOffBroad;
	private ShotOffInfoBroad shotOffInfo;
	private StartBillBroad startBillBroad;
	private StopPlayTimeBroad stopPlayTimeBroad;
	private StopTimeBroad stopbroad;
	private MyAlertDialog wifiDialog;
	/**
	 * Bill start time, fee rate and date, copied by aHandler from the fetched BillBean.
	 */
	private String start = "";
	private String rate = "";
	private String date = "";
	/**
	 * Clock thread started by aHandler and given bHandler for its ticks. The static
	 * Mapplication.currentThreadRun flag, which the stop receivers set false, is what ends its
	 * updates.
	 */
	private UpdateCurrentTimeThread uptThread = null;
	/**
	 * Discount text passed to PlayBallUtil.calcMoney. RefreshDiscountBroad replaces it, and both
	 * bill handlers override it with Mapplication.loginTableDiscount when that is non-empty.
	 */
	private String sDiscount = "";
	/**
	 * Chooses how BtnOnclick opens ScoreActivity: 0 opens it bare and 2 also passes havePlyList.
	 * With any other value the score button does nothing. AllPlayerInfoBroad sets 2, and several
	 * receivers reset it to 0.
	 */
	private int fromType = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Mapplication.isPlayBall = true;
		
		// Restores the carried-in anonymous number that AnonymousReLoginTableBroad saved through
		// setLastAnonyNo, so a later logout still includes it in the shot-off request.
		Mapplication.loginTableAnonyPlyNo = Mapplication.getSharedUtil().getLastAnonyNo();
		
		// Created here, before onActivityCreated registers the receivers, so AllPlayerInfoBroad
		// can use it as soon as it is able to fire.
		sdf = new SimpleDateFormat("HH:mm:ss");
		
		// Inflated with a null parent. The views are later found through
		// getActivity().findViewById, which only works once this layout is attached to the
		// activity, as it is by the time onActivityCreated runs.
		return inflater.inflate(R.layout.f_play_ball_pager, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Order matters here. initUI must fill the view fields before any step touches them.
		// setBroad registers the receivers before initData opens the socket, so NetInfoBroad is
		// already listening when the connect result is broadcast.
		initUI();
		adjustUISize();
		player = MediaPlayer.create(getActivity(), R.raw.commonstart);
		losePlayer = MediaPlayer.create(getActivity(), R.raw.loseend);
		winPlayer = MediaPlayer.create(getActivity(), R.raw.winend);
		// Used for the 500 ms buzz on game end, restart, frame-count change and the start of a new
		// game.
		vibrator = (Vibrator) getActivity().getSystemService(
			Context.VIBRATOR_SERVICE);
		setBroad();
		initData();
		initText();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Message box from ShowDialog. Each call replaces it, and its OK button dismisses the current
	 * one.
	 */
	private MyAlertDialog dialog;
	
	@Override
	public void onResume() {
		
		// Repainted on every resume. The background comes from MainActivity.getmBgBitmap, so the
		// host must be a MainActivity or the cast throws ClassCastException.
		fpb_title_rela.setBackgroundDrawable(getResources().getDrawable(
			R.drawable.background_room_toplin));
		
		around.setBackgroundDrawable(new BitmapDrawable(getResources(), ((MainActivity) getActivity()).getmBgBitmap()));
		
		// Starts page-time tracking; onPause ends it with onPageEnd.
		MobclickAgent.onPageStart("PlayBallPagerFragment");
		
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void adjustUISize() {
		
	}
	
	/**
	 * Marquee label that shows the connected room name, or the play-ball string when no room is
	 * connected.
	 */
	private MarqueeText fpb_connect_room_text;
	private LinearLayout fpb_datestart_btn;

	/**
	 * Each side's score is shown as two digits. Every writer splits a value below 10 into 0 and
	 * the value itself, and any other value into value/10 and value%10.
	 */
	private TextView pb_left_score_first, pb_left_score_second,
			pb_right_score_first, pb_right_score_second;
	
	private LoadingDialog loadingDialog;
	

	private LinearLayout fpb_rank_lin, fpb_score_btn,
			fpb_groupchat_lin, fpb_shake_lin, fpb_scan_lin,
			login_msg_lin;
	/**
	 * Shows the table number. With a running bill, aHandler and bHandler also add the elapsed time
	 * and the fee.
	 */
	private TextView table_no;

	private RelativeLayout around, fpb_title_rela;

	/**
	 * Red mark on the shake entry, shown for shake status 1 or 2.
	 */
	private ImageView shake_red_flag;
	private LinearLayout fpb_video_download;
	private MyAlertDialog logOutDialog;

	/**
	 * Looks every view up in the whole activity tree, not only in this fragment's layout. It also
	 * sets the start state: the logout button is invisible and the table panel is gone until a
	 * table login or a bill shows them.
	 */
	private void initUI() {
		
		fpb_title_rela = (RelativeLayout) getActivity().findViewById(
			R.id.fpb_title_rela);
		around = (RelativeLayout) getActivity().findViewById(R.id.around);
		fpb_datestart_btn = (LinearLayout) getActivity().findViewById(
				R.id.fpb_datestart_btn);
		fpb_connect_room_btn = (Button) getActivity().findViewById(
			R.id.fpb_connect_room_btn);
		fpb_score_btn = (LinearLayout) getActivity().findViewById(
			R.id.fpb_score_btn);
		fpb_connect_room_text = (MarqueeText) getActivity().findViewById(
			R.id.fpb_connect_room_text);
		fpb_connect_room_text.setText(getString(R.string.bottom_btn_play_ball));
		
		pb_left_score_first = (TextView) getActivity().findViewById(
			R.id.pb_left_score_first);
		pb_left_score_second = (TextView) getActivity().findViewById(
			R.id.pb_left_score_second);
		
		pb_right_score_first = (TextView) getActivity().findViewById(
			R.id.pb_right_score_first);
		pb_right_score_second = (TextView) getActivity().findViewById(
			R.id.pb_right_score_second);
		fpb_rank_lin = (LinearLayout) getActivity().findViewById(
			R.id.fpb_rank_lin);
		fpb_groupchat_lin = (LinearLayout) getActivity().findViewById(
			R.id.fpb_groupchat_lin);
		fpb_shake_lin = (LinearLayout) getActivity().findViewById(
			R.id.fpb_shake_lin);
		fpb_scan_lin = (LinearLayout) getActivity().findViewById(
			R.id.fpb_scan_lin);
		
		fpb_logout_table_btn = (Button) getActivity().findViewById(
			R.id.fpb_logout_table_btn);
		
		fpb_logout_table_btn.setVisibility(View.INVISIBLE);
		login_msg_lin = (LinearLayout) getActivity().findViewById(R.id.login_msg_lin);
		login_msg_lin.setVisibility(View.GONE);
		table_no = ((TextView) getActivity().findViewById(
			R.id.table_no));
		shake_red_flag = (ImageView) getActivity().findViewById(R.id.shake_red_flag);
		
		fpb_video_download = (LinearLayout) getActivity().findViewById(R.id.fpb_video_download);
		
		fpb_datestart_text = (TextView) getActivity().findViewById(R.id.fpb_datestart_text);
		
		// Writes a record through LogUtil.writeData. RoomInfoBroad later reads LogUtil.getData
		// back and uses it only when it splits by comma into exactly two parts.
		LogUtil.getLogUtil().writeData("xcode", "");
	}

	/**
	 * Starts location updates and tries the table-server connection without the Wi-Fi prompt. For
	 * a logged-in user it also asks for the appointment state.
	 */
	private void initData() {
		LocationProvider.startLocation();
		LocationProvider.doFirstLocation();
		
		// Flag 0 keeps startup silent when Wi-Fi is off. Only the connect button passes 1, which
		// shows the prompt.
		connectWifiAndRoom(0);
		
		// An empty realUserName means no user is logged in; the same test gates logged-in features
		// throughout this fragment.
		if( !TextUtils.isEmpty(Mapplication.realUserName) ) {
			
			new GetPlayerAppointingThread(Mapplication.realUserName).start();
		}
	}

	/**
	 * Resets the four score digits to 0. ShotOffInfoBroad reuses it after leaving a table.
	 */
	private void initText() {
		
		pb_left_score_first.setText("0");
		pb_left_score_second.setText("0");
		pb_right_score_first.setText("0");
		pb_right_score_second.setText("0");
	}
	
	/**
	 * The oper extra of the last reconnect broadcast. When it is 1, RoomInfoBroad retries the
	 * table login with the stored loginTablePlyNo; otherwise it retries with the real account.
	 */
	private int iOperType;
	
	/**
	 * 【刷新折扣】
	 *
	 */
	class RefreshDiscountBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A missing extra leaves sDiscount null until a bill handler copies a non-empty
			// loginTableDiscount over it.
			String discount = intent.getStringExtra("discount");
			sDiscount = discount;
		}
	}

	/**
	 * Marks the room connected and requests room info. Unlike mHandler case 0 it arms no 2-second
	 * check, so an answer that never comes shows no loading dialog and no warning.
	 */
	class ConnectRoomBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			fpb_connect_room_btn.setText("已连球房");
			new GetRoomInfoThread().start();
		}
	}

	class PublishDateBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//发布约球人
			
			int flag = intent.getExtras().getInt("flag");
			
			// Only flag 0 changes the label; any other flag keeps the current text.
			if (flag == 0) {
				
				fpb_datestart_text.setText(R.string.dating);
			}
		}
	}
	class CancelDateBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//取消约球人
			
			int flag = intent.getExtras().getInt("hasDone");
			
			// Reads the hasDone extra. The value 0 switches the label back to the to-date text,
			// and any other value leaves it.
			if (flag == 0) {
			
				fpb_datestart_text.setText(R.string.to_date);
			}
		}
	}

	/**
	 * Updates the date label only for the current user: flag must be 0 and vipno must equal
	 * realUserName. isAppoint 1 shows the dating text, and any other value shows the to-date text.
	 */
	class AppointBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int flag = intent.getExtras().getInt("flag");
			String vipno = intent.getExtras().getString("vipno");
			
			
			if (flag == 0 && Mapplication.realUserName.equals(vipno)) {
				
				if (intent.getExtras().getInt("isAppoint") == 1) {
					
					fpb_datestart_text.setText(R.string.dating);
					
				} else {
					
					fpb_datestart_text.setText(R.string.to_date);
				}
			}
		}
	}
	
	/**
	 * Resets the date label to the to-date text whatever the extras hold.
	 */
	class PlayerLoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//退出删除约球人
			
			fpb_datestart_text.setText(R.string.to_date);
		}
	}
	
	/**
	 * Resetting fromType to 0 makes the next score-button press open ScoreActivity without the
	 * stored player list. ScoreClosedBroad does the same.
	 */
	class BillBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			fromType = 0;
		}
	}
	
	class ScoreClosedBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			fromType = 0;
		}
	}

	/**
	 * Hides the shake mark, which stays hidden until RoomYJStart or RoomYJInfoBroad shows it
	 * again.
	 */
	class RoomYJEnd extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (shake_red_flag != null) {
				shake_red_flag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Status 1 or 2 shows the mark for a logged-in user and hides it otherwise. Any other status
	 * leaves the mark as it is.
	 */
	class RoomYJStart extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int status = intent.getExtras().getInt("status");
			if (status == 1 || status == 2) {
				// the red mark on the shake entry is shown only to logged-in users
				if (!Mapplication.realUserName.equals("")) {
					if (shake_red_flag != null) {
						shake_red_flag.setVisibility(View.VISIBLE);
					}
				} else if (shake_red_flag != null) {
					shake_red_flag.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Player list from the last syctype 2 or 3 broadcast. BtnOnclick passes it to ScoreActivity
	 * when fromType is 2.
	 */
	List<Map<String, Object>> havePlyList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Main-thread handler. what 0 carries NetInfoBroad's connect result as a Boolean, and what 1
	 * carries a bill number. It is also given to AddBillThread and to every TalkMainThread, and
	 * the continue-dialog checks are posted on it.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// A false result does nothing here, because NetInfoBroad schedules the retry
					// itself.
					boolean isconnect = (Boolean) msg.obj;
					if (isconnect) {
						
						fpb_connect_room_btn.setText("已连球房");
						new GetRoomInfoThread().start();
						// Cleared before the request so the delayed check below reflects an answer
						// to this request.
						bInfoFlag = false;
						// no room info after 2s: show loading, report a bad network after another 8s
						wHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!bInfoFlag) {
									showLoadingDialog();
									rInfoTimer = new Timer();
									rInfoTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											aHandler.post(new Runnable() {
												@Override
												public void run() {
													// what 10 on the application handler carries a
													// message text. Here it sends the bad-network text
													// after 2 + 8 = 10 seconds without room info.
													Mapplication.mHandler
															.obtainMessage(
																	10,
																	Constants.BADNETWORK)
															.sendToTarget();
													dismissLoadingDialog();
													// The timer cancels itself after its single run, so
													// the field is null for RoomInfoBroad or the next
													// request.
													if (rInfoTimer != null) {
														rInfoTimer.cancel();
														rInfoTimer = null;
													}
												}
											});
										}
									}, 8000);
								}
							}
						}, 2000);
						
					}
					break;
				
				case 1:
					// Stores the bill number from msg.obj and broadcasts startbill. This
					// fragment's StartBillBroad receives it, shows the table panel and fetches the
					// bill.
					Mapplication.billNo = msg.obj.toString();
					Intent intent1 = new Intent();
					intent1.setAction("com.example.myxingmeng.startbill");
					getActivity().sendBroadcast(intent1);
					break;
			}
		}
	};
	
	/**
	 * joinRoomTimer is the 10-second timeout for the joined-rooms query. lTableTimer repeats
	 * table-login attempts until LoginTableBroad cancels it.
	 */
	private Timer joinRoomTimer, lTableTimer;
	
	/**
	 * Tags who started the pending table login: -1 for AllPlayerInfoBroad, 1 for RoomInfoBroad's
	 * retry timers, and 2 after an own-account success. LoginTableBroad picks its branch by this
	 * value for flags other than 1, 2 and 5.
	 */
	private int loginTimes = 0;

	/**
	 * Table number of the pending login, taken from the player-info broadcast or from the stored
	 * table,room record.
	 */
	private String tableNo = "";

	/**
	 * Main-thread handler. what 0 carries GetGameCountThread's map with count, gameNo and both
	 * scores. The room-info and logout timeout checks are also posted on it.
	 */
	private Handler wHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				Map<String, Object> maptemp = (Map<String, Object>) msg.obj;
				// A missing count counts as 0. Example: count "0" keeps insertSign true, so a row
				// is added; count "2" sets it false, so the existing game row is updated.
				int count = 0;
				if (maptemp.get("count") != null) {
					count = Integer.parseInt(maptemp.get("count").toString());
				}
				// an existing record is updated instead of inserted
				boolean insertSign = true;
				if (count > 0) {
					insertSign = false;
				}
				// The record combines the map's game number and scores with the static table state
				// as it is when this message is handled.
				WarDataBean beantemp = new WarDataBean();
				beantemp.setBillNo(Mapplication.billNo);
				String gameNo = "";
				if (maptemp.get("gameNo") != null) {
					gameNo = maptemp.get("gameNo").toString();
				}
				beantemp.setGameNo(gameNo);
				beantemp.setGameType(String.valueOf(Mapplication.loginGameType));
				beantemp.setLeftNo(Mapplication.loginTable_left_userId);
				beantemp.setLeftName(Mapplication.loginTable_left_userName);
				if (maptemp.get("aScoretemp") != null) {
					beantemp.setLeftPoint(maptemp.get("aScoretemp").toString());
				} else {
					beantemp.setLeftPoint("0");
				}
				beantemp.setRightNo(Mapplication.loginTable_right_userId);
				beantemp.setRightName(Mapplication.loginTable_right_userName);
				if (maptemp.get("bScoretemp") != null) {
					beantemp.setRightPoint(maptemp.get("bScoretemp").toString());
				} else {
					beantemp.setRightPoint("0");
				}
				// Start and end are both stamped with the time the message is handled.
				beantemp.setStart(new SimpleDateFormat("HH:mm:ss").format(new Date()));
				beantemp.setEnd(new SimpleDateFormat("HH:mm:ss").format(new Date()));
				new UpdateWarDataListThread(beantemp, insertSign).start();
			}
		}
	};

	/**
	 * Format yyyy-MM-dd HH:mm for Mapplication.operTime, written on score, restart, frame-count
	 * and new-game operations.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Main-thread handler; what 0 carries a BillBean from GetBillInfoThread. Timer tasks also post
	 * Runnables on it, because dialogs may only be touched from the main thread.
	 */
	Handler aHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				BillBean bean = (BillBean) msg.obj;
				// Bills without a start time are ignored, so they also never start the clock
				// thread.
				if (bean != null && bean.getStart() != null && !"".equals(bean.getStart())) {
					start = bean.getStart();
					String end = new SimpleDateFormat("HH:mm").format(new Date());
					// Elapsed time from the bill start to now in HH:mm, with each 分 in diffTime's
					// text widened to 分钟.
					String sTimes = PlayBallUtil.diffTime(start, end).replace("分", "分钟");
					// The table's own fee rate from the login wins. The bill's rate is used only
					// when loginTableFeeRate is empty.
					if ("".equals(Mapplication.loginTableFeeRate)) {
						rate = bean.getT_tf();
					} else {
						rate = Mapplication.loginTableFeeRate;
					}
					if (Mapplication.loginTableDiscount != null && !"".equals(Mapplication.loginTableDiscount)) {
						sDiscount = Mapplication.loginTableDiscount;
					}
					date = bean.getDate();
					// The label joins the table number, the elapsed time and calcMoney's fee
					// followed by 元, separated by two spaces.
					table_no.setText(Mapplication.loginTable_no + "  " + sTimes + "  " + PlayBallUtil.calcMoney(start,
							new SimpleDateFormat("HH:mm").format(new Date()), rate, sDiscount) + "元");
					// only one clock thread updates the running bill
					if (!Mapplication.currentThreadRun) {
						uptThread = new UpdateCurrentTimeThread(bHandler);
						uptThread.start();
					}
					// Set after the check, so only the first bill starts a clock. A stop receiver
					// must clear the flag before another clock can start.
					Mapplication.currentThreadRun = true;
				}
			}
		}
	};

	/**
	 * Main-thread handler for each clock tick; what 0 carries the current time as text. It reloads
	 * the bill, recomputes the elapsed time and fee, shows them, and saves the bill again so the
	 * stored bill follows the clock.
	 */
	Handler bHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// billNo is parsed as an int here; a non-numeric or missing billNo throws
				// NumberFormatException. A null bill skips the tick.
				BillBean bill = PlayBallUtil.getBillInfo(Integer.parseInt(Mapplication.billNo));
				if (bill != null) {
					String currentTime = msg.obj.toString();
					String sTimes = PlayBallUtil.diffTime(bill.getStart(), currentTime).replace("分", "分钟");
					String ratetemp = bill.getT_tf();
					// A non-empty rate and discount from the table login override the bill's
					// values on every tick.
					if (Mapplication.loginTableFeeRate != null && !"".equals(Mapplication.loginTableFeeRate)) {
						ratetemp = Mapplication.loginTableFeeRate;
					}
					if (Mapplication.loginTableDiscount != null && !"".equals(Mapplication.loginTableDiscount)) {
						sDiscount = Mapplication.loginTableDiscount;
					}
					double playballmoney = PlayBallUtil.calcMoney(bill.getStart(), currentTime, ratetemp,
							sDiscount);
					table_no.setText(Mapplication.loginTable_no + "  " + sTimes + "  " + playballmoney + "元");
					// End time, duration and fee are written back so the saved bill matches what
					// the label shows.
					bill.setEnd(currentTime);
					bill.setTimes(PlayBallUtil.diffTime(bill.getStart(), currentTime));
					bill.setTf(String.valueOf(playballmoney));
					new UpdateBillThread(bill).start();
				}
			}
		}
	};
	
	/**
	 * Cancels the repeating room login first, so any answer, success or not, ends the attempts.
	 */
	class LoginRoomBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (lRoomTimer != null) {
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			
			// A missing flag defaults to 1, which counts as failure and changes nothing else.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {// 登陆球房成功
				
				Mapplication.bLoginRoom = true;
				
				// After a successful room login, the room's shake event state is queried.
				// Anonymous users are not marked online.
				new QueryRoomYjThread().start();
				
				if (!Mapplication.realUserName.equals("")) {
					new SetRoomOnLineThread(Mapplication.connectRoomId, 0)
							.start();
				}
			}
		}
	}

	private MyAlertDialog joinDialog;
	
	/**
	 * Creates the dialog once and reuses it, so overlapping timeouts share one loading dialog.
	 * keyCode 4 is KeyEvent.KEYCODE_BACK, which dismisses it.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "");
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == 4) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		loadingDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden, so every timeout path
	 * and receiver may call it.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	class ReConnectTimeOut extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
	
	/**
	 * Logs into the room with the account name and the stored password decoded by CommonFun.JM,
	 * then marks a logged-in user online. It uses realUserName as it is when the broadcast
	 * arrives.
	 */
	class RefreshAfterLogin extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(
				getActivity(), "xm_database");
			
			new LoginRoomThread(Mapplication.realUserName, CommonFun.JM(setMsgbean.getPassword())).start();
			if (!Mapplication.realUserName.equals("")) {
				new SetRoomOnLineThread(Mapplication.connectRoomId, 0)
						.start();
			}
		}
	}
	
	private TRSSNDNetInfoBroad trsnetInfoBroad;
	
	/**
	 * Wi-Fi state from the last connectWifiAndRoom call; null when the device reports no Wi-Fi
	 * network info.
	 */
	private NetworkInfo.State wifistate;


	/**
	 * Three listener classes split the clicks: TitleBtnOnclick handles the title bar, BtnOnclick
	 * handles score and logout, and LinOnclick handles rank, chat, shake and scan.
	 */
	private void setListener() {

		TitleBtnOnclick tonclick = new TitleBtnOnclick();
		fpb_datestart_btn.setOnClickListener(tonclick);
		fpb_connect_room_btn.setOnClickListener(tonclick);
		fpb_video_download.setOnClickListener(tonclick);
		BtnOnclick bclick = new BtnOnclick();
		fpb_score_btn.setOnClickListener(bclick);
		fpb_logout_table_btn.setOnClickListener(bclick);

		LinOnclick linclick = new LinOnclick();
		fpb_rank_lin.setOnClickListener(linclick);
		fpb_groupchat_lin.setOnClickListener(linclick);
		fpb_shake_lin.setOnClickListener(linclick);
		fpb_scan_lin.setOnClickListener(linclick);
	}


	// register the broadcast receivers
	private void setBroad() {
		// Each action gets one receiver registered on the activity without a handler, so onReceive
		// runs on the main thread. They stay registered until onDestroy, which keeps them working
		// while the fragment is hidden.
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.room_info");
		broad = new RoomInfoBroad();
		getActivity().registerReceiver(broad, filter);
		IntentFilter filter9 = new IntentFilter("com.example.myxingmeng.show_bill");
		billBroad = new BillBroad();
		getActivity().registerReceiver(billBroad, filter9);
		IntentFilter filter10 = new IntentFilter("com.example.myxingmeng.stop_current_time");
		stopbroad = new StopTimeBroad();
		getActivity().registerReceiver(stopbroad, filter10);

		IntentFilter filter10_1 = new IntentFilter("com.example.myxingmeng.stop_play_time");
		stopPlayTimeBroad = new StopPlayTimeBroad();
		getActivity().registerReceiver(stopPlayTimeBroad, filter10_1);

		IntentFilter filter13 = new IntentFilter("com.example.myxingmeng.refreshdiscount");
		discountBroad = new RefreshDiscountBroad();
		getActivity().registerReceiver(discountBroad, filter13);

		IntentFilter filter14 = new IntentFilter("com.example.myxingmeng.startbill");
		startBillBroad = new StartBillBroad();
		getActivity().registerReceiver(startBillBroad, filter14);
		// created but not registered
		new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		loginOutBroad = new LoginOutBroad();
		IntentFilter filter17 = new IntentFilter("com.example.myxingmeng.refreshafterroomservdown");
		serverDownBroad = new RoomServerDownBroad();
		getActivity().registerReceiver(serverDownBroad, filter17);
		IntentFilter filter18 = new IntentFilter("com.example.myxingmeng.connectroom");
		connectRoomBroad = new ConnectRoomBroad();
		getActivity().registerReceiver(connectRoomBroad, filter18);

		IntentFilter filter20 = new IntentFilter("com.example.myxingmeng.shotoff_player");
		shotOffBroad = new ShotOffResultBroad();
		getActivity().registerReceiver(shotOffBroad, filter20);

		IntentFilter filter21 = new IntentFilter("com.example.myxingmeng.anonymousshotoff_info");
		anonyShotOffInfo = new AnonymousShotOffInfoBroad();
		getActivity().registerReceiver(anonyShotOffInfo, filter21);

		IntentFilter filter19 = new IntentFilter("com.example.myxingmeng.shotoff_info");
		shotOffInfo = new ShotOffInfoBroad();
		getActivity().registerReceiver(shotOffInfo, filter19);

		IntentFilter filter50 = new IntentFilter("com.example.myxingmeng.refreshDate");
		publishDateBroad = new PublishDateBroad();
		getActivity().registerReceiver(publishDateBroad, filter50);
		IntentFilter filter51 = new IntentFilter("com.example.myxingmeng.playercancelappoint");
		cancelDateBroad = new CancelDateBroad();
		getActivity().registerReceiver(cancelDateBroad, filter51);
		IntentFilter filter52 = new IntentFilter("com.example.myxingmeng.playerisappointing");
		appointBroad = new AppointBroad();
		getActivity().registerReceiver(appointBroad, filter52);

		IntentFilter filter53 = new IntentFilter("com.example.myxingmeng.disk_result");
		diskResultBroad = new DiskResultBroad();
		getActivity().registerReceiver(diskResultBroad, filter53);

		IntentFilter filter54 = new IntentFilter("com.example.myxingmeng.restart_match");
		restartBroad = new RestartBroad();
		getActivity().registerReceiver(restartBroad, filter54);

		IntentFilter filter55 = new IntentFilter("com.example.myxingmeng.set_match_number");
		setMatchBroad = new SetMatchBroad();
		getActivity().registerReceiver(setMatchBroad, filter55);
		IntentFilter filter56 = new IntentFilter("com.example.myxingmeng.other_playerinfo");
		allPlayerInfoBroad = new AllPlayerInfoBroad();
		getActivity().registerReceiver(allPlayerInfoBroad, filter56);

		IntentFilter filter57 = new IntentFilter("com.example.myxingmeng.refreshafterrealloginout");
		playerLoginOutBroad = new PlayerLoginOutBroad();
		getActivity().registerReceiver(playerLoginOutBroad, filter57);

		IntentFilter filter58 = new IntentFilter("com.example.myxingmeng.resumeafterwin");
		resumeBroad = new RusumeBroad();
		getActivity().registerReceiver(resumeBroad, filter58);

		IntentFilter filter67 = new IntentFilter("com.example.myxingmeng.relogintable");
		reLoginBroad = new ReLoginBroad();
		getActivity().registerReceiver(reLoginBroad, filter67);

		IntentFilter filter68 = new IntentFilter("com.example.myxingmeng.reconnectts");
		reConnectTs = new ReConnectTsBroad();
		getActivity().registerReceiver(reConnectTs, filter68);

		IntentFilter filter69 = new IntentFilter("com.example.myxingmeng.relogintimeout");
		reConnectTimeOut = new ReConnectTimeOut();
		getActivity().registerReceiver(reConnectTimeOut, filter69);

		IntentFilter filter71 = new IntentFilter("com.example.myxingmeng.login_table");
		loginTableBroad = new LoginTableBroad();
		getActivity().registerReceiver(loginTableBroad, filter71);

		IntentFilter filter72 = new IntentFilter("com.example.myxingmeng.anonymouslogin_table");
		anonyReLogin = new AnonymousReLoginTableBroad();
		getActivity().registerReceiver(anonyReLogin, filter72);

		IntentFilter filter73 = new IntentFilter("com.example.myxingmeng.scoreclosed");
		scoreClosed = new ScoreClosedBroad();
		getActivity().registerReceiver(scoreClosed, filter73);

		IntentFilter filter74 = new IntentFilter("com.example.myxingmeng.loginroom");
		loginRoomBroad = new LoginRoomBroad();
		getActivity().registerReceiver(loginRoomBroad, filter74);

		IntentFilter filter75 = new IntentFilter("com.example.myxingmeng.queryroomyjinfo");
		roomYJInfoBroad = new RoomYJInfoBroad();
		getActivity().registerReceiver(roomYJInfoBroad, filter75);

		IntentFilter filter76 = new IntentFilter("com.example.myxingmeng.refreshafterlogin");
		refreshAfterLogin = new RefreshAfterLogin();
		getActivity().registerReceiver(refreshAfterLogin, filter76);

		IntentFilter filter77 = new IntentFilter("com.example.myxingmeng.getjoinedrooms");
		joinedRoomsBroad = new GetJoinedRoomsBroad();
		getActivity().registerReceiver(joinedRoomsBroad, filter77);

		IntentFilter filter78 = new IntentFilter("com.example.myxingmeng.date_select_room");
		selectRoomBroad = new SelectRoomBroad();
		getActivity().registerReceiver(selectRoomBroad, filter78);

		IntentFilter filter79 = new IntentFilter("com.example.myxingmeng.serveryjinfo");
		roomYJStart = new RoomYJStart();
		getActivity().registerReceiver(roomYJStart, filter79);

		IntentFilter filter80 = new IntentFilter("com.example.myxingmeng.yjover");
		roomYJEnd = new RoomYJEnd();
		getActivity().registerReceiver(roomYJEnd, filter80);
		
		IntentFilter filter81 = new IntentFilter("com.example.net.trssocket.info");
		netInfoBroad = new NetInfoBroad();
		getActivity().registerReceiver(netInfoBroad, filter81);
		
		IntentFilter filter82 = new IntentFilter("com.example.net.trssndsocket.info");
		trsnetInfoBroad = new TRSSNDNetInfoBroad();
		getActivity().registerReceiver(trsnetInfoBroad, filter82);

	}


	/**
	 * Starts AddBillThread with mHandler. mHandler's what 1 case is where a bill number is stored
	 * and startbill is broadcast.
	 */
	private void saveBill(BillBean beantemp) {
		new AddBillThread(mHandler, beantemp).start();
	}


	/**
	 * Maps a player id to that side's name. An id that matches neither side gives an empty string,
	 * which then shows as a blank name in live messages.
	 */
	private String getLiveOperName(String operId) {
		String sRel = "";
		if (Mapplication.loginTable_left_userId.equals(operId)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId.equals(operId)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}


	/**
	 * Returns the opponent of the logged-in user. If the user sits at neither side, the result is
	 * empty.
	 */
	private String getOtherName() {
		String sRel = "";
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_right_userName;
		} else if (Mapplication.loginTable_right_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_left_userName;
		}
		return sRel;
	}


	/**
	 * Returns the logged-in user's own name, or an empty string when the user sits at neither
	 * side.
	 */
	private String getMyName() {
		String sRel = "";
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}


	// match type label
	private String getMatchCount() {
		// Integer division gives the number of frames needed to win. Type 5 gives (5+1)/2 = 3,
		// shown as 抢3; type 4 gives 5/2 = 2; type 0 is free play.
		return Mapplication.loginGameType == 0 ? "自由对战" :"抢" + (Mapplication.loginGameType + 1) / 2;
	}


	private String getMatchCount2() {
		// Same as getMatchCount but with the frame total in front; for example, type 5 gives 5抢3.
		return Mapplication.loginGameType == 0 ? "自由对战" : Mapplication.loginGameType + "抢" + (Mapplication.loginGameType+ 1) / 2;
	}


	// own score first
	private String getScore() {
		// When the user is not on the left, the right score comes first, even if the user sits at
		// neither side. Example: left 3, right 1 and the user on the right gives 1:3.
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			return Mapplication.loginTable_left_score + ":"
					+ Mapplication.loginTable_right_score;
		} else {
			return Mapplication.loginTable_right_score + ":"
					+ Mapplication.loginTable_left_score;
		}
	}


	/**
	 * chooseList values hold a picture and a nickname joined by '?'. "a.png?Tom" gives "a.png". A
	 * value without '?' makes indexOf return -1, and substring(0, -1) then throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getHeadPic(String sInfo) {
		int index = sInfo.indexOf("?");
		return sInfo.substring(0, index);
	}


	/**
	 * Returns the text after the first '?': "a.png?Tom" gives "Tom". Without '?' the index is -1,
	 * so the whole value is returned.
	 */
	private String getNickName(String sInfo) {
		int index = sInfo.indexOf("?");
		return sInfo.substring(index + 1);
	}


	/**
	 * A tie goes to the right player: scores "3" and "3" return the right name. Both scores must
	 * parse as ints.
	 */
	private String getWinner() {
		if (Integer.parseInt(Mapplication.loginTable_left_score) > Integer
				.parseInt(Mapplication.loginTable_right_score)) {
			return Mapplication.loginTable_left_userName;
		} else {
			return Mapplication.loginTable_right_userName;
		}
	}


	/**
	 * GetGameCountThread answers on wHandler, whose what 0 case inserts or updates the war-data
	 * row.
	 */
	private void saveWarData(String gameNo, int aScoretemp, int bScoretemp) {
		new GetGameCountThread(wHandler, gameNo, aScoretemp, bScoretemp).start();
	}


	/**
	 * Same lookup as getLiveOperName; used to build the operContent texts.
	 */
	private String getOperName(String operId) {
		String sRel = "";
		if (Mapplication.loginTable_left_userId.equals(operId)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId.equals(operId)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	
	
	/**
	 * With Wi-Fi connected, opens the master table-server socket to a fixed address and port;
	 * NetInfoBroad handles the connect result and retries on timeout. Without Wi-Fi, flag 1 from
	 * the connect button offers to open the Wi-Fi settings, and flag 0 stays silent.
	 */
	private void connectWifiAndRoom(int aFlag){
		ConnectivityManager connectivity = (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifistate = wifiInfo != null ? wifiInfo.getState() : null;
		if(wifistate==NetworkInfo.State.CONNECTED){
			System.out.println("打球页连接trs");
			ConnPool.getInstance().TrsSktConnMaster.openDirect("192.168.1.10", 9181);
		}else{
			if(aFlag==1){
				// A new dialog is built on each press. 是 opens the system Wi-Fi settings; 否, a
				// touch outside or the back key only close it.
				wifiDialog = new MyAlertDialog(getActivity(),R.style.mycustomDialog,null,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						wifiDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
					}
				}, "是",
				"否",
				"手机尚未连接wifi，是否连接");
				wifiDialog.setCanceledOnTouchOutside(true);
				wifiDialog.setCancelable(true);
				wifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							}
							return false;
						}
				});
				wifiDialog.show();
			}
		}
	}

	
	/**
	 * Unregisters each receiver that setBroad registered and nulls its field. Unregistering a
	 * receiver that is not registered throws IllegalArgumentException, and the null checks skip
	 * fields already cleared. This runs before super.onDestroy while getActivity() still returns
	 * the host. It also releases the sound players and cancels the join-room, logout, room-login
	 * and table-login timers.
	 */
	@Override
	public void onDestroy() {
		if (broad != null) {
			getActivity().unregisterReceiver(broad);
			broad = null;
		}
		
		if (billBroad != null) {
			getActivity().unregisterReceiver(billBroad);
			billBroad = null;
		}
		
		if (stopPlayTimeBroad != null) {
			getActivity().unregisterReceiver(stopPlayTimeBroad);
			stopPlayTimeBroad = null;
		}
		
		if (startBillBroad != null) {
			getActivity().unregisterReceiver(startBillBroad);
			startBillBroad = null;
		}
		
		if (serverDownBroad != null) {
			getActivity().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		
		if (shotOffBroad != null) {
			getActivity().unregisterReceiver(shotOffBroad);
			shotOffBroad = null;
		}

		if (anonyShotOffInfo != null) {
			getActivity().unregisterReceiver(anonyShotOffInfo);
			anonyShotOffInfo = null;
		}

		if (shotOffInfo != null) {
			getActivity().unregisterReceiver(shotOffInfo);
			shotOffInfo = null;
		}
		if (publishDateBroad != null) {
			getActivity().unregisterReceiver(publishDateBroad);
			publishDateBroad = null;
		}
		if (cancelDateBroad != null) {
			getActivity().unregisterReceiver(cancelDateBroad);
			cancelDateBroad = null;
		}
		if (appointBroad != null) {
			getActivity().unregisterReceiver(appointBroad);
			appointBroad = null;
		}
		if (diskResultBroad != null) {
			getActivity().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
		if (restartBroad != null) {
			getActivity().unregisterReceiver(restartBroad);
			restartBroad = null;
		}
		if (setMatchBroad != null) {
			getActivity().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
		if (allPlayerInfoBroad != null) {
			getActivity().unregisterReceiver(allPlayerInfoBroad);
			allPlayerInfoBroad = null;
		}
		if (playerLoginOutBroad != null) {
			getActivity().unregisterReceiver(playerLoginOutBroad);
			playerLoginOutBroad = null;
		}
		if (resumeBroad != null) {
			getActivity().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (reLoginBroad != null) {
			getActivity().unregisterReceiver(reLoginBroad);
			reLoginBroad = null;
		}
		if (reConnectTs != null) {
			getActivity().unregisterReceiver(reConnectTs);
			reConnectTs = null;
		}
		if (reConnectTimeOut != null) {
			getActivity().unregisterReceiver(reConnectTimeOut);
			reConnectTimeOut = null;
		}
		if (loginTableBroad != null) {
			getActivity().unregisterReceiver(loginTableBroad);
			loginTableBroad = null;
		}
		if (anonyReLogin != null) {
			getActivity().unregisterReceiver(anonyReLogin);
			anonyReLogin = null;
		}
		if (scoreClosed != null) {
			getActivity().unregisterReceiver(scoreClosed);
			scoreClosed = null;
		}
		if (loginRoomBroad != null) {
			getActivity().unregisterReceiver(loginRoomBroad);
			loginRoomBroad = null;
		}
		if (refreshAfterLogin != null) {
			getActivity().unregisterReceiver(refreshAfterLogin);
			refreshAfterLogin = null;
		}
		if (joinedRoomsBroad != null) {
			getActivity().unregisterReceiver(joinedRoomsBroad);
			joinedRoomsBroad = null;
		}
		if (selectRoomBroad != null) {
			getActivity().unregisterReceiver(selectRoomBroad);
			selectRoomBroad = null;
		}
		if (stopbroad != null) {
			getActivity().unregisterReceiver(stopbroad);
			stopbroad = null;
		}
		if (discountBroad != null) {
			getActivity().unregisterReceiver(discountBroad);
			discountBroad = null;
		}
		if (connectRoomBroad != null) {
			getActivity().unregisterReceiver(connectRoomBroad);
			connectRoomBroad = null;
		}
		if (roomYJInfoBroad != null) {
			getActivity().unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}

		if (player != null) {
			player.release();
		}
		
		if (losePlayer != null) {
			losePlayer.release();
		}

		if (winPlayer != null) {
			winPlayer.release();
		}
		
		if (roomYJStart != null) {
			getActivity().unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		
		if (roomYJEnd != null) {
			getActivity().unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		
		if (netInfoBroad != null) {
			getActivity().unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
		
		if (trsnetInfoBroad != null) {
			getActivity().unregisterReceiver(trsnetInfoBroad);
			trsnetInfoBroad = null;
		}
		
		if (joinRoomTimer != null) {
			joinRoomTimer.cancel();
			joinRoomTimer = null;
		}
		
		// logOutTimer is static in Mapplication and ShotOffInfoBroad also cancels it, so it is
		// checked and cleared in the same way here.
		if (Mapplication.logOutTimer != null) {
			Mapplication.logOutTimer.cancel();
			Mapplication.logOutTimer = null;
		}
		
		if (lRoomTimer != null) {
			lRoomTimer.cancel();
			lRoomTimer = null;
		}
		
		if (lTableTimer != null) {
			lTableTimer.cancel();
			lTableTimer = null;
		}

		super.onDestroy();
	}

	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayBallPagerFragment");
	}


	/**
	 * One-button notice titled 乐碰提示; its OK button dismisses it.
	 */
	private void ShowDialog(Context context, String smg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, null, "确定", null, smg);

		dialog.show();
	}

    
    //收到球员信息广播时的动作
    class AllPlayerInfoBroad extends BroadcastReceiver {
        
        /**
         * Handles the table's player list by syctype. 0 picks an account and starts a table login,
         * 1 reloads the table state from the list, and 2 or 3 handle players leaving or changing
         * and may end live relays. With flag 1 the list extra is not read, so syctype 0 works from
         * an empty list and syctypes 1 to 3 do nothing.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int flag = arg1.getIntExtra("flag", 1);//flag为1时不读取allPlyList
            int syctype = arg1.getExtras().getInt("syctype");
            System.out.println("执行到了allplayerinfo.....syctype" + syctype);
            if (syctype == 0) {
                if (!Mapplication.isLoginTableActivity) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    if (flag == 1) {
                        tableNo = arg1.getStringExtra("tableno");
                    } else {
                        list = (List<Map<String, Object>>) arg1.getSerializableExtra("allPlyList");
                        tableNo = arg1.getStringExtra("tableno");
                    }
                    // Anonymous user: the prefix of the generated number depends on who already
                    // sits at the table. No players gives 100001, and one player whose id prefix
                    // before '_' is 100000 also gives 100001. One other player, or two players,
                    // give 100000. Three or more players start no login.
                    if (Mapplication.realUserName.equals("")) {
                        if (list.size() == 0) {
                            loginTimes = -1;
                            // The number is the prefix, '_', the time as HHmmss and
                            // CommonFun.getRondomNums(); at 14:05:09 it starts 100001_140509.
                            // loginTimes -1 makes LoginTableBroad open ScoreActivity directly when
                            // the answer comes.
                            Mapplication.loginTablePlyNo = "100001" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                            //距上次记录的时间过久则不登录球桌
                            String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                            if (sLastLostNetTime != null) {
                                long time = 0;
                                try {
                                    time = Long.parseLong(sLastLostNetTime);
                                } catch (Exception exception) {
                                }
                                // 9,000,000 ms is 2.5 hours. If the last recorded network loss is
                                // older than that, no login starts. A missing record, or one that
                                // does not parse (time 0), does not block. Example: a loss 3 hours
                                // ago returns here.
                                if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                    return;
                                }
                            }
                            System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                            // Generated numbers log in with a fixed password literal;
                            // RoomInfoBroad uses the same literal when it retries such numbers.
                            new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                        } else if (list.size() == 1) {
                            String sVipNo = list.get(0).get("plyId").toString().split("_")[0];
                            if ("100000".equals(sVipNo)) {
                                loginTimes = -1;
                                Mapplication.loginTablePlyNo = "100001" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                                String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                if (sLastLostNetTime != null) {
                                    long time = 0;
                                    try {
                                        time = Long.parseLong(sLastLostNetTime);
                                    } catch (Exception exception) {
                                    }
                                    if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                        return;
                                    }
                                }
                                System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                                new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                            } else {
                                loginTimes = -1;
                                Mapplication.loginTablePlyNo = "100000" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                                String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                if (sLastLostNetTime != null) {
                                    long time = 0;
                                    try {
                                        time = Long.parseLong(sLastLostNetTime);
                                    } catch (Exception exception) {
                                    }
                                    if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                        return;
                                    }
                                }
                                System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                                new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                            }
                        } else if (list.size() == 2) {
                            loginTimes = -1;
                            Mapplication.loginTablePlyNo = "100000" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                            String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                            if (sLastLostNetTime != null) {
                                long time = 0;
                                try {
                                    time = Long.parseLong(sLastLostNetTime);
                                } catch (Exception exception) {
                                }
                                if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                    return;
                                }
                            }
                            System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                            new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                        }
                    } else {
                        // Logged-in user: the table login is retried with the real account every
                        // 500 ms from now on, until LoginTableBroad cancels lTableTimer. Any
                        // previous timer is cancelled first, so only one loop runs.
                        loginTimes = -1;
                        Mapplication.loginTablePlyNo = Mapplication.realUserName;
                        if (lTableTimer != null) {
                            lTableTimer.cancel();
                        }
                        lTableTimer = new Timer();
                        lTableTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // Login state is checked on each tick because the user may log out
                                // while the timer runs.
                                if (!TextUtils.isEmpty(Mapplication.realUserName)) {
                                    String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                    if (sLastLostNetTime != null) {
                                        long time = 0;
                                        try {
                                            time = Long.parseLong(sLastLostNetTime);
                                        } catch (Exception exception) {
                                        }
                                        // The same 2.5-hour cutoff applies, but this return skips
                                        // only the current tick, so the timer keeps firing.
                                        if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                            return;
                                        }
                                    }
                                    System.out.println("928 test login table 1371" + Mapplication.realUserName);
                                    new LoginTableThread(tableNo, Mapplication.realUserName, Mapplication.realpassword).start();
                                }
                            }

                        }, 0, 500);
                    }
                }
            } else if (syctype == 1) {
                // Full refresh: clears both sides and the game state, then fills each side from
                // the list. A side missing from the list stays at 未登录 with score 0.
                if (flag != 1) {
                    fromType = 0;
                    Mapplication.loginTable_left_userId = "";
                    Mapplication.loginTable_left_userName = "未登录";
                    Mapplication.loginTable_left_intergral = 0;
                    Mapplication.loginTable_left_img = "";
                    Mapplication.loginTable_left_score = "0";
                    Mapplication.loginTable_right_userId = "";
                    Mapplication.loginTable_right_userName = "未登录";
                    Mapplication.loginTable_right_intergral = 0;
                    Mapplication.loginTable_right_img = "";
                    Mapplication.loginTable_right_score = "0";
                    Mapplication.loginGameType = 0;
                    Mapplication.leftWin = "";
                    Mapplication.rightWin = "";
                    Mapplication.operTime = "";
                    Mapplication.operContent = "";

                    Mapplication.sGameNo = arg1.getStringExtra("gameno");
                    List<Map<String, Object>> tempPlyList = (List<Map<String, Object>>) arg1.getSerializableExtra("allPlyList");
                    for (int i = 0; i < tempPlyList.size(); i++) {
                        Map<String, Object> maptemp = tempPlyList.get(i);
                        String sUserName;
                        // An empty plyName shows as 匿名用户. A missing plyName throws
                        // NullPointerException.
                        if (maptemp.get("plyName").toString().equals("")) {
                            sUserName = "匿名用户";
                        } else {
                            sUserName = maptemp.get("plyName").toString();
                        }
                        // plyType "0" fills the left side and "1" fills the right; entries of any
                        // other type are skipped.
                        if ("0".equals(maptemp.get("plyType").toString())) {
                            Mapplication.loginTable_left_userId = maptemp.get("plyId")
                                    .toString();
                            Mapplication.loginTable_left_userName = sUserName;
                            // The integral key follows the table type: si for Snooker, ei for
                            // EightBalls and ni for NineBalls. Any other type leaves the integral
                            // at the reset value of 0.
                            if ("Snooker".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
                            } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
                            } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
                            }
                            Mapplication.loginTable_left_img = maptemp.get("plyImg").toString();
                            Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
                            String lefttxttemp = Mapplication.loginTable_left_score;
                            if (Mapplication.loginTable_left_score != null && !"".equals(Mapplication.loginTable_left_score)) {
                                int leftinttemp = Integer.parseInt(Mapplication.loginTable_left_score);
                                // Two-digit split: 7 shows 0 and 7, and 12 shows 1 and 2. 123
                                // would show 12 and 3, because the first view gets value/10.
                                if (leftinttemp < 10) {
                                    pb_left_score_first.setText("0");
                                    pb_left_score_second.setText(lefttxttemp);
                                } else {
                                    pb_left_score_first.setText((leftinttemp / 10) + "");
                                    pb_left_score_second.setText((leftinttemp % 10) + "");
                                }
                            }
                            // Every listed player sets the game type from its tfrms, so the last
                            // matching entry in the list decides it.
                            Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                        } else if ("1".equals(maptemp.get("plyType").toString())) {
                            Mapplication.loginTable_right_userId = maptemp.get("plyId")
                                    .toString();
                            Mapplication.loginTable_right_userName = sUserName;
                            if ("Snooker".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
                            } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
                            } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
                            }
                            Mapplication.loginTable_right_img = maptemp.get("plyImg").toString();
                            Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
                            String righttxttemp = Mapplication.loginTable_right_score;
                            if (Mapplication.loginTable_right_score != null && !"".equals(Mapplication.loginTable_right_score)) {
                                int rightinttemp = Integer.parseInt(Mapplication.loginTable_right_score);
                                if (rightinttemp < 10) {
                                    pb_right_score_first.setText("0");
                                    pb_right_score_second.setText(righttxttemp);
                                } else {
                                    pb_right_score_first.setText((rightinttemp / 10) + "");
                                    pb_right_score_second.setText((rightinttemp % 10) + "");
                                }
                            }
                            Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                        }
                    }
                }
            } else if ((syctype == 2 || syctype == 3) && flag != 1) {
                // The opponent's name is read before the reset below clears the table state, so
                // the quit message still names that player.
                String sTemp = getOtherName();
                String[] liveTars;
                int i;
                //给live用户发送离开聊天室消息
                if (syctype == 3 && !Mapplication.bScoreActivityOpen) {
                    // syctype 3 with the score screen closed: every live target gets LIVEQUITMSG,
                    // then chooseList is cleared so later events send no more live messages.
                    if (Mapplication.chooseList.size() != 0) {
                        int size = Mapplication.chooseList.size();
                        liveTars = new String[size];
                        Mapplication.chooseList.keySet().toArray(liveTars);
                        for (i = 0; i < size; i++) {
                            new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars[i],
                                            getNickName(Mapplication.chooseList.get(liveTars[i])),
                                            "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).
                                    start();
                        }
                        Mapplication.chooseList.clear();
                    }
                }
                // fromType 2 makes the score button pass this list to ScoreActivity. The digits
                // are cleared here and refilled by the loop below.
                fromType = 2;
                pb_left_score_first.setText("0");
                pb_left_score_second.setText("0");
                pb_right_score_first.setText("0");
                pb_right_score_second.setText("0");
                havePlyList = (List<Map<String, Object>>) arg1.getExtras().getSerializable("allPlyList");
                if (syctype == 2 && !Mapplication.bScoreActivityOpen) {
                    // syctype 2 with one player left: free play ends the live relay at once, while
                    // a multi-frame match ends it only before half the frames are played. Two or
                    // zero players end it in every case.
                    if (havePlyList.size() == 1) {
                        if (Mapplication.loginGameType == 0) {
                            if (Mapplication.chooseList.size() != 0) {
                                int size = Mapplication.chooseList.size();
                                liveTars = new String[size];
                                Mapplication.chooseList.keySet().toArray(liveTars);
                                for (i = 0; i < size; i++) {
                                    new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars[i],
                                                    getNickName(Mapplication.chooseList.get(liveTars[i])),
                                                    "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).
                                            start();
                                }
                                Mapplication.chooseList.clear();
                            }
                        } else {
                            //本地游戏是多局比赛并且没达到半场，则退出聊天室
                            if (Integer.parseInt(Mapplication.loginTable_left_score) + Integer.parseInt(Mapplication.loginTable_right_score) <
                                    (Mapplication.loginGameType + 1) / 2) {
                                // Example: type 5 needs (5+1)/2 = 3. Scores 1 and 1 total 2, which
                                // is less than 3, so targets get quit messages; scores 2 and 1
                                // total 3, so the relay continues.
                                if (Mapplication.chooseList.size() != 0) {
                                    int size = Mapplication.chooseList.size();
                                    String[] liveTars1 = new String[size];
                                    Mapplication.chooseList.keySet().toArray(liveTars1);
                                    for (int i1 = 0; i1 < size; i1++) {
                                        new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars1[i1],
                                                        getNickName(Mapplication.chooseList.get(liveTars1[i1])),
                                                        "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars1[i1])))).
                                                start();
                                    }
                                    Mapplication.chooseList.clear();
                                }
                            }
                        }
                    } else {
                        if (Mapplication.chooseList.size() != 0) {
                            int size = Mapplication.chooseList.size();
                            String[] liveTars1 = new String[size];
                            Mapplication.chooseList.keySet().toArray(liveTars1);
                            for (int i1 = 0; i1 < size; i1++) {
                                new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars1[i1],
                                                getNickName(Mapplication.chooseList.get(liveTars1[i1])),
                                                "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars1[i1])))).
                                        start();
                            }
                            Mapplication.chooseList.clear();
                        }
                    }
                }
                // The shared table state is reset only while the score screen is closed. The loop
                // below still overwrites it for each listed player in both cases.
                if (!Mapplication.bScoreActivityOpen) {
                    Mapplication.loginTable_left_userId = "";
                    Mapplication.loginTable_left_userName = "未登录";
                    Mapplication.loginTable_left_intergral = 0;
                    Mapplication.loginTable_left_img = "";
                    Mapplication.loginTable_left_score = "0";
                    Mapplication.loginTable_right_userId = "";
                    Mapplication.loginTable_right_userName = "未登录";
                    Mapplication.loginTable_right_intergral = 0;
                    Mapplication.loginTable_right_img = "";
                    Mapplication.loginTable_right_score = "0";
                    Mapplication.loginGameType = 0;
                    Mapplication.leftWin = "";
                    Mapplication.rightWin = "";
                    Mapplication.operTime = "";
                    Mapplication.operContent = "";

                    Mapplication.sGameNo = arg1.getStringExtra("gameno");
                }
                // Same per-player fill as for syctype 1.
                for (i = 0; i < havePlyList.size(); i++) {
                    Map<String, Object> maptemp = havePlyList.get(i);
                    String sUserName;
                    if (maptemp.get("plyName").toString().equals("")) {
                        sUserName = "匿名用户";
                    } else {
                        sUserName = maptemp.get("plyName").toString();
                    }
                    if ("0".equals(maptemp.get("plyType").toString())) {
                        Mapplication.loginTable_left_userId = maptemp.get("plyId")
                                .toString();
                        Mapplication.loginTable_left_userName = sUserName;
                        if ("Snooker".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
                        } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
                        } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
                        }
                        Mapplication.loginTable_left_img = maptemp.get("plyImg").toString();
                        Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
                        String lefttxttemp = Mapplication.loginTable_left_score;
                        if (Mapplication.loginTable_left_score != null && !"".equals(Mapplication.loginTable_left_score)) {
                            int leftinttemp = Integer.parseInt(Mapplication.loginTable_left_score);
                            if (leftinttemp < 10) {
                                pb_left_score_first.setText("0");
                                pb_left_score_second.setText(lefttxttemp);
                            } else {
                                pb_left_score_first.setText((leftinttemp / 10) + "");
                                pb_left_score_second.setText((leftinttemp % 10) + "");
                            }
                        }
                        Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                    } else if ("1".equals(maptemp.get("plyType").toString())) {
                        Mapplication.loginTable_right_userId = maptemp.get("plyId")
                                .toString();
                        Mapplication.loginTable_right_userName = sUserName;
                        if ("Snooker".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
                        } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
                        } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
                        }
                        Mapplication.loginTable_right_img = maptemp.get("plyImg").toString();
                        Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
                        String righttxttemp = Mapplication.loginTable_right_score;
                        if (Mapplication.loginTable_right_score != null && !"".equals(Mapplication.loginTable_right_score)) {
                            int rightinttemp = Integer.parseInt(Mapplication.loginTable_right_score);
                            if (rightinttemp < 10) {
                                pb_right_score_first.setText("0");
                                pb_right_score_second.setText(righttxttemp);
                            } else {
                                pb_right_score_first.setText((rightinttemp / 10) + "");
                                pb_right_score_second.setText((rightinttemp % 10) + "");
                            }
                        }
                        Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                    }
                }
            }
        }
    }


	class BtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fpb_score_btn) {  //比分
                // Works only while isPlayBallVisible is set. An empty connectRoomRealId, which
                // RoomServerDownBroad clears, shows the connect-room notice instead.
                if (Mapplication.isPlayBallVisible) {
                    if (Mapplication.connectRoomRealId.equals("")) {//连接wifi时是否是球房的
                        ShowDialog(getActivity(), "当前为未连接球房状态，请连接球房WIFI!");
                    } else if (fromType == 0) {
                        Intent intent = new Intent(getActivity(), ScoreActivity.class);
                        intent.putExtra("fromType", fromType);
                        getActivity().startActivity(intent);
                    } else if (fromType == 2) {
                        Intent intent = new Intent(getActivity(), ScoreActivity.class);
                        intent.putExtra("fromType", fromType);
                        intent.putExtra("havePlyList", (Serializable) havePlyList);
                        getActivity().startActivity(intent);
                    }
                }
            } else if (id == R.id.fpb_logout_table_btn) {
                // Confirmation dialog. Its OK button ends live relays, sends the shot-off request
                // for the table number and the anonymous number, and arms the usual 2 + 8 second
                // timeout.
                logOutDialog = new MyAlertDialog(getActivity(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each live target gets LIVEQUITMSG with the user's own name before
                        // chooseList is cleared.
                        if (Mapplication.chooseList.size() != 0) {
                            int size = Mapplication.chooseList.size();
                            String[] liveTars = new String[size];
                            Mapplication.chooseList.keySet().toArray(liveTars);
                            for (int i = 0; i < size; i++) {
                                new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, getMyName()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
                            }
                            Mapplication.chooseList.clear();
                        }
                        String shotoffstr = Mapplication.loginTablePlyNo;// 拼接要退出的用户号
                        shotoffstr += ",";
                        // The numbers are joined with a comma: "A" and "B" give "A,B", and an
                        // empty anonymous number gives "A,".
                        shotoffstr += Mapplication.loginTableAnonyPlyNo;

                        if (!TextUtils.isEmpty(shotoffstr)) {
                            new ShotOffThread(shotoffstr).start();//向球台发退出请求
                            Mapplication.logOutFlag = false;//退出状态控制
                            wHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // ShotOffInfoBroad sets logOutFlag true and cancels
                                    // logOutTimer. An answer within 2 seconds therefore shows no
                                    // dialog, and one within 10 seconds stops the warning.
                                    if (!Mapplication.logOutFlag) {
                                        showLoadingDialog();//等待球台退出
                                        Mapplication.logOutTimer = new Timer();
                                        Mapplication.logOutTimer.schedule(new TimerTask() {//启动定时器

                                            @Override
                                            public void run() {
                                                aHandler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
                                                        dismissLoadingDialog();
                                                        if (Mapplication.logOutTimer != null) {
                                                            Mapplication.logOutTimer.cancel();
                                                            Mapplication.logOutTimer = null;
                                                        }
                                                    }
                                                });
                                            }
                                        }, 8000);//8秒结束

                                    }
                                }
                            }, 2000);//2秒钟以后
                        }
                        logOutDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logOutDialog.dismiss();
                    }
                }, "确定", "取消", "确定要退出桌台吗?");
                logOutDialog.show();
            }
		}

	}



	/**
	 * Reconnect answer for a login that carried an anonymous account. It is ignored while the
	 * score or login-table screen is open. Flags 3, 4 and 5 count as success; other flags do
	 * nothing.
	 */
	class AnonymousReLoginTableBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(Mapplication.bScoreActivityOpen||Mapplication.isLoginTableActivity){
				return;
			}
			int flag = arg1.getExtras().getInt("loginTableFlag");

			if(flag==5||flag==3||flag==4){

				System.out.println("重连,带入帐号登录球桌成功");
				LogUtil.getLogUtil().writeLine("重连,带入帐号登录球桌成功");

				Intent intent = new Intent(getActivity(),ScoreActivity.class);

				String table_no = arg1.getExtras().getString("tableNo");// 桌台编号
				Mapplication.loginTable_no=table_no;

				String tableType = arg1.getExtras().getString("tableType");// 桌台类型
				String rate = arg1.getExtras().getString("rate");
				arg1.getExtras().getString("playerType");
				String plyID = arg1.getExtras().getString("plyID");

				// Flags 4 and 5 keep the returned plyID as the carried-in anonymous number and
				// persist it, so onCreateView restores it after a restart. Flag 3 clears it.
				if(flag==5||flag==4){
					Mapplication.loginTableAnonyPlyNo=plyID;//本次登录台子携带的帐号用户
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);

				}else{
					Mapplication.loginTableAnonyPlyNo="";
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);
				}

				String nikename = arg1.getExtras().getString("nickname");
				String picstr = arg1.getExtras().getString("picstr");
				String sIntergral = arg1.getExtras().getString("sIntergral");
				String eIntergral = arg1.getExtras().getString("eIntergral");
				String nIntergral = arg1.getExtras().getString("nIntergral");

				String tfrms = arg1.getExtras().getString("tfrms");
				// tfrms must be a numeric string. null or any other text throws
				// NumberFormatException before any screen opens.
				Mapplication.loginGameType=Integer.parseInt(tfrms);

				String wfrms = arg1.getExtras().getString("wfrms");
				List<Map<String, Object>> havePlyList = (List<Map<String, Object>>)arg1.getExtras().getSerializable("havePlyList");//当前比分

				intent.putExtra("fromType", 3);//重连
				intent.putExtra("tableNo", table_no);
				intent.putExtra("tableType", tableType);
				intent.putExtra("rate", rate);
				intent.putExtra("plyID", plyID);
				intent.putExtra("nickname", nikename);
				intent.putExtra("picstr", picstr);
				intent.putExtra("sIntergral", sIntergral);
				intent.putExtra("eIntergral", eIntergral);
				intent.putExtra("nIntergral", nIntergral);
				intent.putExtra("tfrms", tfrms);
				intent.putExtra("wfrms", wfrms);
				intent.putExtra("havePlyList", (Serializable)havePlyList);//比分

				// Scores come from each entry's wfrms, chosen by plyType. ScoreActivity opens with
				// fromType 3 only for one or two players. An empty or longer list opens nothing,
				// although the table number and game type are already stored.
				if(havePlyList.size()==2){
					Map<String,Object> map1 = havePlyList.get(0);
					Map<String,Object> map2 = havePlyList.get(1);

					// If the first entry is not plyType "0", it is taken as the right side and the
					// second entry as the left.
					if("0".equals(map1.get("plyType").toString())){
						Mapplication.loginTable_left_score = map1.get("wfrms").toString();
						Mapplication.loginTable_right_score = map2.get("wfrms").toString();
					}else{
						Mapplication.loginTable_left_score = map2.get("wfrms").toString();
						Mapplication.loginTable_right_score = map1.get("wfrms").toString();
					}
					startActivity(intent);
				}else if(havePlyList.size()==1){
					Map<String,Object> map1 = havePlyList.get(0);

					if("0".equals(map1.get("plyType").toString())){
						Mapplication.loginTable_left_score = map1.get("wfrms").toString();
					}else{
						Mapplication.loginTable_right_score = map1.get("wfrms").toString();
					}

					startActivity(intent);

				}
				System.out.println("打球 带入帐号重新登录 已调用 打开score activity");

			}

		}

	}


	// 比分数据变化广播
	class DiskResultBroad extends BroadcastReceiver
	{
		/**
		 * Score-change broadcast. Extras are flag (0 add, 2 undo), isOver (1 when the game ended),
		 * gameNo, both scores, integral increments, winnerType (0 left, 1 right) and operPlyId.
		 * With the score screen closed it saves war data and may announce ball service. It then
		 * either ends the game with the continue dialog or handles a single point.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			int flag = arg1.getExtras().getInt("flag");
			int isOver = arg1.getExtras().getInt("isOver");
			String gameNo = arg1.getExtras().getString("gameNo");
			int aScoretemp = arg1.getExtras().getInt("aScore");
			int bScoretemp = arg1.getExtras().getInt("bScore");
			int aAddIntergral = arg1.getExtras().getInt("aAddIntergral");
			int bAddIntergral = arg1.getExtras().getInt("bAddIntergral");
			
			// Kept in fields for RusumeBroad, which reads them once the continue dialog has been
			// answered.
			addAIntergral = aAddIntergral;
			addBIntergral = bAddIntergral;
			scoreATemp = aScoretemp;
			scoreBTemp = bScoretemp;
			
			int winnerType = arg1.getExtras().getInt("winnerType");// 哪边得分
			String operId = arg1.getExtras().getString("operPlyId");// 操作记分人员

			//积分活动开启时不处理
			if(!Mapplication.bScoreActivityOpen)
			{
				//保存比分数据
				saveWarData(gameNo,aScoretemp,bScoretemp);
				
				//处理乐碰助手摆球信息
				if(flag == 0)//左边加分以及右边加分
				{
					// The ballservice extra must be present when flag is 0, or equals throws
					// NullPointerException. Only "1" posts the rack-up message.
					String sBallService = arg1.getExtras().getString("ballservice");
					
					if(sBallService.equals("1"))//开启了乐碰助手
					{
						if(winnerType == 0)//左边加分
						{
							Mapplication.mHandler.obtainMessage(10,"恭喜"+getOperName(Mapplication.loginTable_left_userId)+"获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
						else if(winnerType == 1)//右边加分
						{
							Mapplication.mHandler.obtainMessage(10,"恭喜"+getOperName(Mapplication.loginTable_right_userId)+"获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
					}
				}
			}
			
			//判断游戏是否结束(isOver=1结束,otherwise未结束)
			if (isOver == 1)
			{
				// 判断左边为获胜者还是右边为获胜者
				if (winnerType == 0)
				{
					// Game over: the winning side gets the win label, the other side's label is
					// cleared, and operContent names who scored. Any winnerType other than 0
					// counts as the right side here.
					Mapplication.leftWin = getActivity().getResources().getString(
							R.string.wingame);
					Mapplication.rightWin = "";
					Mapplication.operContent = getOperName(operId)
							+ "进行了左边加分操作";
				} else
				{
					Mapplication.rightWin = getActivity().getResources().getString(
							R.string.wingame);
					Mapplication.leftWin = "";
					Mapplication.operContent = getOperName(operId)
							+ "进行了右边加分操作";
				}

				// left score
				if (aScoretemp < 10)
				{
					pb_left_score_first.setText("0");
					pb_left_score_second.setText(aScoretemp + "");
				} else
				{
					pb_left_score_first.setText(aScoretemp / 10 + "");
					pb_left_score_second.setText(aScoretemp % 10 + "");
				}

				// Right score
				if (bScoretemp < 10)
				{
					pb_right_score_first.setText("0");
					pb_right_score_second.setText(bScoretemp + "");
				} else
				{
					pb_right_score_first.setText(bScoretemp / 10 + "");
					pb_right_score_second.setText(bScoretemp % 10 + "");
				}

				Mapplication.operTime = sdf2.format(new Date());

				// 震动提示
				if(!Mapplication.bScoreActivityOpen)
				{
					if (winnerType == 0)
					{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					} else
					{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}
					// Vibrates for 500 ms when the score screen is closed.
					vibrator.vibrate(500);
				}

				// 最后比分
				if(!Mapplication.bScoreActivityOpen)
				{
					// Final scores are stored as strings for getScore, getWinner and the other
					// screens.
					Mapplication.loginTable_left_score = aScoretemp
							+ "";
					Mapplication.loginTable_right_score = bScoretemp
							+ "";
				}

				// 俱乐部直播信息
				if (Mapplication.bScoreActivityOpen == false)
				{
					// Live targets get LIVEADDSCOREMSG with the user's own name, the own-first
					// score, the opponent and the match label. chooseList is kept here, unlike on
					// the quit paths.
					if (Mapplication.chooseList.size() != 0)
					{
						int chooseSize = Mapplication.chooseList.size();
						String[] name = new String[chooseSize];
						Mapplication.chooseList.keySet().toArray(name);

						for (int i = 0; i < chooseSize; i++)
						{
							TalkMainThread b = new TalkMainThread(
									String.format(
											Constants.LIVEADDSCOREMSG,
													getMyName(),	
											getScore(), getOtherName(),
											getMatchCount2()), mHandler,
									name[i], getNickName(Mapplication.chooseList
											.get(name[i])), "1",false, "0",
									"", getHeadPic(Mapplication.chooseList
											.get(name[i])));
							new Thread(b).start();
						}
					}
				}
				
				if(!Mapplication.bScoreActivityOpen)
				{
					// The increments from this broadcast are added to the totals at game end.
					Mapplication.loginTable_left_intergral += addAIntergral;
					Mapplication.loginTable_right_intergral += addBIntergral;
					
					// 是否继续游戏
					joinDialog = new MyAlertDialog(getActivity(),R.style.mycustomDialog, "乐碰提示",
							new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									byte bResume = 0;
									new SetResumeAfterWinThread(bResume).start();
									bResumeFlag = false;
									// If RusumeBroad sets bResumeFlag within 2 seconds, no loading
									// dialog appears.
									mHandler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											if(!bResumeFlag)
											{
												showLoadingDialog();
												resumeTime = new Timer();
												resumeTime.schedule(new TimerTask()
												{
													@Override
													public void run()
													{
														aHandler.post(new Runnable() 
														{
															public void run()
															{
																Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																dismissLoadingDialog();
																if(resumeTime!=null)
																{
																	resumeTime.cancel();
																	resumeTime=null;
																}
															}
	                                                     });
													}
												}, 8000);
											}
										}
									},2000);
									
									joinDialog.dismiss();
								}
							}, new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									byte bResume = 1;
									new SetResumeAfterWinThread(bResume).start();
									bResumeFlag = false;
									mHandler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											if(!bResumeFlag)
											{
												showLoadingDialog();
												resumeTime = new Timer();
												resumeTime.schedule(new TimerTask()
												{
													@Override
													public void run()
													{
														aHandler.post(new Runnable() 
														{
															public void run()
															{
																Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																dismissLoadingDialog();
																if(resumeTime!=null)
																{
																	resumeTime.cancel();
																	resumeTime=null;
																}
															}
	                                                     });
													}
												}, 8000);
											}
										}
									},2000);
									
									joinDialog.dismiss();
								}
							}, "确定", "取消", "是否继续?");
					// The dialog is not cancelable and the back key is consumed, so it closes only
					// through a button or through RusumeBroad.
					joinDialog.setCancelable(false);
					joinDialog.setCanceledOnTouchOutside(false);
					
					// 屏蔽返回键
					joinDialog
							.setOnKeyListener(new android.content.DialogInterface.OnKeyListener()
							{
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event)
								{
									if (keyCode == KeyEvent.KEYCODE_BACK)
									{
										return true;
									}
									return false;
								}
							});
					joinDialog.show();
				}
			}
			else
			{
				// 更新UI界面

				// left score
				if (aScoretemp < 10)
				{
					pb_left_score_first.setText("0");
					pb_left_score_second.setText(aScoretemp + "");
				}
				else
				{
					pb_left_score_first.setText(aScoretemp / 10 + "");
					pb_left_score_second.setText(aScoretemp % 10 + "");
				}

				// Right score
				if (bScoretemp < 10)
				{
					pb_right_score_first.setText("0");
					pb_right_score_second.setText(bScoretemp + "");
				}
				else
				{
					pb_right_score_first.setText(bScoretemp / 10 + "");

					pb_right_score_second.setText(bScoretemp % 10 + "");
				}

				// With the score screen closed, the latest scores are kept in the shared strings.
				if(!Mapplication.bScoreActivityOpen)
				{
					// 最后比分
					System.out.println("xxxx disresult");	
					Mapplication.loginTable_left_score = aScoretemp
							+ "";
					Mapplication.loginTable_right_score = bScoretemp
							+ "";
				}

				// 会员计分的数据处理
				if(!Mapplication.bScoreActivityOpen)
				{
					// Free play (type 0): each add changes that side's integral by +1 and each
					// undo (flag 2) by -1. If either side's id starts with 100000 or 100001, only
					// the win labels change. Any flag other than 2 counts as an add.
					if (Mapplication.loginGameType == 0)
					{
						// Takes the prefix before '_': "100000_140509" gives 100000. An id without
						// '_' is used whole.
						String sLeftTemp = Mapplication.loginTable_left_userId
								.split("_")[0];
						String sRightTemp = Mapplication.loginTable_right_userId
						.split("_")[0];
				
						if (winnerType == 0)// 左边加分、撤销
						{
							if (flag == 2)// 撤销
							{
								Mapplication.leftWin = "";
								Mapplication.rightWin = "";
								if (sLeftTemp.equals("100000")
										|| sLeftTemp.equals("100001")||
										sRightTemp.equals("100000")|| 
										sRightTemp.equals("100001"))
								{
						
								}
								else
								{
									// Example: a left integral of 15 becomes 14 after an undo, and
									// operContent records the operator and the side.
									Mapplication.loginTable_left_intergral = Mapplication.loginTable_left_intergral - 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了撤销操作,"
											+ Mapplication.loginTable_left_userName
											+ "积分-1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											// Undo relays use LIVECANCELSCOREMSG with the
											// operator's name from getLiveOperName in front.
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
													mHandler, name[i],
			                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
											new Thread(b).start();
										}
									}
								}
							}
							else
							{
								Mapplication.leftWin = getActivity().getResources().getString(
										R.string.wingame);
								Mapplication.rightWin = "";
									
								if (sLeftTemp.equals("100000")
										|| sLeftTemp.equals("100001")||
										sRightTemp.equals("100000")|| 
										sRightTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_left_intergral = Mapplication.loginTable_left_intergral + 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了左边加分操作,"
											+ Mapplication.loginTable_left_userName
											+ "积分+1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
										    	 	mHandler, name[i],
										    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										    new Thread(b).start();
										}
									}
								}
							}
						}
						else if (winnerType == 1) // 右边加分、撤销
						{
							// Right-side counterpart of the branch above. In free play, a
							// winnerType other than 0 or 1 changes nothing.
							if (flag == 2)
							{// 撤销
								Mapplication.leftWin = "";
								Mapplication.rightWin = "";
								
								if (sRightTemp.equals("100000")
										|| sRightTemp.equals("100001")||
										sLeftTemp.equals("100000")|| 
										sLeftTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_right_intergral = Mapplication.loginTable_right_intergral -1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了撤销操作"
											+ Mapplication.loginTable_right_userName
											+ "积分-1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
													mHandler, name[i],
			                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
											new Thread(b).start();
										}
									}
								}
							}
							else
							{
								if (sRightTemp.equals("100000")
										|| sRightTemp.equals("100001")||
										sLeftTemp.equals("100000")|| 
										sLeftTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_right_intergral = Mapplication.loginTable_right_intergral + 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了右边加分操作,"
											+ Mapplication.loginTable_right_userName
											+ "积分+1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
										    	 	mHandler, name[i],
										    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										    new Thread(b).start();
										}
									}
								}
							}
						}
					}
					else
					{
						// Multi-frame match: no integral change per point and no win labels. Only
						// flags 0 and 2 write operContent text and send relays; any other flag
						// stores empty content. Here every winnerType other than 0 is handled as
						// the right side.
						Mapplication.leftWin = "";
						Mapplication.rightWin = "";
					
						if (winnerType == 0)
						{
							// 左边加分、撤销
							String sContent = "";
							if (flag == 2)
							{// 撤销
								sContent = getOperName(operId)
										+ "进行了撤销操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
												mHandler, name[i],
		                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										new Thread(b).start();
									}
								}
							}
							else if(flag == 0)
							{
								sContent = getOperName(operId)
										+ "进行了左边加分操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
									    	 	mHandler, name[i],
									    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));
									    new Thread(b).start();
									}
								}
							}
							// Written even when sContent stayed empty.
							Mapplication.operContent = sContent;
							
							Mapplication.operTime = sdf2.format(new Date());
						}
						else
						{
							// 右边加分、撤销
							String sContent = "";
							if (flag == 2)
							{// 撤销
								sContent = getOperName(operId)
										+ "进行了撤销操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
												mHandler, name[i],
		                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										new Thread(b).start();
									}
								}
							}
							else if(flag == 0)
							{
								sContent = getOperName(operId)
										+ "进行了右边加分操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
									    	 	mHandler, name[i],
									    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));
									    new Thread(b).start();
									}
								}
							}
							Mapplication.operContent = sContent;
							Mapplication.operTime = sdf2.format(new Date());
						}
					}
				}
			}
		}
	}

	

	/**
	 * Answer to the joined-rooms query from LinOnclick. It ends that query's timeout and loading
	 * dialog. Unless the room-info or rank screen is open, a roomsCount of 1 or more opens the
	 * group chat of Mapplication.joinRoomId. A count of 0, or a missing count read as -1, posts
	 * RoomUnregisterReceiver on EventBus and opens room selection with sign 1.
	 */
	class GetJoinedRoomsBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(null!=joinRoomTimer){
				joinRoomTimer.cancel();
				joinRoomTimer=null;
			}
			PlayBallPagerFragment.this.dismissLoadingDialog();
			if (!Mapplication.bRoomInfoOpen && !Mapplication.bRankOpen) {
				Bundle bundle = intent.getExtras();
				int iRooms = bundle.getInt("roomsCount", -1);
				if (iRooms >= 1) {
					final Intent intent1 = new Intent(getActivity(),
							GroupChatActivity2.class);
					intent1.putExtra("roomno", Mapplication.joinRoomId);
					intent1.putExtra("roomName", Mapplication.joinRoomName);
					getActivity().startActivity(intent1);
				} else {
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
	 * Bottom entries: rank opens directly; chat, scan and shake require a logged-in user, and chat
	 * and scan also use the connected room.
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
					// With a connected room, the chat for that room opens. Otherwise the user's
					// joined rooms are queried and GetJoinedRoomsBroad decides where to go.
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
						// 10-second timeout. The task runs on the timer thread, so it sends the
						// bad-network text through Mapplication.mHandler and posts the dialog
						// dismissal to aHandler on the main thread.
						joinRoomTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								LogUtil.getLogUtil().writeLine("playball frag joinRoom timer time out");
								Mapplication.mHandler.obtainMessage(
										10,
										Constants.BADNETWORK).sendToTarget();
								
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
					// Nothing opens while bShakeOpen is set.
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
	 * Resets the table data, stops the bill clock by clearing currentThreadRun, and returns the
	 * page to its disconnected look.
	 */
	class LoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Mapplication.initLoginTableData();// 重新初始化登录球台 使用的数据
			if (uptThread!=null) {
				Mapplication.currentThreadRun = false;// 停止计费线程的run方法循环运行的标志
				bHandler.removeCallbacks(uptThread);
			}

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

	class LoginTableBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Ignored while LoginTableActivity is open. Flags 2 and 1 only post a message, flag 5
			// is an own-account success, and any other flag goes to the loginTimes branch.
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
					System.out.println("重连,自身帐号登录球桌成功");
					LogUtil.getLogUtil().writeLine("重连,自身帐号登录球桌成功");
					// loginTimes 2 keeps later answers out of the -1 and 1 branches. Any open bill
					// is marked qt2 "0" and saved. relogintable is then broadcast, so ReLoginBroad
					// shows the logout button, fetches the bill and redraws the scores.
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

					Intent intent5 = new Intent();
					intent5.setAction("com.example.myxingmeng.relogintable");
					getActivity().sendBroadcast(intent5);


					List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) arg1
							.getExtras().getSerializable("havePlyList");
					// Without a carried-in anonymous number, the score screen opens with fromType
					// 3 and the reported players' scores.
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
						Mapplication.loginGameType = Integer.parseInt(tfrms);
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
							if ("0".equals(objectMap.get("plyType").toString())) {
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
						boolean anonyInList = false;
						for (Map<String, Object> ply : havePlyList) {
							// Each entry needs a plyId, or equals throws NullPointerException.
							if (ply.get("plyId").equals(
									Mapplication.loginTableAnonyPlyNo)) {
								anonyInList = true;
							}
						}
							// If the carried-in account is one of the players, no score screen
							// is opened. The table panel is shown with the stored table number and
							// the secondary connection is reopened instead.
							if (anonyInList) {
								System.out.println("928 test 重连时，带入的帐号也在返回的plylist列表中 visible");
								LogUtil.getLogUtil().writeLine("重连时，带入的帐号也在返回的plylist列表中");
								login_msg_lin.setVisibility(View.VISIBLE);
								table_no.setText(Mapplication.loginTable_no);
								LogUtil.getLogUtil().writeLine("LoginTableBroad 5 login_msg_lin first visible"+Mapplication.loginTable_no);
								// Reopens the secondary connection. When it connects,
								// TRSSNDNetInfoBroad logs the anonymous number into the table.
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
				} else {

					// loginTimes 1 comes from RoomInfoBroad's retries. There, flag 0 stores the
					// fee rate and opens ScoreActivity with fromType 1, and other flags hide the
					// table panel and query the table's players again. loginTimes -1 opens
					// ScoreActivity whatever the flag is, and loginTimes 0 or 2 does nothing.
					if (loginTimes == 1) {
						System.out.println("重连登录球桌返回" + flag);
						LogUtil.getLogUtil().writeLine("重连登录球桌返回" + flag);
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

	// 网络消息广播
	class NetInfoBroad extends BroadcastReceiver
	{
		/**
		 * Master-connection events. A null payload and types other than Connect are ignored. OK
		 * sends mHandler what 0 with true. Timeout sends false and retries after 2 seconds unless
		 * trsReconStatus is 1. Other results do nothing.
		 */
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
							// Each retry that times out schedules the next one, so attempts go on
							// for as long as the status is not 1.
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

	// 房间服务退出
	class RoomServerDownBroad extends BroadcastReceiver
	{
		/**
		 * Room service gone: stops the room and table logins, records the time of loss when at a
		 * table, clears the room data, and returns the page to its disconnected look with the bill
		 * clock stopped.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			if (lRoomTimer != null) {
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			if (lTableTimer != null) {
				lTableTimer.cancel();
				lTableTimer = null;
			}
			if(!TextUtils.isEmpty(Mapplication.loginTable_no)) {
				// The table-login paths read this time back through LogUtil.getTime for their
				// 2.5-hour check.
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
			// Clearing firstConnect makes the next RoomInfoBroad skip JoinBeenToRoomsThread and
			// the automatic YJActivity, unless it finds a different room and sets the flag again.
			// The timeout below follows the same 2 + 8 second pattern as mHandler case 0.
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

	// 房间信息广播
	class RoomInfoBroad extends BroadcastReceiver{
		/**
		 * Room-info answer. It ends the timeout, and flag 1 only reports a server error. On
		 * success it restores the last table for the same room, stores the room, and starts
		 * repeating room logins for a logged-in user.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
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
				// The last table and room come from the stored table,room record: "12,R1" gives
				// table 12 and room R1. With no record, the current static values are used; a
				// record of any other shape clears both.
				if(LogUtil.getLogUtil().getData() == null) {
					lastRoomNo = Mapplication.connectRoomId;
					tableNo = Mapplication.loginTable_no;
				} else {
					if(LogUtil.getLogUtil().getData().split(",").length == 2) {
						lastRoomNo = LogUtil.getLogUtil().getData().split(",")[1];
						tableNo = LogUtil.getLogUtil().getData().split(",")[0];
					} else {
						lastRoomNo = "";
						tableNo = "";
					}
					Mapplication.loginTable_no = tableNo;
				}
				// Same room as before: the table login is retried every 10 seconds until
				// LoginTableBroad cancels lTableTimer, and each tick sets loginTimes to 1.
				if(!TextUtils.isEmpty(lastRoomNo) && lastRoomNo.equals(roomId)) {
					// 上次房间和本次房间是同一个房间，启动定时器重新登录球桌
					if(lTableTimer != null) {
						lTableTimer.cancel();
						lTableTimer = null;
					}
					if(iOperType == 1) {
						lTableTimer = new Timer();
						lTableTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(Mapplication.realUserName)) {
									synchronized(obj) {
										String sPassword ;
										// Numbers whose prefix before '_' is 100000 or 100001 use
										// the fixed password; any other number uses the real
										// password. A tick returns without logging in when the
										// last loss is older than 2.5 hours, but the timer keeps
										// firing.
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
						// Otherwise a retry runs only for a known table number. It always uses the
						// real account, which also becomes loginTablePlyNo.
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
												if(System.currentTimeMillis() - time > 9000000L  && time != 0) {
													return;
												}
											} else
											{
												LogUtil.getLogUtil().writeLine("lastlostnettime null");
											}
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
					// A different room counts as a first connection again. The stored record is
					// rewritten through writeData with an empty first part and this room id.
					firstConnect = true;
					LogUtil.getLogUtil().writeData("", roomId);
				}
				Mapplication.connectRoomId = roomId;
				Mapplication.connectRoomRealId = roomId;
				fpb_connect_room_text.setText(roomName);
				if(!TextUtils.isEmpty(Mapplication.realUserName)){
					// JoinBeenToRoomsThread starts only on a first connection. The room login
					// repeats every 500 ms after 1 second until LoginRoomBroad answers.
					if(firstConnect) {
						new JoinBeenToRoomsThread(Mapplication.connectRoomId).start();
					}
					if(lRoomTimer != null) {
						lRoomTimer.cancel();
					}
					lRoomTimer = new Timer();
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
			// A missing flag, or flag 1, does nothing. Otherwise the digits are cleared. With the
			// score screen closed, the restart points are added, a new game number and zero scores
			// are stored, the operation is recorded, live targets are told and the phone buzzes.
			int iRestartFlag = arg1.getIntExtra("flag", 1);
			if(iRestartFlag == 1){}
			else{
				pb_left_score_first.setText("0");
				pb_left_score_second.setText("0");
				pb_right_score_first.setText("0");
				pb_right_score_second.setText("0");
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

	class ReLoginBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Receives relogintable, which LoginTableBroad sends. When a table number is set, it
			// shows the logout button, fetches the running bill into aHandler, redraws both scores
			// and hides the scan entry.
			@SuppressWarnings("unchecked")
			List<String> havePlyList = (List<String>) arg1.getSerializableExtra("havePlyList");
			if(Mapplication.loginTable_no!=null&&!"".equals(Mapplication.loginTable_no)){
				fpb_logout_table_btn.setVisibility(View.VISIBLE);
				if (Mapplication.billNo != null && !"".equals(Mapplication.billNo)) {
					new GetBillInfoThread(aHandler, Long.parseLong(Mapplication.billNo)).start();
				}

				String lefttxttemp= Mapplication.loginTable_left_score;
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


	// 球房上线
	class TRSSNDNetInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Secondary-connection events. On OK with the score screen closed, the carried-in
			// anonymous number is logged into the current table with SysAccoutLoginTableThread and
			// the fixed password. A timeout is only printed.
			NetSocketInfo netInfo = (NetSocketInfo) intent
					.getSerializableExtra("netinfo");
			if (netInfo != null) {

				NetSocketInfo.NetInfoType netType = netInfo.netInfoType;
				if (netType == NetSocketInfo.NetInfoType.Connect) {
					SocketConn.ConnectRes res = netInfo.getConRes();

					if (res == SocketConn.ConnectRes.OK) {

						System.out.println("pb trs snd connect ok");
						// 登录到球房
						if (!Mapplication.bScoreActivityOpen) {
							new SysAccoutLoginTableThread(
									Mapplication.loginTable_no,
									Mapplication.loginTableAnonyPlyNo, "123456")
									.start();
							System.out.println("928 test trs 匿名 登录球桌"
									+ Mapplication.loginTable_no + ";"
									+ Mapplication.loginTableAnonyPlyNo);

						}

					} else if (res == SocketConn.ConnectRes.Timeout) {
						System.out.println("pb trs snd connect time out");
					}

				}
			}
		}
	}


	/**
	 * 设置得分局数广播接收
	 */
	class SetMatchBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Frame-count change with a flag other than 1: stores the count as loginGameType,
			// stores a new game number and zeroes the scores. frameCount 0 records free play and 5
			// records 5局; getMatchCount then gives 抢3 for the live message.
			int flag = intent.getExtras().getInt("flag");
			if (flag != 1) {
				int aSetAddpoint = intent.getIntExtra("aRestAddpoint", 0);
				int bSetAddpoint = intent.getIntExtra("bRestAddpoint", 0);
				Mapplication.sGameNo = intent.getExtras().getString("nGameNo");
				int frameCount = intent.getExtras().getInt("frameCount");
				Mapplication.loginGameType = frameCount;
				Mapplication.loginTable_left_score = "0";
				Mapplication.loginTable_right_score = "0";
				pb_left_score_first.setText("0");
				pb_left_score_second.setText("0");
				pb_right_score_first.setText("0");
				pb_right_score_second.setText("0");
				// The points are added to the running totals, while the per-game scores above are
				// reset to "0"; while the score screen is open it adds them itself, as in RestartBroad.
				if (!Mapplication.bScoreActivityOpen) {
					Mapplication.loginTable_left_intergral += aSetAddpoint;
					Mapplication.loginTable_right_intergral += bSetAddpoint;
				}
				Mapplication.leftWin = "";
				Mapplication.rightWin = "";
				Date operDate = new Date();
				Mapplication.operTime = sdf2.format(operDate);
				String opername = intent.getExtras().getString("operPlyId");
				if (frameCount == 0) {
					Mapplication.operContent = getOperName(opername)
							+ "进行了设置局数为" + "自由对战" + "的操作";
				} else {
					Mapplication.operContent = getOperName(opername)
							+ "进行了设置局数为" + frameCount + "局的操作";
				}
				if (!Mapplication.bScoreActivityOpen) {
					if(Mapplication.chooseList.size()!=0){
						int chooseSize = Mapplication.chooseList.size();
						String keys[ ] =new String[chooseSize];
						Mapplication.chooseList.keySet().toArray(keys);
						for(int i=0;i<chooseSize;i++){
							Thread msgThread = new Thread(new TalkMainThread(String.format(
									Constants.LIVERESTARTMSG, getMatchCount(), getMyName(), getOtherName()),
									mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
									"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
							msgThread.start();
						}
						
					}
					vibrator.vibrate(500);
				}
			}
		}
	}


	/**
	 * 停止接收时间 广播
	 */
	class StopTimeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the bill clock, but only once uptThread has been started.
			if (uptThread != null) {
				Mapplication.currentThreadRun = false;
				bHandler.removeCallbacks(uptThread);
			}
		}

	}


	class StopPlayTimeBroad extends BroadcastReceiver {
		// 停止时间
		@Override
		public void onReceive(Context context, Intent intent) {
			// Leaving play: stops the clock, clears the digits, resets the table data and brings
			// back the scan entry.
			fromType = 0;
			System.out.println("执行到了stopplaytime");
			Mapplication.currentThreadRun = false;
			bHandler.removeCallbacks(uptThread);
			pb_left_score_first.setText("0");
			pb_left_score_second.setText("0");
			pb_right_score_first.setText("0");
			pb_right_score_second.setText("0");
			fpb_logout_table_btn.setVisibility(View.INVISIBLE);
			fpb_scan_lin.setVisibility(View.VISIBLE);
			Mapplication.initLoginTableData();
		}
	}


	class RoomYJInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shake info; flag 1 carries a YJInfo map. For a logged-in user with the shake screen
			// closed, status 1 or 2 shows the mark and any other status hides it. On a first
			// connection with the score screen closed, YJActivity also opens. A missing map or
			// status is caught and printed. Any other flag hides the mark.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 1) {
				@SuppressWarnings("unchecked")
				Map<String, Object> yjInfo = (Map<String, Object>) intent
						.getSerializableExtra("YJInfo");
				try {
					if (!Mapplication.realUserName.equals("")
							&& !Mapplication.bShakeOpen) {
						// 远剧开球
						int iStatus = Integer.parseInt(yjInfo.get("status")
								.toString());
						if (iStatus == 1 || iStatus == 2) {
							if (shake_red_flag != null) {
								shake_red_flag.setVisibility(View.VISIBLE);
							}

						} else {
							if (shake_red_flag != null) {
								shake_red_flag.setVisibility(View.GONE);
							}
						}

						if (!Mapplication.bScoreActivityOpen && firstConnect) {
							LogUtil.getLogUtil().writeLine("play ball open yj");
							Intent lintent = new Intent(getActivity(),
									YJActivity.class);
							lintent.putExtra("openType", 0);
							getActivity().startActivity(lintent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (shake_red_flag != null) {
					shake_red_flag.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * 进入约球房间群聊广播
	 */
	class SelectRoomBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens the group chat of the chosen date room unless the date screen is open.
			if (!Mapplication.bDateOpen) {
				String dateroomno = intent.getStringExtra("dateroomno");
				String daterroomname = intent.getStringExtra("daterroomname");
				Intent lintent = new Intent(getActivity(),
						GroupChatActivity2.class);
				lintent.putExtra("roomno", dateroomno);
				lintent.putExtra("roomName", daterroomname);
				getActivity().startActivity(lintent);
			}
		}
	}


	/**
	 * 开始计费广播
	 */
	class StartBillBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Receives startbill, which mHandler's what 1 sends. It needs a table number; it then
			// shows the table panel, fetches the bill into aHandler, which starts the fee clock,
			// and redraws the scores.
			if (Mapplication.loginTable_no != null
					&& !"".equals(Mapplication.loginTable_no)) {
				fpb_logout_table_btn.setVisibility(View.VISIBLE);
				login_msg_lin.setVisibility(View.VISIBLE);
				System.out.println("928 test visible2081");
				table_no.setText(Mapplication.loginTable_no);
				LogUtil.getLogUtil().writeLine(
						"startbill Broad login_msg_lin visible"
								+ Mapplication.loginTable_no);
				if (Mapplication.billNo != null
						&& !"".equals(Mapplication.billNo)) {
					// 获取账单信息
					GetBillInfoThread gbtd = new GetBillInfoThread(aHandler,
							Long.parseLong(Mapplication.billNo));
					gbtd.start();

				}

				String lefttxttemp = Mapplication.loginTable_left_score;
				if (Mapplication.loginTable_left_score != null
						&& !"".equals(Mapplication.loginTable_left_score)) {
					int leftinttemp = Integer
							.parseInt(Mapplication.loginTable_left_score);
					if (leftinttemp < 10) {
						pb_left_score_first.setText("0");
						pb_left_score_second.setText(lefttxttemp);
					} else {
						pb_left_score_first.setText((leftinttemp / 10) + "");
						pb_left_score_second.setText((leftinttemp % 10) + "");
					}
				}

				String righttxttemp = Mapplication.loginTable_right_score;
				if (Mapplication.loginTable_right_score != null
						&& !"".equals(Mapplication.loginTable_right_score)) {
					int rightinttemp = Integer
							.parseInt(Mapplication.loginTable_right_score);
					if (rightinttemp < 10) {
						pb_right_score_first.setText("0");
						pb_right_score_second.setText(righttxttemp);
					} else {
						pb_right_score_first.setText((rightinttemp / 10) + "");
						pb_right_score_second.setText((rightinttemp % 10) + "");
					}
				}

				fpb_scan_lin.setVisibility(View.GONE);// gone扫码页面，球桌信息页面出现。
			}
		}
	}


	/**
	 * 离桌结果广播
	 */
	class ShotOffResultBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Mapplication.bScoreActivityOpen) {
				intent.getExtras().getInt("flag");
			}
		}
	}


	/**
	 * resume
	 */
	class RusumeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Continue-or-stop answer: ends the timeout and stores the new game number, and flag 1
			// reports a server error. Otherwise resume 0 starts a new game and any other value
			// ends the relay. An open continue dialog is closed in both cases.
			bResumeFlag = true;
			dismissLoadingDialog();
			if (resumeTime != null) {
				resumeTime.cancel();
				resumeTime = null;
			}

			int flag = intent.getIntExtra("flag", 1);
			Mapplication.sGameNo = intent.getExtras().getString("nGameNo");
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			} else {
				// 取得参数
				byte bResume = intent.getExtras().getByte("resume");
				String operPlayId = intent.getExtras().getString("operPlyId");

				if (bResume == 0) {
					// 新的一局开始，清空比分
					pb_left_score_first.setText("0");
					pb_left_score_second.setText("0");
					pb_right_score_first.setText("0");
					pb_right_score_second.setText("0");

					if (!Mapplication.bScoreActivityOpen) {
						vibrator.vibrate(500);
						if(Mapplication.chooseList.size()!=0){
							int chooseSize = Mapplication.chooseList.size();
							String keys[ ] =new String[chooseSize];
							Mapplication.chooseList.keySet().toArray(keys);
							// The live message is built before the scores are reset below, so
							// getScore and getWinner still give the finished game's result.
							for(int i=0;i<chooseSize;i++){
								Thread msgThread = new Thread(new TalkMainThread(String.format(
										Constants.LIVECONTINUEMSG, getMatchCount(), getMyName(), getScore(),getOtherName(),getWinner()),
										mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
										"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
								msgThread.start();
							}
							
						}
						Mapplication.sGameNo = intent.getExtras().getString(
								"nGameNo");
						Mapplication.loginTable_left_score = "0";
						// The increments saved from the last score broadcast are added here as the
						// new game starts.
						Mapplication.loginTable_left_intergral += addAIntergral;
						Mapplication.loginTable_right_score = "0";
						Mapplication.loginTable_right_intergral += addBIntergral;
						Mapplication.leftWin = "";
						Mapplication.rightWin = "";
						Date operDate = new Date();
						Mapplication.operTime = sdf2.format(operDate);
						Mapplication.operContent = getOperName(operPlayId)
								+ "进行了开始新的比赛操作";
					}
				} else {
					if (!Mapplication.bScoreActivityOpen) {
						if(Mapplication.chooseList.size()!=0){
							int chooseSize = Mapplication.chooseList.size();
							String keys[ ] =new String[chooseSize];
							Mapplication.chooseList.keySet().toArray(keys);
							for(int i=0;i<chooseSize;i++){
								Thread msgThread = new Thread(new TalkMainThread(String.format(
										Constants.LIVENOTCONTINUEMSG, getMatchCount(), getMyName(), getScore(),getOtherName(),getWinner()),
										mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
										"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
								msgThread.start();
							}
							// Stopping clears chooseList, so no more live messages follow.
							Mapplication.chooseList.clear();
						}
					}
					operPlayId.equals(Mapplication.realUserName);

				}

				if (joinDialog != null && joinDialog.isShowing()) {
					joinDialog.dismiss();
				}
			}
		}
	}


	/**
	 * 离开广播
	 */
	class ShotOffInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Shot-off answer: ends the logout timeout and hides the table panel. Unless isEight
			// is set, it also resets the page and the table data, stops the clock, sends a
			// shot-off request for the anonymous number when one is held, and marks the bill qt2
			// "1".
			login_msg_lin.setVisibility(View.GONE); // 退出成功
			System.out.println("928 test gone2157");
			LogUtil.getLogUtil().writeLine(
					"shot off  login_msg_lin gone"
							+ Mapplication.loginTable_no);
			Mapplication.logOutFlag = true;
			dismissLoadingDialog();
			if (Mapplication.logOutTimer != null) {
				Mapplication.logOutTimer.cancel();
				Mapplication.logOutTimer = null;
			}
			if (!Mapplication.isEight) {
				initText();
				fromType = 0;
				Mapplication.currentThreadRun = false;
				bHandler.removeCallbacks(uptThread);
				Mapplication.initLoginTableData();
				fpb_logout_table_btn.setVisibility(View.INVISIBLE);
				fpb_scan_lin.setVisibility(View.VISIBLE);

				// Holds only the anonymous number; when it is empty, no request is sent.
				String shotoffstr = "";
				shotoffstr += (Mapplication.loginTableAnonyPlyNo);

				if (!TextUtils.isEmpty(shotoffstr)) {
					ShotOffThread sot = new ShotOffThread(shotoffstr);
					sot.start();
				}
				if (!TextUtils.isEmpty(Mapplication.billNo)) {
					BillBean billBean = PlayBallUtil.getBillInfo(Long
							.parseLong(Mapplication.billNo));
					if (billBean != null) {
						billBean.setQt2("1");
						new UpdateBillThread(billBean).start();
					}
				}
			}

		}
	}


	/**
	 * 标题按钮点击
	 */
	class TitleBtnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Date start needs a login. The connect button acts only while it reads 未连球房, and it
			// passes flag 1 so a missing Wi-Fi connection brings up the prompt. Video download
			// needs a login and a connected room.
			int id = v.getId();
			if (id == R.id.fpb_datestart_btn) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowDialog(getActivity(), "请登录再进行操作!");
				} else {
					Intent lintent = new Intent(getActivity(),
							DateStartActivity.class);
					getActivity().startActivity(lintent);
				}
			} else if (id == R.id.fpb_connect_room_btn) {
				if (fpb_connect_room_btn.getText().toString().equals("未连球房")) {
					connectWifiAndRoom(1);
				}
			} else if (id == R.id.fpb_video_download) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("还未登录，请先登录", getActivity());
				} else if (Mapplication.connectRoomRealId.equals("")) {
					ShowToast.showToast("请先连接球房wifi", getActivity());
				} else {
					Intent lintent = new Intent(getActivity(),
							MyOfflineVideoActivity.class);
					getActivity().startActivity(lintent);
				}
			}
		}
	}
}
