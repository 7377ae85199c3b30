/*
 * Shows four paged lists in one screen: friends, opponents, the appointment hall and
 * conversations, with tabIndex choosing which one is visible and which one the refresh, load-more
 * and swipe code acts on. Worker threads fetch each page, and the results come back in one of two
 * ways: broadcasts for friends, opponents and appointments, or mHandler messages for
 * conversations. Each request also starts a 10-second Timer whose task shows a bad-network toast
 * unless the matching receiver cancels it first. The setup order is fixed: onCreateView inflates
 * the views, then onActivityCreated finds them, wires the listeners, registers the receivers and
 * loads the first tab. onDestroy cancels the timers and unregisters everything that was
 * registered.
 */
package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.about_me.ShareHitpoolActivity;
import com.example.hitpool.activity.discover.date.DateStartActivity;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.AddAttentionActivity;
import com.example.hitpool.activity.people.GetAppointListThread;
import com.example.hitpool.activity.people.GetMyFriendsThread;
import com.example.hitpool.activity.people.GetMyOpponentsThread;
import com.example.hitpool.activity.people.GetTalkedPeopleOrRoomListThread;
import com.example.hitpool.activity.people.PeopleAdapter;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.people.RecommendPeopleActivity;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.DateBeanForFindPeople;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.PeopleMsgBean;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the refresh and load-more listener for all four RefreshListViews and as the gesture
 * listener for horizontal swipes, so each callback branches on tabIndex to reach the list that is
 * showing.
 */
