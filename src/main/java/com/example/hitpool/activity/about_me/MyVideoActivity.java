/*
 * Shows the user's own videos page by page, with entries for search and playback, and keeps the
 * list in step with title-change and delete broadcasts. initData, onRefresh and onLoadMore send a
 * GetVShowList request through getData and arm a 10000 ms Timer. onEventMainThread cancels that
 * Timer and merges a result only when its selectType equals the user name and its selectStr is
 * empty. When a refresh times out, the earlier page index is restored and refreshTimedOut is set,
 * so a late result for that refresh still replaces the list.
 */
package com.example.hitpool.activity.about_me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.video.VideoListAdapter;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.activity.video.VideoPlayActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.VideoBean;
import com.example.hitpool.common.bean.VideoPost;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.TextUtils;

public class MyVideoActivity extends BaseActivity<VideoBean> {
	@ViewInject(R.id.rela_top_left1)
	RelativeLayout rela_top_left;
	@ViewInject(R.id.top_search1)
	LinearLayout top_search;
	
	private ModifyTitleBroad modifyTitle;
	private DelVideoBroad delVBroad;
	
	private Timer timer;
	/**
	 * getData clears this, so a result counts as a late refresh only if it arrives before the next
	 * request is sent.
	 */
	private boolean refreshTimedOut;
	
	/**
	 * This is created on the main thread, so timeout runnables posted here run where the UI can be
	 * touched.
	 */
	private Handler mHandler = new Handler()
	{};
	@Override
	protected int setContentViewResId() {
		return R.layout.my_videos;
	}

