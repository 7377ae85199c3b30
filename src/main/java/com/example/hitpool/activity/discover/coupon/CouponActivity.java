/*
 * Shows a paged coupon list with pull-to-refresh and a filter screen. Requests run on a
 * `GetCouponListThread`, and the results come back as app broadcasts to the inner receivers. A
 * header pull first gets a location fix and sends it; a feedback broadcast with option 0 then
 * reloads page 1. A footer pull asks for the next page. Each request arms the shared 10-second
 * `timer`. Every reply receiver cancels it; if it fires first, the timeout shows a bad-network
 * toast and rolls back the page and refresh flags. Claim-result broadcasts mark the matching
 * coupon in `schList` as taken.
 */
package com.example.hitpool.activity.discover.coupon;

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

import com.example.hitpool.R;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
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
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CouponActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Button back;// 返回按钮
	private Button set;// 设置按钮
	/**
	 * Page last requested or confirmed. Replies overwrite it with their "page" extra, and failures
	 * or timeouts step it back.
	 */
	private int iPage = 1;
	private int iPageSize = 8;
	private PullToRefreshListView coupon_listview;// 优惠卷列表
	/**
	 * Row to scroll to after a reply: 0 after a page-1 load, or the old last row when a page is
	 * appended.
	 */
	private int postion;
	private CouponListNewAdapter adapter;// 优惠卷列表适配器
	private List<CouponBean> schList;// 优惠卷List

	/**
	 * True from the start of a pull until a reply or timeout. While it is set, a second pull only
	 * closes the pull indicator.
	 */
	private boolean isRefreshing;// 防止连续刷新
	private SimpleDateFormat sdf;// 时间格式转换

	private byte roomType; // 房间类型筛选
	private byte couponType; // 优惠券类型筛选
	private LoadingDialog loadingDialog;
	/**
	 * Read from the "opentype" extra. When it is 0, the room number is empty and the back button
	 * also sends the closenumberpage broadcast.
	 */
	private int openType;// 打开方式, 0时不带房间编号
	private String sRoomNo;// 网吧编号
	/**
	 * One timer is shared by all requests. Each new request replaces it, and each reply receiver
	 * cancels it and nulls it.
	 */
	private Timer timer;
	/**
	 * Set only for page-1 loads from initData or location feedback. The next successful list reply
	 * then resets the "coupon" unread count and stores the last-read time.
	 */
	private boolean isrefresh = false;// 是否为刷新
	private WeakReference<Context> mContext;
	private GetCouponListBroad couponBroad;
	private GetRoomCouponListBroad roomCouponBroad;
	private GetCouponBroad getCouponBroad;
	private SendLocationBroad sendLocBroad;
	private MyAlertDialog dialog;
	private LostNetBroad lostNet;
	/**
	 * Used as the request code for the filter screen and also as the result code that must come
	 * back before filters are applied.
	 */
	private final static int RESULT = 1;
	/**
	 * onRefresh hands this handler to WaitForLocationThread. Message 9 is the only one acted on
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 9) {
				// Checks the header because a footer pull also sets isRefreshing. The location is
				// sent only if the header pull is still active.
				if (isRefreshing && coupon_listview.isHeaderShown()) {
					new PeopleSendLocationThread(Mapplication.chooseCity,
							Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude))
							.start();
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine(
									"coupon send loc timer out");
							// The TimerTask runs on the Timer's own thread, so the UI reset is
							// posted to the main-thread handler.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											mContext.get());
									coupon_listview.onRefreshComplete();
									isRefreshing = false;
									isrefresh = false;
								}
							});
							// Nulling the field tells the reply receivers that no timeout is
							// pending.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_coupon_list);
		mContext = new WeakReference<Context>(CouponActivity.this);
		// initUI must run before initData, because it reads openType and sRoomNo, which the first
		// request uses. setBroad also runs before initData, so the receivers exist before the
		// first reply can arrive.
		initUI();
		setBroad();
		initData();
		setlistener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponActivity");
		MobclickAgent.onPause(this);
	}

	private void setlistener() {
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
		set.setOnClickListener(click);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT reply from the filter screen is applied. Missing extras default to type 0.
		if (resultCode == RESULT) {
			byte roomTemp = data.getByteExtra("roomtype", (byte) 0);
			byte couponTemp = data.getByteExtra("coupontype", (byte) 0);
			// If neither filter changed, nothing is reloaded.
			if (roomType != roomTemp || couponType != couponTemp) {
				roomType = roomTemp;
				couponType = couponTemp;
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				// Restarting at page 1 makes the reply take the list-replacing branch. isrefresh
				// stays false, so the unread count is not reset by a filter change.
				iPage = 1;
				isrefresh = false;
				new GetCouponListThread(openType, iPage, iPageSize, sRoomNo,
						Mapplication.chooseCity, roomType, couponType).start();
				// Drops any timeout still pending from an earlier request before arming a new one.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("coupon set timer out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										mContext.get());
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
							}
						});
						if (timer != null) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through the button handler, so the closenumberpage broadcast is
		// still sent; the event then goes on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back.performClick();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void setBroad() {
		lostNet = new LostNetBroad();
		IntentFilter stateFilter2 = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, stateFilter2);
		couponBroad = new GetCouponListBroad();
		IntentFilter myIntentFilterm1 = new IntentFilter(
				"com.example.myxingmeng.getcouponlist");
		registerAppReceiver(couponBroad, myIntentFilterm1);
		roomCouponBroad = new GetRoomCouponListBroad();
		IntentFilter myIntentFilterm2 = new IntentFilter(
				"com.example.myxingmeng.getroomcouponlist");
		registerAppReceiver(roomCouponBroad, myIntentFilterm2);
		getCouponBroad = new GetCouponBroad();
		IntentFilter myIntentFilterm3 = new IntentFilter(
				"com.example.myxingmeng.getcoupon");
		registerAppReceiver(getCouponBroad, myIntentFilterm3);
		sendLocBroad = new SendLocationBroad();
		IntentFilter myIntentFilterm4 = new IntentFilter(
				"com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(sendLocBroad, myIntentFilterm4);

	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// On API 33 and above, the receivers are registered as not exported, so broadcasts from
		// other apps do not reach them.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.get().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}

	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get()
				.getString(R.string.loading));
		loadingDialog.show();
		// Marks this first load as a refresh so its reply clears the unread coupon count.
		isrefresh = true;
		new GetCouponListThread(openType, iPage, iPageSize, sRoomNo,
				Mapplication.chooseCity, roomType, couponType).start();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("coupon init data timer out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, mContext.get());
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						// The initial timeout leaves iPage at 1, since nothing was added to undo.
						isrefresh = false;
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

			}
		}, 10000);

	}

	private void initUI() {
		back = (Button) findViewById(R.id.back);
		set = (Button) findViewById(R.id.set);
		coupon_listview = (PullToRefreshListView) findViewById(R.id.coupon_listview);
		ListView listView = coupon_listview.getRefreshableView();
		listView.setDivider(null);
		coupon_listview.setOnRefreshListener(this);
		// BOTH enables header and footer pulls. The labels below are set only on the footer proxy
		// (header false, footer true).
		coupon_listview.setMode(PullToRefreshBase.Mode.BOTH);
		coupon_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_update));
		coupon_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_dowm));
		coupon_listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up));
		// Requires extras in the launching intent. A missing "opentype" gives 0, which means no
		// room number.
		openType = getIntent().getExtras().getInt("opentype");

		if (openType == 0) {
			sRoomNo = "";
		} else {
			sRoomNo = getIntent().getExtras().getString("roomno");
		}
		// Formats the last-read time that list replies store.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered once and then nulled, so a repeated destroy does not
		// unregister it twice.
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (couponBroad != null) {
			mContext.get().unregisterReceiver(couponBroad);
			couponBroad = null;
		}
		if (roomCouponBroad != null) {
			mContext.get().unregisterReceiver(roomCouponBroad);
			roomCouponBroad = null;
		}
		if (getCouponBroad != null) {
			mContext.get().unregisterReceiver(getCouponBroad);
			getCouponBroad = null;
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
		// Also stops the app-wide claim timer, so it cannot fire after this screen is gone.
		if (Mapplication.cGetCouponTimer != null) {
			Mapplication.cGetCouponTimer.cancel();
			Mapplication.cGetCouponTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			if (coupon_listview.isHeaderShown()) {
				// The timeout for this path is armed later, in handleMessage, once message 9
				// arrives.
				LocationProvider.doLocation();
				new WaitForLocationThread(mHandler).start();
			} else if (coupon_listview.isFooterShown()) {
				// With 8 rows loaded, postion becomes 7, so the view stays at the old end after
				// the append. With no adapter yet, page 1 is requested instead of the next page.
				postion = adapter == null ? 0 : adapter.getCount() - 1;
				iPage = adapter == null ? 1 : iPage + 1;
				isrefresh = false;
				new GetCouponListThread(openType, iPage, iPageSize, sRoomNo,
						Mapplication.chooseCity, roomType, couponType).start();
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"coupon load more timer out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										mContext.get());
								coupon_listview.onRefreshComplete();
								isRefreshing = false;
								// Undoes the page increment from the footer pull, so the next pull
								// requests the same page again.
								iPage--;
							}
						});
						if (timer != null) {
							timer.cancel();
							timer = null;
						}

					}
				}, 10000);

			}
		} else {
			// A pull made while one is already in flight only closes the indicator. The earlier
			// request's reply is still handled normally.
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}

	}

	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				if (openType == 0) {
					Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
					Mapplication.getContext().sendBroadcast(intent);
				}

				finish();
				break;
			case R.id.set:
				// Passes the current filters and openType so the filter screen can start from
				// them. The choice comes back through onActivityResult.
				Intent intent = new Intent(mContext.get(),
						CouponFilterActivity.class);
				intent.putExtra("roomtype", roomType);

				intent.putExtra("coupontype", couponType);
				intent.putExtra("type", openType);
				startActivityForResult(intent, RESULT);

				break;
			default:

				break;
			}

		}
	}

	/**
	 * Single-button alert with the given message, used when a reply holds no coupons. The button
	 * only dismisses the dialog.
	 */
	private void ShowDialog(Context context, String sMsg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog,
				"乐碰提示", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);
		dialog.show();

	}

	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Handles the general list reply. A "page" of -1 marks failure: iPage steps back but never
	 * below 1, a server-error toast is sent through message 10, and the pull and loading UI are
	 * closed.
	 */
	class GetCouponListBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int page = intent.getIntExtra("page", -1);
			if (page == -1) {
				if (iPage > 1) {
					iPage--;
				}
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			} else {
				// Takes the page number from the reply, not from the request.
				iPage = page;
				if (isrefresh) {
					Mapplication.msgCountMap.put("coupon", 0);
					Mapplication.getSharedUtil().setCouponLastTime(
							sdf.format(new Date()));
					isrefresh = false;
				}
				if (adapter == null) {
					// The first successful reply supplies the list object the adapter keeps. Later
					// replies edit this same list in place, so notifyDataSetChanged is enough to
					// show them.
					schList = (List<CouponBean>) intent.getExtras()
							.getSerializable("couponlist");
					adapter = new CouponListNewAdapter(schList,
							mContext.get());
					coupon_listview.setAdapter(adapter);
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0) {
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}

				} else {

					List<CouponBean> tempList = (List<CouponBean>) intent
							.getExtras().getSerializable("couponlist");
					if (iPage == 1) {
						Mapplication.getSharedUtil().setCouponLastTime(
								sdf.format(new Date()));
						// Page 1 replaces the contents instead of swapping the list, so the
						// adapter keeps pointing at schList.
						schList.clear();
						for (CouponBean bean : tempList) {
							schList.add(bean);
						}
						postion = 0;
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					} else {
						// 按key去重, 新数据替换旧数据
						for (CouponBean bean : tempList) {
							// Linear key search. A match is removed and the new bean is appended,
							// then the sort restores CouponBean's natural order. For example, A,B
							// plus a page holding B',C gives A,B',C before sorting.
							boolean bIn = false;
							CouponBean tempBean = null;
							for (CouponBean blackBean : schList) {
								if (bean.getKey().equals(blackBean.getKey())) {
									bIn = true;
									tempBean = blackBean;
									break;
								}
							}
							if (!bIn) {
								schList.add(bean);
							} else {
								schList.remove(tempBean);
								schList.add(bean);
							}
						}
						Collections.sort(schList);
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					}
					// Both the page-1 and append branches end here: redraw, then scroll to
					// postion.
					adapter.notifyDataSetChanged();
					ListView listView = coupon_listview.getRefreshableView();
					listView.setSelection(postion);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}

				}
			}
		}
	}

	class GetCouponBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any claim reply stops the app-wide claim timer.
			if (Mapplication.cGetCouponTimer != null) {
				Mapplication.cGetCouponTimer.cancel();
				Mapplication.cGetCouponTimer = null;
			}
			// A missing "flag" defaults to 1 and shows the issue-limit message. Only 0 counts as
			// success.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {
				Mapplication.mHandler.obtainMessage(10, "领取优惠券成功")
						.sendToTarget();
				String sKey=intent.getStringExtra("key");
				// Marks the first coupon whose key matches the reply's "key" as taken (bGet = 1).
				for(CouponBean item:schList){
					if(item.getKey().equals(sKey)){
						item.setbGet((byte)1);
						break;
					}
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			} else {
				if (flag == 1) {
					Mapplication.mHandler.obtainMessage(10, "该优惠券已到发行数量")
							.sendToTarget();
				} else if (flag == 2) {
					Mapplication.mHandler.obtainMessage(10, "该优惠券已失效")
							.sendToTarget();
				} else if (flag == 3) {
					Mapplication.mHandler.obtainMessage(10, "该会员领取数量已超单人限制领取数量")
							.sendToTarget();
				}else if(flag == 4){
					Mapplication.mHandler.obtainMessage(10, "优惠券已到领用最大限制数量")
					.sendToTarget(); 
				} else {
					Mapplication.mHandler.obtainMessage(10, "领取优惠券失败")
							.sendToTarget();
				}

			}

		}
	}

	/**
	 * Handles room list replies the same way as GetCouponListBroad, except that it never touches
	 * isrefresh, the unread count or the last-read time.
	 */
	class GetRoomCouponListBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int page = intent.getIntExtra("page", -1);
			if (page == -1) {
				if (iPage > 1) {
					iPage--;
				}
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			} else {
				iPage = page;
				if (adapter == null) {
					schList = (List<CouponBean>) intent.getExtras()
							.getSerializable("couponlist");
					adapter = new CouponListNewAdapter(schList,
							mContext.get());
					coupon_listview.setAdapter(adapter);
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if (schList.size() == 0) {
						ShowDialog(mContext.get(), "查询结果没有数据!");
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}

				} else {

					List<CouponBean> tempList = (List<CouponBean>) intent
							.getExtras().getSerializable("couponlist");
					if (iPage == 1) {
						schList.clear();
						for (CouponBean bean : tempList) {
							schList.add(bean);
						}
						postion = 0;
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					} else {
						// 按key去重, 新数据替换旧数据
						for (CouponBean bean : tempList) {
							boolean bIn = false;
							CouponBean tempBean = null;
							for (CouponBean blackBean : schList) {
								if (bean.getKey().equals(blackBean.getKey())) {
									bIn = true;
									tempBean = blackBean;
									break;
								}
							}
							if (!bIn) {
								schList.add(bean);
							} else {
								schList.remove(tempBean);
								schList.add(bean);
							}
						}
						Collections.sort(schList);
						coupon_listview.onRefreshComplete();
						isRefreshing = false;
						if (schList.size() == 0) {
							ShowDialog(mContext.get(), "查询结果没有数据");
						}
					}
					adapter.notifyDataSetChanged();
					ListView listView = coupon_listview.getRefreshableView();
					listView.setSelection(postion);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}

				}
			}
		}
	}

	class SendLocationBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// A missing "option" defaults to 0 and is treated as success. Any other value shows a
			// server error and ends the pull.
			int iOption = intent.getIntExtra("option", 0);
			if (iOption == 0) {
				// Keeps the current page so a timeout can restore it. After paging to 3, a
				// timed-out reload puts iPage back to 3.
				final int temp = iPage;
				iPage = 1;
				isrefresh = true;
				new GetCouponListThread(openType, iPage, iPageSize, sRoomNo,
						Mapplication.chooseCity, roomType, couponType).start();
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"coupon refresh timer out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										mContext.get());
								isRefreshing = false;
								coupon_listview.onRefreshComplete();
								iPage = temp;
								isrefresh = false;
							}
						});
						if (timer != null) {
							timer.cancel();
							timer = null;
						}

					}
				}, 10000);

			} else {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
			}

		}
	}

}
