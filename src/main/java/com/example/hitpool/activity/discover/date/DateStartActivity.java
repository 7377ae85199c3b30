/*
 * Lets the user start or cancel an appointment at a room: pick a room, a time period and a leave
 * message, optionally pick friends to notify, then publish. While an appointment is active, the
 * same button cancels it. Work is done by background request threads whose replies arrive as
 * broadcasts, each handled by an inner receiver that updates the views. The text of start_date
 * doubles as the state flag: the literal start label means nothing is active and every editing
 * click checks for it, while R.string.cancel_dateing means an appointment is active. One shared
 * timer field holds the 10-second timeout of the pending request; requests arm it, reply receivers
 * cancel it, and the loading dialog is shown or hidden around each call.
 */
package com.example.hitpool.activity.discover.date;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyFriendsActivity;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.people.CancelAppointThread;
import com.example.hitpool.activity.people.GetPlayerAppointingThread;
import com.example.hitpool.activity.room.RoomGetInfoThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.SharePreferenceUtil;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receivers and listeners are inner classes, so they read and write the fields below directly; all
 * screen state lives in this activity.
 */
public class DateStartActivity extends Activity {
	
	/**
	 * Period code sent with a publish: "1" whole day, "2" daytime, "3" night, set by
	 * RelaTextOnclick.
	 */
	private String sPeriod = "1";
	/**
	 * Passed unchanged as the last argument of PublishDateThread.
	 */
	private String sendType = "0";
	private LinearLayout all_day_lin, morning_lin, afternoon_lin;
	private RelativeLayout room_rela, choice1_rela, choice2_rela,
			choice3_rela, message_rela, notify_rela;
	/**
	 * Number of the chosen room; empty blocks publishing. Filled by SelectDateRoomBroad or from
	 * the saved last room in IsAppointBroad.
	 */
	private String dateRoomNo = "";
	private CancelAppointBroad cancelBroad;
	private RoomInfoBroad roomInfoBroad;
	private TextView date_leave_msg, date_title, last_date_room, notify_names,
			all_day_text, daytime_text, night_text;
	/**
	 * Views, dialogs and request threads get this activity through get().
	 */
	private WeakReference<Context> mContext;
	private Button am_top_msg, start_date;
	/**
	 * Leave message: one of the preset strings R.string.choice1 to choice3, or free text from
	 * GetMsgBroad; empty is replaced with R.string.defaultdatemsg at publish time.
	 */
	private String sMsg = "";
	private IsAppointBroad isAppointBroad;
	private GetMsgBroad getMsgBroad;
	private DateResultBroad dateBroad;
	private LoadingDialog loadingDialog;
	private Handler rHandler = new Handler();
	
	private RefreshAfterLoginOut afterLoginOutBroad;
	/**
	 * Id of the active appointment, taken from the publish reply or the status query and sent with
	 * a cancel request; emptied after a successful cancel.
	 */
	private String guid;
	private MyAlertDialog dialog;
	private ImageView all_day_img, daytime_img, night_img;
	private RefreshDXBroad refreshDx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置主画面
		this.setContentView(R.layout.start_appoint);
		mContext = new WeakReference<Context>(this);
		// Application-wide flag that this screen is open; reset to false by the back button and in
		// onDestroy.
		Mapplication.bDateOpen = true;
		if (util == null)
			util = new SharePreferenceUtil(Mapplication.getContext(), ReadProperties.getVelue(
					Mapplication.getContext(),"SAVE_USER"));
		
		// Views are bound first because every receiver and listener writes to them.
		initUI();
		
