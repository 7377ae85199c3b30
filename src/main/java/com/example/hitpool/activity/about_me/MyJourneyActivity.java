/*
 * Shows the current user's billiards record on two tabs: a detail tab with points, games, win
 * rates and ranks for each game type plus a strip of opponent avatars, and a history tab with a
 * paged pull-to-refresh list of past matches. Each data request runs on its own thread and its
 * result comes back as a broadcast. One of three inner receivers turns that broadcast into view
 * updates. Every request is paired with a 10-second Timer whose task posts back to the UI thread
 * to show a bad-network toast and undo the loading state. A receiver that gets its data cancels
 * that timer first, and the current page, refresh flag and first-load flags are shared between the
 * click, refresh and receiver paths.
 */
package com.example.hitpool.activity.about_me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.ImgViewPagerAdapter;
import com.example.hitpool.activity.people.GetMyOpponentsThread;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleGetWarHistoryThread;
import com.example.hitpool.activity.people.PeopleGridView;
import com.example.hitpool.activity.room.PicAdapter;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.RoomBallRank;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的旅程
 */
public class MyJourneyActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>{

	private TextView eightball_rank;  //排名
	private TextView nineball_rank;
	private TextView snooker_rank;
	private TextView wineightball_rank;  //获胜
	private TextView winnineball_rank;
	private TextView winsnooker_rank;
	private TextView favoreightball_rank;  //最喜爱
	private TextView favornineball_rank;
	private TextView favorsnooker_rank;
	
	private TextView tpoint_8;  //总积分
	private TextView tpoint_9;
	private TextView tpoint_s;
	
	private TextView point_8;  //积分
	private TextView point_9;
	private TextView point_s;
	
	private TextView gnum_8;  //局数
	private TextView gnum_9;
	private TextView gnum_s;
	
	private TextView winp_8;  //胜率
	private TextView winp_9;
	private TextView winp_s;
	
	private TextView prank_8; //个人排名
	private TextView prank_9;
	private TextView prank_s;
	
	private TextView rrank_8; //房间排名
	private TextView rrank_9;
	private TextView rrank_s;
	
	private Button r_back_btn;   //返回键
	private TextView people_war_eightpoints;  //我的战绩
	private TextView people_war_eightgames;
	private TextView people_war_eightpercent;
	private TextView people_war_ninepoints;
	private TextView people_war_ninegames;
	private TextView people_war_ninepercent;
	private TextView people_war_snookerpoints;
	private TextView people_war_snookergames;
	private TextView people_war_snookerpercent;
	private TextView people_war_allgames;
	private TextView people_war_allgames_percent;
	private TextView people_opponents_count; //我的对手
	private LinearLayout people_war_history;  //历史战绩按钮
	private LinearLayout people_detail_person;//详情按钮
	private ScrollView people_detail_scrollDetail;//战绩详情页面
	private PullToRefreshListView my_war_listview;//战绩历史列表
	private TextView focus_room_text;  //战绩历史选择框字
	private TextView focus_player_text;//详情按钮选择框字
	private View player_lin_line;      //详情按钮下划线
	private View room_lin_line;        //历史战绩下划线
	
	/**
	 * timer guards the detail and opponent requests, and listTimer guards the history list
	 * requests. Each is cancelled and nulled when its response arrives, so its pending timeout
	 * task never fires.
	 */
	private Timer timer,listTimer;//网络连接超时定时器
	private LoadingDialog loadingDialog;//显示或隐藏该Activity加载页面
	private WarHistoryBroad  warHistoryBroad;   //点击战绩历史广播
	private WarHistoryDataBroad warhistoryDataBroad;//点击详情按钮广播
	private RelativeLayout list_rela;  //历史战绩
	private MyAlertDialog dialog;
	/**
	 * These stay true until the matching broadcast succeeds, so tapping a tab refetches only while
	 * its data has never arrived.
	 */
	private boolean bFirstWarDate=true; //是否第一次显示战绩详情
	private boolean bFirstWarHistory=true;
	private OpponentsBroad opponentsBroad;           //对手信息广播接收器
	private boolean isRefreshing;
	/**
	 * Pages are 1-based with 8 rows each. iPage is moved before a request is sent and rolled back
	 * on timeout or failure.
	 */
	private int iPage = 1,iPageSize =8;
	/**
	 * The list row selected after an update. Load-more sets it to the last row held before the new
	 * page, so the user's place stays in view.
	 */
	private int postion;
	private WeakReference<Context> mContext;
    private MyWarHistoryAdapter adapter;
    private RelativeLayout nomore;
	
