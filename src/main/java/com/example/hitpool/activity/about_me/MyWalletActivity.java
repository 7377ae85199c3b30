/*
 * Shows a wallet menu with a back button and two rows, each opening another screen only when a
 * user is logged in. initUI finds the views, and setListener then attaches one shared ClickClass
 * to all three, so initUI must run first. A non-empty Mapplication.realUserName counts as logged
 * in; otherwise a toast asks the user to log in.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.ShowToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class MyWalletActivity extends Activity {
	private Button setting_back;
	private RelativeLayout set_secure;
	private RelativeLayout my_yj;
	/**
	 * Weak reference to this activity, which the click handler uses for toasts and for starting
	 * the next screens.
	 */
	private WeakReference<Context> mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallet_main);
		mContext = new WeakReference<Context>(this);
		initUI();
		setListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("MyWalletActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		// Page end and pause close the page start and resume opened in onResume, in reverse order.
		MobclickAgent.onPageEnd("MyWalletActivity");
		MobclickAgent.onPause(this);
	}
	
	
	private void setListener() {
		ClickClass click = new ClickClass();
		setting_back.setOnClickListener(click);
		set_secure.setOnClickListener(click);
		my_yj.setOnClickListener(click);
	}

	private void initUI() {
		setting_back = (Button) findViewById(R.id.setting_back);
		set_secure = (RelativeLayout) findViewById(R.id.set_secure);
		my_yj = (RelativeLayout) findViewById(R.id.my_yj);
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.setting_back) {
				finish();
			} else if (id == R.id.set_secure) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
				} else {
					Intent intent = new Intent(mContext.get(),
							MyCouponActivity.class);
					mContext.get().startActivity(intent);
				}

			} else if (id == R.id.my_yj) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
				} else {
					Intent intent = new Intent(mContext.get(),
							MyYjActivity.class);
					mContext.get().startActivity(intent);
				}

			}
		}
	}

}
