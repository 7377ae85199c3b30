/*
 * Runs the "me" tab: it shows the current user's nickname, signature, avatar and follow and fan
 * counts, and opens the profile, wallet, dynamics, settings and about screens. onActivityCreated
 * looks up views through the host activity, stretches the top section once to fill the screen,
 * starts a 30-second count-polling timer, reads the stored login and registers broadcast
 * receivers. Background threads report back through those broadcasts, whose receivers update the
 * views. Each login-result receiver restarts polling and arms a 10-second timer that resets the
 * avatar unless a player-data broadcast cancels it first. Login state is read from static
 * Mapplication fields, and onDestroy unregisters the receivers and cancels both timers.
 */
package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.AboutHitpoolActivity;
import com.example.hitpool.activity.about_me.GetFansOrFocusCountThread;
import com.example.hitpool.activity.about_me.MyDynamicActivity;
import com.example.hitpool.activity.about_me.MyFansActivity;
import com.example.hitpool.activity.about_me.MyFocusActivity;
import com.example.hitpool.activity.about_me.MyHitpoolActivity;
import com.example.hitpool.activity.about_me.MyInfoSettingActivity;
import com.example.hitpool.activity.about_me.MyWalletActivity;
import com.example.hitpool.activity.about_me.SettingActivity;
import com.example.hitpool.activity.login.LoginNewActivity;
import com.example.hitpool.activity.people.GetPlayerAppointingThread;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds view references, the two timers and one receiver instance per broadcast action; a receiver
 * field is null while that receiver is not registered.
 */
public class AboutMePagerNewFragment extends Fragment{
	private LoadingDialog loadingDialog;
	private Button am_top_msg;
	private ScrollView scroll;
	private RelativeLayout am_main_content,center_content;
	private RefreshAfterLoginBroad afterLoginBroad;
	private RefreshBroad refreshBroad;
	private FINDBYPHONEBroad loginResultBroad;
	private REGISTERBroad registerBroad;
	private LoginSyncBroad loginSyncBroad;
	private OutoLoginBroad outoLoginBroad;
	private RelativeLayout login_rela_dynamic,login_rela_mywallet,login_rela_mysetting,login_rela_abouthitpool,login_my_hitpool;
	private BitmapUtils bitmapUtils;
	private ImageView am_head_img;
	private TextView am_nickname,am_sign;
	private LinearLayout am_focus,am_fan,am_collect;
	private TextView focus_count,fan_count,collect_count;
	private BaseDataBean myInfo;
	private String sHeadImg;
	private RefreshAfterLoginOut afterLoginOutBroad;
	private FocusBroad focusBroad;
	private FansOrFocusCountBroad countBroad;
	private PlayerBasicDataReceiver basicDataBroad;
	private CloseMyItemsBroad closeBroad;
	private ProgressBar pBar;
	private ChangeHeadImgBroad changeImgBroad;
	/**
	 * Becomes true after the avatar is loaded from player data, so later player-data broadcasts do
	 * not reload it; RefreshBroad resets it on logout so the next login loads it again.
	 */
	private boolean bFirst;
	/**
	 * timer polls follow and fan counts every 30 s; hImgTimer holds the pending avatar-reset timer
	 * and is only changed through the synchronized replaceHImgTimer and clearHImgTimer.
	 */
	private Timer timer,hImgTimer;
	private TextView focus,fan;
	
	//引导页面变量
	private ImageView jumpArrow;
	