	private ViewPager friends_grid;       //我的对手
	private ArrayList<GridView> grids;  //显示对手头像的网格页
	private ArrayList<String> imgList;
	private LinearLayout piont;         //滚动框底部的小圆点
	
	private TextView join_room;
	private LinearLayout room_rank;
	private LinearLayout room_honor;
	private LayoutInflater inflater;
	/**
	 * Non-null once the opponent strip has been built; OpponentsBroad uses this to ignore any
	 * later broadcasts.
	 */
	private ArrayList<String> dynamicImgs;
	private TextView r_eightball_rank;
	private TextView r_nineball_rank;
	private TextView r_snooker_rank;	
	
	/**
	 * Backing list for the history adapter. Refresh and load-more change it in place before
	 * notifyDataSetChanged is called.
	 */
	private List<WarDataBean> schList;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				ShowToast.showToast(Constants.BADNETWORK, mContext.get());
				if(timer != null){  //停掉该定时器
					timer.cancel();
					timer = null;
				}
				if(isRefreshing){
					isRefreshing = false;
					my_war_listview.onRefreshComplete();
				}
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView. initUI must run before
		// setBroad and initData, because their receivers and timeouts use the views and the Timer
		// it creates.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_journey);
        mContext = new WeakReference<Context>(this);
        // Global flag raised while this screen exists and lowered again in onDestroy.
        Mapplication.bPeopleDetailOpen=true;
		initUI();           //初始化
		setBroad();            //定义广播
		initData();           //初始化数据
		setListener();        //定义监听
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyJourneyActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyJourneyActivity");
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * 更新界面信息
	 */
	private void initUI(){
		r_back_btn = (Button)findViewById(R.id.r_back_btn);
		people_detail_person = (LinearLayout)findViewById(R.id.people_detail_person);
		people_war_history = (LinearLayout)findViewById(R.id.people_war_history);
		people_detail_scrollDetail = (ScrollView)findViewById(R.id.people_detail_scrollDetail);
	    my_war_listview = (PullToRefreshListView)findViewById(R.id.my_war_listview);
	    focus_room_text = (TextView)findViewById(R.id.focus_room_text);
	    focus_player_text = (TextView)findViewById(R.id.focus_player_text);
	    player_lin_line = findViewById(R.id.player_lin_line);
	    room_lin_line = findViewById(R.id.room_lin_line);
	    people_war_eightpoints = (TextView)findViewById(R.id.people_war_eightpoints);
	    people_war_eightgames = (TextView)findViewById(R.id.people_war_eightgames);
	    people_war_eightpercent = (TextView)findViewById(R.id.people_war_eightpercent);
	    people_war_ninepoints = (TextView)findViewById(R.id.people_war_ninepoints);
	    people_war_ninegames = (TextView)findViewById(R.id.people_war_ninegames);
	    people_war_ninepercent = (TextView)findViewById(R.id.people_war_ninepercent);
	    people_war_snookerpoints = (TextView)findViewById(R.id.people_war_snookerpoints);
	    people_war_snookergames = (TextView)findViewById(R.id.people_war_snookergames);
	    people_war_snookerpercent = (TextView)findViewById(R.id.people_war_snookerpercent);
	    people_opponents_count = (TextView)findViewById(R.id.people_opponents_count);
	    eightball_rank = (TextView)findViewById(R.id.eightball_rank);
	    nineball_rank = (TextView)findViewById(R.id.nineball_rank);
	    snooker_rank = (TextView)findViewById(R.id.snooker_rank);
	    wineightball_rank = (TextView)findViewById(R.id.wineightball_rank);
	    winnineball_rank = (TextView)findViewById(R.id.winnineball_rank);
	    winsnooker_rank = (TextView)findViewById(R.id.winsnooker_rank);
	    favoreightball_rank = (TextView)findViewById(R.id.favoreightball_rank);
	    favornineball_rank = (TextView)findViewById(R.id.favornineball_rank);
	    favorsnooker_rank = (TextView)findViewById(R.id.favorsnooker_rank);
	    join_room = (TextView)findViewById(R.id.join_room);
	    r_eightball_rank = (TextView)findViewById(R.id.r_eightball_rank);
	    r_nineball_rank = (TextView)findViewById(R.id.r_nineball_rank);
	    r_snooker_rank = (TextView)findViewById(R.id.r_snooker_rank);
	    room_rank =(LinearLayout)findViewById(R.id.room_rank);
	    room_honor = (LinearLayout)findViewById(R.id.room_honor);
	    people_war_allgames = (TextView)findViewById(R.id.people_war_allgames);
	    people_war_allgames_percent = (TextView)findViewById(R.id.people_war_allgames_percent);
	    
	    my_war_listview.getRefreshableView().setDivider(null);
	    my_war_listview.setOnRefreshListener(this);
	    // Mode.BOTH enables both pull-down refresh and pull-up load-more. The (false, true)
	    // arguments select only the end (footer) loading layout, so only its labels are changed.
	    my_war_listview.setMode(PullToRefreshBase.Mode.BOTH);
	    my_war_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
	    my_war_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
	    my_war_listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
	    list_rela = (RelativeLayout)findViewById(R.id.list_rela);
	    // This Timer is shared by both initial requests in initData and is replaced when the
	    // detail tab retries.
	    timer = new Timer();    //定义定时器
	    tpoint_8 = (TextView)findViewById(R.id.tpoint_8);
	    tpoint_9 = (TextView)findViewById(R.id.tpoint_9);
	    tpoint_s = (TextView)findViewById(R.id.tpoint_s);
	    point_8 = (TextView)findViewById(R.id.point_8);
	    point_9 = (TextView)findViewById(R.id.point_9);
	    point_s = (TextView)findViewById(R.id.point_s);
	    gnum_8 = (TextView)findViewById(R.id.gnum_8);
	    gnum_9 = (TextView)findViewById(R.id.gnum_9);
	    gnum_s = (TextView)findViewById(R.id.gnum_s);
	    winp_8 = (TextView)findViewById(R.id.winp_8);
	    winp_9 = (TextView)findViewById(R.id.winp_9);
	    winp_s = (TextView)findViewById(R.id.winp_s);
	    prank_8 = (TextView)findViewById(R.id.prank_8);
	    prank_9 = (TextView)findViewById(R.id.prank_9);
	    prank_s = (TextView)findViewById(R.id.prank_s);
	    rrank_8 = (TextView)findViewById(R.id.rrank_8);
	    rrank_9 = (TextView)findViewById(R.id.rrank_9);
	    rrank_s = (TextView)findViewById(R.id.rrank_s);
	    friends_grid = (ViewPager)findViewById(R.id.dynamic_image_grid);
	    inflater = LayoutInflater.from(this);  //实例化inflater
	    piont = (LinearLayout)findViewById(R.id.point);
	    nomore = (RelativeLayout)findViewById(R.id.nomore);
	}
	
