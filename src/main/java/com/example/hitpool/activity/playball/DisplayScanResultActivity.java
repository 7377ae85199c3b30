/*
 * Shows the outcome of a QR scan in one of three ways, chosen from intent extras. A non-empty
 * memberNo starts a follow request and waits for its broadcast reply, with a 10-second timer that
 * shows a bad-network toast if no reply comes first. A non-empty loginTableErr is shown in a
 * dialog. Otherwise the "result" text is displayed. The receiver, the timeout task and onDestroy
 * all share focusTimer, and whichever runs first cancels it and sets it to null. Closing any
 * dialog or pressing the button finishes the activity.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.FocusOrCancelFocusThread;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DisplayScanResultActivity extends Activity {

	private String sRel = "";

	private TextView txtResult;
	private TextView txtTitle;
	private Button about_hitpool_msg;

	private FocusBroad focuseBroad;
	/**
	 * Held weakly; get() supplies the context for the receiver calls, the toast and the dialogs.
	 */
	private WeakReference<Context> mContext;

	private MyAlertDialog dialog;
	/**
	 * Timeout for the follow request, null once it has fired, a reply has arrived or the activity
	 * is destroyed.
	 */
	private Timer focusTimer;
	private Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_result);

		mContext = new WeakReference<Context>(this);

		txtResult = (TextView) findViewById(R.id.scan_result_text);
		txtTitle = (TextView) findViewById(R.id.title);
		about_hitpool_msg = (Button) findViewById(R.id.about_hitpool_msg);
		setBroad();	// before the follow request goes out, so its reply finds the receiver

		String memberNo = getIntent().getStringExtra("memberNo");
		String loginTableErr = getIntent().getStringExtra("loginTableErr");

		// memberNo is checked first, so loginTableErr is ignored whenever both extras are set.
		if (memberNo != null && !"".equals(memberNo)) {
			// 有名字 执行关注操作

			FocusOrCancelFocusThread thread = new FocusOrCancelFocusThread(0,
					memberNo);
			thread.start();

			focusTimer = new Timer();
			focusTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the toast is posted to the
					// handler created on the main thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ShowToast
									.showToast(Constants.BADNETWORK, mContext.get());
						}
					});

					// The task cancels its own timer so the timer thread ends after this single
					// firing.
					Timer timer = focusTimer;
					if (timer != null) {
						timer.cancel();
						focusTimer = null;
					}

				}
			}, 10000);

			txtResult.setText("");
			txtResult.setVisibility(View.GONE);
			txtTitle.setVisibility(View.GONE);

		} else if (loginTableErr != null && !"".equals(loginTableErr)) {

			txtResult.setText("");
			txtResult.setVisibility(View.GONE);
			txtTitle.setVisibility(View.GONE);

			ShowDialog(mContext.get(), loginTableErr);

		} else {
			txtResult.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			// Reached only when neither memberNo nor loginTableErr is a non-empty string.
			txtResult.setText(getIntent().getStringExtra("result").toString());
		}

		setListener();

		super.onCreate(savedInstanceState);
	}

	private void setListener() {

		ClickClass click = new ClickClass();

		about_hitpool_msg.setOnClickListener(click);
	}

	class ClickClass implements View.OnClickListener {
		public void onClick(View v) {

			if (v.getId() == R.id.about_hitpool_msg) {
				// go back
				finish();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面开始 统计
		MobclickAgent.onPageStart("DisplayScanResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("DisplayScanResultActivity");
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	private void setBroad() {
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.focusorcancelfocus");
		focuseBroad = new FocusBroad();
		mContext.get().registerReceiver(focuseBroad, filter);
	}

	@Override
	public void onDestroy() {
		// 注销广播
		if (focuseBroad != null) {
			// Unregisters through the same context used in setBroad.
			mContext.get().unregisterReceiver(focuseBroad);
			focuseBroad = null;
		}
		if (focusTimer != null) {
			focusTimer.cancel();
			focusTimer = null;
		}
		super.onDestroy();
	}

	class FocusBroad extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			// A reply stops the timeout, so the bad-network toast does not follow a result.
			if (focusTimer != null) {
				focusTimer.cancel();
				focusTimer = null;
			}

			// 0 means followed, 1 failed (retry), 2 already followed; any other value shows
			// nothing and leaves the screen open.
			int iOption = intent.getExtras().getInt("option");

			if (iOption == 0) {
				ShowDialog(mContext.get(), "关注成功");
			} else if (iOption == 1) {
				ShowDialog(mContext.get(), "关注失败，请重试");
			} else if (iOption == 2) {
				ShowDialog(mContext.get(), "已关注");
			}

		}

	}

	/**
	 * 显示对话框
	 *
	 * @param context
	 */
	private void ShowDialog(Context context, String smg) {

		// The single OK button dismisses this dialog and finishes the activity; the field holds
		// the latest dialog so the listener can reach it.
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish(); // 结束
					}
				}, null, "确定", null, smg);
		dialog.show();
	}
}
