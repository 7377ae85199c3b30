/*
 * Shows recommended players in a pull-to-refresh list provided by BaseActivity. initData and
 * onRefresh start a PeopleGetDataSocketThread when a user name is set, and each arms a 10-second
 * timeout. RecommendedPlayersBroad takes the reply, ends the loading state, cancels the timeout
 * and replaces the whole list. RefreshNickNameBroad patches nicknames in place, and both receivers
 * are registered from initView and released in onDestroy.
 */
package com.example.hitpool.activity.people;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendPeopleActivity extends BaseActivity<MemberInfo>{

	private RecommendedPlayersBroad broad;
	private LoadingDialog loadingDlg;
	private Timer timer;
	@ViewInject(R.id.rela_top_left)
	RelativeLayout rela_top_left;
	private WeakReference<Context> mContext;
	private RefreshNickNameBroad refreshNickNameBroad;
	
	/**
	 * Created on the main thread, so it is bound to the main looper; timer tasks post their toast
	 * and dialog work through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
	};
	
	/**
	 * Called from initView; registers the two receivers that onDestroy unregisters.
	 */
	private void setBroad() {
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter refreshNickNameFilter = new IntentFilter( 
                "com.example.myxingmeng.refreshnickname");
        registerReceiver(refreshNickNameBroad, refreshNickNameFilter);
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.recommended_players");
		broad = new RecommendedPlayersBroad();
		registerReceiver(broad, filter);
	}
	
	/**
	 * Reports page start and session resume to Umeng analytics, paired with the end calls in
	 * onPause.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("RecommendPeopleActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("RecommendPeopleActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected int setContentViewResId() {
		setRegisterEvent(false);
		return R.layout.people_recommend;
	}

	@Override
	protected void initView() {
		// Load more is off because each reply replaces the whole list; only pull-to-refresh asks
		// again.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		rela_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setBroad();
		
	}

	@Override
	protected void initData() {
		loadingDlg = new LoadingDialog(context);
		// Without a user name nothing is requested, and neither the dialog nor the timeout is
		// started.
		if(!TextUtils.isEmpty(Mapplication.realUserName)) {
			new PeopleGetDataSocketThread(context, 1, 15).start();
			loadingDlg.show();
			timer = new Timer(); 
			timer.schedule(new TimerTask() { 
				@Override 
				public void run()
				{
					LogUtil.getLogUtil().writeLine("people pager get recommend friends  time out");
					mHandler.post(new Runnable(){
						@Override
						public void run() {
								ShowToast.showToast(Constants.BADNETWORK, context);
							if(loadingDlg != null && loadingDlg.isShowing())
								loadingDlg.dismiss();
							}
					});
					if(timer != null)
					{
						timer.cancel(); 
						timer = null;
					}
				}
			},10000);
		}
	}

	/**
	 * Refresh shows no dialog. Any earlier timeout is cancelled before a new one is armed, so only
	 * one can fire, and that timeout also ends the pull-to-refresh state through stopLoad.
	 */
	@Override
	public void onRefresh() {
		if(TextUtils.isEmpty(Mapplication.realUserName)) {
			stopLoad();
		} else {
			new PeopleGetDataSocketThread(context, 1, 15).start();
			if(timer != null)
			{
				timer.cancel();
			}
			timer = new Timer(); 
			timer.schedule(new TimerTask() { 
				@Override 
				public void run()
				{
					LogUtil.getLogUtil().writeLine("people pager get recommend friends refresh  time out");
					mHandler.post(new Runnable(){
						@Override
						public void run() {
								ShowToast.showToast(Constants.BADNETWORK, context);
								if(loadingDlg != null && loadingDlg.isShowing())
								loadingDlg.dismiss();
								stopLoad();
							}
					});
					if(timer != null)
					{
						timer.cancel(); 
						timer = null;
					}
				}
			},10000);
		}
	}

	
	/**
	 * The timer is cancelled first so no timeout posts to a screen being torn down.
	 */
	@Override
	public void onDestroy() {
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (loadingDlg != null) {
			loadingDlg.dismiss();
		}

		if (broad != null) {
			context.unregisterReceiver(broad);
			broad = null;
		}
		if(refreshNickNameBroad != null)
		{
			context.unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		
		super.onDestroy();	
	}


	/**
	 * Updates every row whose member number matches sVipNo, so duplicate entries all get the new
	 * nickname; it does nothing before the first list has arrived.
	 */
	class RefreshNickNameBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");
			if(mAdapter != null)
			{
				for (MemberInfo item : dataList) {
					if(item.GetMemberNo().equals(sVipNo))
					{
						item.SetNickName(sNickName);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * 服务器通知 广播
	 * 
	 */
	class RecommendedPlayersBroad extends BroadcastReceiver {
		/**
		 * Ends the refresh indicator, dialog and timeout whatever the result. State -1, also the
		 * default when missing, reports a server error through the application handler; any other
		 * value replaces dataList and builds a new PeopleAdapter with mode argument 1.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {

			stopLoad();
			if(loadingDlg != null && loadingDlg.isShowing())
			{
				loadingDlg.dismiss();
			}
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
			int iPage = intent.getIntExtra("state", -1);
			if (iPage == -1)// 错误页
			{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			} else {
				dataList = (List<MemberInfo>) intent.getExtras().getSerializable("recommendedplayers");
				mAdapter = new PeopleAdapter(dataList, RecommendPeopleActivity.this,1);
				mListView.setAdapter(mAdapter);
			}

		}
	}
}
