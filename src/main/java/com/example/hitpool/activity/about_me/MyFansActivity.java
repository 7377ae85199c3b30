/*
 * Shows the user's fans in a pull-to-refresh list that loads eight at a time, with the network
 * work done by background threads whose replies come back as broadcasts. onCreate builds the
 * views, registers five receivers and then requests page one; GetFansBroad merges each reply into
 * schList and FanAdapter. A pull-down starts WaitForLocationThread with sHandler, message 9 on
 * sHandler starts PeopleSendLocationThread, and SendLocationBroad reloads page one only when that
 * send succeeds. A pull-up requests iPage+1. Each request arms fanTimer for ten seconds and each
 * reply cancels it, while isRefreshing keeps pulls from overlapping.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFansActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private Button am_top_msg;
	private PullToRefreshListView fans_list;
	/**
	 * Null until the first successful reply; after that it is cleared or extended in place rather
	 * than replaced.
	 */
	List<MemberInfo> schList;
	private FanAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Page most recently requested or confirmed; raised before a load-more request and lowered
	 * again on timeout or failure.
	 */
	private int iPage = 1;
	private int iCount = 8;
	/**
	 * Row to scroll to after a merge: 0 after a page-one load, or the last existing row before a
	 * load-more, so the view stays where it was.
	 */
	private int postion;
	private GetFansBroad getFansBroad;
	private FocusOrCancelFocusBroad focuseBroad;
	private LostNetBroad lostNet;
	private MyAlertDialog dialog;
	private RefreshNickNameBroad refreshNickNameBroad;
	private SendLocationBroad sendLocBroad;
	/**
	 * Set when a pull starts and cleared by every reply, failure or timeout path.
	 */
	private boolean isRefreshing;
	private RelativeLayout nomore;
	private WeakReference<Context> mContext;
	/**
	 * Ten-second timeout for the request in flight; it is touched from the Timer thread as well as
	 * the main thread.
	 */
	private Timer fanTimer;
	/**
	 * Built during field initialisation on the main thread, so its messages run on the main
	 * looper; timer tasks post UI work through it because they run on the Timer's own thread.
	 */
	Handler sHandler = new Handler(){
		@Override
		public void handleMessage(Message refreshMsg) {
			if(refreshMsg.what == 9)
			{
				// Drops the message unless the header pull that started the location wait is still
				// in progress.
				if(isRefreshing && fans_list.isHeaderShown())
				{
					new PeopleSendLocationThread(Mapplication.chooseCity,Double.valueOf(Mapplication.longitude),Double.valueOf(Mapplication.latitude)).start();
					// Cancels any pending timeout before replacing it so an older one cannot fire
					// against this request.
					if (fanTimer != null) {
						fanTimer.cancel();
					}
					fanTimer = new Timer();
					fanTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfans fanTimer send loc time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,mContext.get());
									fans_list.onRefreshComplete();
								}
							});
							// The flag and the timer are reset on the timer thread, before the
							// posted runnable runs.
							isRefreshing = false;
							if (fanTimer != null) {
								fanTimer.cancel();
								fanTimer = null;
							}
						}
					}, 10000L); 
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the platform throws when the title feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_fans);
		mContext=new WeakReference<Context>(this);
		initUI();
		// Receivers are registered before initData starts the first request so its reply broadcast
		// cannot be missed.
		setBroad();
		initData();
		setListener();
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MyFansActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MyFansActivity");
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		ClickClass click = new ClickClass();
		am_top_msg.setOnClickListener(click);
	}
	
	/**
	 * Back goes through the same click path, so it also sends the close broadcast before
	 * finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			am_top_msg.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	class ClickClass implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.am_top_msg:
				Intent intent=new Intent("com.example.myxingmeng.closemyitems");
				Mapplication.getContext().sendBroadcast(intent);
				MyFansActivity.this.finish();
				break;
			}
		}
	
	}
	private void setBroad()
	{
		getFansBroad = new GetFansBroad();
		IntentFilter intentFilter0 = new IntentFilter(
				"com.example.myxingmeng.myfans");
		registerAppReceiver(getFansBroad, intentFilter0);
		
		IntentFilter intentFilter1 = new IntentFilter(
				"com.example.myxingmeng.focusorcancelfocus");
		focuseBroad = new FocusOrCancelFocusBroad();
		registerAppReceiver(focuseBroad, intentFilter1);
		
		lostNet = new LostNetBroad();
		IntentFilter intentFilter3 = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, intentFilter3);
		
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter intentFilter6 = new IntentFilter("com.example.myxingmeng.refreshnickname");
		registerAppReceiver(refreshNickNameBroad, intentFilter6);
		
		sendLocBroad = new SendLocationBroad();
		IntentFilter intentFilter4 = new IntentFilter(
				"com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(sendLocBroad, intentFilter4);
	}

	/**
	 * From API 33 a runtime receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
	 * limits delivery to broadcasts from this app.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}
	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get().getString(R.string.loading));
		loadingDialog.show();
		new GetFansThread(iPage, iCount, mContext.get()).start();
		// If no reply comes within ten seconds, a toast is shown and the dialog hidden; iPage
		// stays 1 and isRefreshing is not changed.
		fanTimer = new Timer();
		fanTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("myfans fanTimer time out");
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK,mContext.get());
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				});
				
				if (fanTimer != null) {
					fanTimer.cancel();
					fanTimer = null;
				}
			}
		}, 10000L); 
	}
	private void initUI() {
		am_top_msg = (Button) findViewById(R.id.am_top_msg);
		fans_list = (PullToRefreshListView) findViewById(R.id.fans_list);
		fans_list.getRefreshableView().setDivider(null);
		fans_list.setOnRefreshListener(this);
		// BOTH enables the header (pull-down) and the footer (pull-up); the labels below are set
		// only on the end proxy, which is the footer.
		fans_list.setMode(PullToRefreshBase.Mode.BOTH);
		fans_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_update));
		fans_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_dowm));
		fans_list.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
		nomore=(RelativeLayout)findViewById(R.id.nomore);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull that arrives while another is running only closes the indicator and clears the
		// flag.
		if(!isRefreshing)
		{
			isRefreshing = true;
			if(fans_list.isHeaderShown())
			{		
				LocationProvider.doLocation();
				WaitForLocationThread wait = new WaitForLocationThread(sHandler);
				wait.start();
			}else if(fans_list.isFooterShown())
			{
				// Load-more is refused until a first page has built the adapter.
				if (adapter == null) {
					fans_list.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// Example: with 16 rows shown and iPage 2, postion becomes 15 and page 3 of 8 is
				// requested.
				postion = adapter.getCount()-1;
				iPage+=1;
				new GetFansThread(iPage, iCount, mContext.get()).start();
				fanTimer = new Timer();
				fanTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("myfans fanTimer load more time out");
						// Undoes the page increment so the next pull-up asks for the same page
						// again.
						iPage-=1;
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,mContext.get());
								fans_list.onRefreshComplete();
							}
						});
						isRefreshing = false;
						if (fanTimer != null) {
							fanTimer.cancel();
							fanTimer = null;
						}
					}
				}, 10000L); 
			}
		}else
		{
			fans_list.onRefreshComplete();
			isRefreshing = false;
		}
	}

	/**
	 * Builds a MyAlertDialog whose single confirm button dismisses it; the dialog is kept in a
	 * field so the listener can reach it.
	 */
	private void ShowDialog(Context context, String sMsg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);
		dialog.show();
	}

	/**
	 * Each receiver is unregistered only if its field is still set, because unregistering a
	 * receiver twice throws IllegalArgumentException.
	 */
	@Override
	public void onDestroy() {
		if (getFansBroad != null) {
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad = null;
		}
		if (focuseBroad != null) {
			mContext.get().unregisterReceiver(focuseBroad);
			focuseBroad = null;
		}
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if (refreshNickNameBroad != null) {
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		if (sendLocBroad != null) {
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		// The focus timer lives on Mapplication and is shared with FocusOrCancelFocusBroad, which
		// also cancels it when a reply arrives.
		if (Mapplication.fanFocusTimer != null) {
			Mapplication.fanFocusTimer.cancel();
			Mapplication.fanFocusTimer = null;
		}
		if (fanTimer != null) {
			fanTimer.cancel();
			fanTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Unregisters the same receivers as onDestroy and nulls their fields, so a later onDestroy
	 * skips them; dialogs and timers are left alone.
	 */
	private void Clear() {
		if (getFansBroad != null) {
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad = null;
		}
		if (focuseBroad != null) {
			mContext.get().unregisterReceiver(focuseBroad);
			focuseBroad = null;
		}
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (refreshNickNameBroad != null) {
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		if (sendLocBroad != null) {
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
	}

	/**
	 * Reads the reply page from extra "state", with -1 meaning failure, and the members from the
	 * serializable extra "recommendedplayers".
	 */
	class GetFansBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
			if (fanTimer != null) {
				fanTimer.cancel();
				fanTimer = null;
			}
			int page = intent.getIntExtra("state", -1);
			if (page == -1) {
				// On failure a load-more page is rolled back, but iPage never drops below 1.
				if (iPage > 1) {
					iPage -= 1;
				}
				Mapplication.mHandler.obtainMessage(10,
						Constants.BADNETWORK).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				isRefreshing = false;
				fans_list.onRefreshComplete();
			} else {
				iPage = page;
				// The first successful reply creates the adapter; an empty list hides the list and
				// shows the nomore view.
				if (adapter == null) {
					schList = (List<MemberInfo>) intent.getExtras()
							.getSerializable("recommendedplayers");
					adapter = new FanAdapter(schList, mContext.get(),0);
					fans_list.setAdapter(adapter);
					postion = 0;
					fans_list.onRefreshComplete();
					isRefreshing = false;
					if(schList.size()==0)
					{
						fans_list.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				} else {
					List<MemberInfo> tempList = (List<MemberInfo>) intent
							.getExtras().getSerializable("recommendedplayers");
					// A page-one reply, as after a pull-down, replaces the whole list.
					if (iPage == 1) {
						schList.clear();
						for (MemberInfo item : tempList) {
							schList.add(item);
						}
						postion = 0;
						fans_list.onRefreshComplete();
						isRefreshing = false;
						if(schList.size()==0)
						{
							fans_list.setVisibility(View.GONE);
							nomore.setVisibility(View.VISIBLE);
						}
					} else {
						// Replace entries already in the list, append new ones
						for (MemberInfo item : tempList) {
							// Members match by GetMemberNo; a match is removed and the new copy
							// appended. Example: list [A,B] and page [B',C] give [A] then [A,B']
							// then [A,B',C].
							boolean bIn = false;
							MemberInfo tempBean = null;
							for (MemberInfo item1 : schList) {
								if (item.GetMemberNo().equals(
										item1.GetMemberNo())) {
									bIn = true;
									tempBean = item1;
									break;
								}
							}
							if (!bIn) {
								schList.add(item);
							} else {
								schList.remove(tempBean);
								schList.add(item);
							}
						}

						fans_list.onRefreshComplete();
						isRefreshing = false;
						if(schList.size()==0)
						{
							fans_list.setVisibility(View.GONE);
							nomore.setVisibility(View.VISIBLE);
						}
					}
					adapter.notifyDataSetChanged();
					// Scrolls to postion so a load-more keeps the previous last row on screen.
					fans_list.getRefreshableView().setSelection(postion);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}

			}
		}
	}

	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	/**
	 * Sets the nickname on every member whose number equals the sVipNo extra; a null schList means
	 * nothing is loaded yet, so there is nothing to change.
	 */
	class RefreshNickNameBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");
			if (schList == null) {
				return;
			}
			for(MemberInfo item : schList)
			{
				if(item.GetMemberNo().equals(sVipNo))
				{
					item.SetNickName(sNickName);
				}
			}
			if (adapter != null) {
			adapter.notifyDataSetChanged();
			}
		}
	}

	class FocusOrCancelFocusBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply has arrived, so the shared focus timeout is stopped first.
			if (Mapplication.fanFocusTimer != null) {
				Mapplication.fanFocusTimer.cancel();
				Mapplication.fanFocusTimer = null;
			}
			// "Type" 0 handles a follow and any other value an unfollow; "option" 0 is success, 1
			// failure and 2 the already-done case, and only success updates FocusHim on the
			// matching members.
			int iOption = intent.getExtras().getInt("option");
			int iType = intent.getExtras().getInt("Type");
			// 关注他人
			if (iType == 0) {
				if (iOption == 0) {
					Mapplication.mHandler.obtainMessage(10,
							"关注成功").sendToTarget();
					String sVipNo = intent.getExtras().getString("vipno");
					for (MemberInfo item : schList) {
						if (item.GetMemberNo().equals(sVipNo)) {
							item.SetFocusHim(1);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10,
							"关注失败，请重试").sendToTarget();
				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10,
							"已关注").sendToTarget();
				}
			}
			// 取消关注
			else {
				if (iOption == 0) {
					Mapplication.mHandler.obtainMessage(10,
							"取消关注成功")
							.sendToTarget();
					String sVipNo = intent.getExtras().getString("vipno");
					for (MemberInfo item : schList) {
						if (item.GetMemberNo().equals(sVipNo)) {
							item.SetFocusHim(0);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10,
							"取消关注失败，请重试")
							.sendToTarget();
				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10,
							"已取消关注").sendToTarget();
				}
			}
		}
	}

	/**
	 * Runs after a pull-down's location send; the fans are reloaded only when that send reports
	 * option 0.
	 */
	class SendLocationBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (fanTimer != null) {
				fanTimer.cancel();
				fanTimer = null;
			}
			
			int iOption = intent.getIntExtra("option", 0);
			if (iOption == 0) {
				// Keeps the old page so a timeout can restore it. Example: after loading page 3, a
				// refresh sets iPage to 1, and a timeout puts it back to 3 so load-more continues
				// from there.
				final int temp = iPage;
				iPage = 1;
				new GetFansThread(iPage,
						iCount, mContext.get()).start();
				fanTimer = new Timer();
				fanTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("myfans fanTimer refresh time out");
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,mContext.get());
								fans_list.onRefreshComplete();
							}
						});
						isRefreshing = false;
						iPage = temp;
						if (fanTimer != null) {
							fanTimer.cancel();
							fanTimer = null;
						}
					}
				}, 10000L); 
			} else{
				// Any other option is reported as a server error, and the pull ends without a
				// reload.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				isRefreshing = false;
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				fans_list.onRefreshComplete();
			}
		}
	}
}