		// Receivers are registered before initData starts the status query, so its reply broadcast
		// has a listener when it arrives.
		setBroad();
		initData();
		setListener();
		
		
		

		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the analytics agent, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("DateStartActivity");
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DateStartActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 设置接收的广播
	 */
	private void setBroad() {
		// Each receiver listens on its own action string, and onDestroy unregisters all eight, so
		// a new receiver belongs in both places.
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.date_select_room");
		broad = new SelectDateRoomBroad();
		registerReceiver(broad, filter);
		
		IntentFilter dateFilter = new IntentFilter(
				"com.example.myxingmeng.refreshDate");
		dateBroad = new DateResultBroad();
		registerReceiver(dateBroad, dateFilter);
		
		IntentFilter cancelFilter = new IntentFilter(
				"com.example.myxingmeng.playercancelappoint");
		cancelBroad = new CancelAppointBroad();
		registerReceiver(cancelBroad, cancelFilter);
		
		IntentFilter isAppointFilter = new IntentFilter(
				"com.example.myxingmeng.playerisappointing");
		isAppointBroad = new IsAppointBroad();
		registerReceiver(isAppointBroad, isAppointFilter);
		
		roomInfoBroad = new RoomInfoBroad();
		IntentFilter RoomInfoFilter = new IntentFilter(
				"com.example.myxingmeng.roomdetail");
		registerReceiver(roomInfoBroad, RoomInfoFilter);
		
		getMsgBroad = new GetMsgBroad();
		IntentFilter MsgFilter = new IntentFilter(
				"com.example.myxingmeng.dateleavemsg");
		registerReceiver(getMsgBroad, MsgFilter);
		
		afterLoginOutBroad = new RefreshAfterLoginOut();
		IntentFilter loginoutFilter = new IntentFilter(
		"com.example.myxingmeng.refreshafterloginout");
		registerReceiver(afterLoginOutBroad, loginoutFilter);
		
		refreshDx = new RefreshDXBroad();
		IntentFilter refreshDXFilter = new IntentFilter(
		"com.example.myxingmeng.refreshDx");
		registerReceiver(refreshDx, refreshDXFilter);
	}

	

	/**
	 * Binds every view field used by the receivers and click handlers.
	 */
	private void initUI() {
		am_top_msg = (Button) this.findViewById(R.id.am_top_msg);
		start_date = (Button) this.findViewById(R.id.start_date);
		all_day_lin = (LinearLayout) this.findViewById(R.id.all_day_lin);
		morning_lin = (LinearLayout) this.findViewById(R.id.morning_lin);
		afternoon_lin = (LinearLayout) this.findViewById(R.id.afternoon_lin);
		room_rela = (RelativeLayout) this.findViewById(R.id.room_rela);
		choice1_rela = (RelativeLayout) this.findViewById(R.id.choice1_rela);
		choice2_rela = (RelativeLayout) this.findViewById(R.id.choice2_rela);
		choice3_rela = (RelativeLayout) this.findViewById(R.id.choice3_rela);
		message_rela = (RelativeLayout) this.findViewById(R.id.message_rela);
		last_date_room = (TextView) this.findViewById(R.id.last_date_room);
		chooseMark1 = (ImageView) this.findViewById(R.id.choosemark1);
		chooseMark2 = (ImageView) this.findViewById(R.id.choosemark2);
		chooseMark3 = (ImageView) this.findViewById(R.id.choosemark3);
		date_leave_msg = (TextView) this.findViewById(R.id.date_leave_msg);
		date_title = (TextView) this.findViewById(R.id.date_title);
		notify_rela = (RelativeLayout) this.findViewById(R.id.notify_rela);
		notify_names = (TextView) this.findViewById(R.id.notify_names);
		all_day_text=(TextView)this.findViewById(R.id.all_day_text);
		daytime_text=(TextView)this.findViewById(R.id.daytime_text);
		night_text=(TextView)this.findViewById(R.id.night_text);
		all_day_img=(ImageView)this.findViewById(R.id.all_day_img);
		daytime_img=(ImageView)this.findViewById(R.id.daytime_img);
		night_img=(ImageView)this.findViewById(R.id.night_img);
	}

