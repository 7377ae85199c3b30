/*
 * Shows nearby members as a paged list sorted by distance, built from a chain of background steps
 * that report back through broadcasts. A location wait thread is given mHandler, whose message 9
 * uploads the location; the sendlocationfeedback broadcast then starts the nearby-people request,
 * and the around_people broadcast fills the list. The full result is kept in allList, and schList
 * holds the rows the adapter shows, eight more per pull-up. A shared Timer gives each network step
 * 10 seconds before a bad-network toast, and isRefreshing keeps a second pull from starting while
 * one is running.
 */
package com.example.hitpool.activity.discover.nearpeople;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearPeopleListActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>  {
	
	private Button back;
	private Button set;
	private TextView coupon_list_label;
	private PullToRefreshListView coupon_listview;
	private NearPeopleAdapter adapter;
	
	private LostNetBroad LostNet;
	private SendLocationBroad SendLoc;
	private Timer timer;
	private GetNearPeopleBroad GetNearPeapole;
	private RefreshNickNameBroad RefreshNickName;
	private MyAlertDialog dialog;
	/**
	 * Row to scroll to after the adapter is set again; 0 after a fresh load, the last old row
	 * after a pull-up.
	 */
	private int postion;
		
	/**
	 * True while a pull gesture's work is running; every success, error and timeout path sets it
	 * back to false so the next pull is accepted.
	 */
	private boolean isRefreshing;
	
	/**
	 * Count of pages shown; a location feedback resets it to 1 so the next result replaces the
	 * list instead of being appended to.
	 */
	private int iPage = 1;
	/**
	 * Rows added per page, both on the first load and on each pull-up.
	 */
	private static int iPageSize = 8;
	/**
	 * Every member from the latest around_people result, in the order received; pages are copied
	 * from it by index.
	 */
	private List<MemberInfo> allList;
	/**
	 * Rows currently shown; the adapter holds this same list, so changes appear after
	 * notifyDataSetChanged or setAdapter.
	 */
	private List<MemberInfo> schList;
	private LoadingDialog loadingDialog;
	private WeakReference<Context> mContext;
	
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.discover_coupon_list);
		mContext = new WeakReference<Context>(this);
		schList = new ArrayList<MemberInfo>();
		initUI();
		initData();
		setBroad();
		setlistener();
		super.onCreate(savedInstanceState);
	}
	
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("NearPeopleListActivity"); //统计页面
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() 
	{
	    super.onPause();
	    MobclickAgent.onPageEnd("NearPeopleListActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI()
	{
		back = (Button)findViewById(R.id.back);
		set = (Button)findViewById(R.id.set);
		set.setVisibility(View.GONE);
		coupon_list_label = (TextView)findViewById(R.id.coupon_list_label);		
		coupon_list_label.setText(R.string.near_pepole);		//设置当前界面属性名称
		coupon_listview = (PullToRefreshListView)findViewById(R.id.coupon_listview);
		coupon_listview.getRefreshableView().setDivider(null);
		coupon_listview.setOnRefreshListener(this);
		coupon_listview.setMode(PullToRefreshBase.Mode.BOTH);
		//设置提示信息
		 coupon_listview.getLoadingLayoutProxy(false, true)
		 								.setReleaseLabel(this.getString(R.string.release_update));
		 coupon_listview.getLoadingLayoutProxy(false, true)
 								.setRefreshingLabel(this.getString(R.string.pull_dowm));
		 coupon_listview.getLoadingLayoutProxy(false, true)
 								.setPullLabel(this.getString(R.string.pull_up));
	}
	
	private void initData()
	{
		// The dialog stays up until a result, an error, a logout broadcast or the 10 second
		// timeout hides it.
		loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
				this.getString(R.string.loading), false);
		loadingDialog.show();
		//获取位置
		WaitForLocationThread Wait = new WaitForLocationThread(mHandler);
		Wait.start();
	}
	
	
	private void setBroad()
	{
		// Each receiver is kept in a field so clear and onDestroy can unregister it once and then
		// null it.
		LostNet = new LostNetBroad();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(LostNet, myIntentFilter2);
		
		SendLoc = new SendLocationBroad();
		IntentFilter myIntentFilter4 = new IntentFilter();
		myIntentFilter4.addAction("com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(SendLoc, myIntentFilter4);
		
		GetNearPeapole = new GetNearPeopleBroad();
		IntentFilter myIntentFilter5 = new IntentFilter();
		myIntentFilter5.addAction("com.example.myxingmeng.around_people");
		registerAppReceiver(GetNearPeapole, myIntentFilter5);
		
		RefreshNickName = new RefreshNickNameBroad();
		IntentFilter myIntentFilter6 = new IntentFilter();
		myIntentFilter6.addAction("com.example.myxingmeng.refreshnickname");
		registerAppReceiver(RefreshNickName, myIntentFilter6);
	}
	
	//只接收本应用发出的广播
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// The flagged overload exists from API 33; older versions only offer the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			mContext.get().registerReceiver(receiver, filter);
	}
	
	private void setlistener()
	{
		ClickClass OnClick = new ClickClass();

		back.setOnClickListener(OnClick);
		
	}
	//点击事件
	class ClickClass implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
				case R.id.back://返回按键
					clear();
					finish();
				break;
				default:
				break;
				
			}

		}

	}
	
	//清空监听器
	private void clear()
	{
		// Nulling each receiver after unregistering means onDestroy, which repeats these checks,
		// skips receivers already removed here.
		if (LostNet!=null)
		{
			mContext.get().unregisterReceiver(LostNet); // 取消广播
			LostNet = null;
		}
		if (SendLoc!=null)
		{
			mContext.get().unregisterReceiver(SendLoc); // 取消广播
			SendLoc = null;
		}
		if (GetNearPeapole!=null)
		{
			mContext.get().unregisterReceiver(GetNearPeapole); // 取消广播
			GetNearPeapole = null;
		}
		if (RefreshNickName!=null)
		{
			mContext.get().unregisterReceiver(RefreshNickName); // 取消广播
			RefreshNickName = null;
		}
		// Cancelling the timer stops a pending timeout from toasting after the screen is closed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
	}
	//获取返回按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Routes the hardware back key through the same clear-and-finish path as the on-screen
			// back button.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event); 
	}
	/** 释放其他的资源 */
	@Override
	public void onDestroy()
	{
		if (LostNet!=null)
		{
			mContext.get().unregisterReceiver(LostNet); // 取消广播
			LostNet = null;
		}
		if (SendLoc!=null)
		{
			mContext.get().unregisterReceiver(SendLoc); // 取消广播
			SendLoc = null;
		}
		if (GetNearPeapole!=null)
		{
			mContext.get().unregisterReceiver(GetNearPeapole); // 取消广播
			GetNearPeapole = null;
		}
		if (RefreshNickName!=null)
		{
			mContext.get().unregisterReceiver(RefreshNickName); // 取消广播
			RefreshNickName = null;
		}
		// Dismissed here because receivers only hide it, and a dialog left showing would outlive
		// the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	//位置上报结果
	class SendLocationBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			// The upload answered, so its timeout is dropped before any new one is started.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int iOption = arg1.getIntExtra("option", 0);
			// Option 0 means the upload succeeded and the nearby list can be requested; any other
			// value is treated as a server error.
			if(iOption == 0)
			{
				// Resetting to page 1 makes GetNearPeopleBroad replace the rows rather than keep
				// the old ones.
				iPage = 1;
				NearPeopleThread Thread = new NearPeopleThread();
				Thread.start();
				timer = new Timer();
				// A fresh 10 second timeout covers the nearby-people request just sent.
				timer.schedule(new DisTimetast(),10000L);
			}
			else//服务器异常
			{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
			}
		}
	}
	
	class RefreshNickNameBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			String sVipNo = arg1.getStringExtra("sVipNo");
			String sNickName = arg1.getStringExtra("nickname");
			// Updates the nickname on every shown member whose member number matches, then
			// redraws.
			for(MemberInfo temp: schList)
			{
				if(temp.GetMemberNo().equals(sVipNo))
					temp.SetNickName(sNickName);
			}
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	class GetNearPeopleBroad extends BroadcastReceiver
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// A missing flag defaults to 1, so it takes the error branch; any other value is read
			// as a result.
			int flag = arg1.getIntExtra("flag", 1);
			if(flag == 1)
			{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}
			else
			{
				// No adapter yet means this is the first result, so the adapter is created here.
				if(adapter == null)
				{
					allList = (List<MemberInfo>) arg1.getExtras().getSerializable("around_people");
					int iSize = allList.size();
					// With 20 members, indices 0 to 7 are copied; with 5, all 5 are copied; the
					// rows are then sorted by distance.
					if(iSize > iPageSize)
					{
						for(int i = 0; i < iPageSize; i++)
							schList.add(allList.get(i));
					}
					else
						for(MemberInfo temp: allList)
							schList.add(temp);
					Collections.sort(schList, new SortByXasc());
					// The adapter is built over schList itself, so later adds and clears change
					// what it shows.
					adapter = new NearPeopleAdapter(schList, mContext.get());
					coupon_listview.setAdapter(adapter);
					postion = 0;
					isRefreshing = false;
					coupon_listview.onRefreshComplete();
					// An empty result still sets the adapter, then tells the user in a dialog.
					if(schList.size() == 0)
					{
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if(loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.hide();
				}
				else//列表数据非空
				{
					allList = (List<MemberInfo>) arg1.getExtras().getSerializable("around_people");
					// Page 1 replaces the rows with the first eight of the new result; on any
					// other page schList stays as it is.
					if(iPage == 1)//第一页
					{
						schList.clear();
						int iSize = allList.size();
						if(iSize > iPageSize)
						{
							for(int i = 0; i < iPageSize; i++)
								schList.add(allList.get(i));
						}
						else
							for(MemberInfo temp: allList)
								schList.add(temp);
						postion = 0;
						Collections.sort(schList, new SortByXasc());
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if(schList.size() == 0)
						{
							ShowDialog(mContext.get(), "查询结果没有数据");
						}

					}
					// Setting the adapter again and selecting postion keeps the view on the
					// intended row after the data changed.
					coupon_listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					coupon_listview.getRefreshableView().setSelection(postion);
					if(loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.hide();
				}
			}
		}
	}
		
	
	//提示对话框
	private void ShowDialog(Context context, String sMsg)
	{
		dialog = new MyAlertDialog(context, R.style.mycustomDialog,
				"乐碰提示",
				new android.view.View.OnClickListener() {
										public void onClick(View v) {
										dialog.dismiss();
										}
								}, null, "确定",
								null, sMsg);
		dialog.show();
	}
	
	public class SortByXasc implements Comparator<Object>
	{
		/**
		 * Orders members by last active distance, nearest first; for example 1.2 comes before 3.5.
		 */
		public int compare(Object object1, Object object2)
		{
			MemberInfo position1 = (MemberInfo) object1; // 获得类型
			MemberInfo position2 = (MemberInfo) object2;
			float GetLastActiveDistance1 = (float) position1.GetLastActiveDistance();
			float GetLastActiveDistance2 = (float) position2.GetLastActiveDistance();
			// Distances are compared as floats. Collections.sort is stable, so equal entries keep
			// their earlier order.
			int result = Float.compare(GetLastActiveDistance1, GetLastActiveDistance2);
			return result; // 按距离递增排列

		};
	}
	
	
	class LostNetBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			// Reacts to the refreshafterloginout broadcast by dropping all waiting: dialog, pull
			// state and timeout.
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.hide();
			
			if(isRefreshing)
			{
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A pull that arrives while one is running only closes its indicator and clears the flag.
		if(!isRefreshing)
		{
			isRefreshing = true;
			// Pull-down asks for a new location fix and runs the whole location, upload and query
			// chain again.
			if(coupon_listview.isHeaderShown())
			{
				LocationProvider.doLocation();
				WaitForLocationThread Wait = new WaitForLocationThread(mHandler);
				Wait.start();
			}
			else if(coupon_listview.isFooterShown())
			{
				//底部上拉加载更多
				if(adapter == null)
				{
					isRefreshing = false;
					coupon_listview.onRefreshComplete();
					return;
				}
				// Keeps the view on the last row shown before the new rows; with 8 rows this is 7.
				postion = adapter.getCount()-1;
				int curStart = schList.size();
				int allSize = allList.size();
				// Copies up to eight members from allList, starting at the current row count; with
				// 20 in allList and 16 shown, only indices 16 to 19 are added.
				for(int i = 0; i < iPageSize; i++)
				{
					if(allSize > curStart)
					{
						schList.add(allList.get(curStart));
						curStart ++;
					}
					else
						break;
				}
				// iPage now counts pulled-up pages, so a late around_people result does not reset
				// the rows.
				iPage++;
				// The new rows are taken in allList order, then the whole shown list is sorted
				// again by distance.
				Collections.sort(schList, new SortByXasc());
				isRefreshing = false;
				coupon_listview.setAdapter(adapter);
				coupon_listview.onRefreshComplete();
				coupon_listview.getRefreshableView().setSelection(postion);
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.hide();
			}
		}
		else
		{
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}

	}
	
	
	
	class DisTimetast extends TimerTask
	{
		@Override
		public void run()
		{
			mHandler.obtainMessage(1).sendToTarget();
		}
		
	}
	
	/**
	 * Created on the main thread with the activity, so both cases below may update views.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			switch(msg.what)
			{
				// Timeout: tells the user the network is bad and undoes the loading dialog, pull
				// state and timer.
				case 1:
					ShowToast.showToast(Constants.BADNETWORK, mContext.get());
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if(loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.hide();
					if(isRefreshing)
					{
						isRefreshing = false;
						coupon_listview.onRefreshComplete();
					}
					break;
					
				case 9:
					// Uploads the chosen city and the stored longitude and latitude, parsed to
					// doubles, from a background thread.
					PeopleSendLocationThread Thread = new PeopleSendLocationThread(Mapplication.chooseCity, 
							Double.valueOf(Mapplication.longitude),Double.valueOf(Mapplication.latitude));
					Thread.start();
					
					// Reuses a running timer if there is one, then gives the upload 10 seconds to
					// answer.
					if (timer == null) {
						timer = new Timer();
					}
					timer.schedule(new DisTimetast(),10000L);
					break;

				default:
					break;
			}
		}
	};
	

}
