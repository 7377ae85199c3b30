/*
 * Runs a phone-number registration flow (iOpenType 0) or password-reset flow (iOpenType 1) on one
 * screen with three sections: enter the number, enter an SMS code, then enter a nickname and
 * password. ClickClass starts worker threads. Their results come back as messages on rHandler and
 * uHandler, or as app-internal broadcasts caught by seven inner receivers, which switch which
 * section is visible. Each network step arms the shared regTimer as a 10 or 30 second watchdog,
 * and each receiver cancels it on arrival. The separate timer drives the 300 second code
 * countdown, and a finished login ends in doSaveMsg, refresh broadcasts and finish.
 */
package com.example.hitpool.activity.register;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.findpassword.FindFromPhoneThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one of the three section layouts below is meant to be visible at a time; initData,
 * VerifyBroad and VerifySendCodeBroad switch between them.
 */
public class RegisterStepActivityNew extends Activity{

	private int iOpenType = 0;// 来自注册页面或找回密码页面
	/**
	 * Parallel single-entry lists backing the two spinners: the prefix at index 0 of conNumlist
	 * belongs to the country name at index 0 of conNamestr.
	 */
	private List<String> conNumlist = new ArrayList<String>();
	private List<String> conNamestr = new ArrayList<String>();
	/**
	 * Shared progress dialog: click handlers replace it for each request, and receivers, handlers
	 * and watchdog tasks dismiss or hide whichever instance is current.
	 */
	private LoadingDialog loadingDialog;

	private RelativeLayout register_verify_rela;
	private TextView send_to_phone;
	private EditText register_verifycode;
	private Button not_receive_verify;
	private Button next_btn0;
	/**
	 * Its text is the countdown state: "300" after a reset, and "0" makes ClickClass refuse to
	 * submit a code.
	 */
	private TextView register_count_down;// 计数区域

	private RelativeLayout register_new_rela;
	private Spinner register_country, register_phoneattr;
	private EditText register_phonenumber;
	private Button next_btn1;

	private RelativeLayout register_setpwd_rela;
	private TextView register_login_number, register_login_number_text, register_nick_name, register_inputpwd, register_agpassword;
	private LinearLayout register_lin01, register_lin02, register_lin03, register_lin04;
	private EditText register_nickname;// 昵称输入框
	private EditText register_pwd, register_input_again;
	private Button register_confirm;
	private TextView register_title;
	private Button register_back;
	private String sMobileWithoutPre;// 不带前缀的手机号码
	/**
	 * Built in ClickClass as prefix plus number, e.g. "+86" and "12345" give "+8612345"; it is
	 * checked by CommonFun.checkNum and shown on the code section.
	 */
	private String sAllMobile;// 带前缀的手机号

