/*
 * Shows a login form and runs a login attempt up to the point where this screen closes. initData
 * picks one of three layouts from the saved account record and Mapplication.isLogin, and the mode
 * field tracks whether the user has switched to entering a different account. A login press
 * validates input, chooses account type "0" or "1", arms a 30-second timeout and starts
 * LoginThread. A Login_Sync broadcast, handled by SysnBroad, cancels the timeout and either starts
 * room threads and SyncThread or passes the failure code to mHandler. mHandler turns each result
 * into a toast-style message via Mapplication.mHandler (what 10), or on success stores the
 * credentials, broadcasts refresh actions and finishes.
 */
package com.example.hitpool.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.playball.JoinBeenToRoomsThread;
import com.example.hitpool.activity.playball.LoginRoomThread;
import com.example.hitpool.activity.register.RegisterStepActivityNew;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.SharePreferenceUtil;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.CircleImageView;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LoginNewActivity extends Activity {
	private SysnBroad sysnBroad;
	private RefreshDataBroad refreshDataBroad;
	/**
	 * Account type for the current attempt: "1" for long input accepted by CommonFun.checkNum,
	 * otherwise "0"; copied into Mapplication.iAction and passed to SaveSetMsg after a successful
	 * login.
	 */
	private String iType = "0";
	private LoadingDialog loadingDialog;
	/**
	 * At most one pending timeout; each new attempt cancels the previous Timer before scheduling a
	 * fresh one.
	 */
	private Timer timer;
	private MyAlertDialog joinDialog;
	private CircleImageView am_head_img;
	private EditText login_input_id;
	private EditText login_input_pwd;
	private Button login_btn;
	private Button forget_btn;
	private Button change_no_btn;
	private Button register_btn;
	private SetMsgbean setMsgbean;
	private SharePreferenceUtil util;
	private TextView login_sep;
	private RelativeLayout login_content;
	private Button login_back;
	/**
	 * 0 while showing the saved account or a fresh form, 1 after change_no_btn; the back button
	 * finishes in mode 0 but returns to the saved-account view in mode 1.
	 */
	private int mode;

	/**
	 * Every later use calls mContext.get(); the referent is this activity, so it stays reachable
	 * for the activity's lifetime.
	 */
	private WeakReference<Context> mContext;
	private LayoutInflater layoutInflater;
	private String sHeadImg;
	private TextView login_new_changetext;

	@Override
	protected void onDestroy() {
		// Receivers are nulled after unregistering so that clear() and onDestroy can both run
		// without unregistering twice, which Android rejects with IllegalArgumentException.
		if (sysnBroad != null) {
			unregisterReceiver(sysnBroad);
			sysnBroad = null;
		}
		if (refreshDataBroad != null) {
			unregisterReceiver(refreshDataBroad);
			refreshDataBroad = null;
		}

		// Cancelling stops a pending DisTimetast from posting what 3 to mHandler after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		Mapplication.isLoginpager = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		/* umeng 手动开始页面统计 */
		MobclickAgent.onPageStart("LoginNewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page-timing span opened in onResume; the two calls must stay paired.
		MobclickAgent.onPageEnd("LoginNewActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Same teardown as onDestroy, without ending the activity.
	 */
	private void clear() {
		if (sysnBroad != null) {
			unregisterReceiver(sysnBroad);
			sysnBroad = null;
		}
		if (refreshDataBroad != null) {
			unregisterReceiver(refreshDataBroad);
			refreshDataBroad = null;
		}

		if (timer != null) {
			timer.cancel();
		}
		Mapplication.isLoginpager = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Mapplication.getInstance().addActivity(this);
		Mapplication.getInstance().addLoginActivity(this);
		setContentView(R.layout.login_new);
		Mapplication.isLoginpager = true;
		// mContext must be set before initUi, because the LoadingDialog there is built from
		// mContext.get(); views must exist before setLinstener and initData touch them.
		mContext = new WeakReference<Context>(this);
		layoutInflater = LayoutInflater.from(LoginNewActivity.this);
		initUi();
		setLinstener();
		initData();
		setBroad();
		super.onCreate(savedInstanceState);
	}

	private void initUi() {
		sHeadImg = getIntent().getStringExtra("sheadimg");
		login_back = (Button) findViewById(R.id.login_back);
		login_new_changetext = (TextView) findViewById(R.id.login_new_changetext);
		am_head_img = (CircleImageView) findViewById(R.id.am_head_img);
		login_input_id = (EditText) findViewById(R.id.login_input_id);
		login_input_pwd = (EditText) findViewById(R.id.login_input_pwd);
		login_btn = (Button) findViewById(R.id.login_btn);
		forget_btn = (Button) findViewById(R.id.forget_btn);
		change_no_btn = (Button) findViewById(R.id.change_no_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		login_sep = (TextView) findViewById(R.id.login_sep);
		login_content = (RelativeLayout) findViewById(R.id.login_content);
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get()
				.getString(R.string.do_login));

	}

	private void setLinstener() {
		ClickClass click = new ClickClass();
		login_btn.setOnClickListener(click);
		change_no_btn.setOnClickListener(click);
		login_back.setOnClickListener(click);
		register_btn.setOnClickListener(click);
		forget_btn.setOnClickListener(click);
	}

	/**
	 * One listener shared by the five buttons, dispatching on view id.
	 */
	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.login_btn:
				String sUid = login_input_id.getText().toString().trim();
				if (TextUtils.isEmpty(sUid)) {
					Mapplication.mHandler.obtainMessage(
							10, "请输入帐号")
							.sendToTarget();
				} else {
					String sPwd = login_input_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(sPwd)) {
						Mapplication.mHandler.obtainMessage(
								10, "请输入密码")
								.sendToTarget();
					} else {
						loadingDialog.show();
						// Inputs of 11 or more characters must pass checkNum and become type "1";
						// for example an 8-character id skips the check and is sent as type "0".
						if (sUid.length() >= 11) {
							if (!CommonFun.checkNum(sUid)) {
								Mapplication.mHandler.obtainMessage(
										10,
										mContext.get().getString(
												R.string.phone_unlaw))
										.sendToTarget();
								// The dialog was shown before this check, so it has to be hidden
								// on this early return.
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								return;
							}
							iType = "1";
						} else {
							iType = "0";
						}
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						// 30000 ms; if no Login_Sync broadcast cancels it first, DisTimetast posts
						// what 3 and the timeout branch reports failure.
						timer.schedule(new DisTimetast(), 30000);
						System.out.println("sUid" + iType + "," + sUid);
						loginMethod(iType, sUid, sPwd);
					}
				}
				break;
			case R.id.register_btn:
				Intent intent = new Intent(mContext.get(),
						RegisterStepActivityNew.class);
				int iopentype = 0;// 设置注册的类型，0正常注册，1忘记密码
				intent.putExtra("iopentype", iopentype);
				mContext.get().startActivity(intent);
				break;
			case R.id.login_back:
				// Mode 1 resets to 0 and initData rebuilds the saved-account layout instead of
				// closing.
				if (mode == 0) {
					finish();
				} else if (mode == 1) {
					mode = 0;
					initData();
				}
				break;
			case R.id.forget_btn:
				intent = new Intent(mContext.get(),
						RegisterStepActivityNew.class);
				iopentype = 1;// 设置注册的类型，0正常注册，1忘记密码
				intent.putExtra("iopentype", iopentype);
				mContext.get().startActivity(intent);
				break;
			case R.id.change_no_btn:
				// Turns the form into an empty, editable entry for another account and
				// right-aligns forget_btn, matching the no-saved-account layout.
				mode = 1;
				am_head_img.setImageResource(R.drawable.member1);
				login_input_id.setEnabled(true);
				login_input_id.setBackgroundResource(R.drawable.edittext_bg);
				login_input_id.setText("");
				login_input_pwd.setVisibility(View.VISIBLE);
				login_input_pwd.setText("");
				login_new_changetext.setText(R.string.change_user);
				login_sep.setVisibility(View.GONE);
				change_no_btn.setVisibility(View.GONE);
				login_btn.setVisibility(View.VISIBLE);
				forget_btn.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) forget_btn.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				forget_btn.setLayoutParams(lp);
				register_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Routes the hardware back key through login_back so it follows the same mode logic.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			login_back.performClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void loginMethod(String type, String username, String password) {
		// The last argument is the send time kept by Mapplication's shared-preference helper.
		new LoginThread(type, username, password, mContext.get(), Mapplication
				.getSharedUtil().getSendTime()).start();
	}

	/**
	 * Three layouts: no saved record gives an empty editable form without change_no_btn; a saved
	 * record with isLogin set shows only the read-only username; a saved record without isLogin
	 * shows the read-only username plus password and all buttons.
	 */
	private void initData() {
		if (mode == 0) {
			login_new_changetext.setText(R.string.login);
		} else if (mode == 1) {
			login_new_changetext.setText(R.string.change_user);
		}
		// This local shadows the setMsgbean field, which only doSaveMsg assigns.
		SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(
				getApplicationContext(), "xm_database");
		if (setMsgbean != null) {
			if (Mapplication.isLogin) {// 已经登录过了 只显示这个头像即可 其他 看上去就是一个输入框不能更改
				login_input_id.setText(setMsgbean.getUsername());
				login_input_id.setBackgroundDrawable(null);
				login_input_id.setEnabled(false);
				login_input_pwd.setVisibility(View.GONE);
				login_input_pwd.setText("");
				login_btn.setVisibility(View.GONE);
				forget_btn.setVisibility(View.GONE);
				change_no_btn.setVisibility(View.GONE);
				register_btn.setVisibility(View.GONE);
				login_sep.setVisibility(View.GONE);
			} else {
				login_input_id.setText(setMsgbean.getUsername());
				login_input_id.setBackgroundDrawable(null);
				login_input_id.setEnabled(false);
				login_input_pwd.setText("");
				login_btn.setVisibility(View.VISIBLE);
				forget_btn.setVisibility(View.VISIBLE);
				change_no_btn.setVisibility(View.VISIBLE);
				register_btn.setVisibility(View.VISIBLE);
				login_sep.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) forget_btn.getLayoutParams();
				// A value of 0 removes the ALIGN_PARENT_RIGHT rule that change_no_btn or the
				// no-record branch may have added.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				forget_btn.setLayoutParams(lp);
			}
		} else {

			am_head_img.setImageResource(R.drawable.member1);
			login_input_pwd.setText("");
			login_input_id.setText("");
			login_input_id.setBackgroundResource(R.drawable.edittext_bg);
			login_input_id.setEnabled(true);
			login_btn.setVisibility(View.VISIBLE);
			forget_btn.setVisibility(View.VISIBLE);
			change_no_btn.setVisibility(View.GONE);
			register_btn.setVisibility(View.VISIBLE);
			login_sep.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) forget_btn.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			forget_btn.setLayoutParams(lp);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the UI thread's looper and handles
	 * messages posted from the Timer thread and receivers there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			// Every result, including timeout, first removes the loading dialog.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			System.out.println("what==" + what);
			switch (what) {
			case 0:
				break;
			case 1:// 成功回调数据
				// Credentials are read back from the fields at result time, so editing them during
				// the request changes what gets stored.
				Mapplication.username = login_input_id.getText().toString()
						.trim();
				Mapplication.iAction = iType;
				Mapplication.isLogin = true;
				Mapplication.realpassword = login_input_pwd.getText().toString()
						.trim();
				doSaveMsg();
				Intent intent = new Intent("com.example.myxingmeng.refreshBasedata");
				intent.putExtra("isShow", false);
				sendBroadcast(intent);
				Intent intent1 = new Intent("com.example.myxingmeng.refresh_main");
				intent1.putExtra("type", 0);
				sendBroadcast(intent1);
				finish();
				break;
			// msg.obj is the login_result string forwarded by SysnBroad; "1", "2" and "3" each
			// build a failure message, "4" asks for confirmation, and any other code shows
			// nothing.
			case 2:// 登录异常
				String result = (String) msg.obj;
				if (result.equals("1")) {
					String sLoginFail = mContext.get().getString(
							R.string.no_user);
					Mapplication.mHandler.obtainMessage(
							10,
							mContext.get().getString(R.string.login_fail)
									+ "," + sLoginFail + ",请重试")
							.sendToTarget();
				} else if (result.equals("2")) {
					String sLoginFail = mContext.get().getString(
							R.string.wrong_password);
					Mapplication.mHandler.obtainMessage(
							10,
							mContext.get().getString(R.string.login_fail)
									+ "," + sLoginFail + ",请重试")
							.sendToTarget();
				} else if (result.equals("3")) {
					String sLoginFail = "其他错误";
					Mapplication.mHandler.obtainMessage(
							10,
							mContext.get().getString(R.string.login_fail)
									+ "," + sLoginFail + ",请重试")
							.sendToTarget();
				} else if (result.equals("4")) {

					String sLoginFail = mContext.get().getString(
							R.string.login_already);
					// The confirm button resends the current fields with LoginThread's extra
					// argument 1, re-arming the 30-second timeout.
					joinDialog = new MyAlertDialog(mContext.get(),
							R.style.mycustomDialog, "乐碰提示",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									String sUid = login_input_id.getText()
											.toString().trim();
									String sPwd = login_input_pwd.getText()
											.toString().trim();
									loadingDialog.show();
									// Unlike the main login path, an input of 11 or more
									// characters that fails checkNum is not rejected here but
									// falls back to type "0".
									if (sUid.length() >= 11 && CommonFun.checkNum(sUid)) {
										iType = "1";
									} else {
										iType = "0";
									}
									if (timer != null) {
										timer.cancel();
									}
									timer = new Timer();
									timer.schedule(new DisTimetast(), 30000);
									new LoginThread(iType, sUid, sPwd,
											mContext.get(), Mapplication
													.getSharedUtil()
													.getSendTime(), 1).start();
									joinDialog.dismiss();
								}
							}, new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									joinDialog.dismiss();
								}
							}, "确定", "取消", sLoginFail);
					joinDialog.show();
				}
				break;
			// Sent by DisTimetast; the timer is also nulled so the next attempt starts clean.
			case 3:// 访问超时
				Mapplication.mHandler.obtainMessage(
						10, "登陆失败，请重试")
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				break;
			// Treated as a completed login: the same storing, broadcasts and finish as case 1,
			// preceded by a message that the profile data could not be fetched.
			case 7:
				Mapplication.mHandler.obtainMessage(
						10,
						"获取个人基本资料失败").sendToTarget();
				Mapplication.username = login_input_id.getText().toString()
						.trim();
				Mapplication.iAction = iType;
				Mapplication.isLogin = true;
				Mapplication.realpassword = login_input_pwd.getText().toString()
						.trim();
				doSaveMsg();
				Intent intent3 = new Intent("com.example.myxingmeng.refreshBasedata");
				intent3.putExtra("isShow", false);
				sendBroadcast(intent3);
				Intent intent4 = new Intent("com.example.myxingmeng.refresh_main");
				intent4.putExtra("type", 0);
				sendBroadcast(intent4);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only posts what 3 to mHandler rather than touching
	 * views.
	 */
	class DisTimetast extends TimerTask {
		@Override
		public void run() {
			System.out.println("922 timetast");
			mHandler.obtainMessage(3).sendToTarget();
		}
	}

	/**
	 * Persists the account for the next visit to this screen, which initData reads back from
	 * "xm_database".
	 */
	private void doSaveMsg() {
		setMsgbean = new SetMsgbean();
		setMsgbean.setUsername(login_input_id.getText().toString());
		// The password is stored only after passing through CommonFun.KL.
		setMsgbean.setPassword(CommonFun.KL(login_input_pwd.getText()
				.toString()));
		// A timestamp in yyyy-MM-dd HH:mm:ss form is stored alongside; iType must already hold
		// this attempt's type, since it is passed to SaveSetMsg.
		setMsgbean.setIsAuto("0");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setMsgbean.setTime(sdf.format(new Date()));
		LoginBaseUtil
				.SaveSetMsg(setMsgbean, mContext.get(), "xm_database", iType);
		Intent loginInRefreh = new Intent("com.example.myxingmeng.refreshafterlogin");
		Mapplication.getContext().sendBroadcast(loginInRefreh);
	}

	/**
	 * Closes the screen on any Login_refreshData broadcast.
	 */
	class RefreshDataBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			finish();
		}
	}

	/**
	 * Receives the login outcome on Login_Sync and stops the timeout before acting on it.
	 */
	class SysnBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (timer != null) {
				timer.cancel();
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
			String login_result = intent.getExtras().getString("login_result");
			BaseDataBean baseNew = (BaseDataBean) intent.getExtras()
					.getSerializable("baseDataBean");
			System.out.println("922 login_result---" + login_result);
			// "0" continues the login: room threads start only when connectRoomId is set, then
			// SyncThread gets mHandler to report back; other codes go to case 2 of mHandler.
			if (login_result.equals("0")) {
				if (!TextUtils.isEmpty(Mapplication.connectRoomId)) {
					new JoinBeenToRoomsThread(Mapplication.connectRoomId)
							.start();// 加入房间
					new LoginRoomThread(Mapplication.realUserName,
							Mapplication.realpassword).start();// 登录房间
				}
				new Thread(new SyncThread(mContext.get(), "0", baseNew
						.getUserName(), mHandler, baseNew)).start();
			} else {
				mHandler.obtainMessage(2, login_result).sendToTarget();
			}
		}
	}

	/**
	 * Called last in onCreate, after the views and mHandler are ready for the receivers to use.
	 */
	private void setBroad() {
		IntentFilter syncFilter = new IntentFilter("com.example.myxingmeng.Login_Sync");
		sysnBroad = new SysnBroad();
		registerAppReceiver(sysnBroad, syncFilter);

		IntentFilter refreshDataFilter = new IntentFilter(
				"com.example.myxingmeng.Login_refreshData");
		refreshDataBroad = new RefreshDataBroad();
		registerAppReceiver(refreshDataBroad, refreshDataFilter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33; with it the receivers ignore broadcasts
		// sent by other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
}
