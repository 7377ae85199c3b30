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

/**
 * Hosts the play-ball page: it wires room, table, bill and date broadcasts to the views and runs
 * the timers that watch the room connection.
 */
public class PlayBallPagerFragment extends Fragment {
	
	private static Object obj = new Object();

	class AnonymousShotOffInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (Mapplication.isEight) {
			}
		}
	}
	
	private Button fpb_connect_room_btn, fpb_logout_table_btn;
	private boolean bInfoFlag;
	private boolean bResumeFlag;
	private Timer timer; // 定义一个Timer
	private MediaPlayer player;
	private MediaPlayer winPlayer, losePlayer;
	
	private int addAIntergral, addBIntergral;
	
	private Vibrator vibrator;

	private boolean firstConnect = true;
	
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
	private Timer lRoomTimer;
	private LoadingDialog loadingDlg;
	private LoginOutBroad loginOutBroad;
	private LoginRoomBroad loginRoomBroad;
	private LoginTableBroad loginTableBroad;
	private NetInfoBroad netInfoBroad;
	private PlayerLoginOutBroad playerLoginOutBroad;
	private PublishDateBroad publishDateBroad;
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
	private int scoreATemp;
	private int scoreBTemp;
	private ScoreClosedBroad scoreClosed;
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
	private String start = "";
	private String rate = "";
	private String date = "";
	private UpdateCurrentTimeThread uptThread = null;
	private String sDiscount = "";
	private int fromType = 0;
	
	/**
	 * Marks the app as being on the play-ball page and restores the last anonymous player number
	 * before any receiver can read it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Mapplication.isPlayBall = true;
		
		Mapplication.loginTableAnonyPlyNo = Mapplication.getSharedUtil().getLastAnonyNo();
		
		sdf = new SimpleDateFormat("HH:mm:ss");
		
		// With a null parent, the layout parameters of the inflated root are ignored.
		return inflater.inflate(R.layout.f_play_ball_pager, null);
	}
	
	/**
	 * Views are looked up through the activity, so initUI has to run here, after the fragment view
	 * is attached, and before the receivers, data loading and listeners that use those views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		initUI();
		adjustUISize();
		player = MediaPlayer.create(getActivity(), R.raw.commonstart);
		losePlayer = MediaPlayer.create(getActivity(), R.raw.loseend);
		winPlayer = MediaPlayer.create(getActivity(), R.raw.winend);
		vibrator = (Vibrator) getActivity().getSystemService(
			Context.VIBRATOR_SERVICE);
		setBroad();
		initData();
		initText();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}
	
	private MyAlertDialog dialog;
	
	@Override
	public void onResume() {
		
		// The host must be MainActivity, because its background bitmap is read through a cast.
		fpb_title_rela.setBackgroundDrawable(getResources().getDrawable(
			R.drawable.background_room_toplin));
		
		around.setBackgroundDrawable(new BitmapDrawable(getResources(), ((MainActivity) getActivity()).getmBgBitmap()));
		
		MobclickAgent.onPageStart("PlayBallPagerFragment");
		
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void adjustUISize() {
		
	}
	
	private MarqueeText fpb_connect_room_text;
	private LinearLayout fpb_datestart_btn;

	private TextView pb_left_score_first, pb_left_score_second,
			pb_right_score_first, pb_right_score_second;
	
	private LoadingDialog loadingDialog;
	

	private LinearLayout fpb_rank_lin, fpb_score_btn,
			fpb_groupchat_lin, fpb_shake_lin, fpb_scan_lin,
			login_msg_lin;
	private TextView table_no;

	private RelativeLayout around, fpb_title_rela;

	private ImageView shake_red_flag;
	private LinearLayout fpb_video_download;
	private MyAlertDialog logOutDialog;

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
		// Before any room is connected, the marquee shows the generic play-ball label.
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
		
		LogUtil.getLogUtil().writeData("xcode", "");
	}

	private void initData() {
		LocationProvider.startLocation();
		LocationProvider.doFirstLocation();
		
		connectWifiAndRoom(0);
		
		if( !TextUtils.isEmpty(Mapplication.realUserName) ) {
			
			new GetPlayerAppointingThread(Mapplication.realUserName).start();
		}
	}

	private void initText() {
		
		// Both digits of each side's score start at zero until a match reports.
		pb_left_score_first.setText("0");
		pb_left_score_second.setText("0");
		pb_right_score_first.setText("0");
		pb_right_score_second.setText("0");
	}
	
	private int iOperType;
	
	/**
	 * 【刷新折扣】
	 *
	 */
	class RefreshDiscountBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String discount = intent.getStringExtra("discount");
			sDiscount = discount;
		}
	}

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
			
			if (flag == 0) {
				
				fpb_datestart_text.setText(R.string.dating);
			}
		}
	}
	class CancelDateBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//取消约球人
			
			int flag = intent.getExtras().getInt("flag");
			
			if (flag == 0) {
			
				fpb_datestart_text.setText(R.string.to_date);
			}
		}
	}

	class AppointBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int flag = intent.getExtras().getInt("flag");
			String vipno = intent.getExtras().getString("vipno");
			
			
			// Only an appointment for the signed-in user changes the label. An isAppoint of 1
			// means dating and any other value means to-date.
			if (flag == 0 && Mapplication.realUserName.equals(vipno)) {
				
				if (intent.getExtras().getInt("isAppoint") == 1) {
					
					fpb_datestart_text.setText(R.string.dating);
					
				} else {
					
					fpb_datestart_text.setText(R.string.to_date);
				}
			}
		}
	}
	
	class PlayerLoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//退出删除约球人
			
			fpb_datestart_text.setText(R.string.to_date);
		}
	}
	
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

	class RoomYJEnd extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (shake_red_flag != null) {
				shake_red_flag.setVisibility(View.GONE);
			}
		}
	}

	class RoomYJStart extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int status = intent.getExtras().getInt("status");
			// Other status values leave the red mark as it was.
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

	List<Map<String, Object>> havePlyList = new ArrayList<Map<String, Object>>();
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// msg.obj must be a Boolean here. A null would fail on unboxing.
					boolean isconnect = (Boolean) msg.obj;
					if (isconnect) {
						
						fpb_connect_room_btn.setText("已连球房");
						new GetRoomInfoThread().start();
						// This is cleared before the delayed check, so the loading dialog appears
						// unless something sets it within 2 seconds.
						bInfoFlag = false;
						// no room info after 2s: show loading, report a bad network after another 8s
						wHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// This Runnable runs as a Handler callback, so wHandler's what ==
								// 0 branch is not involved. If no room info arrives, the
								// bad-network message goes out 2 s + 8 s = 10 s after connecting.
								if (!bInfoFlag) {
									showLoadingDialog();
									rInfoTimer = new Timer();
									rInfoTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											// The Timer fires on its own thread. Posting to
											// aHandler moves the dialog work onto the looper
											// aHandler was created on. A posted Runnable bypasses
											// aHandler's handleMessage.
											aHandler.post(new Runnable() {
												@Override
												public void run() {
													Mapplication.mHandler
															.obtainMessage(
																	10,
																	Constants.BADNETWORK)
															.sendToTarget();
													dismissLoadingDialog();
													// The timer cancels itself once it has fired and
													// clears the field, so a later check starts from
													// null.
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
					// The bill number is stored before the start-bill broadcast so that receivers
					// of that broadcast read the new value. A null msg.obj throws here.
					Mapplication.billNo = msg.obj.toString();
					Intent intent1 = new Intent();
					intent1.setAction("com.example.myxingmeng.startbill");
					getActivity().sendBroadcast(intent1);
					break;
			}
		}
	};
	
	private Timer joinRoomTimer, lTableTimer;
	
	private int loginTimes = 0;

	private String tableNo = "";

	private Handler wHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				Map<String, Object> maptemp = (Map<String, Object>) msg.obj;
				int count = 0;
				if (maptemp.get("count") != null) {
					// A non-numeric count throws NumberFormatException. A missing count counts as
					// 0, which means a new record.
					count = Integer.parseInt(maptemp.get("count").toString());
				}
				// an existing record is updated instead of inserted
				boolean insertSign = true;
				if (count > 0) {
					insertSign = false;
				}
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
				// Start and end get the same current wall-clock time. A score missing from the map
				// is saved as "0".
				beantemp.setStart(new SimpleDateFormat("HH:mm:ss").format(new Date()));
				beantemp.setEnd(new SimpleDateFormat("HH:mm:ss").format(new Date()));
				new UpdateWarDataListThread(beantemp, insertSign).start();
			}
		}
	};

	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	Handler aHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				BillBean bean = (BillBean) msg.obj;
				// A bill without a start time is ignored entirely, so no clock thread starts for
				// it.
				if (bean != null && bean.getStart() != null && !"".equals(bean.getStart())) {
					start = bean.getStart();
					String end = new SimpleDateFormat("HH:mm").format(new Date());
					PlayBallUtil.diffTime(start, end).replace("分", "分钟");
					// The bill's own rate is used only when the table fee rate is exactly empty.
					if ("".equals(Mapplication.loginTableFeeRate)) {
						rate = bean.getT_tf();
					} else {
						rate = Mapplication.loginTableFeeRate;
					}
					// A non-empty table discount overrides any discount received by broadcast.
					if (Mapplication.loginTableDiscount != null && !"".equals(Mapplication.loginTableDiscount)) {
						sDiscount = Mapplication.loginTableDiscount;
					}
					date = bean.getDate();
					PlayBallUtil.calcMoney(start,
							new SimpleDateFormat("HH:mm").format(new Date()), rate, sDiscount);
					// only one clock thread updates the running bill
					if (!Mapplication.currentThreadRun) {
						uptThread = new UpdateCurrentTimeThread(bHandler);
						uptThread.start();
					}
					Mapplication.currentThreadRun = true;
				}
			}
		}
	};

	Handler bHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Runs on each tick of the clock thread, with msg.obj as the current time. billNo
				// must parse as an int.
				BillBean bill = PlayBallUtil.getBillInfo(Integer.parseInt(Mapplication.billNo));
				if (bill != null) {
					String currentTime = msg.obj.toString();
					PlayBallUtil.diffTime(bill.getStart(), currentTime).replace("分", "分钟");
					String ratetemp = bill.getT_tf();
					if (Mapplication.loginTableFeeRate != null && !"".equals(Mapplication.loginTableFeeRate)) {
						ratetemp = Mapplication.loginTableFeeRate;
					}
					if (Mapplication.loginTableDiscount != null && !"".equals(Mapplication.loginTableDiscount)) {
						sDiscount = Mapplication.loginTableDiscount;
					}
					// The fee is recomputed over the whole span from the bill start to now on
					// every tick, not added per tick, so the stored amount always covers all
					// elapsed time.
					double playballmoney = PlayBallUtil.calcMoney(bill.getStart(), currentTime, ratetemp,
							sDiscount);
					bill.setEnd(currentTime);
					bill.setTimes(PlayBallUtil.diffTime(bill.getStart(), currentTime));
					bill.setTf(String.valueOf(playballmoney));
					// The bill is written from a separate thread each tick, with end time,
					// duration and fee all taken from the same currentTime.
					new UpdateBillThread(bill).start();
				}
			}
		}
	};
	
	class LoginRoomBroad extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Any reply ends the login timer, whatever its flag says.
			if (lRoomTimer != null) {
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			
			// A missing flag defaults to 1 and is treated as a failed login.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {// 登陆球房成功
				
				Mapplication.bLoginRoom = true;
				
				new QueryRoomYjThread().start();
				
				// The room online status is set only for a signed-in user. An anonymous user has
				// an empty realUserName.
				if (!Mapplication.realUserName.equals("")) {
					new SetRoomOnLineThread(Mapplication.connectRoomId, 0)
							.start();
				}
			}
		}
	}

	private MyAlertDialog joinDialog;
	
	/**
	 * The dialog is built once and reused on later calls.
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
					// 4 is KeyEvent.KEYCODE_BACK. Back closes the dialog, but a touch outside does
					// not.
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
	
	public void dismissLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	class ReConnectTimeOut extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
	
	class RefreshAfterLogin extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Room login reuses the password kept in the local settings database and passes it
			// through CommonFun.JM first.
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
	
	private NetworkInfo.State wifistate;
}
