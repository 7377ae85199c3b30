/*
 * Shows a logged-in user a paged, pull-to-refresh list of room entries, and some loads first
 * report the device location. Loading starts in four ways: from getData the first time the
 * fragment is visible, from a pull-to-refresh that reports location and waits for the
 * SendLocationBroad reply, from EventBus string events that switch qFlag, or from a login
 * broadcast. Each of these ends in RoomGetDataThread with pageIndex, pageSize and qFlag, and
 * BeenToRoomBroad receives the reply, fills dataList and advances the paging counters. Each
 * request arms the shared timer for ten seconds, so a missing reply shows a network toast and
 * closes the loading dialog. Each reply receiver cancels that timer.
 */
package com.example.hitpool.activity.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class bennRoomFragment extends BaseFragment<RoomBaseBean>{

	
	private RelativeLayout all_room;
	private RelativeLayout le_room;
	private RelativeLayout super_room;
	private RelativeLayout reg_room;
	
	private SendLocationBroad sendLocBroad;
	private BeenToRoomBroad beenBroad;
	private RefreshAfterLoginBroad afterLoginBroad;
	private LoadingDialog loadingDialog;
	private RoomListAdapter adapter;
	private LayoutInflater myInflater;
	PopupWindow popUp;

	/**
	 * Holds the pending ten-second reply timeout. Its TimerTasks run on the Timer's own thread, so
	 * they post UI work through mHandler and then clear this field.
	 */
	private Timer timer;	//倒计时
	
	/**
	 * Value that pageIndex falls back to when a page-one request times out or fails. Every
	 * assignment shown sets it to 1.
	 */
	private int bePageTemp=1;
	/**
	 * Counts successful replies alongside pageIndex. Both start at 1, but pageIndex grows only on
	 * non-empty replies, so beLastPage > pageIndex marks the end of the data.
	 */
	private int beLastPage=1; 
	/**
	 * Query selector sent with every request. The allRoom, regRoom, leRoom and superRoom events
	 * set it to 0, 1, 2 and 3, and it is kept for later refresh and paging.
	 */
	private byte qFlag; //查询标记
	private List<RoomBaseBean> beenToList;
	private List<String> spList=null;
	
	/**
	 * Makes getData start the initial load once per created view: setContentViewResId sets it and
	 * getData clears it.
	 */
	private boolean isInit;
	/**
	 * Becomes true only when the fragment is shown to the user. Until then SendLocationBroad
	 * ignores location replies.
	 */
	private boolean mFlag;
	/**
	 * Resets the load state whenever the view is built (first page, refresh mode, query flag 0),
	 * so getData will load again.
	 */
	@Override
	protected int setContentViewResId() {
		System.out.println("beenroom oncreate"+getUserVisibleHint());
		isInit = true;
		isRefresh = true;
		pageIndex = 1;
		qFlag = 0;
		return R.layout.beenroom_fragment;
	}

	@Override
	protected void initView() {
		mListView = (RefreshListView)v.findViewById(R.id.frp_scroll);
		//已登录时先隐藏列表
		if (!TextUtils.isEmpty(Mapplication.realUserName)) {
			// Stays hidden until a data reply makes it visible in BeenToRoomBroad or mHandler.
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnLoadListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);
		// The reply receivers stay registered until onDestroy or a RoomUnregisterReceiver event.
		setBroad();
		setListener();
	}
	
	@Override
	protected void initData() {
		
	}
	
	private void setListener() {
	}
	
	/**
	 * Creates new receiver instances on each call and pairs with unregisterReceiver. The
	 * RoomRegisterReceiver and RoomUnregisterReceiver events switch between the two.
	 */
	private void setBroad() {
		beenBroad = new BeenToRoomBroad();
		IntentFilter filterBeen = new IntentFilter("com.example.myxingmeng.hasbeentorooms");
		getActivity().registerReceiver(beenBroad, filterBeen);
		
		sendLocBroad = new SendLocationBroad();
		IntentFilter locFilter = new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
		getActivity().registerReceiver(sendLocBroad, locFilter);
		//登录后刷新
		afterLoginBroad = new RefreshAfterLoginBroad();
		IntentFilter loginFilter = new IntentFilter("com.example.myxingmeng.refreshafterlogin");
		getActivity().registerReceiver(afterLoginBroad, loginFilter);
	}
	
	/**
	 * 发送分页查询请求
	 */
	public void onLoadMore() {
			//判断未登录
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				// With no user name set, nothing is requested and only the list's loading state is
				// ended.
				stopLoad();
			}else {
				//已到最后一页，不再加载
				if(beLastPage>pageIndex)
				{
					// Reached after an empty page. Example: one full page then one empty page
					// leave beLastPage 3 and pageIndex 2, and 3 > 2 lands here.
					mListView.onLoadMoreComplete();
					// The no-more-data footer is set 500 ms after the load-more state ends.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.setNoMoreData();
						}
					}, 500);
				}else{
					//分页查询
					new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
					// Drops any earlier pending timeout so it cannot fire for this request.
					if (timer!=null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("room get data timer out-b");
							// The TimerTask runs off the main thread, so the toast, dialog and
							// list changes are posted to mHandler.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, getActivity());
									if (loadingDialog!=null&&loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									stopLoad();
								}
							});
							// Clears the shared field so later code sees no pending timeout.
							if (timer!=null) {
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
					super.onLoadMore();
				}
			}		
	}
	/**
	 * 刷新处理
	 */
	public void onRefresh(){
		//判断未登录
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			stopLoad();
		}else {
			// Refresh goes through location first. The page-one data request is sent only after
			// SendLocationBroad receives a successful location reply.
			isRefresh = true;
			pageIndex = 1;
			bePageTemp=pageIndex;
			beLastPage=pageIndex;
			//弹出转圈
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
					getActivity().getString(R.string.loading), false);
			loadingDialog.show();
			// Starts a new location fix and a thread that reports to sHandler.
			LocationProvider.doLocation();
			new WaitForLocationThread(sHandler).start();
		}
	}
	
	//刷新的回调地理信息
	Handler sHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==9&&isRefresh){
				//发起设置地理位置信息的请求
				new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
				if (timer!=null) {
					timer.cancel();
				}
				// Times out the location report. On expiry the refresh state ends and the paging
				// counters are left alone.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("people send location timer out-b455");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, getActivity());
								if (loadingDialog!=null&&loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								isRefresh = false;
								mListView.onRefreshComplete();
							}
						});
						if (timer!=null) {
							timer.cancel();
							timer = null;
						}
					}
				}, 10000);
			}
		}
	};
	
	/**
	 * Nulls each field after unregistering it, so a repeated call (for example onDestroy after a
	 * RoomUnregisterReceiver event) skips receivers that are already removed.
	 */
	public void unregisterReceiver(){
		if (beenBroad!=null) {
			getActivity().unregisterReceiver(beenBroad);
			beenBroad=null;
		}
		if (sendLocBroad!=null) {
			getActivity().unregisterReceiver(sendLocBroad);
			sendLocBroad=null;
		}
		if (afterLoginBroad!=null) {
			getActivity().unregisterReceiver(afterLoginBroad);
			afterLoginBroad = null;
		}
	}
	/**
	 * Removes the receivers, dialog and pending timeout before the view goes away, so no reply or
	 * timer touches it afterwards, then stops EventBus delivery.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver();
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onResume() {
		System.out.println("beenroom onresume"+getUserVisibleHint());
		// Only a fragment that is currently visible starts loading, and a hidden page waits for
		// setUserVisibleHint(true). The isInit guard in getData keeps these two callers from
		// starting two loads.
		if (getUserVisibleHint()) {
			getData();	
		}
		super.onResume();
		MobclickAgent.onPageStart("BeenRoomFragment");
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BeenRoomFragment");
	}
	//获取数据初始化
	private void getData() {
		// Builds the dialog even when no user is logged in, but shows it only for a logged-in
		// user. The location wait reports to mHandler, which requests data directly without
		// sending a location report.
		if (isInit) {
			isInit = false;
			beLastPage=1;
			pageIndex = 1;
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
					getActivity().getString(R.string.loading), false);
			//已登录时开始定位
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				loadingDialog.show();	
				System.out.println("找地开始定位");
				LogUtil.getLogUtil().writeLine("找地开始定位-b");
				new WaitForLocationThread(mHandler).start();
			}
		}
	}
	
	//页面第一次实例化,以及页面隐藏后再次显示时
	public void setUserVisibleHint(boolean isVisibleToUser) {
		System.out.println("beenroomisvisibletouser"+isVisibleToUser);
		if (isVisibleToUser) {
			// Set before getData so that SendLocationBroad accepts later location replies.
			mFlag = true;
			getData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	//处理当前fragment显示信息
	public void onEventMainThread(String event){
		// Each room-type event restarts at page one with its own qFlag and requests data directly,
		// without a new location report. These timeouts only toast and close the dialog.
		if (event.equals("allRoom")) {
			pageIndex = 1;
			beLastPage = pageIndex;
			isRefresh = true;
			qFlag = 0;
			//发送请求
			new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("Quary allRoom timer out-b");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
							if (loadingDialog!=null&&loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
		}else if (event.equals("leRoom")) {
			pageIndex = 1;
			beLastPage = pageIndex;
			isRefresh = true;
			qFlag = 2;
			//发送请求
			new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("Quary leRoom timer out-b");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
							if (loadingDialog!=null&&loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
		}else if (event.equals("superRoom")) {
			pageIndex = 1;
			beLastPage = pageIndex;
			isRefresh = true;
			qFlag = 3;
			//发送请求
			new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("Quary superRoom timer out-b");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
							if (loadingDialog!=null&&loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
		}else if (event.equals("regRoom")) {
			pageIndex = 1;
			beLastPage = pageIndex;
			isRefresh = true;
			qFlag = 1;
			//发送请求
			new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("Quary regRoom timer out-b");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
							if (loadingDialog!=null&&loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
		}else if(event.equals("RoomUnregisterReceiver")){
			unregisterReceiver();
		}else if(event.equals("RoomRegisterReceiver")){
			setBroad();
		}
	}

	/**
	 * Main-thread target for the timer tasks. It also handles message 9 from the getData location
	 * wait and message 0, which carries a room list.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==9) {
				System.out.println("找地发出了定位信息");
				LogUtil.getLogUtil().writeLine("找地结束定位,发出定位信息-b"+Mapplication.chooseCity+Mapplication.longitude+Mapplication.latitude);
				
				// Initial load: asks for page one of the current qFlag.
				pageIndex = 1;
				isRefresh = true;
				// 获取去过的球房请求
				new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("room get data timer out-b193");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, getActivity());
								if (loadingDialog!=null&&loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								// On timeout the counters go back to bePageTemp, so the next load
								// starts again from page one.
								pageIndex = bePageTemp;
								beLastPage = pageIndex;
								stopLoad();
								
							}
						});
						if (timer!=null) {
							timer.cancel();
							timer = null;
						}
					}
				}, 10000);
				
			}else if(msg.what==0){
				// Replaces the adapter with the given list and leaves dataList and the paging
				// counters unchanged. A null or empty list hides the list view.
				List<RoomBaseBean> list=(List<RoomBaseBean>) msg.obj;
				if (list!=null&&list.size()>0) {
					mListView.setVisibility(View.VISIBLE);
					adapter = new RoomListAdapter(list, getActivity(), 0);
					mListView.setAdapter(adapter);
				}else{
					mListView.setVisibility(View.GONE);
				}
			}
		};
	};
	
	//返回去过的球房数据
	class BeenToRoomBroad extends BroadcastReceiver{
		/**
		 * Every reply, success or failure, ends the loading UI and cancels the pending timeout
		 * before the result is read. A missing flag extra is read as 1 and takes the error branch.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int selection=0;
			stopLoad();
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			try {
				int flag = arg1.getIntExtra("flag", 1);
				LogUtil.getLogUtil().writeLine("找地页去过的球房应答option-b"+flag);
				if (flag==0) {
					beenToList=(List<RoomBaseBean>)arg1.getExtras().getSerializable("beentorooms");
					mListView.setVisibility(View.VISIBLE);
					//判断是第一次加载数据还是下拉加载，来清除list中已经存在的数据
					if(isRefresh){
						dataList.clear();
					}
					// With no adapter yet, the list is rebuilt from this page alone, whether or
					// not isRefresh is set.
					if (mAdapter==null) {
						//剔除前台重复展示
						dataList.clear();
						//首次加载将数据传递到list
						dataList.addAll(beenToList);
						mAdapter = new RoomListAdapter(dataList, getActivity(), 0);
						mListView.setAdapter(mAdapter);
						isRefresh = false;
					}else{
						// Keeps a position four items before the old end. Example: 10 old items
						// give 6, and after 10 more are appended the list shows item 6. With four
						// or fewer old items, or an empty page, the selection goes to the new end.
						int oldFlag=dataList.size()-4;
						dataList.addAll(beenToList);
						
						// A new adapter is built over the same dataList for each page.
						mAdapter = new RoomListAdapter(dataList, getActivity(), 0);
						mListView.setAdapter(mAdapter);
						int newFlag=oldFlag>0?oldFlag:dataList.size();
						//已无数据
						if (beenToList.size()==0) newFlag=dataList.size();
						//下拉加载更多，setSelect指向原末尾的数据
						selection=isRefresh?0:newFlag;
						isRefresh=false;
						mListView.setSelection(selection);
					}
					// An empty page raises beLastPage but not pageIndex, which opens the gap that
					// onLoadMore reads as the end.
					beLastPage+=1;
					if (beenToList!=null&&beenToList.size()>0) {
						pageIndex += 1;
					}
				}else{
					LogUtil.getLogUtil().writeLine("RoomBeenBord------------------error");
					// Server errors are sent to the application handler as message 10.
					Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
					// Only a failure on page one resets the counters. After a failure on a later
					// page the counters stay unchanged, so the next load-more asks for the same
					// page again.
					if (pageIndex == 1) {
						pageIndex = bePageTemp;
						beLastPage = pageIndex;
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	class RefreshAfterLoginBroad extends BroadcastReceiver{
		/**
		 * After login the list restarts at page one with the current qFlag, requests data directly
		 * without a location report, and scrolls to the top.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			isRefresh = true;
			pageIndex = 1;
			bePageTemp=pageIndex;
			beLastPage=pageIndex;
			
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
					getActivity().getString(R.string.loading), false);
			loadingDialog.show();
			System.out.println("called refreshafterlogin roompager");
			new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
			// This timeout only toasts and closes the dialog. The counters stay at page one.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("room get data timer out-b");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
							if (loadingDialog!=null&&loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
			//列表滚动到首位
			mListView.setSelection(0);
		}
	}
	
	class SendLocationBroad extends BroadcastReceiver{
		/**
		 * Handles the reply to the location report sent from the sHandler refresh path. The dialog
		 * and the pending timeout are cleared even when mFlag is false.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			//页面显示过时才处理定位回复
			if (mFlag) {
				Bundle bundle = arg1.getExtras();
				int iOption = bundle.getInt("option");
				LogUtil.getLogUtil().writeLine("找地页收到提交地理位置回复-b"+iOption);
				// Option 0 leads to the page-one data request. Any other value ends the refresh
				// with a server-error message.
				if (iOption==0) {
					System.out.println("called sendlocate roompager-b");
					LogUtil.getLogUtil().writeLine("找地页同时发出去过的球房附近的球房的请求-b");
					pageIndex = 1;
					isRefresh = true;
					bePageTemp=pageIndex;
					beLastPage=pageIndex;
					// 获取去过的球房请求
					new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("room get data timer out-b");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, getActivity());
									if (loadingDialog!=null&&loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									// Clearing isRefresh here makes sHandler ignore a late
									// location message.
									isRefresh = false;
									mListView.onRefreshComplete();
								}
							});
							if (timer!=null) {
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
				}else{
					Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
					isRefresh = false;
					mListView.onRefreshComplete();
					if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
			
		}
	}
}