	private ClosePagerBroad broad;
	private ModifyBroad modifyBroad;
	private RegisterBroad registerBroad;
	private RegisterLoginBroad registerLoginBroad;
	private SendVerifyBroad sendVerifyBroad;
	private VerifyBroad verifyBroad;
	private VerifySendCodeBroad verifySendCodeBroad;
	private MyAlertDialog joinDialog;
	/**
	 * Weak reference to this activity; every Context given to dialogs, adapters and threads here
	 * is read through get().
	 */
	private WeakReference<Context> mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		// setContentView must come after requestWindowFeature, which the framework rejects once
		// content has been set.
		setContentView(R.layout.register_new);
		mContext = new WeakReference<Context>(this);
		Mapplication.getInstance().addActivity(this);
		// getExtras() must be non-null, so the launching Intent has to carry an "iopentype" extra;
		// the mode is read before initUI and initData branch on it.
		iOpenType = getIntent().getExtras().getInt("iopentype");
		initUI();
		// initData fills the spinner adapters before setListener attaches the spinner listener and
		// selects item 0.
		initData();
		setBroad();
		setListener();
	}

	/**
	 * Paired with onPause so Umeng analytics records this screen as one page session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterStepActivityNew"); // 统计页面
		MobclickAgent.onResume(this);
		
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterStepActivityNew");
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		register_back = (Button) findViewById(R.id.register_back);
		register_title = (TextView) findViewById(R.id.register_title);

		register_verify_rela = (RelativeLayout) findViewById(R.id.register_verify_rela);
		send_to_phone = (TextView) findViewById(R.id.send_to_phone);
		register_verifycode = (EditText) findViewById(R.id.register_verifycode);
		not_receive_verify = (Button) findViewById(R.id.not_receive_verify);
		next_btn0 = (Button) findViewById(R.id.next_btn0);

		register_new_rela = (RelativeLayout) findViewById(R.id.register_new_rela);
		register_country = (Spinner) findViewById(R.id.register_country);
		register_phoneattr = (Spinner) findViewById(R.id.register_phoneattr);
		register_phonenumber = (EditText) findViewById(R.id.register_phonenumber);
		register_phonenumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		next_btn1 = (Button) findViewById(R.id.next_btn1);

		register_setpwd_rela = (RelativeLayout) findViewById(R.id.register_setpwd_rela);
		register_login_number = (TextView) findViewById(R.id.register_login_number);
		register_login_number_text = (TextView) findViewById(R.id.register_login_number_text);
		register_lin01 = (LinearLayout) findViewById(R.id.register_lin01);
		register_lin02 = (LinearLayout) findViewById(R.id.register_lin02);
		register_lin03 = (LinearLayout) findViewById(R.id.register_lin03);
		register_lin04 = (LinearLayout) findViewById(R.id.register_lin04);
		register_nick_name = (TextView) findViewById(R.id.register_nick_name);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_inputpwd = (TextView) findViewById(R.id.register_inputpwd);
		register_pwd = (EditText) findViewById(R.id.register_pwd);
		register_agpassword = (TextView) findViewById(R.id.register_agpassword);
		register_input_again = (EditText) findViewById(R.id.register_input_again);
		register_confirm = (Button) findViewById(R.id.register_confirm);
		register_count_down = (TextView) findViewById(R.id.register_count_down);

		// Modes 0 and 1 also raise app-wide flags that onDestroy lowers again; mode 2 only changes
		// the title.
		if (iOpenType == 0) {
			register_title.setText(R.string.register_hitpool);
			Mapplication.isRegister = true;// 注册打开状态为true
		} else if (iOpenType == 1){
			register_title.setText(R.string.find_the_password);
			Mapplication.isFindPD = true;// 重置密码打开状态为true
		} else if(iOpenType == 2){
			register_title.setText(R.string.sm_reset_password);
		}
	}

	private void setListener() {
		// One listener instance serves both spinners and is given both views, so a change to
		// country or prefix goes through the same object.
		SpinnerOnItemChanger listen = new SpinnerOnItemChanger(register_phoneattr, register_country);
		register_country.setOnItemSelectedListener(listen);
		register_phoneattr.setOnItemSelectedListener(listen);
		register_country.setSelection(0);

		ClickClass clickClass = new ClickClass();
		register_back.setOnClickListener(clickClass);
		not_receive_verify.setOnClickListener(clickClass);
		next_btn0.setOnClickListener(clickClass);
		next_btn1.setOnClickListener(clickClass);
		register_confirm.setOnClickListener(clickClass);

		// Text changes on the countdown TextView drive TimeTextOnchange, which holds the resend
		// button; next_btn0 is tied to edits of the code field the same way.
		register_count_down.addTextChangedListener(new TimeTextOnchange(not_receive_verify,mContext.get()));

		register_verifycode.addTextChangedListener(new ReStep2EditChangeListen(next_btn0));
	}

	private void initData() {
		// Only modes 0 and 1 set section visibility and fill the spinners here; both start on the
		// phone-number section, and any other mode leaves visibility untouched.
		if (iOpenType == 0) {
			register_new_rela.setVisibility(View.VISIBLE);
			register_verify_rela.setVisibility(View.GONE);
			register_setpwd_rela.setVisibility(View.GONE);
			initSpinner();
		} else if (iOpenType == 1){
			register_new_rela.setVisibility(View.VISIBLE);
			register_verify_rela.setVisibility(View.GONE);
			register_setpwd_rela.setVisibility(View.GONE);
			initSpinner();
		}
		
	}

	/**
	 * Appends to the lists instead of replacing them, so each call adds another "+86" / "中国" pair;
	 * onCreate calls it once through initData.
	 */
	private void initSpinner() {
		conNumlist.add("+86");
		conNamestr.add("中国");
		ArrayAdapter<String> conNumAdapter = new ArrayAdapter<String>(mContext.get(), android.R.layout.simple_spinner_item, conNumlist);
		conNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> conNameAdapter = new ArrayAdapter<String>(mContext.get(), android.R.layout.simple_spinner_item, conNamestr);
		conNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		register_phoneattr.setAdapter(conNumAdapter);
		register_country.setAdapter(conNameAdapter);
	}

	/**
	 * Registers all seven receivers by action name. Each stays registered until onDestroy or clear
	 * unregisters it, so results can arrive at any step of the flow.
	 */
	private void setBroad() {
		verifyBroad = new VerifyBroad();
		IntentFilter verifyresultfilter = new IntentFilter("com.example.myxingmeng.sendverifyaccountresult");
		registerAppReceiver(verifyBroad, verifyresultfilter);// 验证账号广播

		IntentFilter intentfilter = new IntentFilter("com.example.myxingmeng.findbyphone_login");
		broad = new ClosePagerBroad();
		registerAppReceiver(broad, intentfilter);// 登录提交广播

		IntentFilter modifyfilter = new IntentFilter("com.example.myxingmeng.findpwd");
		modifyBroad = new ModifyBroad();
		registerAppReceiver(modifyBroad, modifyfilter);// 修改密码时提交广播

		IntentFilter registerfilter = new IntentFilter("com.example.myxingmeng.register");
		registerBroad = new RegisterBroad();
		registerAppReceiver(registerBroad, registerfilter);// 注册提交广播
		
		IntentFilter registerloginfilter = new IntentFilter("com.example.myxingmeng.register_login");
		registerLoginBroad = new RegisterLoginBroad();
		registerAppReceiver(registerLoginBroad, registerloginfilter);// 注册登录提交广播

		IntentFilter sendverifyfilter = new IntentFilter("com.example.myxingmeng.sendverifycode");
		sendVerifyBroad = new SendVerifyBroad();
		registerAppReceiver(sendVerifyBroad, sendverifyfilter);// 注册验证码广播

		IntentFilter verifysendfilter = new IntentFilter("com.example.myxingmeng.verifysendcode");
		verifySendCodeBroad = new VerifySendCodeBroad();
		registerAppReceiver(verifySendCodeBroad, verifysendfilter);// 注册验证码重新验证广播
		
	}

	/**
	 * From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from other
	 * apps are not delivered to it; older releases use the plain overload, which has no such flag.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Dismisses the dialog and unregisters each receiver once, nulling it so a second pass skips
	 * it. It also lowers the mode flag raised in initUI and cancels both timers, so no watchdog or
	 * countdown task runs after the activity is gone.
	 */
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (verifyBroad != null) {
			unregisterReceiver(verifyBroad);
			verifyBroad = null;
		}
		if (broad != null) {
			unregisterReceiver(broad);
			broad = null;
		}
		if (modifyBroad != null) {
			unregisterReceiver(modifyBroad);
			modifyBroad = null;
		}
		if (registerBroad != null) {
			unregisterReceiver(registerBroad);
			registerBroad = null;
		}
		if (registerLoginBroad != null) {
			unregisterReceiver(registerLoginBroad);// 停止注册登陆广播监听
			registerLoginBroad = null;
		}
		// Mirrors initUI: mode 2 never raised a flag, so none is reset for it.
		if (iOpenType == 0)
			Mapplication.isRegister = false;
		else if(iOpenType == 1)
			Mapplication.isFindPD = false;
		if (verifySendCodeBroad != null) {
			unregisterReceiver(verifySendCodeBroad);
			verifySendCodeBroad = null;
		}
		if (sendVerifyBroad != null) {
			unregisterReceiver(sendVerifyBroad);
			sendVerifyBroad = null;
		}
		if (regTimer != null) {
			regTimer.cancel();
			regTimer = null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

	/**
	 * Performs the same receiver and timer teardown as onDestroy, but leaves the dialog and the
	 * app-wide mode flags alone.
	 */
	private void clear() {
		if (verifyBroad != null) {
			unregisterReceiver(verifyBroad);
			verifyBroad = null;
		}
		if (broad != null) {
			unregisterReceiver(broad);
			broad = null;
		}
		if (modifyBroad != null) {
			unregisterReceiver(modifyBroad);
			modifyBroad = null;
		}
		if (registerBroad != null) {
			unregisterReceiver(registerBroad);
			registerBroad = null;
		}
		if (registerLoginBroad != null) {
			unregisterReceiver(registerLoginBroad);// 停止注册登陆广播监听
			registerLoginBroad = null;
		}
		if (verifySendCodeBroad != null) {
			unregisterReceiver(verifySendCodeBroad);
			verifySendCodeBroad = null;
		}
		if (sendVerifyBroad != null) {
			unregisterReceiver(sendVerifyBroad);
			sendVerifyBroad = null;
		}
		if (regTimer != null) {
			regTimer.cancel();
			regTimer = null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Countdown timer for the code: it is created only while null, so a second success message
	 * does not start a parallel countdown, and every reset path cancels and nulls it.
	 */
	private Timer timer;

	/**
	 * Created on the main thread along with the activity, so it runs on the main looper; watchdog
	 * tasks post Runnables here to touch the UI from their Timer thread. Each message's code
	 * becomes the countdown text, e.g. what 299 shows "299".
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			register_count_down.setText(msg.what + "");
		}
	};

	/**
	 * Result handler given to Step1Thread, SendVerifyCodeThread, RegisterThread and, after a
	 * register login, SyncThread. It first closes any showing progress dialog, then acts on the
	 * code.
	 */
	Handler rHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code sent: both buttons stop taking clicks, and the countdown starts one second
			// later and ticks every second.
			case 0:
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				// User messages on this screen all go this way: the text is handed to the app-wide
				// handler with code 10.
				Mapplication.mHandler.obtainMessage(10, "【验证码已发送，请稍等】").sendToTarget();
				not_receive_verify.setClickable(false);// 修改发送验证码中的点击事件
				next_btn0.setClickable(false);// 修改下一步中的点击事件
				if (timer == null) {
					timer = new Timer();
					timer.schedule(new CountDownTask(register_count_down, mHandler), 1000, 1000);
				}
				break;
			case 1:// 登录成功
					// doSaveMsg reads Mapplication.username and realpassword, so both must be set
					// before it runs; realpassword was stored by RegisterBroad before the login
					// started.
					Mapplication.username = sMobileWithoutPre;
					Mapplication.iAction = "1";
					Mapplication.isLogin = true;
					doSaveMsg();
					// 登陆后刷新

					Intent intent2 = new Intent("com.example.myxingmeng.refreshBasedata");
					intent2.putExtra("isShow", false);
					sendBroadcast(intent2);
					
					
					Intent intent3 = new Intent("com.example.myxingmeng.refresh_main");
					intent3.putExtra("type", 0);
					sendBroadcast(intent3);
					


					// exitLogin and finish come last, after this still-live activity has sent the
					// refresh broadcasts.
					Mapplication.getInstance().exitLogin();

					finish();
				break;
			case 2:// 网络异常，重置倒计时
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				// "300" is the reset value of the countdown text; ClickClass writes the same value
				// before a resend.
				register_count_down.setText("300");
				Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				break;
			case 4:// 发送验证失败
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				Mapplication.mHandler.obtainMessage(10, "【发送验证码失败】").sendToTarget();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				register_count_down.setText("300");
				break;
			
			case 7:// 注册成功，但获取个人资料失败
				Mapplication.mHandler.obtainMessage(10, "【注册成功,获取个人基本资料失败】").sendToTarget();
				// Although the profile fetch failed, the same logged-in state, save, refresh and
				// finish steps as case 1 follow.
				Mapplication.username = sMobileWithoutPre;
				Mapplication.iAction = "1";
				Mapplication.isLogin = true;
				doSaveMsg();
				// 登陆后刷新

				Intent intent5 = new Intent("com.example.myxingmeng.refreshBasedata");
				intent5.putExtra("isShow", false);
				sendBroadcast(intent5);
				
				
				Intent intent6 = new Intent("com.example.myxingmeng.refresh_main");
				intent6.putExtra("type", 0);
				sendBroadcast(intent6);


				Mapplication.getInstance().exitLogin();

				finish();
				break;
			}
		}
	};

	/**
	 * Handles the findbyphone_login action. Result "0" starts SyncThread reporting to uHandler.
	 * Results "1" to "3" close the dialog and report the reason, and "4" asks whether to log in
	 * anyway.
	 */
	class ClosePagerBroad extends BroadcastReceiver {
		public void onReceive(Context arg0, Intent arg1) {
			// Any reply ends the pending watchdog, so its timeout toast cannot follow a real
			// answer; every receiver below starts the same way.
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			// getExtras() must be non-null and hold "login_result"; the bean is passed on to
			// SyncThread unchanged.
			String login_result = arg1.getExtras().getString("login_result");
			BaseDataBean baseNew = (BaseDataBean) arg1.getExtras().getSerializable("baseDataBean");
			System.err.println("login_result---" + login_result);
			if (login_result.equals("0")) {// 登陆成功，开始同步
					new Thread(new SyncThread(mContext.get(), "1", sMobileWithoutPre, uHandler,baseNew)).start();
			}else {// 登录失败，关闭弹框
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				String reason = "";
				if (login_result.equals("1")) {// 用户id有误
					reason = mContext.get().getString(R.string.no_user);
					Mapplication.mHandler.obtainMessage(10, mContext.get().getString(R.string.login_fail) + "," + reason+",请重试").sendToTarget();
				} else if (login_result.equals("2")) {// 密码有误
					reason = mContext.get().getString(R.string.wrong_password);
					Mapplication.mHandler.obtainMessage(10, mContext.get().getString(R.string.login_fail) + "," + reason+",请重试").sendToTarget();
				} else if (login_result.equals("3")) {// 其他错误
					reason = "其他错误";
					Mapplication.mHandler.obtainMessage(10, mContext.get().getString(R.string.login_fail) + "," + reason+",请重试").sendToTarget();
				} else if (login_result.equals("4")) {// 重复登陆
					reason = mContext.get().getString(R.string.login_already);
					// Confirming retries with the six-argument LoginThread, using the password
					// from register_nickname, which in reset mode is the new-password field, and
					// arms a 30 second watchdog. Cancelling only closes the dialog.
					joinDialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog,"乐碰提示",new View.OnClickListener() {
						public void onClick(View v) {
							// Closes any open dialog before replacing it, so the old instance is
							// not left on screen.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							loadingDialog = new LoadingDialog(mContext.get(), "正在登录...");
							loadingDialog.show();
							new LoginThread("1", sMobileWithoutPre, register_nickname.getText().toString().trim(), mContext.get(),
									Mapplication.getSharedUtil().getSendTime(), 1).start();
							regTimer = new Timer();
							regTimer.schedule(new TimerTask() {
								public void run() {
									mHandler.post(new Runnable() {
												public void run() {
													ShowToast.showToast(Constants.BADNETWORK, mContext.get());
												}
											});
									LogUtil.getLogUtil().writeLine("find pwd force login timer out");
									mHandler.post(new Runnable() {
												public void run() {
													if (loadingDialog != null && loadingDialog.isShowing())
														loadingDialog.dismiss();
												}
											});

									if (regTimer != null) {
										regTimer.cancel();
										regTimer = null;
									}
								}
							}, 30000);
							joinDialog.dismiss();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							joinDialog.dismiss();
						}
					},"确定","取消",reason);
					joinDialog.show();
				}
			}
		}
	}

	/**
	 * Result handler for the reset path: FindFromPhoneThread and the SyncThread started by
	 * ClosePagerBroad. Both cases store the typed new password from register_nickname as
	 * realpassword before doSaveMsg saves it.
	 */
	private Handler uHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 同步完成后跳转主页面
					Mapplication.username = sMobileWithoutPre;
					Mapplication.iAction = "1";
					Mapplication.isLogin = true;
					Mapplication.realpassword = register_nickname.getText().toString().trim();
					doSaveMsg();
					// 登陆后刷新

					Intent intent2 = new Intent("com.example.myxingmeng.refreshBasedata");
					intent2.putExtra("isShow", false);
					sendBroadcast(intent2);
					
					
					Intent intent3 = new Intent("com.example.myxingmeng.refresh_main");
					intent3.putExtra("type", 0);
					sendBroadcast(intent3);


					Mapplication.getInstance().exitLogin();

					finish();
				break;
			case 7:// 找回密码成功，但获取个人资料失败
				Mapplication.mHandler.obtainMessage(10, "找回密码成功,获取个人基本资料失败").sendToTarget();
				String obj = (String) msg.obj;
				Mapplication.username = sMobileWithoutPre;
				Mapplication.iAction = "1";
				Mapplication.isLogin = true;
				Mapplication.realpassword = register_nickname.getText().toString().trim();
				doSaveMsg();
				// 登陆后刷新

				Intent intent5 = new Intent("com.example.myxingmeng.refreshBasedata");
				intent5.putExtra("isShow", false);
				sendBroadcast(intent5);
				
				
				Intent intent6 = new Intent("com.example.myxingmeng.refresh_main");
				intent6.putExtra("type", 0);
				sendBroadcast(intent6);


				Mapplication.getInstance().exitLogin();

				finish();
				break;
			}
		}
	};

	/**
	 * Handles the register action. Option 0 starts a login with the password field. A missing
	 * option defaults to 1 and counts as a wrong code, and every failure clears
	 * Mapplication.nickName, which register_confirm set before the request.
	 */
	class RegisterBroad extends BroadcastReceiver {
		public void onReceive(Context arg0, Intent arg1) {
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			int option = arg1.getIntExtra("option", 1);
			if (option == 0) {// 注册成功，登陆并同步
				String sRel=arg1.getStringExtra("regrel");
				Mapplication.mHandler.obtainMessage(10, "注册成功，帐号为"+ sRel+",正在登录...").sendToTarget();
				// The dialog is swapped for a login dialog only while the register dialog is still
				// showing; if the watchdog already closed it, the login runs without a dialog.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
					loadingDialog = new LoadingDialog(mContext.get(), "正在登录...");
					loadingDialog.show();
				}
				// Stored before the login so doSaveMsg in rHandler's success cases can save it.
				Mapplication.realpassword = register_pwd.getText().toString().trim();
				new LoginThread("1", sMobileWithoutPre, register_pwd.getText().toString().trim(), mContext.get(),
						Mapplication.getSharedUtil().getSendTime()).start();
				// 30 second login watchdog: unless a receiver cancels it first, it posts the
				// bad-network toast, then a dialog dismissal to the main thread, and cancels and
				// clears itself. Every regTimer armed below follows this pattern.
				regTimer = new Timer();
				regTimer.schedule(new TimerTask() {
					public void run() {
						mHandler.post(new Runnable() {
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
						LogUtil.getLogUtil().writeLine("register succ,login time out");
						mHandler.post(new Runnable() {
									public void run() {
										if (loadingDialog != null && loadingDialog.isShowing())
											loadingDialog.dismiss();
									}
								});

						if (regTimer != null) {
							regTimer.cancel();
							regTimer = null;
						}
					}
				}, 30000);
			}else if(option == 1){//验证码错误
				Mapplication.mHandler.obtainMessage(10, "验证码错误,请重试").sendToTarget();
				Mapplication.nickName = "";
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}else if(option == 2){//验证码过期
				Mapplication.mHandler.obtainMessage(10, "验证码过期,请重试").sendToTarget();
				Mapplication.nickName = "";
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}else {//其他注册失败
				Mapplication.mHandler.obtainMessage(10, "注册失败,请重试").sendToTarget();
				Mapplication.nickName = "";
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}

		}
	}

	/**
	 *  
	 *  登录提交，注册验证成功可直接登录功能
	 */

	class RegisterLoginBroad extends BroadcastReceiver {
		/**
		 * Handles the register_login action. Unlike ClosePagerBroad, success syncs through
		 * rHandler, and every failure, including "4", only reports the reason. An unknown code
		 * leaves reason empty, e.g. "9" yields the login_fail text followed by ",,请重试".
		 */
		public void onReceive(Context arg0, Intent arg1) {
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			String login_result = arg1.getExtras().getString("login_result");
			BaseDataBean baseNew = (BaseDataBean) arg1.getExtras().getSerializable("baseDataBean");
			System.err.println("login_result---" + login_result);
			if (login_result.equals("0")) {// 登陆成功，开始同步
				
				new Thread(new SyncThread(mContext.get(), "1", sMobileWithoutPre, rHandler,baseNew)).start();
			}else {// 登录失败，关闭弹框
				String reason = "";
				if (login_result.equals("1")) {// 用户id有误
					reason = mContext.get().getString(R.string.no_user);
				} else if (login_result.equals("2")) {// 密码有误
					reason = mContext.get().getString(R.string.wrong_password);
				} else if (login_result.equals("3")) {// 其他错误
					reason = "其他错误";
				} else if (login_result.equals("4")) {// 重复登陆
					reason = mContext.get().getString(R.string.login_already);
				}
				Mapplication.mHandler.obtainMessage(10, mContext.get().getString(R.string.login_fail) + "," + reason+",请重试").sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

		}
	}
	
	/**
	 * Handles the findpwd action. modifyrel 0 logs in with the new password from
	 * register_nickname, and 1 to 3 report the failure and hide the dialog. A missing extra
	 * defaults to 1, and other codes do nothing.
	 */
	class ModifyBroad extends BroadcastReceiver {
		public void onReceive(Context arg0, Intent arg1) {
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			int flag = arg1.getIntExtra("modifyrel", 1);
			if (flag == 0) {
				Mapplication.mHandler.obtainMessage(10, "找回密码成功,正在登录...").sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
					loadingDialog = new LoadingDialog(mContext.get(), "正在登录...");
					loadingDialog.show();
				}
				Mapplication.realpassword = register_nickname.getText().toString().trim();
				new LoginThread("1", sMobileWithoutPre, register_nickname.getText().toString().trim(), mContext.get(),
						Mapplication.getSharedUtil().getSendTime()).start();
				regTimer = new Timer();
				regTimer.schedule(new TimerTask() {
					public void run() {
						mHandler.post(new Runnable() {
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
						LogUtil.getLogUtil().writeLine("find pwd login timer out");
						mHandler.post(new Runnable() {
									public void run() {
										if (loadingDialog != null && loadingDialog.isShowing())
											loadingDialog.dismiss();
									}
								});

						if (regTimer != null) {
							regTimer.cancel();
							regTimer = null;
						}
					}
				}, 30000);
			} else if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, "验证码不正确").sendToTarget();
				loadingDialog.hide();
			} else if (flag == 2) {
				Mapplication.mHandler.obtainMessage(10, "验证码过期").sendToTarget();
				loadingDialog.hide();
			} else if(flag==3){
				Mapplication.mHandler.obtainMessage(10, "找回密码失败").sendToTarget();
				loadingDialog.hide();
			}
		}
	}

	/*
	 * 重发验证码回调处理
	 */
	class SendVerifyBroad extends BroadcastReceiver {
		/**
		 * Handles the sendverifycode action, where a missing sendrel defaults to 1 and counts as a
		 * failure. Success mirrors rHandler case 0 and also greys the resend button's text, which
		 * VerifySendCodeBroad turns blue again.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			System.out.println("send verify response");
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			int iFlag = arg1.getIntExtra("sendrel", 1);
			if (iFlag == 0) {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				Mapplication.mHandler.obtainMessage(10, "【验证码已发送，有效期为30分钟,请在300秒内输入验证码】").sendToTarget();
				not_receive_verify.setClickable(false);// 修改发送验证码中的点击事件
														// 和按钮文字颜色
				not_receive_verify.setTextColor(mContext.get().getResources().getColor(R.color.gray));
				next_btn0.setClickable(false);// 修改下一步中的点击事件
				if (timer == null) {
					timer = new Timer();
					timer.schedule(new CountDownTask(register_count_down, mHandler), 1000, 1000);
				}
			} else if (iFlag == 1) {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				Mapplication.mHandler.obtainMessage(10, "【发送验证码失败,请点击 收不到验证码 按钮重试】").sendToTarget();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				register_count_down.setText("300");
			}
		}
	}

	/*
	 * 验证回调处理
	 */
	/*
	 * 请求验证统一回调包括找回密码，注册
	 */
	class VerifyBroad extends BroadcastReceiver {
		/**
		 * Handles the sendverifyaccountresult action for both modes. flag must be 0, and it
		 * defaults to 1, so a missing flag counts as failure. verifyresult then combines with the
		 * mode: an unregistered number moves registration forward, a registered one moves reset
		 * forward, and the opposite pairings only report.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			int verifyresult = arg1.getIntExtra("verifyresult", 0);// 根据号码是否已注册来判断是否发送验证码
			int flag = arg1.getIntExtra("flag", 1);
			// Example: flag 0 and verifyresult 1 reaches the reset branch in mode 1, but in mode 0
			// it only reports the number as taken.
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, "【验证失败，请重试】").sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} else if (verifyresult == 0) {// 号码未注册

				// Moves to the code section, shows the full number and requests the SMS; the
				// dialog opened at the number step stays up until rHandler or the watchdog closes
				// it.
				if (iOpenType == 0) {// 注册：发送验证码
					register_verify_rela.setVisibility(View.VISIBLE);
					register_new_rela.setVisibility(View.GONE);
					register_setpwd_rela.setVisibility(View.GONE);
					register_title.setText(R.string.input_verify_code);
					send_to_phone.setText(sAllMobile);
					new SendVerifyCodeThread(sMobileWithoutPre, rHandler, mContext.get()).start();
					System.out.println("send verify request");
					regTimer = new Timer();
					regTimer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(new Runnable() {
										public void run() {
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}
									});
							LogUtil.getLogUtil().writeLine("find pwd request verify code timer out");
							mHandler.post(new Runnable() {
										public void run() {
											if (loadingDialog != null && loadingDialog.isShowing())
												loadingDialog.dismiss();
										}
									});

							if (regTimer != null) {
								regTimer.cancel();
								regTimer = null;
							}
						}
					}, 30000);
				} else if (iOpenType == 1) {// 找回密码：提示未注册
					Mapplication.mHandler.obtainMessage(10, "【此手机号尚未注册】").sendToTarget();
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			} else if (verifyresult == 1) {// 号码已注册

				if (iOpenType == 0) {// 注册：提示已注册
					Mapplication.mHandler.obtainMessage(10, "【此手机号已注册，请重新输入】").sendToTarget();
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
				} else if (iOpenType == 1) {// 找回密码：发送验证码
					register_verify_rela.setVisibility(View.VISIBLE);
					register_new_rela.setVisibility(View.GONE);
					register_setpwd_rela.setVisibility(View.GONE);
					register_title.setText(R.string.input_verify_code);
					send_to_phone.setText(sAllMobile);
					new SendVerifyCodeThread(sMobileWithoutPre, rHandler, mContext.get()).start();
					regTimer = new Timer();
					regTimer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(new Runnable() {
										public void run() {
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}
									});
							LogUtil.getLogUtil().writeLine("register request verify code timer out");
							mHandler.post(new Runnable() {
										public void run() {
											if (loadingDialog != null && loadingDialog.isShowing())
												loadingDialog.dismiss();
										}
									});

							if (regTimer != null) {
								regTimer.cancel();
								regTimer = null;
							}
						}
					}, 30000);
				}
			}

		}
	}

	/*
	 * 重新验证验证码回调
	 */
	class VerifySendCodeBroad extends BroadcastReceiver {
		/**
		 * Handles the verifysendcode action, where a missing verifyrel defaults to 1, a failure.
		 * On 0 it stops the countdown, keeps the accepted code in Mapplication.validatecode for
		 * the final submit, clears the field, re-enables resend and opens the last section.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			if (regTimer != null) {
				regTimer.cancel();
				regTimer = null;
			}
			int iFlag = arg1.getIntExtra("verifyrel", 1);
			if (iFlag == 0) {
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				register_count_down.setText("300");
				Mapplication.validatecode = register_verifycode.getText().toString().trim();
				register_verifycode.setText("");
				not_receive_verify.setClickable(true);
				not_receive_verify.setTextColor(arg0.getResources().getColor(R.color.login_blue));
				// Registration shows all four rows, with the nickname, password and
				// repeat-password fields.
				if (iOpenType == 0) {
					register_new_rela.setVisibility(View.GONE);
					register_verify_rela.setVisibility(View.GONE);
					register_setpwd_rela.setVisibility(View.VISIBLE);
					register_lin01.setVisibility(View.VISIBLE);
					register_lin02.setVisibility(View.VISIBLE);
					register_lin03.setVisibility(View.VISIBLE);
					register_lin04.setVisibility(View.VISIBLE);
					register_login_number.setText("登录帐号");
					register_login_number_text.setText(sMobileWithoutPre);
					register_nick_name.setText("昵称");
					register_nickname.setHint(R.string.required);
					register_inputpwd.setText("输入密码");
					register_pwd.setHint(R.string.pwdhint);
					register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					register_agpassword.setText("确认修改");
					register_input_again.setHint(R.string.pwdhint);
					register_input_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					register_title.setText(R.string.register_hitpool);
				} else if (iOpenType == 1) {
					register_new_rela.setVisibility(View.GONE);
					register_verify_rela.setVisibility(View.GONE);
					register_setpwd_rela.setVisibility(View.VISIBLE);
					register_lin01.setVisibility(View.VISIBLE);
					register_lin02.setVisibility(View.VISIBLE);
					register_lin03.setVisibility(View.VISIBLE);
					register_lin04.setVisibility(View.GONE);
					register_login_number.setText("登录帐号");
					register_login_number_text.setText(sMobileWithoutPre);
					register_nick_name.setText("修改密码");
					register_nickname.setHint(R.string.pwdhint);
					register_nickname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					register_inputpwd.setText("输入密码");
					register_pwd.setHint(R.string.pwdhint);
					register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					register_title.setText(R.string.reset_the_password);
				}
			} else if (iFlag == 1) {
				Mapplication.validatecode = "";
				Mapplication.mHandler.obtainMessage(10, "【验证码输入不正确，请重试!】").sendToTarget();
			}
		}
	}

	/**
	 * 点击效果
	 * 
	 * 
	 */
	class ClickClass implements View.OnClickListener {
		/**
		 * Single click dispatcher keyed on view id. Each request it starts arms regTimer: 10 s for
		 * the number check, the code check and the final submit, and 30 s for a resend.
		 */
		public void onClick(View arg0) {
			int id = arg0.getId();
			if (id == R.id.register_back) {
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				finish();
			} else if (id == R.id.next_btn1) {// 输入手机号后点击下一步，验证号码
				// Checks run in order: empty number first, then CommonFun.checkNum on the prefixed
				// number; only a number that passes both opens the dialog and starts Step1Thread.
				sMobileWithoutPre = register_phonenumber.getText().toString().trim();
				String sPrefix = register_phoneattr.getSelectedItem().toString();
				sAllMobile = sPrefix + sMobileWithoutPre;
				if (TextUtils.isEmpty(sMobileWithoutPre)) {
					Mapplication.mHandler.obtainMessage(10, "【手机号不能为空】").sendToTarget();
				} else if (!CommonFun.checkNum(sAllMobile)) {
					Mapplication.mHandler.obtainMessage(10, "【您输入的手机号码不合法】").sendToTarget();
				} else {
					if (iOpenType == 0) {// 注册时的输入手机号界面下一步
						loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
								"正在为您验证号码...",false);
						loadingDialog.show();
						new Thread(new Step1Thread(sMobileWithoutPre, mContext.get(), rHandler,true)).start();
					} else if (iOpenType == 1) { loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
							"正在为您验证号码...",false);
					loadingDialog.show();
					new Thread(new Step1Thread(sMobileWithoutPre, mContext.get(), rHandler, true)).start();
					}
					// Unlike the other watchdogs, this one hides the dialog instead of dismissing
					// it.
					regTimer = new Timer();
					regTimer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(new Runnable() {
										public void run() {
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}
									});
							LogUtil.getLogUtil().writeLine("modify pwd timer out");
							mHandler.post(new Runnable() {
										public void run() {
											if (loadingDialog != null && loadingDialog.isShowing())
												loadingDialog.hide();
										}
									});

							if (regTimer != null) {
								regTimer.cancel();
								regTimer = null;
							}
						}
					}, 10000);
				}
			} else if (id == R.id.not_receive_verify) {// 收不到验证码，重新发送
				// Resetting the countdown before the request means its text no longer reads "0",
				// so next_btn0 accepts the new code.
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				register_count_down.setText("300");
				register_verifycode.setText("");
				new SendVerifyCodeThread(sMobileWithoutPre, rHandler, mContext.get()).start();
				regTimer = new Timer();
				regTimer.schedule(new TimerTask() {
					public void run() {
						mHandler.post(new Runnable() {
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
						LogUtil.getLogUtil().writeLine("find pwd not receive verify request verify code timer out");
						mHandler.post(new Runnable() {
									public void run() {
										if (loadingDialog != null && loadingDialog.isShowing())
											loadingDialog.dismiss();
									}
								});

						if (regTimer != null) {
							regTimer.cancel();
							regTimer = null;
						}
					}
				}, 30000);
			} else if (id == R.id.next_btn0) {// 提交验证码到服务器
				String sVerifyCode = register_verifycode.getText().toString().trim();
				if (TextUtils.isEmpty(sVerifyCode)) {
					Mapplication.mHandler.obtainMessage(10, "请输入验证码").sendToTarget();
				} else if(register_count_down.getText().toString().equals("0")){
					Mapplication.mHandler.obtainMessage(10, "验证码已超时，请点击 收不到验证码 按钮重新发送").sendToTarget();
				} else {
					new VerifySendCode(sMobileWithoutPre, sVerifyCode).start();
					// Cancels any watchdog still pending, so only the one created next can fire.
					if (regTimer != null) {
						regTimer.cancel();
					}
					regTimer = new Timer();
					regTimer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(new Runnable() {
										public void run() {
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}
									});
							LogUtil.getLogUtil().writeLine("request verify send code time out");
							mHandler.post(new Runnable() {
										public void run() {
											if (loadingDialog != null && loadingDialog.isShowing())
												loadingDialog.dismiss();
										}
									});

							if (regTimer != null) {
								regTimer.cancel();
								regTimer = null;
							}
						}
					}, 10000);
				}
			} else if (id == R.id.register_confirm) {// 点击完成按钮，提交昵称和密码
				// Checks run in order: nickname, both passwords present, each at least 6
				// characters and accepted by CommonFun.checkPW, then equality. E.g. "abc12" fails
				// on length, while "abc123" and "abc124" get past the format checks only if
				// checkPW accepts them and then fail as unequal.
				if (iOpenType == 0) {// 注册完成
					String sNickName = register_nickname.getText().toString().trim();
					String sPwd = register_pwd.getText().toString().trim();
					String sRePwd = register_input_again.getText().toString().trim();
					if (TextUtils.isEmpty(sNickName)) {
						Mapplication.mHandler.obtainMessage(10, "昵称不能为空").sendToTarget();
					} else if (TextUtils.isEmpty(sPwd) || TextUtils.isEmpty(sRePwd)) {
						Mapplication.mHandler.obtainMessage(10, "密码不能为空").sendToTarget();
					} else if (sPwd.length() < 6 || sRePwd.length() < 6 || !CommonFun.checkPW(sPwd) || !CommonFun.checkPW(sRePwd)) {
						Mapplication.mHandler.obtainMessage(10, "密码格式不正确").sendToTarget();
					} else if (!sPwd.equals(sRePwd)) {
						Mapplication.mHandler.obtainMessage(10, "两次密码输入不一致").sendToTarget();
					} else {
						// Hides the soft keyboard before the dialog appears; getCurrentFocus can
						// return null, hence the guard.
						if (getCurrentFocus() != null) {
							((InputMethodManager) RegisterStepActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						loadingDialog = null;
						loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
								"正在为您注册...",false);
						loadingDialog.show();
						// Sends the code kept by VerifySendCodeBroad, not the edit field, which
						// was cleared on that step.
						new Thread(new RegisterThread(mContext.get(), sNickName, sPwd, sMobileWithoutPre, rHandler,
								Mapplication.validatecode)).start();
						regTimer = new Timer();
						regTimer.schedule(new TimerTask() {
							public void run() {
								mHandler.post(new Runnable() {
											public void run() {
												ShowToast.showToast(Constants.BADNETWORK, mContext.get());
											}
										});
								LogUtil.getLogUtil().writeLine("register timer out");
								mHandler.post(new Runnable() {
											public void run() {
												if (loadingDialog != null && loadingDialog.isShowing())
													loadingDialog.dismiss();
											}
										});

								if (regTimer != null) {
									regTimer.cancel();
									regTimer = null;
								}
							}
						}, 10000);
						// Set after the request starts; RegisterBroad clears it again on any
						// failure.
						Mapplication.nickName = sNickName;
					}
				} else if (iOpenType == 1) {// 重置密码完成
					// In reset mode the nickname field holds the new password and register_pwd its
					// repeat, checked by the same length, checkPW and equality rules.
					String sNewPwd = register_nickname.getText().toString().trim();
					String sReNewPwd = register_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(sNewPwd) || TextUtils.isEmpty(sReNewPwd)) {
						Mapplication.mHandler.obtainMessage(10, "密码不能为空").sendToTarget();
					} else if (sNewPwd.length() < 6 || sReNewPwd.length() < 6 || !CommonFun.checkPW(sNewPwd) || !CommonFun.checkPW(sReNewPwd)) {
						Mapplication.mHandler.obtainMessage(10, "密码格式不正确").sendToTarget();
					} else if (!sNewPwd.equals(sReNewPwd)) {
						Mapplication.mHandler.obtainMessage(10, "两次输入不一致").sendToTarget();
					} else {
						if (getCurrentFocus() != null) {
							((InputMethodManager) RegisterStepActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						loadingDialog = null;
						loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
								"正在重置密码...",false);
						loadingDialog.show();
						// The result arrives on uHandler, not rHandler, so success stores the new
						// password as realpassword before saving.
						new Thread(new FindFromPhoneThread("0", sMobileWithoutPre, sNewPwd, uHandler, mContext.get(), Mapplication.validatecode)).start();
						regTimer = new Timer();
						regTimer.schedule(new TimerTask() {
							public void run() {
								mHandler.post(new Runnable() {
											public void run() {
												ShowToast.showToast(Constants.BADNETWORK, mContext.get());
											}
										});
								LogUtil.getLogUtil().writeLine("find pwd last step timer out");
								mHandler.post(new Runnable() {
											public void run() {
												if (loadingDialog != null && loadingDialog.isShowing())
													loadingDialog.dismiss();
											}
										});

								if (regTimer != null) {
									regTimer.cancel();
									regTimer = null;
								}
							}
						}, 10000);
					}
				}
			}
		}
	}

	/**
	 * Single watchdog slot shared by all requests: each receiver cancels it on arrival, and a
	 * newly armed request overwrites it.
	 */
	private Timer regTimer;

	/**
	 * Saves the login settings through LoginBaseUtil into "xm_database", then broadcasts
	 * refreshafterlogin from the application context. Mapplication.username and realpassword must
	 * be set first; the password goes through CommonFun.KL before storage, and the time is local
	 * time in 24-hour yyyy-MM-dd HH:mm:ss form.
	 */
	private void doSaveMsg() {
		/**
		 * 注册成功自动登录，保存相关设置信息
		 */

		SetMsgbean setMsgBean = new SetMsgbean();
		setMsgBean.setUsername(Mapplication.username);// 记住用户名
		setMsgBean.setPassword(CommonFun.KL(Mapplication.realpassword));// 记住密码
		setMsgBean.setIsAuto("0");// 不自动登录
		setMsgBean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		LoginBaseUtil.SaveSetMsg(setMsgBean, mContext.get(), "xm_database", "1");// 保存用户信息
		Intent loginInRefreh = new Intent("com.example.myxingmeng.refreshafterlogin");
		Mapplication.getContext().sendBroadcast(loginInRefreh);
	}
}
