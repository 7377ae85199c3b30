/*
 * Runs the shake-lottery screen for the connected billiard room. onCreate loads the views,
 * registers four broadcast receivers, starts QueryRoomYjThread and arms a 10-second timer that
 * hides the loading dialog if no room reply arrives. Room replies and server pushes set the
 * countdown or shake state. The named TimerTask classes post what-codes 1, 2 and 3 to mHandler,
 * which updates the views on the main thread and keeps the remaining time only as the text of
 * bottom_min and bottom_sec. A tap on shake_img starts RequestYJThread only when the static
 * Mapplication flags allow it, and YJResultBroad shows the win or miss panel. onDestroy
 * unregisters every receiver and cancels every Timer field.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyYjActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.service.LepengService;
import com.example.hitpool.service.RequestYJThread;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyHelpInfoDialog;
import com.example.hitpool.util.LogUtil;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 摇奖页面的界面和交互逻辑
public class YJActivity extends Activity {
	/**
	 * Supplies the Context for resources, dialogs and dip2px calls. Every get() below assumes the
	 * activity is still reachable.
	 */
	private WeakReference<Context> mContext;
	private Button close_btn; // 关闭按钮
	/**
	 * Comes from the "openType" intent extra in initUI and defaults to 0. With 0, RoomYJInfoBroad
	 * handles statuses 0 to 3. With 1, it handles only statuses 3 and 1.
	 */
	private int openType; // 摇奖页面的打开方式，默认为0
	private LinearLayout try_again; // 再摇一次按钮
	private LinearLayout try_another_time; // 下次再摇按钮
	private ImageView help_btn; // 帮助按钮
	private LinearLayout time_lin;
	/**
	 * Ticks once a second through CountDownTimeTask during the pre-start countdown. It is
	 * cancelled when the seconds reach zero, on close and in onDestroy.
	 */
	private Timer countdownTimer; // 开摇倒计时定时器
	/**
	 * One-shot 10-second fallback. Its DisTimetast hides the loading dialog when no room info has
	 * arrived, and RoomYJInfoBroad cancels it as soon as a reply comes in.
	 */
	private Timer timer; // 获得yj数据的定时器
	private Button my_yj_btn; // 我的摇奖按钮
	private TextView fpb_connect_room_text; // 当前台球厅名称
	private TextView bottom_first_text;
	private TextView bottom_second_text;
	private TextView bottom_min_text;
	private TextView bottom_sec_text;
	/**
	 * The text of bottom_min and bottom_sec is the live countdown state, parsed back by mHandler
	 * on every tick. Anything written to them must be an integer string or empty.
	 */
	private TextView bottom_min;
	private TextView bottom_sec;

	/**
	 * Set false when a shake round runs out, so the re-query made at that moment stays silent if
	 * it reports no activity.
	 */
	private boolean firstRequest = true; // 是否是第一次请求摇奖信息
	private TextView shake_time;

	private TextView td_gift_name;
	private TextView shake_rule;
	private ImageView middle_img;
	private LinearLayout common_lin;
	private FrameLayout result_frm;
	private RoomYJInfoBroad roomYJInfoBroad;
	private ServerYJInfoBroad serverYJInfo;
	private RoomServerDownBroad serverDownBroad;
	/**
	 * Written only by YJResultBroad. It starts at 0, so a try_again tap before any result is
	 * treated as having no chances left.
	 */
	private int leftChances; // 剩余摇奖机会数
	private TextView common_remark1;
	private TextView common_remark2;
	private LinearLayout shake_rule_lin;
	private LoadingDialog loadingDialog;
	private YJResultBroad yjResult;
	private LinearLayout result_lin;
	private ImageView get_prize;
	private LinearLayout first_prize_lin;
	private LinearLayout second_prize_lin;
	private LinearLayout third_prize_lin;
	private TextView first_prize_txt;
	private TextView second_prize_txt;
	private TextView gift_verifycode;
	private TextView gift;
	private TextView first_remark;
	private TextView second_remark;
	private TextView new_times_title1;
	private TextView new_times_title2;
	private TextView new_times_title3;
	private TextView third_remark;
	// begin 摇一摇
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	/**
	 * Ticks once a second through ShakeTimeTask while shaking is open. It is cancelled at 0:00, on
	 * close and in onDestroy.
	 */
	private Timer shakeTimer;
	private ImageView shake_img;
	// end 摇一摇
	// begin 震动和播放声音
	private Vibrator vibrator;
	private MediaPlayer player;
	private LinearLayout prize_lin;
	/**
	 * Screen height in pixels, stored by adjustUISize and read again by YJResultBroad to pick the
	 * same layout variant for the result panel.
	 */
	private int height;
	/**
	 * Static so that the anonymous dismiss listener built in ClickClass can reach it. onDestroy
	 * dismisses it and clears it.
	 */
	private static MyHelpInfoDialog dialog;
	private int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views must exist before the other steps run: initUI binds them, adjustUISize resizes
		// them, and the receivers and initData write to them. setBroad runs before initData so the
		// receivers are registered before the query thread starts.
		setContentView(R.layout.shake_for_gift_info_new);
		mContext = new WeakReference<Context>(this);
		// 开启摇奖界面
		Mapplication.bShakeOpen = true;
		LogUtil.getLogUtil().writeLine("YJ activity open");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf2 = new SimpleDateFormat("HH:mm:ss");
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Created once from the raw shake sound, replayed on every normal result in YJResultBroad
		// and released in onDestroy.
		player = MediaPlayer.create(this, R.raw.shake);
		this.initUI();
		adjustUISize();
		this.setBroad();
		this.initData();
		this.setListener();
		super.onCreate(savedInstanceState);
	}

	// 初始化广播接收器
	private void setBroad() {
		// 获得摇奖信息
		IntentFilter filter29 = new IntentFilter(
				"com.example.myxingmeng.queryroomyjinfo");
		// Each receiver is matched by its action string, and all four are unregistered and nulled
		// in onDestroy.
		roomYJInfoBroad = new RoomYJInfoBroad();
		registerReceiver(roomYJInfoBroad, filter29);

		// 推送的摇奖信息
		IntentFilter filter30 = new IntentFilter(
				"com.example.myxingmeng.serveryjinfo");
		serverYJInfo = new ServerYJInfoBroad();
		registerReceiver(serverYJInfo, filter30);
		// 服务器不提供服务
		IntentFilter filter7 = new IntentFilter(
				"com.example.myxingmeng.refreshafterroomservdown");
		serverDownBroad = new RoomServerDownBroad();
		registerReceiver(serverDownBroad, filter7);
		// 摇奖结果
		IntentFilter filter8 = new IntentFilter(
				"com.example.myxingmeng.yjresult");
		yjResult = new YJResultBroad();
		registerReceiver(yjResult, filter8);

	}

	// 自适应手机分辨率
	private void adjustUISize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		// Picks the layout by which reference height the screen is nearer to. At 1280, highOffset
		// is 480 and lowOffset is 0, so the XML sizes are kept. At 854, the offsets are 54 and
		// 426, so middle_img shrinks to 160dp and it and time_lin move up through negative top
		// margins. A tie, such as 1040, also takes the low branch.
		int highOffset = Math.abs(height - 800);
		int lowOffset = Math.abs(height - 1280);
		if (highOffset > lowOffset) {
			// 如果是高分辨率
		} else {
			// 如果是低分辨率
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) middle_img
					.getLayoutParams();
			lp.setMargins(0, CommonFun.dip2px(mContext.get(), -20), 0, 0);
			lp.width = CommonFun.dip2px(mContext.get(), 160);
			lp.height = CommonFun.dip2px(mContext.get(), 160);
			middle_img.setLayoutParams(lp);

			LinearLayout.LayoutParams fLp = (LinearLayout.LayoutParams) time_lin
					.getLayoutParams();
			fLp.setMargins(0, CommonFun.dip2px(mContext.get(), -70), 0, 0);
			time_lin.setLayoutParams(fLp);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looks for LepengService by class name among the running services and stops at the first
		// match. If it is absent, the service is started through the application context, so it is
		// running whenever this screen resumes.
		boolean flag = false;
		ActivityManager manager = (ActivityManager) Mapplication.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if ("com.example.hitpool.service.LepengService"
					.equals(info.service.getClassName())) {
				System.out.println("LepengService 在运行着");
				LogUtil.getLogUtil().writeLine(
						"-----摇奖页面：LepengService 在运行着-----");
				flag = true;
				break;
			}
		}

		if (!flag) {
			System.out.println("LepengService 不在运行，准备启动服务");
			LogUtil.getLogUtil().writeLine(
					"-----摇奖页面：LepengService 不在运行，准备启动服务-----");
			Intent i = new Intent(Mapplication.getContext(),
					LepengService.class);
			Mapplication.getContext().startService(i);
			LogUtil.getLogUtil().writeLine(
					"-----摇奖页面：LepengService 准备启动服务成功-----");
		}
		// Page-level analytics calls. onPause ends the same page name and pauses the session.
		MobclickAgent.onPageStart("YJActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计打开新的activity
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("YJActivity");
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		// One listener serves all six views. After its switch, the same onClick decides whether
		// the tap also sends a shake request.
		ClickClass click = new ClickClass();
		close_btn.setOnClickListener(click);
		try_again.setOnClickListener(click);
		try_another_time.setOnClickListener(click);
		my_yj_btn.setOnClickListener(click);
		help_btn.setOnClickListener(click);
		shake_img.setOnClickListener(click);

	}

	// 获得摇奖信息
	private void initData() {
		// Resets the screen to the info panel, hiding any result panel left from before.
		result_frm.setVisibility(View.GONE);
		common_lin.setVisibility(View.VISIBLE);
		shake_rule_lin.setVisibility(View.VISIBLE);
		time_lin.setVisibility(View.VISIBLE);

		fpb_connect_room_text.setText(Mapplication.connectRoomName);
		// 10秒后仍然没有数据时隐藏加载框
		timer = new Timer();
		// If RoomYJInfoBroad has not cancelled this timer within 10 seconds, what-code 1 hides the
		// loading dialog.
		timer.schedule(new DisTimetast(), 10000);
		// 创建进度条dialog
		loadingDialog = new LoadingDialog(mContext.get());

		// 向台球厅请求YJ数据
		LogUtil.getLogUtil().writeLine("yj activity call queryroomyj 330");
		new QueryRoomYjThread().start();
	}
	// 初始化控件
	private void initUI() {
		my_yj_btn = (Button) findViewById(R.id.my_yj_btn);
		fpb_connect_room_text = (TextView) findViewById(R.id.fpb_connect_room_text);
		close_btn = (Button) findViewById(R.id.close_btn);
		result_frm = (FrameLayout) findViewById(R.id.result_frm);
		common_lin = (LinearLayout) findViewById(R.id.common_lin);
		shake_rule_lin = (LinearLayout) findViewById(R.id.shake_rule_lin);
		time_lin = (LinearLayout) findViewById(R.id.time_lin);
		middle_img = (ImageView) findViewById(R.id.middle_img);
		td_gift_name = (TextView) findViewById(R.id.td_gift_name);
		shake_rule = (TextView) findViewById(R.id.shake_rule);
		shake_time = (TextView) findViewById(R.id.shake_time);

		bottom_first_text = (TextView) findViewById(R.id.bottom_first_text);
		shake_img = (ImageView) findViewById(R.id.shake_img);
		bottom_min = (TextView) findViewById(R.id.bottom_min);
		bottom_second_text = (TextView) findViewById(R.id.bottom_second_text);
		bottom_min_text = (TextView) findViewById(R.id.bottom_min_text);
		bottom_sec = (TextView) findViewById(R.id.bottom_sec);
		bottom_sec_text = (TextView) findViewById(R.id.bottom_sec_text);

		gift_verifycode = (TextView) findViewById(R.id.gift_verifycode);
		gift = (TextView) findViewById(R.id.gift);
		first_remark = (TextView) findViewById(R.id.first_remark);
		second_remark = (TextView) findViewById(R.id.second_remark);

		try_again = (LinearLayout) findViewById(R.id.try_again);
		try_another_time = (LinearLayout) findViewById(R.id.try_another_time);
		common_remark1 = (TextView) findViewById(R.id.common_remark1);
		common_remark2 = (TextView) findViewById(R.id.common_remark2);
		// Read here so that RoomYJInfoBroad can branch on it by the time any reply arrives.
		openType = this.getIntent().getIntExtra("openType", 0);

		// get_prize is bound to middle_img_prize, the result image, not to middle_img.
		get_prize = (ImageView) findViewById(R.id.middle_img_prize);
		first_prize_txt = (TextView) findViewById(R.id.first_prize_txt);
		second_prize_txt = (TextView) findViewById(R.id.second_prize_txt);

		first_prize_lin = (LinearLayout) findViewById(R.id.first_prize_lin);
		second_prize_lin = (LinearLayout) findViewById(R.id.second_prize_lin);
		third_prize_lin = (LinearLayout) findViewById(R.id.third_prize_lin);
		result_lin = (LinearLayout) findViewById(R.id.result_lin);
		help_btn = (ImageView) findViewById(R.id.help_btn);
		new_times_title1 = (TextView) findViewById(R.id.new_times_title1);
		new_times_title2 = (TextView) findViewById(R.id.new_times_title2);
		new_times_title3 = (TextView) findViewById(R.id.new_times_title3);
		prize_lin = (LinearLayout) findViewById(R.id.prize_lin);
	}

	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Taps on shake_img match no case here, so they fall through with deBugFlag false and
			// reach the request check below.
			switch (view.getId()) {
			case R.id.close_btn:
				// Cancels both tick timers before finishing, so no tick is queued against the
				// closing views. Clearing bShakeOpen also makes the request check below fail for
				// this tap.
				if (shakeTimer != null) {
					shakeTimer.cancel();
					shakeTimer = null;
				}
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
				// 关闭摇奖页面
				Mapplication.bShakeOpen = false;
				LogUtil.getLogUtil().writeLine("YJ activity try to finish");
				YJActivity.this.finish();
				break;
			case R.id.try_again:
				// 再次摇一摇
				if (leftChances == 0) {
					Mapplication.mHandler.obtainMessage(10, "你还有0次机会")
							.sendToTarget();
				} else {
					Mapplication.deBugFlag = true;
					result_frm.setVisibility(View.GONE);
					common_lin.setVisibility(View.VISIBLE);
					shake_rule_lin.setVisibility(View.VISIBLE);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					shake_img.setVisibility(View.VISIBLE);
					time_lin.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.try_another_time:
				Mapplication.bShakeOpen = false;
				YJActivity.this.finish();
				break;
			case R.id.my_yj_btn:
				// deBugFlag marks this tap as not a shake, so opening the list sends no request.
				Mapplication.deBugFlag = true;
				// 打开我的摇奖界面
				Intent inte = new Intent(mContext.get(), MyYjActivity.class);
				YJActivity.this.startActivity(inte);
				break;
			case R.id.help_btn:
				Mapplication.deBugFlag = true;
				// 打开帮助说明弹窗
				String title = getResources().getString(R.string.dialog_title);
				String msg = getResources().getString(R.string.reminder);
				// The close listener dismisses through the static field, which holds this dialog
				// once the assignment completes.
				dialog = new MyHelpInfoDialog(YJActivity.this,
						R.style.mycustomDialog, title, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, msg);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
				break;
			}
			// deBugFlag is consumed and reset here, so each tap is judged afresh.
			if (Mapplication.deBugFlag) {
				LogUtil.getLogUtil()
						.writeLine("Mapplication.tryAgainFlag is true");
				// 点击的按钮不需要发起摇奖请求
				Mapplication.deBugFlag = false;
			} else {
				LogUtil.getLogUtil().writeLine(
						"Mapplication.tryAgainFlag is false");
				// 游戏界面是否开启
				// 用户是否已经登陆到房间
				// 摇奖界面是否开启
				if (Mapplication.isPlayBall && Mapplication.bLoginRoom
						&& Mapplication.bShakeOpen) {
					if (TextUtils.isEmpty(Mapplication.realUserName)) {
						Mapplication.mHandler.obtainMessage(10, "请先登录APP")
								.sendToTarget();
					} else {
						String beginTime = Mapplication.beginDate;
						String endTime = Mapplication.endDate;
						if (!beginTime.equals("") && !endTime.equals("")) {
							// 可以开始摇奖
							if (Mapplication.curShakeStart) {
								LogUtil.getLogUtil().writeLine(
										"Mapplication.curShakeStart"
												+ Mapplication.curShakeStart);
								long now = System.currentTimeMillis();
								// Taps within 1000 ms of the last sent request are only logged.
								// For example, with sensorTime at 5000, a tap at 5600 gives 600
								// and is dropped, while a tap at 6200 is sent and becomes the new
								// sensorTime.
								if (now - Mapplication.sensorTime < 1000) {
									LogUtil.getLogUtil().writeLine(
											"now,sensorTime" + now + ","
													+ Mapplication.sensorTime);
								} else {
									Mapplication.sensorTime = now;
									LogUtil.getLogUtil().writeLine(
											"ok,yj request send");
									// 需要发起摇奖请求
									new RequestYJThread().start();
									// Ten-second watchdog for the request. YJResultBroad cancels
									// it on any result. Otherwise it fires once, shows the
									// bad-network toast and clears itself.
									Mapplication.yjTimer = new Timer();
									//请求摇奖超时控制：10秒无响应，提示网络不好
									Mapplication.yjTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											// The TimerTask runs on the timer's own thread, so the
											// toast is posted to mHandler's thread.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													ShowToast.showToast(Constants.BADNETWORK,mContext.get());
												}
											});
											LogUtil.getLogUtil().writeLine(
											"yj timer time out");
											if (Mapplication.yjTimer != null) {
												Mapplication.yjTimer.cancel();
												Mapplication.yjTimer = null;
											}
										}
									}, 10000);
								}
							} else {
								LogUtil.getLogUtil().writeLine(
										"Mapplication.curShakeStart"
												+ Mapplication.curShakeStart);
							}
						} else {
							LogUtil.getLogUtil().writeLine(
									"begintime:" + beginTime);
							LogUtil.getLogUtil().writeLine("endtime:" + endTime);
						}
					}
				}
			}
		}
	}

	/*
	 * 1.隐藏加载框
	 * 2.摇奖剩余时间倒计时
	 * 3.开摇前的倒计时
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every view change driven by the timer tasks happens here, on the main thread where
			// this field handler was created.
			switch (msg.what) {
			// 请求摇奖信息的定时器到达时
			case 1:
				// What-code 1: the fallback expired. It drops the timer and hides the dialog only
				// if it is still showing.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				break;
			case 2:
				// 摇一摇中的剩余时间倒计时
				String sSec = bottom_sec.getText().toString();
				int iSec = 0;
				if (sSec.equals("")) {
					iSec = 0;
				} else {
					iSec = Integer.parseInt(sSec);
				}
				String sMin = bottom_min.getText().toString();
				int iMin = 0;
				if (sMin.equals("")) {
					iMin = 0;
				} else {
					iMin = Integer.parseInt(sMin);
				}
				if (iSec > 0) {
					// 秒无须进位
					bottom_sec.setText((iSec - 1) + "");
				} else {
					// 分和秒都是0
					if (iMin == 0) {
						// At 0:0, ticking stops and shake_img is dimmed. The time fields are
						// cleared and room info is queried again under a new fallback timer, with
						// firstRequest false so a no-activity reply posts nothing.
						if (shakeTimer != null) {
							shakeTimer.cancel();
							shakeTimer = null;
						}
						ViewHelper.setAlpha(shake_img, 0.2f);
						bottom_first_text.setText("本次摇奖已结束");
						bottom_second_text.setText("");
						bottom_min_text.setText("");
						bottom_sec_text.setText("");
						bottom_min.setText("");
						bottom_sec.setText("");
						timer = new Timer();
						timer.schedule(new DisTimetast(), 10000);
						firstRequest = false;
						LogUtil.getLogUtil().writeLine(
								"yj activity call queryroomyj 918");
						new QueryRoomYjThread().start();
					} else if (iMin > 0) {
						// Borrows a minute: for example, 3:0 becomes 2:59.
						bottom_sec.setText("59");
						bottom_min.setText((iMin - 1) + "");
					}
				}
				break;
			case 3:
				// What-code 3 is one pre-start countdown tick. Unparsable text, such as an empty
				// field, is swallowed and the tick does nothing.
				String second = bottom_sec.getText().toString();
				try {
					int i = Integer.parseInt(second);
					if (i == 0) {

						// At zero, shaking opens. The clock is set to yjMins:0, and shakeTimer
						// starts with no delay, so its first tick runs at once. With yjMins 5, the
						// screen shows 4:59 almost immediately.
						if (countdownTimer != null) {
							countdownTimer.cancel();
							countdownTimer = null;
						}
						Mapplication.bShakeOpen = true;
						Mapplication.curShakeStart = true;
						ViewHelper.setAlpha(shake_img, 1f);
						int iMinTemp = Mapplication.yjMins;
						int iSecTemp = 0;
						bottom_first_text.setTextColor(mContext.get()
								.getResources().getColor(R.color.main_text_select));
						bottom_first_text.setText(R.string.shakeing);
						bottom_second_text.setText(R.string.shakelefttime);
						bottom_min.setText(iMinTemp + "");
						bottom_min_text.setText("分");
						bottom_sec.setText(iSecTemp + "");
						bottom_sec_text.setText("秒");
						shakeTimer = new Timer();
						shakeTimer.schedule(new ShakeTimeTask(), 0, 1000);
					} else {
						bottom_sec.setText((i - 1) + "");
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	// 接收到台球厅回传的摇奖信息后执行
	class RoomYJInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply has arrived, so the fallback timer and the loading dialog are no longer
			// needed.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
			// A missing flag extra defaults to 1 and is handled as an active lottery.
			int flag = intent.getIntExtra("flag", 1);

			// 如果有摇奖优惠活动
			if (flag == 1) {
				// Each entry is read by key through toString, and the numeric ones through
				// Integer.parseInt. Every key used must be present, and the numbers must parse.
				@SuppressWarnings("unchecked")
				Map<String, Object> yjMap = (Map<String, Object>) intent
						.getSerializableExtra("YJInfo");
				// 奖品
				String awardItems = yjMap.get("awardItems").toString();
				// The dates stored here later gate shake requests in ClickClass.
				Mapplication.awardItems = awardItems;
				td_gift_name.setText(awardItems);
				// 开始结束时间
				String beginTime = yjMap.get("begindate").toString();
				Mapplication.beginDate = beginTime;
				String endTime = yjMap.get("enddate").toString();
				Mapplication.endDate = endTime;
				
				
				Calendar.getInstance();
				try {
					String sContent = beginTime + "时至" + endTime + "时";
					sContent = sContent + "每隔1小时整点开摇。";
					shake_rule.setText(sContent);
				} catch (Exception e) {
					e.printStackTrace();
					shake_rule.setText("");
				}

				// 摇奖持续时间为分钟
				int iMins = Integer.parseInt(yjMap.get("mins").toString());
				Mapplication.yjMins = iMins;
				// 每次摇奖，每人摆动的次数
				int iTimes = Integer.parseInt(yjMap.get("times").toString());
				Mapplication.yjTimes = iTimes;
				shake_time.setText("每次摇奖时间为" + iMins + "分钟,每人限摇" + iTimes
						+ "次");
				// 摇奖状态(0-等待开始 1-倒计时 2-摇奖中 3-暂不开摇)
				if (openType == 0) {
					// 默认打开摇奖界面
					int iStatus = Integer.parseInt(yjMap.get("status")
							.toString());
					// Status 0: shaking is closed, and secs is shown as-is before the minutes
					// suffix.
					if (iStatus == 0) {
						// 摇奖未开始
						Mapplication.curShakeStart = false;
						int iSecs = Integer.parseInt(yjMap.get("secs")
								.toString());
						bottom_first_text.setTextColor(mContext.get().getResources()
								.getColor(R.color.white));
						// Keeps the label from piling up. Empty text becomes the next-shake label.
						// Text that already contains it is reset to the label alone. Any other
						// text, such as the round-ended line, gets a comma and the label appended.
						String sTemp = bottom_first_text.getText().toString();
						if (TextUtils.isEmpty(sTemp)) {
							bottom_first_text.setText(mContext.get().getResources()
									.getString(R.string.nextshaketime));
						} else {
							if (sTemp
									.contains(mContext.get()
											.getResources()
											.getString(R.string.nextshaketime))) {
								bottom_first_text.setText(mContext.get().getResources()
										.getString(R.string.nextshaketime));
							} else {
								bottom_first_text.setText(sTemp
										+ ","
										+ mContext
												.get()
												.getResources()
												.getString(
														R.string.nextshaketime));
							}
						}
						bottom_second_text.setText(iSecs + "分钟后");
						ViewHelper.setAlpha(shake_img, 0.2f);
					}
					if (iStatus == 1 || iStatus == 2) {
						int iSecs = Integer.parseInt(yjMap.get("secs")
								.toString());
						// 摇奖倒计时,倒计时中摇不了。
						if (iStatus == 1) {
							Mapplication.curShakeStart = false;
							// 还没进入摇奖模式
							bottom_first_text.setText(R.string.shakecountdown);
							bottom_first_text.setTextColor(mContext.get().getResources()
									.getColor(R.color.white));
							bottom_sec.setText(iSecs + "");
							bottom_sec_text.setText("秒");
							bottom_second_text.setText("");
							bottom_min.setText("");
							bottom_min_text.setText("");
							ViewHelper.setAlpha(shake_img, 0.2f);
							// Cancels the old countdown before replacing it, so two tick sources
							// never decrement the same seconds text.
							if (countdownTimer != null) {
								countdownTimer.cancel();
							}
							countdownTimer = new Timer();
							countdownTimer.schedule(new CountDownTimeTask(), 0,
									1000);
						} else {
							// 正在摇奖，由已进行的秒数算出剩余时间
							Mapplication.curShakeStart = true;
							// For status 2, secs is the number of seconds already elapsed. With
							// mins 5 and secs 130, 170 seconds are left, shown as 2:50, and the
							// zero-delay first tick makes it 2:49.
							int iLeftSecs = iMins * 60 - iSecs;
							int iMinTemp = iLeftSecs / 60;
							int iSecTemp = iLeftSecs % 60;
							bottom_first_text.setTextColor(mContext.get().getResources()
									.getColor(R.color.main_text_select));
							bottom_first_text.setText(R.string.shakeing);
							bottom_second_text.setText(R.string.shakelefttime);
							bottom_min.setText(iMinTemp + "");
							bottom_min_text.setText("分");
							bottom_sec.setText(iSecTemp + "");
							bottom_sec_text.setText("秒");
							ViewHelper.setAlpha(shake_img, 1f);
							shakeTimer = new Timer();
							shakeTimer.schedule(new ShakeTimeTask(), 0, 1000);
						}
					}
					if (iStatus == 3) {
						// 暂不开摇
						Mapplication.curShakeStart = false;
						bottom_first_text.setTextColor(mContext.get().getResources()
								.getColor(R.color.white));
						// Status 3 shows the next start hour instead of a countdown.
						String sNextTime = yjMap.get("nexttime").toString();
						String sTemp = bottom_first_text.getText().toString();
						if (TextUtils.isEmpty(sTemp)) {
							bottom_first_text.setText(mContext.get().getResources()
									.getString(R.string.nextshaketime));
						} else {
							if (sTemp
									.contains(mContext.get()
											.getResources()
											.getString(R.string.nextshaketime))) {
								bottom_first_text.setText(mContext.get().getResources()
										.getString(R.string.nextshaketime));
							} else {
								bottom_first_text.setText(sTemp
										+ ","
										+ mContext
												.get()
												.getResources()
												.getString(
														R.string.nextshaketime));
							}
						}
						try {
							// Pads the hour: "8" becomes "08:00:00" and "14" stays "14:00:00". A
							// non-numeric value is only logged, and the time fields keep their old
							// text.
							int iNextTime = Integer.parseInt(sNextTime);
							if (iNextTime < 10) {
								sNextTime = "0" + sNextTime + ":00:00";
							} else {
								sNextTime = sNextTime + ":00:00";
							}
							bottom_second_text.setText(sNextTime);
							bottom_min.setText("");
							bottom_min_text.setText("");
							bottom_sec.setText("");
							bottom_sec_text.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ViewHelper.setAlpha(shake_img, 0.2f);
					}
				} else if (openType == 1) {
					// Statuses 0 and 2 leave the display untouched in this mode.
					int iStatus = Integer.parseInt(yjMap.get("status")
							.toString());
					if (iStatus == 3) {
						// 暂不开摇
						Mapplication.curShakeStart = false;
						String sNextTime = yjMap.get("nexttime").toString();
						String sTemp = bottom_first_text.getText().toString();
						if (TextUtils.isEmpty(sTemp)) {
							bottom_first_text.setText(mContext.get().getResources()
									.getString(R.string.nextshaketime));
						} else {
							if (sTemp
									.contains(mContext.get()
											.getResources()
											.getString(R.string.nextshaketime))) {
								bottom_first_text.setText(mContext.get().getResources()
										.getString(R.string.nextshaketime));
							} else {
								bottom_first_text.setText(sTemp
										+ ","
										+ mContext
												.get()
												.getResources()
												.getString(
														R.string.nextshaketime));
							}
						}
						try {
							int iNextTime = Integer.parseInt(sNextTime);
							if (iNextTime < 10) {
								sNextTime = "0" + sNextTime + ":00:00";
							} else {
								sNextTime = sNextTime + ":00:00";
							}
							bottom_second_text.setText(sNextTime);
							bottom_min.setText("");
							bottom_min_text.setText("");
							bottom_sec.setText("");
							bottom_sec_text.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ViewHelper.setAlpha(shake_img, 0.2f);
					} else if (iStatus == 1) {
						// 秒就是倒计时的时间
						// 还没进入摇奖模式
						Mapplication.curShakeStart = false;
						int iSecs = Integer.parseInt(yjMap.get("secs")
								.toString());
						bottom_first_text.setText(R.string.shakecountdown);
						bottom_first_text.setTextColor(mContext.get().getResources()
								.getColor(R.color.white));
						bottom_sec.setText(iSecs + "");
						bottom_sec_text.setText("秒");
						ViewHelper.setAlpha(shake_img, 0.2f);
						if (countdownTimer != null) {
							countdownTimer.cancel();
						}
						countdownTimer = new Timer();
						countdownTimer.schedule(new CountDownTimeTask(), 0,
								1000);
					}
				}
			} else {
				// 没有摇奖
				if (firstRequest) {
					// Only the first query reports that there is no activity. A re-query after a
					// round has ended stays silent.
					Mapplication.curShakeStart = false;
					common_remark1.setText("");
					common_remark2.setText("");
					Mapplication.mHandler.obtainMessage(10, "没有摇奖活动")
							.sendToTarget();
				}
			}
		}
	}

	// 服务器推送摇奖状态信息 1-倒计时
	class ServerYJInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only status 1 is acted on. It restarts the pre-start countdown from the pushed secs,
			// replacing any running countdownTimer. A missing secs key reads as 0 through
			// Bundle.getInt.
			Bundle b = intent.getExtras();
			int iStatus = b.getInt("status");
			if (iStatus == 1) {
				int secs = b.getInt("secs");
				LogUtil.getLogUtil().writeLine(
						"yj count down status,secs" + iStatus + secs);
				// 倒计时
				bottom_first_text.setText(R.string.shakecountdown);
				bottom_first_text.setTextColor(mContext.get().getResources()
						.getColor(R.color.white));
				bottom_sec.setText(secs + "");
				bottom_sec_text.setText("秒");
				bottom_second_text.setText("");
				bottom_min.setText("");
				bottom_min_text.setText("");
				ViewHelper.setAlpha(shake_img, 0.2f);
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				countdownTimer = new Timer();
				countdownTimer.schedule(new CountDownTimeTask(), 0, 1000);
			}
		}
	}

	/**
	 * 服务器不提供服务
	 */
	class RoomServerDownBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Hands the bad-network text to the application handler, clears bShakeOpen and
			// finishes, after which onDestroy does the cleanup.
			Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK)
					.sendToTarget();
			Mapplication.bShakeOpen = false;
			YJActivity.this.finish();
		}
	}

	// 返回摇奖结果
	class YJResultBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result cancels the request watchdog, so its bad-network toast does not fire.
			if (Mapplication.yjTimer != null) {
				Mapplication.yjTimer.cancel();
				Mapplication.yjTimer = null;
			}
			int flag = intent.getExtras().getInt("flag");
			// Flag 0 covers both a win and a miss. It stores the chances left for try_again, plays
			// the sound, vibrates for 500 ms and swaps to the result panel.
			if (flag == 0) {
				// 摇奖正常反馈。包括中奖和没中奖
				int leftTimes = intent.getExtras().getInt("leftchances");
				leftChances = leftTimes;
				try {
					player.start();
					// The completion listener rewinds to 0, so the next result plays from the
					// start. Player exceptions are caught, so the vibration and the panel still
					// happen.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							player.pause();
							player.seekTo(0);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				vibrator.vibrate(500);
				int iRel = intent.getExtras().getInt("rel");
				result_frm.setVisibility(View.VISIBLE);
				common_lin.setVisibility(View.GONE);
				shake_rule_lin.setVisibility(View.GONE);
				shake_img.setVisibility(View.GONE);
				time_lin.setVisibility(View.GONE);
				// Uses the same nearer-height rule as adjustUISize to choose the win drawable. In
				// the low branch, the image is sized to 160dp and the text blocks are pushed down
				// to 220dp and 320dp.
				if (iRel == 1) {
					// 中奖
					int highOffset = Math.abs(height - 800);
					int lowOffset = Math.abs(height - 1280);
					if (highOffset > lowOffset) {
						// 如果是高分辨率
						get_prize.setImageResource(R.drawable.get_prize_new);
					} else {
						// 如果是低分辨率
						get_prize.setImageResource(R.drawable.get_prize_new2);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) get_prize
								.getLayoutParams();
						lp.width = CommonFun.dip2px(mContext.get(), 160);
						lp.height = CommonFun.dip2px(mContext.get(), 160);
						get_prize.setLayoutParams(lp);
						FrameLayout.LayoutParams pLp = (FrameLayout.LayoutParams) prize_lin
								.getLayoutParams();
						pLp.setMargins(0, CommonFun.dip2px(mContext.get(), 220),
								0, 0);
						prize_lin.setLayoutParams(pLp);

						FrameLayout.LayoutParams fLp = (FrameLayout.LayoutParams) result_lin
								.getLayoutParams();
						fLp.setMargins(0, CommonFun.dip2px(mContext.get(), 320),
								0, 0);
						result_lin.setLayoutParams(fLp);
					}

					first_prize_txt.setText(R.string.gift_verifycode);
					// 中奖情况下提示商家验证信息在哪里查看
					String sCode = intent.getExtras().getString("verifycode");
					String gifts = intent.getStringExtra("gifts");
					gift_verifycode.setText(sCode);
					gift.setText(gifts);
					new_times_title1.setText(R.string.get_gift_remark3);
					new_times_title2.setText(leftTimes + "");
					new_times_title3.setText(R.string.get_gift_remark4);
					first_remark.setText(R.string.get_gift_remark1);
					second_remark.setText(R.string.get_gift_remark2);
				} else {
					// 没中奖
					int highOffset = Math.abs(height - 800);
					int lowOffset = Math.abs(height - 1280);
					if (highOffset > lowOffset) {
						// 如果是高分辨率
						get_prize
								.setImageResource(R.drawable.miss_prize_new);
					} else {
						// 如果是低分辨率
						get_prize
								.setImageResource(R.drawable.miss_prize_new2);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) get_prize
								.getLayoutParams();
						lp.width = CommonFun.dip2px(mContext.get(), 160);
						lp.height = CommonFun.dip2px(mContext.get(), 160);
						get_prize.setLayoutParams(lp);

						FrameLayout.LayoutParams pLp = (FrameLayout.LayoutParams) prize_lin
								.getLayoutParams();
						pLp.setMargins(0, CommonFun.dip2px(mContext.get(), 220),
								0, 0);
						prize_lin.setLayoutParams(pLp);

						FrameLayout.LayoutParams fLp = (FrameLayout.LayoutParams) result_lin
								.getLayoutParams();
						fLp.setMargins(0, CommonFun.dip2px(mContext.get(), 320),
								0, 0);
						result_lin.setLayoutParams(fLp);
					}
					first_prize_txt.setText(R.string.comfort_new);
					gift_verifycode.setText("");
					gift.setText(R.string.sorry_for_you);
					String comfort = getResources().getString(R.string.comfort)
							+ leftTimes
							+ getResources().getString(R.string.shake_chance);
					new_times_title1.setText(R.string.get_gift_remark3);
					new_times_title2.setText(leftTimes + "");
					new_times_title3.setText(R.string.get_gift_remark4);
					first_remark.setText("");
					second_remark.setText("");
					// Only the miss branch hides try_again here. After a win with zero chances,
					// the button stays, and ClickClass's leftChances check answers the tap.
					if (leftTimes == 0) {
						// 没有再摇一次按钮
						try_again.setVisibility(View.GONE);
					}
				}
			} else if (flag == 1) {
				// 出错
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			} else if (flag == 2) {
				// 摇奖已结束。无须重摇
				Mapplication.mHandler.obtainMessage(10, "摇奖已结束").sendToTarget();
			} else if (flag == 3) {
				// 摇奖未开始。无须重摇
				Mapplication.mHandler.obtainMessage(10, "摇奖未开始")
						.sendToTarget();
			} else if (flag == 4) {
				// Flag 4 means this round's chances are spent, so try_again is hidden before the
				// message is posted. Flags 1 to 3 only post a message, and other flags do nothing.
				try_again.setVisibility(View.GONE);
				// 该整点时间，摇奖次数已用完
				Mapplication.mHandler.obtainMessage(10, "本次摇奖次数已用完，下一整点请继续努力")
						.sendToTarget();
			}
		}
	}

	class DisTimetast extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and only posts what-code 1, leaving the view work to
			// mHandler.
			mHandler.obtainMessage(1).sendToTarget();
		}
	}

	// 开摇前的倒计时
	class CountDownTimeTask extends TimerTask {
		@Override
		public void run() {
			// What-code 3 drives one step of the pre-start countdown in mHandler.
			mHandler.obtainMessage(3).sendToTarget();
		}
	}

	// 摇一摇定时器
	class ShakeTimeTask extends TimerTask {
		@Override
		public void run() {
			// What-code 2 drives one step of the shake-time countdown in mHandler.
			mHandler.obtainMessage(2).sendToTarget();
		}
	}

	// 按下手机返回键，关闭摇奖页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the back key through close_btn, so the same timer cancellation and bShakeOpen
			// reset run before super handles the key.
			close_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Receivers are unregistered and nulled, so a receiver is never unregistered twice.
		if (roomYJInfoBroad != null) {
			unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}
		if (serverYJInfo != null) {
			unregisterReceiver(serverYJInfo);
			serverYJInfo = null;
		}
		if (serverDownBroad != null) {
			unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		if (yjResult != null) {
			unregisterReceiver(yjResult);
			yjResult = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Cancelling each Timer stops further what-codes from being posted to mHandler after the
		// activity is gone.
		if (shakeTimer != null) {
			shakeTimer.cancel();
			shakeTimer = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// yjTimer is static and shared. Clearing it here stops a pending watchdog from toasting
		// after this screen has closed.
		if (Mapplication.yjTimer != null) {
			Mapplication.yjTimer.cancel();
			Mapplication.yjTimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The static dialog field is cleared, so it no longer refers to a dialog built on this
		// activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Frees the media player created in onCreate.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