public class PeopleNewPagerFragment extends Fragment implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener,
		GestureDetector.OnGestureListener {
	/**
	 * Tab headers; changeTab swaps their backgrounds between pressed and normal, and ClickClass
	 * switches tabs when one is clicked.
	 */
	private LinearLayout date_lin, msg_lin, oppo_lin, fr_lin;
	private TextView date_txt, msg_txt, oppo_txt, fr_txt;
	private RelativeLayout recomment_rela, set_rela;
	private RefreshListView frListview, oppoListview, dateListview, msgListview;

	/**
	 * One container per tab; changeTab makes exactly one of them VISIBLE for indexes 0 to 3 and
	 * hides the other three.
	 */
	private RelativeLayout fr_rela, oppo_rela, date_rela, msg_rela;
	/**
	 * buddleView is the content of the drop-down tools menu and holds the add-friends, scan,
	 * start-appointment and share rows.
	 */
	private View rootView, buddleView;
	/**
	 * Built lazily on the first set_rela click and set back to null whenever a menu row is chosen,
	 * so the next click builds it again.
	 */
	PopupWindow popUp;

	private RefreshNickNameBroad refreshNickNameBroad;
	private RefreshAfterLoginBroad afterLoginBroad;
	private OpponentsBroad opponentsBroad;
	private AppointListBroad appointListBroad;
	private SendLocationBroad sendLocBroad;
	private RefreshDXBroad refreshDXBroad;
	private LEAVEDXBroad leaveDX;
	private FriendsBroad friendsBroad;
	private PeopleMsgChangedBroad peopleMsgChanged;

	private RelativeLayout scanBtn, shareApp;
	private RelativeLayout addFriendsBtn;
	private RelativeLayout startAppointBtn;
	private OutoLoginBroad outoLoginBroad;

	/**
	 * An adapter stays null until its list gets its first successful response; the receivers read
	 * null to decide between creating the adapter and calling notifyDataSetChanged.
	 */
	private BaseAdapter frAdapter, oppoAdapter, dateAdapter, msgAdapter;

	private LoadingDialog loadingDialog;

	/**
	 * PageIndex is the next page to request. PageTemp holds the index from before a refresh so a
	 * failed refresh can put it back. LastPage is pushed one past PageIndex when a response comes
	 * back empty, and onLoadMore takes LastPage > PageIndex to mean there is no more data.
	 */
	private int frPageIndex = 1, frPageTemp = 1, oppoPageIndex = 1,
			oppoPageTemp = 1, datePageIndex = 1, datePageTemp = 1,
			msgPageIndex = 1, msgPageTemp = 1;
	// 用于处理下滑的时候，服务器端回复的是最后一页的情况
	private int frLastPage = 1, oppoLastPage = 1, dateLastPage = 1,
			msgLastPage = 1;

	/**
	 * Backing lists handed to the adapters; they are changed in place with clear/addAll and never
	 * reassigned, so the adapters keep seeing the same objects.
	 */
	private List<MemberInfo> frList = new ArrayList<MemberInfo>();
	private List<MemberInfo> oppoList = new ArrayList<MemberInfo>();

	private List<DateBeanForFindPeople> dateList = new ArrayList<DateBeanForFindPeople>();

	private List<TalkBean> talkList = new ArrayList<TalkBean>();

	/**
	 * Items per request; the conversation tab turns this into offsets, (page - 1) * 5.
	 */
	private int pageSize = 5;

	/**
	 * 0 friends, 1 opponents, 2 appointment hall, 3 conversations, matching the case labels in
	 * initPageData.
	 */
	private int tabIndex = 0;

	/**
	 * One-shot 10-second watchdogs, one per tab. A receiver cancels its timer and sets it to null
	 * when the matching response arrives.
	 */
	private Timer frTimer, oppoTimer, dateTimer, msgTimer;

	/**
	 * Set to true once a tab has had a response, or was skipped because no user is logged in;
	 * switching to a tab runs initPageData only while its flag is still false.
	 */
	private boolean frLoad, oppoLoad, dateLoad, msgLoad;

	/**
	 * When true, the next successful response replaces the list contents; when false, it is
	 * appended.
	 */
	private boolean frIsRefresh = false, oppoIsRefresh = false,
			dateIsRefresh = false, msgIsRefresh = false;

	/**
	 * Inflates the main layout and the popup content, then registers a touch listener with
	 * MainActivity so its touch events reach mGestureDetector. Views inside rootView are looked up
	 * later, in initUI.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.f_peoplenew_pager, null);
		// 泡泡窗口
		buddleView = inflater.inflate(R.layout.people_main_tools, null);
		buddleView.setFocusableInTouchMode(true);

		addFriendsBtn = ((RelativeLayout) this.buddleView
				.findViewById(R.id.people_main_tools_addFriends));
		scanBtn = ((RelativeLayout) this.buddleView
				.findViewById(R.id.people_main_tools_scan));
		startAppointBtn = ((RelativeLayout) this.buddleView
				.findViewById(R.id.people_main_tools_startAppoint));
		shareApp = (RelativeLayout) buddleView.findViewById(R.id.share_app_row);

		// The fragment is its own gesture listener; only onScroll does real work, and the other
		// callbacks return false or do nothing.
		mGestureDetector = new GestureDetector(getActivity(), this);

		myOnTouchListener = new MainActivity.MyOnTouchListener() {

			@Override
			public boolean onTouch(MotionEvent ev) {

				// Returns whatever the detector reports; during a scroll that is true, because
				// onScroll returns true.
				boolean result = mGestureDetector.onTouchEvent(ev);

				return result;

			}

		};
		((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);

		return rootView;
	}

	/**
	 * Only updates tabIndex and the header and container visuals. It loads no data, so every
	 * caller checks the tab's Load flag and calls initPageData itself. An index outside 0 to 3 is
	 * stored but changes nothing on screen.
	 */
	private void changeTab(int index) {
		tabIndex = index;

		switch (tabIndex) {
		case 0:
			fr_lin.setBackgroundResource(R.drawable.bg_room_tab_left_press);
			oppo_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			date_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			msg_lin.setBackgroundResource(R.drawable.bg_room_tab_right);

			fr_txt.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			oppo_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			date_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			msg_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));

			oppo_rela.setVisibility(View.GONE);
			fr_rela.setVisibility(View.VISIBLE);
			date_rela.setVisibility(View.GONE);
			msg_rela.setVisibility(View.GONE);
			break;
		case 1:
			fr_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
			oppo_lin.setBackgroundResource(R.drawable.bg_room_tab_center_press);
			date_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			msg_lin.setBackgroundResource(R.drawable.bg_room_tab_right);

			fr_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			oppo_txt.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			date_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			msg_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));

			oppo_rela.setVisibility(View.VISIBLE);
			fr_rela.setVisibility(View.GONE);
			date_rela.setVisibility(View.GONE);
			msg_rela.setVisibility(View.GONE);
			break;
		case 2:
			fr_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
			oppo_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			date_lin.setBackgroundResource(R.drawable.bg_room_tab_center_press);
			msg_lin.setBackgroundResource(R.drawable.bg_room_tab_right);

			fr_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			oppo_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			date_txt.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			msg_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));

			oppo_rela.setVisibility(View.GONE);
			fr_rela.setVisibility(View.GONE);
			date_rela.setVisibility(View.VISIBLE);
			msg_rela.setVisibility(View.GONE);
			break;
		case 3:
			fr_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
			oppo_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			date_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
			msg_lin.setBackgroundResource(R.drawable.bg_room_tab_right_press);

			fr_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			oppo_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			date_txt.setTextColor(getActivity().getResources().getColor(
					R.color.tab_black));
			msg_txt.setTextColor(getActivity().getResources().getColor(
					R.color.white));

			oppo_rela.setVisibility(View.GONE);
			fr_rela.setVisibility(View.GONE);
			date_rela.setVisibility(View.GONE);
			msg_rela.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Builds the dialog once and reuses it on later calls. The back key dismisses only the dialog:
	 * the pending request and its timer keep running.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
					getString(R.string.loading), false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean bResult = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						bResult = true;
					}

					return bResult;
				}
			});
		}

		loadingDialog.show();
	}

	/**
	 * Can be called when the dialog was never created or is already hidden; both checks make it a
	 * no-op then.
	 */
	public void dismissLoadingDialog() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * initUI must run before setListener and setBroad because both use the views it finds.
	 * initData comes last because the requests it starts report back through receivers that
	 * setBroad registers.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		this.initUI(this.rootView);
		this.setListener();
		// 设置广播
		this.setBroad();

		this.initData();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Every fresh view opens on the friends tab and loads it straight away.
	 */
	private void initData() {
		changeTab(0);

		initPageData();
	}

	/**
	 * 根据当前tab页，加载所需数据
	 */
	private void initPageData() {
		// Resets the current tab's counters to page 1 with refresh mode on, then starts its
		// request. Friends and appointments first wait for a location fix through
		// WaitForLocationThread, opponents are requested directly with a watchdog, and
		// conversations are requested at offset 0. Without a logged-in user the tab is only marked
		// loaded, so later tab switches do not try again; the appointment hall has no login check.
		switch (this.tabIndex) {
		case 0:// 我的好友
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				this.showLoadingDialog();
				frPageIndex = 1;
				frLastPage = 1;
				frIsRefresh = true;
				// The thread reports to mHandler, whose case 9 starts GetMyFriendsThread at
				// frPageIndex and arms frTimer.
				new WaitForLocationThread(mHandler).start();
			} else {
				frLoad = true;
			}
			break;
		case 1:// 我的对手
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				this.showLoadingDialog();
				oppoPageIndex = 1;
				oppoLastPage = 1;
				oppoIsRefresh = true;
				// The result comes back as an OpponentsBroad broadcast, which cancels oppoTimer.
				new GetMyOpponentsThread(oppoPageIndex, pageSize,
						Mapplication.realUserName).start();
				// 10秒定时器等待处理
				oppoTimer = new Timer();
				oppoTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get opponents time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
							}
						});

						// Cancelling after the one-shot task ends the Timer's thread, and the null
						// lets later code tell that no watchdog is pending.
						if (oppoTimer != null) {
							oppoTimer.cancel();
							oppoTimer = null;
						}
					}
				}, 10000);
			} else {
				oppoLoad = true;
			}
			break;
		case 2:// 约牌大厅
			this.showLoadingDialog();
			datePageIndex = 1;
			dateLastPage = 1;
			dateIsRefresh = true;
			// sHandler rather than mHandler, so the location-ready message starts the appointment
			// fetch instead of the friends fetch.
			new WaitForLocationThread(sHandler).start();
			break;
		case 3:// 对话
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				this.showLoadingDialog();
				msgPageIndex = 1;
				msgLastPage = 1;
				msgIsRefresh = true;
				// The list comes back to mHandler as message 0, which replaces talkList as a
				// whole.
				new GetTalkedPeopleOrRoomListThread(mHandler, getActivity(),
						0, pageSize).start();
			} else {
				msgLoad = true;
			}
			break;
		}
	}

	/**
	 * 设置广播
	 */
	private void setBroad() {
		// 好友列表广播
		IntentFilter f1 = new IntentFilter("com.example.myxingmeng.myfriends");
		// Registers each receiver on the host activity. onDestroy unregisters each of them from
		// that same activity, and any receiver added here needs a matching unregister there.
		friendsBroad = new FriendsBroad();
		getActivity().registerReceiver(friendsBroad, f1);
		// 更新昵称广播
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter nf = new IntentFilter(
				"com.example.myxingmeng.refreshnickname");
		getActivity().registerReceiver(refreshNickNameBroad, nf);
		// 登陆接收广播
		afterLoginBroad = new RefreshAfterLoginBroad();
		IntentFilter logf = new IntentFilter(
				"com.example.myxingmeng.refreshafterlogin");
		getActivity().registerReceiver(afterLoginBroad, logf);
		// 对手列表广播
		IntentFilter opf = new IntentFilter(
				"com.example.myxingmeng.myopponents");
		opponentsBroad = new OpponentsBroad();
		getActivity().registerReceiver(opponentsBroad, opf);
		// 约牌列表广播
		IntentFilter alf = new IntentFilter(
				"com.example.myxingmeng.appointlist");
		appointListBroad = new AppointListBroad();
		getActivity().registerReceiver(appointListBroad, alf);
		// 发送位置广播
		IntentFilter flf = new IntentFilter(
				"com.example.myxingmeng.sendlocationfeedback");
		sendLocBroad = new SendLocationBroad();
		getActivity().registerReceiver(sendLocBroad, flf);
		// 刷新对话广播
		refreshDXBroad = new RefreshDXBroad();
		IntentFilter dxf = new IntentFilter("com.example.myxingmeng.refreshDx");
		getActivity().registerReceiver(refreshDXBroad, dxf);
		IntentFilter dx1f = new IntentFilter(
				"com.example.myxingmeng.leavedx");
		leaveDX = new LEAVEDXBroad();
		getActivity().registerReceiver(leaveDX, dx1f);

		// 好友消息变化广播
		peopleMsgChanged = new PeopleMsgChangedBroad();
		IntentFilter pMcf = new IntentFilter(
				"com.example.myxingmeng.peoplemsgchanged");
		getActivity().registerReceiver(peopleMsgChanged, pMcf);
		
		// The auto-login broadcast is handled by OutoLoginBroad with the same reload steps as
		// RefreshAfterLoginBroad.
		outoLoginBroad = new OutoLoginBroad();
		IntentFilter oLogf = new IntentFilter(
				"com.example.myxingmeng.outo_login");
		getActivity().registerReceiver(outoLoginBroad, oLogf);
	}

	/**
	 * 设置侦听器，对按钮点击作出响应
	 */
	private void setListener() {
		// One listener instance serves the tab headers, the menu button and the four popup rows,
		// telling them apart by view id.
		ClickClass click = new ClickClass();

		msg_lin.setOnClickListener(click);
		fr_lin.setOnClickListener(click);
		oppo_lin.setOnClickListener(click);
		date_lin.setOnClickListener(click);

		set_rela.setOnClickListener(click);
		recomment_rela.setOnClickListener(click);
		this.addFriendsBtn.setOnClickListener(click);
		this.scanBtn.setOnClickListener(click);
		this.startAppointBtn.setOnClickListener(click);
		this.shareApp.setOnClickListener(click);

	}

	/**
	 * 点击事件处理
	 */
	class ClickClass implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recomment_rela:
				// Recommendations need a logged-in user; otherwise only a toast is shown.
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("请先登录APP", getActivity());
				} else {
					Intent intent = new Intent(getActivity(),
							RecommendPeopleActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.set_rela:
				// The popup size is fixed at 120 x 136.5 dp, converted to pixels by dip2px. A
				// background drawable is set together with setOutsideTouchable so a touch outside
				// the popup can close it.
				if (popUp == null) {// 如果泡泡窗口为空
					// 实例化泡泡窗口
					popUp = new PopupWindow(buddleView,
							CommonFun.dip2px(getActivity(), 120.0f),
							CommonFun.dip2px(getActivity(), 136.5f),
							true);
					popUp.setBackgroundDrawable(new BitmapDrawable());
					popUp.setOutsideTouchable(true);
					popUp.setAnimationStyle(android.R.style.Animation_Dialog);
					popUp.update();
					popUp.setTouchable(true);
					popUp.setFocusable(true);
					// Drops the popup below set_rela, shifted 71 dp right and 2 dp down; the else
					// branch shows the existing popup at the same offset.
					popUp.showAsDropDown(set_rela,
							CommonFun.dip2px(getActivity(), 71),
							CommonFun.dip2px(getActivity(), 2));
				} else {
					popUp.showAsDropDown(set_rela,
							CommonFun.dip2px(getActivity(), 71),
							CommonFun.dip2px(getActivity(), 2));
				}
				break;
			case R.id.msg_lin:
				//防止ui勿操作
				Mapplication.bReadyToNextPage = false;
				// Zeroing lastX makes the next onScroll treat its event as the start of a new
				// swipe and schedule a fresh TimeTask.
				Mapplication.lastX = 0;
				// Clicking the tab that is already showing does nothing. Otherwise the tab
				// switches, and its data loads only if it never loaded before.
				if (tabIndex != 3) {
					changeTab(3);

					if (!msgLoad) {
						initPageData();
					}
				}
				break;
			case R.id.oppo_lin:
				//防止ui勿操作
				Mapplication.bReadyToNextPage = false;
				Mapplication.lastX = 0;
				if (tabIndex != 1) {
					changeTab(1);

					if (!oppoLoad) {
						initPageData();
					}
				}
				break;
			case R.id.fr_lin:
				//防止ui勿操作
				Mapplication.bReadyToNextPage = false;
				Mapplication.lastX = 0;
				if (tabIndex != 0) {
					changeTab(0);

					if (!frLoad) {
						initPageData();
					}
				}
				break;
			case R.id.date_lin:
				//防止ui勿操作
				Mapplication.bReadyToNextPage = false;
				Mapplication.lastX = 0;
				if (tabIndex != 2) {
					changeTab(2);

					if (!dateLoad) {
						initPageData();
					}
				}
				break;
			// 下面是弹出菜单的实现
			case R.id.people_main_tools_addFriends:
				// Each menu row dismisses the popup and drops it, so set_rela builds a new one on
				// its next click.
				popUp.dismiss();
				popUp = null;
				Intent addPeopleIntent = new Intent(getActivity(),
						AddAttentionActivity.class);
				// AddAttentionActivity gets an iOpenType extra of 0.
				addPeopleIntent.putExtra("iOpenType", 0);
				getActivity().startActivity(addPeopleIntent);
				break;
			case R.id.people_main_tools_scan:
				popUp.dismiss();
				popUp = null;
				Intent intent = new Intent(getActivity(),
						LoginTableActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.people_main_tools_startAppoint:
				popUp.dismiss();
				popUp = null;
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("请先登录APP", getActivity());
				} else {
					Intent intent1 = new Intent(getActivity(),
							DateStartActivity.class);
					getActivity().startActivity(intent1);
				}
				break;
			case R.id.share_app_row:
				popUp.dismiss();
				popUp = null;
				Intent sintent = new Intent(getActivity(),
						ShareHitpoolActivity.class);
				getActivity().startActivity(sintent);
				break;
			}
		}

	}

	/**
	 * 初始化界面
	 * 
	 * @param v
	 */
	private void initUI(View v) {
		// Every lookup goes through rootView, so onCreateView must have run before this.
		fr_lin = (LinearLayout) this.rootView.findViewById(R.id.fr_lin);
		msg_lin = (LinearLayout) this.rootView.findViewById(R.id.msg_lin);
		oppo_lin = (LinearLayout) this.rootView.findViewById(R.id.oppo_lin);
		date_lin = (LinearLayout) this.rootView.findViewById(R.id.date_lin);

		fr_txt = (TextView) this.rootView.findViewById(R.id.fr_txt);
		msg_txt = (TextView) this.rootView.findViewById(R.id.msg_txt);
		oppo_txt = (TextView) this.rootView.findViewById(R.id.oppo_txt);
		date_txt = (TextView) this.rootView.findViewById(R.id.date_txt);

		fr_rela = (RelativeLayout) this.rootView.findViewById(R.id.fr_rela);
		oppo_rela = (RelativeLayout) this.rootView.findViewById(R.id.oppo_rela);
		date_rela = (RelativeLayout) this.rootView.findViewById(R.id.date_rela);
		msg_rela = (RelativeLayout) this.rootView.findViewById(R.id.msg_rela);

		recomment_rela = (RelativeLayout) rootView
				.findViewById(R.id.recomment_rela);

		frListview = (RefreshListView) this.rootView
				.findViewById(R.id.frListview);
		oppoListview = (RefreshListView) this.rootView
				.findViewById(R.id.oppoListview);
		dateListview = (RefreshListView) this.rootView
				.findViewById(R.id.dateListview);
		msgListview = (RefreshListView) this.rootView
				.findViewById(R.id.msgListview);

		// Each list reports pull-to-refresh and load-more to this fragment. Because onRefresh and
		// onLoadMore switch on tabIndex, they act on whichever list is visible.
		frListview.setOnLoadListener(this);
		frListview.setOnRefreshListener(this);

		oppoListview.setOnLoadListener(this);
		oppoListview.setOnRefreshListener(this);

		dateListview.setOnLoadListener(this);
		dateListview.setOnRefreshListener(this);

		msgListview.setOnLoadListener(this);
		msgListview.setOnRefreshListener(this);

		// 关闭自动加载更多
		this.frListview.setMIsAutoLoadMore(false);
		this.oppoListview.setMIsAutoLoadMore(false);
		this.dateListview.setMIsAutoLoadMore(false);
		this.msgListview.setMIsAutoLoadMore(false);

		// set_rela is the button that opens the tools popup.
		set_rela = (RelativeLayout) this.rootView.findViewById(R.id.set_rela);
	}

	/**
	 * Undoes what setup created: the touch listener on MainActivity, the dialog, the four
	 * watchdogs and the ten receivers. getActivity() must still return the host here for the
	 * unregister calls.
	 */
	public void onDestroy() {
		((MainActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
		// 销毁数据
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// Cancelling stops a pending timeout from posting a toast or changing page counters after
		// the fragment is gone.
		if (frTimer != null) {
			frTimer.cancel();
			frTimer = null;
		}
		if (oppoTimer != null) {
			oppoTimer.cancel();
			oppoTimer = null;
		}

		if (msgTimer != null) {
			msgTimer.cancel();
			msgTimer = null;
		}

		if (dateTimer != null) {
			dateTimer.cancel();
			dateTimer = null;
		}

		// The null checks skip any receiver that was never registered, and nulling afterwards
		// stops a second unregister of the same one.
		if (friendsBroad != null) {
			getActivity().unregisterReceiver(friendsBroad);
			friendsBroad = null;
		}

		if (refreshNickNameBroad != null) {
			getActivity().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}

		if (afterLoginBroad != null) {
			getActivity().unregisterReceiver(afterLoginBroad);
			afterLoginBroad = null;
		}

		if (opponentsBroad != null) {
			getActivity().unregisterReceiver(opponentsBroad);
			opponentsBroad = null;
		}

		if (appointListBroad != null) {
			getActivity().unregisterReceiver(appointListBroad);
			appointListBroad = null;
		}

		if (sendLocBroad != null) {
			getActivity().unregisterReceiver(sendLocBroad);
			sendLocBroad = null;
		}

		if (refreshDXBroad != null) {
			getActivity().unregisterReceiver(refreshDXBroad);
			refreshDXBroad = null;
		}
		if (leaveDX != null) {
			getActivity().unregisterReceiver(leaveDX);
			leaveDX = null;
		}
		if (peopleMsgChanged != null) {
			getActivity().unregisterReceiver(peopleMsgChanged);
			peopleMsgChanged = null;
		}
		if (outoLoginBroad != null) {
			getActivity().unregisterReceiver(outoLoginBroad);
			outoLoginBroad = null;
		}
		super.onDestroy();
	}

	// 接收好友信息广播
	class FriendsBroad extends BroadcastReceiver {
		/**
		 * Handles friends-page responses, but ignores each one while Mapplication.bFriendsOpen is
		 * set, including its timer and dialog. On state -1 it reports a server error; otherwise it
		 * replaces the list or appends to it and moves the page counters forward.
		 */
		public void onReceive(Context arg0, Intent arg1) {

			if (!Mapplication.bFriendsOpen) {
				// stopLoad ends the indicators of whichever list is visible, not necessarily the
				// friends list.
				stopLoad();
				dismissLoadingDialog();

				if (frTimer != null) {
					frTimer.cancel();
					frTimer = null;
				}
				frLoad = true;
				// 解析数据
				if (arg1.getIntExtra("state", -1) == -1) {
					// Errors are reported as message 10 carrying SERVERERROR, sent to the
					// application-wide Mapplication.mHandler.
					Mapplication.mHandler.obtainMessage(10,
							Constants.SERVERERROR).sendToTarget();

					// An index of 1 means a refresh was pending, so the page from before the
					// refresh is restored. Example: on page 3 a refresh sets the index to 1 and
					// fails; frPageIndex and frLastPage both go back to 3, and load-more continues
					// from page 3.
					if (frPageIndex == 1) {
						frPageIndex = frPageTemp;
						frLastPage = frPageIndex;
					}
				} else {
					List<MemberInfo> tempList = (List<MemberInfo>) arg1
							.getExtras().getSerializable("recommendedplayers");

					// A refresh empties the list first. The first response also clears it, on the
					// branch below, because the adapter is still null.
					if (frIsRefresh) {
						frList.clear();
					}
					// frIsRefresh is cleared only here, when the adapter is created. On later
					// responses it keeps the value the caller set, and onLoadMore sets it to false
					// before asking for more.
					if (null == frAdapter) {
						frList.clear();
						frList.addAll(tempList);

						frAdapter = new PeopleAdapter(frList,
								getActivity(), 0);
						frListview.setAdapter(frAdapter);
						frIsRefresh = false;
					} else {
						frList.addAll(tempList);
						frAdapter.notifyDataSetChanged();
					}

					frListview.resumeLoadMore();
					// Example: after a refresh both counters are 1, and 5 items arrive, giving
					// frLastPage 2 and frPageIndex 2, so load-more asks for page 2. If page 2 is
					// empty, frLastPage becomes 3 and frPageIndex stays 2; then 3 > 2 and the next
					// load-more reports no more data.
					frLastPage++;

					if (tempList != null && tempList.size() > 0) {
						frPageIndex++;
					}
				}
			}

		}
	}

	/**
	 * Applies a nickname change for member sVipNo to all four lists. Members and appointments
	 * match on the member number or u_name, conversations on tu_name, and matching conversations
	 * are also written to the local store through RoomUtil.updateTalk.
	 */
	class RefreshNickNameBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String sVipNo = arg1.getStringExtra("sVipNo");
			String sNickName = arg1.getStringExtra("nickname");
			for (MemberInfo item : frList) {
				if (item.GetMemberNo().equals(sVipNo)) {
					item.SetNickName(sNickName);
				}
			}

			if (null != frAdapter) {
				frAdapter.notifyDataSetChanged();
			}

			for (MemberInfo item : oppoList) {
				if (item.GetMemberNo().equals(sVipNo)) {
					item.SetNickName(sNickName);
				}
			}

			if (null != oppoAdapter) {
				oppoAdapter.notifyDataSetChanged();
			}

			// 约球列表
			for (DateBeanForFindPeople item : dateList) {
				if (item.getU_name().equals(sVipNo)) {
					item.setN_name(sNickName);
				}
			}

			if (null != dateAdapter) {
				dateAdapter.notifyDataSetChanged();
			}

			for (TalkBean item : talkList) {
				// Conversations with an empty tu_name are skipped.
				if (!TextUtils.isEmpty(item.getTu_name())) {
					if (item.getTu_name().equals(sVipNo)) {
						item.setTn_name(sNickName);
						
						// 更新本地数据库
						RoomUtil.updateTalk(item);

					}
				}
			}

			if (null != msgAdapter) {
				msgAdapter.notifyDataSetChanged();
			}
		}
	}

	// 登陆接收广播
	class RefreshAfterLoginBroad extends BroadcastReceiver {
		/**
		 * After a login, reloads the friends, opponents and conversation tabs when they were
		 * loaded before or are showing. The appointment hall reloads only when it never loaded and
		 * is showing. No loading dialog is shown on this path.
		 */
		public void onReceive(Context arg0, Intent arg1) {

			// 已加载过该tab，或当前正处于该tab时，重新加载
			if (frLoad
					|| (!frLoad && tabIndex == 0)) {
				// Saving the current page into frPageTemp lets a failed reload restore it, as in
				// FriendsBroad.
				frPageTemp = frPageIndex;
				frIsRefresh = true;
				frPageIndex = 1;
				frLastPage = 1;

				new WaitForLocationThread(mHandler).start();
			}

			if (oppoLoad
					|| (!oppoLoad && tabIndex == 1)) {
				oppoPageTemp = oppoPageIndex;
				oppoIsRefresh = true;
				oppoPageIndex = 1;
				oppoLastPage = 1;
				new GetMyOpponentsThread(oppoPageIndex, pageSize,
						Mapplication.realUserName).start();
				// 10秒定时器等待处理
				if (oppoTimer != null) {
					oppoTimer.cancel();
				}
				oppoTimer = new Timer();
				oppoTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get opponents refresh time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
							}
						});

						if (oppoTimer != null) {
							oppoTimer.cancel();
							oppoTimer = null;
						}
					}
				}, 10000);
			}

			// Conversations get no refresh flag because mHandler case 0 always replaces the whole
			// talkList.
			if (msgLoad || (!msgLoad && tabIndex == 3)) {
				msgPageIndex = 1;
				msgLastPage = 1;

				if (!TextUtils.isEmpty(Mapplication.realUserName)) {
					new GetTalkedPeopleOrRoomListThread(mHandler,
							getActivity(), 0,
							pageSize).start();
				}
			}

			if (!dateLoad && tabIndex == 2) {
				datePageIndex = 1;
				dateLastPage = 1;
				dateIsRefresh = true;
				new WaitForLocationThread(sHandler).start();
			}
		}

	}

	// 接收对手信息广播
	class OpponentsBroad extends BroadcastReceiver {
		/**
		 * Handles opponents-page responses. It skips any broadcast whose vid is not the logged-in
		 * user, and any that arrives while Mapplication.bPeopleDetailOpen is set. After that it
		 * follows the same error, replace-or-append and counter steps as FriendsBroad.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			String id = arg1.getStringExtra("vid");
			if (id.equals(Mapplication.realUserName)
					&& !Mapplication.bPeopleDetailOpen) {
				stopLoad();
				dismissLoadingDialog();

				oppoLoad = true;

				if (oppoTimer != null) {
					oppoTimer.cancel();
					oppoTimer = null;
				}

				if (arg1.getIntExtra("state", -1) == -1) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.SERVERERROR).sendToTarget();

					// As with friends, an index of 1 marks a pending refresh, so the page from
					// before the refresh is restored.
					if (oppoPageIndex == 1) {
						oppoPageIndex = oppoPageTemp;
						oppoLastPage = oppoPageIndex;
					}
				} else {
					List<MemberInfo> tempList = (List<MemberInfo>) arg1
							.getExtras().getSerializable("recommendedplayers");

					if (oppoIsRefresh) {
						oppoList.clear();
					}

					if (null == oppoAdapter) {
						oppoList.clear();
						oppoList.addAll(tempList);
						oppoAdapter = new PeopleAdapter(oppoList,
								getActivity(), 2);
						oppoListview.setAdapter(oppoAdapter);
						oppoIsRefresh = false;
					} else {
						oppoList.addAll(tempList);
						oppoAdapter.notifyDataSetChanged();
					}
					oppoListview.resumeLoadMore();
					oppoLastPage++;

					// The page only moves forward when items arrived. oppoLastPage was already
					// incremented, so an empty page leaves oppoLastPage > oppoPageIndex and
					// load-more stops.
					if (tempList != null && tempList.size() > 0) {
						oppoPageIndex++;
					}
				}

			}
		}
	}

	/**
	 * Runs the same reloads as RefreshAfterLoginBroad, but for the auto-login broadcast.
	 */
	class OutoLoginBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// 已加载过该tab，或当前正处于该tab时，重新加载
			if (frLoad
					|| (!frLoad && tabIndex == 0)) {
				frPageTemp = frPageIndex;
				frIsRefresh = true;
				frPageIndex = 1;
				frLastPage = 1;

				new WaitForLocationThread(mHandler).start();
			}

			if (oppoLoad
					|| (!oppoLoad && tabIndex == 1)) {
				oppoPageTemp = oppoPageIndex;
				oppoIsRefresh = true;
				oppoPageIndex = 1;
				oppoLastPage = 1;
				new GetMyOpponentsThread(oppoPageIndex, pageSize,
						Mapplication.realUserName).start();
				// 10秒定时器等待处理
				if (oppoTimer != null) {
					oppoTimer.cancel();
				}
				oppoTimer = new Timer();
				oppoTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get opponents refresh time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
							}
						});

						if (oppoTimer != null) {
							oppoTimer.cancel();
							oppoTimer = null;
						}
					}
				}, 10000);
			}

			if (msgLoad || (!msgLoad && tabIndex == 3)) {
				msgPageIndex = 1;
				msgLastPage = 1;

				if (!TextUtils.isEmpty(Mapplication.realUserName)) {
					new GetTalkedPeopleOrRoomListThread(mHandler,
							getActivity(), 0,
							pageSize).start();
				}
			}

			if (!dateLoad && tabIndex == 2) {
				datePageIndex = 1;
				dateLastPage = 1;
				dateIsRefresh = true;
				new WaitForLocationThread(sHandler).start();
			}
		}

	}

	// 接收约牌信息广播
	class AppointListBroad extends BroadcastReceiver {

		/**
		 * Handles appointment-list responses with no sender filter, using the same error,
		 * replace-or-append and counter steps as FriendsBroad.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			stopLoad();
			dismissLoadingDialog();

			dateLoad = true;
			if (dateTimer != null) {
				dateTimer.cancel();
				dateTimer = null;
			}

			if (arg1.getIntExtra("state", -1) == -1) {
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();

				// On an error during a refresh, datePageIndex returns to datePageTemp. What
				// datePageTemp holds depends on the path that started the request.
				if (datePageIndex == 1) {
					datePageIndex = datePageTemp;
					dateLastPage = datePageIndex;
				}

			} else {
				// 处理约球列表数据
				List<DateBeanForFindPeople> tempList = (List<DateBeanForFindPeople>) arg1
						.getExtras()
						.getSerializable("recommendedplayers");

				if (dateIsRefresh) {
					dateList.clear();
				}

				if (null == dateAdapter) {
					dateList.clear();
					dateList.addAll(tempList);

					dateAdapter = new PeopleAdapter(dateList,
							getActivity(), 3);
					dateListview.setAdapter(dateAdapter);
					dateIsRefresh = false;
				} else {
					dateList.addAll(tempList);
					dateAdapter.notifyDataSetChanged();
				}

				dateListview.resumeLoadMore();
				dateLastPage++;

				if (tempList != null && tempList.size() > 0) {
					datePageIndex++;
				}
			}

		}

	}

	/**
	 * Ends both the refresh and the load-more indicators, but only on the list for the current
	 * tabIndex.
	 */
	public void stopLoad() {
		// 刷新完成时调用
		switch (tabIndex) {
		case 0:// 我的好友
			frListview.onRefreshComplete();
			frListview.onLoadMoreComplete();
			break;
		case 1:// 我的对手
			oppoListview.onRefreshComplete();
			oppoListview.onLoadMoreComplete();
			break;
		case 2:// 约牌大厅
			dateListview.onRefreshComplete();
			dateListview.onLoadMoreComplete();
			break;
		case 3:// 对话
			msgListview.onRefreshComplete();
			msgListview.onLoadMoreComplete();
			break;
		}
	}

	/**
	 * Handles the reply to PeopleSendLocationThread, which rHandler starts when the appointment
	 * hall is pulled to refresh. An option of 0 leads to a request for appointment page 1 with a
	 * new watchdog; any other option restores the page and reports a server error.
	 */
	class SendLocationBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// The send-location watchdog set by rHandler is cancelled before anything else, so it
			// cannot fire after this reply.
			if (dateTimer != null) {
				dateTimer.cancel();
				dateTimer = null;
			}

			int iOption = arg1.getExtras().getInt("option");
			if (iOption == 0) {
				// The current index is saved as datePageTemp before the reset to 1. The timeout
				// below restores it, and so does the error branch of AppointListBroad.
				datePageTemp = datePageIndex;
				datePageIndex = 1;
				dateLastPage = 1;
				new GetAppointListThread(datePageIndex, pageSize).start();
				// 10秒定时器
				dateTimer = new Timer();
				dateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get appoints refresh time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								datePageIndex = datePageTemp;
								dateLastPage = datePageIndex;
								dateIsRefresh = false;

								stopLoad();
							}
						});

						if (dateTimer != null) {
							dateTimer.cancel();
							dateTimer = null;
						}
					}
				}, 10000);
			} else {
				stopLoad();

				dateIsRefresh = false;
				datePageIndex = datePageTemp;
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();

			}
		}

	}

	/**
	 * Fetches the first conversation page again, unless the option extra is 2 or the state extra
	 * is the string "-1". A missing option counts as 0.
	 */
	class RefreshDXBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getIntExtra("option", 0) != 2) {

				if (!arg1.getExtras().getString("state").equals("-1")) {
					// 直接刷新对话数据即可
					msgPageIndex = 1;
					msgLastPage = 1;
					new GetTalkedPeopleOrRoomListThread(mHandler,
							getActivity(), 0,
							pageSize).start();
				}
			}
		}

	}

	// 接收刷新信息广播
	class LEAVEDXBroad extends BroadcastReceiver {
		/**
		 * Only redraws the conversation list from its current talkList; nothing is fetched.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			if (null != msgAdapter) {
				msgAdapter.notifyDataSetChanged();
			}
		}
	}

	// FragmentHandler
	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:// 获取到位置
				new GetAppointListThread(datePageIndex, pageSize).start();

				// 10秒定时器
				if (dateTimer != null) {
					dateTimer.cancel();
				}
				dateTimer = new Timer();
				dateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get appoints time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
							}
						});

						if (dateTimer != null) {
							dateTimer.cancel();
							dateTimer = null;
						}
					}
				}, 10000);
				break;
			}
		}
	};

	// Handler
	private Handler mHandler = new Handler() {
		// Main-thread handler with three jobs: what 9 starts the friends fetch once the location
		// is ready, 0 replaces the conversation list, and 1 merges a further conversation page.
		// The watchdog tasks also post their UI work through it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:// 获取到位置
				// The login is checked again because the user may have logged out while the
				// location was pending.
				if (!TextUtils.isEmpty(Mapplication.realUserName)) {

					new GetMyFriendsThread(frPageIndex, pageSize).start();

					// 10秒定时器
					if (frTimer != null) {
						frTimer.cancel();
					}
					frTimer = new Timer();
					frTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine(
									"people pager get friends time out");
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											getActivity());
									dismissLoadingDialog();
									// On a timeout, frPageIndex and frLastPage return to the page
									// saved before the refresh, so load-more starts from there.
									frPageIndex = frPageTemp;
									frLastPage = frPageIndex;
									stopLoad();
								}
							});

							if (frTimer != null) {
								frTimer.cancel();
								frTimer = null;
							}
						}
					}, 10000);
				} else {
					frLoad = true;
				}
				break;
			case 0:// 对话列表

				msgLoad = true;

				dismissLoadingDialog();
				stopLoad();

				// msg.obj must be a List<TalkBean>; it replaces talkList's contents, which are
				// then sorted by TalkBean's own ordering.
				List<TalkBean> tempList = (List<TalkBean>) msg.obj;

				talkList.clear();
				talkList.addAll(tempList);

				if (null != talkList) {
					// An empty first page bumps msgLastPage. Example: a refresh leaves both
					// counters at 1, so an empty result gives 2 > 1 and the next load-more shows
					// no more data.
					if (talkList.size() == 0) {
						msgLastPage++;
					}
					Collections.sort(talkList);

					if (null != msgAdapter) {
						msgAdapter.notifyDataSetChanged();
					} else {
						msgAdapter = new PeopleAdapter(talkList,
								getActivity(), 4);
						msgListview.setAdapter(msgAdapter);
					}

					msgListview.resumeLoadMore();
				} else {
					msgLastPage++;
				}
				break;

			case 1:
				// 加载更多：
				msgLoad = true;

				stopLoad();

				List<TalkBean> tempList1 = (List<TalkBean>) msg.obj;

				// Merges by id: an existing conversation with the same id is removed and the new
				// one appended, while unmatched ones are simply appended. The whole list is then
				// re-sorted, so display order follows TalkBean's ordering, not arrival.
				if (null != tempList1 && tempList1.size() != 0) {
					for (TalkBean item1 : tempList1) {
						TalkBean tempBean = null;
						for (TalkBean item2 : talkList) {
							if (TextUtils.equals(item2.getId(), item1.getId())) {
								tempBean = item2;
								break;
							}
						}

						if (null != tempBean) {
							talkList.remove(tempBean);
							talkList.add(item1);
						} else {
							talkList.add(item1);
						}
					}
					if (null != talkList) {
						Collections.sort(talkList);

						// This path expects msgAdapter to exist already, created by case 0 from
						// the first page.
						msgAdapter.notifyDataSetChanged();
						msgListview.resumeLoadMore();
					}
				} else {
					// Takes back the page increment from onLoadMore while msgLastPage keeps it.
					// Example: 1/1 becomes 2/2 in onLoadMore; an empty reply leaves index 1 and
					// last 2, so the next load-more reports no more data.
					msgPageIndex -= 1;
				}
				break;

			}
		}
	};

	public void onPause() {
		super.onPause();
		// The page name must match the one in onResume so the analytics library pairs the start
		// and end of the same page.
		MobclickAgent.onPageEnd("PeopleNewPagerFragment");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PeopleNewPagerFragment");
	}

	/**
	 * Loads the next page of the visible tab. Without a login it only ends the indicator. When
	 * LastPage > PageIndex, meaning the last reply was empty, it ends the load and marks the list
	 * as having no more data. Otherwise it requests PageIndex in append mode with a 10-second
	 * watchdog; the appointment hall skips the login check.
	 */
	@Override
	public void onLoadMore() {
		switch (tabIndex) {
		case 0:// 我的好友
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else if (frLastPage > frPageIndex) {
				// 已经没有更多数据
				frListview.onLoadMoreComplete();
				// setNoMoreData runs 500 ms after onLoadMoreComplete, posted through mHandler.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						frListview.setNoMoreData();
					}
				}, 500);
			} else {
				frIsRefresh = false;
				// frPageIndex is not advanced here; FriendsBroad advances it once a non-empty page
				// arrives.
				new GetMyFriendsThread(frPageIndex, pageSize).start();
				// 10秒定时器
				frTimer = new Timer();
				frTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get friends load more time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								stopLoad();
							}
						});

						if (frTimer != null) {
							frTimer.cancel();
							frTimer = null;
						}
					}
				}, 10000);
			}
			break;
		case 1:// 我的对手
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else if (oppoLastPage > oppoPageIndex) {
				// 已经没有更多数据
				oppoListview.onLoadMoreComplete();
				System.out.println("918test oppo last page page"
						+ oppoLastPage + "," + oppoPageIndex);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						oppoListview.setNoMoreData();
					}
				}, 500);
			} else {
				oppoIsRefresh = false;
				// oppoPageIndex moves forward only when OpponentsBroad gets a non-empty list.
				new GetMyOpponentsThread(oppoPageIndex, pageSize,
						Mapplication.realUserName).start();
				// 10秒定时器等待处理
				oppoTimer = new Timer();
				oppoTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get opponents load more time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								stopLoad();
							}
						});

						if (oppoTimer != null) {
							oppoTimer.cancel();
							oppoTimer = null;
						}
					}
				}, 10000);
			}
			break;
		case 2:// 约牌大厅
			if (dateLastPage > datePageIndex) {
				// 已经没有更多数据
				dateListview.onLoadMoreComplete();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dateListview.setNoMoreData();
					}
				}, 500);
			} else {
				dateIsRefresh = false;
				// As with friends, the request uses datePageIndex as it stands, and
				// AppointListBroad moves it forward.
				new GetAppointListThread(datePageIndex, pageSize).start();
				// 10秒定时器
				dateTimer = new Timer();
				dateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get appoint load more time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								stopLoad();
							}
						});

						if (dateTimer != null) {
							dateTimer.cancel();
							dateTimer = null;
						}
					}
				}, 10000);
			}
			break;
		case 3:// 对话
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else if (msgLastPage > msgPageIndex) {
				// 已经没有更多数据
				msgListview.onLoadMoreComplete();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						msgListview.setNoMoreData();
					}
				}, 500);
			} else {
				// Conversations are paged by offset, and both counters move before the request.
				// Example: from 1/1 they become 2/2, and the offset is (2 - 1) * 5 = 5, so items 6
				// to 10 are requested and arrive as mHandler message 1.
				msgPageIndex++;
				msgLastPage++;
				new GetTalkedPeopleOrRoomListThread(mHandler, getActivity(),
						(msgPageIndex - 1) * pageSize, pageSize).start();
			}
			break;
		}
	}

	/**
	 * Pull-to-refresh for the visible tab: saves the current page as PageTemp, resets the counters
	 * to 1 and turns on replace mode before fetching. Without a login, the friends, opponents and
	 * conversation tabs only end the indicator.
	 */
	@Override
	public void onRefresh() {
		switch (tabIndex) {
		case 0:// 我的好友
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else {
				frIsRefresh = true;
				frPageTemp = frPageIndex;
				frPageIndex = 1;
				frLastPage = 1;

				new WaitForLocationThread(mHandler).start();
			}
			break;
		case 1:// 我的对手
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else {
				oppoIsRefresh = true;
				oppoPageTemp = oppoPageIndex;
				oppoPageIndex = 1;
				oppoLastPage = 1;
				// 发包
				new GetMyOpponentsThread(oppoPageIndex, pageSize,
						Mapplication.realUserName).start();
				// 10秒定时器等待处理
				if (oppoTimer != null) {
					oppoTimer.cancel();
				}
				oppoTimer = new Timer();
				oppoTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people pager get opponents refresh time out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								stopLoad();
								// A timed-out refresh restores both oppoPageIndex and oppoLastPage
								// to the saved page, so paging resumes where it was.
								oppoPageIndex = oppoPageTemp;
								oppoLastPage = oppoPageTemp;
							}
						});

						if (oppoTimer != null) {
							oppoTimer.cancel();
							oppoTimer = null;
						}
					}
				}, 10000);
			}
			break;
		case 2:// 约牌大厅
			dateIsRefresh = true;
			datePageTemp = datePageIndex;
			datePageIndex = 1;
			dateLastPage = 1;
			// Requests a new location fix first. The chain then runs from rHandler's what 9 to
			// PeopleSendLocationThread, then SendLocationBroad, then GetAppointListThread, and
			// ends in AppointListBroad, which fills the list.
			LocationProvider.doLocation();
			new WaitForLocationThread(rHandler).start();
			break;
		case 3:// 对话
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				stopLoad();
			} else {
				msgPageIndex = 1;
				msgLastPage = 1;

				// Asks for offset 0; mHandler case 0 replaces the whole list with the result.
				new GetTalkedPeopleOrRoomListThread(mHandler, getActivity(),
						0, pageSize).start();
			}
			break;
		}
	}

	// RefreshHandler
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:// 获取到位置
				new PeopleSendLocationThread(Mapplication.chooseCity,
						Double.valueOf(Mapplication.longitude),
						Double.valueOf(Mapplication.latitude)).start();

				// 10秒定时器
				dateTimer = new Timer();
				dateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine(
								"people appoint send location timer out");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										getActivity());
								dismissLoadingDialog();
								// On a timeout, refresh mode is turned off and the page from
								// before the refresh is restored, so a later reply appends instead
								// of replacing.
								dateIsRefresh = false;
								datePageIndex = datePageTemp;
								dateLastPage = datePageIndex;
								stopLoad();
							}
						});

						if (dateTimer != null) {
							dateTimer.cancel();
							dateTimer = null;
						}
					}
				}, 10000);
				break;
			}
		}
	};

	class PeopleMsgChangedBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A missing changetype reads as -1 and falls through the switch, so nothing happens.
			// The bean is still read first, so the broadcast must always carry it.
			int changetype = arg1.getIntExtra("changetype", -1);
			PeopleMsgBean changVbean = (PeopleMsgBean) arg1.getExtras()
					.getSerializable("bean");
			String changId = changVbean.getSId();
			String changImg = changVbean.getSHeadURL();
			String changeName = changVbean.getSNickName();

			switch (changetype) {
			// Change types 2, 3 and 4 update the first conversation whose tu_name equals the
			// bean's id, setting its picture and nickname and storing the change; all other types
			// are ignored.
			case 2:
			case 3:
			case 4:

				if (null != talkList && talkList.size() > 0) {
					// 对话列表
					TalkBean talkedFriend;
					for (Iterator it = talkList.iterator(); it.hasNext();) {
						talkedFriend = (TalkBean) it.next();
						if (null != talkedFriend.getTu_name()) {
							if (talkedFriend.getTu_name().equals(changId)) {
								talkedFriend.setReceiverPic(changImg);
								talkedFriend.setTn_name(changeName);

								// 更新数据
								try {
									RoomUtil.updateTalk(talkedFriend);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
				}

				if (null != msgAdapter) {
					msgAdapter.notifyDataSetChanged();
				}
				break;

			}
		}

	}

	// 一系列手势操作

	MainActivity.MyOnTouchListener myOnTouchListener;
	/**
	 * Fed the touch events that MainActivity forwards to myOnTouchListener.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * The x of the swipe's down event, as seen by the view; each onScroll call stores it and
	 * TimeTask compares it with the latest raw x.
	 */
	private float oldX;

	/**
	 * Every gesture callback except onScroll returns false or does nothing; only the scroll timing
	 * drives tab changes.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Runs 190 ms after the first scroll event of a swipe and compares Mapplication.lastX with
	 * oldX. A move of more than 150 px to the right steps the tab down (3→2→1→0); one to the left
	 * steps it up (0→1→2→3); at either end nothing happens. A switch needs at least 1000 ms since
	 * the last swipe switch and more than 100 ms since Mapplication.lastClickTime.
	 */
	class TimeTask extends TimerTask {
		@Override
		public void run() {
			// The Timer thread cannot touch views, so the whole check runs on the main thread
			// through mHandler.
			mHandler.post(new Runnable() {
				public void run() {
					System.out.println("rrtest" + Mapplication.lastX + ","
							+ oldX);
					// Example: a swipe starting at x 400 with latest x 600 gives 200 > 150, a
					// right swipe; on tab 2 it moves to tab 1 and loads opponents if they were
					// never loaded.
					if (Mapplication.lastX - oldX > 150) {

						Mapplication.bReadyToNextPage = true;

						// Zeroing lastX lets the next onScroll start a new 190 ms check.
						Mapplication.lastX = 0;

						System.out.println("918 test lasttime"
								+ Mapplication.lastTime + ","
								+ Mapplication.lastClickTime);
						if (tabIndex == 3) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000
									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(2);
								// Load-more is switched off on all four lists for 100 ms around
								// the tab change, then switched back on.
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);

								if (!dateLoad) {
									initPageData();
								}
							}
						} else if (tabIndex == 2) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000
									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(1);
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);

								if (!oppoLoad) {
									initPageData();
								}
							}
						} else if (tabIndex == 1) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000

									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(0);
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);
								if (!frLoad) {
									initPageData();
								}
							}
						}
					} else if (oldX - Mapplication.lastX > 150) {
						// The mirror case: a left swipe of more than 150 px moves one tab up, with
						// the same 1000 ms and 100 ms limits.
						Mapplication.bReadyToNextPage = true;

						Mapplication.lastX = 0;

						System.out.println("918 test lasttime"
								+ Mapplication.lastTime + ","
								+ Mapplication.lastClickTime);
						if (tabIndex == 2) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000

									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(3);
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);

								if (!msgLoad) {
									initPageData();
								}
							}
						} else if (tabIndex == 1) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000

									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(2);
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);

								if (!dateLoad) {
									initPageData();
								}
							}
						} else if (tabIndex == 0) {
							if (System.currentTimeMillis()
									- Mapplication.lastTime >= 1000

									&& System.currentTimeMillis()
											- Mapplication.lastClickTime > 100) {
								Mapplication.lastTime = System
										.currentTimeMillis();
								changeTab(1);
								listViewCanLoadMore(false);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										listViewCanLoadMore(true);
									}
								}, 100);

								if (!oppoLoad) {
									initPageData();
								}
							}
						}
					} else {
						// A move of 150 px or less in either direction clears the ready flag.
						// lastX is left unchanged here, so onScroll schedules no new check until
						// something sets lastX back to 0.
						Mapplication.bReadyToNextPage = false;
					}
				}
			});
		}
	}

	/**
	 * Switches the auto-load behaviour of all four lists together, whichever tab is visible.
	 */
	private void listViewCanLoadMore(boolean canLoadMore) {
		if (!canLoadMore) {
			frListview.setButoLoad(false);
			oppoListview.setButoLoad(false);
			dateListview.setButoLoad(false);
			msgListview.setButoLoad(false);
		} else {
			frListview.setButoLoad(true);
			oppoListview.setButoLoad(true);
			dateListview.setButoLoad(true);
			msgListview.setButoLoad(true);
		}
	}

	/**
	 * Called repeatedly during a drag. The first call after lastX was zeroed schedules one
	 * TimeTask 190 ms ahead, and each call records the latest raw x in Mapplication.lastX for
	 * TimeTask to read. Each swipe gets its own new Timer.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float mOldX = e1.getX();
		oldX = mOldX;
		int x = (int) e2.getRawX();
		System.out.println("918test mOldX x" + mOldX + "," + x);
		if (Mapplication.lastX == 0) {
			System.out.println("rrtest lastx" + Mapplication.lastX);
			Timer timer = new Timer();
			timer.schedule(new TimeTask(), 190);
		}
		Mapplication.lastX = x;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Flings are not used; tab swipes are decided only by the timed check that onScroll starts.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;

	}
}