	/**
	 * 定义广播
	 */
	private void setBroad(){
		// Each action string is paired with one receiver, and all three are unregistered in
		// clear() or onDestroy.
		IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.getmywarhistory");
	    warHistoryBroad = new WarHistoryBroad();
		registerReceiver(warHistoryBroad, filter3);  //注册广播
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.sendwarhistory");
	    warhistoryDataBroad = new WarHistoryDataBroad();
		mContext.get().registerReceiver(warhistoryDataBroad, filter2);  //广播，发送战绩历史
		IntentFilter myOpponentsFilter = new IntentFilter("com.example.myxingmeng.myopponents");
		opponentsBroad = new OpponentsBroad();
		mContext.get().registerReceiver(opponentsBroad, myOpponentsFilter);
	}
	
	/**
	 * 根据结束时间分组，若不同月显示月份信息
	 * @param itemList
	 * 
	 */
	private void GroupByEndDate(List<WarDataBean> itemList)
	{
		// Sets status 1 on each item that starts a new month and 0 on each item in the same month
		// as the item before it, so the list can show one month header per run. Only neighbouring
		// items are compared, so the grouping follows whatever order the list is in.
		if(itemList.size()== 0)
			return;
		
		// Slashes become dashes so that end values like yyyy/MM/dd parse with this pattern. parse
		// reads only the leading year and month and ignores the rest, and formatting back gives a
		// yyyy-MM key that can be compared. Example: ends in months M, M, M+1 give statuses 1, 0,
		// 1.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		WarDataBean lastOne = null;
		
		for(WarDataBean item:itemList)
		{
			if(lastOne == null)
			{
				// The first item always opens a group.
				item.setStatus(1);
			}
			else
			{
				try
				{
					String lastMonth = sdf.format(sdf.parse((lastOne.getEnd()).replace("/","-")));
					if(sdf.format(sdf.parse(item.getEnd().replace("/","-"))).equals(lastMonth))
					{
						item.setStatus(0);
					}
					else
					{
						item.setStatus(1);
					}
				}
				catch (ParseException e)
				{
					// An end date that cannot be parsed joins the previous group instead of
					// opening a header.
					item.setStatus(0);
				}
			}
			lastOne = item;
		}
	}
	
