/*
 * Hosts a room picker: a two-page ViewPager with tabs for nearby and previously visited pool
 * rooms, plus a header popup that filters rooms by category. MyPagerAdapter creates the pages,
 * SelectNearRoomFragment and SelectBennRoomFragment, once each. A filter choice reaches them as a
 * string event posted on the default EventBus. A Handler message with what 9 sends the chosen city
 * and coordinates on a PeopleSendLocationThread and starts a 10 second timeout that shows a
 * bad-network toast. onDestroy dismisses the loading dialog, cancels the timer and posts a closing
 * event.
 */
package com.example.hitpool.activity.discover.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.discover.kuaixun.PagerSlidingTabStrip;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.RoomListAdapter;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DateSelectRoomActivity extends FragmentActivity {

	/**
	 * Weak reference to this activity; the inflater, popup sizes and toasts take their Context
	 * from it.
	 */
	private WeakReference<Context> mContext;
	private LayoutInflater myInflater;
	private int sign;

	private LinearLayout rm_head_btn_lin;// 切换球房类型（全部、乐府、注册、球房）
	private Button am_top_msg;// 返回
	private TextView rm_screen_btn; // 球房分类名称
	@SuppressWarnings("unused")
	private boolean bNearRoomsGet, bBeenToListGet;

	private List<RoomBaseBean> nearList;
	private List<RoomBaseBean> beenToList;
	private List<String> spList = null;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm; // 用于尺寸换算
	private View buddleView;

	private RoomListAdapter adapter;

	// UI
	PopupWindow popUp;
	private RelativeLayout all_room;
	private RelativeLayout le_room;
	private RelativeLayout reg_room;
	private RelativeLayout super_room;
	private LinearLayout beenLin;

	private PullToRefreshScrollView frp_scroll;
	private LoadingDialog loadingDialog;
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Timeout for the location request started by message 9. It is cancelled and cleared either by
	 * its own task or by onDestroy.
	 */
	private Timer timer;
	boolean isRefreshing;

	/**
	 * Cached page fragments, so MyPagerAdapter.getItem returns the same instance for a position
	 * every time it is asked.
	 */
	SelectBennRoomFragment bennRoom;
	SelectNearRoomFragment nearRoom;

	/**
	 * Runs on the main thread that created the activity, which is why the timer task below posts
	 * its UI work back through this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				// The location request runs on its own thread, and the 10 * 1000 ms timer
				// scheduled next acts as its timeout.
				new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude),
						Double.valueOf(Mapplication.latitude)).start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("people send location timer out");
						// TimerTask.run executes on the Timer's background thread, so the toast
						// and the dialog hide are posted to the main thread. The timer cleanup
						// that follows stays on the background thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
							}
						});
						// Cancelling from inside its own task lets the Timer thread end after this
						// run, and nulling the field makes onDestroy skip it.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}, 10 * 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the no-title request comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_select_room);
		mContext = new WeakReference<Context>(this);
		myInflater = LayoutInflater.from(mContext.get());
		initUI();
		setListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DateSelectRoomActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DateSelectRoomActivity");
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		rm_head_btn_lin = (LinearLayout) findViewById(R.id.rm_head_btn_lin);
		am_top_msg = (Button) findViewById(R.id.am_top_msg);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.vPager);
		rm_screen_btn = (TextView) findViewById(R.id.rm_screen_btn);

		dm = getResources().getDisplayMetrics();
		// The adapter is set before tabs.setViewPager so the strip can read the page count and
		// titles from it; setTabsValue then styles the strip.
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(mPager);
		setTabsValue();
		mPager.setCurrentItem(0);

		sign = this.getIntent().getIntExtra("sign", 0);

		// The popup content is inflated once here and reused by every PopupWindow built later. It
		// is made focusable in touch mode so it can receive the menu key handled in setListener.
		buddleView = myInflater.inflate(R.layout.room_screen_dialog, null);
		buddleView.setFocusableInTouchMode(true);
		all_room = (RelativeLayout) buddleView.findViewById(R.id.all_room);
		le_room = (RelativeLayout) buddleView.findViewById(R.id.le_room);
		reg_room = (RelativeLayout) buddleView.findViewById(R.id.reg_room);
		super_room = (RelativeLayout) buddleView.findViewById(R.id.super_room);

	}

	private void setListener() {

		BtnOnclick btnOnclick = new BtnOnclick();
		rm_head_btn_lin.setOnClickListener(btnOnclick);
		am_top_msg.setOnClickListener(btnOnclick);

		// All four filter rows share one listener that dispatches on the view id.
		DialogBtnOnclick dlgClick = new DialogBtnOnclick();

		all_room.setOnClickListener(dlgClick);
		le_room.setOnClickListener(dlgClick);
		reg_room.setOnClickListener(dlgClick);
		super_room.setOnClickListener(dlgClick);

		buddleView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the menu key is consumed, and it closes the popup. Other keys return false
				// and pass on to normal handling.
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					popUp.dismiss();
					flag = true;
				}
				return flag;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Dismissed rather than hidden so the dialog's window goes away with the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The RoomRegisterReceiver event is posted before this activity is unregistered from the
		// bus.
		EventBus.getDefault().post("RoomRegisterReceiver");
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	class BtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rm_head_btn_lin:

				// popUp is null on the first tap and after every filter choice. In that case a 120
				// by 136.5 dp focusable popup is built that also closes on outside touches;
				// otherwise the existing one is shown again. Both paths drop it below the header,
				// offset 71 dp to the right and 2 dp down.
				if (popUp == null) {
					popUp = new PopupWindow(buddleView, CommonFun.dip2px(
							mContext.get(), 120), CommonFun.dip2px(
							mContext.get(), 136.5f), true);

					popUp.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
					popUp.setOutsideTouchable(true);
					popUp.setAnimationStyle(android.R.style.Animation_Dialog);
					popUp.update();
					popUp.setTouchable(true);
					popUp.setFocusable(true);
					popUp.showAsDropDown(rm_head_btn_lin, CommonFun.dip2px(
							mContext.get(), 71), CommonFun.dip2px(mContext.get(),
							2));
				} else {
					popUp.showAsDropDown(rm_head_btn_lin, CommonFun.dip2px(
							mContext.get(), 71), CommonFun.dip2px(mContext.get(),
							2));
				}
				break;

			case R.id.am_top_msg:
				finish();
				break;

			default:
				break;
			}
		}

	}

	class DialogBtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_room:
				// Each choice closes and discards the popup, posts a SelectRoom event naming the
				// category for the page fragments, and writes the category name into the header
				// label.
				popUp.dismiss();
				popUp=null;
				EventBus.getDefault().post("SelectRoomallRoom");
				rm_screen_btn.setText(getString(R.string.all_room));
				break;
			case R.id.le_room:
				popUp.dismiss();
				popUp=null;
				EventBus.getDefault().post("SelectRoomleRoom");
				rm_screen_btn.setText(getString(R.string.le_room));
				break;
			case R.id.super_room:
				popUp.dismiss();
				popUp=null;
				EventBus.getDefault().post("SelectRoomsuperRoom");
				rm_screen_btn.setText(getString(R.string.super_room));
				break;
			case R.id.reg_room:
				popUp.dismiss();
				popUp=null;
				EventBus.getDefault().post("SelectRoomregRoom");
				rm_screen_btn.setText(getString(R.string.reg_room));
				break;
			}
		}

	}

	private void setTabsValue() {
		// Tabs stretch to fill the width. Underline and indicator heights of 0 dp convert to 0 px,
		// which hides both. The 16 sp text size becomes 32 px at a scaled density of 2.0.
		tabs.setShouldExpand(true);
		tabs.setDividerColor(getResources().getColor(
				R.color.room_table));
		tabs.setDividerPadding(0);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
		tabs.setType(1);
		tabs.initPage(0);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Tab titles for nearby and visited pool rooms. Their count fixes the pager at two pages.
		 */
		private final String[] titles = {"附近的球房","去过的球房"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Fragments are kept in the activity fields, so repeated calls return the same
			// instance. A position other than 0 or 1 would return null, but getCount keeps the
			// ViewPager to positions 0 and 1.
			BaseFragment fragment = null;

			switch (position) {

			case 0:

				if (nearRoom == null) {
					nearRoom = new SelectNearRoomFragment();
				}

				fragment = nearRoom;
				break;
			case 1:

				if (bennRoom == null) {
					bennRoom = new SelectBennRoomFragment();
				}
				fragment = bennRoom;
				break;

			}

			return fragment;
		}
	}

}
