/*
 * Runs the scoreboard screen for a two-player table game. It shows each side's name, avatar,
 * integral and frame score, along with the match length, the win markers and the last operation.
 * All of this is mirrored into static Mapplication fields, so a later launch with fromType 0 can
 * redraw the same board. onCreate inflates the views, registers the broadcast receivers in
 * setBroad, fills the board from the launching intent in initData and only then wires the click
 * listeners. Each user action starts a request thread, clears a reply flag and posts a 2-second
 * check; if the flag is still false, the check shows the loading dialog and arms an 8-second Timer
 * that ends in a network-error message, while the matching receiver sets the flag, cancels that
 * Timer and redraws. Clear and onDestroy both unregister the receivers and cancel the Timers,
 * nulling each field they release, so running Clear and then onDestroy never releases anything
 * twice.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import android.app.AlertDialog;
import android.text.TextUtils;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.net.ConnPool;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.tool.ShowToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.Tencent;
import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;
import android.content.IntentFilter;
import android.content.res.Configuration;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.util.ReleaseResourceUtil;
import java.util.Iterator;
import android.graphics.drawable.BitmapDrawable;
import com.example.hitpool.activity.about_me.MyFriendsActivity;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;

public class ScoreActivity extends Activity implements IWeiboHandler.Response {
	
	private int RESULT = 2;
	private View rootView;
	private LinearLayout operLin,pbs_match_data_lin;
	
	private LinearLayout pbs_match_cancel_lin;
	private LinearLayout pbs_match_restart_lin;
	private LinearLayout pbs_match_shake_lin;
	private LinearLayout pbs_user_lin, oper_log_lin;
	
	private LoadingDialog loadingDialog;
	private LayoutInflater myInflater;
	private BitmapUtils bitmapUtils;
	private BaseUiListener qqShareListener;
	private ListView listView;
	
	/*PopupWindow 相关* */
	private PopupWindow popUp;
	/**
	 * Content view of the top-right PopupWindow; share_score, live_score, lgouttable and liveText
	 * are looked up inside it rather than in the activity layout.
	 */
	private View buddleView;
	
	private ImageView shake_red_flag;
	private Button r_back_btn,pbs_match_set_btn,pbs_login_table_btn;
	private TextView com_titleText,livenowtext,livefrs,liveText;
	
	private TextView pbs_login_table_text,pbs_login_remind_text,pbs_user_left_text,
					 pbs_user_score_left_text,pbs_user_right_text,pbs_user_score_right_text,
					 pbs_match_left_text,pbs_match_right_text,
					 oper_time,oper_content,
					 pbs_user_score_left_add,pbs_user_score_right_add,
					 pbs_left_win,pbs_right_win;
	
	private ImageView pbs_user_left_img,pbs_user_right_img,pbs_user_score_left_type, pbs_user_score_right_type, pbs_match_type ;
	
	private Button playback;
	private RelativeLayout share_score, live_score,lgouttable,loginoutRela;
	
	private MediaPlayer player,losePlayer,winPlayer;
	private Vibrator vibrator;
	
	/**
	 * tableNo, rate and tableType come from the launching intent for fromType 1 and 3; tableType
	 * picks which integral (Snooker, EightBalls or NineBalls) is shown, and tableNo and rate go
	 * into the bill built by startBill.
	 */
	private String tableNo,rate,tableType;
	
	/**
	 * matchcount mirrors Mapplication.loginGameType: 0 means free play, otherwise it is the match
	 * length in frames, of which (matchcount+1)/2 wins it. setcount holds the length picked in
	 * showSetMatchDialog and starts at -1. The four add/score fields keep the last values
	 * DiskResultBroad received.
	 */
	private int matchcount=0,setcount=-1,addAIntergral,addBIntergral,scoreATemp,scoreBTemp;
	
	/**
	 * Dialogs are kept in fields so their own click handlers can dismiss them, and so RusumeBroad
	 * can close joinDialog once a reply arrives.
	 */
	private MyAlertDialog dialog,joinDialog,matchSetDlg,logOutDialog,confirmDialog,cancelDialog;
	/**
	 * One Timer per pending request type. Each is created by a 2-second check and cancelled by the
	 * matching reply receiver or by its own 8-second timeout, and again in Clear and onDestroy.
	 * logOutTimer belongs to the table logout, pbTimer to playback and resumeTime to the continue
	 * dialog.
	 */
	private Timer pbTimer,cancelTimer,setMNubTimer,diskTimer,resumeTime,reStartTimer,logOutTimer;
	
	/**
	 * Reply flags, one per request type. The click handler sets its flag false before posting the
	 * 2-second check and the receiver sets it true, so a reply within 2 seconds keeps the loading
	 * dialog from ever appearing.
	 */
	private boolean pbFlag,bCancelFlag,bResumeFlag,bDiskFlag,reStartFlag,blogOutFlag,bMatchFlag;
	/**
	 * Weak reference to this activity, used as the Context for dialogs, intents, toasts and
	 * receiver unregistration.
	 */
	private WeakReference<Context> mContext;
		private PlayBackBroad plyBackBroad;			          	// 回放广播
		private CancelScoreBroad cancelScoreBroad;              	// 撤销广播
		private RusumeBroad resumeBroad;     				        // 恢复广播
		private DiskResultBroad diskResultBroad;	                // 加减分广播
		private DiskNumberBroad diskNumberBroad;                    // 加减分广播
		private NetInfoBroad netInfoBroad;      				    // 广播
		private LoginOutBroad loginOutBroad;        			    // 广播
		private RestartBroad restartBroad;      				    // 广播
		private ShotOffInfoBroad infoBroad;	    					// 广播
		private AllPlayerInfoBroad broad;      					    // 广播
		private RoomServerDownBroad serverDownBroad; 			    // 广播
		private SetMatchBroad setMatchBroad;						// 广播
		private AnonymousShotOffInfoBroad anonymousShotOff;         // 匿名服务
		private ShotoffPlayerBroad shotoffPlayerBroad;				// 轮打服务
		private RoomYJInfoBroad roomYJInfoBroad; 					// 广播
		private RoomYJEnd roomYJEnd; 								// 广播
		private RoomYJStart roomYJStart;							// 广播
		private AnonymousLoginTableBroad anonyLoginBroad;			// 广播
	
	/**
	 * sdf (HH:mm:ss) supplies the time digits of generated anonymous player ids; sdf2 (yyyy-MM-dd
	 * HH:mm) stamps the operation log.
	 */
	private SimpleDateFormat sdf,sdf2;
	
	/**
	 * Created on the main thread. Timer callbacks run on a background thread and post all their UI
	 * work through this handler.
	 */
	Handler rHandler = new Handler();
	
	/**
	 * Snapshot of the keys of Mapplication.chooseList, taken when live scoring starts. Every
	 * live-message loop iterates it, so it has to be set whenever livenowtext is visible.
	 */
	String[] liveTars;
	
	/**
	 * Sets up in a fixed order: the layout and sound players first, initUI for the view
	 * references, setBroad so replies are not missed, initData (which fills the board and may
	 * start requests), and setListener last. Any exception in these steps is printed and the
	 * remaining steps are skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Both flags stay true while this screen lives and are set false in Clear.
			Mapplication.isEight = true;
			Mapplication.bScoreActivityOpen = true;
			sdf = new SimpleDateFormat("HH:mm:ss");
			sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			rootView = View.inflate(this, R.layout.play_ball_score, null);
			setContentView(rootView);
			mContext = new WeakReference<Context>(this);
			// Registration lets onEventMainThread receive the live-scoring string events;
			// onDestroy unregisters it.
			EventBus.getDefault().register(this);
			myInflater = LayoutInflater.from(mContext.get());
			qqShareListener = new BaseUiListener();
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
			// The three sound players are created here and released in onDestroy.
			player = MediaPlayer.create(this, R.raw.commonstart);
			losePlayer = MediaPlayer.create(this, R.raw.loseend);
			winPlayer = MediaPlayer.create(this, R.raw.winend);
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			initUI();
			adjustUISize();
			setBroad();
			initData();
			setListener();
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the LoadingDialog once and reuses it for every pending request; a call while it is
	 * already showing just calls show again.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext.get(), "");
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			// 返回键关闭加载框
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming the back key here closes only the dialog, so the back press never
					// reaches the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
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
	 * Does nothing when the dialog was never built or is already hidden, which lets every reply
	 * receiver and timeout call it without checking first.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired with onPause so the analytics library counts time on
		// this screen.
		MobclickAgent.onPageStart("ScoreActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScoreActivity");
		MobclickAgent.onPause(this);
	}
    
	// 隐藏红旗
	class RoomYJEnd extends BroadcastReceiver {
		/**
		 * Receiver for the yjover action; it hides the red flag unconditionally.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			shake_red_flag.setVisibility(View.GONE);
		}
	}
	
	// 按状态显示红旗
	class RoomYJStart extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing status reads as 0 and leaves the flag unchanged. Only statuses 1 and 2
			// act: they show the flag for a logged-in user and hide it otherwise.
			int status = intent.getExtras().getInt("status");
			if (status == 1 || status == 2) {
				if(!Mapplication.realUserName.equals("")){
					shake_red_flag.setVisibility(View.VISIBLE);
				} else shake_red_flag.setVisibility(View.GONE);
			}
		}
	}
	
	class RoomYJInfoBroad extends BroadcastReceiver {
		/**
		 * Receiver for the queryroomyjinfo action. Only flag 1 is handled, and it is also the
		 * default when the extra is missing; this path can show the flag but never hides it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", 1);
			if(flag==1){
				Map<String,Object> yjMap = (Map<String, Object>) intent.getSerializableExtra("YJInfo");
				try {
					if(!Mapplication.realUserName.equals("")){
						// A missing map or status, or a non-numeric status, throws and is caught
						// below, leaving the flag as it was.
						int iStatus = Integer.parseInt(yjMap.get("status").toString());
						if ( iStatus == 1 || iStatus == 2) {
							shake_red_flag.setVisibility(View.VISIBLE);
						}
						LogUtil.getLogUtil().writeLine("score activity has yj,show red flag ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} 
		}
	}
	
	class AnonymousShotOffInfoBroad extends BroadcastReceiver {

		/**
		 * Resets isSystemLogin to 0; AnonymousLoginTableBroad sets it to 1 when its loginTableFlag
		 * is 4.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 重置匿名服务状态
			Mapplication.isSystemLogin = 0;
		}
	} 

	// 轮打服务
	class ShotoffPlayerBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The default of 0 means an intent without a flag also starts a new bill.
			int flag = intent.getIntExtra("flag", 0);
			
			if(flag == 0) {
				startBill(); // 开启账单服务
			} 
		}
	}
	
	class CancelScoreBroad extends BroadcastReceiver {
		/**
		 * Reply to CancelScoreThread from the cancel button. bCancelFlag is set first, which keeps
		 * a still-pending 2-second check from showing the loading dialog; then the timeout Timer
		 * is stopped. Only failure is reported here: flag 1, also the default.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			bCancelFlag = true;
			dismissLoadingDialog();
			if (cancelTimer != null) {
				cancelTimer.cancel();
				cancelTimer = null;
			}
			
			
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 1) {	
				Mapplication.mHandler.obtainMessage(10, "撤销失败，并且只允许撤销前一步操作").sendToTarget();			
			} 
		}
	}
	
	class RoomServerDownBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Clear runs before finish so the receivers are unregistered and the Timers stopped;
			// the scoreclosed broadcast goes out before the screen closes.
			Clear();
			Intent in = new Intent("com.example.myxingmeng.scoreclosed");
			mContext.get().sendBroadcast(in);
			finish();
		}
	}
	
	// 服务退出广播
	class LoginOutBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Tears down the receivers and Timers, then wipes the table state held in
			// Mapplication. It announces stop_play_time and closes the screen.
			Clear();
			Mapplication.initLoginTableData(); // 清空数据
			Intent in = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(in);
			finish();
		}
	}
	
	class DiskNumberBroad extends BroadcastReceiver {

		/**
		 * Reply to DiskNumberThread from a score tap, ending the wait the same way
		 * CancelScoreBroad does. Flag 4 reports taps that came too often, 1 to 3 report a server
		 * error, and any other value (including a missing flag, read as 0) only ends the wait.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			bDiskFlag = true;
			if (diskTimer != null) {
				diskTimer.cancel();
				diskTimer = null;
			}
			
			dismissLoadingDialog();
			int flag = intent.getExtras().getInt("flag");
			if (flag == 4) {	
				Mapplication.mHandler.obtainMessage(10, "加分操作太频繁").sendToTarget();			
			} else if (flag == 1 || flag == 2 || flag == 3) {									
    			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
    								 .sendToTarget();
			} 
		}
	}
	
	/**
	 * Looks up every view once. All later code relies on these fields being non-null, which is why
	 * onCreate calls this before initData and setListener.
	 */
	private void initUI() {
		r_back_btn = (Button) this.findViewById(R.id.r_back_btn);
		
		com_titleText = (TextView) this.findViewById(R.id.com_titleText);
		
		pbs_user_left_text = (TextView) this.findViewById(R.id.pbs_user_left_text);
		
		pbs_user_score_left_text = (TextView) this.findViewById(R.id.pbs_user_score_left_text);
		
		pbs_user_score_left_type = (ImageView) this.findViewById(R.id.pbs_user_score_left_type);
				
		pbs_user_right_text = (TextView) this.findViewById(R.id.pbs_user_right_text);
		
		pbs_user_score_right_text = (TextView) this.findViewById(R.id.pbs_user_score_right_text);
		
		pbs_user_score_right_type = (ImageView) this.findViewById(R.id.pbs_user_score_right_type);
		
		pbs_match_left_text = (TextView) this.findViewById(R.id.pbs_match_left_text);
		
		pbs_match_right_text = (TextView) this.findViewById(R.id.pbs_match_right_text);
		
		pbs_match_set_btn = (Button) this.findViewById(R.id.pbs_match_set_btn);
		
		pbs_match_type = (ImageView) this.findViewById(R.id.pbs_match_type);
		
		pbs_login_table_btn = (Button) this.findViewById(R.id.pbs_login_table_btn);
		
		pbs_match_data_lin = (LinearLayout) this.findViewById(R.id.pbs_match_data_lin);
		
		pbs_match_restart_lin = (LinearLayout) this.findViewById(R.id.pbs_match_restart_lin);
		
		pbs_match_cancel_lin = (LinearLayout) this.findViewById(R.id.pbs_match_cancel_lin);
		
		pbs_match_shake_lin = (LinearLayout) this.findViewById(R.id.pbs_match_shake_lin);
		
		
		pbs_user_lin = (LinearLayout) this.findViewById(R.id.pbs_user_lin);
		
		pbs_user_score_left_add = (TextView) this.findViewById(R.id.pbs_user_score_left_add);
		
		pbs_user_score_right_add = (TextView) this.findViewById(R.id.pbs_user_score_right_add);
		
		pbs_login_table_text = (TextView) this.findViewById(R.id.pbs_login_table_text);
		
		pbs_login_remind_text = (TextView) this.findViewById(R.id.pbs_login_remind_text);
		
		pbs_user_left_img = (ImageView) this.findViewById(R.id.pbs_user_left_img);
		
		pbs_user_right_img = (ImageView) this.findViewById(R.id.pbs_user_right_img);
		
		pbs_left_win = (TextView) this.findViewById(R.id.pbs_left_win);
		
		pbs_right_win = (TextView) this.findViewById(R.id.pbs_right_win);
		
		oper_time = (TextView) this.findViewById(R.id.oper_time);
		
		oper_content = (TextView) this.findViewById(R.id.oper_content);
		
		operLin = (LinearLayout) this.findViewById(R.id.oper_lin);
		
		oper_log_lin = (LinearLayout) this.findViewById(R.id.oper_log_lin);
		
		loginoutRela = (RelativeLayout) this.findViewById(R.id.rela_top_right);
		
		playback = (Button) this.findViewById(R.id.pbs_playback);
		shake_red_flag = (ImageView) this.findViewById(R.id.shake_red_flag);
		
		buddleView = myInflater.inflate(R.layout.scorepopup, null);
		// Focusable in touch mode so the popup content receives the menu key through the listener
		// below.
		buddleView.setFocusableInTouchMode(true);
		// 菜单键关闭弹窗
		buddleView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				// Returning true stops the menu key press from also reaching the activity's menu
				// handling.
				if ((keyCode == KeyEvent.KEYCODE_MENU)) {
					popUp.dismiss();
					return true;
				}
				return false;
			}
		});
		
		share_score = (RelativeLayout) buddleView.findViewById(R.id.share_score);
		
		live_score = (RelativeLayout) buddleView.findViewById(R.id.live_score);
		
		lgouttable = (RelativeLayout) buddleView.findViewById(R.id.logouttable);
		
		liveText = (TextView) buddleView.findViewById(R.id.live_text);
		
		// livenowtext and livefrs sit in the activity layout, unlike liveText just above, which is
		// in the popup.
		livenowtext = (TextView) findViewById(R.id.livenowtext);
		
		livefrs = (TextView) findViewById(R.id.livefrs);
	}
	
	private void adjustUISize() {
	}
	
	/**
	 * Builds a bill record for the current table: today's date, table number, rate, a start time
	 * as HH:mm and the connected room name, with qt1 fixed at "0". AddBillThread receives
	 * mHandler, whose what-1 branch stores a bill number and broadcasts startbill. It is called
	 * when an empty table is joined, when joining a table with one player, on a shotoff_player
	 * flag 0, and for fromType 3 without a bill number.
	 */
	private void startBill() {
		
		BillBean beantemp = new BillBean();
		String todayTemp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		beantemp.setDate(todayTemp);
		beantemp.setT_no(tableNo);
		beantemp.setT_tf(rate);
		
		String curTime = new SimpleDateFormat("HH:mm").format(new Date());
		beantemp.setStart(curTime);
		beantemp.setR_name(Mapplication.connectRoomName);
		beantemp.setQt1("0");
		new AddBillThread(mHandler, beantemp).start();
	}
	
	/**
	 * Handles results from the save threads on the main thread. what 0 turns a game's scores into
	 * a WarDataBean for UpdateWarDataListThread, and what 1 records a new bill number. Other what
	 * values are ignored, including anything TalkMainThread may send with it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				Map<String,Object> maptemp = (Map<String, Object>) msg.obj;
				int count = 0;
				// count is the number of stored records for this game. Any count above 0 flips
				// insertSign to false, so the game is updated instead of inserted: count 1 gives
				// false, while a missing count stays 0 and inserts.
				if (maptemp.get("count") != null) {
					count = Integer.parseInt(maptemp.get("count").toString());
				}				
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
				// The stored game type is the current match length, with 0 for free play.
				beantemp.setGameType(matchcount + "");
				beantemp.setLeftNo(Mapplication.loginTable_left_userId);
				beantemp.setLeftName(Mapplication.loginTable_left_userName);
				// A missing side score is stored as "0" rather than left empty.
				if (maptemp.get("aScoretemp") != null) {
					beantemp.setLeftPoint(maptemp.get("aScoretemp").toString());
				} else{
					beantemp.setLeftPoint("0");
				}
				beantemp.setRightNo(Mapplication.loginTable_right_userId);
				beantemp.setRightName(Mapplication.loginTable_right_userName);
				if (maptemp.get("bScoretemp") != null) {
					beantemp.setRightPoint(maptemp.get("bScoretemp").toString());
				} else {
					beantemp.setRightPoint("0");
				}
				
				// Start and end are both stamped with the current time, so the record carries the
				// save moment twice.
				String curTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
				beantemp.setStart(curTime);
				curTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
				beantemp.setEnd(curTime);
				new UpdateWarDataListThread(beantemp, insertSign).start();
			}  else if (what == 1) {
				
				// The stored bill number is written into every WarDataBean by the what-0 branch
				// from then on.
				Mapplication.billNo = msg.obj.toString();
				
				Intent intent = new Intent();
				intent.setAction("com.example.myxingmeng.startbill");				
				mContext.get().sendBroadcast(intent);
			}
		}
	};

	/**
	 * Callback for the QQ share calls and for onActivityResult. Errors and cancels are printed,
	 * and completion reaches the empty doComplete.
	 */
	class BaseUiListener implements IUiListener {

		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError" + "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
	}

    
	/**
	 * Fills the board from the launching intent according to fromType. 1 is a fresh table login
	 * carrying the joining player's details and the players already seated; 2 only redraws the
	 * given list; 0 redraws everything from the Mapplication fields; 3 redraws the given list and
	 * starts a bill if none exists. Any other value skips straight to the shared tail. getExtras
	 * is read without a null check, so the intent must carry extras.
	 */
	private void initData() {
    	Intent intent = getIntent();
    	int fromType = intent.getExtras().getInt("fromType"); 
    	if(fromType==1) {
    		//进入计分器，更改按钮信息及对阵名称、头像、积分等信息
    		tableType = intent.getExtras().getString("tableType"); 
    		tableNo = intent.getExtras().getString("tableNo");
    		Mapplication.loginTable_type = tableType;
    		String plyID = intent.getExtras().getString("plyID");
    		String nickname = intent.getExtras().getString("nickname");
    		String sIntergral = intent.getExtras().getString("sIntergral");
    		String eIntergral = intent.getExtras().getString("eIntergral");
    		String nIntergral = intent.getExtras().getString("nIntergral");
    		String picstr = intent.getExtras().getString("picstr");
    		rate = intent.getExtras().getString("rate");
    		// The table type picks the badge drawable for all three ball-type views; an unknown
    		// type keeps the layout's defaults.
    		if("Snooker".equals(tableType)) {
                pbs_match_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    		}
    		else if("EightBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    		}
    		else if("NineBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    		}
            pbs_match_left_text.setText("0");
            pbs_match_right_text.setText("0");
            List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");   
            // havePlyList holds the players already at the table. None means this player takes the
            // left seat, one means this player takes the right seat, and two means the table is
            // full and someone must be removed first.
            if(havePlyList.size()>0) {
            	if(havePlyList.size()==1) {
            		// The board is reset first so no stale seat data survives. Then the seated
            		// player is drawn, and only after that is this player put on the right.
            		initNoPlyUI();
            		initHavePlyUI(havePlyList);
                	Mapplication.loginTable_right_userId = plyID;
                	pbs_user_right_text.setText(nickname);
                	Mapplication.loginTable_right_userName = nickname;                	
                	if("Snooker".equals(tableType)) {
                		pbs_user_score_right_text.setText(sIntergral);
                    	// Integer.parseInt on an empty or non-numeric integral throws; the
                    	// exception reaches onCreate's catch, which then skips setListener.
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(sIntergral);
                	}
                	else if("EightBalls".equals(tableType)) {
                		pbs_user_score_right_text.setText(eIntergral);
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(eIntergral);
                	}
                	else if("NineBalls".equals(tableType)) {
                		pbs_user_score_right_text.setText(nIntergral);
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(nIntergral);
                	}
                	if(!"".equals(picstr)) {
                		bitmapUtils.display(pbs_user_right_img,picstr);
                    	Mapplication.loginTable_right_img = picstr;
                	}
                    startBill();
            	}
            	else if(havePlyList.size()==2) { 
            		initHavePlyUI(havePlyList);
        			// Ids are compared by their part before the first '_', where "100000" and
        			// "100001" mark the two kinds of anonymous player. With no anonymous player
        			// the user picks whom to remove. With only a 100000 player, that player is
        			// removed at once; with only a 100001 player the user picks; with both, the
        			// 100000 player is removed.
        			if(!containPlyNo(havePlyList, "100000") && !containPlyNo(havePlyList, "100001")) {
        				// The three arrays are parallel: index i holds the label, the id and the
        				// checked state of the i-th seated player. resultPlyId is final so the
        				// button listener can fill it.
        				final StringBuffer resultPlyId = new StringBuffer();
            			final String[] textItems = new String[havePlyList.size()]; 
            			final String[] valueItems = new String[havePlyList.size()];
            			final boolean[] selectItems = new boolean[havePlyList.size()];
            			for(int i=0;i<havePlyList.size();i++) {
            				textItems[i] = havePlyList.get(i).get("plyName").toString();
            				valueItems[i] = havePlyList.get(i).get("plyId").toString();
            				selectItems[i] = false;
            			}
						new AlertDialog.Builder(mContext.get())
						.setTitle("踢出其他人")
						.setCancelable(false)
						.setMultiChoiceItems(textItems, selectItems,
								new DialogInterface.OnMultiChoiceClickListener() { 
									public void onClick(DialogInterface dialog, int which,
											boolean isChecked) {
										// Keeps selectItems in step with the checkboxes, so the
										// positive button sees the final choice.
										selectItems[which] =isChecked;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										// Joins the checked ids with commas; checking both entries
										// gives "idA,idB". With nothing checked the user leaves
										// the table instead.
										for(int i=0;i<selectItems.length;i++)  {
											if(selectItems[i]) {
												if(resultPlyId.length()>0) {
													resultPlyId.append(","+valueItems[i]);
												}
												else {
													resultPlyId.append(valueItems[i]);
												}
											}
										}
										if(resultPlyId.length()==0) {
											//退出
											Clear();
											Mapplication.initLoginTableData();
											finish();
										}
										else {
											// ShotOffThread receives the comma-separated ids of
											// the players chosen for removal.
											new ShotOffThread(resultPlyId.toString()).start();
										}
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Clear();
								Mapplication.initLoginTableData();
								finish();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							// Back is swallowed, so together with setCancelable(false) only the
							// two buttons can close the dialog.
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode==KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						}).
						show();
        			}
        			else if(containPlyNo(havePlyList,"100000") && !containPlyNo(havePlyList,"100001")){
        				// getAnonyPlyNo with type 0 returns the first id whose prefix is 100000,
        				// or "" if there is none.
        				String anonyPlyNo = getAnonyPlyNo(0,havePlyList);
            			new ShotOffThread(anonyPlyNo).start();
        			}
        			else if(!containPlyNo(havePlyList,"100000") && containPlyNo(havePlyList,"100001")){
        				final StringBuffer resultPlyId = new StringBuffer();
            			final String[] textItems = new String[havePlyList.size()]; 
            			final String[] valueItems = new String[havePlyList.size()];
            			final boolean[] selectItems = new boolean[havePlyList.size()];
            			for(int i=0;i<havePlyList.size();i++) {
            				// An id whose part before the first '_' is empty is labelled as an
            				// anonymous user instead of by its name.
            				String plyNo = havePlyList.get(i).get("plyId").toString().split("_")[0];
            				if(plyNo.equals("")) {
            					textItems[i] = "匿名用户";
            				}
            				else {
            					textItems[i] = havePlyList.get(i).get("plyName").toString();
            				}
            				valueItems[i] = havePlyList.get(i).get("plyId").toString();
            				selectItems[i] = false;
            			}
						new AlertDialog.Builder(mContext.get())
						.setTitle("踢出其他人")
						.setCancelable(false)
						.setMultiChoiceItems(textItems, selectItems,
								new DialogInterface.OnMultiChoiceClickListener() { 
									public void onClick(DialogInterface dialog, int which,
											boolean isChecked) {
										selectItems[which] =isChecked;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										for(int i=0;i<selectItems.length;i++)  {
											if(selectItems[i]) {
												if(resultPlyId.length()>0) {
													resultPlyId.append(","+valueItems[i]);
												}
												else {
													resultPlyId.append(valueItems[i]);
												}
											}
										}
										if(resultPlyId.length()==0) {
											//退出
											Clear();
											Mapplication.initLoginTableData();
											finish();
										}
										else {
											new ShotOffThread(resultPlyId.toString()).start();
										}
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Clear();
								Mapplication.initLoginTableData();
								finish();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode==KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						}).
						show();
        			}
        			else {
        				String anonyPlyNo = getAnonyPlyNo(0, havePlyList); 
            			new ShotOffThread(anonyPlyNo).start();
        			}
            	}
            }
            else {
            	// Empty table: a bill starts at once and this player takes the left seat.
            	startBill();
                
            	if("".equals(Mapplication.realUserName)) {
            		// Without an app login, the left id is built as "100001_" plus the HHmmss time
            		// and CommonFun.getRondomNums(); at 14:05:09 it begins "100001_140509". That
            		// prefix later marks the side as anonymous and blocks the match actions.
            		Mapplication.loginTable_left_userId = "100001_"+sdf.format(new Date()).replaceAll(":", "")+CommonFun.getRondomNums();
            	}
            	else {
            		Mapplication.loginTable_left_userId = Mapplication.realUserName;
            	}
            	pbs_user_left_text.setText(nickname);
            	Mapplication.loginTable_left_userName = nickname;
            	if("Snooker".equals(tableType)) {
            		pbs_user_score_left_text.setText(sIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(sIntergral);
            	}
            	else if("EightBalls".equals(tableType)) {
            		pbs_user_score_left_text.setText(eIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(eIntergral);
            	}
            	else if("NineBalls".equals(tableType)) {
            		pbs_user_score_left_text.setText(nIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(nIntergral);
            	}
            	if(!"".equals(picstr)) {
            		bitmapUtils.display(pbs_user_left_img,picstr);
                	Mapplication.loginTable_left_img = picstr;
            	}
                
                // With a table number, the secondary socket is opened; NetInfoBroad reacts to its
                // connect result by logging a 100000 anonymous player onto the table.
                if(tableNo!=null && !tableNo.equals("")) {
                	System.out.println("playball score init data opentype 1 sktconnsnd连接");
                	ConnPool.getInstance().TrsSktConnSecondary.openDirect("192.168.1.10", 9181);
                }
            }
            // Once a table is held, the playback button replaces the login-table button.
            playback.setVisibility(View.VISIBLE);
            pbs_login_table_btn.setVisibility(View.GONE);
            pbs_login_table_text.setText("视频回播");
            pbs_login_remind_text.setVisibility(View.GONE);
    	}
    	else if(fromType==2) {
    		List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");
    		initNoPlyUI();
    		initHavePlyUI(havePlyList);
    	}
    	else if(fromType==0) {//恢复已保存的对阵信息
    		// Playback is offered only when a table number was saved.
    		if(!TextUtils.isEmpty(Mapplication.loginTable_no)) {
    			playback.setVisibility(View.VISIBLE);
    			pbs_login_table_btn.setVisibility(View.GONE);
    			pbs_login_table_text.setText("视频回播");
    			pbs_login_remind_text.setVisibility(View.GONE);
    		}
    		// A saved type of "0" means there is no match data: the eight-ball badge and 0:0 are
    		// shown, and the names stay as the layout has them.
    		if("0".equals(Mapplication.loginTable_type)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
                pbs_match_left_text.setText("0");
                pbs_match_right_text.setText("0");
    		}
    		else {
    			if("Snooker".equals(Mapplication.loginTable_type)) {
                     pbs_match_type.setBackgroundResource(R.drawable.snooke);
                     pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                     pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    			}
    			else if("EightBalls".equals(Mapplication.loginTable_type)) {
    				pbs_match_type.setBackgroundResource(R.drawable.eightball);
                    pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                    pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    			}
    			else if("NineBalls".equals(Mapplication.loginTable_type)) {
    				pbs_match_type.setBackgroundResource(R.drawable.nineball);
                    pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                    pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    			}
    			// Every other saved type redraws both seats from the Mapplication fields, loading
    			// avatars only when an image was saved.
    			pbs_user_left_text.setText(Mapplication.loginTable_left_userName);
    			pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
    			pbs_match_left_text.setText(Mapplication.loginTable_left_score);
    			if(!"".equals(Mapplication.loginTable_left_img)) {
    				bitmapUtils.display(pbs_user_left_img,Mapplication.loginTable_left_img);
    			}
                pbs_user_right_text.setText(Mapplication.loginTable_right_userName);
                pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
                pbs_match_right_text.setText(Mapplication.loginTable_right_score);
                if(!"".equals(Mapplication.loginTable_right_img)) {
                	bitmapUtils.display(pbs_user_right_img,Mapplication.loginTable_right_img);
                }
    		}
    	}
        else if(fromType == 3) {
    		tableType = intent.getExtras().getString("tableType"); 
    		tableNo = intent.getExtras().getString("tableNo");
    		Mapplication.loginTable_type = tableType;
    		intent.getExtras().getString("plyID");
    		intent.getExtras().getString("nickname");
    		intent.getExtras().getString("sIntergral");
    		intent.getExtras().getString("eIntergral");
    		intent.getExtras().getString("nIntergral");
    		intent.getExtras().getString("picstr");
    		rate = intent.getExtras().getString("rate");
    		if("Snooker".equals(tableType)) {
                pbs_match_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    		}
    		else if("EightBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    		}
    		else if("NineBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    		}
    		List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");
            initHavePlyUI(havePlyList);
            // A bill is started only when none is recorded, so re-entering a table keeps its
            // existing bill.
            if(TextUtils.isEmpty(Mapplication.billNo)) {
            	startBill();
            }
        }
        // Shared tail: the win markers and the last operation are restored from Mapplication for
        // every fromType.
        pbs_left_win.setText(Mapplication.leftWin);
        pbs_right_win.setText(Mapplication.rightWin);
        oper_time.setText(Mapplication.operTime);
        oper_content.setText(Mapplication.operContent);
        // loginGameType drives matchcount. The button stacks length, frames and wins vertically,
        // so 5 gives "5\n局\n3\n胜", because (5+1)/2 is 3.
        if(Mapplication.loginGameType==0) { //自由对战
        	matchcount = 0;
        	pbs_match_set_btn.setText("自\n由\n对\n战");
        }
        else {
        	matchcount = Mapplication.loginGameType;
        	pbs_match_set_btn.setText(Mapplication.loginGameType + "\n局\n" + (Mapplication.loginGameType+1)/2+"\n胜");
        }
        // The log row stays hidden only when both the time and the content are empty.
        if(Mapplication.operTime.equals("") && Mapplication.operContent.equals("")) {
        	oper_log_lin.setVisibility(View.GONE);
        }
        else {
        	oper_log_lin.setVisibility(View.VISIBLE);
        }
    	String sTitle;
		if(TextUtils.isEmpty(Mapplication.loginTable_no)) {
			sTitle = "记分器";
		}
		else {
			sTitle = "记分器("+Mapplication.loginTable_no+"号台)";
		}			
		com_titleText.setText(sTitle);
        // A non-empty chooseList means live scoring was already on, so liveTars is rebuilt and the
        // live indicators are shown again.
        if(Mapplication.chooseList.size()!=0) {
        	liveTars = getChooseItems();
        	liveText.setText(R.string.scoreliving);
        	livenowtext.setVisibility(View.VISIBLE);
        	livefrs.setVisibility(View.VISIBLE);
        	livefrs.setText("("+Mapplication.chooseList.size()+"位球友)");
        }
        // The room query runs only for a logged-in user; RoomYJInfoBroad listens on the
        // queryroomyjinfo action.
        if(!TextUtils.isEmpty(Mapplication.realUserName)) {
        	LogUtil.getLogUtil().writeLine("score activity call queryroomyj 714");
        	new QueryRoomYjThread().start();
        }
	}


	private void saveBill(BillBean beantemp) {
    	new AddBillThread(mHandler,beantemp).start();
	}


	
	/**
	 * Returns both seats to the not-logged-in placeholder: empty id, zero integral and score, the
	 * bundled member1.png avatar and free play. The Mapplication fields are reset together with
	 * the views, so a later fromType 0 restore shows the same empty board. The empty ids also make
	 * every match action refuse to run.
	 */
	private void initNoPlyUI() {
		pbs_user_left_text.setText("未登录");
        pbs_user_score_left_text.setText("0");
        Mapplication.loginTable_left_userId = "";
    	Mapplication.loginTable_left_userName = "未登录";
    	Mapplication.loginTable_left_intergral = 0;
    	Mapplication.loginTable_left_img = "";
    	Mapplication.loginTable_left_score = "0";
        pbs_match_left_text.setText("0");
        pbs_user_score_left_add.setVisibility(View.GONE);
        bitmapUtils.display(pbs_user_left_img,"assets/member1.png");
        pbs_user_right_text.setText("未登录");
        pbs_user_score_right_text.setText("0");
        Mapplication.loginTable_right_userId = "";
        Mapplication.loginTable_right_userName = "未登录";
        Mapplication.loginTable_right_intergral = 0;
        Mapplication.loginTable_right_img = "";
        Mapplication.loginTable_right_score = "0";
        pbs_user_score_right_add.setVisibility(View.GONE);
        bitmapUtils.display(pbs_user_right_img,"assets/member1.png"); 
        pbs_match_right_text.setText("0");
        matchcount=0;
        Mapplication.loginGameType = 0;
    	pbs_match_set_btn.setText("自\n由\n对\n战");
	}


	/**
	 * Draws each player map onto a seat: plyType "0" goes left, "1" goes right, and anything else
	 * is skipped. wfrms becomes the frame score, the integral key is chosen by loginTable_type
	 * (si, ei or ni), and tfrms sets both loginGameType and matchcount, so with two entries the
	 * later one wins. A seat missing from the list keeps its previous content, which is why
	 * callers reset with initNoPlyUI first when that matters.
	 */
	private void initHavePlyUI(List<Map<String, Object>> havePlyList){
		for (int i = 0; i < havePlyList.size(); i++) {
			Map<String, Object> maptemp = havePlyList.get(i);
			// An empty plyName is shown as an anonymous user.
			String sUserName = maptemp.get("plyName").toString().equals("") ? "匿名用户" : maptemp.get("plyName").toString();
			if("0".equals(maptemp.get("plyType").toString())){
				Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
				pbs_match_left_text.setText(Mapplication.loginTable_left_score);
				Mapplication.loginTable_left_userId = maptemp.get("plyId").toString();
				pbs_user_left_text.setText(sUserName);
				Mapplication.loginTable_left_userName = sUserName;
				if("Snooker".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("si").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
				}else if("EightBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("ei").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
				}else if("NineBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("ni").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
				}
				// The avatar changes only for a non-null, non-empty plyImg; otherwise the previous
				// image stays.
				if(maptemp.get("plyImg") != null){
					String plyImg = maptemp.get("plyImg").toString();
					if(!"".equals(maptemp.get("plyImg"))){
						bitmapUtils.display(pbs_user_left_img,plyImg);
						Mapplication.loginTable_left_img = plyImg;
					}
				}
				Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString()) ;
				matchcount = Integer.parseInt(maptemp.get("tfrms").toString());
				if(Mapplication.loginGameType == 0){
						pbs_match_set_btn.setText("自\n由\n对\n战");
				}else{
					pbs_match_set_btn.setText(Mapplication.loginGameType+"\n局\n"+(Mapplication.loginGameType+1)/2+"\n胜");
				}
			}else if("1".equals(maptemp.get("plyType").toString())){
				Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
				pbs_match_right_text.setText(Mapplication.loginTable_right_score);
				Mapplication.loginTable_right_userId = maptemp.get("plyId").toString();
				pbs_user_right_text.setText(sUserName);
				Mapplication.loginTable_right_userName = sUserName;
				if("Snooker".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("si").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
				}else if("EightBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("ei").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
				}else if("NineBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("ni").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
				}
				if(maptemp.get("plyImg") != null){
					String plyImg = maptemp.get("plyImg").toString();
					if(!"".equals(maptemp.get("plyImg"))){
						bitmapUtils.display(pbs_user_right_img,plyImg);											
						Mapplication.loginTable_right_img = plyImg;
					}
				}
				Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString()) ;
				matchcount = Integer.parseInt(maptemp.get("tfrms").toString());
				if(Mapplication.loginGameType == 0){
					pbs_match_set_btn.setText("自\n由\n对\n战");
				}else{
					pbs_match_set_btn.setText(Mapplication.loginGameType+"\n局\n"+(Mapplication.loginGameType+1)/2+"\n胜");
				}
			}
		}
		// Ends by swapping the login-table button for playback, as initData does for fromType 1.
		playback.setVisibility(View.VISIBLE);
		pbs_login_table_btn.setVisibility(View.GONE);
		pbs_login_table_text.setText("视频回播");
		pbs_login_remind_text.setVisibility(View.GONE);
	}

	/**
	 * Called last in onCreate, so no click can reach a handler before initData has filled the
	 * board.
	 */
	private void setListener() {
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
		pbs_match_set_btn.setOnClickListener(btnOnclick);
		pbs_login_table_btn.setOnClickListener(btnOnclick);
		loginoutRela.setOnClickListener(btnOnclick);
		share_score.setOnClickListener(btnOnclick);
		live_score.setOnClickListener(btnOnclick);
		lgouttable.setOnClickListener(btnOnclick);
		TextOnclick textOnclick = new TextOnclick();
		pbs_match_left_text.setOnClickListener(textOnclick);
		pbs_match_right_text.setOnClickListener(textOnclick);
		LinOnclick linOnclick = new LinOnclick();
		playback.setOnClickListener(linOnclick);
		pbs_match_data_lin.setOnClickListener(linOnclick);
		pbs_match_restart_lin.setOnClickListener(linOnclick);
		pbs_match_cancel_lin.setOnClickListener(linOnclick);
		pbs_match_shake_lin.setOnClickListener(linOnclick);
	}

	
	//分享到QQ
	public void share() {
		// Screenshots the player area over the score background and sends it as a local image
		// through Mapplication.doShareToQQ with qqShareListener. If no usable path comes back, it
		// shows a retry toast and tries to delete the file at that path.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", sPath);
			bundle.putString("appName", "");
			bundle.putInt("appid", Integer.parseInt(Constants.APPID));
			Mapplication.doShareToQQ(0,bundle,ScoreActivity.this,qqShareListener);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	
	//分享到qq空间
	public void shareToQZone() {
		// Same screenshot as share, sent as a one-element image list with the room name in the
		// title through doShareToQQ with share type 1.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			ArrayList<String> imgUrls = new ArrayList<>();
			imgUrls.add(sPath);
			params.putStringArrayList("imageUrl", imgUrls);
			params.putString("title", Mapplication.connectRoomName+"比分分享");
			params.putString("targetUrl","http://www.cueapp.example");
			params.putInt("appid",Integer.parseInt(Constants.APPID));
			Mapplication.doShareToQQ(1,params,ScoreActivity.this,qqShareListener);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	
	//分享到微信好友
	public void shareToMM(){
		// Passes the screenshot path and two fixed numbers in a list to doShareToMM;
		// shareToMMTimeLine differs only in the first argument.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			params.add(1);
			params.add(sPath);
			params.add(800);
			params.add(556);
			Mapplication.doShareToMM(0,1,params);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	
	//分享到朋友圈
	private void shareToMMTimeLine(){
		// Same list as shareToMM; only the first doShareToMM argument is 1.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			params.add(1);
			params.add(sPath);
			params.add(800);
			params.add(556);
			Mapplication.doShareToMM(1,1, params);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	
	//分享到微博
	public void shareToWeibo(){
		// Decodes the screenshot into a bitmap for an ImageObject with a fresh GUID, then sends it
		// through Mapplication.sendMessage. An OutOfMemoryError while decoding or sending falls
		// back to the retry toast and deletes the screenshot.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			ImageObject videoObject = new ImageObject();
			videoObject.identify = Utility.generateGUID();
			videoObject.title = Mapplication.connectRoomName+"比分分享";
			try{
				Bitmap bmp = BitmapFactory.decodeFile(sPath);
				videoObject.setImageObject(bmp);
				params.add(videoObject);
				Mapplication.sendMessage(this,1,false,true,false,false,false,false,params);
			}catch(OutOfMemoryError e){
				ShowToast.showToast("截图失败,请重试", mContext.get());
				try {
					File file = new File(sPath);
					file.delete();
				} catch (Exception ex) {
				}
			}
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	//发布到我的动态
	public void shareToDyn() {
		if (Mapplication.screen == null) {	// the screenshot is sized by the screen, which only the video screens had read
			Mapplication.screen = new int[] { getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() };
		}
		// The screenshot path goes to PublishedActivity with Into 3; this is what the share_score
		// popup row uses.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			Intent intent = new Intent(mContext.get(),PublishedActivity.class);
			intent.putExtra("Into", 3);
			intent.putExtra("scorepath", sPath);
			startActivity(intent);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * QQ share results arrive here. Only request code 10103 with RESULT_OK is handed to the SDK,
	 * which then calls qqShareListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10103
				&& resultCode == Activity.RESULT_OK) {
			Tencent.handleResultData(data, qqShareListener);
		}
	}

	/**
	 * Weibo share outcome, reached through onNewIntent. Codes 0, 1 and 2 are only logged, and code
	 * 2 is also written to LogUtil.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
	        case 0:
	        	System.out.println("sina weibo share ok");
	            break;
	        case 1:
	        	System.out.println("sina weibo share cancel");
	            break;
	        case 2:
	        	System.out.println("sina weibo share fail,err code" +baseResp.errCode);
	        	LogUtil.getLogUtil().writeLine("sina weibo share fail,err code" +baseResp.errCode);
	            break;
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// Weibo returns to this activity through a new intent; handing it to the share API is what
		// leads to onResponse.
		super.onNewIntent(intent);
		Mapplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	
	//显示设置局数界面
	private void showSetMatchDialog(){
		// Lets the user pick a match length from the set_match_item array. Picking the current
		// length just closes the list; any other choice is sent by SetMatchThread, and
		// SetMatchBroad applies the answer.
		View v1 = LayoutInflater.from(mContext.get()).inflate(R.layout.play_ball_set_list, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext.get());
		dialog.setTitle("选择局数");
		dialog.setView(v1);
		dialog.setNegativeButton("取消", null);
		final AlertDialog dshow =  dialog.show();
		listView = (ListView) v1.findViewById(R.id.set_match_list);
		String[] titles = getResources().getStringArray(R.array.set_match_item);
		listView.setAdapter(new ArrayAdapter<>(mContext.get(), android.R.layout.simple_expandable_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				String str = listView.getItemAtPosition(position).toString();
				// "自由对战" maps to 0; any other label maps to the number before "局", so a label
				// starting "7局" gives setcount 7.
				if("自由对战".equals(str)){
					setcount = 0;
				}else{
					setcount = Integer.parseInt(str.substring(0, str.indexOf("局")));
				}
				if(matchcount == setcount){
					dshow.dismiss();
				}else{
					// When both frame scores show the same text ending in 0 (0:0, or 10:10), the
					// change is sent at once and the list closes without a confirmation. Any other
					// score needs confirmation, because a new length restarts the match.
					if(pbs_match_left_text.getText().toString().endsWith("0") 
							&& pbs_match_left_text.getText().toString().equals(pbs_match_right_text.getText().toString())){
						SetMatchThread setMatchThread = new SetMatchThread(setcount);
						setMatchThread.start();
						dshow.dismiss();
					}else{
						matchSetDlg = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示",
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SetMatchThread setMatchThread = new SetMatchThread(setcount);
								setMatchThread.start();
								bMatchFlag = false;
								// bMatchFlag was just cleared. If SetMatchBroad has not set it
								// within 2 seconds, the loading dialog and an 8-second give-up
								// Timer start.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(!bMatchFlag){
											showLoadingDialog();
											setMNubTimer = new Timer();
											setMNubTimer.schedule(new TimerTask() {
												@Override
												public void run() {
													rHandler.post(new Runnable() {
														public void run() {
															// Runs on the main thread via rHandler. The Timer
															// cancels itself and nulls its field, so Clear and
															// SetMatchBroad find no pending request.
															Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
															dismissLoadingDialog();
															if(null != setMNubTimer){
																setMNubTimer.cancel();
																setMNubTimer = null;
															}
														}
													});
												}
											},8000);
										}
									}}, 2000);
								dshow.dismiss();
								matchSetDlg.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dshow.dismiss();
								matchSetDlg.dismiss();
							}
						}, "确定", "取消","设置抢局会重新开始比赛，确定要设置抢局吗?");
						matchSetDlg.setCancelable(false);
						matchSetDlg.setCanceledOnTouchOutside(false);
						matchSetDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Back is swallowed, so only the dialog's buttons can answer.
								return keyCode == KeyEvent.KEYCODE_BACK;
							}
						});
						matchSetDlg.show();
					}
				}
			}
		});
	}

	
		/**
		 * 当选中些球友要求直播或取消直播时执行
		 * @param arg0
		 */
		public void onEventMainThread(String arg0){
			// EventBus delivers these string events on the main thread. "finishchoosefriends"
			// snapshots the chosen friends into liveTars, shows the live indicators and sends the
			// opening message only to the keys in Mapplication.firstChoose. "cancellivescore"
			// sends a removal message to every chosen friend and empties chooseList. Any other
			// string is ignored.
			if (arg0.equals("finishchoosefriends")) {
				liveTars=getChooseItems();
				liveText.setText(R.string.scoreliving);
				livenowtext.setVisibility(View.VISIBLE);
				livefrs.setVisibility(View.VISIBLE);
				livefrs.setText("("+Mapplication.chooseList.size()+"位球友)");
				for(String key:Mapplication.firstChoose){
					// The opening message is formatted from this user's name, the opponent, the
					// room, the table number, the match label and the score as seen from the
					// user's seat.
					new Thread(new TalkMainThread (String.format(Constants.LIVEFIRSTMSG,getMyName(),getOtherName(),Mapplication.connectRoomName,
							Mapplication.loginTable_no,getMatchCount(),getScore()),
							mHandler,key,
							getNickName(Mapplication.chooseList.get(key)),
							"1",false,"0","",
							getHeadPic(Mapplication.chooseList.get(key)))).start();
				}		
			}else if (arg0.equals("cancellivescore")) {
				liveText.setText(R.string.scorelive);
				livenowtext.setVisibility(View.GONE);
				livefrs.setVisibility(View.GONE);
				livefrs.setText("");
				if(Mapplication.chooseList.size()!=0){
					int size2=Mapplication.chooseList.size();
					String[] temptars=new String[size2];
					// Keys are copied into an array before the loop because chooseList is cleared
					// right afterwards.
					Mapplication.chooseList.keySet().toArray(temptars);
					for(int i=0;i<size2;i++){
						new Thread(new TalkMainThread (String.format(Constants.LIVEDELTARGETMSG),
								mHandler,temptars[i],
								getNickName(Mapplication.chooseList.get(temptars[i])),
								"1",false,"0","",
								getHeadPic(Mapplication.chooseList.get(temptars[i])))).start();
					}
				}
				Mapplication.chooseList.clear();
			}
		
		}

		
		/**
		 * 得到头像
		 * @param sInfo
		 * @return
		 */
		private String getHeadPic(String sInfo){
			// chooseList values hold the avatar and the nickname separated by '?': for "a.png?Kim"
			// this returns "a.png" and getNickName returns "Kim". The value must contain '?',
			// because indexOf then returns -1 and substring(0, -1) throws.
			String sRel="";
			int index=sInfo.indexOf("?");
			sRel=sInfo.substring(0, index);
			return sRel;
		}

		
		/**
		 * 得到昵称
		 * @param sInfo
		 * @return
		 */
		private String getNickName(String sInfo){
			// Returns everything after the first '?'; with no '?', index+1 is 0 and the whole
			// string is returned.
			String sRel="";
			int index=sInfo.indexOf("?");
			sRel=sInfo.substring(index+1);
			return sRel;
		}

	
	/**
	 * 返回Winner
	 * @return
	 */
	private String getWinner(){
		// Compares the two frame scores numerically. A tie goes to the right player, so 2:2 names
		// the right side.
		String sRel=""; 
		if(Integer.parseInt(Mapplication.loginTable_left_score)>Integer.parseInt(Mapplication.loginTable_right_score)){
			sRel=Mapplication.loginTable_left_userName;
		}else{
			sRel=Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	

	/**
	 * 得到user的真名
	 * @param operId
	 * @return
	 */
	private String getOperName(String operId){
		// Maps a player id to the name on the seat holding it, checking the left seat first; an id
		// on neither seat gives "".
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(operId)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(operId)){
				sRel=Mapplication.loginTable_right_userName;
			}
		return sRel;
	}

	

	private String getLiveOperName(String operId){
		// Same lookup as getOperName; it supplies the operator named in live cancel messages.
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(operId)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(operId)){
				sRel=Mapplication.loginTable_right_userName;
			}
		return sRel;
	}

	
	/**
	 * 获取对方球手的名称
	 * @return
	 */
	private String getOtherName(){
		// Names the seat not held by the logged-in user; if the user holds neither seat, the
		// result is "".
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_right_userName;
		}else if(Mapplication.loginTable_right_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_userName;
		}
		return sRel;
	}

	
	private String getMyName(){
		// Name on the seat held by the logged-in user, or "" when the user is not seated.
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	
	private String getMatchCount(){
		// Live label for the match: free play, or "抢" plus the wins needed, so 7 frames gives
		// "抢4".
		if(matchcount==0){
			return "自由对战";
		}else{
			return "抢"+((matchcount+1)/2);
		}
	}

	
	private String getMatchCount2(){
		// Same as getMatchCount with the length in front, so 7 gives "7抢4".
		if(matchcount==0){
			return "自由对战";
		}else{
			return matchcount+"抢"+((matchcount+1)/2);
		}
	}

	
	private String getScore(){
		// Score from the logged-in user's side. The user's frames come first when they hold the
		// left seat; otherwise the right score comes first, which also applies when they hold
		// neither seat. With left 3 and right 1 and the user on the right, this gives "1:3".
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_score+":"+Mapplication.loginTable_right_score;
		}else{
			sRel=Mapplication.loginTable_right_score+":"+Mapplication.loginTable_left_score;
		}
		return sRel;
	}

	
	private String[] getChooseItems(){
		// Copies the chooseList keys in the map's iteration order; that order is the order in
		// which live messages go out.
		int size=Mapplication.chooseList.size();
		String[] tars=new String[size];
		Mapplication.chooseList.keySet().toArray(tars);
		return tars;
	}

	
	/**
	 * 保存数据到网络
	 */
	private void saveWarData(String gameNo,int aScoretemp,int bScoretemp){
		// Only starts GetGameCountThread with mHandler; the record itself is built later in
		// mHandler's what-0 branch.
		new GetGameCountThread( mHandler, gameNo, aScoretemp, bScoretemp).start();
	}

	

	/**
	 * Marks the screen closed and releases everything that would outlive it. Every receiver from
	 * setBroad is unregistered and its field nulled, and every pending request Timer is cancelled.
	 * It is called before finish on each exit path. The sound players, EventBus and cached files
	 * are left to onDestroy, whose null checks skip whatever Clear already released.
	 */
	private void Clear(){
		Mapplication.isEight=false;
		Mapplication.bScoreActivityOpen = false;
		
		if (setMatchBroad != null) {
			mContext.get().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
	
		if (restartBroad != null) {
			mContext.get().unregisterReceiver(restartBroad);
			restartBroad = null;
		}

		if (diskResultBroad != null) {
			mContext.get().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
	
		if (infoBroad != null) {
			mContext.get().unregisterReceiver(infoBroad);
			infoBroad = null;
		}
	
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (shotoffPlayerBroad != null) {
			mContext.get().unregisterReceiver(shotoffPlayerBroad);
			shotoffPlayerBroad = null;
		}
		if (serverDownBroad != null) {
			mContext.get().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		if (anonymousShotOff != null) {
			mContext.get().unregisterReceiver(anonymousShotOff);
			anonymousShotOff = null;
		}
		if (anonyLoginBroad != null) {
			mContext.get().unregisterReceiver(anonyLoginBroad);
			anonyLoginBroad = null;
		}
		if (cancelScoreBroad != null) {
			mContext.get().unregisterReceiver(cancelScoreBroad);
			cancelScoreBroad = null;
		}
		if (diskNumberBroad != null) {
			mContext.get().unregisterReceiver(diskNumberBroad);
			diskNumberBroad = null;
		}
		if (resumeBroad != null) {
			mContext.get().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (plyBackBroad != null) {
			mContext.get().unregisterReceiver(plyBackBroad);
			plyBackBroad = null;
		}
		if (roomYJStart != null) {
			unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		if (roomYJEnd != null) {
			unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		
		if (roomYJInfoBroad != null) {
			mContext.get().unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}
		
		if (netInfoBroad != null) {
			unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
	
		// Cancelling the Timers keeps a pending network-error message from firing after the screen
		// is gone.
		if (reStartTimer != null) {
			reStartTimer.cancel();
			reStartTimer = null;
		}
	
		if (setMNubTimer != null) {
			setMNubTimer.cancel();
			setMNubTimer = null;
		}
	
		if (cancelTimer != null) {
			cancelTimer.cancel();
			cancelTimer = null;
		}
	
		if (diskTimer != null) {
			diskTimer.cancel();
			diskTimer = null;
		}
	
		if (logOutTimer != null) {
			logOutTimer.cancel();
			logOutTimer = null;
		}
	
		if (pbTimer!= null) {
			pbTimer.cancel();
			pbTimer = null;
		}
		if(resumeTime!=null){
			resumeTime.cancel();
			resumeTime=null;
		}
	}

	
	/**
	 * Repeats Clear's receiver and Timer teardown for exits that did not pass through Clear. It
	 * then releases the three sound players, deletes the cached files under land/qz_img/, releases
	 * the view tree and unregisters from EventBus, all before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		if (setMatchBroad != null) {
			mContext.get().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
	
		if (restartBroad != null) {
			mContext.get().unregisterReceiver(restartBroad);
			restartBroad = null;
		}
		
		if (diskResultBroad != null) {
			mContext.get().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
	
		if (infoBroad != null) {
			mContext.get().unregisterReceiver(infoBroad);
			infoBroad = null;
		}
	
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (shotoffPlayerBroad != null) {
			mContext.get().unregisterReceiver(shotoffPlayerBroad);
			shotoffPlayerBroad = null;
		}
		if (serverDownBroad != null) {
			mContext.get().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		if (anonymousShotOff != null) {
			mContext.get().unregisterReceiver(anonymousShotOff);
			anonymousShotOff = null;
		}
		if (anonyLoginBroad != null) {
			mContext.get().unregisterReceiver(anonyLoginBroad);
			anonyLoginBroad = null;
		}
		if (cancelScoreBroad != null) {
			mContext.get().unregisterReceiver(cancelScoreBroad);
			cancelScoreBroad = null;
		}
		if (diskNumberBroad != null) {
			mContext.get().unregisterReceiver(diskNumberBroad);
			diskNumberBroad = null;
		}
		if (resumeBroad != null) {
			mContext.get().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (roomYJInfoBroad != null) {
			mContext.get().unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}
		if (player != null) {
			player.release();
		}
		if( losePlayer != null ){
			losePlayer.release();
		}
		if( winPlayer != null ){
			winPlayer.release();
		}

		if (plyBackBroad != null) {
			mContext.get().unregisterReceiver(plyBackBroad);
			plyBackBroad = null;
		}
		if (roomYJStart != null) {
			unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		if (roomYJEnd != null) {
			unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		if (netInfoBroad != null) {
			unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
		if (reStartTimer != null) {
			reStartTimer.cancel();
			reStartTimer = null;
		}

		if (setMNubTimer != null) {
			setMNubTimer.cancel();
			setMNubTimer = null;
		}

		if (cancelTimer != null) {
			cancelTimer.cancel();
			cancelTimer = null;
		}

		if (diskTimer != null) {
			diskTimer.cancel();
			diskTimer = null;
		}

		if (logOutTimer != null) {
			logOutTimer.cancel();
			logOutTimer = null;
		}

		if (pbTimer!= null) {
			pbTimer.cancel();
			pbTimer = null;
		}
		if(resumeTime!=null){
			resumeTime.cancel();
			resumeTime=null;
		}
		//清空回播图片缓存
		String dirPath = Mapplication.SDPATH + "land/qz_img/";
		// Only the entries of the directory are deleted; the directory itself stays.
		File dirFile = new File(dirPath);
		if (dirFile.exists()) {
			File[] content = dirFile.listFiles();
			for (int i = 0, length = content.length; i < length; i++) {
				content[i].delete();
			}
		}
		ReleaseResourceUtil.releaseView(rootView);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	
	/**
	 * 返回匿名球手的plyId，type为0时找100000，为1时找100001
	 */
	private String getAnonyPlyNo(int type,List<Map<String,Object>> list){
		// Returns the first id whose part before the first '_' equals "100000" (type 0) or
		// "100001" (type 1); "100000_140509" matches type 0. No match, or any other type, gives
		// "".
		String sRel="";
		if(type==0){
			for(java.util.Map<String,Object> item:list){
				if(item.get("plyId").toString().split("_")[0].equals("100000")){
					sRel=item.get("plyId").toString();
					break;
				}
			}	
		}else if(type==1){
			for(java.util.Map<String,Object> item:list){
				if(item.get("plyId").toString().split("_")[0].equals("100001")){
					sRel=item.get("plyId").toString();
					break;
				}
			}	
		}
		return sRel;
	}

	
	
	private boolean containPlyNo(List<Map<String,Object>> list,String vipNo){
		// True when any player's id prefix before the first '_' equals vipNo exactly, so
		// "1000001_x" does not match "100000".
		boolean bRel=false;
		for(java.util.Map<String,Object> item:list){
			if(item.get("plyId").toString().split("_")[0].equals(vipNo)){
				bRel=true;
				break;
			}
		}	
		return bRel;
	}

	
	private void ShowDialog(Context context, String smg){
		// One-button notice dialog; the field keeps it reachable from its own click handler.
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		}, null, "确定", null, smg);
		dialog.show();
	}

	
	/**
	 * Registers one receiver per action string. Each field set here must also be released in both
	 * Clear and onDestroy, or its receiver outlives the screen. It runs before initData so replies
	 * to requests started during setup are caught.
	 */
	private void setBroad() {
		IntentFilter midIntentFilter1 = new IntentFilter("com.example.myxingmeng.shotoff_info");
		infoBroad = new ShotOffInfoBroad();
		registerReceiver(infoBroad, midIntentFilter1);

		IntentFilter midIntentFilter2 = new IntentFilter("com.example.myxingmeng.other_playerinfo");
		broad = new AllPlayerInfoBroad();
		registerReceiver(broad, midIntentFilter2);

		IntentFilter midIntentFilter3 = new IntentFilter("com.example.myxingmeng.disk_result");
		diskResultBroad = new DiskResultBroad();
		registerReceiver(diskResultBroad, midIntentFilter3);

		IntentFilter midIntentFilter4 = new IntentFilter("com.example.myxingmeng.restart_match");
		restartBroad = new RestartBroad();
		registerReceiver(restartBroad, midIntentFilter4);

		IntentFilter midIntentFilter5 = new IntentFilter("com.example.myxingmeng.set_match_number");
		setMatchBroad = new SetMatchBroad();
		registerReceiver(setMatchBroad, midIntentFilter5);
		
		IntentFilter midIntentFilter6 = new IntentFilter("com.example.myxingmeng.shotoff_player");
		shotoffPlayerBroad= new ShotoffPlayerBroad();
		registerReceiver(shotoffPlayerBroad, midIntentFilter6);
		
		IntentFilter midIntentFilter7 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		loginOutBroad = new LoginOutBroad();
		
		IntentFilter midIntentFilter8 = new IntentFilter("com.example.myxingmeng.refreshafterroomservdown");
		serverDownBroad = new RoomServerDownBroad();
		registerReceiver(serverDownBroad, midIntentFilter8);
		
		//匿名球手进球信息推送广播
		IntentFilter midIntentFilter9 = new IntentFilter("com.example.myxingmeng.anonymousshotoff_info");
		anonymousShotOff = new AnonymousShotOffInfoBroad();
		registerReceiver(anonymousShotOff, midIntentFilter9);
		
		IntentFilter midIntentFilter10 = new IntentFilter("com.example.myxingmeng.anonymouslogin_table");
		anonyLoginBroad = new AnonymousLoginTableBroad();
		registerReceiver(anonyLoginBroad, midIntentFilter10);
		
		IntentFilter midIntentFilter11 = new IntentFilter("com.example.myxingmeng.cancel_score");
		cancelScoreBroad = new CancelScoreBroad();
		registerReceiver(cancelScoreBroad, midIntentFilter11);
		
		IntentFilter midIntentFilter12 = new IntentFilter("com.example.myxingmeng.disk_number");
		diskNumberBroad = new DiskNumberBroad();
		registerReceiver(diskNumberBroad, midIntentFilter12);
		
		IntentFilter midIntentFilter13 = new IntentFilter("com.example.myxingmeng.resumeafterwin");
		resumeBroad = new RusumeBroad();
		registerReceiver(resumeBroad, midIntentFilter13);
		
		
		IntentFilter midIntentFilter14 = new IntentFilter("com.example.myxingmeng.plybackvideo");
		plyBackBroad = new PlayBackBroad();
		registerReceiver(plyBackBroad, midIntentFilter14);
		
		IntentFilter midIntentFilter33 = new IntentFilter("com.example.myxingmeng.serveryjinfo");
		roomYJStart = new RoomYJStart();
		registerReceiver(roomYJStart, midIntentFilter33);
		
		IntentFilter midIntentFilter34 = new IntentFilter("com.example.myxingmeng.yjover");
		roomYJEnd = new RoomYJEnd();
		registerReceiver(roomYJEnd, midIntentFilter34);
		
		IntentFilter midIntentFilter29 = new IntentFilter("com.example.myxingmeng.queryroomyjinfo");
		roomYJInfoBroad = new RoomYJInfoBroad();
		registerReceiver(roomYJInfoBroad, midIntentFilter29);
		
		// The one action outside the myxingmeng group: connection events of the secondary socket
		// opened in initData.
		IntentFilter filter = new IntentFilter("com.example.net.trssndsocket.info");
		netInfoBroad = new NetInfoBroad();
		registerReceiver(netInfoBroad, filter);
	}

	
	/**
	 * Back runs the same path as the title-bar back button: the show_bill broadcast, then Clear
	 * and finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			r_back_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}


	class AllPlayerInfoBroad extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("flag", 0) != 0) return;	// a failed query carries no player list
			// syctype says what changed at the table and is -1 when missing. Only 2 and 3 get
			// special handling; every value then clears the markers and redraws the seats.
			int syctype = intent.getIntExtra("syctype", -1);
			System.out.println("score activity 同步广播 syctype" + syctype);
			LogUtil.getLogUtil().writeLine(
					"score activity 同步广播 syctype" + syctype);
			// Read before the seats are redrawn, so it names the opponent as seated before this
			// update.
			String sTemp = getOtherName();
			// syctype 3 while live: every watcher gets the quit message and live scoring stops.
			if (syctype == 3
					&& livenowtext.getVisibility() == View.VISIBLE) {

				for (int i = 0; i < liveTars.length; i++) {
					Thread talkTread = new Thread(new TalkMainThread(String
							.format(Constants.LIVEQUITMSG, sTemp), mHandler,
							liveTars[i], getNickName(Mapplication.chooseList
									.get(liveTars[i])), "1",
							false, "0", "", getHeadPic(Mapplication.chooseList
									.get(liveTars[i]))));
					talkTread.start();
				}
				liveText.setText(R.string.scorelive);
				livenowtext.setVisibility(View.GONE);
				livefrs.setVisibility(View.GONE);
				livefrs.setText("");
				Mapplication.chooseList.clear();
			}

			// Win markers and the log are cleared on every sync, both on screen and in
			// Mapplication.
			pbs_left_win.setText("");
			pbs_right_win.setText("");
			Mapplication.leftWin = "";
			Mapplication.rightWin = "";
			oper_time.setText("");
			Mapplication.operTime = "";
			oper_content.setText("");
			Mapplication.operContent = "";

			oper_log_lin.setVisibility(View.GONE);

			Mapplication.sGameNo = intent.getStringExtra("gameno");

			List<Map<String, Object>> listtemp = (List<Map<String, Object>>) intent
					.getExtras().getSerializable("allPlyList");

			// With syctype 2 and one player left, live scoring stops in free play, or when fewer
			// frames were played than are needed to win. With 7 frames, a 1:1 score gives 2, which
			// is below (7+1)/2 = 4, so live scoring stops. With any other list size it stops
			// unconditionally.
			if (syctype == 2) {
				if (listtemp.size() == 1) {
					if (matchcount == 0) {
						if (livenowtext.getVisibility() == View.VISIBLE) {

							for (int i = 0; i < liveTars.length; i++) {
								System.out.println("score 2326 sTemp" + sTemp);
								Thread talkTread = new Thread(
										new TalkMainThread(String.format(
												Constants.LIVEQUITMSG, sTemp),
												mHandler,
												liveTars[i],
												getNickName(Mapplication.chooseList
														.get(liveTars[i])),
												"1", false,
												"0",
												"",
												getHeadPic(Mapplication.chooseList
														.get(liveTars[i]))));
								talkTread.start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}

					} else if ((Integer
							.parseInt(Mapplication.loginTable_left_score) + Integer
							.parseInt(Mapplication.loginTable_right_score)) < ((Mapplication.loginGameType + 1) / 2)) {

						if (livenowtext.getVisibility() == View.VISIBLE) {

							for (int i = 0; i < liveTars.length; i++) {
								Thread talkTread = new Thread(
										new TalkMainThread(String.format(
												Constants.LIVEQUITMSG, sTemp),
												mHandler,
												liveTars[i],
												getNickName(Mapplication.chooseList
														.get(liveTars[i])),
												"1", false,
												"0",
												"",
												getHeadPic(Mapplication.chooseList
														.get(liveTars[i]))));
								talkTread.start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}

					}
				} else {
					if (livenowtext.getVisibility() == View.VISIBLE) {

						for (int i = 0; i < liveTars.length; i++) {
							Thread talkTread = new Thread(new TalkMainThread(
									String.format(Constants.LIVEQUITMSG, sTemp),
									mHandler, liveTars[i],
									getNickName(Mapplication.chooseList
											.get(liveTars[i])),
									"1", false, "0", "",
									getHeadPic(Mapplication.chooseList
											.get(liveTars[i]))));
							talkTread.start();
						}
						liveText.setText(R.string.scorelive);
						livenowtext.setVisibility(View.GONE);
						livefrs.setVisibility(View.GONE);
						livefrs.setText("");
						Mapplication.chooseList.clear();
					}
				}
			}

			// The board is reset first, so a seat missing from allPlyList shows as empty.
			initNoPlyUI();
			initHavePlyUI(listtemp);
		}

	}


	class AnonymousLoginTableBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// loginTableFlag 4 puts the returned player on the right seat, with the integral
			// picked by tableType, and sets isSystemLogin to 1. Any other value forgets the
			// anonymous number, also in the store behind getSharedUtil.
			int flag = intent.getExtras().getInt("loginTableFlag");
			if (flag == 4) {
				Mapplication.isSystemLogin = 1;
				String plyID = intent.getExtras().getString("plyID");
				String nikename = intent.getExtras().getString("nickname");
				String picstr = intent.getExtras().getString("picstr");

				String sIntegral = intent.getExtras().getString("sIntergral");
				String eIntegral = intent.getExtras().getString("eIntergral");
				String nIntegral = intent.getExtras().getString("nIntergral");

				Mapplication.loginTable_right_userId = plyID;
				pbs_user_right_text.setText(nikename);
				Mapplication.loginTable_right_userName = nikename;

				if ("Snooker".equals(tableType)) {
					pbs_user_score_right_text.setText(sIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(sIntegral);
				} else if ("EightBalls".equals(tableType)) {
					pbs_user_score_right_text.setText(eIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(eIntegral);
				} else if ("NineBalls".equals(tableType)) {
					pbs_user_score_right_text.setText(nIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(nIntegral);
				}

				if (!"".equals(picstr)) {
					bitmapUtils.display(pbs_user_right_img, picstr);
					Mapplication.loginTable_right_img = picstr;
				}
			} else {
				Mapplication.loginTableAnonyPlyNo = "";
				Mapplication.getSharedUtil().setLastAnonyNo(
						Mapplication.loginTableAnonyPlyNo);
			}

		}

	}


	class BtnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener for the title bar, the match-length button, the login-table button, the
			// popup anchor and the three popup rows, dispatched by view id.
			int i = v.getId();
			if (i == R.id.r_back_btn) {

				// Back announces show_bill first, then tears down and closes.
				Intent intent1 = new Intent("com.example.myxingmeng.show_bill");
				ScoreActivity.this.sendBroadcast(intent1);

				Clear();
				finish();

			} else if (i == R.id.pbs_match_set_btn) {
				// Setting the match length needs two seated players, and neither id may carry an
				// anonymous "100000_" or "100001_" prefix. The same two checks guard sharing, live
				// scoring, restart, cancel, playback and score taps.
				if (Mapplication.loginTable_left_userId.equals("")
						|| Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
							.sendToTarget();
				} else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId
									.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10,
								"需要有两个玩家在球桌才能比赛").sendToTarget();
					} else {
						showSetMatchDialog();
					}
				}

			} else if (i == R.id.pbs_login_table_btn) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("请先登录APP", mContext.get());
				} else if (TextUtils.isEmpty(Mapplication.connectRoomRealId)) {
					ShowToast.showToast("请先连接球房wifi", mContext.get());
				} else {
					// Clears this screen's state before LoginTableActivity starts, so the new
					// login begins from empty table data.
					Clear();
					Mapplication.initLoginTableData();
					Intent intent = new Intent(mContext.get(),
							LoginTableActivity.class);
					startActivity(intent);
					ScoreActivity.this.finish();
				}

			} else if (i == R.id.rela_top_right) {

				// The popup is built once at 120 x 103.5 dp and reused. The empty BitmapDrawable
				// background is what lets outside touches dismiss it.
				if (popUp == null) {
					popUp = new PopupWindow(buddleView,
							CommonFun.dip2px(mContext.get(), 120.0f),
							CommonFun.dip2px(mContext.get(), 103.5f), true);

					popUp.setBackgroundDrawable(new BitmapDrawable());
					popUp.setOutsideTouchable(true);

					popUp.setAnimationStyle(android.R.style.Animation_Dialog);
					popUp.update();
					popUp.setTouchable(true);
					popUp.setFocusable(true);
					popUp.showAsDropDown(loginoutRela,
							CommonFun.dip2px(mContext.get(), 71.0f),
							CommonFun.dip2px(mContext.get(), 2.0f));
				} else {
					popUp.showAsDropDown(loginoutRela,
							CommonFun.dip2px(mContext.get(), 71.0f),
							CommonFun.dip2px(mContext.get(), 2.0f));
				}

			} else if (i == R.id.share_score) {
				if (popUp != null) {
					popUp.dismiss();
				}
				// Sharing needs an app login as well as two real players.
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "请先登录APP")
							.sendToTarget();
				} else {
					if (Mapplication.loginTable_left_userId.equals("")
							|| Mapplication.loginTable_right_userId.equals("")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能分享比分")
								.sendToTarget();
					} else {
						if (Mapplication.loginTable_left_userId
								.contains("100000_")
								|| Mapplication.loginTable_left_userId
										.contains("100001_")
								|| Mapplication.loginTable_right_userId
										.contains("100000_")
								|| Mapplication.loginTable_right_userId
										.contains("100001_")) {
							Mapplication.mHandler.obtainMessage(10,
									"需要有两个玩家在球桌才能分享比分").sendToTarget();
						} else {
							shareToDyn();
						}
					}
				}

			} else if (i == R.id.live_score) {
				if (popUp != null) {
					popUp.dismiss();
				}

				if (Mapplication.loginTable_left_userId.equals("")
						|| Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能分享比分")
							.sendToTarget();
				} else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId
									.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10,
								"需要有两个玩家在球桌才能分享比分").sendToTarget();
					} else {
						// Passes the current chooseList to MyFriendsActivity together with
						// openType 1.
						Intent intent = new Intent(mContext.get(),
								MyFriendsActivity.class);
						intent.putExtra("chooselist", Mapplication.chooseList);
						intent.putExtra("openType", 1);
						startActivity(intent);
					}
				}
			} else if (i == R.id.logouttable) {
				if (popUp != null) {
					popUp.dismiss();
				}
				// Leaving the table needs a table number. The confirm handler first ends live
				// scoring, then asks for this player and the anonymous player to be removed.
				if (!TextUtils.isEmpty(Mapplication.loginTable_no)) {
					logOutDialog = new MyAlertDialog(mContext.get(),
							R.style.mycustomDialog, "乐碰提示",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (livenowtext.getVisibility() == View.VISIBLE) {

										for (int i = 0; i < liveTars.length; i++) {
											Thread talkTread = new Thread(
													new TalkMainThread(
															String.format(
																	Constants.LIVEQUITMSG,
																	getMyName()),
															mHandler,
															liveTars[i],
															getNickName(Mapplication.chooseList
																	.get(liveTars[i])),
															"1",
															false,
															"0",
															"",
															getHeadPic(Mapplication.chooseList
																	.get(liveTars[i]))));
											talkTread.start();
										}
										liveText.setText(R.string.scorelive);
										livenowtext.setVisibility(View.GONE);
										livefrs.setVisibility(View.GONE);
										livefrs.setText("");
										Mapplication.chooseList.clear();
									}
									// The id list is "playerNo,anonymousNo"; with no anonymous
									// number it ends in a comma, such as "A,".
									String shotoffstr = Mapplication.loginTablePlyNo;
									shotoffstr += ",";
									shotoffstr += Mapplication.loginTableAnonyPlyNo;
									System.out.println("928 test shotoffstr"
											+ shotoffstr);
									if (!TextUtils.isEmpty(shotoffstr)) {
										// blogOutFlag is set by ShotOffInfoBroad, which also stops
										// logOutTimer.
										new ShotOffThread(shotoffstr).start();
										blogOutFlag = false;
										// Show the loading dialog if no logout reply came within 2 s,
										// then give up after another 8 s.
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (!blogOutFlag) {
													showLoadingDialog();
													logOutTimer = new Timer();
													logOutTimer.schedule(
															new TimerTask() {

																@Override
																public void run() {
																	rHandler.post(new Runnable() {

																		@Override
																		public void run() {

																			Mapplication.mHandler
																					.obtainMessage(
																							10,
																							Constants.BADNETWORKTRYAGAIN)
																					.sendToTarget();

																			LogUtil.getLogUtil()
																					.writeLine(
																							"score frag logOutTimer  time out");

																			dismissLoadingDialog();
																			if (logOutTimer != null) {
																				logOutTimer
																						.cancel();
																				logOutTimer = null;
																			}

																		}
																	});
																}
															}, 8000);
												}
											}
										}, 2000);
									}
									logOutDialog.dismiss();
								}
							}, new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									logOutDialog.dismiss();
								}
							}, "确定", "取消", "确定要退出桌台吗?");
					logOutDialog.show();
				} else {
					ShowToast.showToast("未登录球桌,不能退出", mContext.get());
				}
			}

		}

	}


	/**
	 * Receives score changes: updates the score, win and log views, rewards or
	 * cancels integral, notifies live chat and offers the continue-play dialog.
	 */
	class DiskResultBroad extends BroadcastReceiver{

    	@Override
    	public void onReceive(Context context, Intent intent) {
			 	// Every counter comes from the extras, with 0 as the default. The scores are
			 	// copied into fields and saveWarData runs first, so every result, including a
			 	// cancel, is stored before the board changes.
			 	int flag = intent.getExtras().getInt("flag");
				int isOver=intent.getExtras().getInt("isOver");
				String gameNo=intent.getExtras().getString("gameNo");
				Mapplication.sGameNo=gameNo;
				int aScoretemp=intent.getExtras().getInt("aScore");
				int bScoretemp=intent.getExtras().getInt("bScore");
				int aAddIntergral=intent.getExtras().getInt("aAddIntergral");
				int bAddIntergral=intent.getExtras().getInt("bAddIntergral");
				addAIntergral=aAddIntergral;
				addBIntergral=bAddIntergral;
				scoreATemp=aScoretemp;
				scoreBTemp=bScoretemp;
				int winnerType=intent.getExtras().getInt("winnerType");//0a获胜，1b获胜
				String operId = intent.getExtras().getString("operPlyId");
				
				saveWarData(gameNo, aScoretemp, bScoretemp);
				// flag 0 with ballservice "1" congratulates the frame winner by name through
				// Mapplication.mHandler.
				if (flag == 0) {
					String sBallService = intent.getExtras().getString(
							"ballservice");
					if (sBallService.equals("1")) {
						if (winnerType == 0) {
							Mapplication.mHandler.obtainMessage(10,"恭喜"
									+ getOperName(Mapplication.loginTable_left_userId) + "获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						} else if (winnerType == 1) {
							Mapplication.mHandler.obtainMessage(10,"恭喜"
									+ getOperName(Mapplication.loginTable_right_userId) + "获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
					}
				}
				// isOver 1 means the match has been won. A cancel (flag 2) is refused at that
				// point. Any other flag marks the winner, records the log, vibrates, writes the
				// final scores, adds the integral deltas from the extras and asks whether to
				// continue.
				if(isOver==1){
					if(flag==2){
						Mapplication.mHandler.obtainMessage(10, "比赛已结束，不能撤销").sendToTarget();
					}else{
					if(winnerType==0){
						pbs_left_win.setText(R.string.wingame);
						Mapplication.leftWin = mContext.get().getResources().getString(R.string.wingame);
						pbs_right_win.setText("");
						Mapplication.rightWin = "";
						String sContent=getOperName(operId) + "进行了左边加分操作";
						Mapplication.operContent = sContent;
						oper_content.setText(Mapplication.operContent);
						
				
					}else{
						pbs_left_win.setText("");
						pbs_right_win.setText(R.string.wingame);
						Mapplication.rightWin = mContext.get().getResources().getString(R.string.wingame);
						Mapplication.leftWin = "";
						String sContent = getOperName(operId) + "进行了右边加分操作";
						Mapplication.operContent = sContent;
						oper_content.setText(Mapplication.operContent);
				
						
					}if(winnerType==0){
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}else{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}
					vibrator.vibrate(500);
					String sTime = sdf2.format(new Date());
					oper_time.setText(sTime);
					Mapplication.operTime = sTime;
					oper_log_lin.setVisibility(View.VISIBLE);
					pbs_match_left_text.setText(scoreATemp + "");
					Mapplication.loginTable_left_score = scoreATemp + "";
					pbs_match_right_text.setText(scoreBTemp + "");
					Mapplication.loginTable_right_score = scoreBTemp + "";

					// Live watchers get the add message with the score from the user's seat and
					// the match label from getMatchCount2.
					if(livenowtext.getVisibility()==View.VISIBLE){
						int size = liveTars.length;
						for (int i = 0; i < size; i++) {
							new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
									liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
						}
					}		
					// In match mode the extras supply the integral change: left 120 with
					// aAddIntergral 5 becomes 125.
					Mapplication.loginTable_left_intergral+=addAIntergral;
					Mapplication.loginTable_right_intergral+=addBIntergral;
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
					pbs_user_score_left_add.setVisibility(View.GONE);
					pbs_user_score_right_add.setVisibility(View.GONE);
					// Confirm sends resume 0 and cancel sends resume 1 through
					// SetResumeAfterWinThread. Neither button closes this dialog; RusumeBroad
					// dismisses it when the answer arrives.
					joinDialog = new MyAlertDialog(mContext.get(),
							R.style.mycustomDialog, "乐碰提示", 
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									new SetResumeAfterWinThread((byte) 0).start();
									 bResumeFlag=false;
									 // show loading and start the timeout if no reply within 2s
									 mHandler.postDelayed(new Runnable() {
								        	
								            @Override
								            public void run() {
								        if(!bResumeFlag){
								        	showLoadingDialog();
								    		resumeTime = new Timer();
								    		resumeTime.schedule(new TimerTask() {								
								    			@Override
								    			public void run() {
								    				 rHandler.post(new Runnable() {   						            
								    		                public void run() {    
								    						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
								    						dismissLoadingDialog();		
								    						if(resumeTime!=null){							    							
									    	   					resumeTime.cancel();
															    resumeTime=null;
									    	   				}
								    		                }
								    		            });
								    			}
								    		}, 8000);
								        }
								    
								            }
								        }, 2000);						


								}
							}, 
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									new SetResumeAfterWinThread((byte) 1).start();
									 bResumeFlag=false;
									 // show loading and start the timeout if no reply within 2s
									 mHandler.postDelayed(new Runnable() {
								        	
								            @Override
								            public void run() {
								        if(!bResumeFlag){
								        	showLoadingDialog();
								    		resumeTime = new Timer();
								    		resumeTime.schedule(new TimerTask() {								
								    			@Override
								    			public void run() {
								    				 rHandler.post(new Runnable() {   						            
								    		                public void run() {    
								    						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
								    						dismissLoadingDialog();		
								    						if(resumeTime!=null){							    							
									    	   					resumeTime.cancel();
															    resumeTime=null;
									    	   				}
								    		                }
								    		            });
								    			}
								    		}, 8000);
								        }
								    
								            }
								        }, 2000);						
								
								}
							}, "确定","取消",
							"是否继续?");
					// Not cancelable, and back is swallowed, so the dialog stays until RusumeBroad
					// dismisses it.
					joinDialog.setCancelable(false);
					joinDialog.setCanceledOnTouchOutside(false);
					joinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}

							return false; 

						}
					});
					
					joinDialog.show();
					
					}
				}else{
					// Match not over: the scores are written and the integrals redrawn before the
					// free-play and match branches adjust them.
					pbs_match_left_text.setText(scoreATemp + "");
					Mapplication.loginTable_left_score = scoreATemp + "";
					pbs_match_right_text.setText(scoreBTemp + "");
					Mapplication.loginTable_right_score = scoreBTemp + "";
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");

			        // Free play: each frame moves the winner's integral by one, up on an add and
			        // down on a cancel (flag 2). Left 50 becomes 51 on a left add and returns to
			        // 50 when that add is cancelled. The change is skipped when either id is
			        // exactly "100000" or "100001".
			        if(matchcount==0){
					if (winnerType == 0) {

					
						if (flag == 2) {
							pbs_left_win.setText("");
							Mapplication.leftWin = "";
							pbs_right_win.setText("");
							Mapplication.rightWin = "";
							if(!(Mapplication.loginTable_left_userId.equals("100000")
									||Mapplication.loginTable_left_userId.equals("100001")||
									Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001"))){
							Mapplication.loginTable_left_intergral-=1;	
							pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
							pbs_user_score_right_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了撤销操作,"+Mapplication.loginTable_left_userName+"积分-1";
							Mapplication.operContent = sContent;
							oper_content.setText(sContent);
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						} else {
							pbs_left_win.setText(R.string.wingame);
							Mapplication.leftWin = mContext.get().getResources().getString(R.string.wingame);
							pbs_right_win.setText("");
							Mapplication.rightWin = "";
							if(!(Mapplication.loginTable_left_userId.equals("100000")
									||Mapplication.loginTable_left_userId.equals("100001")||
									Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001"))){
							Mapplication.loginTable_left_intergral+=1;
							pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
							pbs_user_score_right_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了左边加分操作,"+Mapplication.loginTable_left_userName+"积分+1";
							Mapplication.operContent = sContent;
							oper_content.setText(sContent);
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
							
						}
					} else if (winnerType == 1) {
						if (flag == 2) {
							pbs_left_win.setText("");
							pbs_right_win.setText("");
							 Mapplication.leftWin = "";
							 Mapplication.rightWin = "";
							if(!(Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001")||Mapplication.loginTable_left_userId.equals("100000")||Mapplication.loginTable_left_userId.equals("100001"))){
							Mapplication.loginTable_right_intergral-=1;
							pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
							pbs_user_score_left_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了撤销操作"+Mapplication.loginTable_right_userName+"积分-1";
							 Mapplication.operContent=sContent;
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime; 
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						} else {
							pbs_left_win.setText("");
							Mapplication.leftWin = "";
							pbs_right_win.setText(R.string.wingame);
							Mapplication.rightWin = mContext.get().getResources().getString(R.string.wingame);
							if(!(Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001")||Mapplication.loginTable_left_userId.equals("100000")||Mapplication.loginTable_left_userId.equals("100001"))){
							Mapplication.loginTable_right_intergral+=1;
							pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
							pbs_user_score_left_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了右边加分操作,"+Mapplication.loginTable_right_userName+"积分+1";
							 Mapplication.operContent=sContent;
							 String sTime = sdf2.format(new Date());
							 Mapplication.operTime = sTime; 
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						}
					}
			        }else{
						// Match mode: integrals stay as sent, and only the win markers are
						// cleared. The log records a cancel (flag 2) or an add (flag 0); any other
						// flag still stamps the time, with empty content.
						pbs_left_win.setText("");
						Mapplication.leftWin = "";
						pbs_right_win.setText("");
						Mapplication.rightWin = "";
						if (winnerType == 0) {

							String sContent = "";
							if (flag == 2) {
								
								sContent =getOperName(operId)+ "进行了撤销操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
							} else if (flag == 0) {
								
								sContent = getOperName(operId)+ "进行了左边加分操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
								
							}
							Mapplication.operContent = sContent;
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
						} else {
							String sContent = "";
							if (flag == 2) {
								
								sContent = getOperName(operId)+ "进行了撤销操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
								
							} else if (flag == 0) {
								
								sContent = getOperName(operId)+ "进行了右边加分操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
							}
								Mapplication.operContent =sContent;
								String sTime = sdf2.format(new Date());
								Mapplication.operTime = sTime;
								oper_content.setText(sContent);
								oper_time.setText(sTime);
								oper_log_lin.setVisibility(View.VISIBLE);
						}
				
					pbs_user_score_right_add.setVisibility(View.GONE);
					pbs_user_score_left_add.setVisibility(View.GONE);
			      }
				}
    	}
    }


	class LinOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches the action-row clicks: match data, restart, cancel of the last score, the
			// shake page and video playback.
			int id = v.getId();
			if (id == R.id.pbs_match_data_lin) {
				Intent intent = new Intent(mContext.get(), WarDataActivity.class);
				startActivity(intent);
			} else if (id == R.id.pbs_match_restart_lin) {
				if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
								.sendToTarget();
					} else {
						// Restart asks first; RestartBroad is the reply that sets reStartFlag and
						// stops reStartTimer.
						new AlertDialog.Builder(mContext.get())
								.setTitle("确认")
								.setMessage("是否重开比赛")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

												new RestartMatchThread().start();
												reStartFlag = false;
												// show the loading dialog if no reply came within 2s, give up 8s later
												mHandler.postDelayed(
														new Runnable() {

															@Override
															public void run() {

																if (!reStartFlag) {
																	showLoadingDialog();
																	reStartTimer = new Timer();
																	reStartTimer
																			.schedule(
																					new TimerTask() {
																						@Override
																						public void run() {
																							rHandler.post(new Runnable() {
																								
																								@Override
																								public void run() {
																									Mapplication.mHandler
																									.obtainMessage(
																											10,
																											Constants.BADNETWORKTRYAGAIN)
																											.sendToTarget();
																									dismissLoadingDialog();
																									LogUtil.getLogUtil().writeLine("score reStartTimer time out");
																									if (reStartTimer != null) {
																										reStartTimer.cancel();
																										reStartTimer = null;
																									}
																								}
																							});
																						}
																					},
																					8000);
																}
															}
														}, 2000);

											}
										}).setNegativeButton("否", null).show();
					}
				}
			} else if (id == R.id.pbs_match_cancel_lin) {
				if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
								.sendToTarget();
					} else {
						// Cancelling needs something to cancel, so a 0:0 board is refused before
						// any dialog opens.
						if (pbs_match_left_text.getText().toString()
								.equals("0")
								&& pbs_match_right_text.getText().toString()
										.equals("0")) {
							Mapplication.mHandler.obtainMessage(10,
									"本局尚无记分，无法执行撤销处理").sendToTarget();
						} else {
							cancelDialog = new MyAlertDialog(mContext.get(),
									R.style.mycustomDialog, "乐碰提示",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											new CancelScoreThread().start();
											bCancelFlag = false;
											// Same wait as the other requests: a reply within 2 s
											// never shows the loading dialog; otherwise the dialog
											// waits another 8 s before reporting a bad network.
											mHandler.postDelayed(
													new Runnable() {

														@Override
														public void run() {

															if (!bCancelFlag) {
																showLoadingDialog();
																cancelTimer = new Timer();
																cancelTimer
																		.schedule(
																				new TimerTask() {
																					@Override
																					public void run() {
																						rHandler.post(new Runnable() {
																							
																							@Override
																							public void run() {
																								Mapplication.mHandler
																								.obtainMessage(
																										10,
																										Constants.BADNETWORKTRYAGAIN)
																										.sendToTarget();
																								LogUtil.getLogUtil().writeLine("score cancel time out");
																								dismissLoadingDialog();
																								if (cancelTimer != null) {
																									cancelTimer.cancel();
																									cancelTimer = null;
																								}
																							}
																						});
																					}
																				},
																				8000);
															}
														}
													}, 2000);
											cancelDialog.dismiss();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											cancelDialog.dismiss();
										}
									}, "确定", "取消", "确定要撤销上一局的记分吗?");
							cancelDialog.show();
						}
					}
				}
			} else if (id == R.id.pbs_match_shake_lin) {
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "请先登录APP")
							.sendToTarget();
				} else {
					// YJActivity opens only while Mapplication.bShakeOpen is false.
					if (!Mapplication.bShakeOpen) {
						Intent intent = new Intent(mContext.get(),
								YJActivity.class);
						intent.putExtra("openType", 0);
						mContext.get().startActivity(intent);
					}
				}
			} else if (id == R.id.pbs_playback) {
				if (TextUtils.isEmpty(Mapplication.loginTable_no)) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else if (Mapplication.loginTable_left_userId
						.contains("100000_")
						|| Mapplication.loginTable_left_userId
								.contains("100001_")
						|| Mapplication.loginTable_right_userId
								.contains("100000_")
						|| Mapplication.loginTable_right_userId
								.contains("100001_")) {

					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else {
					// PlayBackBroad sets pbFlag and stops pbTimer when the answer arrives.
					new PlayBackVideoThread().start();
					pbFlag = false;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (!pbFlag) {
								showLoadingDialog();
								pbTimer = new Timer();
								pbTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										rHandler.post(new Runnable() {
											
											@Override
											public void run() {
												Mapplication.mHandler
												.obtainMessage(
														10,
														Constants.BADNETWORKTRYAGAIN)
														.sendToTarget();
												dismissLoadingDialog();
												LogUtil.getLogUtil().writeLine("score pbTimer time out");
												if (pbTimer != null) {
													pbTimer.cancel();
													pbTimer = null;
												}
											}
										});
									}
								}, 8000);
							}
						}
					}, 2000);
				}
			}
		}
	}


	class NetInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Watches the secondary socket opened in initData; other event types and a missing
			// netinfo extra are ignored.
			NetSocketInfo netInfo = (NetSocketInfo) intent
					.getSerializableExtra("netinfo");
			if (netInfo != null) {
				NetSocketInfo.NetInfoType netType = netInfo.netInfoType;
				if (netType == NetSocketInfo.NetInfoType.Connect) {
					SocketConn.ConnectRes res = netInfo.getConRes();
					if (res == SocketConn.ConnectRes.OK) {
						System.out.println("score trs snd connect ok");
						// On a successful connect, a "100000_" anonymous id is made from the
						// HHmmss time and random digits. It is saved through getSharedUtil and
						// logged onto tableNo by SysAccoutLoginTableThread.
						Mapplication.loginTableAnonyPlyNo = "100000_"
								+ sdf.format(new Date()).replaceAll(":", "")
								+ CommonFun.getRondomNums();
						Mapplication.getSharedUtil().setLastAnonyNo(
								Mapplication.loginTableAnonyPlyNo);
						new SysAccoutLoginTableThread(tableNo,
								Mapplication.loginTableAnonyPlyNo, "123456")
								.start();
						System.out.println("trs 匿名 登录球桌" + tableNo + ";"
								+ Mapplication.loginTableAnonyPlyNo);
					} else if (res == SocketConn.ConnectRes.Timeout) {
						// A timeout is only printed, so no anonymous player joins.
						System.out.println("score trs snd connect time out");
					}
				}
			}
		}
	}


	class RestartBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Reply to RestartMatchThread: the flag, dialog and Timer are cleared first. flag 1,
			// also the default, is a server error.
			reStartFlag = true;
			dismissLoadingDialog();
			if (reStartTimer != null) {
				reStartTimer.cancel();
				reStartTimer = null;
			}
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			} else {
				// On success both frame scores go to 0, the new game number replaces sGameNo and
				// each side's integral adjustment is added; aRestAddpoint -2 turns 40 into 38.
				int aRestAddpoint = arg1.getIntExtra("aRestAddpoint", 0);
				int bRestAddpoint = arg1.getIntExtra("bRestAddpoint", 0);
				Mapplication.sGameNo = arg1.getExtras().getString("nGameNo");
				vibrator.vibrate(500);
				pbs_match_left_text.setText("0");
				pbs_match_right_text.setText("0");
				Mapplication.loginTable_left_score = "0";
				Mapplication.loginTable_right_score = "0";
				pbs_left_win.setText("");
				pbs_right_win.setText("");
				Mapplication.leftWin = "";
				Mapplication.rightWin = "";

				Mapplication.operTime = sdf2.format(new Date());
				String sOperId = arg1.getExtras().getString("operPlyId");
				Mapplication.operContent = getOperName(sOperId) + "进行了重新开始的操作";
				oper_time.setText(Mapplication.operTime);
				oper_content.setText(Mapplication.operContent);
				oper_log_lin.setVisibility(View.VISIBLE);
				pbs_user_score_left_add.setVisibility(View.GONE);
				pbs_user_score_right_add.setVisibility(View.GONE);
				Mapplication.loginTable_left_intergral += aRestAddpoint;
				Mapplication.loginTable_right_intergral += bRestAddpoint;
				pbs_user_score_left_text
						.setText(Mapplication.loginTable_left_intergral + "");
				pbs_user_score_right_text
						.setText(Mapplication.loginTable_right_intergral + "");
				// tell every live viewer that the match was restarted
				if (livenowtext.getVisibility() == View.VISIBLE) {
					int size = liveTars.length;
					for (int i = 0; i < size; i++) {
						new Thread(
								new TalkMainThread(String.format(
										Constants.LIVERESTARTMSG,
										getMatchCount(), getMyName(),
										getOtherName()), mHandler,
										liveTars[i],
										getNickName(Mapplication.chooseList
												.get(liveTars[i])), "1", false,
										"0", "", getHeadPic(Mapplication.chooseList
												.get(liveTars[i])))).start();
					}
				}
			}
		}
	}


	class PlayBackBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Reply to PlayBackVideoThread. The wait is ended before the result is examined.
			pbFlag = true;
			if (pbTimer != null) {
				pbTimer.cancel();
				pbTimer = null;
			}
			dismissLoadingDialog();
			String sVideoUrl = arg1.getStringExtra("VideoURL");
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 0) {
				if (TextUtils.isEmpty(sVideoUrl)) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.NOVIDEOPLAYBACK).sendToTarget();
				} else {
					Intent intent = new Intent(mContext.get(),
							PlayBackActivity.class);
					intent.putExtra("path", sVideoUrl);
					// The frame to play is the one in progress, so the index is the frames already
					// scored plus one: a 2:1 board opens frame 4.
					int iFrmIndex = Integer.parseInt(pbs_match_left_text
							.getText().toString())
							+ Integer.parseInt(pbs_match_right_text.getText()
									.toString()) + 1;
					intent.putExtra("frameindex", iFrmIndex);
					startActivityForResult(intent, 1);
				}
			} else if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			}
		}
	}

	/*----------------------------- 斯诺克交互 end -------------------------------*/
	
	/* 设置局数的监听-------------------------------------------------------------                             start */
	 class SetMatchBroad extends  BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reply to SetMatchThread. flag 1 is failure; a missing flag reads as 0 and counts as
			// success.
			bMatchFlag = true;
			if(setMNubTimer !=null ){
				setMNubTimer.cancel();
				setMNubTimer = null ;
			}
			dismissLoadingDialog(); 
			if(  intent.getExtras().getInt("flag") == 1 ){
				Mapplication.mHandler.obtainMessage(10, "设置局数失败,请重试").sendToTarget();
			}else{
				// The same aRestAddpoint and bRestAddpoint keys used by a restart carry the
				// integral adjustment.
				int aSetAddpoint = intent.getIntExtra("aRestAddpoint", 0);
				int bSetAddpoint = intent.getIntExtra("bRestAddpoint", 0);
				Mapplication.sGameNo = intent.getExtras().getString("nGameNo") ;
				int frameCount = intent.getExtras().getInt("frameCount");
				// frameCount becomes both loginGameType and matchcount, and the button text
				// follows the same rule as in initData.
				Mapplication.loginGameType = frameCount ;
				matchcount = frameCount;
				if( frameCount==0 ){
					pbs_match_set_btn.setText("自\n由\n对\n战");
				}else  {
					pbs_match_set_btn.setText(frameCount+"\n局\n"+((frameCount+1)/2)+"\n胜");
				}

				pbs_match_left_text.setText("0");
				pbs_match_right_text.setText("0");
				Mapplication.loginTable_left_score = "0" ;
				Mapplication.loginTable_right_score = "0" ;

				Mapplication.loginTable_left_intergral +=aSetAddpoint;
				Mapplication.loginTable_right_intergral +=bSetAddpoint;

				pbs_user_score_left_text.setText(""+Mapplication.loginTable_left_intergral );
				pbs_user_score_right_text.setText(""+Mapplication.loginTable_right_intergral);
				pbs_left_win.setText("");
				pbs_right_win.setText("");
				Mapplication.leftWin = "" ;
				Mapplication.rightWin  = "" ;
				
				Mapplication.operTime = sdf2.format(new Date());
				oper_time.setText(Mapplication.operTime);
				String sOperId = intent.getExtras().getString("operPlyId") ;
				
				if( frameCount==0 ){
					Mapplication.operContent = getOperName(sOperId)+"进行了设置局数为"+"自由对战的操作";
				}else{
					Mapplication.operContent = getOperName(sOperId)+"进行了设置局数为"+frameCount+"局的操作";
				}
				

				// Live watchers get the restart message, since a new length restarts the match.
				if( livenowtext.getVisibility()==View.VISIBLE ){
					int  size = liveTars.length ;
					for( int i=0;i<size;i++){
							new Thread( new TalkMainThread(String.format(Constants.LIVERESTARTMSG, getMatchCount(),getMyName(),getOtherName()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
					}
				}
				
				oper_content.setText(Mapplication.operContent);
				oper_log_lin.setVisibility(View.VISIBLE);
				vibrator .vibrate(500);
			}
		}
	 }


	/* 设置局数的监听-------------------------------------------------------------------                              end */
	/* 继续比赛的监听-------------------------------------------------------------------                              start */
	 class RusumeBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Answer to the continue dialog. The wait is ended first; flag 1, also the default, is
			// a server error.
			bResumeFlag = true;
			dismissLoadingDialog();
			if( resumeTime!=null ){
				resumeTime.cancel();
				resumeTime = null ;
			}
			if( arg1.getIntExtra("flag", 1)==1 ){
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			}else{
				byte bResume = arg1.getExtras().getByte("resume");
				String sOperId = arg1.getExtras().getString("operPlyId") ;
				// resume 0 starts a new game: scores and markers reset, sGameNo is replaced and
				// the log records the operator.
				if( bResume==0 ){
				
					vibrator .vibrate(500);
					if( livenowtext.getVisibility()==View.VISIBLE ){
						int  size = liveTars.length ;
						for( int i=0;i<size;i++){
							new Thread( new TalkMainThread(String.format(Constants.LIVECONTINUEMSG, getMatchCount(),getMyName(),getScore() ,getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
						}
					}
					Mapplication.sGameNo = arg1.getExtras().getString("nGameNo") ;
					pbs_match_left_text.setText("0");
					Mapplication.loginTable_left_score = "0" ;
					pbs_user_score_left_add.setVisibility(View.GONE);
					pbs_match_right_text.setText("0");
					Mapplication.loginTable_right_score = "0" ;
					pbs_user_score_right_add.setVisibility(View.GONE);
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral +"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
					pbs_left_win.setText("");
					pbs_right_win.setText("");
					Mapplication.leftWin = "" ;
					Mapplication.rightWin  = "" ;
					
					String sTime = sdf2.format(new Date());
					oper_time.setText(sTime);
					Mapplication.operTime = sTime ;
					Mapplication.operContent = getOperName(sOperId)+"进行了开始新的比赛操作";
					oper_content.setText(Mapplication.operContent);
					oper_log_lin.setVisibility(View.VISIBLE);
				}else{
					// Any other resume value ends the session. Only when the operator is the
					// logged-in user are the players removed from the table; otherwise live
					// scoring just stops.
					if( sOperId.equals(Mapplication.realUserName) ){
						
						if( livenowtext.getVisibility()==View.VISIBLE ){
							int  size = liveTars.length ;
							for( int i=0;i<size;i++){
								new Thread( new TalkMainThread(String.format(Constants.LIVENOTCONTINUEMSG, getMatchCount(),getMyName(),getScore(),getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}
						
						String shotoffstr = Mapplication.loginTablePlyNo ;
						shotoffstr+=",";
						shotoffstr+=Mapplication.loginTableAnonyPlyNo;
						if( !TextUtils.isEmpty(shotoffstr) ){
							new   ShotOffThread(shotoffstr).start();
						}	
					}else{
						if( livenowtext.getVisibility()==View.VISIBLE ){
							int  size = liveTars.length ;
							for( int i=0;i<size;i++){
								new Thread( new TalkMainThread(String.format(Constants.LIVENOTCONTINUEMSG, getMatchCount(),getMyName(),getScore(),getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}
					}
				}
				// Closes the continue dialog however the reply came about, so no stale question
				// stays on screen.
				if(joinDialog!=null&&joinDialog.isShowing()){
					joinDialog.dismiss();
				}	
			}
		}
	}

 

	  class ShotOffInfoBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		    System.out.println("928 test score shotoffinfobroad");
			// Reply to the table logout. It ends the wait, wipes the table data and announces
			// stop_play_time. It removes the anonymous player if an id remains, then tears down
			// and closes.
			blogOutFlag = true;
			dismissLoadingDialog();
			if( logOutTimer!=null ){
				logOutTimer.cancel();
				logOutTimer = null ;
			}
			Mapplication.initLoginTableData();
			Intent intent1 = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(intent1);
			String shotoffstr = "";
			shotoffstr+= Mapplication.loginTableAnonyPlyNo;
			if (!shotoffstr.equals("")) {
				new ShotOffThread(shotoffstr).start();
			}
			Clear(); 
			finish();
		}
	  }
	
	/* 继续比赛的监听-------------------------------------------------------------------                              end */

	/**
	 * 比分牌的点击监听器
	 */
	class TextOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Tapping a side's frame score asks DiskNumberThread to add a frame for that side;
			// DiskNumberBroad ends the wait.
			switch(v.getId()){
			case R.id.pbs_match_left_text:
				if (Mapplication.loginTable_left_userId==null||"".equals(Mapplication.loginTable_left_userId)
						|| Mapplication.loginTable_right_userId==null||"".equals(Mapplication.loginTable_right_userId)) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}
				else {
					// In match mode a side already showing (matchcount+1)/2 has won; with 5
					// frames, a "3" on either side blocks further taps.
					if(matchcount!=0&&(pbs_match_left_text.getText().toString().equals((matchcount+1)/2+"")||pbs_match_right_text.getText().toString().equals((matchcount+1)/2+"")))
					{
						Mapplication.mHandler.obtainMessage(10,"比赛已结束，请重新开始比赛").sendToTarget();
					}
					else {
											if (Mapplication.loginTable_left_userId.contains("100000_")||Mapplication.loginTable_left_userId.contains("100001_")
													||Mapplication.loginTable_right_userId.contains("100000_")||Mapplication.loginTable_right_userId.contains("100001_")){
												Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
					}
											else 
											{
												// 左边再赢这一局即获胜，先弹框确认结果
												if (matchcount != 0&&pbs_match_left_text.getText().toString().equals((matchcount+1)/2-1+"")) {
													// The message shows the final score as it would be
													// after this frame: with 5 frames and the right on
													// 1, it reads "3:1" and names the left player.
													String sMsg = "抢局总比分为"+(matchcount+1)/2+":"+pbs_match_right_text.getText().toString()+","+getOperName(Mapplication.loginTable_left_userId)+"获胜!如结果无误,请点击确认";
													confirmDialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {
														@Override
														public void onClick(View arg0) {
															// Confirming sends the frame exactly like a plain
															// tap; cancel only closes the dialog.
															new DiskNumberThread(Mapplication.loginTable_left_userId).start();
															bDiskFlag = false;
															mHandler.postDelayed(new Runnable() {
																public void run() {
																	if(!bDiskFlag) {																		
																		showLoadingDialog();
																		diskTimer = new Timer();
																		diskTimer.schedule(new TimerTask(){
																			public void run() {
																				rHandler.post(new Runnable() {
																					public void run() {
																						LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																						Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																						dismissLoadingDialog();
																						if (diskTimer != null) {
																							diskTimer.cancel();
																							diskTimer = null;
																						}
																					}
																				});															
																			}															
																		}, 8000);
																	}																	
																}
															}, 2000);
															confirmDialog.dismiss();
														}
													}, new View.OnClickListener() {
														
														@Override
														public void onClick(View arg0) {
															confirmDialog.dismiss();
														}
													}, "确定", "取消", sMsg);
													confirmDialog.setCancelable(false);
													confirmDialog.setCanceledOnTouchOutside(false);
													confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
														
														@Override
														public boolean onKey(DialogInterface dialog, int keyCode,
																KeyEvent event) {
															if (keyCode == KeyEvent.KEYCODE_BACK){
																return true;
															}
															return false;
														}
													});
													confirmDialog.show();
												}else {
													// Not a deciding frame: the tap is sent at once,
													// with the usual 2 s and 8 s wait.
													new DiskNumberThread(Mapplication.loginTable_left_userId).start();
													bDiskFlag = false;
													mHandler.postDelayed(new Runnable() {
														public void run() {
															if(!bDiskFlag) {																		
																showLoadingDialog();
																diskTimer = new Timer();
																diskTimer.schedule(new TimerTask(){
																	public void run() {
																		rHandler.post(new Runnable() {
																			public void run() {
																				LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																				Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																				dismissLoadingDialog();
																				if (diskTimer != null) {
																					diskTimer.cancel();
																					diskTimer = null;
																				}
																			}
																		});											
																	}														
																}, 8000);
															}																
														}
													}, 2000);
												}
											}
					}
				}
				break;
			case R.id.pbs_match_right_text:

					// The right side mirrors the left, with the same guards and a confirmation
					// when the right needs one more frame.
					if (Mapplication.loginTable_left_userId==null||"".equals(Mapplication.loginTable_left_userId)
							|| Mapplication.loginTable_right_userId==null||"".equals(Mapplication.loginTable_right_userId)) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
					}
					else {
						if(matchcount!=0&&(pbs_match_left_text.getText().toString().equals((matchcount+1)/2+"")||pbs_match_right_text.getText().toString().equals((matchcount+1)/2+"")))
						{
							Mapplication.mHandler.obtainMessage(10,"比赛已结束，请重新开始比赛").sendToTarget();
						}
						else {
								if (Mapplication.loginTable_left_userId.contains("100000_")||Mapplication.loginTable_left_userId.contains("100001_")||
										Mapplication.loginTable_right_userId.contains("100000_")||Mapplication.loginTable_right_userId.contains("100001_")){
									Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}
								else {
									// 右边再赢这一局即获胜，先弹框确认结果
									if (matchcount != 0&&pbs_match_right_text.getText().toString().equals((matchcount+1)/2-1+"")) {
										// With 7 frames, left on 2 and right on 3, this reads
										// "2:4" and names the right player.
										String sMsg = "抢局总比分为"+pbs_match_left_text.getText().toString()+":"+(matchcount+1)/2+","+getOperName(Mapplication.loginTable_right_userId)+"获胜!如结果无误,请点击确认";
										confirmDialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												new DiskNumberThread(Mapplication.loginTable_right_userId).start();
												bDiskFlag = false;
												mHandler.postDelayed(new Runnable() {
													public void run() {
														if(!bDiskFlag) {																		
															showLoadingDialog();
															diskTimer = new Timer();
															diskTimer.schedule(new TimerTask(){
																public void run() {
																	rHandler.post(new Runnable() {
																		public void run() {
																			LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																			Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																			dismissLoadingDialog();
																			if (diskTimer != null) {
																				diskTimer.cancel();
																				diskTimer = null;
																			}
																		}
																	});													
																}															
															}, 8000);
														}																
													}
												}, 2000);
												confirmDialog.dismiss();
											}
										}, new View.OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												confirmDialog.dismiss();
											}
										}, "确定", "取消", sMsg);
										confirmDialog.setCancelable(false);
										confirmDialog.setCanceledOnTouchOutside(false);
										confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
											
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode,
													KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK){
													return true;
												}
												return false;
											}
										});
										confirmDialog.show();
									}else {
										// Plain right-side frame, sent at once with the same wait
										// as the left.
										new DiskNumberThread(Mapplication.loginTable_right_userId).start();
										bDiskFlag = false;
										mHandler.postDelayed(new Runnable() {
											public void run() {
												if(!bDiskFlag) {																		
													showLoadingDialog();
													diskTimer = new Timer();
													diskTimer.schedule(new TimerTask(){
														public void run() {
															rHandler.post(new Runnable() {
																public void run() {
																	LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																	Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																	dismissLoadingDialog();
																	if (diskTimer != null) {
																		diskTimer.cancel();
																		diskTimer = null;
																	}
																}
															});														
														}													
													}, 8000);
												}																
											}
										}, 2000);
									}
								}
						}
					}
				break;
				}
			}
	}
}
