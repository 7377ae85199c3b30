/*
 * Lets the logged-in user search their own videos by keyword and page through the results in a
 * list. A search click, pull-to-refresh or load-more sends the user name, trimmed keyword,
 * pageIndex and pageSize through getData, and the reply arrives in onEventMainThread, which fills
 * dataList and the adapter. Each request replaces the shared timer with a new 10-second timeout
 * that shows a network toast if no reply cancels it first. Two broadcast receivers registered in
 * initView keep the shown list in step when a video is renamed or deleted elsewhere, and onDestroy
 * unregisters them.
 */
package com.example.hitpool.activity.about_me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class SearchMyVideoActivity extends BaseActivity<VideoBean>{

	@ViewInject(R.id.rela_top_left)
	RelativeLayout rela_top_left;
	
	@ViewInject(R.id.top_search)
	LinearLayout top_search;
	
	@ViewInject(R.id.search_text)
	EditText searchText;
	
	private Timer timer;
	/**
	 * Set when a refresh times out, so the next accepted reply still replaces the list instead of
	 * appending to it.
	 */
	private boolean refreshTimedOut;
	private DelVideoBroad delVBroad;
	private ModifyTitleBroad modifyTitle;
	
	/**
	 * Created with no Looper argument while the activity is built, so posted timeout runnables run
	 * on the main thread, where views and list state may be touched.
	 */
	private Handler mHandler = new Handler(){
		
	};
	
	@Override
	protected int setContentViewResId() {
		return R.layout.video_search;
	}
	
	@Override
	protected void initView() {
		ClickClass click = new ClickClass();
		rela_top_left.setOnClickListener(click);
		top_search.setOnClickListener(click);
		//注册修改标题广播
		modifyTitle= new ModifyTitleBroad();
		IntentFilter modifyFilter = new IntentFilter("com.example.myxingmeng.modifyvideotitle");
		registerReceiver(modifyTitle, modifyFilter);
		
		//注册删除视频广播
		delVBroad= new DelVideoBroad();
		IntentFilter delFilter = new IntentFilter("com.example.myxingmeng.delvideo");
		registerReceiver(delVBroad, delFilter);
		
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchMyVideoActivity");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchMyVideoActivity");
		super.onPause();
	}
	@Override
	protected void initData() {
		
		
	}

	/**
	 * The order in params must stay user name, keyword, page index, page size. The callback only
	 * closes the loading dialog; the list is filled later in onEventMainThread.
	 */
	public void getData() {
		refreshTimedOut = false;
		params.clear();
		params.add(Mapplication.realUserName);
		params.add(searchText.getText().toString().trim());
		params.add(pageIndex);
		params.add(pageSize);
		MyHttpUtil.requestJsonDataProxy(SearchMyVideoActivity.this, params, new MyHttpUtil.HttpCallback2() {
			
			@Override
			public void show() {
				dismissLoadingDialog();
			}
		}, "GetVShowList", "VShow");
	}

	@Override
	public void onRefresh() {
		// Keeps the current page so a timed-out refresh can put it back. For example, with
		// pageIndex at 3 the request asks for page 1, and on timeout pageIndex returns to 3.
		final int temp = pageIndex;
		isRefresh = true;
		pageIndex = 1;
		getData();
		// Cancelling any earlier timer means only the newest request can raise a timeout.
		if(timer != null)
		{
			timer.cancel();
		}
		final Timer t = new Timer();
		timer = t;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				mHandler.post(new Runnable() {
					public void run() {
						// Skips this run if a newer request replaced the timer or a reply already
						// set it to null.
						if(timer != t)
						{
							return;
						}
						ShowToast.showToast(Constants.BADNETWORK, SearchMyVideoActivity.this);
						LogUtil.getLogUtil().
						writeLine("search my video refresh timer out");
						isRefresh = false;
						pageIndex = temp;
						refreshTimedOut = true;
						stopLoad();
						timer.cancel();
						timer = null;
					}
				});
				
			}
		}, 10000);
	}

	@Override
	public void onLoadMore() {
		getData();
		if(timer != null)
		{
			timer.cancel();
		}
		final Timer t = new Timer();
		timer = t;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				mHandler.post(new Runnable() {
					public void run() {
						if(timer != t)
						{
							return;
						}
						ShowToast.showToast(Constants.BADNETWORK, SearchMyVideoActivity.this);
						LogUtil.getLogUtil().
						writeLine("search my video load more timer out");
						stopLoad();
						timer.cancel();
						timer = null;
					}
				});
			}
		}, 10000);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(SearchMyVideoActivity.this,VideoPlayActivity.class);
		intent.putExtra("opentype", 1);
		VideoBean bean = (VideoBean) parent.getItemAtPosition(position);
		intent.putExtra("videobean", bean);
		intent.putExtra("vid", bean.getSVId());
		startActivity(intent);
		
	}
	
	/**
	 * Any reply, even one that is ignored, cancels the pending timeout and stops the loading UI.
	 */
	public void onEventMainThread(VideoPost item) {
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		dismissLoadingDialog();
		stopLoad();
		String selectType=item.selectType;
		String selectStr = item.selectStr;
		List<VideoBean> list = item.videoList;
		if(item.videoList==null){
			// A reply counts only if it was made for the current user with a non-empty keyword. A
			// null list is then reported as a server error.
			if(selectType.equals(Mapplication.realUserName)&&!TextUtils.isEmpty(selectStr)){
			ShowToast.showToast(Constants.SERVERERROR, context);
			}
		}else{
			if(selectType.equals(Mapplication.realUserName)&&!TextUtils.isEmpty(selectStr)){
			// A refresh, or a reply that comes after a refresh timed out, starts the list over
			// from page 1.
			if(isRefresh || refreshTimedOut){
				dataList.clear();
				isRefresh = false;
				refreshTimedOut = false;
				pageIndex = 1;
			}
		    if (mAdapter == null) {
	    		dataList.clear();
				dataList.addAll(list);
				mAdapter = new VideoListAdapter(context,dataList);
				mListView.setAdapter(mAdapter);
			} else {
				dataList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			// The page counter moves on only when a page has rows. A refresh that returns 10 rows
			// leaves pageIndex at 2, while an empty page keeps it where it is.
			if(list != null && list.size() > 0)
			{
				pageIndex++;
			}
		    }
		}
	}
	
	class ClickClass implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.rela_top_left){
				finish();
			}else if(v.getId() == R.id.top_search)
			{
				// The search runs only with a logged-in user and a non-empty keyword. Otherwise a
				// toast says why.
				if(TextUtils.isEmpty(Mapplication.realUserName))
				{
					ShowToast.showToast("请先登录APP", context);
				}else if(TextUtils.isEmpty(searchText.getText().toString().trim()))
				{
					ShowToast.showToast("搜索内容不能为空", context);
				}else{
				isRefresh = true;
				pageIndex = 1;
				//初始化待展示数据
				showLoadingDialog();
				getData();
				if(timer != null)
				{
					timer.cancel();
				}
				final Timer t = new Timer();
				timer = t;
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().
						writeLine("search my video click timer out");
						
						mHandler.post(new Runnable() {
							public void run() {
								// The click timeout only closes the dialog and shows the toast.
								// Unlike a refresh timeout, it does not set refreshTimedOut, so a
								// late reply is still accepted.
								if(timer != t)
								{
									return;
								}
								ShowToast.showToast(Constants.BADNETWORK, SearchMyVideoActivity.this);
								dismissLoadingDialog();
								timer.cancel();
								timer = null;
							}
						});
					}
				}, 10000);
				}
			}
		}
		
	}

	/**
	 * Stops the timer first so no timeout can post to a finished activity, then unregisters the
	 * receivers added in initView.
	 */
	@Override
	public void onDestroy() {
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		if(modifyTitle!=null){
			unregisterReceiver(modifyTitle);
			modifyTitle = null;
		}
		if(delVBroad!=null){
			unregisterReceiver(delVBroad);
			delVBroad = null;
		}
		super.onDestroy();
	}
	
	class ModifyTitleBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String sTitle = intent.getStringExtra("title");
			String vId = intent.getStringExtra("vid");
			// Renames every row whose id matches, not only the first.
			for(VideoBean bean:dataList){
				if(bean.getSVId().equals(vId)){
					bean.setSTitle(sTitle);
				}
			}
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	class DelVideoBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String vId = intent.getStringExtra("vid");
			for(VideoBean bean:dataList){
				if(bean.getSVId().equals(vId)){
					// The break ends the loop right after removing from dataList, so the for-each
					// never moves on over the changed list.
					dataList.remove(bean);
					break;
				}
			}
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
