/*
 * Shows a pull-to-refresh list of activity records, either city-wide or for one room depending on
 * the "opentype" extra, and loads it page by page. Requests run on GetActListThread, and results
 * come back through broadcast receivers that merge each page into schList, which the adapter
 * shares and which is kept sorted newest start first. A pull-down first requests a location, then
 * uploads it when mHandler gets message 9, and SendLocationBroad reloads page 1 on success. Each
 * network step arms a 10-second Timer in the shared timer field, which a reply cancels; otherwise
 * the timeout shows a bad-network toast and clears isRefreshing. iPage, isRefreshing and timer are
 * shared by UI callbacks, receivers and timer threads, and the timer threads post their UI work
 * through mHandler.
 */
package com.example.hitpool.activity.discover.act;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.ActivityBean;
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

public class ActListActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private Button back;
	private Button set;
	private TextView coupon_list_label;
	private PullToRefreshListView coupon_listview;
	private ActListAdapter adapter;
	private List<ActivityBean> schList;
	private LoadingDialog loadingDialog;
	private WeakReference<Context> mContext;
	/**
	 * Current 1-based page: set to 1 for a refresh, raised by one for load-more, set from each
	 * successful reply, and rolled back on timeout or failure.
	 */
	private int iPage = 1;
	private int iPageSize = 8;

	private LostNetBroad lostNet;

	private MyAlertDialog dialog;

	/**
	 * The single pending timeout; any reply cancels and nulls it, so only the latest armed timer
	 * can fire.
	 */
	private Timer timer;

	private SimpleDateFormat sdf;

	// 发送定位信息广播
	private SendLocationBroad sendLocBroad;

	// 是否正在刷新
	private boolean isRefreshing;

	private GetActListBroad actListBroad;

	private GetRoomActListBroad roomActListBroad;

	private int openType;// 打开类型，0 时不带房间号

	/**
	 * Empty when openType is 0, otherwise the room number passed in the "roomno" extra.
	 */
	private String sRoomNo;

	/**
	 * List index to scroll to after a reply is merged: 0 after a refresh, or the old last row
	 * before a load-more.
	 */
	private int postion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.discover_coupon_list);
		// mContext must exist before setBroad and initData, which both read it.
		mContext = new WeakReference<Context>(this);
		initUI();
		// Receivers are registered before initData starts the first request, so a fast reply still
		// has a receiver.
		setBroad();
		initData();
		setlistener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActListActivity");
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		back = (Button) findViewById(R.id.back);

		set = (Button) findViewById(R.id.set);
		set.setVisibility(View.GONE);

		coupon_list_label = (TextView) findViewById(R.id.coupon_list_label);
		coupon_list_label.setText(R.string.room_activity);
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

		// getExtras() must not be null, so the starter must pass extras; a missing "opentype" key
		// reads as 0.
		openType = getIntent().getExtras().getInt("opentype");

		if (openType == 0) {
			sRoomNo = "";
		} else {
			sRoomNo = getIntent().getExtras().getString("roomno");
		}

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get()
				.getString(R.string.loading));
		loadingDialog.show();

		new GetActListThread(openType, iPage, iPageSize, sRoomNo,
				Mapplication.chooseCity).start();
		timer = new Timer();
		// Timeout for the first load; DisTimetast posts message 1, which hides the loading dialog
		// and shows a bad-network toast.
		timer.schedule(new DisTimetast(), 10000);

	}

	private void setBroad() {
		lostNet = new LostNetBroad();
		IntentFilter intentFilter2 = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, intentFilter2);

		actListBroad = new GetActListBroad();
		IntentFilter intentFilter1 = new IntentFilter(
				"com.example.myxingmeng.getactlist");
		registerAppReceiver(actListBroad, intentFilter1);

		roomActListBroad = new GetRoomActListBroad();
		IntentFilter intentFilter3 = new IntentFilter(
				"com.example.myxingmeng.getroomactlist");
		registerAppReceiver(roomActListBroad, intentFilter3);

		sendLocBroad = new SendLocationBroad();
		IntentFilter intentFilter4 = new IntentFilter(
				"com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(sendLocBroad, intentFilter4);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		Context context = mContext.get();
		// From Android 13 on, the receiver is registered as not exported, so broadcasts sent by
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private void setlistener() {
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
	}

	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Only the room-less mode tells the number page to close when leaving.
				if (openType == 0) {
					Intent intent = new Intent(
							"com.example.myxingmeng.closenumberpage");
					Mapplication.getContext().sendBroadcast(intent);
				}
				// Clear unregisters and nulls the receivers first, so the null checks in onDestroy
				// skip them and none is unregistered twice, which would throw
				// IllegalArgumentException.
				Clear();
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull made while a request is still pending does not start a second one; it only ends
		// the indicator and clears the flag.
		if (!isRefreshing) {
			isRefreshing = true;// 开始刷新标志置位
			if (coupon_listview.isHeaderShown()) {
				// Pull-down path: locate first; the refresh continues in mHandler when message 9
				// arrives.
				LocationProvider.doLocation();
				new WaitForLocationThread(mHandler)
						.start();
			} else if (coupon_listview.isFooterShown()) {// 加载下一页
				// Example: with 8 rows shown, postion becomes 7 and iPage goes from 1 to 2, so
				// after the merge the list stays on the row that was last.
				postion = adapter == null ? 0 : adapter.getCount() - 1;
				iPage = adapter == null ? 1 : iPage + 1;
				new GetActListThread(openType, iPage, iPageSize, sRoomNo,
						Mapplication.chooseCity).start();
				final Timer loadTimer = new Timer();
				// loadTimer is kept in a local so the posted runnable can see whether a reply
				// already cancelled or replaced this timer, and then do nothing.
				timer = loadTimer;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("act load more timer out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (timer != loadTimer) {
									return;
								}
								timer = null;
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								// Undo the page step, e.g. 2 back to 1, so the next load-more asks
								// for the same page again.
								iPage = iPage - 1;
							}
						});
						// 超时10秒退出
						loadTimer.cancel();
					}
				}, 10000);
			}
		} else {// 如果已经在刷新
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key goes through the same handler as the back button, so receivers and the
			// timer are released before the activity finishes.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered only if Clear has not already released it.
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (actListBroad != null) {
			mContext.get().unregisterReceiver(actListBroad);
			actListBroad = null;
		}
		if (roomActListBroad != null) {
			mContext.get().unregisterReceiver(roomActListBroad);
			roomActListBroad = null;
		}
		if (sendLocBroad != null) {
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void Clear() {
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (actListBroad != null) {
			mContext.get().unregisterReceiver(actListBroad);
			actListBroad = null;
		}
		if (roomActListBroad != null) {
			mContext.get().unregisterReceiver(roomActListBroad);
			roomActListBroad = null;
		}
		if (sendLocBroad != null) {
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Created on the UI thread, so its messages and posted runnables run there; timer threads use
	 * it to reach the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First-load timeout from DisTimetast: ends any pending refresh and hides the dialog.
			case 1:
				ShowToast.showToast(Constants.BADNETWORK, mContext.get());
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
				if (isRefreshing) {
					isRefreshing = false;
					coupon_listview.onRefreshComplete();
				}
				break;
			case 9:
				// Message 9 is acted on only while a pull-down is still active; otherwise the
				// located position is not uploaded.
				if (isRefreshing) {
					if (coupon_listview.isHeaderShown()) {// 下拉刷新
						// 先上传定位信息
						new PeopleSendLocationThread(Mapplication.chooseCity,
								Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude))
								.start();
						// Timeout for the location upload; SendLocationBroad cancels it when the
						// feedback arrives.
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								LogUtil.getLogUtil().writeLine("act send loc timer out");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ShowToast.showToast(
												Constants.BADNETWORK, mContext.get());
										coupon_listview.onRefreshComplete();
										isRefreshing = false;
									}
								});

								// Runs on the timer thread and only clears the shared field; the
								// UI reset is posted above.
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
						}, 10000);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a timer thread, so it only posts message 1 to mHandler instead of touching views.
	 */
	class DisTimetast extends TimerTask {
		@Override
		public void run() {
			mHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Handles city-wide list replies; a "page" of -1, or no "page" extra, means the request
	 * failed.
	 */
	class GetActListBroad extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int page = arg1.getIntExtra("page", -1);
			if (page == -1) {
				if (iPage > 1) {
					// A failed load-more gives back its page step; page 1 is never lowered.
					iPage -= 1;
				}
				// The error text goes to the application-wide handler as message 10.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			} else {
				// The page number carried in the reply becomes the current page.
				iPage = page;
				if (adapter == null) {// 首次加载，未读记录置0
					// First load: the unread count for "act" is reset and the read time is stored
					// as now.
					Mapplication.msgCountMap.put("act", 0);
					Mapplication.getSharedUtil().setActLastTime(
							sdf.format(new Date()));
					schList = (List<ActivityBean>) arg1.getExtras()
							.getSerializable("actlist");
					// Sort newest start first; see SortByXasc.
					Collections.sort(schList, new SortByXasc());
					// The adapter keeps this very list, so later replies change schList in place
					// rather than replacing it.
					adapter = new ActListAdapter(schList,
							mContext.get());
					coupon_listview.setAdapter(adapter);
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0) {// 显示提示0结果对话框
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				} else {
					List<ActivityBean> tempList = (List<ActivityBean>) arg1
							.getExtras().getSerializable("actlist");

					if (iPage == 1) {// 刷新，清空本地数据
						Mapplication.msgCountMap.put("act", 0);
						Mapplication.getSharedUtil().setActLastTime(
								sdf.format(new Date()));
						// Refresh: clear and refill the same list object so the adapter sees the
						// new rows.
						schList.clear();
						for (ActivityBean item : tempList) {
							schList.add(item);
						}
						Collections.sort(schList, new SortByXasc());
						postion = 0;
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {// 显示提示0结果对话框
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					} else {
						// Load-more merge by key: a row already held is removed and its new copy
						// appended, then the sort places it. Example: held A,B and page B,C give
						// A, new B, C before sorting.
						for (ActivityBean item : tempList) {
							boolean bIn = false;// 遍历集合中是否已经有了，没有说明是新的数据，加入集合
							ActivityBean tempBean = null;// 先找，后删，再增加
							for (ActivityBean item1 : schList) {
								if (item.getKey().equals(item1.getKey())) {
									bIn = true;
									tempBean = item1;
									break;
								}
							}
							if (!bIn) {// 不存在，加入集合
								schList.add(item);
							} else {// 存在需要进行删除和添加
								schList.remove(tempBean);
								schList.add(item);
							}
						}
						Collections.sort(schList, new SortByXasc());
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {// 显示提示0结果对话框
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					}
					// Redraw, then scroll to postion so a load-more keeps the reader where they
					// were.
					adapter.notifyDataSetChanged();
					coupon_listview.getRefreshableView()
							.setSelection(postion);
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				}
			}
		}
	}

	/**
	 * Same flow as GetActListBroad for room replies, except it neither resets the unread count nor
	 * stores the read time.
	 */
	class GetRoomActListBroad extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int page = arg1.getIntExtra("page", -1);
			if (page == -1) {
				if (iPage > 1) {
					iPage -= 1;
				}
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			} else {
				iPage = page;
				if (adapter == null) {
					schList = (List<ActivityBean>) arg1.getExtras()
							.getSerializable("actlist");
					Collections.sort(schList, new SortByXasc());
					adapter = new ActListAdapter(schList,
							mContext.get());
					coupon_listview.setAdapter(adapter);
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0) {// 显示提示0结果对话框
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				} else {
					List<ActivityBean> tempList = (List<ActivityBean>) arg1
							.getExtras().getSerializable("actlist");

					if (iPage == 1) {// 刷新，清空本地数据
						schList.clear();
						for (ActivityBean item : tempList) {
							schList.add(item);
						}
						Collections.sort(schList, new SortByXasc());
						postion = 0;
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {// 显示提示0结果对话框
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					} else {
						for (ActivityBean item : tempList) {
							boolean bIn = false;// 遍历集合中是否已经有了，没有说明是新的数据，加入集合
							ActivityBean tempBean = null;// 先找，后删，再增加
							for (ActivityBean item1 : schList) {
								if (item.getKey().equals(item1.getKey())) {
									bIn = true;
									tempBean = item1;
									break;
								}
							}
							if (!bIn) {// 不存在，加入集合
								schList.add(item);
							} else {// 存在需要进行删除和添加
								schList.remove(tempBean);
								schList.add(item);
							}
						}
						Collections.sort(schList, new SortByXasc());
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {// 显示提示0结果对话框
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					}
					adapter.notifyDataSetChanged();
					coupon_listview.getRefreshableView()
							.setSelection(postion);
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				}
			}

		}
	}

	class SendLocationBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// A missing "option" extra reads as 0 and counts as success.
			int iOption = arg1.getIntExtra("option", 0);// option=0成功
			if (iOption == 0) {
				// The old page is saved so a timeout can put it back; iPage 1 makes the reply take
				// the refresh branch.
				final int temp = iPage;
				iPage = 1;
				new GetActListThread(openType, iPage, iPageSize, sRoomNo,
						Mapplication.chooseCity).start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("act refresh timer out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								iPage = temp;
								isRefreshing = false;
								coupon_listview.onRefreshComplete();
							}
						});
						// 超时10秒退出
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}, 10000);
			} else {
				// Upload failed: report through the application handler and end the pull without
				// reloading.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}

		}
	}

	/**
	 * Registered for the refresh-after-login/logout broadcast, but onReceive has no body, so that
	 * broadcast changes nothing here.
	 */
	class LostNetBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

		}
	}

	/**
	 * Orders by start date, newest first: each getstartDate is parsed with the same pattern as
	 * sdf, and edate.compareTo(bdate) reverses the natural order, so a 10:00 start sorts before a
	 * 09:00 start on the same day.
	 */
	public class SortByXasc implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			ActivityBean ab = (ActivityBean) o1;
			ActivityBean ab2 = (ActivityBean) o2;

			Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date bdate = null;
			Date edate = null;
			try {
				bdate = formatter.parse(ab.getstartDate());
				edate = formatter.parse(ab2.getstartDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return edate.compareTo(bdate);

		}
	}

	/**
	 * Shows a confirm-only alert with the given message; it is kept in dialog so its click
	 * listener can dismiss it, and each call replaces the previous reference.
	 */
	private void ShowDialog(Context context, String sMsg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);
		dialog.show();
	}
}
