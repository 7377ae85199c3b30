/*
 * Shows a pull-to-refresh list of matches. It serves either the general list (opentype 0) or the
 * list for the room number passed in the intent. Pages are requested with GetMatchListThread, and
 * the results are read back from broadcasts that carry "page" and "matchlist" extras. A pull down
 * first gets a location fix and sends it with PeopleSendLocationThread, then reloads page 1 once
 * SendLocationBroad reports success; a pull up requests the next page. Each request arms a
 * 10-second Timer in the shared timer field, which the answering receiver cancels and whose
 * timeout shows a bad-network toast and rolls the page counter back.
 */
package com.example.hitpool.activity.discover.match;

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
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MatchBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the refresh listener itself, so onRefresh gets both header and footer pulls and tells
 * them apart by which loading view is shown.
 */
public class MatchListActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView coupon_listview;
	private Button back;
	private TextView coupon_list_label;
	private Button set;
	/**
	 * Every context lookup goes through this reference: toasts, dialogs, and receiver registration
	 * and unregistration.
	 */
	private WeakReference<Context> mContext;	
	private MyAlertDialog dialog;
	private LoadingDialog loadingDialog;
	/**
	 * Single slot for the pending 10-second request timeout. A new request overwrites it, and each
	 * receiver cancels whatever it holds when a reply arrives.
	 */
	private Timer timer;
	/**
	 * Pages start at 1. Load-more raises iPage before its request, and a failure or timeout lowers
	 * it again. A successful reply sets it to the page the reply reports.
	 */
	private int iPage = 1;
	/**
	 * Each request asks for 8 items.
	 */
	private int iPageSize = 8;
	/**
	 * List index selected after an update. It is 0 after a page-1 load, or the old last index
	 * before a load-more: with 8 rows shown it is 7, so the view stays where the user stopped.
	 */
	private int postion;
	
	private MatchListAdapter adapter;
	private LostNetBroad lostNet;
	private GetMatchListBroad getMatchListBroad;
	private GetRoomMatchListBroad getRoomMatchListBroad;
	private SendLocationBroad sendLocBroad;
	/**
	 * Backing list given to the adapter. Reloads and later pages change this same object rather
	 * than assigning a new one.
	 */
	private List<MatchBean> schList;
	private int openType;
	private String sRoomNo;
	private SimpleDateFormat sdf;
	/**
	 * True while a pull gesture waits for its answer. A second pull during that time is closed at
	 * once.
	 */
	private boolean isRefreshing;
	/**
	 * Marks that the outstanding request is a page-1 reload, so GetMatchListBroad resets the
	 * "match" counter and stores the fetch time.
	 */
	private boolean isrefresh = false;
	
	/**
	 * Created on the activity's thread. Timer threads post their UI work here instead of touching
	 * views directly.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// Message 1 comes from DisTimetast when the initial load has had no reply within
				// 10 seconds.
				case 1:
					ShowToast.showToast(Constants.BADNETWORK, mContext.get());
					if (timer != null)
					{
						timer.cancel();
						timer = null;
					}
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.hide();
					}	
					if (isRefreshing)
					{
						isRefreshing = false;
						coupon_listview.onRefreshComplete();
					}
					break;
					
				// Acted on only while a header pull is still pending, so a late message does not
				// send a location after the gesture has ended.
				case 9:
					if (isRefreshing && coupon_listview.isHeaderShown())
					{					
						new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
						// Kept in a final local so the timeout can check whether the timer field
						// still holds this timer or a newer request's, and clear the field only in
						// the first case.
						final Timer locTimer = new Timer();
						timer = locTimer;
						timer.schedule(new TimerTask()
						{
							public void run()
							{
								LogUtil.getLogUtil().writeLine("match list send loc timer out");
								// The TimerTask runs on the Timer's own thread, so the toast and
								// list calls are posted to mHandler.
								mHandler.post(new Runnable()
								{
									public void run()
									{
										if (timer == locTimer)
										{
											timer = null;
										}
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										if (loadingDialog != null && loadingDialog.isShowing())
										{
											loadingDialog.hide();
										}
										coupon_listview.onRefreshComplete();
										isRefreshing = false;
									}
								});
								
								// Ends the Timer's background thread once its single task has run.
								locTimer.cancel();
							}
						}, 10000L);
					}					
					break;						
			}	
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_coupon_list);
		mContext = new WeakReference<Context>(this);
		
		// initUI reads openType and sRoomNo, which initData needs. Receivers are registered before
		// the first request starts so its reply cannot arrive unheard.
		initUI();
		setBroad();
		initData();
		setlistener();
		super.onCreate(savedInstanceState);
	}
	
	
	@Override	
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MatchListActivity");
		MobclickAgent.onResume(this);
	}
	@Override	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MatchListActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initUI()
	{	
		back = (Button) findViewById(R.id.back);
		set = (Button) findViewById(R.id.set);
		set.setVisibility(View.GONE);		
		coupon_list_label = (TextView) findViewById(R.id.coupon_list_label);		
		coupon_list_label.setText(R.string.game);
		
		coupon_listview = (PullToRefreshListView) findViewById(R.id.coupon_listview);
		coupon_listview.getRefreshableView().setDivider(null);
		coupon_listview.setOnRefreshListener(this);
		// BOTH enables the header pull (reload) and the footer pull (load more). Only the footer's
		// labels are customised below, through getLoadingLayoutProxy(false, true).
		coupon_listview.setMode(PullToRefreshBase.Mode.BOTH);
		coupon_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
		coupon_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
		coupon_listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
		
		// Requires the intent to carry extras. opentype 0 selects the general list with an empty
		// room number; any other value uses the "roomno" extra.
		openType = this.getIntent().getExtras().getInt("opentype");
		if (openType == 0)
		{
			sRoomNo = "";
		}
		else
		{
			sRoomNo = this.getIntent().getExtras().getString("roomno");
		}
		
		// Formats the time recorded after each successful page-1 load of the general list.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{		
		// Hidden again by whichever receiver answers, or by handler message 1 on timeout.
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get().getString(R.string.loading));
		loadingDialog.show();
		
		// The first request is a page-1 load, so its reply resets the counter and records the
		// fetch time.
		isrefresh = true;
		new GetMatchListThread(openType, iPage, iPageSize, sRoomNo, Mapplication.chooseCity).start();
		timer = new Timer();
		timer.schedule(new DisTimetast(), 10000L);
	}
	
	/**
	 * 设置广播、注册广播
	 */
	private void setBroad()
	{
		lostNet = new LostNetBroad();		
		// The receiver for this action has an empty onReceive; it is registered and unregistered
		// with the others.
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		mContext.get().registerReceiver(lostNet, filter2);
		
		getMatchListBroad = new GetMatchListBroad();		
		IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.getmatchlist");
		mContext.get().registerReceiver(getMatchListBroad, filter1);	
		
		getRoomMatchListBroad = new GetRoomMatchListBroad();		
		IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.getroommatchlist");
		mContext.get().registerReceiver(getRoomMatchListBroad, filter3);
		
		sendLocBroad = new SendLocationBroad();		
		IntentFilter filter4 = new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
		mContext.get().registerReceiver(sendLocBroad, filter4);
	}
	
	private void setlistener()
	{
		ClickClass click = new ClickClass();		
		back.setOnClickListener(click);
	}

	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (!isRefreshing)
		{
			isRefreshing = true;
			
			// A header pull does not fetch the list directly. It starts a location fix and hands
			// mHandler to WaitForLocationThread, and the reload follows through handler case 9 and
			// SendLocationBroad.
			if (coupon_listview.isHeaderShown())
			{	
	    		LocationProvider.doLocation();
	    		new WaitForLocationThread(mHandler).start();
			}		
			else if (coupon_listview.isFooterShown() && adapter == null)
			{
				// A footer pull before any list has arrived has nothing to append to, so it ends
				// at once.
				coupon_listview.onRefreshComplete();
				isRefreshing = false;
			}
			else if (coupon_listview.isFooterShown())
			{
				// Remembers the current last row so the view can return to it after new rows are
				// merged in.
				postion = adapter.getCount() - 1;
				iPage ++;
				new GetMatchListThread(openType, iPage, iPageSize, sRoomNo, Mapplication.chooseCity).start();
				// Clears the reload mark so a later-page reply does not reset the counter or the
				// stored time.
				isrefresh = false;
				final Timer moreTimer = new Timer();
				timer = moreTimer;
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						LogUtil.getLogUtil().writeLine("match list load more timer out");
						mHandler.post(new Runnable()
						{
							public void run()
							{
								if (timer == moreTimer)
								{
									timer = null;
								}
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								// Undoes the page increment so the next footer pull asks for the
								// same page again.
								iPage --;
							}
						});
						moreTimer.cancel();
					}
				}, 10000L);
			}
		}
		else
		{
			// Any pull made while another is pending is finished immediately, and the flag is
			// cleared as well.
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK )   
		{
			// Runs the back button's broadcast and cleanup before the default back handling
			// finishes the activity.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onDestroy()
	{
		// Clear may already have unregistered each receiver and nulled its field. The null checks
		// stop a second unregisterReceiver, which throws IllegalArgumentException for an
		// unregistered receiver.
		if (lostNet != null)
		{
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (getMatchListBroad != null)
		{
			mContext.get().unregisterReceiver(getMatchListBroad);
			getMatchListBroad = null;
		}
		
		if (getRoomMatchListBroad != null)
		{
			mContext.get().unregisterReceiver(getRoomMatchListBroad);
			getRoomMatchListBroad = null;
		}
		
		if (sendLocBroad != null)
		{
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		
		if (loadingDialog != null)
		{
			// Dismissed rather than hidden so the dialog's window goes away with the activity.
			loadingDialog.dismiss();
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}		
		super.onDestroy();
	}
	
	/**
	 * 界面销毁前的操作
	 */
	private void Clear()
	{
		// Releases receivers and the pending timer before finish(), nulling each field so
		// onDestroy skips what is already released.
		if (lostNet != null)
		{
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (getMatchListBroad != null)
		{
			mContext.get().unregisterReceiver(getMatchListBroad);
			getMatchListBroad = null;
		}
		if (getRoomMatchListBroad != null)
		{
			mContext.get().unregisterReceiver(getRoomMatchListBroad);
			getRoomMatchListBroad = null;
		}
		if (sendLocBroad != null)
		{
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 弹出提示窗口
	 * @param context 上下文
	 * @param sMsg 提示信息
	 */
	private void ShowDialog(Context context,String sMsg)
	{
		// The dialog's only listener dismisses it; sMsg is the text shown.
		dialog = new MyAlertDialog(context,R.style.mycustomDialog, "乐碰提示",new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			dialog.dismiss();				
    		}
    	},null,"确定",null,sMsg);
		dialog.show();
	}
	
	
	class ClickClass implements View.OnClickListener 
	{
		@Override
		public void onClick(View view) 
		{
			if (view.getId() == R.id.back) 
			{
				// The "closenumberpage" broadcast is sent only for the general list, before the
				// activity finishes.
				if (openType == 0)
				{
					Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
					Mapplication.getContext().sendBroadcast(intent);
				}
				Clear();
				finish();
			}
		}
	}
	
	
	class LostNetBroad extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		}
	}
	
	
	class GetMatchListBroad extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Any reply, success or failure, ends the current request's timeout.
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			
			/**
			 * -1：operate failed
			 */
			int page = intent.getIntExtra("page", -1);
			// A page of -1 means the request failed.
			if (page == -1)
			{
				// Steps back only above 1, so a failed load-more returns to the last loaded page
				// and the counter never drops below 1.
				if (iPage > 1)
				{
					iPage --;
				}
				// The server-error text goes to the application's handler as message 10.
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();	
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.hide();
				}	
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}
			else
			{
				iPage = page;
				if (isrefresh)
				{
					Mapplication.msgCountMap.put("match", 0);
					Mapplication.getSharedUtil().setMatchLastTime(sdf.format(new Date()));	
				}
				
				// The first successful reply builds the adapter on the received list.
				if (adapter == null)
				{
					schList = (List<MatchBean>) intent.getExtras().getSerializable("matchlist");	
					adapter = new MatchListAdapter(schList, mContext.get());
					// Sorting after the adapter is built still orders what it shows, because
					// schList is the same object it was given.
					Collections.sort(schList,new SortByXasc());					
					coupon_listview.setAdapter(adapter);
					
					postion = 0;	
					if (schList.size() == 0)
					{
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.hide();
					}
				}
				else
				{
					List<MatchBean> tempList = (List<MatchBean>) intent.getExtras().getSerializable("matchlist");
					
					// Page 1 in a later reply is a reload. The contents are replaced with
					// clear-and-add so schList stays the object the adapter was given.
					if (iPage == 1)
					{	
						Mapplication.msgCountMap.put("match", 0);
						Mapplication.getSharedUtil().setMatchLastTime(sdf.format(new Date()));
						schList.clear();
						for (MatchBean item : tempList)
						{
							schList.add(item);
						}
						
						Collections.sort(schList,new SortByXasc());
						
						postion = 0;			
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						
						if (schList.size() == 0)
						{
							ShowDialog(mContext.get(), "查询结果没有数据");
						}					
					}
					else
					{
						// Merges a later page by GetKey. An item whose key is already present
						// replaces the old entry; any other item is appended. For example, keys
						// A,B plus incoming B,C become A, new B, C before sorting.
						boolean bIn;
						MatchBean tempBean = null;
						for (MatchBean item : tempList)
						{
							bIn = false;
							for (MatchBean item1 : schList)
							{
								if (item.GetKey().equals(item1.GetKey()))
								{
									bIn = true;
									tempBean = item1;
									break;
								}
							}
							if (!bIn)
							{
								schList.add(item);
							}
							else
							{
								schList.remove(tempBean);
								schList.add(item);
							}
						}
						
						// Appending puts items at the end, so the whole list is re-sorted by start
						// time.
						Collections.sort(schList,new SortByXasc());
						
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						
						if (schList.size() == 0)
						{
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
						
					}
					adapter.notifyDataSetChanged();
					// Restores the row chosen in postion: the top after a reload, or the previous
					// last row after a load-more.
					coupon_listview.getRefreshableView().setSelection(postion);
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.hide();
					}
				}								
			}
		}	
	}
	
	
	
	/**
	 * Handles room-list replies the same way as GetMatchListBroad, but never resets the "match"
	 * counter or stores a fetch time.
	 */
	class GetRoomMatchListBroad extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			/**
			 * -1：operate failed
			 */
			int page = intent.getIntExtra("page", -1);
			if (page == -1)
			{
				if (iPage > 1)
				{
					iPage --;
				}
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();	
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.hide();
				}
				
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}
			else
			{
				iPage = page;
				if (adapter == null)
				{
					schList = (List<MatchBean>) intent.getExtras().getSerializable("matchlist");	
					adapter = new MatchListAdapter(schList, mContext.get());
					
					Collections.sort(schList,new SortByXasc());
					
					coupon_listview.setAdapter(adapter);
					
					postion = 0;	
					if (schList.size() == 0)
					{
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.hide();
					}
				}
				else
				{
					List<MatchBean> tempList = (List<MatchBean>) intent.getExtras().getSerializable("matchlist");
					
					if (iPage == 1)
					{						
						schList.clear();
						
						for (MatchBean item : tempList)
						{
							schList.add(item);
						}								
						postion = 0;												
						Collections.sort(schList,new SortByXasc());						
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						
						if (schList.size() == 0)
						{
							ShowDialog(mContext.get(), "查询结果没有数据");
						}					
					}
					else
					{
						boolean bIn;
						MatchBean tempBean = null;
						for (MatchBean item : tempList)
						{
							bIn = false;
							for (MatchBean item1 : schList)
							{
								if (item.GetKey().equals(item1.GetKey()))
								{
									bIn = true;
									tempBean = item1;
									break;
								}
							}
							if (!bIn)
							{
								schList.add(item);
							}
							else
							{
								schList.remove(tempBean);
								schList.add(item);
							}
						}
						
						
						Collections.sort(schList,new SortByXasc());
						
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						
						if (schList.size() == 0)
						{
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
						
					}
					adapter.notifyDataSetChanged();
					coupon_listview.getRefreshableView().setSelection(postion);
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.hide();
					}
				}								
			}
		}	
	}
	
	
	/**
	 * Answers the location send made by a header pull. Success starts the page-1 reload, and any
	 * other option ends the gesture with a server error.
	 */
	class SendLocationBroad extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// Option 0, the default when the extra is missing, counts as success.
			int iOption = intent.getIntExtra("option", 0);
			if (iOption == 0)
			{
				// The page in use before the reload is saved so a timeout can restore it.
				final int temp = iPage;
				iPage = 1;
				isrefresh = true;
				new GetMatchListThread(openType, iPage, iPageSize, sRoomNo, Mapplication.chooseCity).start();
				timer = new Timer();
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						LogUtil.getLogUtil().writeLine("match list refresh timer out");
						mHandler.post(new Runnable()
						{
							public void run()
							{
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								iPage = temp;
							}
						});
						
						// Releases the Timer held in the field once the timeout has fired.
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}, 10000L);
			}
			else
			{
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();	
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}		
		}	
	}
	
	
	/**
	 * Orders matches by GetStartDate, parsed as "yyyy-MM-dd HH:mm:ss".
	 */
	public class SortByXasc implements Comparator<Object>{

		@Override
		public int compare(Object o1, Object o2) {
		   MatchBean ab = (MatchBean) o1;
		   MatchBean ab2 = (MatchBean) o2;
		   
		   Calendar.getInstance();
		   SimpleDateFormat formatter;
		   formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   
		   Date bdate = null;
		   Date edate = null;
		   try {
			   bdate = formatter.parse(ab.GetStartDate());
			   edate = formatter.parse(ab2.GetStartDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}		   
		   // Compares the second date to the first, so later start times sort first. Of a match
		   // starting at 10:00 and one at 09:00 on the same day, the 10:00 match comes first.
		   return edate.compareTo(bdate);
		}	
	}
	
	
	
	/**
	 * Posts message 1 from the Timer thread, so the timeout for the initial load is handled on the
	 * activity's thread.
	 */
	class DisTimetast extends TimerTask 
	{
		public void run() 
		{
			mHandler.obtainMessage(1).sendToTarget();
		}
	}
}
