/*
 * Menu screen with a back button and three rows that open MyJourneyActivity, MyVideoActivity and
 * MyVideoCacheActivity. One shared click listener checks Mapplication.realUserName before opening
 * any of the rows; when it is empty it shows a login-prompt toast and opens nothing. Back only
 * finishes the screen.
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

public class MyHitpoolActivity extends Activity {
	private Button setting_back;
	private RelativeLayout hitpool_live;
	private RelativeLayout hitpool_video;
	private RelativeLayout hitpool_OfflineVideo;
	/**
	 * Weak reference to this activity, used for the toasts and activity launches in ClickClass.
	 */
	private WeakReference<Context> mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_hitpool);
		mContext=new WeakReference<Context>(this);
		initUI();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MyHitpoolActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MyHitpoolActivity");
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		ClickClass click = new ClickClass();
		setting_back.setOnClickListener(click);
		hitpool_live.setOnClickListener(click);
		hitpool_video.setOnClickListener(click);
		hitpool_OfflineVideo.setOnClickListener(click);
	}

	private void initUI() {
		setting_back = (Button) findViewById(R.id.setting_back);
		hitpool_live = (RelativeLayout) findViewById(R.id.hitpool_live);
		hitpool_video = (RelativeLayout) findViewById(R.id.hitpool_video);
		hitpool_OfflineVideo = (RelativeLayout) findViewById(R.id.hitpool_OfflineVideo);
	}

	/**
	 * Dispatches on the clicked view's id; ids that do not match any case are ignored.
	 */
	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.setting_back:
				MyHitpoolActivity.this.finish();
				break;
			case R.id.hitpool_live:
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
					// Returning here instead of breaking means no activity is started for a
					// signed-out user.
					return;
				}
				 intent = new Intent(mContext.get(), MyJourneyActivity.class);
				mContext.get().startActivity(intent);
				break;
			case R.id.hitpool_video:
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
					return;
				}
				 intent = new Intent(mContext.get(), MyVideoActivity.class);
				mContext.get().startActivity(intent);
				break;
			case R.id.hitpool_OfflineVideo:
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
					return;
				}
				 intent = new Intent(mContext.get(), MyVideoCacheActivity.class);
				// The offline-video row is the only one that passes an extra, with fromtype set to
				// 2.
				intent.putExtra("fromtype", 2);
				mContext.get().startActivity(intent);
				break;
			}
		}
	}

}