	/**
	 * 初始化加载时拉取的数据
	 */
	private void initData(){
		// One loading dialog is created here and reused by both tabs. It is only hidden while the
		// screen lives and is dismissed in onDestroy.
		loadingDialog = new LoadingDialog(mContext.get(),R.style.dialog,mContext.get().getString(R.string.loading),false);
		loadingDialog.show();
		new PeopleGetWarHistoryThread(Mapplication.realUserName).start();            //获取玩家详情
		// Both requests share one Timer with two 10-second tasks. The first task to fire sends
		// message 1, which cancels the Timer and drops the other task. A successful detail
		// broadcast cancels both tasks.
		timer.schedule(new DisTimetast(),10000L);    //10秒后提示网络错误
		
		// Requests opponent page 1 with 5 entries for the current user.
		new GetMyOpponentsThread(1,5,Mapplication.realUserName).start();
		timer.schedule(new DisTimetast(),10000L);
	}
	
	/**
	 * 定义监听，设置监听器
	 */
	private void setListener(){
		BtnOnclick click = new BtnOnclick();
		r_back_btn.setOnClickListener(click);
		people_war_history.setOnClickListener(click);
		people_detail_person.setOnClickListener(click);
	}
	
	/**
	 * 事件销毁，取消监听广播
	 */
	protected void onDestroy() {
		// Each receiver field is nulled after it is unregistered. If the back button already ran
		// clear(), this skips a second unregister, which would throw IllegalArgumentException.
		Mapplication.bPeopleDetailOpen=false;
		if(loadingDialog != null)
			loadingDialog.dismiss();
		if(warHistoryBroad != null){
			unregisterReceiver(warHistoryBroad);  //注销广播
			warHistoryBroad = null;
		}
		if(warhistoryDataBroad != null){
			unregisterReceiver(warhistoryDataBroad);  //取消广播
			warhistoryDataBroad = null;
		}
		if(opponentsBroad != null)
		{
			unregisterReceiver(opponentsBroad);
			opponentsBroad = null;
		}
		if(timer != null){  //停掉该定时器
			timer.cancel();
			timer = null;
		}
		if(listTimer != null){
			listTimer.cancel();
			listTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Same teardown as onDestroy, without the flag and the dialog. The back button runs it before
	 * finish(), so no broadcast or timeout reaches a finishing activity.
	 */
	private void clear(){
		if(warHistoryBroad != null){
			unregisterReceiver(warHistoryBroad);  //注销广播
			warHistoryBroad = null;
		}
		if(warhistoryDataBroad != null){
			unregisterReceiver(warhistoryDataBroad);  //取消广播
			warhistoryDataBroad = null;
		}
		if(opponentsBroad != null)
		{
			unregisterReceiver(opponentsBroad);
			opponentsBroad = null;
		}
		if(timer != null){  //停掉该定时器
			timer.cancel();
			timer = null;
		}
		if(listTimer != null){
			listTimer.cancel();
			listTimer = null;
		}
	}
	
	/**
	 * 按键监听，点击返回键退出该Activity
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the back button's click handler, so clear() runs before the
		// activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			r_back_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 按键点击监听器
	 *
	 */
	class BtnOnclick implements View.OnClickListener{
		
		/**
		 * 按键点击监听事件
		 */
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.r_back_btn:     //退出监听事件
				clear();
				finish();
				break;
			case R.id.people_war_history:    //历史战绩按钮监听事件
				// History tab: swaps the visible panel and the tab styling. The first fetch is
				// repeated only until a page has been received.
				people_detail_scrollDetail.setVisibility(View.GONE);
				list_rela.setVisibility(View.VISIBLE);
				people_war_history.setBackgroundResource(R.drawable.bg_room_tab_right_press);
				people_detail_person.setBackgroundResource(R.drawable.bg_room_tab_left);
				focus_room_text.setTextColor(getResources().getColor(R.color.white));
				focus_player_text.setTextColor(getResources().getColor(R.color.tab_black));
				if(bFirstWarHistory){
					if(loadingDialog != null && !loadingDialog.isShowing())  //启动加载框
						loadingDialog.show();
					new GetMyWarHistoryThread(iPage,iPageSize).start(); //获取战绩数据
					// The task captures its own Timer so that, on timeout, it clears listTimer
					// only if no later request has replaced it. Otherwise it would null a newer
					// timer that still guards a pending refresh.
					final Timer clickTimer = new Timer();
					listTimer = clickTimer;
					listTimer.schedule(new TimerTask(){
						
						public void run(){
							LogUtil.getLogUtil().writeLine("myjourney click list timer out");
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if (loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.hide();
									}
									if(listTimer == clickTimer){
										listTimer = null;
									}
								}
							});
							// Cancelling from inside run stops this timer's thread after its
							// single task.
							clickTimer.cancel();
						}
					}, 10000L);
				}
				break;
			case R.id.people_detail_person:   //详情按钮监听事件
				people_detail_scrollDetail.setVisibility(View.VISIBLE);
				list_rela.setVisibility(View.GONE);
				people_war_history.setBackgroundResource(R.drawable.bg_room_tab_right);
				people_detail_person.setBackgroundResource(R.drawable.bg_room_tab_left_press);
				focus_room_text.setTextColor(getResources().getColor(R.color.tab_black));
				focus_player_text.setTextColor(getResources().getColor(R.color.white));
				
