/*
 * Shows the logged-in user's offline room videos as a paged list and opens a tapped entry for
 * playback. initData, onRefresh and onLoadMore each check that Mapplication.realUserName is not
 * empty, send a GetRoomVideoList request through getData, and arm a new Timer that is stored in
 * timer. A timeout does its work on the main thread through mHandler, and it acts only while its
 * own Timer is still the value of timer. onEventMainThread cancels that Timer, merges the returned
 * list into dataList and advances pageIndex. A broadcast on the filtered action finishes the
 * screen.
 */
package com.example.hitpool.activity.about_me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.video.OfflineVideoListAdapter;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.activity.video.SingleBoardPlayVideoActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineGameBean;
import com.example.hitpool.common.bean.OfflineVideoPost;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the user's offline room videos page by page; the page index, data list and adapter come
 * from BaseActivity. Each request arms a 10000 ms Timer that a result arriving in
 * onEventMainThread, or the next request, cancels.
 */
public class MyOfflineVideoActivity extends BaseActivity<OffLineGameBean> {
	@ViewInject(R.id.back)
	Button back;
	
	@ViewInject(R.id.offlinevideobtn)
	Button offlinevideobtn;
	
	private CloseBroadcastReciver closeBroad;
	
	/**
	 * Holds the Timer for the pending request, or null when no request is pending. Each timeout
	 * task compares its own Timer with this field to find out whether it is still current.
	 */
	private Timer timer;
	
	/**
	 * This is created while the activity is constructed on the main thread, so runnables posted
	 * through it run there. Its only use is to move timeout handling off the Timer thread.
	 */
	private Handler mHandler = new Handler()
	{};

	@Override
	protected int setContentViewResId() {
		return R.layout.my_offllinevideos;
	}

