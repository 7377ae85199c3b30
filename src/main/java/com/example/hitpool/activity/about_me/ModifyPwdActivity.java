/*
 * Screen where the signed-in user changes their password. A confirm click checks the three fields,
 * shows a loading dialog, starts ModifyPwdThread and arms a ten-second timer. The outcome comes
 * back as a broadcast to ModifyBroad, which cancels that timer, hides the dialog and, on success,
 * saves the new password. The timer and the two receivers are fields shared by the click handler,
 * the timer task, the receivers and onDestroy, and each is nulled once released so it is not
 * cancelled or unregistered twice.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPwdActivity extends Activity {
	/**
	 * Weak reference to this activity, used wherever a Context is needed, including toasts and
	 * unregistering receivers.
	 */
	private WeakReference<Context> mContext;
	private Button register_back, register_confirm;
	private EditText register_nickname, register_pwd, register_input_again;
	private TextView register_nick_name, register_login_number_text,
			register_title;
	private LoadingDialog loadingDialog;
	private ModifyBroad modifyBroad;
	private LostNetBroad lostNetBroad;
	/**
	 * Watchdog for a pending request; it is set on confirm and nulled on timeout, on a result, or
	 * in onDestroy.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register_new);
		mContext = new WeakReference<Context>(this);
		// initUI must run first because initData and setListener use the views it looks up.
		initUI();
		initData();
		setListener();
		setBroad();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyPwdActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Registers one receiver for the change result and one for the post-logout refresh action;
	 * both are unregistered in onDestroy.
	 */
	private void setBroad() {
		// result of the password change request
		modifyBroad = new ModifyBroad();
		IntentFilter modifyIntentFilter = new IntentFilter(
				"com.example.myxingmeng.modifypwd");
		registerAppReceiver(modifyBroad, modifyIntentFilter);
		lostNetBroad = new LostNetBroad();
		IntentFilter lostnetIntentFilter = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNetBroad, lostnetIntentFilter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33 and keeps other apps from sending these
		// actions to the receivers; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initData() {
		register_login_number_text.setText(Mapplication.username);
	}

	private void setListener() {
		ClickClass myClick = new ClickClass();
		register_back.setOnClickListener(myClick);
		register_confirm.setOnClickListener(myClick);
	}

	class ClickClass implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Dispatches by view id; only the back and confirm buttons carry this listener.
			switch (arg0.getId()) {
			case R.id.register_back:
				finish();
				break;

			case R.id.register_confirm:
				String sOrgPwd = register_nickname.getText().toString().trim();
				String sNewPwd = register_pwd.getText().toString().trim();
				String sRePwd = register_input_again.getText().toString()
						.trim();
				// Checks run in order and only the first failure is toasted, so an empty original
				// password is reported even if the new entries also differ.
				if (TextUtils.isEmpty(sOrgPwd)) {
					ShowToast.showToast("\u539f\u59cb\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", mContext.get());
				} else if (TextUtils.isEmpty(sNewPwd)) {
					ShowToast.showToast("\u4fee\u6539\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", mContext.get());
				} else if (TextUtils.isEmpty(sRePwd)) {
					ShowToast.showToast("\u786e\u8ba4\u4fee\u6539\u4e0d\u80fd\u4e3a\u7a7a", mContext.get());
				} else if (!sNewPwd.equals(sRePwd)) {
					ShowToast.showToast("\u4e24\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4", mContext.get());
				} else {
					loadingDialog = new LoadingDialog(mContext.get(),
							"\u6b63\u5728\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u7a0d\u5019");
					loadingDialog.show();
					// The request runs on its own thread; its result arrives later through
					// ModifyBroad, not as a return value.
					ModifyPwdThread modifyPwdThread = new ModifyPwdThread(
							Mapplication.username, sOrgPwd, sNewPwd);
					modifyPwdThread.start();
					// report a bad network if no result arrives within 10 seconds
					timer = new Timer();
					// After 10 * 1000 ms without a result the task reports a bad network and hides
					// the dialog; ModifyBroad cancels it first when the result arrives in time.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("modify pwd timer out");
							// The toast and the loading dialog belong to the main thread, so they
							// go through mHandler rather than this timer thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											mContext.get());
									if (loadingDialog != null) {
										if (loadingDialog.isShowing()) {
											loadingDialog.hide();
										}
									}
								}
							});
							// Cancelling from inside its own task stops the timer thread, and
							// nulling the field shows that no request is pending any longer.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					}, 10 * 1000);
				}
				break;
			}
		}

	}

	private void initUI() {
		register_login_number_text = (TextView) findViewById(R.id.register_login_number_text);
		register_nick_name = (TextView) findViewById(R.id.register_nick_name);
		// The first field is relabelled and masked as a password entry for the original password.
		register_nick_name.setText("\u539f\u59cb\u5bc6\u7801");
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_nickname.setHint(R.string.pwdhint);
		register_nickname.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		register_pwd = (EditText) findViewById(R.id.register_pwd);
		register_input_again = (EditText) findViewById(R.id.register_input_again);
		register_back = (Button) findViewById(R.id.register_back);
		register_confirm = (Button) findViewById(R.id.register_confirm);
		register_title = (TextView) findViewById(R.id.register_title);
		register_title.setText("\u4fee\u6539\u5bc6\u7801");
	};

	@Override
	protected void onDestroy() {
		// dismiss rather than hide, so the dialog's window is released together with the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (modifyBroad != null) {
			// Nulling after unregistering guards against a second unregister, which throws
			// IllegalArgumentException.
			mContext.get().unregisterReceiver(modifyBroad);
			modifyBroad = null;
		}
		if (lostNetBroad != null) {
			mContext.get().unregisterReceiver(lostNetBroad);
			lostNetBroad = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	class ModifyBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The result has arrived, so the timeout must not fire afterwards and report a bad
			// network.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// A missing "modifyrel" extra defaults to 1 and is handled as a failure; values other
			// than 0 and 1 only stop the timer and leave the dialog showing.
			int option = arg1.getIntExtra("modifyrel", 1);
			if (option == 0) {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
				// The new password is read here, before the fields are cleared below, because
				// doSaveMsg depends on realpassword already holding it.
				Mapplication.realpassword = register_pwd.getText().toString()
						.trim();
				doSaveMsg();
				register_nickname.setText("");
				register_pwd.setText("");
				register_input_again.setText("");
				// Both outcomes send their text to Mapplication.mHandler with what-code 10 rather
				// than toasting here.
				Mapplication.mHandler.obtainMessage(10, "\u4fee\u6539\u5bc6\u7801\u6210\u529f")
						.sendToTarget();
			} else if (option == 1) {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
				Mapplication.mHandler.obtainMessage(10, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
						.sendToTarget();
			}

		}

	}

	class LostNetBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}

	}

	/**
	 * Same release steps as onDestroy except for the dialog; the null checks make repeated calls
	 * harmless.
	 */
	private void clear() {
		if (modifyBroad != null) {
			mContext.get().unregisterReceiver(modifyBroad);
			modifyBroad = null;
		}
		if (lostNetBroad != null) {
			mContext.get().unregisterReceiver(lostNetBroad);
			lostNetBroad = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Persists the account after a successful change: the username, the new password passed
	 * through CommonFun.KL, isAuto set to "0", and the current local time as "yyyy-MM-dd
	 * HH:mm:ss", stored under "xm_database" with Mapplication.iAction.
	 */
	private void doSaveMsg() {
		SetMsgbean setMsgbean = new SetMsgbean();
		setMsgbean.setUsername(Mapplication.username);
		setMsgbean.setPassword(CommonFun
				.KL(Mapplication.realpassword));
		setMsgbean.setIsAuto("0");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = dateFormat.format(new Date());
		setMsgbean.setTime(dateString);
		LoginBaseUtil.SaveSetMsg(setMsgbean, mContext.get(), "xm_database",
				Mapplication.iAction);

	}
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and runs the timeout's UI work there.
     */
    private Handler mHandler = new Handler(){};
}