	/**
	 * Shows the loading dialog and asks whether the user already has an active appointment;
	 * IsAppointBroad handles the answer and hides the dialog.
	 */
	private void initData() {
		/**
		 * 初始加载框
		 */
		loadingDialog = new LoadingDialog(mContext.get());
		loadingDialog.show();
		
		/**
		 * 每次加载时刷新发起约球的状态
		 */
		new GetPlayerAppointingThread(Mapplication.realUserName).start();
		// Ten-second timeout for the status query. Any reply receiver cancels whatever is in timer
		// first, which stops this one.
		final Timer startTimer = new Timer();
		timer = startTimer;
		startTimer.schedule(new TimerTask() {
			public void run() {
				LogUtil.getLogUtil().writeLine("date start timer out");
				// The TimerTask runs on the timer's own thread, so the toast and dialog work is
				// posted to mHandler, which runs it on the main thread.
				mHandler.post(new Runnable() {
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK,mContext.get());
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						// Clears the shared field only if no newer timer replaced it meanwhile;
						// otherwise a later request's timer could no longer be cancelled.
						if (timer == startTimer) {
							timer = null;
						}
					}
				});
				// Cancelling from inside its own task lets the timer thread end after this single
				// run.
				startTimer.cancel();
			}
		}, 10000L);
		
		
	}

	private void setListener() {
		/**
		 * 设置时段选择栏的监听器
		 */
		RelaTextOnclick relaTextOnclick = new RelaTextOnclick();
		all_day_lin.setOnClickListener(relaTextOnclick);
		morning_lin.setOnClickListener(relaTextOnclick);
		afternoon_lin.setOnClickListener(relaTextOnclick);
		
		
		// One listener serves the back button, the start/cancel button and all option rows,
		// switching on the view id.
		TextandBtnOnclick textandBtnOnclick = new TextandBtnOnclick();
		am_top_msg.setOnClickListener(textandBtnOnclick);
		start_date.setOnClickListener(textandBtnOnclick);
		choice1_rela.setOnClickListener(textandBtnOnclick);
		choice2_rela.setOnClickListener(textandBtnOnclick);
		choice3_rela.setOnClickListener(textandBtnOnclick);
		message_rela.setOnClickListener(textandBtnOnclick);
		room_rela.setOnClickListener(textandBtnOnclick);
		notify_rela.setOnClickListener(textandBtnOnclick);
	}

	/**
	 * Reply to CancelAppointThread. hasDone 0 means success and resets the form to the editable
	 * state; any other value only reports a server error and hides the dialog.
	 */
	class CancelAppointBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply has arrived, so the pending timeout must not fire its bad-network message.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int hasDone = intent.getExtras().getInt("hasDone");
			if (hasDone == 0) {
				Mapplication.mHandler.obtainMessage(10, "取消约球成功")
						.sendToTarget();

				date_title.setText("约球发起");
				// Restoring the start label re-enables every editing click, since each one checks
				// this text.
				start_date.setText("发起");
				guid = "";
				dateRoomNo="";
				last_date_room.setText("选择约球球房");
				date_leave_msg.setText(R.string.start_msg);
				chooseMark1.setImageResource(R.drawable.notchooseremark);
				chooseMark2.setImageResource(R.drawable.notchooseremark);
				chooseMark3.setImageResource(R.drawable.notchooseremark);
				// The recipients row is hidden while an appointment is active and is shown again
				// here.
				notify_rela.setVisibility(View.VISIBLE);
				notify_names.setText("");
				// Recipients and message are cleared, while the period highlight and sPeriod keep
				// their last values.
				chooseList.clear();
				sMsg="";
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			} else {
				Mapplication.mHandler
						.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
		}

	}

	/**
	 * Reply to PublishDateThread. flag defaults to 1, so a missing extra counts as failure;
	 * success needs flag 0 and a non-empty returnGuid.
	 */
	class DateResultBroad extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {
				
				String sGuid = intent.getExtras().getString("returnGuid");
				if (!TextUtils.isEmpty(sGuid)) {
					date_title.setText(R.string.is_dateing);
					start_date.setText(getString(R.string.cancel_dateing));
					guid = sGuid;
					Mapplication.mHandler.obtainMessage(10, "约球发起成功")
							.sendToTarget();
					// Saves the room number so IsAppointBroad can restore it the next time this
					// screen opens with no active appointment.
					util.setLastDateRoom(dateRoomNo);
					/**
					 * 更新当前用户信息
					 */
					PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
					
					
					// Sends one chat message per chosen friend. The key is the send target, and
					// the value has the form "headpic?nickname", which getHeadPic and getNickName
					// split.
					if (chooseList.size() != 0) {
						int m = chooseList.size();
						String[] sendTargets = new String[m];
						chooseList.keySet().toArray(sendTargets);
						// The placeholders take, in order, the current time, the room name shown
						// on screen and the leave message; with D, R and M they yield the text
						// with D, R and M in slots 1, 2 and 3.
						String sAllMsg = "%1$s:在%2$s发起了一条约球,%3$s";
						for (int i = 0; i < m; i++) {
							String sDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").format(new Date());
							String sRoom = last_date_room.getText().toString();
							String sLeaveMsg = sMsg;
							String sNr = String.format(sAllMsg, sDate, sRoom, sLeaveMsg);

							new Thread(new TalkMainThread(sNr, mHandler,
									sendTargets[i],
									getNickName(chooseList.get(sendTargets[i])),
									"1", false, "0","",
									getHeadPic(chooseList.get(sendTargets[i]))))
									.start();
							// Each pass replaces the shared timer, so after the loop only the
							// timer for the last send is still armed; its task only reports bad
							// network.
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORK).sendToTarget();
									LogUtil.getLogUtil().writeLine("date leave msg timer out");
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
								}
							}, 10000L);

						}
					}
				} else {
					Mapplication.mHandler.obtainMessage(10, "操作失败,请重试")
							.sendToTarget();
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			} else {
				Mapplication.mHandler.obtainMessage(10, "操作失败,请重试")
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
		}

	}

	
	/**
	 * Receives a leave message. A preset string ticks its own mark and shows the default prompt;
	 * any other text clears all three marks and is shown as is.
	 */
	class GetMsgBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			sMsg = intent.getStringExtra("msg");
			if (sMsg.equals(getString(R.string.choice1))) {
				chooseMark1.setImageResource(R.drawable.chooseremark);
				chooseMark2.setImageResource(R.drawable.notchooseremark);
				chooseMark3.setImageResource(R.drawable.notchooseremark);
				date_leave_msg.setText(R.string.start_msg);
			} else if (sMsg.equals(getString(R.string.choice2))) {
				chooseMark1.setImageResource(R.drawable.notchooseremark);
				chooseMark2.setImageResource(R.drawable.chooseremark);
				chooseMark3.setImageResource(R.drawable.notchooseremark);
				date_leave_msg.setText(R.string.start_msg);
			} else if (sMsg.equals(getString(R.string.choice3))) {
				chooseMark1.setImageResource(R.drawable.notchooseremark);
				chooseMark2.setImageResource(R.drawable.notchooseremark);
				chooseMark3.setImageResource(R.drawable.chooseremark);
				date_leave_msg.setText(R.string.start_msg);
			} else {
				chooseMark1.setImageResource(R.drawable.notchooseremark);
				chooseMark2.setImageResource(R.drawable.notchooseremark);
				chooseMark3.setImageResource(R.drawable.notchooseremark);
				date_leave_msg.setText(sMsg);
			}
		}
		
	}
	
	
	/**
	 * Reply to the status query started in initData.
	 */
	class IsAppointBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {
				// isAppoint 0 means no active appointment: the form stays editable, and the last
				// used room, if saved, is restored and its name fetched.
				int iAppoint = intent.getExtras().getInt("isAppoint");
				if (iAppoint == 0) {
					start_date.setText("发起");
					// The saved number becomes the selected room, so publishing works without
					// picking a room again.
					dateRoomNo=util.getLastDateRoom();
					notify_rela.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(dateRoomNo)){
						/**
						 * 请求球房信息
						 */
						new RoomGetInfoThread(null, mContext.get(), dateRoomNo).start();
						//超时处理
						timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								LogUtil.getLogUtil().writeLine("datestart get room info timer out");
								mHandler.post(new Runnable() {
									public void run() {
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.hide();
										}
									}
								});
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
						}, 10000L);
					}else{
						// Without a saved room there is nothing more to load.
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.hide();
						}
					}
				} else {
					// Otherwise the active appointment is shown: title, cancel label, room, period
					// and message come from the extras, and the recipients row is hidden.
					date_title.setText(R.string.is_dateing);
					start_date.setText(mContext.get().getString(
							R.string.cancel_dateing));
					notify_rela.setVisibility(View.GONE);
					String sRoomName = intent.getStringExtra("sRoomName");
					last_date_room.setText(sRoomName);
					// This local sPeriod holds resource text and shadows the field; the field's
					// numeric code is left unchanged. A value matching none of the three strings
					// leaves the highlight as it was.
					String sPeriod = intent.getStringExtra("sPeriod");
					if (sPeriod.equals(getString(R.string.allday))) {
						all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
						morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						all_day_text.setTextColor(getResources().getColor(R.color.main_text_select));
						daytime_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						night_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						all_day_img.setImageResource(R.drawable.allday_choose);
						daytime_img.setImageResource(R.drawable.daytime);
						night_img.setImageResource(R.drawable.night);
					} else if (sPeriod.equals(getString(R.string.daytime))) {
						all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
						afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						all_day_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						daytime_text.setTextColor(getResources().getColor(R.color.main_text_select));
						night_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						all_day_img.setImageResource(R.drawable.allday);
						daytime_img.setImageResource(R.drawable.daytime_choose);
						night_img.setImageResource(R.drawable.night);
					} else if (sPeriod.equals(getString(R.string.night))) {
						all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
						afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
						all_day_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						daytime_text.setTextColor(getResources().getColor(R.color.depict_text_color));
						night_text.setTextColor(getResources().getColor(R.color.main_text_select));
						all_day_img.setImageResource(R.drawable.allday);
						daytime_img.setImageResource(R.drawable.daytime);
						night_img.setImageResource(R.drawable.night_choose);
					}
					sMsg = intent.getStringExtra("sMsg");
					// When a preset matches, date_leave_msg keeps its current text; only free text
					// is written to it.
					if (sMsg.equals(getString(R.string.choice1))) {
						chooseMark1.setImageResource(R.drawable.chooseremark);
						chooseMark2.setImageResource(R.drawable.notchooseremark);
						chooseMark3.setImageResource(R.drawable.notchooseremark);
					} else if (sMsg.equals(getString(R.string.choice2))) {
						chooseMark1.setImageResource(R.drawable.notchooseremark);
						chooseMark2.setImageResource(R.drawable.chooseremark);
						chooseMark3.setImageResource(R.drawable.notchooseremark);
					} else if (sMsg.equals(getString(R.string.choice3))) {
						chooseMark1.setImageResource(R.drawable.notchooseremark);
						chooseMark2.setImageResource(R.drawable.notchooseremark);
						chooseMark3.setImageResource(R.drawable.chooseremark);
					} else {
						date_leave_msg.setText(sMsg);
					}

					// Kept for a later cancel request.
					guid = intent.getStringExtra("id");
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
			} else {
				Mapplication.mHandler
						.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
		}
	}
	
	/**
	 * Reply to RoomGetInfoThread: shows the name from the RoomBaseBean under extra roominfo, or
	 * reports a server error when that extra is absent.
	 */
	class RoomInfoBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			
			Object obj = intent.getExtras().get("roominfo");
			
			if(obj == null){
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
				.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				return;
			}
			RoomBaseBean roomBean = (RoomBaseBean) obj;
			if (roomBean != null) {
				String sRoomName = roomBean.getLoginRoomName();
				last_date_room.setText(sRoomName);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			} else {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
			
		}
		
	}
	/**
	 * Timeout of whichever request is pending, shared by all requests; the four reply receivers
	 * cancel it on arrival.
	 */
	private Timer timer;
	/**
	 * Request code for the friend picker; onActivityResult compares the result code with this same
	 * value.
	 */
	int RESULT = 3;
	/**
	 * Selected recipients: key is the send target, value is "headpic?nickname". Sent to
	 * MyFriendsActivity and replaced from its result.
	 */
	HashMap<String, String> chooseList = new HashMap<String, String>();
	private SharePreferenceUtil util;
	/**
	 * Created with the activity on the main thread, so Runnables posted from timer threads run
	 * there. handleMessage is empty, so any Message sent to it is ignored.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
		}
	};

	
	
	/**
	 * Receives the room picked in DateSelectRoomActivity and sets both the shown name and
	 * dateRoomNo; the extra keys are used exactly as spelled.
	 */
	class SelectDateRoomBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String dateRoomName = arg1.getExtras()
					.getString("daterroomname");
			last_date_room.setText(dateRoomName);
			dateRoomNo = arg1.getExtras().getString("dateroomno");
		}

	}

	private SelectDateRoomBroad broad;
	private ImageView chooseMark1, chooseMark2, chooseMark3;
	

	/**
	 * Apart from back and start/cancel, each row acts only while the start label is shown, so an
	 * active appointment cannot be edited.
	 */
	class TextandBtnOnclick implements View.OnClickListener {

		public void onClick(View v) {
			// Passed to the room picker as the extra sign.
			int sign = 1;
			switch (v.getId()) {
			/**
			 * 选择球房
			 */
			case R.id.room_rela:
				if (start_date.getText().toString().equals("发起")) {
					Intent intent = new Intent(mContext.get(),
							DateSelectRoomActivity.class);
					intent.putExtra("sign", sign);
					mContext.get().startActivity(intent);
					// Posts the string event RoomUnregisterReceiver on the default EventBus for
					// its subscribers.
					EventBus.getDefault().post("RoomUnregisterReceiver");
				}
				
				break;
			/**
			 * 留言选项1
			 */
			case R.id.choice1_rela:
				if (start_date.getText().toString().equals("发起")) {
					chooseMark1.setImageResource(R.drawable.chooseremark);
					chooseMark2.setImageResource(R.drawable.notchooseremark);
					chooseMark3.setImageResource(R.drawable.notchooseremark);
					sMsg = getString(R.string.choice1);
					date_leave_msg.setText(R.string.start_msg);
				}
				break;
				/**
				 * 返回
				 */
			case R.id.am_top_msg:
				Mapplication.bDateOpen = false;
				DateStartActivity.this.finish();
				break;
			/**
			 * 发起/取消
			 */
			case R.id.start_date:
				// The start label means publish; text equal to R.string.cancel_dateing means
				// cancel; any other text does nothing.
				if (start_date.getText().toString().equals("发起")) {
					// With no room chosen, a dialog is shown and no request is sent.
					if (TextUtils.isEmpty(dateRoomNo)) {
						ShowDialog(mContext.get(), "请选择球房");
					} else {
						// An empty message falls back to the default text, which is then also the
						// text sent to friends after success.
						if(TextUtils.isEmpty(sMsg))
							sMsg = getString(R.string.defaultdatemsg);
						
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}
						// The reply comes back through DateResultBroad.
						new PublishDateThread(dateRoomNo, sPeriod,
								sMsg, Mapplication.chooseCity,
								sendType).start();
						timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								LogUtil.getLogUtil().writeLine("publish date timer out");
								mHandler.post(new Runnable() {
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK,mContext.get());
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.hide();
										}
									}
								});
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
						}, 10000L);
					}
				} else if(start_date.getText().toString().equals(getString(R.string.cancel_dateing))){
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					// CancelAppointBroad handles the reply and resets the form.
					new CancelAppointThread(Mapplication.realUserName, guid).start();
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							LogUtil.getLogUtil().writeLine("cancel appoint timer out");
							mHandler.post(new Runnable() {
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.hide();
									}
								}
							});
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					}, 10000L);
					
				}
				break;
			/**
			 * 留言 选项2
			 */
			case R.id.choice2_rela:
				if (start_date.getText().toString().equals("发起")) {
					chooseMark1.setImageResource(R.drawable.notchooseremark);
					chooseMark2.setImageResource(R.drawable.chooseremark);
					chooseMark3.setImageResource(R.drawable.notchooseremark);
					sMsg = getString(R.string.choice2);
					date_leave_msg.setText(R.string.start_msg);
				}
				break;
			/**
			 * 留言 选项3
			 */	
			case R.id.choice3_rela:
				if (start_date.getText().toString().equals("发起")) {
					chooseMark1.setImageResource(R.drawable.notchooseremark);
					chooseMark2.setImageResource(R.drawable.notchooseremark);
					chooseMark3.setImageResource(R.drawable.chooseremark);
					sMsg = getString(R.string.choice3);
					date_leave_msg.setText(R.string.start_msg);
				}
				break;
			/**
			 * 我的留言
			 */
			case R.id.message_rela:
				// Opens the message editor prefilled with the current message under extra msg.
				if (start_date.getText().toString().equals("发起")) {
					Intent intent = new Intent(mContext.get(),
							DateLeaveMsgActivity.class);
					intent.putExtra("msg", sMsg);
					mContext.get().startActivity(intent);
				}
				break;
			/**
			 * 消息接收对象
			 */
			case R.id.notify_rela :
				if (start_date.getText().toString().equals("发起")) {
					Intent intent = new Intent(mContext.get(),
							MyFriendsActivity.class);
					// The current map goes out as chooselist; onActivityResult reads a replacement
					// map under the same key.
					intent.putExtra("chooselist", chooseList);
					intent.putExtra("openType", "0");
					startActivityForResult(intent, RESULT);
				}
				break;
			}

		}

	}

	/**
	 * Period selector: each row highlights itself, dims the other two and sets sPeriod, only while
	 * the start label is shown.
	 */
	class RelaTextOnclick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			/**
			 * 非编辑
			 */
			case R.id.all_day_lin:
				if (start_date.getText().toString().equals("发起")) {
					all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
					morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					all_day_text.setTextColor(getResources().getColor(R.color.main_text_select));
					daytime_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					night_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					all_day_img.setImageResource(R.drawable.allday_choose);
					daytime_img.setImageResource(R.drawable.daytime);
					night_img.setImageResource(R.drawable.night);
					sPeriod = "1";
				}

				break;
			/**
			 * 非编辑
			 */
			case R.id.morning_lin:
				// morning_lin uses the daytime images and code "2".
				if (start_date.getText().toString().equals("发起")) {
					all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
					afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					all_day_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					daytime_text.setTextColor(getResources().getColor(R.color.main_text_select));
					night_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					all_day_img.setImageResource(R.drawable.allday);
					daytime_img.setImageResource(R.drawable.daytime_choose);
					night_img.setImageResource(R.drawable.night);
					sPeriod = "2";

				}
				break;
			/**
			 * 非编辑
			 */
			case R.id.afternoon_lin:
				// afternoon_lin uses the night images and code "3".
				if (start_date.getText().toString().equals("发起")) {
					all_day_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					morning_lin.setBackgroundColor(getResources().getColor(R.color.date_period_unselect));
					afternoon_lin.setBackgroundColor(getResources().getColor(R.color.date_period_select));
					all_day_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					daytime_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					night_text.setTextColor(getResources().getColor(R.color.main_text_select));
					all_day_img.setImageResource(R.drawable.allday);
					daytime_img.setImageResource(R.drawable.daytime);
					night_img.setImageResource(R.drawable.night_choose);
					sPeriod = "3";

				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not requestCode, is checked against RESULT.
		if (resultCode == RESULT) {
			// Replaces the whole selection with the returned map.
			chooseList = (HashMap<String, String>) data
					.getSerializableExtra("chooselist");
			int count = chooseList.size();
			String[] args = new String[count];
			chooseList.values().toArray(args);
			StringBuilder sBuilder = new StringBuilder();
			// Builds a comma list of nicknames: values "a.png?Ann" and "b.png?Bo" give "Ann,Bo,",
			// then the trailing comma is dropped. An empty map leaves the label empty.
			for (int j = 0; j < count; j++) {
				sBuilder.append(getNickName(args[j]) + ",");
			}
			if (sBuilder.length() > 0)
				sBuilder = sBuilder.deleteCharAt(sBuilder.length() - 1);
			notify_names.setText(sBuilder.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获得头像地址
	 * 
	 * @param sInfo
	 * @return
	 */
	private String getHeadPic(String sInfo) {
		// Returns the part before the first '?': "a.png?Ann" gives "a.png". Without a '?', indexOf
		// is -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = sInfo.indexOf("?");
		return sInfo.substring(0, index);
	}

	/**
	 * 获得昵称
	 * 
	 * @param sInfo
	 * @return
	 */
	private String getNickName(String sInfo) {
		// Returns the part after the first '?': "a.png?Ann" gives "Ann". Without a '?', the index
		// is -1, so the whole string is returned.
		int index = sInfo.indexOf("?");
		return sInfo.substring(index + 1);
	}

	@Override
	protected void onDestroy() {
		// Each receiver from setBroad is unregistered once; fields are set to null afterwards, so
		// the checks skip any already removed.
		if (broad != null) {
			unregisterReceiver(broad);
			broad = null;
		}
		if (dateBroad != null) {
			unregisterReceiver(dateBroad);
			dateBroad= null;
		}
		if (cancelBroad != null) {
			unregisterReceiver(cancelBroad);
			cancelBroad= null;
		}
		if (isAppointBroad != null) {
			unregisterReceiver(isAppointBroad);
			isAppointBroad= null;
		}
		if (roomInfoBroad != null) {
			unregisterReceiver(roomInfoBroad);
			roomInfoBroad= null;
		}
		
		if (getMsgBroad != null) {
			unregisterReceiver(getMsgBroad);
			getMsgBroad= null;
		}
		
		if (afterLoginOutBroad != null) {
			unregisterReceiver(afterLoginOutBroad);
			afterLoginOutBroad= null;
		}
		if (refreshDx != null) {
			unregisterReceiver(refreshDx);
			refreshDx= null;
		}
		// Dismissed, not just hidden as elsewhere, because the activity is going away.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Stops any pending timeout so its task cannot post to a finished screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Mapplication.bDateOpen = false;
		super.onDestroy();
	}

	class RefreshAfterLoginOut extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same path as the header back button, which clears the flag and
		// finishes; super then still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			am_top_msg.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	
	/**
	 * Single-button alert whose click dismisses it; the parameter sMsg is the text shown and hides
	 * the field of the same name.
	 */
	private void ShowDialog(Context context, String sMsg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);
		dialog.show();
	}
	
	/**
	 * 定义动态接收消息的广播接收者
	 */
	class RefreshDXBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("22222222222222222");
			// Returns early when option is 2; otherwise state is read and compared, but none of
			// its branches takes any action.
			if (intent.getIntExtra("option", 0) == 2) {
				return;
			}
			String state = intent.getExtras().getString("state");
			if (state.equals("-1") || state.equals("0")) {
				
			} else if (state.equals("1")) {
				

			} else if (state.equals("2")) {
				
				
			}

		}

	}

}