	@Override
	protected void initView() {
		back=(Button)findViewById(R.id.back);
		offlinevideobtn=(Button)findViewById(R.id.offlinevideobtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		offlinevideobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for null or "", so the cache screen opens only for a
				// user with a non-empty name.
				if(TextUtils.isEmpty(Mapplication.realUserName))
				{
					ShowToast.showToast("尚未登录，请先登录", context);
				}else
				{
					Intent myintent=new Intent(MyOfflineVideoActivity.this,MyVideoCacheActivity.class);
					myintent.putExtra("fromtype", 2);
					startActivity(myintent);
				}
			}
		});
		closeBroad = new CloseBroadcastReciver();
		// Any broadcast with this action finishes the screen. onDestroy unregisters the receiver
		// so that it does not outlive the activity.
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.refreshafterroomservdown");
		registerReceiver(closeBroad, filter);
		// The dialog stays up until one of these dismisses it: a result, the HTTP callback's
		// show(), a timeout, or initData finding no login.
		showLoadingDialog();
	}

	@Override
	protected void initData() {
		// Starting at page 1 with isRefresh set makes the first result replace dataList instead of
		// being appended to it.
		isRefresh = true;
		pageIndex = 1;
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("请先登录APP", context);
			dismissLoadingDialog();
		} else {
			getData();
			// Keeping the Timer in a final local lets the task cancel itself and compare itself
			// with timer after that field has been replaced.
			final Timer t = new Timer();
			timer = t;
			t.schedule(new TimerTask() {

				// Timeout fires if no result arrived within 10000 ms. It runs on the Timer thread,
				// which ends its own Timer; the toast and the dialog dismissal are posted to the
				// main thread, where a timeout that is no longer current is ignored.
				@Override
				public void run() {//网络请求超时
					t.cancel();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (timer != t) {
								return;
							}
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyOfflineVideoActivity.this);
							LogUtil.getLogUtil().writeLine("myofflinevideo get data timer out");
							dismissLoadingDialog();
							stopLoad();
							// Clearing the field leaves nothing for onDestroy or the next request
							// to cancel.
							timer = null;
						}
					});
				}
			}, 10000L);
		}
	}
	
	@Override
	public void onResume()
	{
		// The page name given here must match the one passed to onPageEnd in onPause, so that the
		// analytics pair up.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MyOfflineVideoActivity"); //统计页面
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MyOfflineVideoActivity"); 
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Without a login this only calls stopLoad. Otherwise it resets to page 1 and re-arms the
		// timeout around a new request, in the same way as initData.
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			stopLoad();
		} else {
			isRefresh = true;
			pageIndex = 1;
			// Cancelling stops the old task if it has not yet run. If it has already run, the
			// timer != t check in its posted Runnable discards it.
			if (timer != null) {
				timer.cancel();
			}
			getData();
			final Timer t = new Timer();
			timer = t;
			t.schedule(new TimerTask() {

				@Override
				public void run() {//网络请求超时
					t.cancel();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (timer != t) {
								return;
							}
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyOfflineVideoActivity.this);
							LogUtil.getLogUtil().writeLine("myofflinevideo get data timer out");
							dismissLoadingDialog();
							stopLoad();
							timer = null;
						}
					});
				}
			}, 10000L);
		}
	}
	
	private void getData()
	{
		// Rebuilds the shared params in this order: a fixed "0", the page index, then the page
		// size. The callback's show() only dismisses the dialog, and the list itself is handled in
		// onEventMainThread.
		params.clear();
		params.add("0");
		params.add(pageIndex);
		params.add(pageSize);
		MyHttpUtil.requestTRSJsonDataProxy(MyOfflineVideoActivity.this, params, new MyHttpUtil.HttpCallback2() {
			
			@Override
			public void show() {
				dismissLoadingDialog();
			}
		}, "GetRoomVideoList", "VShow");
	}

	@Override
	public void onLoadMore() {
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			stopLoad();
		} else {
			// pageIndex and isRefresh are left unchanged here, so the request asks for the next
			// page and its result is appended.
			if (timer != null) {
				timer.cancel();
			}
			getData();
			final Timer t = new Timer();
			timer = t;
			t.schedule(new TimerTask() {

				@Override
				public void run() {//网络请求超时
					t.cancel();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (timer != t) {
								return;
							}
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyOfflineVideoActivity.this);
							LogUtil.getLogUtil().writeLine("myofflinevideo get data timer out");
							dismissLoadingDialog();
							stopLoad();
							timer = null;
						}
					});
				}
			}, 10000L);
			
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyOfflineVideoActivity.this,
				SingleBoardPlayVideoActivity.class);
		intent.putExtra("opentype", 0);
		OffLineGameBean bean = (OffLineGameBean) parent.getItemAtPosition(position);
		// Passing the bean as an extra compiles only because OffLineGameBean is Serializable or
		// Parcelable.
		intent.putExtra("OffLineGameBean", bean);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy()
	{
		if (closeBroad != null) {
			unregisterReceiver(closeBroad);
			closeBroad = null;
		}
		// Cancelling here keeps a pending timeout from posting a toast to a finished activity.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onEventMainThread(OfflineVideoPost item)
	{
		
		// Every result, failed or not, first ends the loading UI and cancels the pending timeout,
		// so no timeout toast follows a response.
		dismissLoadingDialog();
		stopLoad();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		List<OffLineGameBean> list = item.offLineGameList;
		// A null list marks a failed request. dataList is left as it is, so the rows already on
		// screen stay.
		if(item.offLineGameList == null)//数据请求失败
        {
        	ShowToast.showToast(Constants.SERVERERROR, context);
        }
        else {
            if (isRefresh) { // 如果是刷新头部 则先清除原有数据
                dataList.clear();
                isRefresh = false;
            }
             
            // The first result creates the adapter over dataList itself, so later addAll calls
            // only need notifyDataSetChanged. Example: a first page of 10 items builds the adapter
            // and sets pageIndex to 2, while an empty page 2 adds nothing and leaves it at 2.
            if (mAdapter == null) {
                dataList.clear();
                dataList.addAll(list);
                mAdapter = new OfflineVideoListAdapter(context, dataList);
                mListView.setAdapter(mAdapter);
            } else {
                dataList.addAll(list);        
                mAdapter.notifyDataSetChanged();
            }
            // pageIndex moves on only when the page returned items, so the next load-more asks for
            // the same page again after an empty one.
            if (list != null && list.size() > 0) {
                pageIndex++;
            }
        }
		      
	}
	class CloseBroadcastReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			MyOfflineVideoActivity.this.finish();
		}
	}

}
