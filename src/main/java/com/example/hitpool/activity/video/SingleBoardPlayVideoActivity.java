/*
 * Plays a recorded game set by set and lets the user queue one set for download. onCreate reads
 * the game from the intent and builds one OffLineSetBean per set. isFullDown then merges the
 * download database into two parallel flag lists, mFlags and mDowns, which are indexed by set
 * number minus one. initUI turns those lists into grid pages inside a ViewPager; tapping a cell
 * plays that set from a local .ts file when its mFlags entry is true, and from the remote URL
 * otherwise. Broadcast receivers rerun isFullDown and redraw every grid when the download lists
 * change, and another receiver fills in the user's own avatar.
 */
package com.example.hitpool.activity.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.example.hitpool.R;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.activity.playball.MediaController;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.OffLineGameBean;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.service.LepengService;
import com.example.hitpool.tool.weight.CircleImageView;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SingleBoardPlayVideoActivity extends Activity {

	@ViewInject(R.id.vPager)
	private ViewPager mPager;// 页卡内容
	/**
	 * One GridView per ViewPager page, each showing up to MyGridViewAdapter.PAGE_SIZE set numbers.
	 */
	private List<GridView> mLists;// Tab页面列表
	/**
	 * Set numbers as strings, "1" up to the game's set count; the grids display these.
	 */
	private List<String> mStrs;
	/**
	 * One bean per set, where mBeans.get(n - 1) describes set n; its status string is rewritten
	 * from the database by saveStatus.
	 */
	private List<OffLineSetBean> mBeans;
	/**
	 * For each set, true when the finished file exists locally; this decides whether a tap plays
	 * the local file.
	 */
	private List<Boolean> mFlags;
	/**
	 * For each set, true when the set already sits in the download lists, so the download button
	 * refuses to add it again.
	 */
	private List<Boolean> mDowns;
	/**
	 * One adapter per grid page, kept so every page can be redrawn and its selected cell reset
	 * after a tap or a broadcast.
	 */
	private List<MyGridViewAdapter> gvAdapters;

	private MyViewPagerAdapter adapter;// 适配器
	private List<View> listViews;

	@ViewInject(R.id.page1)
	private TextView page1;
	@ViewInject(R.id.page2)
	private TextView page2;
	@ViewInject(R.id.palette_lin)
	private RelativeLayout palette_lin;
	private ViewPager viewPager;// 页卡内容
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int index = 0;

	@ViewInject(R.id.loadingprogress)
	ProgressBar progressBar;
	@ViewInject(R.id.videoview)
	IjkVideoView videoview;// 播放器
	@ViewInject(R.id.video_container)
	private RelativeLayout video_container;// 播放器父容器
	@ViewInject(R.id.video_info_lin)
	private RelativeLayout video_info_lin;
	@ViewInject(R.id.rela_top_left)
	RelativeLayout rela_top_left;
	@ViewInject(R.id.plya_img)
	CircleImageView plya_img;
	@ViewInject(R.id.plya_name)
	TextView plya_name;
	@ViewInject(R.id.plyb_img)
	CircleImageView plyb_img;
	@ViewInject(R.id.plyb_name)
	TextView plyb_name;
	@ViewInject(R.id.rela_top_right)
	RelativeLayout rela_top_right;
	@ViewInject(R.id.room_name)
	TextView room_name;
	@ViewInject(R.id.time_text)
	TextView time_text;

	@ViewInject(R.id.top_rela)
	private RelativeLayout top_rela;
	@ViewInject(R.id.scroll_info)
	private RelativeLayout scroll_info;

	private WeakReference<Context> mContext;
	private MediaController mediaController;
	private LoadingDialog loadingDialog;
	private BitmapUtils bitmapUtils;

	private OffLineGameBean videobean;

	private int w;
	private int h;
	/**
	 * Portrait height of the player, computed once from the screen width and ratio in initUI.
	 */
	private int adjusted_h;
	private float ratio;
	private int openType;
	/**
	 * Number of the set now playing, as a string; it starts at "1" to match the set onCreate
	 * plays, and the download button acts on it.
	 */
	private String trms = "1";

	// 注册广播
	private refreshseListBroad refreshseList;
	private refreshseDownBroad refreshseDown;

	private SimpleDateFormat sdf;// 时间戳解析

	private String path;
	private Handler mHandler = new Handler() {
	};

	private boolean isLandscape = false;

	/**
	 * Playback position captured whenever the orientation is switched.
	 */
	private int stopPosition = 0;

	/**
	 * Ten-second fallback that shows the default avatar if no player info arrives;
	 * PlayerBasicDataReceiver cancels it when it does.
	 */
	Timer timer;

	private PlayerBasicDataReceiver basicDataBroad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before ViewUtils.inject, because the injected fields are looked
		// up in this view tree.
		setContentView(R.layout.singleboard_playvideo);

		// 初始化布局
		ViewUtils.inject(this);

		mContext = new WeakReference<Context>(this);

		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		mStrs = new ArrayList<String>();
		mBeans = new ArrayList<OffLineSetBean>();
		mFlags = new ArrayList<Boolean>();
		mDowns = new ArrayList<Boolean>();

		gvAdapters = new ArrayList<MyGridViewAdapter>();

		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.get());
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);

		// 注册玩家信息广播
		IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.playerinfo");
		basicDataBroad = new PlayerBasicDataReceiver();
		// Registered before initData, which starts the thread whose player info this receiver
		// handles.
		registerReceiver(basicDataBroad, filter3);

		// The order matters: initData fills mStrs, mBeans, mFlags and mDowns, initUI builds the
		// grids from those lists, and only then can listeners be attached and set 1 be played.
		initData();
		initUI();
		setListener();
		// Reads set 1's flag, so the game needs at least one set; when set 1 is already downloaded
		// it is opened from local storage (openType 1), otherwise it streams.
		boolean isloacl = mFlags.get(0);
		int openType = 0;
		if (isloacl) {
			openType = 1;
		}
		playVideo("1", openType);

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in landscape only returns to portrait; back in portrait releases the player and
			// closes the screen.
			if (isLandscape) {
				mediaController.hide();
				changeToPortrait();
			} else {
				if (videoview.getMediaPlayer() != null) {
					videoview.getMediaPlayer().release();
				}
				dismissLoadingDialog();
				finish();
			}
		} else {
			// Keys other than back keep their default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	};

	private void setListener() {
		ClickClass click = new ClickClass();
		rela_top_left.setOnClickListener(click);
		plya_img.setOnClickListener(click);
		plyb_img.setOnClickListener(click);
		plya_name.setOnClickListener(click);
		plyb_name.setOnClickListener(click);
		rela_top_right.setOnClickListener(click);
		// 顶部分页切换监听事件
		page1.setOnClickListener(new MyOnClickListener(0));
		page2.setOnClickListener(new MyOnClickListener(1));

		refreshseList = new refreshseListBroad();
		IntentFilter filter = new IntentFilter("com.example.fullvideo.refreshsetlist");
		// These two receivers stay registered until onDestroy, which unregisters them through the
		// same context.
		mContext.get().registerReceiver(refreshseList, filter);

		refreshseDown = new refreshseDownBroad();
		IntentFilter filter2 = new IntentFilter("com.example.fullvideo.refreshdownload");
		mContext.get().registerReceiver(refreshseDown, filter2);

	}

	private void initData() {
		// The caller must pass an OffLineGameBean under this key; getTFrms gives the number of
		// sets, and each one gets a bean copying the game's details with starting status "4".
		videobean = (OffLineGameBean) getIntent().getSerializableExtra("OffLineGameBean");
		int tCount = videobean.getTFrms();
		for (int i = 0; i < tCount; i++) {
			mStrs.add((i + 1) + "");
			OffLineSetBean bean = new OffLineSetBean();
			bean.setGameNo(videobean.getGameNo());
			bean.setSetNo((i + 1) + "");
			// path is assigned only in playVideo, which runs after this loop, so each bean takes
			// whatever path holds now.
			bean.setUrl(path);
			bean.setStatus("4");
			bean.setUserId(videobean.getUserId());
			bean.setRoomId(videobean.getRoomId());
			bean.setRoomName(videobean.getRoomName());
			bean.setTime(videobean.getTime());
			bean.setVImg(videobean.getOppoImg());
			bean.setTableNo(videobean.getTableNo());
			bean.setOppoName(videobean.getOppoName());
			bean.setOppoId(videobean.getOppoId());
			bean.setWinCount(videobean.getWFrms());
			String time = sdf.format(new Date());
			bean.setAddTime(time);
			mBeans.add(bean);
		}
		plya_name.setText("我");
		plyb_name.setText(videobean.getOppoName());
		bitmapUtils.display(plyb_img, videobean.getOppoImg());
		room_name.setText("录制于:" + videobean.getRoomName());
		try {
			// The stored time may use dashes; they become slashes so the "yyyy/MM/dd HH:mm" format
			// can parse it. On a parse failure the label keeps its layout text.
			time_text.setText(sdf.format(sdf.parse(videobean.getTime().replace("-", "/"))));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Fetches the logged-in user's details; the result comes back through the broadcast that
		// PlayerBasicDataReceiver handles.
		new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the view update is posted to the
				// main-thread handler.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						videobean.setMyImg("");
						plya_img.setImageResource(R.drawable.member1);
					}
				});
				// The timer cancels itself after its single run, so no later code can cancel it a
				// second time.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
		isFullDown();
	}

	private void initUI() {
		// Only two page labels exist, and they assume ten sets per page: 8 sets gives "1-8" with
		// page2 hidden, 11 gives "1-10" and "11", and 23 gives "1-10" and "11-23".
		if (mStrs.size() <= 10) {
			page2.setVisibility(View.GONE);
			if (mStrs.size() == 1) {
				page1.setText("1");
			} else {
				page1.setText("1-" + mStrs.size());
			}
		} else if (mStrs.size() == 11) {
			page1.setText("1-10");
			page2.setText("11");
		} else if (mStrs.size() > 11) {
			page1.setText("1-10");
			page2.setText("11-" + mStrs.size());
		}
		// Screen size is cached in the application-wide Mapplication.screen, so only the first
		// screen to get here measures the display.
		if (Mapplication.screen == null) {
			WindowManager manager = this.getWindowManager();
			Mapplication.screen = new int[2];
			Mapplication.screen[0] = manager.getDefaultDisplay().getWidth();
			Mapplication.screen[1] = manager.getDefaultDisplay().getHeight();
		}
		w = Mapplication.screen[0];
		h = Mapplication.screen[1];
		ratio = 1.6666666F;// 设置播放窗口宽高比
		// Portrait height is the width divided by about 5:3; a 720-pixel-wide screen gives a
		// player about 432 pixels tall.
		adjusted_h = (int) Math.ceil(w / ratio);// 根据宽高比设置播放窗口大小
		video_container.setLayoutParams(new LinearLayout.LayoutParams(w, adjusted_h));
		videoview.setMediaBufferingIndicator(progressBar);// 设置加载指示器
		mediaController = new MediaController(this, false);
		mediaController.setView(R.layout.playvideo_controller);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		// The controller's onPortrait callback switches to landscape and its onLandscape callback
		// switches back to portrait.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
		});
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				mediaController.updatePausePlay();
				video_container.setVisibility(View.VISIBLE);
			}
		});

		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {

			@Override
			public void onVideoChange(int layout) {
				videoview.setVideoLayout(layout);
			}
		});

		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mLists = new ArrayList<GridView>();
		int gCount = mStrs.size();
		String[] name = new String[gCount];
		mStrs.toArray(name);
		// 默认每个GridView显示10条数据 输出显示页数
		int pages = (int) Math.ceil((float) gCount / MyGridViewAdapter.PAGE_SIZE);
		for (int i = 0; i < pages; i++) {
			GridView gv = new GridView(this);
			// Each adapter is given the page number plus the shared mFlags and mDowns lists, which
			// isFullDown later refills in place.
			MyGridViewAdapter gvAdapter = new MyGridViewAdapter(this, name, i, mFlags, mDowns);
			gvAdapters.add(gvAdapter);
			gv.setAdapter(gvAdapter);
			gv.setPadding(20, 20, 20, 20);
			gv.setVerticalSpacing(20);
			gv.setHorizontalSpacing(20);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(5);
			gv.setOnItemClickListener(new listener());
			// Consuming ACTION_MOVE stops the grid from handling drag gestures itself; down and up
			// events still reach it, so taps keep working.
			gv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (MotionEvent.ACTION_MOVE == event.getAction()) {
						return true;
					}
					return false;
				}
			});
			mLists.add(gv);
		}
		// -2 matches no cell position, so the first tap on grid 0, even on the cell for set 1,
		// counts as a new selection and plays.
		gvAdapters.get(0).mPosition = -2;
		adapter = new MyViewPagerAdapter(this, mLists);
		mPager.setAdapter(adapter);
	}

	/**
	 * Marks mBeans by set number from four database queries for the connected room and this game,
	 * one per status "1" to "4". A set number returned by a query must lie between 1 and the set
	 * count, or mBeans.get throws.
	 */
	private void saveStatus() {
		String gameId = videobean.getGameNo();
		List<OffLineSetBean> dIngList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId, gameId, "1", 0);
		List<OffLineSetBean> dDownList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId, gameId, "2", 0);
		List<OffLineSetBean> dPauseList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId, gameId, "3", 0);
		List<OffLineSetBean> dWaitList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId, gameId, "4", 0);
		if (dIngList != null && dIngList.size() > 0) {
			for (int i = 0; i < dIngList.size(); i++) {
				mBeans.get(Integer.parseInt(dIngList.get(i).getSetNo()) - 1).setStatus("1");
			}
		} else {
			for (int i = 0; i < mBeans.size(); i++) {
				if (mBeans.get(i).getStatus().equals("1")) {
					mBeans.get(i).setStatus("4");
				}
			}
		}
		if (dDownList != null && dDownList.size() > 0) {
			for (int i = 0; i < dDownList.size(); i++) {
				mBeans.get(Integer.parseInt(dDownList.get(i).getSetNo()) - 1).setStatus("2");
			}
		} else {
			for (int i = 0; i < mBeans.size(); i++) {
				if (mBeans.get(i).getStatus().equals("2")) {
					mBeans.get(i).setStatus("4");
				}
			}
		}
		if (dPauseList != null && dPauseList.size() > 0) {
			for (int i = 0; i < dPauseList.size(); i++) {
				// Sets found with status "3" are marked "1" here, so isFullDown later counts them
				// in mDowns.
				mBeans.get(Integer.parseInt(dPauseList.get(i).getSetNo()) - 1).setStatus("1");
			}
		} else {
			for (int i = 0; i < mBeans.size(); i++) {
				if (mBeans.get(i).getStatus().equals("3")) {
					mBeans.get(i).setStatus("4");
				}
			}
		}

		if (dWaitList != null && dWaitList.size() > 0) {
			for (int i = 0; i < dWaitList.size(); i++) {
				// Status "5" is used only within this pass; isFullDown reads it as "in the
				// download list" and then turns it back to "4".
				mBeans.get(Integer.parseInt(dWaitList.get(i).getSetNo()) - 1).setStatus("5");
			}
		}
	}

	private void isFullDown() {
		// The lists are cleared and refilled rather than replaced, so the grid adapters, which
		// were given these same list objects, see the new values after notifyDataSetChanged.
		mFlags.clear();
		mDowns.clear();
		saveStatus();
		for (int j = 0; j < mBeans.size(); j++) {
			// Example: set 4 comes back with status "5", so mDowns gets true and the bean returns
			// to "4", which in turn leaves its mFlags entry false.
			if (mBeans.get(j).getStatus().equals("1") || mBeans.get(j).getStatus().equals("5")) {
				mDowns.add(true);
				if (mBeans.get(j).getStatus().equals("5")) {
					mBeans.get(j).setStatus("4");
				}
			} else {
				mDowns.add(false);
			}
			boolean isFulldown = false;
			// mFlags is true only when the status is "2" and CommonFun.downedVideoSetExists
			// reports the set's file; any other status, or a missing file, gives false.
			if (!mBeans.get(j).getStatus().equals("4")) {
				isFulldown = CommonFun.downedVideoSetExists(mBeans.get(j), 0);
				if (isFulldown) {
					if (mBeans.get(j).getStatus().equals("2")) {
						isFulldown = true;
					} else {
						isFulldown = false;
					}
				}
			}
			mFlags.add(isFulldown);
		}
	}

	private void playVideo(String index, int openType) {
		if (openType == 1) {
			// When SDPATH is null, path keeps its previous value, which is still null on the very
			// first call.
			if (Mapplication.SDPATH != null) {
				// sdf is replaced with the dash pattern, so later code using sdf in this activity
				// formats times with dashes.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String time = "";
				try {
					time = sdf.format(sdf.parse(videobean.getTime().replace("/", "-")));
					// Colons in the formatted time become spaces, matching the local file name
					// built from room id, game number, room name, time, table and set.
					time = time.replace(":", " ");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				path = Mapplication.SDPATH + "land/fullvideo/" + videobean.getRoomId() + "_" + videobean.getGameNo()
						+ "_" + videobean.getRoomName() + "_" + time + "_" + videobean.getTableNo() + "号桌" + "_" + "第"
						+ index + "盘" + ".ts";
			}
		} else {
			// Streaming URL: the game's URL prefix, then table number, game number and set number,
			// as in prefix + table + "/" + game + "/3.ts" for set 3.
			path = videobean.getUrlPrefix() + videobean.getTableNo() + "/" + videobean.getGameNo() + "/" + index + ".ts";
		}
		System.out.println("first path" + path);
		videoview.setMediaBufferingIndicator(progressBar);// 设置加载指示器
		// setVideoURI followed by start begins the new set in the same IjkVideoView, replacing
		// whatever was playing.
		videoview.setVideoURI(Uri.parse(path));
		videoview.start();
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * i is the page the label opens: 0 for the first ten sets, 1 for the rest.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected page's label gets the table colour and the other label black; page2 is
			// recoloured only when it is visible, that is, with more than ten sets.
			switch (position) {
			case 0:
				page1.setTextColor(getResources().getColor(R.color.table));
				if (mStrs.size() > 10) {
					page2.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 1:
				if (currIndex == 0) {
					page1.setTextColor(getResources().getColor(R.color.black));
					if (mStrs.size() > 10) {
						page2.setTextColor(getResources().getColor(R.color.table));
					}
				}
				break;
			}
		}
	}

	public void changeToLandscape() {
		// Width and height are swapped so the player fills the screen in landscape; the header and
		// set list are hidden, and isLandscape flips to record the new mode.
		video_container.setLayoutParams(new LinearLayout.LayoutParams(h, w));
		stopPosition = videoview.getCurrentPosition();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		top_rela.setVisibility(View.GONE);
		scroll_info.setVisibility(View.GONE);
		mediaController.ShowHideBottomLin(1);
		isLandscape = !isLandscape;
		mediaController.setVideoSize(2);
	}

	public void changeToPortrait() {
		// Restores the portrait size computed in initUI and shows the header and set list again.
		video_container.setLayoutParams(new LinearLayout.LayoutParams(w, adjusted_h));
		stopPosition = videoview.getCurrentPosition();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		top_rela.setVisibility(View.VISIBLE);
		scroll_info.setVisibility(View.VISIBLE);
		mediaController.ShowHideBottomLin(0);
		isLandscape = !isLandscape;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The controller is hidden on every configuration change, including the rotations
		// requested above.
		mediaController.hide();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	class refreshseDownBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent in) {
			// Refreshing needs a logged-in user; otherwise the application handler shows a
			// please-log-in message.
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				isFullDown(); // 刷新所有TAB页面并更新状态
				for (int i = 0; i < gvAdapters.size(); i++) {
					gvAdapters.get(i).notifyDataSetChanged();
				}
			} else {
				Mapplication.mHandler.obtainMessage(10, "尚未登录，请重新登录！").sendToTarget();
			}
		}
	}

	class refreshseListBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent in) {
			if (!TextUtils.isEmpty(Mapplication.realUserName)) {
				// Same refresh as refreshseDownBroad, with an extra log line for this action.
				LogUtil.getLogUtil().writeLine("收到刷新广播===============================");
				System.out.println("收到刷新广播===============================");
				isFullDown(); // 刷新所有TAB页面并更新状态
				for (int i = 0; i < gvAdapters.size(); i++) {
					gvAdapters.get(i).notifyDataSetChanged();
				}
			} else {
				Mapplication.mHandler.obtainMessage(10, "尚未登录，请重新登录！").sendToTarget();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only when non-null and then set to null, so each one is
		// unregistered once.
		if (refreshseList != null) {
			mContext.get().unregisterReceiver(refreshseList);
			refreshseList = null;
		}
		if (refreshseDown != null) {
			mContext.get().unregisterReceiver(refreshseDown);
			refreshseDown = null;
		}
		if (basicDataBroad != null) {
			unregisterReceiver(basicDataBroad);
			basicDataBroad = null;
		}

		super.onDestroy();
	}

	/**
	 * 监听
	 */
	class listener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 刷新当前列表中的本地下载视频标示
			isFullDown();
			String item = (String) parent.getItemAtPosition(position);
			trms = item;
			videoview.setMediaBufferingIndicator(null);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// item is the set number shown in the cell, so the flag lookup uses it minus one
			// rather than the grid position.
			boolean mflag = mFlags.get(Integer.parseInt(item) - 1);
			// Each grid holds ten sets: sets 1 to 10 live in grid 0, 11 to 20 in grid 1, and so on.
			// position is relative to its own grid, so each grid keeps its own selection and the
			// other grids are cleared to -1. Tapping the already selected cell does nothing.
			int grid = (Integer.parseInt(item) - 1) / MyGridViewAdapter.PAGE_SIZE;
			if (gvAdapters.get(grid).mPosition != position) {
				if (mflag) {
					playVideo(trms, 1);
				} else {
					playVideo(trms, 0);
				}
				// Every grid's selection is cleared before the tapped grid's is set, so at most
				// one cell is highlighted across all pages.
				for (int i = 0; i < gvAdapters.size(); i++) {
					gvAdapters.get(i).mPosition = -1;
				}
				gvAdapters.get(grid).mPosition = position;
				for (int i = 0; i < gvAdapters.size(); i++) {
					gvAdapters.get(i).notifyDataSetChanged();
				}
			}
		}
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_top_left:
				// Same teardown as the back key in portrait: release the player, dismiss the
				// dialog and close.
				if (videoview.getMediaPlayer() != null) {
					videoview.getMediaPlayer().release();
				}
				dismissLoadingDialog();
				finish();
				break;
			case R.id.plyb_img:
				// Opens the opponent's profile only when an opponent id exists and differs from
				// the logged-in user.
				if (!TextUtils.isEmpty(videobean.getOppoId())
						&& !videobean.getOppoId().equals(Mapplication.realUserName)) {
					Intent intent = new Intent(mContext.get(), PeopleDetailActivity.class);
					intent.putExtra("VIPName", videobean.getOppoId());
					intent.putExtra("OpenType", 3);
					mContext.get().startActivity(intent);
					dismissLoadingDialog();
				}
				break;
			case R.id.plyb_name:
				if (!TextUtils.isEmpty(videobean.getOppoId())
						&& !videobean.getOppoId().equals(Mapplication.realUserName)) {
					Intent intent = new Intent(mContext.get(), PeopleDetailActivity.class);
					intent.putExtra("OpenType", 3);
					intent.putExtra("VIPName", videobean.getOppoId());
					mContext.get().startActivity(intent);
					dismissLoadingDialog();
				}
				break;
			// 下载当前局视频到本地
			case R.id.rela_top_right:
				if (!TextUtils.isEmpty(Mapplication.realUserName)) {
					// Checks run in order: a set already in the download lists, then a set already
					// stored locally, and only otherwise is the set queued.
					if (mDowns.get(Integer.parseInt(trms) - 1)) {
						Mapplication.mHandler.obtainMessage(10, "该视频已存在于下载列表中").sendToTarget();
					} else {
						if (mFlags.get(Integer.parseInt(trms) - 1)) {
							Mapplication.mHandler.obtainMessage(10, "该视频已下载至本地").sendToTarget();
						} else {
							OffLineSetBean bean = mBeans.get(Integer.parseInt(trms) - 1);
							// Downloads use the same path as streaming but with the .mp4
							// extension.
							String ath = videobean.getUrlPrefix() + videobean.getTableNo() + "/"
									+ videobean.getGameNo() + "/" + trms + ".mp4";
							bean.setUrl(ath);
							try {
								// The bean is stored in the database before isFullDown runs, so
								// the grids redraw with the new entry's status.
								Mapplication.getDbUtils().saveBindingId(bean);
							} catch (DbException e) {
								e.printStackTrace();
							}
							isFullDown();
							for (int i = 0; i < gvAdapters.size(); i++) {
								gvAdapters.get(i).notifyDataSetChanged();
							}

							Intent in = new Intent();
							in.setAction("com.example.fullvideo.downloadaction");
							in.putExtra("action", "add");
							
							boolean isServiceRunning = false;
					        ActivityManager manager = (ActivityManager) Mapplication.getContext().getSystemService(
					                Context.ACTIVITY_SERVICE);
					        // Scans the running services for LepengService by class name; if it is
					        // not found, it is started and given half a second before the add
					        // broadcast is sent.
					        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
					        for (ActivityManager.RunningServiceInfo info : list) {
					            if ("com.example.hitpool.service.LepengService".equals(info.service.getClassName())) {
					            	System.out.println("LepengService 在运行着");
					        		LogUtil.getLogUtil().writeLine("-----单局视频下载页面：LepengService 在运行着-----");
					                isServiceRunning = true;
					                break;
					            }
					        }
					        if (!isServiceRunning) {
					        	System.out.println("LepengService 不在运行，准备启动服务");
					        	LogUtil.getLogUtil().writeLine("-----单局视频下载页面：LepengService 不在运行，准备启动服务-----");
					            Intent i = new Intent(Mapplication.getContext(), LepengService.class);
					            Mapplication.getContext().startService(i);
					            LogUtil.getLogUtil().writeLine("-----单局视频下载页面：LepengService 准备启动服务成功-----");
					            // 暂停0.5秒
					            try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
					        }
							// Tells the download side that a set was added; this is sent whether
							// or not the service had to be started.
							sendBroadcast(in);
						}
					}
				} else {
					Mapplication.mHandler.obtainMessage(10, "尚未登录！请重新登录！").sendToTarget();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 接收广播，处理玩家的数据
	 */
	class PlayerBasicDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// Only type 1 is handled; getting it cancels the avatar fallback timer so it cannot
			// overwrite the real image.
			int type = b.getInt("type");
			int option = 0;
			if (type == 1) { // 账号选手选项
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// A missing flag defaults to 1, which is ignored; any other value carries the
				// player list under "playerbasicdata".
				option = intent.getIntExtra("flag", 1);
				switch (option) {
				case 1:
					break;
				default:
					List<MemberInfo> playerInfoList = (List<MemberInfo>) intent.getExtras().getSerializable(
							"playerbasicdata");
					if (playerInfoList != null && playerInfoList.size() > 0) {
						MemberInfo basicData = playerInfoList.get(0);
						// 设置本人头像
						if (basicData.GetMemberNo().equals(Mapplication.realUserName)) {
							String sImg = basicData.GetsMemberImg();
							videobean.setMyImg(sImg);
							// An empty image string leaves the default avatar in place.
							if (!sImg.equals("")) {
								bitmapUtils.display(plya_img, sImg);
							}
						}
					}
					break;
				}
			}
		}
	}
}