	@Override
	protected void initView() {
		rela_top_left=(RelativeLayout) findViewById(R.id.rela_top_left1);
		rela_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println(top_search.getId()+"");
		top_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent itSearch =  new Intent(MyVideoActivity.this, SearchMyVideoActivity.class);
				startActivity(itSearch);
				
			}
		});
		
		
		modifyTitle = new ModifyTitleBroad();
		// Both receivers change dataList in place and are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.modifyvideotitle");
		registerReceiver(modifyTitle, filter);
		
		delVBroad = new DelVideoBroad();
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.delvideo");
		registerReceiver(delVBroad, filter2);
		showLoadingDialog();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MyVideoActivity"); //统计页面
		// Every resume resets to page 1 with isRefresh set, without sending a request, so the next
		// accepted result replaces the list.
		isRefresh = true;
		pageIndex = 1;
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("请先登录APP", context);
		}
	}
	
	@Override
	public void onPause()
	{
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MyVideoActivity"); 
		super.onPause();
	}

	@Override
	protected void initData() 
	{
		isRefresh = true;
		pageIndex = 1;
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("请先登录APP", context);
		} else {
			getData();
			if (timer != null) {
				timer.cancel();
			}
			final Timer t = new Timer();
			timer = t;
			// The toast and the dialog dismissal happen whether or not this Timer is still
			// current. Only the clearing of timer is guarded.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {//网络请求超时
					LogUtil.getLogUtil().writeLine("myvideo init data timer out");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyVideoActivity.this);
							dismissLoadingDialog();
							if (timer == t) {
								timer = null;
							}
						}
					});
					t.cancel();
				}
			}, 10000L);
		}
	}
	
	public void getData() {
		// Each request clears refreshTimedOut. Params are, in order, the user name, an empty
		// string, the page index and the page size.
		refreshTimedOut = false;
		params.clear();
		params.add(Mapplication.realUserName);
		params.add("");
		params.add(pageIndex);
		params.add(pageSize);
		MyHttpUtil.requestJsonDataProxy(this, params, new MyHttpUtil.HttpCallback2() {
			
			@Override
			public void show() {
				dismissLoadingDialog();
			}
		}, "GetVShowList", "VShow");
	}
	class ModifyTitleBroad extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String sTitle = intent.getStringExtra("title");
			String vId = intent.getStringExtra("vid");
			for(VideoBean bean : dataList)
			{
				// Every bean with a matching id gets the new title. getSVId() must not return
				// null, and a null vid matches nothing.
				if(bean.getSVId().equals(vId))
				{
					bean.setSTitle(sTitle);
				}
			}
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	class DelVideoBroad extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String vId = intent.getStringExtra("vid");
			for(VideoBean bean : dataList)
			{
				if(bean.getSVId().equals(vId))
				{
					dataList.remove(bean);
					// Only the first match is removed. Continuing the for-each after remove would
					// risk a ConcurrentModificationException.
					break;
				}
			}
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	@Override
	public void onRefresh() {
		// Calling equals assumes realUserName is not null at this point.
		if (Mapplication.realUserName.equals("")) {
			stopLoad();
		} else {
			isRefresh = true;
			// The index is saved so that a timed-out refresh can put it back and load-more can go
			// on from there. Example: after pages 1 to 3 it is 4, the refresh sets it to 1, and a
			// timeout sets it back to 4.
			final int temp = pageIndex;
			pageIndex = 1;
			getData();
			if (timer != null) {
				timer.cancel();
			}
			final Timer t = new Timer();
			timer = t;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {//网络请求超时
					LogUtil.getLogUtil().writeLine("myvideo refresh timer out");
					t.cancel();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyVideoActivity.this);
							// Only the current Timer rolls back the refresh state, but the toast
							// shows either way.
							if (timer == t) {
								timer = null;
								isRefresh = false;
								pageIndex = temp;
								refreshTimedOut = true;
								stopLoad();
							}
						}
					});
				}
			}, 10000L);
		}
	}

	@Override
	public void onLoadMore() {
		if (Mapplication.realUserName.equals("")) {
			stopLoad();
		} else {
			// The request keeps the current pageIndex, so it asks for the next page.
			getData();
			if (timer != null) {
				timer.cancel();
			}
			final Timer t = new Timer();
			timer = t;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {//网络请求超时
					LogUtil.getLogUtil().writeLine("myvideo load more timer out");
					t.cancel();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// 提示联网失败
							ShowToast.showToast(Constants.BADNETWORK, MyVideoActivity.this);
							if (timer == t) {
								timer = null;
								stopLoad();
							}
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
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("请先登录APP", context);
		} else {
			Intent intent = new Intent(MyVideoActivity.this,
					VideoPlayActivity.class);
			intent.putExtra("opentype", 0);
			VideoBean bean=(VideoBean)parent.getItemAtPosition(position);
			intent.putExtra("videobean", bean);
			// The id is sent as its own extra as well as inside the bean.
			intent.putExtra("vid", bean.getSVId());
			startActivity(intent);
		}
	}
	@Override
	public void onDestroy()
	{
		if(modifyTitle!=null)
		{
			unregisterReceiver(modifyTitle);
			modifyTitle = null;
		}
		
		if(delVBroad!=null)
		{
			unregisterReceiver(delVBroad);
			delVBroad = null;
		}
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();

	}
	
	public void onEventMainThread(VideoPost item)
	{
		// Any VideoPost cancels the timeout and ends the loading UI, even one this screen then
		// ignores.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		dismissLoadingDialog();
		stopLoad();
		String selectType = item.selectType;
		String selectStr = item.selectStr;
		List<VideoBean> list = item.videoList;
		if(item.videoList == null)//数据请求失败
        {
			// The failure toast shows only for a result that matches this screen's own query.
			// Other results are dropped silently.
			if(selectStr.equals("") && selectType.equals(Mapplication.realUserName))
	        {
				ShowToast.showToast(Constants.SERVERERROR, context);
	        }
        }
	        else {
	        	
	        	if(selectStr.equals("") && selectType.equals(Mapplication.realUserName))
		        {
		        	
	        	
		            // A refresh result that arrives after its timeout still clears the list.
		            // pageIndex is reset to 1 here because the timeout had restored the old index.
		            if (isRefresh || refreshTimedOut) {// 如果是刷新头部 则先清除原有数据
		                dataList.clear();
		                isRefresh = false;
		                refreshTimedOut = false;
		                pageIndex = 1;
		            }
		             
		            if (mAdapter == null) {
		                dataList.clear();
		                dataList.addAll(list);
		                mAdapter = new VideoListAdapter(context, dataList);
		                mListView.setAdapter(mAdapter);
		            } else {
		                dataList.addAll(list);        
		                mAdapter.notifyDataSetChanged();
		            }
		            // An empty page leaves pageIndex where it is, so the next load-more asks for
		            // the same page again.
		            if (list != null && list.size() > 0) {
		                pageIndex++;
		            }
		        }
	        }      
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
