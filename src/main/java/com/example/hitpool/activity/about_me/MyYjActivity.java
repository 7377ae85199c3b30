/*
 * Shows the signed-in user's list of codes as a pull-to-refresh list that pages both ways, fetched
 * eight rows at a time. Each fetch starts a GetYjListThread for a page number, and list data comes
 * back through the YJListBroad receiver as "page" and "myyjlist" intent extras. Fetches and
 * incoming broadcasts share the iPage, isRefreshing, timer and postion fields. A 10-second Timer
 * shows a bad-network toast and rolls the page number back unless a broadcast arrives first and
 * cancels it. The receiver either builds the adapter, replaces the list for page 1, or merges
 * later pages by code.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.YJEXBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.CustomDialog;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyYjActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView coupon_listview;
	private TextView coupon_list_label;
	private Button back, set;

	private MyYjListAdapter adapter;
	private List<YJEXBean> yjList;
	/**
	 * iPage is the 1-based page last requested and is rolled back when a request fails or times
	 * out; postion is the row index selected after each reload.
	 */
	private int iPage = 1, iPageSize = 8, postion;
	private LoadingDialog loadingDialog;
	/**
	 * True while a pull request is in flight. It is cleared by the handler, the timeout runnables
	 * or the receiver, and it blocks a second request until then.
	 */
	private boolean isRefreshing;
	private WeakReference<Context> mContext;
	private YJListBroad yjListBroad;
	private LostNetBroad lostNet;

	/**
	 * Holds the timeout for the current request. Every path that sees a reply or a timeout cancels
	 * it and sets it to null, so at most one stays live.
	 */
	private Timer timer; 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.discover_coupon_list);
		
		mContext = new WeakReference<Context>(this);
		initUI();
		setBroad();
		initData();
		setlistener();		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MyYjActivity");
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyYjActivity");
		MobclickAgent.onPause(this);		
	}
	
	private void setlistener() {
		ClickClass mClick = new ClickClass();
		back.setOnClickListener(mClick);
	}

	private void setBroad() {
		yjListBroad = new YJListBroad();
		// Only broadcasts with exactly this action reach the list receiver. It stays registered
		// until clear() or onDestroy unregisters it.
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.yjlist");
		mContext.get().registerReceiver(yjListBroad, filter2);
	}

	
	/**
	 * Shows the loading dialog, asks for the first page, and arms a 10-second timeout that the
	 * receiver cancels when data arrives.
	 */
	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get()
				.getString((R.string.loading)));
		loadingDialog.show();
				
		new GetYjListThread(iPage, iPageSize).start();
		
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("myyj init data timer out");
				// TimerTask runs on the timer's own thread, so the toast and dialog work is posted
				// to the main-thread handler.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, mContext.get());
						if(loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.hide();
					}
				});
				if(timer != null)
				{
					timer.cancel();
					timer  = null;
				}
			}
		}, 10*1000);
	}

	// 初始化UI
	private void initUI() {
		back = (Button) findViewById(R.id.back);
		set = (Button) findViewById(R.id.set);
		set.setVisibility(View.GONE);
		
		coupon_list_label = (TextView) findViewById(R.id.coupon_list_label);
		coupon_list_label.setText(R.string.my_yj);

		coupon_listview = (PullToRefreshListView) findViewById(R.id.coupon_listview);
		coupon_listview.getRefreshableView().setDivider(null);
		coupon_listview.setOnRefreshListener(this);
		coupon_listview.setMode(PullToRefreshBase.Mode.BOTH);
		coupon_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_update));
		coupon_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_dowm));
		coupon_listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up));
	}
	
	/**
	 * Message 1 ends a request: it cancels the timeout, hides the dialog and closes the pull
	 * indicator if a refresh was running.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				if(timer != null)
				{
					timer.cancel();
					timer = null;
				}
				if(loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.hide();
				}
				
				if(isRefreshing == true)
				{
					isRefreshing = false;
					coupon_listview.onRefreshComplete();
				}	
			}
		}
	};
	
	/**
	 * After its delay it sends message 1 to mHandler, which ends the refresh from the main thread.
	 */
	class DisTimetast extends TimerTask
	{
		public void run() 
		{
			mHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing)// 防止拖动太快,重复请求
		{
			isRefreshing = true;
			// A header pull reloads from page 1. temp keeps the old page so a timeout can restore
			// it; for example, at page 3 the request asks for page 1, and a timeout sets iPage
			// back to 3.
			if (coupon_listview.isHeaderShown()) {
				final int temp = iPage;
				iPage = 1;
				new GetYjListThread(iPage, iPageSize).start();
				
				timer = new Timer();
				timer.schedule(new DisTimetast(), 10*1000);
				
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("myyj refresh timer out");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								iPage = temp;
							}
						});
						if(timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}, 10*1000);
			}
			else if (coupon_listview.isFooterShown()) {
				// Remembers the current last row so the list scrolls back to it once the next page
				// is merged. With no adapter yet it is 0.
				postion = adapter != null ? adapter.getCount()-1 : 0;
				// For example, page 2 becomes 3 for this request; the timeout runnable below sets
				// it back to 2 if no reply comes.
				iPage++;
				
				new GetYjListThread(iPage, iPageSize).start();
				
				timer = new Timer();
				timer.schedule(new DisTimetast(), 10*1000);
								
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("my yj load more timer out");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								iPage--;
							}
						});
						if(timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}, 10*1000);
			}
		} else {
			// A pull made while a request is still running only closes the indicator and sends
			// nothing.
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}

	}
	
	@Override
	public void onDestroy()
	{
		// clear() may already have unregistered the receivers and set them to null; the null
		// checks keep them from being unregistered twice.
		if (yjListBroad != null) {
			mContext.get().unregisterReceiver(yjListBroad);
			yjListBroad = null;
		}
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if(loadingDialog != null)
			loadingDialog.dismiss();
		
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Releases the receivers and timeout before finish() from the back button, leaving only the
	 * dialog for onDestroy.
	 */
	private void clear()
	{
		if (yjListBroad != null) {
			mContext.get().unregisterReceiver(yjListBroad);
			yjListBroad = null;
		}
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same click path as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.back) {
				clear();
				finish();
			}

		}

	}

	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	// 领取实物列表
	class YJListBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A reply arrived, so the pending timeout must not fire its bad-network toast or roll
			// the page back.
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
			
			// A missing "page" extra gives -1, which is handled as an error. A load-more increment
			// is undone, while page 1 stays 1. The error goes to the application handler as
			// message 10.
			int page = intent.getIntExtra("page", -1);
			
			if (page == -1) {
				if(iPage > 1)
					iPage--;
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
				return;
			}
			iPage = page;
			// The first reply builds the adapter around yjList itself. Later replies change that
			// same list object, so notifyDataSetChanged picks up the edits.
			if (adapter == null) {
				yjList = (List<YJEXBean>) intent.getExtras().getSerializable(
						"myyjlist");
				adapter = new MyYjListAdapter(yjList, mContext.get());
				coupon_listview.setAdapter(adapter);
				postion = 0;
				
				if(yjList.size() == 0)
					CustomDialog.ShowDialog(mContext.get(),
 							"\u67e5\u8be2\u7ed3\u679c\u6ca1\u6709\u6570\u636e!");
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
			} else {
				List<YJEXBean> tempList = (List<YJEXBean>) intent.getExtras().getSerializable(
						"myyjlist");
				boolean bIn;
				// Page 1 replaces the whole list, as after a header pull, and scrolls back to the
				// top.
				if (iPage == 1)
				{
					yjList.clear();
					for (YJEXBean item : tempList) {
						yjList.add(item);
					}
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if(yjList.size() == 0)
						CustomDialog.ShowDialog(mContext.get(),
 								"\u67e5\u8be2\u7ed3\u679c\u6ca1\u6709\u6570\u636e");
				}
				else
				{
					// Rows are matched on getsCode. A matched row is removed and the new one
					// appended. For example, existing A,B,C merged with incoming A gives B,C,A;
					// existing A,B merged with incoming B,C gives A,B,C.
					YJEXBean tempBean = null;
					for (YJEXBean item : tempList) {
						bIn = false;
						for (YJEXBean item1: yjList) {
							if (item.getsCode().equals(
									item1.getsCode()))// 如果包含在里面
							{
								bIn = true;
								tempBean = item1;
								break;
							}
						}
						if (bIn == false)
							yjList.add(item);
						else
						{
							yjList.remove(tempBean);
							yjList.add(item);
						}
					}

					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if(yjList.size() == 0)
						CustomDialog.ShowDialog(mContext.get(),
 								"\u67e5\u8be2\u7ed3\u679c\u6ca1\u6709\u6570\u636e");
				}
				adapter.notifyDataSetChanged();
				// After a load-more this selects the row that was last before the new page, and
				// after a reload it selects the top row.
				coupon_listview.getRefreshableView()
						.setSelection(postion);

				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
			}


		}
	}

}
