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
	
	private String tableNo,rate,tableType;
	
	private int matchcount=0,setcount=-1,addAIntergral,addBIntergral,scoreATemp,scoreBTemp;
	
	private MyAlertDialog dialog,joinDialog,matchSetDlg,logOutDialog,confirmDialog,cancelDialog;
	private Timer pbTimer,cancelTimer,setMNubTimer,diskTimer,resumeTime,reStartTimer,logOutTimer;
	
	private boolean pbFlag,bCancelFlag,bResumeFlag,bDiskFlag,reStartFlag,blogOutFlag,bMatchFlag;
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
	
	private SimpleDateFormat sdf,sdf2;
	
	Handler rHandler = new Handler();
	
	String[] liveTars;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// These global flags are set first, so they are already true while the rest of setup
			// runs.
			Mapplication.isEight = true;
			Mapplication.bScoreActivityOpen = true;
			sdf = new SimpleDateFormat("HH:mm:ss");
			sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			rootView = View.inflate(this, R.layout.play_ball_score, null);
			setContentView(rootView);
			// Dialogs and the handler reach the activity through this reference rather than
			// holding it directly.
			mContext = new WeakReference<Context>(this);
			EventBus.getDefault().register(this);
			myInflater = LayoutInflater.from(mContext.get());
			qqShareListener = new BaseUiListener();
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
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
	
	public void showLoadingDialog() {
		// The dialog is built once and reused on later calls. It can be cancelled, but not by
		// touching outside, so only the back key below closes it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext.get(), "");
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			// 返回键关闭加载框
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 4 is KeyEvent.KEYCODE_BACK. Consuming it here closes only the dialog, so the
					// back press never reaches the activity.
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
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		@Override
		public void onReceive(Context context, Intent intent) {
			// Hides the flag whatever the extras say.
			shake_red_flag.setVisibility(View.GONE);
		}
	}
	
	// 按状态显示红旗
	class RoomYJStart extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getExtras().getInt("status");
			// Other status values leave the red flag's visibility unchanged.
			if (status == 1 || status == 2) {
				// The flag is shown only when realUserName is non-empty; otherwise it is hidden.
				if(!Mapplication.realUserName.equals("")){
					shake_red_flag.setVisibility(View.VISIBLE);
				} else shake_red_flag.setVisibility(View.GONE);
			}
		}
	}
	
	class RoomYJInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag defaults to 1, so a broadcast without it is read as carrying info. A
			// missing map or a non-numeric status is swallowed by the catch below, and the red
			// flag is left as it was.
			int flag = intent.getIntExtra("flag", 1);
			if(flag==1){
				Map<String,Object> yjMap = (Map<String, Object>) intent.getSerializableExtra("YJInfo");
				try {
					if(!Mapplication.realUserName.equals("")){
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
			
			int flag = intent.getIntExtra("flag", 0);
			
			// The flag defaults to 0, so a broadcast without a flag extra also starts a bill.
			if(flag == 0) {
				startBill(); // 开启账单服务
			} 
		}
	}
	
	class CancelScoreBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply has arrived, so the pending timeout timer is stopped. Nulling it marks
			// that no timer is outstanding.
			bCancelFlag = true;
			dismissLoadingDialog();
			if (cancelTimer != null) {
				cancelTimer.cancel();
				cancelTimer = null;
			}
			
			
			// The flag defaults to 1, so a reply without the extra is reported as a failed undo.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 1) {	
				Mapplication.mHandler.obtainMessage(10, "撤销失败，并且只允许撤销前一步操作").sendToTarget();			
			} 
		}
	}
	
	class RoomServerDownBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Clear runs before the closing broadcast and finish, so listeners see the score
			// screen already torn down.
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
			// Local state is cleared first, then the shared login-table data. The play-time stop
			// is broadcast before the activity closes.
			Clear();
			Mapplication.initLoginTableData(); // 清空数据
			Intent in = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(in);
			finish();
		}
	}
	
	class DiskNumberBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			bDiskFlag = true;
			if (diskTimer != null) {
				diskTimer.cancel();
				diskTimer = null;
			}
			
			dismissLoadingDialog();
			// getInt returns 0 when the key is absent. 0 and any value outside 1 to 4 show no
			// message.
			int flag = intent.getExtras().getInt("flag");
			if (flag == 4) {	
				Mapplication.mHandler.obtainMessage(10, "加分操作太频繁").sendToTarget();			
			} else if (flag == 1 || flag == 2 || flag == 3) {									
    			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
    								 .sendToTarget();
			} 
		}
	}
	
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
		// The popup content must be focusable in touch mode to receive key events at all. Without
		// it the menu-key listener below never fires.
		buddleView.setFocusableInTouchMode(true);
		// 菜单键关闭弹窗
		buddleView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				// 82 is KeyEvent.KEYCODE_MENU. Returning true stops the press from also reaching
				// the activity's menu handling.
				if ((keyCode == 82)) {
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
		
		livenowtext = (TextView) findViewById(R.id.livenowtext);
		
		livefrs = (TextView) findViewById(R.id.livefrs);
	}
	
	private void adjustUISize() {
	}
	
	private void startBill() {
		
		BillBean beantemp = new BillBean();
		// The date is formatted as "yyyy-MM-dd" and the start as 24-hour "HH:mm", both from the
		// device clock at call time.
		String todayTemp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		beantemp.setDate(todayTemp);
		beantemp.setT_no(tableNo);
		beantemp.setT_tf(rate);
		
		String curTime = new SimpleDateFormat("HH:mm").format(new Date());
		beantemp.setStart(curTime);
		beantemp.setR_name(Mapplication.connectRoomName);
		beantemp.setQt1("0");
		// The bill thread reports back through mHandler. Message 1 delivers the new bill number.
		new AddBillThread(mHandler, beantemp).start();
	}
	
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Message 0 carries a map with count, gameNo and both scores. Message 1 carries the
			// bill number. Any other what value is ignored.
			if (what == 0) {
				Map<String,Object> maptemp = (Map<String, Object>) msg.obj;
				int count = 0;
				// A missing "count" is treated as 0, so insertSign stays true. Any positive count
				// clears it, and that flag is handed to the update thread.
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
				// The game type is the current matchcount as text, e.g. 3 becomes "3".
				beantemp.setGameType(matchcount + "");
				beantemp.setLeftNo(Mapplication.loginTable_left_userId);
				beantemp.setLeftName(Mapplication.loginTable_left_userName);
				// A missing score is stored as the string "0", not left null. The right side below
				// follows the same rule.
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
				
				// Start and end are both stamped with the current time as 24-hour "HH:mm:ss", e.g.
				// "14:05:09". They can differ only if the second ticks over between the two calls.
				String curTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
				beantemp.setStart(curTime);
				curTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
				beantemp.setEnd(curTime);
				new UpdateWarDataListThread(beantemp, insertSign).start();
			}  else if (what == 1) {
				
				// The bill number is stored before the broadcast, so anything reacting to
				// "startbill" already reads the new value.
				Mapplication.billNo = msg.obj.toString();
				
				Intent intent = new Intent();
				intent.setAction("com.example.myxingmeng.startbill");				
				mContext.get().sendBroadcast(intent);
			}
		}
	};

	/**
	 * Every share outcome is only logged or forwarded. onComplete passes through doComplete, which
	 * does nothing here, so a subclass can override it to act on the response.
	 */
	class BaseUiListener implements IUiListener {

		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError e) {
			// Error code, message and detail all go to standard output. Nothing is shown to the
			// user.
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
}
