/*
 * Shows one slider for a ranking privacy option, loads its current state from the server and sends
 * changes back. Requests go through MyHttpUtil.requestJsonDataProxy. String events arriving on
 * EventBus are handled in onEventMainThread, which sets the slider or shows a toast, closes the
 * loading dialog and cancels the pending timer. Each request is paired with a 10-second Timer. If
 * no recognised event cancels the Timer first, it shows a network error on the main thread through
 * mHandler. The activity registers with EventBus in onCreate and unregisters in onDestroy, where
 * the timer is also cancelled.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.SlidButton;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacySettingActivity extends Activity {
	
	private Button setting_back;
	private SlidButton myBtn;
	/**
	 * One pending timeout at a time; set to null once it fires or once a recognised event arrives.
	 */
	private Timer timer;
	private LoadingDialog loadingDialog;
	/**
	 * Passed as the Context for requests, dialogs and toasts.
	 */
	private WeakReference<Context> mContext;
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.privacy_setting);
		mContext = new WeakReference<Context>(this);
		initUI();
		setListener();
		initDate();
		// Needed for onEventMainThread to receive the String events.
		EventBus.getDefault().register(this);//注册eventbus
		super.onCreate(savedInstanceState);
	}
	
	//get ranking
	private void initDate(){
		showLoadingDialog();
		List<Object> params = new ArrayList<Object>();
		// GetMemberPrivates is sent with no parameters.
		params.clear();
		MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2(){
			public void show() {
				// The callback only closes the dialog; the slider itself is set in
				// onEventMainThread when a "0" or "1" event arrives.
				dismissLoadingDialog();
				
			}
		}, "GetMemberPrivates", "Private");
		
		timer = new Timer();
		// Fires after 10000 ms unless onEventMainThread or onDestroy cancels it first; run()
		// executes on the timer's thread, so UI work is posted to mHandler.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("privacy setting initdate time out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, mContext.get());
						dismissLoadingDialog();
					}
				});
				if (timer!=null){
					timer.cancel();
					timer = null;
				}
			}
		}, 10000L);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PrivacySettingActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrivacySettingActivity");
		MobclickAgent.onPause(this);
	}
	
	private void setListener() {
		ClickClass click = new ClickClass();
		setting_back.setOnClickListener(click);
		myBtn.setOnClickListener(click);
		
		myBtn.SetOnChangedListener(new SlidButton.OnChangedListener() {
			@Override
			public void OnChanged(final boolean checkState) {
				// Without a logged-in user the slider is flipped back and no request is sent; the
				// click listener shows the login toast.
				if (TextUtils.isEmpty(Mapplication.realUserName)){
					myBtn.setChecked(!checkState);
					myBtn.invalidate();
					return;
				}
				//set ranking
				if (checkState){//开
					showLoadingDialog();
					List<Object> params = new ArrayList<Object>();
					params.clear();
					// Sends 1 when switched on; the other branch sends 0.
					params.add(1);
					MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2(){
						public void show() {
							dismissLoadingDialog();
							
						}
					}, "SetRanking", "Private");
				}else {//关
					showLoadingDialog();
					List<Object> params = new ArrayList<Object>();
					params.clear();
					params.add(0);
					MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2(){
						public void show() {
							dismissLoadingDialog();
							
						}
					}, "SetRanking", "Private");
				}
				// Any earlier timeout is cancelled, so only the latest request can time out.
				if (timer!=null){
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("privacysetting set ranking time out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								dismissLoadingDialog();
								// On timeout the slider returns to the state it had before the
								// user moved it.
								myBtn.setChecked(!checkState);
							}
						});
						if (timer!=null){
							timer.cancel();
							timer = null;
						}
					}
				}, 10000L);
			}
		});
	}
	
	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_back:
				PrivacySettingActivity.this.finish();

				break;
			case R.id.slidBtn:
				/* 判断是否登录 */
				boolean isLogin = !TextUtils.isEmpty(Mapplication.realUserName);
				if(!isLogin){
					ShowToast.showToast("尚未登录，请先登录", mContext.get());
				}
				break;
			default:
				break;
			}

		}
	}
	
	private void initUI() {
		setting_back = (Button) findViewById(R.id.setting_back);
		myBtn = (SlidButton) findViewById(R.id.slidBtn);
	}
	
	public void showLoadingDialog() {
		if(null == loadingDialog){
			// Built once and reused; the back key closes it, while touches outside do not.
			loadingDialog = new LoadingDialog(mContext.get(),R.style.dialog, getString(R.string.loading), false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		// The guard lets callbacks, timeouts and events call this even when the dialog is already
		// closed.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * EventBus delivers String events here on the main thread. "0" and "1" set the slider off or
	 * on, the error and success strings show toasts, and any other string is ignored and leaves
	 * the timer running.
	 */
	public void onEventMainThread(String modifyTitleRel) {
		if (modifyTitleRel.equals("0")
				||modifyTitleRel.equals("1")) {
			if (timer!=null){
				timer.cancel();
				timer = null;
			}
			dismissLoadingDialog();
			if (modifyTitleRel.equals("1")){//开
				myBtn.setChecked(true);
				myBtn.invalidate();
			}else if (modifyTitleRel.equals("0")) {//关
				myBtn.setChecked(false);
				myBtn.invalidate();
			}
		} else if (modifyTitleRel
				.equals("getmemberprivateserror")) {// error
			if (timer!=null){
				timer.cancel();
				timer = null;
			}
			dismissLoadingDialog();
			ShowToast.showToast(Constants.SERVERERROR, mContext.get());
		}
		else if (modifyTitleRel
				.equals("setRankingsuccess")) {// success
			if (timer!=null){
				timer.cancel();
				timer = null;
			}
			dismissLoadingDialog();
			ShowToast.showToast("修改状态成功", mContext.get());
		} else if (modifyTitleRel
				.equals("setRankingerror")) {// error
			if (timer!=null){
				timer.cancel();
				timer = null;
			}
			dismissLoadingDialog();
			ShowToast.showToast(Constants.SERVERERROR, mContext.get());
		}
	}
	
	/**
	 * Created on the thread that constructs the activity, the main thread, and used only to post
	 * timeout work to it.
	 */
	private Handler mHandler = new Handler(){
		
	};
	
	protected void onDestroy() {
		// Cancelled here so a pending timeout posts no toast or slider change after the activity
		// is destroyed.
		if (timer!=null){
			timer.cancel();
			timer = null;
		}
		EventBus.getDefault().unregister(this);//取消注册eventbus
		super.onDestroy();
	}
	
}