				// Detail tab retry. Cancelling the old Timer also drops any opponent timeout still
				// pending on it, and a fresh 10-second guard is then started.
				if(bFirstWarDate){
					if(loadingDialog != null && !loadingDialog.isShowing())  //启动加载框
						loadingDialog.show();
					new PeopleGetWarHistoryThread(Mapplication.realUserName).start();            //获取玩家详情
					if(timer != null){  //停掉该定时器
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new DisTimetast(),10000L);    //10秒后提示网络错误
				}
				break;
			}
		}
	}
	
	/**
	 * 上划下划监听器
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only one list request runs at a time. A pull that arrives while one is in flight just
		// closes the gesture and clears the flag.
		if(!isRefreshing){        //初始时refreshing为false
			isRefreshing = true;
			if(my_war_listview .isHeaderShown()){  //下拉刷新
				// The previous page is kept so a refresh that times out can restore it. Example:
				// page 3 is reset to 1, and goes back to 3 on timeout.
				final int temp = iPage;
				iPage = 1;
				new GetMyWarHistoryThread(iPage,iPageSize).start();
				listTimer = new Timer();
				listTimer.schedule(new TimerTask(){
					
					public void run(){
						LogUtil.getLogUtil().writeLine("myjourney refresh list timer out");
						mHandler.post(new Runnable() {
							public void run(){
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								iPage = temp;
								my_war_listview.onRefreshComplete();
								isRefreshing = false;
							}
						});
						// Runs on the timer thread right after posting. The posted rollback still
						// runs on the UI thread even though the timer is cancelled here.
						if(listTimer != null){
							listTimer.cancel();
							listTimer = null;
						}
					}
				}, 10000L);
			}else if(my_war_listview.isFooterShown()){  //上拉加载更多
				// Load-more before the first page has arrived has nothing to extend, so the
				// gesture is simply closed.
				if(adapter == null){
					my_war_listview.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// Example: with 8 rows shown, postion becomes 7 and page 2 is requested. On
				// success the list scrolls back to row 7; on timeout iPage drops back to 1.
				postion = adapter.getCount()-1;
				++iPage;
				new GetMyWarHistoryThread(iPage,iPageSize).start();
				listTimer = new Timer();
				listTimer.schedule(new TimerTask(){

					public void run(){
						LogUtil.getLogUtil().writeLine("myjourney loadmore list timer out");
						mHandler.post(new Runnable() {

							public void run(){
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								--iPage;
								my_war_listview.onRefreshComplete();
								isRefreshing = false;
							}
						});
						if(listTimer != null){
							listTimer.cancel();
							listTimer = null;
						}
					}
				}, 10000L);
			}
		}else{
			my_war_listview.onRefreshComplete();
			isRefreshing = false;
		}
	}

	/**
	 * 广播获取战绩历史
	 *
	 */
	class WarHistoryBroad extends BroadcastReceiver {
		/**
		 * 获取战绩历史
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any response, success or failure, first cancels the pending list timeout, so no late
			// toast follows it.
			if(listTimer != null){
				listTimer.cancel();
				listTimer = null;
			}
			int page = intent.getIntExtra("page",-1);    //获取当前在第几页
			// Page -1 means the request failed. A load-more page is rolled back, an error is sent
			// to the application handler as message 10, and the loading state is cleared.
			if(page == -1){    //获取当前页失败
				if(iPage>1){
					iPage--;
				}
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				isRefreshing = false;
				my_war_listview.onRefreshComplete();
				return;
			}
			// The page number from the response replaces the one set before the request.
			iPage = page;
			
			bFirstWarHistory = false;
			
			if(adapter != null){  //更新与数据
				@SuppressWarnings("unchecked")
				List<WarDataBean> tempList = (List<WarDataBean>)intent.getExtras().getSerializable("mywarlist");
				// A page-1 response when the adapter already exists is a pull-down refresh, so the
				// old rows are replaced.
				if(iPage == 1){  //下拉刷新
					schList.clear();
					for (WarDataBean item : tempList) {
						schList.add(item);
					}
					
					postion = 0;	
					my_war_listview.onRefreshComplete();
					isRefreshing = false;
					// An empty result hides the list and shows the no-more view. Month headers are
					// computed only for a non-empty list.
					if(schList.size() == 0){
						my_war_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
					else
					{
					    GroupByEndDate(schList);
					}
					
				}else{  //加载更多
	                // Load-more merge: a row whose id is already present replaces the old copy
	                // instead of being added twice. The list is then sorted by WarDataBean's own
	                // ordering before the month headers are computed again.
	                for (WarDataBean item : tempList) {
	                	boolean bIn =false;
	                	WarDataBean tempBean =null;
	                	for(WarDataBean item1 : schList)
	                	{
	                		if(item.getId().equals(item1.getId()))
	                		{
	                			bIn =true;
	                			tempBean = item1;
	                			break;
	                		}
	                	}
	                	if(!bIn)
	                		schList.add(item);
	                	else
	                	{
	                		schList.remove(tempBean);
	                		schList.add(item);
	                	}
		            }
	                
	                // 根据时间排序
	                Collections.sort(schList);
	                
					my_war_listview.onRefreshComplete();
					isRefreshing = false;
					if(schList.size() == 0){
						my_war_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
					else
					{
					    GroupByEndDate(schList);
					}
				}
			}else{  //首次进入战绩历史获取战绩
				// First page ever: the received list becomes schList, the adapter is built on it,
				// and the selection starts at the top.
				schList = (List<WarDataBean>)intent.getExtras().getSerializable("mywarlist");
				if(schList.size() == 0){
					my_war_listview.setVisibility(View.GONE);
					nomore.setVisibility(View.VISIBLE);
				}
				else
				{
				    GroupByEndDate(schList);
				}
				
				adapter = new MyWarHistoryAdapter(schList,mContext.get());
				postion = 0;
				my_war_listview.setAdapter(adapter);
				my_war_listview.onRefreshComplete();
				isRefreshing = false;
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
			// Runs after every successful branch. setSelection restores postion, which is 0 after
			// a refresh or first load and the previous last row after load-more.
			adapter.notifyDataSetChanged();
			my_war_listview.getRefreshableView().setSelection(postion);
			if (loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.hide();
			}
		}
	}
	
	/**
	 * 广播获取战绩详情数据
	 *
	 */
	class WarHistoryDataBroad extends BroadcastReceiver{  //广播，发送战绩历史
		
		/**
		 * 获取战绩详情
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Detail for other users arrives on the same action. Only a record whose comesBackId
			// matches the current user is applied; any other record leaves the timer running.
			MemberInfo warHistory = (MemberInfo)intent.getExtras().getSerializable("warhistory");
			if(warHistory != null && warHistory.getComesBackId().equals(Mapplication.realUserName)){
				if(timer != null){  //停掉该定时器
					timer.cancel();
					timer = null;
				}
				bFirstWarDate = false;
				if(warHistory != null){  //更新数据
					tpoint_8.setText(warHistory.gettEightBallPoints()+"");
				    tpoint_9.setText(warHistory.gettNineBallPoints()+"");
				    tpoint_s.setText(warHistory.gettSnookPoints()+"");
				    if (warHistory.GetTotalGame()==0){
					    point_8.setText("0");
					    point_9.setText("0");
					    point_s.setText("0");
					    gnum_8.setText("0");
					    gnum_9.setText("0");
					    gnum_s.setText("0");
					    winp_8.setText("0%");
			            winp_9.setText("0%");
			            winp_s.setText("0%");
				    }
				    point_8.setText(warHistory.GetEightBallPoints()+"");
				    gnum_8.setText(warHistory.GetEightBallGame()+"");
				    // Zero games is checked before dividing, because the double division would
				    // otherwise give NaN or Infinity. Example: 3 wins in 12 eight-ball games
				    // passes 0.25 to GetPercentFromFloat.
				    if (warHistory.GetEightBallGame()==0){
				    	winp_8.setText("0%");
				    }
				    else{
				    	winp_8.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinEightBallGame()/warHistory.GetEightBallGame()));
				    }
				    point_9.setText(warHistory.GetNineBallPoints()+"");
				    gnum_9.setText(warHistory.GetNineBallGames()+"");
				    if (warHistory.GetNineBallGames()==0)
				    {
				    	winp_9.setText("0%");
				    }
				    else
				    {
				        winp_9.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinNineBallGame()/warHistory.GetNineBallGames()));
				    }
				    
				    point_s.setText(warHistory.GetSnookPoints()+"");
				    gnum_s.setText(warHistory.GetSnookGames()+"");
				    if (warHistory.GetSnookGames()==0)
				    {
				    	winp_s.setText("0%");
				    }
				    else
				    {
				        winp_s.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinSnookGames()/warHistory.GetSnookGames()));
				    }
				    // A rank of 0 means unranked and shows the unranked label. Any other rank is
				    // shown with the rank suffix.
				    if (warHistory.GetERank()==0){
				    	prank_8.setText("未上榜");
				    }
				    else
				    {
				    	prank_8.setText(warHistory.GetERank()+"名");
				    }
				    if (warHistory.GetNRank()==0){
				    	prank_9.setText("未上榜");
				    }
				    else
				    {
				    	prank_9.setText(warHistory.GetNRank()+"名");
				    }
				    if (warHistory.GetSRank()==0){
				    	prank_s.setText("未上榜");
				    }
				    else
				    {
				    	prank_s.setText(warHistory.GetSRank()+"名");
				    }
				    // Only the first key of the room map is used. HashMap order is not defined, so
				    // when there are several rooms, which one is shown is not fixed.
				    HashMap<String,List<RoomBallRank>> ballRankMap = warHistory.GetroomRankList();
				    Set<String> tempList = ballRankMap.keySet();
				    if (tempList.size()!=0){
				    	String sRoomName =tempList.toArray()[0].toString();
				        List<RoomBallRank> rankList =ballRankMap.get(sRoomName);
				        boolean bEight=false;
				        boolean bNine=false;
				        boolean bS=false;
				        // EightBalls and NineBalls go to their own rows, and any other ball type
				        // goes to the snooker row. The three flags then mark as unranked any type
				        // the list did not mention.
				        for(RoomBallRank item:rankList){
				    	    if(item.sBallType.equals("EightBalls")){
				    	    	bEight =true;
				    	    	if (item.iRank==0){
				    	    	    rrank_8.setText("未上榜");
				    	        }
				    	        else
				    	        {
				    	        	rrank_8.setText(item.iRank+"名");
				    	        }
				    	    }
				    	    else if (item.sBallType.equals("NineBalls")){
				    	    	bNine=true;
				    	    	if (item.iRank==0){
				    	    	    rrank_9.setText("未上榜");
				    	        }
				    	        else
				    	        {
				    	        	rrank_9.setText(item.iRank+"名");
				    	        }
				    	    }
				    	    else{
				    	    	bS=true;
				    	    	if (item.iRank==0){
				    	    	    rrank_s.setText("未上榜");
				    	        }
				    	        else
				    	        {
				    	    	    rrank_s.setText(item.iRank+"名");
				    	        }
				    	     }
				        }
				        if(!bEight)
				        	rrank_8.setText("未上榜");
				        if(!bNine)
				        	rrank_9.setText("未上榜");
				        if(!bS)
				        	rrank_s.setText("未上榜");
				    }
				    else
				    {
				    	rrank_8.setText("未上榜");
				    	rrank_9.setText("未上榜");
				    	rrank_s.setText("未上榜");
				    }
				}
				// The loader is hidden here only when the current user's record was applied.
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
		}
	}

	/**
	 * 定时器超时事件，10秒
	 * 
	 */	
	class DisTimetast extends TimerTask{    //超时后提示网络错误
		/**
		 * 网络超时后给Handler发送消息，处理界面
		 */
		@Override
		public void run() {
			// Runs on the Timer thread, so it only sends message 1 and leaves all UI work to
			// mHandler.
			mHandler.obtainMessage(1).sendToTarget();
		}
	}
	
	class OpponentsBroad extends BroadcastReceiver   //对手信息获取广播，获取到信息后，加载数据
	{
		public void onReceive(Context context,Intent intent){
			// Only responses for the current user are handled, and only the first of them builds
			// the strip.
			if(intent.getExtras().getString("vid").equals(Mapplication.realUserName)){
				if(dynamicImgs != null){  //已经加载过
					return;
				}
				// If the detail data has already arrived, this response is the last one
				// outstanding, so the loader and the shared timer are stopped. Otherwise they are
				// left for the detail broadcast.
				if(!bFirstWarDate){  //战绩详情已获取
					if(loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.hide();
					if(timer != null){  //停掉该定时器
						timer.cancel();
						timer = null;
					}
				}
				
				// A state of -1 marks a failed request, which is reported as a server error
				// through the application handler.
				if(intent.getExtras().getInt("state", -1) != -1){  //网络正常
						@SuppressWarnings("unchecked")
						final List<MemberInfo> tempList = (List<MemberInfo>)intent.getExtras().getSerializable("recommendedplayers");
						if(tempList.size()>0)
						{
							// The dot strip is shown, and opens the full opponent grid, only when
							// at least one opponent came back.
							piont.setVisibility(View.VISIBLE);
							piont.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext.get(),PeopleGridView.class);
								    intent.putExtra("sVipNo", Mapplication.realUserName);
								    mContext.get().startActivity(intent);
								}
							});
							    
						}
							// Null entries are dropped here and empty image strings in the next
							// loop. Grid positions can therefore differ from tempList indices, and
							// getShownOpponent maps them back.
							dynamicImgs = new ArrayList<String>();
							for(int i=0;i<tempList.size();i++)
							{
								if(tempList.get(i) != null)
									dynamicImgs.add(tempList.get(i).GetsMemberImg());
							}
							grids =new ArrayList<GridView>();
							GridView gView = (GridView) inflater.inflate(
									R.layout.room_grid, null);
							gView.setColumnWidth(5);
							List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
							imgList = new ArrayList<String>();
							for(int i=0;i<dynamicImgs.size();i++)
							{
								if(!dynamicImgs.get(i).equals("")){
								    Map<String, Object> listItem = new HashMap<String, Object>();
								    listItem.put("image", dynamicImgs.get(i)); 
								    listItems.add(listItem);
								    imgList.add(dynamicImgs.get(i));
								}
							}
							PicAdapter adapter = new PicAdapter(listItems, inflater,45);
							adapter.SetType(1);
							gView.setAdapter(adapter);
							gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Tapping one's own avatar does nothing. Any other member
									// opens PeopleDetailActivity with open type 4.
									MemberInfo member = getShownOpponent(tempList, position);
									if(member != null && !member.GetMemberNo().equals(Mapplication.realUserName))
									{
										Intent intent = new Intent(mContext.get(),PeopleDetailActivity.class);
										intent.putExtra("OpenType", 4);
										intent.putExtra("VIPName", member.GetMemberNo());
								        mContext.get().startActivity(intent);
									}
								}
							});
							// All shown avatars go onto a single GridView page of the pager.
							grids.add(gView);
							ImgViewPagerAdapter imgViewPagerAdapter =new ImgViewPagerAdapter(grids);
						    friends_grid.setAdapter(imgViewPagerAdapter);	
				}else{
					Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Walks the list counting only non-null members with a non-empty image, the same ones the grid
	 * shows, until the tapped position is reached. Example: A (image), B (empty), C (image) with
	 * position 1 skips A, ignores B and returns C. Returns null when the position is past the
	 * shown items.
	 */
	private MemberInfo getShownOpponent(List<MemberInfo> list, int position) {
		for(MemberInfo item : list){
			if(item != null && !item.GetsMemberImg().equals("")){
				if(position == 0)
					return item;
				position--;
			}
		}
		return null;
	}
	
	/**
	 * Builds a dialog with one confirm button that dismisses it. The dialog is kept in a field so
	 * the click listener can reach it, and each call replaces the field.
	 */
	private void ShowDialog(Context context, String sMsg) {

		dialog = new MyAlertDialog(context, R.style.mycustomDialog,
				"乐碰提示", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);

		dialog.show();
	}
}