	/**
	 * Message 0 scrolls the page to the bottom, starts the arrow bounce animation and clears
	 * Mapplication.isFrist so the scroll tip is not shown again; ScrollTip sends this message
	 * after a one-second delay.
	 */
	Handler mHandler=new Handler(){
		 public void handleMessage(Message msg) {
			 int what=msg.what;
			 switch(what){
				 case 0:
					 scroll.fullScroll(ScrollView.FOCUS_DOWN);
					 Animation anime=AnimationUtils.loadAnimation(getActivity(), R.anim.jump_arrow);
					 jumpArrow.setImageResource(R.drawable.jumparrow);
					 jumpArrow.setAnimation(anime);
					 anime.start();
					 //标记已经显示过--向下滚动事件
					 Mapplication.isFrist=false;
					 break;
				 default:
					 break;
			 }
		 }
	 };
	//布局是否调整过
	private boolean bAdjustFirst=true;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initUI later finds these views through
		// getActivity().findViewById, which works because the fragment's view is in the activity
		// hierarchy by the time onActivityCreated runs.
		View mainview = inflater.inflate(R.layout.f_about_me_pager_new, null);
		return mainview;
	}
	/**
	 * Order matters: initUI must bind views before adjustUISize, initData and setListener use
	 * them, and bitmapUtils must be configured before any receiver calls display on it.
	 * adjustUISize is wrapped so a layout failure does not stop the data load and receiver
	 * registration that follow.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		initUI();
		try {
			adjustUISize();
		} catch (Exception e) {
		}
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		// The null check keeps a second polling timer from starting if this runs again on the same
		// instance; receivers are guarded the same way inside setBroadCast.
		if(timer==null){
			timer=new Timer();
			setTimer();
		}
		initData();
		setListener();
		setBroadCast();
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
		
	}

	
	/**
	 * Schedules a task on the timer's own background thread with no initial delay and a 30000 ms
	 * period, so the first count request fires at once. It only requests when realUserName is
	 * non-empty. A cancelled Timer throws IllegalStateException on schedule, so every caller that
	 * restarts polling cancels the old timer and assigns a new Timer first.
	 */
	private void setTimer(){
		if(timer!=null){
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(!Mapplication.realUserName.equals("")){
						new GetFansOrFocusCountThread().start();
					}
				}
			}, 0, 30000);
		}
	}

	/**
	 * Cancels any pending avatar-reset timer and installs t in its place; passing null only
	 * cancels. It is synchronized because the reset task calls clearHImgTimer from the timer
	 * thread.
	 */
	private synchronized void replaceHImgTimer(Timer t){
		if(hImgTimer!=null){
			hImgTimer.cancel();
		}
		hImgTimer=t;
	}

	/**
	 * Clears the field only if it still holds t. For example, if timer A is replaced by B while
	 * A's task is already running, A's call finds hImgTimer == B and leaves B in place.
	 */
	private synchronized void clearHImgTimer(Timer t){
		if(hImgTimer==t){
			hImgTimer=null;
		}
	}

	/**
	 * All receivers are registered together, so afterLoginOutBroad being non-null means they are
	 * all registered, and the early return prevents duplicate registration. Each receiver is
	 * registered on the activity, so it must be unregistered through the same activity, which
	 * onDestroy does.
	 */
	private void setBroadCast() {
		if(afterLoginOutBroad!=null){
			return;
		}
		//注销后刷新的广播
		afterLoginOutBroad = new RefreshAfterLoginOut();
		IntentFilter loginoutFilter = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		getActivity().registerReceiver(afterLoginOutBroad, loginoutFilter);
		
		//刷新自己基本信息的广播接收
		IntentFilter refreshBaseData = new IntentFilter(
				"com.example.myxingmeng.refreshBasedata");
		refreshBroad = new RefreshBroad();
		getActivity().registerReceiver(refreshBroad, refreshBaseData);
		
		//绑定关注或者取消关注广播
		IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.focusorcancelfocus");
		focusBroad=new FocusBroad();
		getActivity().registerReceiver(focusBroad, filter1);
		
		//绑定粉丝或者关注数目广播
		IntentFilter filter =new IntentFilter("com.example.myxingmeng.fansorfocuscount");
		countBroad=new FansOrFocusCountBroad();
		getActivity().registerReceiver(countBroad, filter);
		
		//绑定广播接收--获取球员基本信息
		IntentFilter filter2 =new IntentFilter("com.example.myxingmeng.playerinfo");
		basicDataBroad=new PlayerBasicDataReceiver();
		getActivity().registerReceiver(basicDataBroad, filter2);
		
		//绑定关闭我的某个栏目直接进入"我"界面广播
		IntentFilter filter3=new IntentFilter("com.example.myxingmeng.closemyitems");
		closeBroad=new CloseMyItemsBroad();
		getActivity().registerReceiver(closeBroad, filter3);
		
		//绑定改变头像
		changeImgBroad=new ChangeHeadImgBroad();
		IntentFilter filter4=new IntentFilter("com.example.myxingmeng.changeheadimg");
		getActivity().registerReceiver(changeImgBroad, filter4);
		
		//用户登录之后--FINDBYPHONE方式--广播接收
		loginResultBroad=new FINDBYPHONEBroad();
		IntentFilter filter5=new IntentFilter("com.example.myxingmeng.findbyphone_login");
		getActivity().registerReceiver(loginResultBroad, filter5);
		
		//用户注册或者登录之后--REGISTER方式--广播接收
		registerBroad=new REGISTERBroad();
		IntentFilter filter6=new IntentFilter("com.example.myxingmeng.register_login");
		getActivity().registerReceiver(registerBroad, filter6);
		
		//用户登录之后--LOGIN_SYNC方式--广播接收
		loginSyncBroad=new LoginSyncBroad();
		IntentFilter filter7=new IntentFilter("com.example.myxingmeng.Login_Sync");
		getActivity().registerReceiver(loginSyncBroad, filter7);
		//自动登录--OUTO_LOGIN方式--广播接收
		outoLoginBroad=new OutoLoginBroad();
		IntentFilter filter8=new IntentFilter("com.example.myxingmeng.outo_login");
		getActivity().registerReceiver(outoLoginBroad, filter8);
		
	}

	/**
	 * A single ClickClass instance serves every clickable view and dispatches on the view id.
	 */
	private void setListener() {
		ClickClass click = new ClickClass();
		am_head_img.setOnClickListener(click);
		
		login_rela_mysetting.setOnClickListener(click);
		
		login_rela_abouthitpool.setOnClickListener(click);
		
		am_focus.setOnClickListener(click);
		
		am_fan.setOnClickListener(click);
		
		login_rela_mywallet.setOnClickListener(click);
		
		login_rela_dynamic.setOnClickListener(click);
		
		login_my_hitpool.setOnClickListener(click);
	}

	// 读取基本数据
	private void initData() {
		SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(getActivity(),
				"xm_database");
		if (setMsgbean != null) {
			Mapplication.username = setMsgbean.getUsername();
			Mapplication.iAction = setMsgbean.getLogintype();
			Mapplication.Personer = 0;
			Mapplication.PersonerSet = 0;
			Mapplication.realpassword=CommonFun.JM(setMsgbean.getPassword());
		}
		
		if (Mapplication.username != null && !Mapplication.username.equals("")) {
			// Base data is looked up by the login type and username just copied into Mapplication.
			myInfo = PersonerUtil.findBaseData(Mapplication.iAction,
					getActivity(), Mapplication.username);
			if(myInfo != null){
				if (!TextUtils.isEmpty(Mapplication.realUserName)) {
					setHeadState(true);
					// Fetches counts right away instead of waiting for the next timer tick.
					new GetFansOrFocusCountThread().start();
				} else {
					setHeadState(false);
				}
			}else{
				setHeadState(false);
			}
		} else {
			setHeadState(false);
		}
	}
	/**
	 * true requires myInfo to be non-null, which initData checks before passing true. It fills the
	 * text, requests the player detail with type 1 (PlayerBasicDataReceiver acts only on type 1)
	 * and arms a 10-second timer that shows the default avatar if no player data cancels it first.
	 * false shows the not-logged-in prompt, zero counts and the default avatar.
	 */
	private void setHeadState(boolean b) {
		if (b) {
			am_nickname.setText(myInfo.getNickName());
			am_sign.setText(myInfo.getIndividuality());
			new PeopleDetailGetDataThread(Mapplication.realUserName, 1)
					.start();
			final Timer t=new Timer();
			replaceHImgTimer(t);
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the timer's thread, so the view change is posted to
					// the UI thread.
					am_head_img.post(new Runnable() {
						@Override
						public void run() {
							am_head_img.setImageResource(R.drawable.member1);
						}
					});
					// Cancelling ends the timer's thread after this single run, and clearHImgTimer
					// drops the field only if it was not already replaced.
					t.cancel();
					clearHImgTimer(t);
				}
			}, 10000);
		} else {
			am_nickname.setText("还未登录");
			am_sign.setText("请点击头像去登录");
			fan_count.setText("0");
			focus_count.setText("0");
			am_head_img
			.setImageResource(R.drawable.member1);
		}
	}
	// 初始化UI
	private void initUI() {
		am_top_msg = (Button) getActivity().findViewById(R.id.am_top_msg);
		am_head_img = (ImageView) getActivity().findViewById(R.id.am_head_img);
		am_nickname = (TextView) getActivity()
				.findViewById(R.id.am_nickname);
		am_sign = (TextView) getActivity().findViewById(R.id.am_sign);
		am_focus = (LinearLayout) getActivity()
				.findViewById(R.id.am_focus);
		am_fan = (LinearLayout) getActivity().findViewById(R.id.am_fan);
		am_collect = (LinearLayout) getActivity()
				.findViewById(R.id.am_collect);
		focus_count = (TextView) getActivity()
				.findViewById(R.id.focus_count);
		fan_count = (TextView) getActivity().findViewById(R.id.fan_count);
		collect_count = (TextView) getActivity()
				.findViewById(R.id.collect_count);
		login_rela_dynamic = (RelativeLayout) getActivity()
				.findViewById(R.id.login_rela_dynamic);
		login_rela_mywallet = (RelativeLayout) getActivity()
				.findViewById(R.id.login_rela_mywallet);
		login_rela_mysetting = (RelativeLayout) getActivity()
				.findViewById(R.id.login_rela_mysetting);
		login_rela_abouthitpool = (RelativeLayout) getActivity()
				.findViewById(R.id.login_rela_abouthitpool);
		login_my_hitpool=(RelativeLayout)getActivity().findViewById(R.id.login_my_hitpool);

		pBar = (ProgressBar) getActivity().findViewById(R.id.p_bar);
		
		focus=(TextView)getActivity().findViewById(R.id.focus);
		fan=(TextView)getActivity().findViewById(R.id.fan);
		
		jumpArrow=(ImageView)getActivity().findViewById(R.id.jump_arrow);
		//实例化元素控件
		scroll=(ScrollView)getActivity().findViewById(R.id.scroll);
		center_content=(RelativeLayout)getActivity().findViewById(R.id.center_content);
		//设置属性
		try{
			scroll.setSmoothScrollingEnabled(true);
			// Build.VERSION.SDK is a string; overscroll is turned off only when it parses to a
			// level above 9. A parse failure or any other exception is swallowed so the remaining
			// lookups still run.
			try { 
			    //系统版本高于9时关闭越界滚动效果
			    if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue()>9){  
			        this.scroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER); 
			    } 
			} catch (NumberFormatException e) { 
			} 
		}catch(Exception ex){}
		am_main_content=(RelativeLayout)getActivity().findViewById(R.id.am_main_content);

	}
	
	/**
	 * On the first layout pass, if the scroll view's measured height plus a 96 dp reserve is less
	 * than the visible screen height, the top section grows by the gap. Example: h = 1800, scroll
	 * = 1400 and 96 dp = 288 px at density 3 gives 1688 < 1800, so lp.height grows by 112. This
	 * growth works only when am_main_content's layout height is a pixel size rather than a
	 * MATCH_PARENT or WRAP_CONTENT constant.
	 */
	private void adjustUISize() {
		ViewTreeObserver vto = scroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(bAdjustFirst){
					System.out.println("scroll高度"+scroll.getMeasuredHeight());
					int h=getDisplayScreenHeight();
					System.out.println("屏幕高度"+h);
					if(scroll.getMeasuredHeight()+CommonFun.dip2px(getActivity(), 96)<h){
						RelativeLayout.LayoutParams lp=  (RelativeLayout.LayoutParams)am_main_content.getLayoutParams();
						lp.height+=h-(scroll.getMeasuredHeight()+CommonFun.dip2px(getActivity(), 96));
						System.out.println("上半部高度"+lp.height);
						am_main_content.setLayoutParams(lp);
					}
					// The listener is never removed, so clearing the flag is what makes later
					// layout passes do nothing.
					bAdjustFirst=false;
				}
			}
		});
	}
	
	/**
	 * Returns the display height minus the status bar, using the top of the window's visible frame
	 * as the status bar height. Below API 13 it uses DisplayMetrics.heightPixels; from 13 up it
	 * calls Display.getHeight by reflection. If reflection fails, screenHeight stays 0 and the
	 * result is negative, so adjustUISize's comparison fails and nothing is resized. Example:
	 * height 1920 and top 72 return 1848.
	 */
	public int getDisplayScreenHeight(){
	    int statusBarHeight=0;
	    int screenHeight=0;
	    DisplayMetrics metric=new DisplayMetrics();
	    Display d = getActivity().getWindowManager().getDefaultDisplay(); 
	    d.getMetrics(metric);
	    Rect outRect=new Rect();
	    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
	    statusBarHeight=outRect.top;
	    int sdkint=Build.VERSION.SDK_INT;
	    if(sdkint<13){
	    	 screenHeight=metric.heightPixels;
	    }else if(sdkint==13){
	    	try {
				 Method method=d.getClass().getMethod("getHeight");
				 screenHeight=(Integer)method.invoke(d);
			} catch (Exception e) {
				e.printStackTrace();
			} 
	    }else if(sdkint>13){
	    	try {
				 Method method=d.getClass().getMethod("getHeight");
				 screenHeight=(Integer)method.invoke(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return screenHeight-statusBarHeight;
	}

	/**
	 * Needs the activity to still be attached, since each receiver is unregistered through
	 * getActivity(). Nulling each field lets setBroadCast register again later.
	 * replaceHImgTimer(null) cancels any pending avatar reset, and the polling timer is cancelled
	 * last.
	 */
	public void onDestroy() {
		if (afterLoginOutBroad != null) {
			getActivity().unregisterReceiver(afterLoginOutBroad);
			afterLoginOutBroad = null;
		}
		if(refreshBroad!=null){
			getActivity().unregisterReceiver(refreshBroad);
			refreshBroad=null;
		}
		if(focusBroad!=null){
			getActivity().unregisterReceiver(focusBroad);
			focusBroad=null;
		}
		if(countBroad!=null){
			getActivity().unregisterReceiver(countBroad);
			countBroad=null;
		}
		if(basicDataBroad!=null){
			getActivity().unregisterReceiver(basicDataBroad);
			basicDataBroad=null;
		}
		if(closeBroad!=null){
			getActivity().unregisterReceiver(closeBroad);
			closeBroad=null;
		}
		if(changeImgBroad!=null){
			getActivity().unregisterReceiver(changeImgBroad);
			changeImgBroad=null;
		}
		if(loginResultBroad!=null){
			getActivity().unregisterReceiver(loginResultBroad);
			loginResultBroad=null;
		}
		if(registerBroad!=null){
			getActivity().unregisterReceiver(registerBroad);
			registerBroad=null;
		}
		if(loginSyncBroad!=null){
			getActivity().unregisterReceiver(loginSyncBroad);
			loginSyncBroad=null;
		}
		if(outoLoginBroad!=null){
			getActivity().unregisterReceiver(outoLoginBroad);
			outoLoginBroad=null;
		}
		replaceHImgTimer(null);
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}
	/**
	 * Unregisters only the first seven receivers; the four login-result receivers stay registered.
	 * afterLoginOutBroad becomes null, so a later setBroadCast would register all eleven again.
	 */
	private void clear(){
		if (afterLoginOutBroad != null) {
			getActivity().unregisterReceiver(afterLoginOutBroad);
			afterLoginOutBroad = null;
		}
		if(refreshBroad!=null){
			getActivity().unregisterReceiver(refreshBroad);
			refreshBroad=null;
		}
		if(focusBroad!=null){
			getActivity().unregisterReceiver(focusBroad);
			focusBroad=null;
		}
		if(countBroad!=null){
			getActivity().unregisterReceiver(countBroad);
			countBroad=null;
		}
		if(basicDataBroad!=null){
			getActivity().unregisterReceiver(basicDataBroad);
			basicDataBroad=null;
		}
		if(closeBroad!=null){
			getActivity().unregisterReceiver(closeBroad);
			closeBroad=null;
		}
		if(changeImgBroad!=null){
			getActivity().unregisterReceiver(changeImgBroad);
			changeImgBroad=null;
		}
	}
	
	/**
	 * The head image is gated on Mapplication.isLogin, while the follow, fan, wallet, hitpool and
	 * dynamic entries are gated on a non-empty realUserName. When the user is logged out, those
	 * entries show a "please log in" toast instead of opening.
	 */
	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.am_head_img: // 设置个人信息
				if (Mapplication.isLogin == true) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyInfoSettingActivity.class);
					// myInfo is passed as it is and may be null if initData found no base data.
					intent.putExtra("myinfo", myInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginNewActivity.class);
					intent.putExtra("sheadimg", sHeadImg);
					startActivity(intent);
				}
				break;
			case R.id.login_rela_mysetting: // 软件设置信息
				// intent is declared in this case; because a switch shares one scope, the later
				// cases assign it rather than declare it, so this declaration has to stay here.
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.login_rela_abouthitpool: // 关于页面
				intent = new Intent(getActivity(), AboutHitpoolActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.am_focus:
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("请先登录", getActivity());
				}else{
					// The label and count are highlighted before the list opens; CloseMyItemsBroad
					// sets them back to white.
					focus_count.setTextColor(getActivity().getResources().getColor(R.color.click_highlight));
					focus.setTextColor(getActivity().getResources().getColor(R.color.click_highlight));
					intent = new Intent(getActivity(),
							MyFocusActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.am_fan:
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("请先登录", getActivity());
				}else{
					fan_count.setTextColor(getActivity().getResources().getColor(R.color.click_highlight));
					fan.setTextColor(getActivity().getResources().getColor(R.color.click_highlight));
					intent = new Intent(getActivity(),
							MyFansActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.focus_count:
				GetFansOrFocusCountThread thread=new GetFansOrFocusCountThread();
				thread.start();
				break;
			case R.id.fan_count:
				GetFansOrFocusCountThread threadT=new GetFansOrFocusCountThread();
				threadT.start();
				break;
			case R.id.login_rela_mywallet:
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("尚未登录，请先登录", getActivity());
				}else{
					intent = new Intent(getActivity(), MyWalletActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.login_my_hitpool:
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("尚未登录，请先登录", getActivity());
				}else{
					intent = new Intent(getActivity(), MyHitpoolActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.login_rela_dynamic:
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("尚未登录，请先登录", getActivity());
				}else{
					intent = new Intent(getActivity(), MyDynamicActivity.class);
					// type 1 is passed as an extra to MyDynamicActivity.
					intent.putExtra("type", 1);
					getActivity().startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * Option 0 marks a follow change that took effect. The polling timer is restarted so a full
	 * count refresh runs at once, and the shown follow count is adjusted locally in the meantime:
	 * Type 0 adds one, Type 1 subtracts one, and any other type shows 0. Example: "5" with Type 0
	 * becomes "6". The shown text must parse as an integer.
	 */
	class FocusBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int iOption=intent.getIntExtra("option", -1);
			if(iOption==0){
				timer.cancel();
				timer=null;
				timer=new Timer();
				setTimer();
				int iType=intent.getExtras().getInt("Type");
				int iFocus=0;
				if(iType==0){
					iFocus=Integer.parseInt(focus_count.getText().toString())+1;
				}else if(iType==1){
					iFocus=Integer.parseInt(focus_count.getText().toString())-1;
				}
				focus_count.setText(iFocus+"");
			}
		}
	}
	/**
	 * flag defaults to 1 when absent and is treated as failure; failure posts message 10 with
	 * Constants.SERVERERROR to Mapplication's shared handler. On success the counts are shown only
	 * while a user is logged in, so results that arrive after logout display as zeros.
	 */
	class FansOrFocusCountBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag=intent.getIntExtra("flag", 1);
			if(flag==0){
				if(Mapplication.realUserName.equals("")){
					focus_count.setText("0");
					fan_count.setText("0");
				}else{
					int count=intent.getExtras().getInt("focuscount");
					int count1=intent.getExtras().getInt("fanscount");
					focus_count.setText(count+"");
					fan_count.setText(count1+"");
				}
			}else{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			}
		}
	}
	
	/**
	 * Acts only on type 1, the type this fragment requests through PeopleDetailGetDataThread. It
	 * cancels the pending avatar reset before checking the flag, so a failed response also keeps
	 * the current avatar. A flag other than 1 is treated as success. The first list entry is used
	 * only if its member number matches the current user, and only once per login because of
	 * bFirst. An empty image string leaves the avatar unchanged.
	 */
	class PlayerBasicDataReceiver extends BroadcastReceiver{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			int type=intent.getExtras().getInt("type");
			if(type==1){
				replaceHImgTimer(null);
				int option = intent.getIntExtra("flag", 1);
				if (option != 1) {
					List<MemberInfo> playerInfoList = (List<MemberInfo>) intent
							.getExtras().getSerializable("playerbasicdata");
					if (playerInfoList != null && playerInfoList.size() > 0) {
						MemberInfo basicData = playerInfoList.get(0);
						if(basicData.GetMemberNo().equals(Mapplication.realUserName)){
							if(!bFirst){
								bFirst=true;
								if(!basicData.GetsMemberImg().equals("")){
									bitmapUtils.display(am_head_img, basicData.GetsMemberImg());
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Restores the white colour on the follow and fan labels and counts that ClickClass
	 * highlighted.
	 */
	class CloseMyItemsBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			focus_count.setTextColor(getActivity().getResources().getColor(R.color.white));
			focus.setTextColor(getActivity().getResources().getColor(R.color.white));
			fan_count.setTextColor(getActivity().getResources().getColor(R.color.white));
			fan.setTextColor(getActivity().getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * isShow true shows this receiver's own loading dialog, kept in its own field apart from the
	 * fragment's. false dismisses it and then branches on login state. When logged out, it shows
	 * the default avatar, resets bFirst and stops polling without restarting it. When logged in,
	 * it starts the appointment fetch and restarts polling. Both branches end with initData, which
	 * redraws the header from stored data.
	 */
	class RefreshBroad extends BroadcastReceiver {
		private LoadingDialog loadingDialog;
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isShow=intent.getExtras().getBoolean("isShow");
			if(isShow){
				loadingDialog=new LoadingDialog(getActivity(), "正在刷新...");
				loadingDialog.show();
			}else{
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(Mapplication.realUserName.equals("")){
					am_head_img.setImageResource(R.drawable.member1);
					bFirst=false;
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
				}else{
					new GetPlayerAppointingThread(Mapplication.realUserName).start();
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					timer=new Timer();
					setTimer();
				}
				initData();
			}
		}
	}
	
	/**
	 * Reloads base data for realUserName, fills the header and all three counts, and keeps the
	 * image name that the head-image click passes to the login screen. findBaseData must return
	 * non-null here.
	 */
	class RefreshAfterLoginBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			myInfo = PersonerUtil.findBaseData(Mapplication.iAction,
					getActivity(), Mapplication.realUserName);
			sHeadImg = myInfo.getImgName();
			am_nickname.setText(myInfo.getNickName());
			am_sign.setText(myInfo.getIndividuality());
			fan_count.setText(myInfo.GetiFanCount() + "");
			focus_count.setText(myInfo.GetiFocusCount() + "");
			collect_count.setText(myInfo.GetiCollectCount() + "");
		}
	}

	/**
	 * Does nothing when it receives; its field also serves as the registration guard in
	 * setBroadCast.
	 */
	class RefreshAfterLoginOut extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	
	
	/**
	 * Shows the new avatar through bitmapUtils, which displays member1 while loading and if
	 * loading fails, as configured in onActivityCreated.
	 */
	class ChangeHeadImgBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String sImg=intent.getStringExtra("img");
			bitmapUtils.display(am_head_img, sImg);
		}
	}

	
	/**
	 * Handles a phone-lookup login result: only "0" is acted on, and any other result is ignored.
	 * The four login-result receivers run the same steps in the same order, so a change to one
	 * should be made to all.
	 */
	class FINDBYPHONEBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String result=intent.getStringExtra("login_result");
			BaseDataBean baseDataBean=(BaseDataBean) intent.getSerializableExtra("baseDataBean");
			if(result.equals("0")){
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Starts the appointment and count fetches at once, before the polling timer is
				// restarted further down.
				new GetPlayerAppointingThread(Mapplication.realUserName).start();
				new GetFansOrFocusCountThread().start();
				// The old timer is cancelled here and a new one is created at the end of the
				// method, because a cancelled Timer cannot be rescheduled.
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				am_nickname.setText(baseDataBean.getNickName());
				am_sign.setText(Mapplication.signature);
				// The type-1 request is answered through PlayerBasicDataReceiver, which loads the
				// avatar and cancels the 10-second reset armed below.
				new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
				final Timer t=new Timer();
				replaceHImgTimer(t);
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						am_head_img.post(new Runnable() {
							@Override
							public void run() {
								am_head_img.setImageResource(R.drawable.member1);
							}
						});
						t.cancel();
						clearHImgTimer(t);
					}
				}, 10000);
				// Scheduling with no delay makes the new timer request counts immediately, then
				// every 30 s.
				timer=new Timer();
				setTimer();
			}
		}
	}
	
	/**
	 * Same steps as FINDBYPHONEBroad for the register-and-login result; only "0" is acted on.
	 */
	class REGISTERBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String result=intent.getStringExtra("login_result");
			BaseDataBean baseDataBean=(BaseDataBean) intent.getSerializableExtra("baseDataBean");
			if(result.equals("0")){
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				new GetPlayerAppointingThread(Mapplication.realUserName).start();
				new GetFansOrFocusCountThread().start();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				am_nickname.setText(baseDataBean.getNickName());
				am_sign.setText(Mapplication.signature);
				new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
				final Timer t=new Timer();
				replaceHImgTimer(t);
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						am_head_img.post(new Runnable() {
							@Override
							public void run() {
								am_head_img.setImageResource(R.drawable.member1);
							}
						});
						t.cancel();
						clearHImgTimer(t);
					}
				}, 10000);
				timer=new Timer();
				setTimer();
			}
		}
	}
	
	/**
	 * Same steps as FINDBYPHONEBroad for the login-sync result, and it also prints the raw result
	 * to standard output.
	 */
	class LoginSyncBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String result=intent.getStringExtra("login_result");
			System.out.println("922 login rel"+result);
			BaseDataBean baseDataBean=(BaseDataBean) intent.getSerializableExtra("baseDataBean");
			if(result.equals("0")){
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				new GetPlayerAppointingThread(Mapplication.realUserName).start();
				new GetFansOrFocusCountThread().start();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				am_nickname.setText(baseDataBean.getNickName());
				am_sign.setText(Mapplication.signature);
				new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
				final Timer t=new Timer();
				replaceHImgTimer(t);
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						am_head_img.post(new Runnable() {
							@Override
							public void run() {
								am_head_img.setImageResource(R.drawable.member1);
							}
						});
						t.cancel();
						clearHImgTimer(t);
					}
				}, 10000);
				timer=new Timer();
				setTimer();
			}
		}
	}

	/**
	 * Same steps as FINDBYPHONEBroad for the automatic-login result; only "0" is acted on.
	 */
	class OutoLoginBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String result=intent.getStringExtra("login_result");
			BaseDataBean baseDataBean=(BaseDataBean) intent.getSerializableExtra("baseDataBean");
			if(result.equals("0")){
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				new GetPlayerAppointingThread(Mapplication.realUserName).start();
				new GetFansOrFocusCountThread().start();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				am_nickname.setText(baseDataBean.getNickName());
				am_sign.setText(Mapplication.signature);
				new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
				final Timer t=new Timer();
				replaceHImgTimer(t);
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						am_head_img.post(new Runnable() {
							@Override
							public void run() {
								am_head_img.setImageResource(R.drawable.member1);
							}
						});
						t.cancel();
						clearHImgTimer(t);
					}
				}, 10000);
				timer=new Timer();
				setTimer();
			}
		}
	}
	/**
	 * Page tracking is bracketed by onPageStart here and onPageEnd in onPause, and both use the
	 * same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//页面展示
		MobclickAgent.onPageStart("AboutMePagerNewFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		//页面结束
		MobclickAgent.onPageEnd("AboutMePagerNewFragment");
	}

	/**
	 * Waits one second on its own thread and then sends message 0 to mHandler, which changes the
	 * views on the handler's thread; if interrupted it sends nothing.
	 */
	class ScrollTip extends Thread{
		public ScrollTip(){
			
		}
		@Override
		public void run() {
			try {
				sleep(1000);
				mHandler.obtainMessage(0).sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
