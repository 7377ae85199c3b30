/*
 * Security settings screen with a back button and a row that opens ModifyPwdActivity, but only
 * when Mapplication.realUserName is non-empty; otherwise a toast asks the user to log in. Page
 * views are reported to Umeng analytics in onResume and onPause.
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

public class SecureSettingActivity extends Activity {
	/**
	 * Starting the screen goes through this reference, so it is only read while the activity is
	 * running.
	 */
	private WeakReference<Context> mContext;
	private Button setting_back;
	private RelativeLayout set_secure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.secure_setting);
		mContext = new WeakReference<Context>(this);
		// initUI must run before setListener, which needs the two views it looks up.
		initUI();
		setListener();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SecureSettingActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SecureSettingActivity");
		MobclickAgent.onPause(this);
	}
	private void setListener() {
		
		ClickClass click= new ClickClass();
		setting_back.setOnClickListener(click);
		set_secure.setOnClickListener(click);
		
		
	}
	
	class ClickClass implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setting_back:
				finish();
				break;
			case R.id.set_secure:
				if(TextUtils.isEmpty(Mapplication.realUserName))
				{
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
				}else{
					Intent intent = new Intent(mContext.get(),ModifyPwdActivity.class);
					mContext.get().startActivity(intent);
				}
				break;
			
			}
		}
		
	}
	private void initUI() {
		
		setting_back=(Button) findViewById(R.id.setting_back);
		set_secure=(RelativeLayout) findViewById(R.id.set_secure);
	}
}
