/*
 * Shows a paged list of short news items: it requests a page by index and size and receives the
 * result in onEventMainThread. The initial load, pull-to-refresh and load-more each send a request
 * and start a 10-second Timer. Whichever comes first wins: a result cancels the timer, while a
 * timeout ends the loading state and reports a bad network. The timer field holds only the latest
 * Timer, and each timeout runnable compares it with its own Timer so that a stale task does
 * nothing. While isRefresh is set, the next result replaces the list instead of being appended to
 * it.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快讯界面
 *
 */
public class KuaiXunActivity extends BaseActivity<KuaiXun>{

	private SimpleDateFormat sdf;
	private Timer timer;
	private Handler mHandler = new Handler() {
	};
	@Override
	protected int setContentViewResId() {
		return R.layout.discover_kuaixun;
	}

	@Override
	protected void initView() {
		// Formats the time that a refreshing result saves as the last short-news refresh.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		showLoadingDialog();
	}
	
	public void onResume() {
		MobclickAgent.onPageStart("KuaiXunActivity");
	    MobclickAgent.onResume(this);
		super.onResume();
	}


	public void onPause() {
		MobclickAgent.onPageEnd("KuaiXunActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
		

	@Override
	protected void initData() {
		isRefresh = true;
		pageIndex = 1;
		getData();
		// Kept in a final local so the posted runnable can tell whether timer still refers to this
		// Timer.
		final Timer current = new Timer();
		timer = current;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("kuaixun initdata timer out");
				// The TimerTask runs on the timer thread, so the state, toast and dialog calls are
				// posted to the main thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// A newer request has replaced timer, or an arrived result has cleared it,
						// so this timeout is stale and must leave state alone.
						if (timer != current) {
							return;
						}
						isRefresh = false;
						timer.cancel();
						timer = null;
						ShowToast.showToast(Constants.BADNETWORK,KuaiXunActivity.this);
						dismissLoadingDialog();
					}
				});
			}
		}, 10000);
	}
	
	public void getData() {
		// Parameter order matters: pageIndex then pageSize, sent with request code GETSHORTNEWS.
		params.clear();
		params.add(pageIndex);
		params.add(pageSize);
		MyHttpUtil.requestDataProxy(this,params,
				MsStringData.GETSHORTNEWS, new MyHttpUtil.HttpCallback2() {
					@Override
					public void show() {
						dismissLoadingDialog();
					}
				});
		
	}
	

	@OnClick({ R.id.kuaixun_back })
	public void onClick(View v) {
		if (v.getId() == R.id.kuaixun_back) {
			finish();
		}
	}
	/**
	 * 关闭选号填表界面
	 */
	private void finishProxy()
	{
		System.out.println("KuaiXunActivity.finishProxy()");
		Intent intent=new Intent("com.example.myxingmeng.closenumberpage");
		Mapplication.getContext().sendBroadcast(intent);
	}
	@Override
	public void onBackPressed() {
		finish();
	}


	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		// Saves the current page index so that a timed-out refresh can restore it and load-more
		// can continue from the list as it was.
		final int temp = pageIndex;
		pageIndex = 1;
		getData();
		// Cancelling stops the old pending timeout; if it has already fired, its runnable sees a
		// different timer and returns.
		if (timer != null) {
			timer.cancel();
		}
		final Timer current = new Timer();
		timer = current;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Unlike the initial load, this sends the bad-network notice to the
				// application-wide handler directly from the timer thread, before posting the
				// local cleanup.
				Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORK)
				.sendToTarget();
				LogUtil.getLogUtil().writeLine("kuaixun refresh timer out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (timer != current) {
							return;
						}
						isRefresh = false;
						pageIndex = temp;
						timer.cancel();
						timer = null;
						stopLoad();
					}
				});
			}
		}, 10000);
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// pageIndex is not reset, so this asks for the page after the last non-empty result, and
		// isRefresh is left unchanged.
		getData();
		if (timer != null) {
			timer.cancel();
		}
		final Timer current = new Timer();
		timer = current;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORK)
						.sendToTarget();
				LogUtil.getLogUtil().writeLine("kuaixun loadmore timer out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (timer == current) {
							timer.cancel();
							timer = null;
							stopLoad();
						}
					}
				});
			}
		}, 10000);
	}
	
	/**
	 * Cancels the pending timeout first, so a timeout cannot later undo the state this result
	 * sets.
	 */
	public void onEventMainThread(List<KuaiXun> list) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		dismissLoadingDialog();
		stopLoad();
		// A refreshing result clears this feed's entry in msgCountMap, saves the current time as
		// the last refresh and empties the list before appending.
		if(isRefresh){
			Mapplication.msgCountMap.put("kuaixun", 0);
			Mapplication.getSharedUtil().setSNewsLastTime(sdf.format(new Date()));
			dataList.clear();
			isRefresh=false;
		}
		// The adapter wraps dataList itself, so after the first result, later pages only append
		// and notify.
		if (mAdapter == null){
			dataList.clear();
			dataList.addAll(list);
			mAdapter = new KuaiXunAdapter(context, dataList);
			mListView.setAdapter(mAdapter);
		}else{
			dataList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		// pageIndex advances only on a non-empty page, so after an empty result the next load-more
		// asks for the same page again.
		if(list!=null&&list.size()>0){
			pageIndex++;
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Broadcasts the close action through the application context after the timer is
		// cancelled.
		finishProxy();
		super.onDestroy();
	}
	
}
