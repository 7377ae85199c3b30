/*
 * Lets the user search rooms by name within a city, with pull-down to relocate and pull-up to
 * page. A search tap, a city pick, a location reply or a pull-up starts a RoomSearchDataThread,
 * and the results come back as a "searchroom" broadcast handled by SearchRoomBroad, which builds
 * or merges the list. A pull-down first asks LocationProvider for a fix; WaitForLocationThread
 * then posts message 9 to sHandler, which sends the location, and the feedback broadcast re-runs
 * the search at page 1. Every request arms the shared 10-second timer, which a reply cancels and
 * which otherwise shows a bad-network toast and ends the refresh. iPage, timer, isRefreshing and
 * schList are shared by all these paths.
 */
package com.example.hitpool.activity.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.city.CityMoreActivity;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.RoomBaseBean;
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
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomSearchActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>{

     /* 布局界面 */
	private LinearLayout r_back_btn;
	private TextView com_titleText,r_set_btn;
	private EditText rs_edit;
	private ImageView rs_glass_img,fpp_cursor;
	private PullToRefreshListView rs_search_listview;
	private RelativeLayout nomore;
	
	private MyAlertDialog dialog;
	/** 等待加载条 */
	private LoadingDialog loadingDialog;
	private WeakReference<Context> mContext;
	
	/**
	 * Starts as the located city and is replaced by a city picked from the list, by the button
	 * text when searching, or by the located city after a location reply.
	 */
	private String roomCity = Mapplication.cityName;
	/**
	 * Page number, starting at 1 and sent with each request; pull-up raises it and the reply or a
	 * failure sets it back.
	 */
	private int iPage = 1;
	/**
	 * Page size sent with every request.
	 */
	private int iCount = 6;
	/** 定时器 */
	private Timer timer;
	/** 消息类型：房间列表数据 */
	private static final int RESULT = 0;
	/**
	 * Third adapter argument when the list is built from a broadcast; the RESULT handler passes 0
	 * instead.
	 */
	private int sign = 2;
	/**
	 * List index to scroll to after a refresh: 0 after page 1, or the last row shown before a
	 * pull-up so the view stays where the old list ended.
	 */
	private int postion;
	private RoomListAdapter adapter;
	/* 注册数据更新广播 */
	private SearchRoomBroad schBroad;
	/**
	 * Holds the search results; it is changed in place, and notifyDataSetChanged follows each
	 * change.
	 */
	List<RoomBaseBean> schList;
	/* 注册发送位置广播 */
	private SendLocationBroad sendLocBroad;
	/* 注册网络丢失广播 */
	private LostNetBroad lostNet;
	/**
	 * Blocks overlapping pull refreshes; each ending path clears it: a reply, a timeout, an empty
	 * name or an ignored gesture.
	 */
	private boolean isRefreshing;
	
	/**
	 * Runs on the main thread; it shows RESULT lists and also runs the timer callbacks, because
	 * TimerTask runs on the Timer's own thread, where views must not be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case RESULT:
				{
					List<RoomBaseBean> list = (List<RoomBaseBean>) msg.obj;

					RoomListAdapter adapter = new RoomListAdapter(list, mContext.get(), 0);

					rs_search_listview.setAdapter(adapter);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.room_search);
		
		mContext = new WeakReference<Context>(this);
		
		// initUI must run first, because the later steps use the views it finds.
		initUI();
		initData();
		setBroad();
		setListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("RoomSearchActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("RoomSearchActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI()
	{
		r_back_btn = (LinearLayout)findViewById(R.id.r_back_btn);
		com_titleText = (TextView)findViewById(R.id.com_titleText);
		rs_glass_img = (ImageView)findViewById(R.id.rs_glass_img);
		fpp_cursor = (ImageView)findViewById(R.id.fpp_cursor);
		r_set_btn = (TextView)findViewById(R.id.r_set_btn);
		rs_search_listview = (PullToRefreshListView)findViewById(R.id.rs_search_listview);
		rs_search_listview.getRefreshableView().setSelector(android.R.color.transparent);
		rs_search_listview.setOnRefreshListener(this);
		// BOTH enables pull-down (relocate and research) and pull-up (next page); the labels below
		// are set only on the footer proxy (false, true).
		rs_search_listview.setMode(PullToRefreshBase.Mode.BOTH);
		rs_search_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
        rs_search_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
        rs_search_listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
		rs_edit = (EditText)findViewById(R.id.rs_edit);
		nomore = (RelativeLayout)findViewById(R.id.nomore);
	}
	
	private void initData()
	{
		com_titleText.setText(getString(R.string.find_room));
		r_set_btn.setText(Mapplication.chooseCity);
		fpp_cursor.setVisibility(View.VISIBLE);
	}
	
	private void setBroad()
	{
		/* 注册发送位置广播 */
		sendLocBroad = new SendLocationBroad();
		// App-private actions; the receivers are unregistered in onDestroy.
		IntentFilter locFilter = new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(sendLocBroad, locFilter);
		
		/* 注册数据更新广播 */
		schBroad = new SearchRoomBroad();
		IntentFilter schFilter = new IntentFilter("com.example.myxingmeng.searchroom");
		registerAppReceiver(schBroad, schFilter);
		
		/* 注册网络丢失广播 */
		lostNet = new LostNetBroad();
		IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, filter1);
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From API 33 the flag overload exists, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps from reaching these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mContext.get().registerReceiver(receiver, filter);
		}
	}
	
	private void setListener()
	{
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
		rs_glass_img.setOnClickListener(btnOnclick);
		r_set_btn.setOnClickListener(btnOnclick);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		//0为选择城市返回的结果码
		if(resultCode==0 && data != null && data.getExtras() != null)
		{
			Citybean citybean=(Citybean)data.getExtras().getParcelable("citybean");
			r_set_btn.setText(citybean.getsCityName());
			roomCity = citybean.getsCityName();
			String roomName = rs_edit.getText().toString().trim();
			// A new city restarts paging at page 1.
			iPage = 1;
			if (!TextUtils.isEmpty(roomName))
			{
				// loadingDialog is only created by a search tap, so before the first tap no dialog
				// is shown here.
				if (loadingDialog != null && !loadingDialog.isShowing())
				{
					loadingDialog.show();
				}
				new RoomSearchDataThread(mHandler, mContext.get(), roomName, roomCity, iPage, iCount).start();
				// Cancels any earlier timeout so only one is pending.
				if (timer != null)
				{
					timer.cancel();
				}
				timer = new Timer();
				// Fires after 10 s unless a reply broadcast has cancelled the timer first.
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}
						});
						LogUtil.getLogUtil().writeLine("room search data timer out");
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.hide();
								}
							}
						});
						// Runs on the timer thread and clears the shared field so later code sees
						// no timer pending.
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}, 10000);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy()
	{
		// Receivers are unregistered before super.onDestroy, while the context is still alive.
		if(schBroad!=null)
		{
			mContext.get().unregisterReceiver(schBroad);
			schBroad = null;
		}
		if(sendLocBroad!=null)
		{
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		if(lostNet!=null)
		{
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	class BtnOnclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.r_back_btn:
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rs_edit.getWindowToken(),0);
					finish();
					break;
				}
				case R.id.rs_glass_img:
				{
					// Brings the list back if the last search showed the empty placeholder.
					if (nomore.getVisibility() == View.VISIBLE)
					{
						nomore.setVisibility(View.GONE);
						rs_search_listview.setVisibility(View.VISIBLE);
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rs_edit.getWindowToken(),0);
					String roomName = rs_edit.getText().toString().trim();
					if (!TextUtils.isEmpty(roomName))
					{
						// A new dialog is made on each tap; other paths only show or hide
						// whichever one exists.
						loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
								mContext.get().getString(R.string.loading), false);
						loadingDialog.show();
						iPage = 1;
						iCount = 6;
						// The button text holds the chosen or located city, so the search uses
						// what the user sees.
						roomCity = r_set_btn.getText().toString();
						new RoomSearchDataThread(mHandler, mContext.get(), roomName, roomCity, iPage, iCount).start();
						if (timer != null)
						{
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
								LogUtil.getLogUtil().writeLine("room search data timer out");
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (loadingDialog != null && loadingDialog.isShowing())
										{
											loadingDialog.hide();
										}
									}
								});
								if (timer != null)
								{
									timer.cancel();
									timer = null;
								}
							}
						}, 10000);
					}
					break;
				}
				case R.id.r_set_btn:
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rs_edit.getWindowToken(),0);
					Intent intent = new Intent(mContext.get(), CityMoreActivity.class);
					intent.putExtra("LCityName",Mapplication.cityName);
					intent.putExtra("OpenType","0");
					startActivityForResult(intent,0);
					break;
				}
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A gesture made while a refresh is running is simply ended.
		if (!isRefreshing)
		{
			isRefreshing = true;
			// The header means a pull-down, which fetches a new location fix; the search then
			// continues in sHandler and SendLocationBroad.
			if (rs_search_listview.isHeaderShown())
			{
				LocationProvider.doLocation();
				new WaitForLocationThread(sHandler).start();
			}
			else if (rs_search_listview.isFooterShown())
			{
				final String roomName = rs_edit.getText().toString().trim();
				if (!TextUtils.isEmpty(roomName))
				{
					// With 12 rows shown, postion becomes 11, so after the merge the view shows
					// that row.
					postion = adapter == null ? 0 : adapter.getCount()-1;
					// Raised before the request; a timeout lowers it again, and a reply overwrites
					// it with the page it returns.
					iPage++;
					new RoomSearchDataThread(mHandler, mContext.get(), roomName, roomCity, iPage, iCount).start();
					if (timer != null)
					{
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								}
							});
							LogUtil.getLogUtil().writeLine("room search data timer out");
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (loadingDialog != null && loadingDialog.isShowing())
									{
										loadingDialog.hide();
									}
									isRefreshing = false;
									rs_search_listview.onRefreshComplete();
									iPage--;
								}
							});
							if (timer != null)
							{
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
				}
				else
				{
					// With no name there is nothing to page, so the footer closes at once.
					rs_search_listview.onRefreshComplete();
					isRefreshing = false;
				}
			}
		}
		else
		{
			rs_search_listview.onRefreshComplete();
			isRefreshing = false;
		}
	}
	
	Handler sHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Message 9 is acted on only while the pull-down refresh is still running and the
			// header is shown, so a late message after a timeout does nothing.
			if(msg.what == 9&&isRefreshing&&rs_search_listview.isHeaderShown())
			{
				new PeopleSendLocationThread(r_set_btn.getText().toString(),
						Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
				if (timer != null)
				{
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}
						});
						LogUtil.getLogUtil().writeLine("people send location timer out");
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.hide();
								}
								rs_search_listview.onRefreshComplete();
								isRefreshing = false;
							}
						});
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
				}, 10000);
			}
		}
	};
	
	class SendLocationBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any reply stops the location timeout.
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// A missing extra defaults to 0 and takes the success path; any other value reports a
			// server error through the app handler and ends the refresh.
			int iOption = intent.getIntExtra("option", 0);
			if (iOption == 0)
			{
				final String roomName = rs_edit.getText().toString().trim();
				// A pull-down moves the search back to the located city.
				r_set_btn.setText(Mapplication.cityName);
				roomCity = Mapplication.cityName;
				if (!TextUtils.isEmpty(roomName))
				{
					// Saves the page so the timeout can restore it, since the search restarts at
					// page 1.
					final int temp = iPage;
					iPage = 1;
					new RoomSearchDataThread(mHandler, mContext.get(), roomName, roomCity, iPage, iCount).start();
					// No cancel is needed here, because the timer was nulled at the top of this
					// method.
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								}
							});
							LogUtil.getLogUtil().writeLine("room search data timer out");
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (loadingDialog != null && loadingDialog.isShowing())
									{
										loadingDialog.hide();
									}
									isRefreshing = false;
									rs_search_listview.onRefreshComplete();
									iPage = temp;
								}
							});
							if (timer != null)
							{
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
				}
				else
				{
					rs_search_listview.onRefreshComplete();
					isRefreshing = false;
				}
			}
			else
			{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				rs_search_listview.onRefreshComplete();
				isRefreshing = false;
			}
		}
	}
	
	class SearchRoomBroad extends BroadcastReceiver
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// A missing extra gives 0, which is treated as a failed search.
			int page = intent.getIntExtra("page", 0);
			if (page == 0)
			{
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
				isRefreshing = false;
				rs_search_listview.onRefreshComplete();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.hide();
				}
				// Undoes a pull-up increment; page 1 is kept so iPage never drops below 1.
				if (iPage > 1)
				{
					iPage--;
				}
				return;
			}
			// The page in the reply becomes the current page, replacing any guess made before the
			// request.
			iPage = page;
			// The first reply builds the adapter from the list as received, with no sort; later
			// replies merge into schList.
			if (adapter == null)
			{
				schList=(List<RoomBaseBean>)intent.getExtras().getSerializable("searchrooms");
				adapter = new RoomListAdapter(schList,mContext.get(),sign);
				rs_search_listview.setAdapter(adapter);
				postion = 0;
				rs_search_listview.onRefreshComplete();
				isRefreshing = false;
				if(schList.size()==0)
				{
					rs_search_listview.setVisibility(View.GONE);
					nomore.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				List<RoomBaseBean> tempList = (List<RoomBaseBean>)(intent.getSerializableExtra("searchrooms"));
				// Page 1 replaces all rows with the sorted reply and scrolls to the top.
				if (iPage == 1)
				{
					schList.clear();
					Collections.sort(tempList);
					for (RoomBaseBean item : tempList)
					{
						schList.add(item);
					}

					postion = 0;
					rs_search_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0)
					{
						rs_search_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
					else
					{
						nomore.setVisibility(View.GONE);
						rs_search_listview.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Each returned room replaces an equal one already in the list (by
					// RoomBaseBean.equals) or is appended, so overlapping pages give no
					// duplicates; the scan costs list size times reply size.
					for (RoomBaseBean item : tempList)
					{
						boolean bIn = false;
						RoomBaseBean tempBean = null;
						for (RoomBaseBean item1 : schList)
						{
							if (item.equals(item1))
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
					// Sorted by RoomBaseBean's natural order after the merge, so new rows may fall
					// among old ones.
					Collections.sort(schList);
					rs_search_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0)
					{
						rs_search_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
				}
				// Applies the change, then scrolls to postion as set for this reply.
				adapter.notifyDataSetChanged();
				(rs_search_listview.getRefreshableView()).setSelection(postion);
			}
			// Hides the dialog on every reply that gets past the page-0 check.
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.hide();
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
	
	/**
	 * Builds an alert whose single confirm button dismisses it.
	 */
	private void ShowDialog(Context context)
	{
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				}, null, "确定", null, "查询结果不存在");
		dialog.show();
	}
}
