/*
 * Shows the details of one room, keyed by the "roomkey" intent extra, and lets the user follow,
 * join or call it or open its related screens. onCreate registers five broadcast receivers and
 * then starts three loads: room info, member list and assistant list. Their replies arrive as
 * broadcasts or EventBus events that fill the views, and the flags bRoomInfo, bRoomMember and
 * bRoomAssist record which have arrived, so the loading dialog closes when all three are in or
 * when a ten-second watchdog gives up. Follow, unfollow and join each start a background request
 * with its own ten-second timer, which the result receivers cancel before they update isAtt,
 * isJoin and the button texts. Timer callbacks run off the main thread, so they post UI work
 * through mHandler, and clear() unregisters every receiver and stops every timer on back press and
 * in onDestroy.
 */
package com.example.hitpool.activity.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.act.ActListActivity;
import com.example.hitpool.activity.discover.coupon.CouponActivity;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.discover.kuaixun.DynamicActivity;
import com.example.hitpool.activity.discover.match.MatchListActivity;
import com.example.hitpool.activity.groupchat.Friend;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleGridView;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.HtmlLinkUtil;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RoomNewInfoActivity extends Activity {
	private String roomKey = "";
	private RoomBaseBean roomBean;
	/**
	 * Both hold 0 or 1, read from the room bean (getiAtt and getiFav) and then changed by the
	 * result receivers; the click handler uses them to choose between follow, unfollow and join.
	 */
	private int isAtt = 0, isJoin = 0;
	private RoomDetailBroad detailBroad;
	private GetJoinedRoomsBroad getJoinRoomsBroad;
	private JoinOrAttentBroad joinorattentBroad;
	private CancelJoinOrAttentBroad canceljoinorattentBroad;
	private RoomAssistBroad roomAssistBroad;
	@ViewInject(R.id.room_name)
	TextView room_name;
	@ViewInject(R.id.join_text)
	TextView join_text;
	@ViewInject(R.id.att_text)
	TextView att_text;
	@ViewInject(R.id.addr_text)
	TextView addr_text;
	@ViewInject(R.id.time_text)
	TextView time_text;
	@ViewInject(R.id.intro_text)
	TextView intro_text;
	@ViewInject(R.id.snums)
	TextView snums;
	@ViewInject(R.id.smprice)
	TextView smprice;
	@ViewInject(R.id.ssprice)
	TextView ssprice;
	@ViewInject(R.id.ntnums)
	TextView ntnums;
	@ViewInject(R.id.ntmprice)
	TextView ntmprice;
	@ViewInject(R.id.ntsprice)
	TextView ntsprice;
	@ViewInject(R.id.etnums)
	TextView etnums;
	@ViewInject(R.id.etmprice)
	TextView etmprice;
	@ViewInject(R.id.etsprice)
	TextView etsprice;
	@ViewInject(R.id.rfrn_text)
	TextView rfrn_text;
	@ViewInject(R.id.rfrn_grid)
	GridView rfrn_grid;
	@ViewInject(R.id.rfrn_arrow)
	ImageView rfrn_arrow;
	@ViewInject(R.id.rmodel_text)
	TextView rmodel_text;
	@ViewInject(R.id.rmodel_grid)
	GridView rmodel_grid;
	@ViewInject(R.id.rmodel_arrow)
	ImageView rmodel_arrow;
	@ViewInject(R.id.rannouce_text)
	TextView rannouce_text;
	@ViewInject(R.id.coupon_lin)
	LinearLayout coupon_lin;
	@ViewInject(R.id.match_lin)
	LinearLayout match_lin;
	@ViewInject(R.id.att_lin)
	LinearLayout att_lin;
	@ViewInject(R.id.join_lin)
	LinearLayout join_lin;
	@ViewInject(R.id.call_lin)
	LinearLayout call_lin;
	@ViewInject(R.id.groupchat_lin)
	LinearLayout groupchat_lin;
	@ViewInject(R.id.dynamic_lin)
	LinearLayout dynamic_lin;
	@ViewInject(R.id.act_lin)
	LinearLayout act_lin;
	@ViewInject(R.id.serv_lin)
	LinearLayout serv_lin;
	@ViewInject(R.id.rela_top_left)
	RelativeLayout rela_top_left;
	@ViewInject(R.id.serv_rela)
	RelativeLayout serv_rela;
	@ViewInject(R.id.serv_arrow)
	ImageView serv_arrow;
	/**
	 * Weak reference to this activity, used wherever a Context is needed; get() is called without
	 * a null check, so every use assumes the activity is still alive.
	 */
	private WeakReference<Context> mContext;
	private BitmapUtils bitmapUtils;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	@ViewInject(R.id.viewGroup)
	LinearLayout viewGroup;
	@ViewInject(R.id.guidePages)
	ViewPager guidePages;
	/**
	 * Created on the main thread, so runnables posted from Timer threads run on the UI thread;
	 * handleMessage is empty, so only post() and the hand-off to the request threads use this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * attTimer guards a pending follow or unfollow request and joinTimer a pending join step; a
	 * result receiver cancels and nulls them, and each timeout task nulls its own field after it
	 * fires.
	 */
	private MyAlertDialog joinDialog;
	private Timer attTimer;
	private Timer joinTimer;
	/**
	 * Arrival flags for the three initial loads; each handler sets its own flag and, if the other
	 * two are already true, closes the loading dialog and cancels timer.
	 */
	private boolean bRoomMember;
	private boolean bRoomAssist;
	private boolean bRoomInfo;
	/**
	 * Request argument lists that are reused and cleared before each fill, so repeated loads do
	 * not pile up values.
	 */
	private List<Object> params;
	private List<Object> assistParams;
	/**
	 * Empty until room info arrives; then shown in the header, passed to group chat and used in
	 * the switch-room prompt.
	 */
	String sRoomName = "";
	/**
	 * Image URLs for the pager, or the single marker "default" when the room has no images.
	 */
	private List<String> drawables = new ArrayList<>();
	/**
	 * Service indices built by getServCount; the whole list is also sent to RoomServActivity.
	 */
	private List<Integer> servList = new ArrayList<>();
	private LoadingDialog loadingDialog;
	/**
	 * task and timer form the ten-second watchdog over the three initial loads.
	 */
	private MyTimeTask task;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.room_new_info);
		// Global flag marking this screen as open; clear() and onDestroy reset it.
		Mapplication.bRoomInfoOpen = true;
		EventBus.getDefault().register(this);
		// mContext must be set before initUI and setBroad run, because both read it.
		mContext = new WeakReference<Context>(RoomNewInfoActivity.this);
		params = new ArrayList<Object>();
		assistParams = new ArrayList<Object>();
		// Binds the @ViewInject fields, so it must follow setContentView and come before any
		// method that touches those views.
		ViewUtils.inject(this);
		initUI();
		// Receivers are registered before initData starts the requests, so even a fast reply finds
		// its receiver in place.
		setBroad();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}

	/**
	 * One shared ClickClass dispatches on view id, so every view wired here needs a matching
	 * branch in its onClick.
	 */
	private void setListener() {
		ClickClass click = new ClickClass();
		join_lin.setOnClickListener(click);
		att_lin.setOnClickListener(click);
		call_lin.setOnClickListener(click);
		rela_top_left.setOnClickListener(click);
		groupchat_lin.setOnClickListener(click);
		dynamic_lin.setOnClickListener(click);
		act_lin.setOnClickListener(click);
		coupon_lin.setOnClickListener(click);
		match_lin.setOnClickListener(click);
		serv_rela.setOnClickListener(click);
		rmodel_arrow.setOnClickListener(click);
		rfrn_arrow.setOnClickListener(click);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same page label.
		MobclickAgent.onPageStart("RoomInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RoomInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		// Back goes through the top-left button, so it also runs clear() before finish();
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rela_top_left.performClick();
			isOk = true;
		} else {
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;

	}

	private void initData() {
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a "roomkey" extra.
		roomKey = getIntent().getExtras().getString("roomkey");
		// The dialog stays up until all three loads report in or the watchdog fires.
		loadingDialog = new LoadingDialog(mContext.get());
		loadingDialog.show();
		new RoomGetInfoThread(mHandler, mContext.get(), roomKey).start();
		// Each flag is reset right after its request starts; only the matching handler sets it
		// back to true.
		bRoomInfo = false;
		params.clear();
		// The member request sends the key followed by 1 and 5; the member handler later collapses
		// the see-all arrow when the reported total is 5 or fewer.
		params.add(roomKey);
		params.add(1);
		params.add(5);
		MyHttpUtil.requestDataProxy(mContext.get(), params, MsStringData.ROOMJOINEDMEMBERS, null);
		bRoomMember = false;
		assistParams.clear();
		assistParams.add(roomKey);
		// The callback does nothing; bRoomAssist is set only by RoomAssistBroad.
		MyHttpUtil.requestJsonDataProxy(this, assistParams, new MyHttpUtil.HttpCallback2() {

			@Override
			public void show() {

			}
		}, "GetTeacherList", "Common");
		bRoomAssist = false;
		
		task = new MyTimeTask();
		timer = new Timer();
		timer.schedule(task, 10000);// 十秒后检查加载结果

	}

	/**
	 * Registers five receivers on the activity context; clear() undoes each one and null-checks
	 * the field, so it can safely be called twice.
	 */
	private void setBroad() {
		detailBroad = new RoomDetailBroad();
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.roomdetail");
		mContext.get().registerReceiver(detailBroad, filter);
		getJoinRoomsBroad = new GetJoinedRoomsBroad();
		IntentFilter filter2 = new IntentFilter(
				"com.example.myxingmeng.getjoinedrooms");
		mContext.get().registerReceiver(getJoinRoomsBroad, filter2);
		joinorattentBroad = new JoinOrAttentBroad();
		IntentFilter filter3 = new IntentFilter(
				"com.example.myxingmeng.joinorattentroom");
		mContext.get().registerReceiver(joinorattentBroad, filter3);
		canceljoinorattentBroad = new CancelJoinOrAttentBroad();
		IntentFilter filter4 = new IntentFilter(
				"com.example.myxingmeng.canceljoinorattentroom");
		mContext.get().registerReceiver(canceljoinorattentBroad, filter4);
		roomAssistBroad = new RoomAssistBroad();
		IntentFilter filter5 = new IntentFilter(
				"com.example.fullvideo.roomassists");
		mContext.get().registerReceiver(roomAssistBroad, filter5);
	}

	/**
	 * Handles the result of a follow or join request; both timeouts are cancelled first so a late
	 * timer cannot raise a bad-network toast over a real answer.
	 */
	class JoinOrAttentBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (joinTimer != null) {
				joinTimer.cancel();
				joinTimer = null;
			}
			if (attTimer != null) {
				attTimer.cancel();
				attTimer = null;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			int flag = arg1.getIntExtra("flag", 1);// 1为服务器错误，2为已关注过球房，其他为成功
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} else if (flag == 2) {
				// With flag 2, only iType 1 produces a notice; other iType values are dropped
				// silently.
				int type = arg1.getIntExtra("iType", -1);
				if (type == 1) {
					Mapplication.mHandler.obtainMessage(10,
							"已关注球房!").sendToTarget();
				}
			} else {
				int iType = arg1.getIntExtra("iType", -1);
				// On follow success the toast is sent only when the user has not joined, but the
				// text and isAtt change in both cases.
				if (iType == 1) {
					// 关注成功
					if (isJoin == 0) {
						Mapplication.mHandler.obtainMessage(10,
								"关注球房成功!").sendToTarget();
						att_text.setText("取消关注");
						isAtt = 1;
					} else {
						att_text.setText("取消关注");
						isAtt = 1;
					}
				} else if (iType == 2) {
					// 加入成功
					Mapplication.mHandler.obtainMessage(10,
							"加入球房成功!").sendToTarget();
					// Joining also marks the room as followed, so the att_lin handler will not
					// offer follow again.
					join_text.setText("已加入球房");
					isJoin = 1;
					isAtt = 1;
					att_text.setText("取消关注");
				}
			}
		}

	}

	/**
	 * Counterpart of JoinOrAttentBroad for unfollow and leave results, with the same timer and
	 * dialog cleanup.
	 */
	class CancelJoinOrAttentBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (joinTimer != null) {
				joinTimer.cancel();
				joinTimer = null;
			}
			if (attTimer != null) {
				attTimer.cancel();
				attTimer = null;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			int flag = arg1.getIntExtra("flag", 1);// 1为服务器错误，2为已取消过，其他为成功
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} else if (flag == 2) {
				// With flag 2, iType 1 and iType 2 send the same notice.
				int type = arg1.getIntExtra("iType", -1);
				if (type == 1) {
					Mapplication.mHandler.obtainMessage(10,
							"已取消关注球房!").sendToTarget();
				} else if (type == 2) {
					Mapplication.mHandler.obtainMessage(10,
							"已取消关注球房!").sendToTarget();
				}
			} else {
				int iType = arg1.getIntExtra("iType", -1);
				if (iType == 1) {
					// 取消关注成功
					Mapplication.mHandler.obtainMessage(10,
							"取消关注球房成功!").sendToTarget();
					att_text.setText("关注球房");
					isAtt = 0;
				} else if (iType == 2) {
					// 退出成功
					Mapplication.mHandler.obtainMessage(10,
							"退出球房成功!").sendToTarget();
					// Leaving resets only isJoin; isAtt stays 1, so the follow button keeps its
					// unfollow text.
					join_text.setText("加入球房");
					isJoin = 0;
				}
			}
		}
	}

	// 内部类
	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Only ids wired in setListener reach this dispatch.
			int id = arg0.getId();
			if (id == R.id.call_lin) {
				// Needs roomBean from RoomDetailBroad; before it arrives, or with no number, the
				// tap does nothing. ACTION_CALL dials directly and needs the CALL_PHONE
				// permission.
				if (roomBean != null
						&& !TextUtils.isEmpty(roomBean.getNum())) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + roomBean.getNum()));
					// 启动
					startActivity(dialIntent);
				}
				
			} else if (id == R.id.join_lin) {
				// 先查询已加入的球房
					if (isJoin == 0) {
						// 未加入本球房，走加入球房流程
						if (TextUtils.isEmpty(Mapplication.realUserName)) {
							// 您还未登录
							Mapplication.mHandler.obtainMessage(10,
									"请先登录APP").sendToTarget();
						} else {
							// Join step one fetches the user's joined rooms, and
							// GetJoinedRoomsBroad then decides whether to ask about switching;
							// taps while isJoin is 1 or while logged out start nothing.
							new GetJoinedRoomsThread(Mapplication.realUserName)
									.start();
							loadingDialog.show();
							// If GetJoinedRoomsBroad has not cancelled this within ten seconds,
							// the user gets a bad-network toast and the dialog closes.
							joinTimer = new Timer();
							// run() executes on the Timer thread, so the toast and the dialog call
							// are posted to mHandler and run on the UI thread.
							joinTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// UI Thread
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ShowToast
													.showToast(
															Constants.BADNETWORK,
															mContext.get());
										}
									});
									LogUtil.getLogUtil().writeLine(
											"get joined room timer out");
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadingDialog != null
													&& loadingDialog
															.isShowing()) {
												loadingDialog.dismiss();
											}
										}
									});
									// Cancelling from inside its own task is allowed and ends the
									// Timer thread; nulling the field lets the next tap create a
									// fresh Timer.
									if (joinTimer != null) {
										joinTimer.cancel();
										joinTimer = null;
									}
								}

							}, 10000);
						}
					}
				
			} else if (id == R.id.att_lin) {
					// isAtt 0 sends a follow request with mode 2; isAtt 1 sends an unfollow
					// request with mode 3, unless the user has joined.
					if (isAtt == 0) {
						if (TextUtils.isEmpty(Mapplication.realUserName)) {
							// 您还未登录
							Mapplication.mHandler.obtainMessage(10,
									"请先登录APP").sendToTarget();
						} else {
							// 走关注流程
							new RoomJoinThread(mHandler, mContext.get(),
									roomKey, 2).start();
							loadingDialog.show();
							// 开启定时，如果十秒无返回，提示用户
							attTimer = new Timer();
							attTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// UI Thread
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ShowToast
													.showToast(
															Constants.BADNETWORK,
															mContext.get());
										}
									});
									LogUtil.getLogUtil().writeLine(
											"room atted timer out");
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadingDialog != null
													&& loadingDialog
															.isShowing()) {
												loadingDialog.dismiss();
											}
										}
									});
									if (attTimer != null) {
										attTimer.cancel();
										attTimer = null;
									}
								}

							}, 10000);
						}
					} else if (isAtt == 1) {
						// A joined user cannot unfollow and gets a notice instead of a request.
						if (isJoin == 0) {
							// 走取消关注流程
							new RoomJoinThread(mHandler, mContext.get(),
									roomKey, 3).start();
							loadingDialog.show();
							// 开启定时，如果十秒无返回，提示用户
							attTimer = new Timer();
							attTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// UI Thread
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ShowToast
													.showToast(
															Constants.BADNETWORK,
															mContext.get());
										}
									});
									LogUtil.getLogUtil().writeLine(
											"room cancel atted timer out");
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadingDialog != null
													&& loadingDialog
															.isShowing()) {
												loadingDialog.dismiss();
											}
										}
									});
									if (attTimer != null) {
										attTimer.cancel();
										attTimer = null;
									}
								}

							}, 10000);
						} else {
							Mapplication.mHandler.obtainMessage(10,
									"已加入球房，不能取消关注").sendToTarget();
						}

					}
				
			} else if (id == R.id.rela_top_left) {
				// clear() runs before finish() so receivers and timers stop at once rather than
				// waiting for onDestroy.
				clear();
				finish();
			} else if (id == R.id.groupchat_lin){
				// Logged-out users get a login prompt and no chat screen opens.
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10,
							"请先登录APP").sendToTarget();
					return;
				}
				Intent intent = new Intent(mContext.get(),
						GroupChatActivity2.class);
				intent.putExtra("roomno", roomKey);
				intent.putExtra("roomName", sRoomName);
				startActivity(intent);
			} else if (id == R.id.dynamic_lin){
				Intent intent = new Intent(mContext.get(),
						DynamicActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("roomno", roomKey);
				startActivity(intent);
			} else if (id == R.id.act_lin){
				Intent intent = new Intent(mContext.get(),
						ActListActivity.class);
				intent.putExtra("opentype", 1);
				intent.putExtra("roomno", roomKey);
				startActivity(intent);
			} else if (id == R.id.coupon_lin){
				Intent intent = new Intent(mContext.get(),
						CouponActivity.class);
				intent.putExtra("opentype", 1);
				intent.putExtra("roomno", roomKey);
				startActivity(intent);
			} else if (id == R.id.match_lin){
				Intent intent = new Intent(mContext.get(),
						MatchListActivity.class);
				intent.putExtra("opentype", 1);
				intent.putExtra("roomno", roomKey);
				startActivity(intent);
			} else if (id == R.id.serv_rela){
				Intent intent = new Intent(mContext.get(),
						RoomServActivity.class);
				// Before room info arrives this is the empty initial list.
				intent.putExtra("servlist", (Serializable)servList);
				startActivity(intent);
			} else if (id == R.id.rfrn_arrow){
				// The list handlers can collapse this arrow and the model arrow to zero width, so
				// the full lists can be opened only when those handlers leave the arrow visible.
				Intent intent = new Intent(mContext.get(),
						PeopleGridView.class);
				intent.putExtra("sVipNo", roomKey);
				intent.putExtra("openType", 2);
				startActivity(intent);
			} else if (id == R.id.rmodel_arrow){
				Intent intent = new Intent(mContext.get(),
						PeopleGridView.class);
				intent.putExtra("sVipNo", roomKey);
				intent.putExtra("openType", 1);
				startActivity(intent);
			}
		}

	}

	/**
	 * Fills every room view from the "roominfo" extra; it marks the room-info load done first, so
	 * even a null payload counts as arrived for the watchdog.
	 */
	class RoomDetailBroad extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			bRoomInfo = true;
			// Closes the dialog only if the member and assistant loads are already in; otherwise
			// the last of them does.
			if(bRoomMember && bRoomAssist){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (timer != null) {
			       	timer.cancel();
			       	timer = null;
		        }
			}
			Object obj = arg1.getSerializableExtra("roominfo");
			if (obj != null) {
				// The cast assumes the extra is a RoomBaseBean; any other Serializable throws
				// ClassCastException.
				roomBean = (RoomBaseBean) obj;
				sRoomName = roomBean.getLoginRoomName();
				room_name.setText(sRoomName);
				addr_text.setText(roomBean.getLoginRoomAddr());
				time_text.setText(roomBean.getRoomOpen());

				etnums.setText(roomBean.getiEBTableCount() + "");
				// The int cast cuts fees to whole numbers, so 25.8 shows as "25/时".
				etsprice.setText((int) roomBean.getdEBTableFee() + "/时");
				etmprice.setText((int) roomBean.getdEBMTableFee() + "/时");

				ntnums.setText(roomBean.getiNBTableCount() + "");
				ntsprice.setText((int) roomBean.getdNBTableFee() + "/时");
				ntmprice.setText((int) roomBean.getdNBMTableFee() + "/时");

				snums.setText(roomBean.getiSTableCount() + "");
				ssprice.setText((int) roomBean.getdSTableFee() + "/时");
				smprice.setText((int) roomBean.getdSMTableFee() + "/时");
				
				String sRoomDes = roomBean.getRoomDes();
				// Turns escaped angle brackets back into tags so Html.fromHtml parses them;
				// replaceAll takes a regex, but these patterns hold no special characters.
				sRoomDes = sRoomDes.replaceAll("&lt;", "<");
				sRoomDes = sRoomDes.replaceAll("&gt;" , ">");
				intro_text.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sRoomDes), mContext.get()));
				
				// Links become tappable only when the text holds all of "<a", "</a>" and "href=";
				// otherwise taps on the text do nothing.
				if (sRoomDes.indexOf("<a") >= 0
						&& sRoomDes.indexOf("</a>") >= 0
						&& sRoomDes.indexOf("href=") >= 0) {
					intro_text.setMovementMethod(LinkMovementMethod.getInstance());
				}
				
				// The announcement gets the same unescape, parse and link handling as the
				// description.
				String sAnnounce = roomBean.getAnnounce();
				sAnnounce = sAnnounce.replaceAll("&lt;", "<");
				sAnnounce = sAnnounce.replaceAll("&gt;" , ">");
				rannouce_text.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sAnnounce), mContext.get()));
				
				if (sAnnounce.indexOf("<a") >= 0
						&& sAnnounce.indexOf("</a>") >= 0
						&& sAnnounce.indexOf("href=") >= 0) {
					rannouce_text.setMovementMethod(LinkMovementMethod.getInstance());
				}

				// getiFav feeds isJoin; a joined room always shows the unfollow text, whatever
				// getiAtt returned.
				isAtt = roomBean.getiAtt();
				isJoin = roomBean.getiFav();

				if (isJoin == 1) {
					join_text.setText("已加入球房");
					att_text.setText("取消关注");
				} else {
					join_text.setText("加入球房");
					if (isAtt == 1) {
						att_text.setText("取消关注");
					} else {
						att_text.setText("关注球房");
					}
				}

				// Counts the enabled services and refills servList in order; with only arrow game
				// and wifi enabled, servList becomes [0, 18] and servSum is 2.
				int servSum = getServCount(roomBean);
				// Above six, only the first six icons show and the arrow keeps its width; at six
				// or fewer, all icons show and the arrow is collapsed to zero width.
				if (servSum > 6) {
					ImageView img = getImageView(servList.get(0));
					// The first icon's 8dp left margin from getImageView is zeroed so the row
					// starts flush.
					LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) img.getLayoutParams();
					imageLp.setMargins(0, 0, 0, 0);
					img.setLayoutParams(imageLp);
					// Icons are appended without clearing serv_lin first, so every arrival of this
					// broadcast adds another set.
					serv_lin.addView(img);
					serv_lin.addView(getImageView(servList.get(1)));
					serv_lin.addView(getImageView(servList.get(2)));
					serv_lin.addView(getImageView(servList.get(3)));
					serv_lin.addView(getImageView(servList.get(4)));
					serv_lin.addView(getImageView(servList.get(5)));
				} else {
					// 调整箭头
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serv_arrow
							.getLayoutParams();
					lp.width = 0;
					serv_arrow.setLayoutParams(lp);
					for (int i = 0; i < servSum; i++) {
						if (i == 0) {
							ImageView img = getImageView(servList.get(i));
							LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) img
									.getLayoutParams();
							imageLp.setMargins(0, 0, 0, 0);
							img.setLayoutParams(imageLp);
							serv_lin.addView(img);
						} else {
							serv_lin.addView(getImageView(servList.get(i)));
						}
					}
				}


				String sRoomImg = roomBean.getRoomImg();
				// An empty image field becomes one "default" entry, which the pager below maps to
				// the bundled asset image.
				if (TextUtils.isEmpty(sRoomImg)) {
					drawables.clear();
					drawables.add("default");
				} else {
					// The paths are comma-separated; empty pieces, such as those after a trailing
					// comma, are skipped.
					String[] roomImgs = sRoomImg.split(",");
					for (int i = 0; i < roomImgs.length; i++) {
						if (!TextUtils.isEmpty(roomImgs[i])) {
							if (roomImgs[i].contains("//")) {
								roomImgs[i] = roomImgs[i].replace("//", "/");
							}
							if (roomImgs[i].contains("\\")) {
								roomImgs[i] = roomImgs[i].replace("\\", "/");
							}
							roomImgs[i] = "http://"
									+ roomImgs[i].substring(roomImgs[i]
											.indexOf(":/") + 2,
											roomImgs[i].length());
							drawables.add(roomImgs[i]);
						}
					}
				}

				LayoutInflater inflater = getLayoutInflater();
				pageViews = new ArrayList<View>();
				// One page per entry; position is copied into a final local so each page's
				// listener opens the viewer at its own image.
				for (int i = 0; i < drawables.size(); i++) {
					// 每页打开自己位置的图片
					final int position = i;
					View view = inflater.inflate(R.layout.guideview, null);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(mContext.get(),
									DetailImageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// This cast works only because drawables was created as an ArrayList.
							intent.putStringArrayListExtra("url",
									(ArrayList<String>) drawables);
							intent.putExtra("position", position);
							mContext.get().startActivity(intent);
						}
					});
					// The "default" marker loads the bundled asset and other entries load as URLs;
					// both loading and failure fall back to the placeholder set in initUI.
					if (drawables.get(i).equals("default")) {
						bitmapUtils.display(view.findViewById(R.id.fiist_image),
								"assets/roomnew.png");
					} else {
						bitmapUtils.display(view.findViewById(R.id.fiist_image),
								drawables.get(i));
					}
					pageViews.add(view);
				}

				// 创建imageviews数组，大小是要显示的图片的数量
				imageViews = new ImageView[pageViews.size()];

				// One 12dp dot per page, appended to viewGroup without clearing it; the first dot
				// starts lit to match page 0.
				for (int i = 0; i < pageViews.size(); i++) {
					imageView = new ImageView(mContext.get());

					// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it is valid
					// inside the LinearLayout viewGroup.
					imageView.setLayoutParams(new RadioGroup.LayoutParams(
							CommonFun.dip2px(mContext.get(), 12),
							CommonFun.dip2px(mContext.get(), 12)));
					imageView.setPadding(CommonFun.dip2px(mContext.get(), 20),
							0, CommonFun.dip2px(mContext.get(), 20), 0);

					imageViews[i] = imageView;

					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.current_page_light);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.current_page_dark);
					}

					viewGroup.addView(imageViews[i]);
				}

				guidePages.setAdapter(new GuidePageAdapter());

				guidePages.setOnPageChangeListener(new GuidePageChangeListener());


			} else {
				// With no payload the handler sends a server-error message, though bRoomInfo was
				// already set above.
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();
			}
		}

	}

	/**
	 * Second step of join: when roomsCount is 1 or more, the user is asked whether to switch
	 * rooms; when it is lower or missing (-1), the join request goes out at once. In both cases
	 * the step-one timer is cancelled first.
	 */
	class GetJoinedRoomsBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (joinTimer != null) {
				joinTimer.cancel();
				joinTimer = null;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// getExtras() must be non-null here; a broadcast with no extras would throw.
			int iCount = arg1.getExtras().getInt("roomsCount", -1);
			if (iCount >= 1) {
				// 已经加入过球房，弹出提示框
				joinDialog = new MyAlertDialog(
						mContext.get(),
						R.style.mycustomDialog,
						"乐碰提示",
						new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// Confirm sends the join with mode 0 and arms a fresh joinTimer;
								// on this path the loading dialog, dismissed above, is not shown
								// again.
								new RoomJoinThread(
										mHandler,
										mContext.get(),
										roomKey, 0).start();
								joinTimer = new Timer();
								joinTimer.schedule(
										new TimerTask() {
											@Override
											public void run() {
												// UI
												// Thread
												mHandler.post(
														new Runnable() {
															@Override
															public void run() {
																ShowToast
																		.showToast(
																				Constants.BADNETWORKTRYAGAIN,
																				mContext.get());
															}
														});
												LogUtil.getLogUtil()
														.writeLine(
																"room join other timer out");
												mHandler.post(
														new Runnable() {
															@Override
															public void run() {
																if (loadingDialog != null&& loadingDialog.isShowing()) {
																	loadingDialog.dismiss();
																}
															}
														});
												if (joinTimer != null) {
													joinTimer.cancel();
													joinTimer = null;
												}
											}
										}, 10000);
								// Closes the prompt while the join runs; JoinOrAttentBroad handles
								// its result as iType 2.
								joinDialog.dismiss();
							}
						}, 
						new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								joinDialog.dismiss();
							}
						},
						"确定",
						"取消",
						"您当前已加入" + Mapplication.joinRoomName + "球房，是否切换加入到" + sRoomName + "球房？");
				joinDialog.show();
			} else {
				// 走加入球房流程
				new RoomJoinThread(mHandler, mContext.get(), roomKey, 0)
						.start();
				// 开启定时，如果十秒无返回，提示用户
				joinTimer = new Timer();
				// Same timeout pattern as the others, except that this one hides the loading
				// dialog instead of dismissing it.
				joinTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// UI Thread
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(
										Constants.BADNETWORKTRYAGAIN,
										mContext.get());
							}
						});
						LogUtil.getLogUtil().writeLine("room join timer out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
							}
						});
						if (joinTimer != null) {
							joinTimer.cancel();
							joinTimer = null;
						}
					}

				}, 10000);
			}
		}

	}

	/**
	 * Pager over the prebuilt pageViews: views are added on instantiate and removed on destroy,
	 * and each view serves as its own key object, which is why isViewFromObject compares by
	 * identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			// The adapter is set only after pageViews is filled, so the list is non-null here.
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, and restoreState ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Lights the dot for the selected page and darkens all others; imageViews has one dot per
		 * page, so arg0 is in range.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.current_page_light);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.current_page_dark);
				}
			}
		}
	}
	
	/**
	 * Builds one service icon with an 8dp left margin, picking the drawable from the index values
	 * that getServCount adds; an index with no case gives an ImageView with no image.
	 */
	private ImageView getImageView(int index){
		ImageView img = new ImageView(mContext.get());
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLp.setMargins(CommonFun.dip2px(mContext.get(), 8), 0, 0, 0);
		switch (index) {
		case 0:
			img.setImageResource(R.drawable.arrowgame);
			break;
		case 1:
			img.setImageResource(R.drawable.assistant);
			break;
		case 2:
			img.setImageResource(R.drawable.basketball);
			break;
		case 3:
			img.setImageResource(R.drawable.card);
			break;
		case 4:
			img.setImageResource(R.drawable.coachserv);
			break;
		case 5:
			img.setImageResource(R.drawable.kela);
			break;
		case 6:
			img.setImageResource(R.drawable.netserv);
			break;
		case 11:
			img.setImageResource(R.drawable.skiiball);
			break;
		case 12:
			img.setImageResource(R.drawable.tablegame);
			break;
		case 13:
			img.setImageResource(R.drawable.waterbar);
			break;
		case 14:
			img.setImageResource(R.drawable.bankserv);
			break;
		case 15:
			img.setImageResource(R.drawable.launchserv);
			break;
		case 16:
			img.setImageResource(R.drawable.parkserv);
			break;
		case 17:
			img.setImageResource(R.drawable.roomserv);
			break;
		case 18:
			img.setImageResource(R.drawable.wifiserv);
			break;
		}
		img.setLayoutParams(imageLp);
		return img;
	}
	
	/**
	 * Replaces servList with a new list of the enabled services in a fixed order and returns its
	 * size; a service counts only when its getter returns exactly 1.
	 */
	private int getServCount(RoomBaseBean roomBean) {
		int total = 0;
		servList = new ArrayList<>();
		if (roomBean.getiArrowGame() == 1) {
			total++;
			servList.add(0);
		}
		if (roomBean.getiAssistServ() == 1) {
			total++;
			servList.add(1);
		}
		if (roomBean.getiBasketball() == 1) {
			total++;
			servList.add(2);
		}
		if (roomBean.getiCard() == 1) {
			total++;
			servList.add(3);
		}
		if (roomBean.getiCoachServ() == 1) {
			total++;
			servList.add(4);
		}
		if (roomBean.getiKela() == 1) {
			total++;
			servList.add(5);
		}
		if (roomBean.getiNetServ() == 1) {
			total++;
			servList.add(6);
		}
		if (roomBean.getiSkii() == 1) {
			total++;
			servList.add(11);
		}
		if (roomBean.getiTableGame() == 1) {
			total++;
			servList.add(12);
		}
		if (roomBean.getiWaterBar() == 1) {
			total++;
			servList.add(13);
		}
		if (roomBean.getBank() == 1) {
			total++;
			servList.add(14);
		}
		if (roomBean.getRestraunt() == 1) {
			total++;
			servList.add(15);
		}
		if (roomBean.getPark() == 1) {
			total++;
			servList.add(16);
		}
		if (roomBean.getRoom() == 1) {
			total++;
			servList.add(17);
		}
		if (roomBean.getWifi() == 1) {
			total++;
			servList.add(18);
		}
		return total;
	}
	
	private void initUI(){
		// bitmapUtils must exist before RoomDetailBroad builds the pager pages; both the loading
		// and the failure placeholder use the bundled room image.
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.get());
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
	}

	/**
	 * Runs clear() again for exits that bypass the back button; the null checks in clear() make
	 * the second call harmless.
	 */
	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		clear();
		if (timer != null) {
	       	timer.cancel();
	       	timer = null;
        }
		// Pairs with the register in onCreate, so EventBus stops holding this activity.
		EventBus.getDefault().unregister(this);
		Mapplication.bRoomInfoOpen = false;
		super.onDestroy();
	}

	/**
	 * Unregisters each receiver once and nulls its field so later calls skip it, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException; it also
	 * stops all three timers.
	 */
	private void clear() {
		if (detailBroad != null) {
			mContext.get().unregisterReceiver(detailBroad);
			detailBroad = null;
		}
		if (getJoinRoomsBroad != null) {
			mContext.get().unregisterReceiver(getJoinRoomsBroad);
			getJoinRoomsBroad = null;
		}
		if (joinorattentBroad != null) {
			mContext.get().unregisterReceiver(joinorattentBroad);
			joinorattentBroad = null;
		}
		if (canceljoinorattentBroad != null) {
			mContext.get().unregisterReceiver(canceljoinorattentBroad);
			canceljoinorattentBroad = null;
		}
		if (roomAssistBroad != null) {
			mContext.get().unregisterReceiver(roomAssistBroad);
			roomAssistBroad = null;
		}
		if (timer != null) {
	       	timer.cancel();
	       	timer = null;
        }
		if (attTimer != null) {
       		attTimer.cancel();
       		attTimer = null;
		}
		if (joinTimer != null) {
       		joinTimer.cancel();
       		joinTimer = null;
		}
		Mapplication.bRoomInfoOpen = false;
	}
	
	/**
	 * Fills the assistant grid from the "vcom" extra; the whole handler is skipped while
	 * Mapplication.bRoomModelOpen is true, and bRoomAssist then stays false.
	 */
	class RoomAssistBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(!Mapplication.bRoomModelOpen){
				bRoomAssist = true;
				if(bRoomMember && bRoomInfo){
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (timer != null) {
				       	timer.cancel();
				       	timer = null;
			        }
				}
				// flag defaults to 1, so a broadcast without it counts as a server error.
				int nRet = arg1.getIntExtra("flag", 1);
				if (nRet == 1) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.SERVERERROR).sendToTarget();
				} else {
					@SuppressWarnings("unchecked")
					final List<MemberInfo> memList = (List<MemberInfo>) arg1
							.getSerializableExtra("vcom");
					// When flag is not 1, the "vcom" extra must be present, or memList.size()
					// throws.
					final int size = memList.size();
					rmodel_text.setText("球房宝贝" + "  (" + size + "位宝贝" + ")");
					// The see-all arrow is collapsed when the list is empty and also when it holds
					// exactly 5 entries.
					if (size == 0) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rmodel_arrow.getLayoutParams();
						lp.width = 0;
						rmodel_arrow.setLayoutParams(lp);
					} else {
						if(size == 5 ){
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rmodel_arrow.getLayoutParams();
							lp.width = 0;
							rmodel_arrow.setLayoutParams(lp);
						}
						List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < size; i++) {
							Map<String, Object> listItem = new HashMap<String, Object>();
							listItem.put("image", memList.get(i).GetsMemberImg());
							listItems.add(listItem);
						}
						LayoutInflater inflater = getLayoutInflater();
						PicAdapter adapter = new PicAdapter(listItems, inflater,45);
						adapter.SetType(1);
						rmodel_grid.setAdapter(adapter);
						rmodel_grid
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										// Tapping the user's own entry does nothing; any other
										// entry opens that member's profile.
										String id = memList.get(arg2).GetMemberNo();
										if(!id.equals(Mapplication.realUserName)){
											Intent intent = new Intent(mContext.get(),PeopleDetailActivity.class);
											intent.putExtra("OpenType",4);
											intent.putExtra("VIPName", id);
											mContext.get().startActivity(intent);
										}
									}
								});
					}
				}
			}
		}
	}
	
	/**
	 * Watchdog for the initial loads: after ten seconds it runs on the UI thread, shows a
	 * bad-network toast if any of the three flags is still false, and closes the dialog either
	 * way.
	 */
	class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!bRoomMember || !bRoomAssist || !bRoomInfo){
						ShowToast.showToast(Constants.BADNETWORK,mContext.get());
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// If all loads finish first, the last handler cancels timer and this task
					// never runs.
					if (timer != null) {
				       	timer.cancel();
				       	timer = null;
			        }
				}
			});
		}
	}
	
	/**
	 * By its method name, EventBus delivers String events here on the main thread; nothing happens
	 * while Mapplication.bRoomMemberOpen is true.
	 */
	public void onEventMainThread(String str) {
		if(!Mapplication.bRoomMemberOpen){
			bRoomMember = true;
			if(bRoomAssist && bRoomInfo){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (timer != null) {
			       	timer.cancel();
			       	timer = null;
		        }
			}
			// Only "rmError" counts as a failure; any other string just marks the member load
			// done.
			if(str.equals("rmError")){
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			}
		}
    }

	/**
	 * The member list comes under the key "RoomMember", and the total shown comes from the first
	 * entry's getSum, not the list size: 3 entries with sum 12 show 12 friends and keep the arrow,
	 * while a sum of 5 or less collapses it.
	 */
	public void onEventMainThread(Map<String, List<Friend>> map) {
		if(!Mapplication.bRoomMemberOpen){
			bRoomMember = true;
			if(bRoomAssist && bRoomInfo){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (timer != null) {
			       	timer.cancel();
			       	timer = null;
		        }
			}
			LayoutInflater inflater = getLayoutInflater(); 
			// map.get returns null when the key is missing, and list.size() then throws.
			final List<Friend> list = map.get("RoomMember");
			int size = list.size();
			if(size != 0){
				int total = list.get(0).getSum();
				rfrn_text.setText("球房球友  (" + total + "位球友)");
				if(total<=5){
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rfrn_arrow.getLayoutParams();
					lp.width = 0;
					rfrn_arrow.setLayoutParams(lp);
				}
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rfrn_arrow
						.getLayoutParams();
				lp.width = 0;
				rfrn_arrow.setLayoutParams(lp);
				rfrn_text.setText("球房球友  (0位球友)");
				// An empty list shows zero friends, collapses the arrow and leaves the grid
				// untouched.
				return;
			}
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < size; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", list.get(i).getIcon());
				listItems.add(listItem);
			}
			PicAdapter adapter = new PicAdapter(listItems, inflater,45);
			adapter.SetType(1);
			rfrn_grid.setAdapter(adapter);
			rfrn_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					String id = list.get(arg2).getUserid();
					if(!id.equals(Mapplication.realUserName)){
						Intent intent = new Intent(mContext.get(),PeopleDetailActivity.class);
						intent.putExtra("OpenType",4);
						intent.putExtra("VIPName", id);
						mContext.get().startActivity(intent);
					}
				}
			});
		}
    }
}
