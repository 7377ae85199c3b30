/*
 * Shows two tabbed pull-to-refresh lists, one of MemberInfo players and one of RoomBaseBean rooms,
 * each requested in pages of eight. Fetch threads are started here, but a list changes only when
 * its broadcast arrives: GetFansBroad for players, FocusRoomBroad for rooms. A pull-down, the
 * first room-tab open or a join or cancel broadcast goes through a location chain:
 * WaitForLocationThread reports to sHandler as message 9, PeopleSendLocationThread is started, and
 * SendLocationBroad with option 0 reloads page 1 of the visible tab. Each request is paired with a
 * 10-second Timer whose task shows a bad-network toast unless a receiver cancels it first. One
 * isRefreshing flag is shared by both lists and sHandler.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.AddAttentionActivity;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.RoomListAdapter;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One refresh listener serves both lists; onRefresh tells them apart by which container is
 * visible, not by the refreshView argument it receives.
 */
public class MyFocusActivity extends Activity implements OnRefreshListener<ListView> {
	private Button am_top_msg;
	private Button add_focus;
	private PullToRefreshListView focus_room_list;
	private PullToRefreshListView focus_list;
	private LoadingDialog loadingDialog;
	private GetFansBroad getFansBroad;//获取大神列表
	private LostNetBroad lostNet;//全局断网广播
	/**
	 * Weak handle to this activity, used as the Context for dialogs, toasts, receiver registration
	 * and fetch threads.
	 */
	private WeakReference<Context> mContext;
	private MyAlertDialog dialog;
	private RelativeLayout nomore;//没有收藏
	private RelativeLayout nomore2;//没有频道
	private RelativeLayout focus_room_rela;
	private RelativeLayout focus_rela;
	/**
	 * Stays null until the first player page arrives; onRefresh uses null to turn a pull-up into a
	 * no-op.
	 */
	private FanAdapter adapter;
	private SendLocationBroad sendLocBroad;
	private RoomListAdapter roomAdapter;
	private FocusRoomBroad focusRoomBroad;
	/**
	 * 1-based page index for players. It is raised before a load-more request, rolled back on
	 * timeout or failure, and replaced by the page a result reports.
	 */
	private int iPage = 1;
	/**
	 * Page size passed to every player request; the room side uses its own copy, iRoomCount.
	 */
	private int iCount = 8;
	private int iRoomPage = 1;
	private int iRoomCount = 8;
	/**
	 * Row selected after a player update: the last old row on load-more (16 rows loaded gives 15),
	 * or 0 after page 1.
	 */
	private int postion;
	private int roomPost;
	private TextView focus_room_text;
	private TextView focus_player_text;
	private LinearLayout player_lin;
	private LinearLayout room_lin;
	private View player_lin_line;
	private View room_lin_line;
	/**
	 * Each stays true until that tab's first result, and a tab click only starts a fetch while its
	 * flag is true.
	 */
	private boolean bFirstPlayer = true;
	private boolean bFirstRoom = true;
	/**
	 * Set when a pull starts and cleared by results or timeouts. A second pull while it is set is
	 * closed at once rather than queued. sHandler also reads it to tell a pull-down from other
	 * location requests.
	 */
	private boolean isRefreshing;
	private RefreshNickNameBroad refreshNickNameBroad;
	private Boolean bAfterBroad = false;//在收藏,取消收藏返回的广播时,不显示没有收藏
	private Boolean bAfterRoomBroad = false;//在收藏,取消收藏返回的广播时,不显示没有频道
	/**
	 * The same list object is given to the adapter, so later pages mutate it in place and then
	 * call notifyDataSetChanged.
	 */
	List<MemberInfo> schList;
	List<RoomBaseBean> roomList;
	private JoinOrAttentBroad joinorattentBroad;
	private CancelJoinOrAttentBroad canceljoinorattentBroad;
	private FocusOrCancelFocusBroad focusOrNotBroad;
	/**
	 * Watchdog for player requests, and myFRoomTimer is the one for room requests. Each receiver
	 * cancels and nulls them when an answer arrives, so a timeout task runs only if nothing came
	 * back within 10 seconds.
	 */
	private Timer myFocusTimer;
	private Timer myFRoomTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_focus);//我都大神
		mContext=new WeakReference<>(MyFocusActivity.this);
		initUI();
		setBroad();
		// Only the player tab is fetched at startup; the room tab waits for its first click
		// because bFirstRoom starts true.
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFocusActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFocusActivity");
		MobclickAgent.onPause(this);
	}
	
	private void setListener() {
		ClickClass click=new ClickClass();
		am_top_msg.setOnClickListener(click);
		add_focus.setOnClickListener(click);
		player_lin.setOnClickListener(click);
		room_lin.setOnClickListener(click);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the top button so the close broadcast is sent before the activity
		// finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			am_top_msg.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Registers eight receivers, one per action string. onDestroy unregisters each of them by
	 * checking the same fields.
	 */
	private void setBroad() {
		getFansBroad=new GetFansBroad();
		IntentFilter mfilter=new IntentFilter("com.example.myxingmeng.myatts");
		registerAppReceiver(getFansBroad, mfilter);
		
		lostNet=new LostNetBroad();
		IntentFilter mfilter2=new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, mfilter2);
		
		focusRoomBroad=new FocusRoomBroad();
		IntentFilter mfilter3=new IntentFilter("com.example.myxingmeng.attroom");
		registerAppReceiver(focusRoomBroad, mfilter3);
		
		sendLocBroad=new SendLocationBroad();
		IntentFilter mfilter4=new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
		registerAppReceiver(sendLocBroad, mfilter4);
		
		focusOrNotBroad=new FocusOrCancelFocusBroad();
		IntentFilter mfilter5=new IntentFilter("com.example.myxingmeng.focusorcancelfocus");
		registerAppReceiver(focusOrNotBroad, mfilter5);
		
		refreshNickNameBroad=new RefreshNickNameBroad();
		IntentFilter mfilter6=new IntentFilter("com.example.myxingmeng.refreshnickname");
		registerAppReceiver(refreshNickNameBroad, mfilter6);
		
		joinorattentBroad=new JoinOrAttentBroad();
		IntentFilter mfilter7=new IntentFilter("com.example.myxingmeng.joinorattentroom");
		registerAppReceiver(joinorattentBroad, mfilter7);
		
		canceljoinorattentBroad=new CancelJoinOrAttentBroad();
		IntentFilter mfilter8=new IntentFilter("com.example.myxingmeng.canceljoinorattentroom");
		registerAppReceiver(canceljoinorattentBroad, mfilter8);
	}
	
	/**
	 * From API 33 the flag overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
	 * apps away from these receivers.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Shows a blocking dialog, requests player page 1 with 8 items, and arms a 10-second watchdog
	 * that GetFansBroad cancels when a result arrives.
	 */
	private void initData() {
		loadingDialog=new LoadingDialog(mContext.get(), R.style.dialog, 
				mContext.get().getString(R.string.loading), false);
		loadingDialog.show();
		new GetFocusThread(iPage, iCount,mContext.get()).start();
		myFocusTimer=new Timer();
		myFocusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("myfocus focustimer init data time out");
				// TimerTask runs on the Timer's background thread. It cancels its own timer, then
				// posts the toast and dialog work to sHandler, which belongs to the main thread.
				if(myFocusTimer!=null){
					myFocusTimer.cancel();
					myFocusTimer=null;
				}
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, mContext.get());
						loadingDialog.dismiss();
					}
				});
			}
		}, 10*1000);
	}
	private void initUI() {
		am_top_msg=(Button) findViewById(R.id.am_top_msg);
		add_focus=(Button) findViewById(R.id.add_focus);
		player_lin=(LinearLayout) findViewById(R.id.player_lin);
		room_lin=(LinearLayout) findViewById(R.id.room_lin);
		player_lin_line=findViewById(R.id.player_lin_line);
		room_lin_line=findViewById(R.id.room_lin_line);
		focus_room_list=(PullToRefreshListView) findViewById(R.id.focus_room_list);
		focus_list=(PullToRefreshListView) findViewById(R.id.focus_list);
		focus_room_rela=(RelativeLayout) findViewById(R.id.focus_room_rela);
		focus_rela=(RelativeLayout) findViewById(R.id.focus_rela);
		focus_room_text=(TextView) findViewById(R.id.focus_room_text);
		focus_player_text=(TextView) findViewById(R.id.focus_player_text);
		focus_list.getRefreshableView().setDivider(null);
		focus_list.setOnRefreshListener(this);
		// BOTH enables pull-down at the header and pull-up at the footer.
		focus_list.setMode(Mode.BOTH);
		// The proxy argument pair (false, true) selects only the footer, so these labels apply to
		// pull-up loading.
		focus_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
		focus_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
		focus_list.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
		// The room list gets the same listener, mode and footer labels as the player list, but it
		// keeps its divider.
		focus_room_list.setOnRefreshListener(this);
		focus_room_list.setMode(Mode.BOTH);
		focus_room_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
		focus_room_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
		focus_room_list.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
		nomore=(RelativeLayout) findViewById(R.id.nomore);//没有内容
		nomore2=(RelativeLayout) findViewById(R.id.nomore2);//没有内容
	}
	/**
	 * Unregisters every receiver and cancels both watchdog timers so no later broadcast or timeout
	 * reaches this destroyed activity. The dialog is dismissed to avoid leaking its window.
	 */
	@Override
	public void onDestroy() {
		// 销毁前取消注册广播
		if(getFansBroad!=null){
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad=null;
		}
		if(lostNet!=null){
			mContext.get().unregisterReceiver(lostNet);
			lostNet=null;
		}
		if(focusRoomBroad!=null){
			mContext.get().unregisterReceiver(focusRoomBroad);
			focusRoomBroad=null;
		}
		if(sendLocBroad!=null){
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad=null;
		}
		if(focusOrNotBroad!=null){
			mContext.get().unregisterReceiver(focusOrNotBroad);
			focusOrNotBroad=null;
		}
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if(refreshNickNameBroad!=null){
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad=null;
		}
		if(joinorattentBroad!=null){
			mContext.get().unregisterReceiver(joinorattentBroad);
			joinorattentBroad=null;
		}

		if(canceljoinorattentBroad!=null){
			mContext.get().unregisterReceiver(canceljoinorattentBroad);
			canceljoinorattentBroad=null;
		}
		if(myFocusTimer!=null){
			myFocusTimer.cancel();
			myFocusTimer=null;
		}
		if(myFRoomTimer!=null){
			myFRoomTimer.cancel();
			myFRoomTimer=null;
		}
		
		super.onDestroy();
	}
	
	private void Clear(){
		if(getFansBroad!=null){
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad=null;
		}
		if(lostNet!=null){
			mContext.get().unregisterReceiver(lostNet);
			lostNet=null;
		}
		if(sendLocBroad!=null){
			mContext.get().unregisterReceiver(sendLocBroad);
			sendLocBroad=null;
		}
		if(focusRoomBroad!=null){
			mContext.get().unregisterReceiver(focusRoomBroad);
			focusRoomBroad=null;
		}
		if(refreshNickNameBroad!=null){
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad=null;
		}
		if(joinorattentBroad!=null){
			mContext.get().unregisterReceiver(joinorattentBroad);
			joinorattentBroad=null;
		}
		if(canceljoinorattentBroad!=null){
			mContext.get().unregisterReceiver(canceljoinorattentBroad);
			canceljoinorattentBroad=null;
		}
		if(myFocusTimer!=null){
			myFocusTimer.cancel();
			myFocusTimer=null;
		}
		if(myFRoomTimer!=null){
			myFRoomTimer.cancel();
			myFRoomTimer=null;
		}
	}
	
	private void ShowDialog(Context context,String sMsg){
		dialog=new MyAlertDialog(context, R.style.mycustomDialog, 
				"乐碰提示", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, null, "确定",
				null, sMsg);
		dialog.show();
	}
	
	/**
	 * Decides what a pull does. Pull-down starts the location chain, pull-up appends the next
	 * page, and any pull while a request is pending just closes the gesture.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The player container's visibility decides which list the gesture came from.
        if(focus_rela.getVisibility()==View.VISIBLE){
			if(!isRefreshing){
				isRefreshing=true;
				// Pull-down does not fetch directly. It asks for a location and lets
				// WaitForLocationThread report to sHandler, which continues the refresh.
				if(focus_list.isHeaderShown()){
					LocationProvider.doLocation();
					new WaitForLocationThread(sHandler).start();
				}else if(focus_list.isFooterShown()){
					// No adapter means no first page has arrived yet, so there is nothing to
					// append to.
					if(adapter==null){
						focus_list.onRefreshComplete();
						isRefreshing=false;
						return;
					}
					postion = adapter.getCount()-1;  
					// The page is raised before the request. Both the timeout and a -1 failure
					// lower it again, so a failed pull-up does not skip a page.
					iPage++;
					new GetFocusThread(iPage, iCount,mContext.get()).start();
					myFocusTimer=new Timer();
					myFocusTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus focustimer loadmore time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									// If GetFansBroad has already cancelled and nulled the timer
									// between the task firing and this runnable running, the
									// answer came in time and nothing is rolled back.
									if(myFocusTimer==null){
										return;
									}
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									focus_list.onRefreshComplete();
									isRefreshing=false;
									iPage--;
									myFocusTimer.cancel();
									myFocusTimer=null;
								}
							});
						}
					}, 10*1000);
				}
			}else{
				focus_list.onRefreshComplete();
				isRefreshing=false;
			}
        }else{
			if(!isRefreshing){
				isRefreshing=true;
				if(focus_room_list.isHeaderShown()){
					LocationProvider.doLocation();
					new WaitForLocationThread(sHandler).start();
				}else if(focus_room_list.isFooterShown()){
					if(roomAdapter==null){
						focus_room_list.onRefreshComplete();
						isRefreshing=false;
						return;
					}
					// Same load-more flow as the player list, but it uses the room page, the room
					// adapter and myFRoomTimer.
					roomPost = roomAdapter.getCount()-1;  
					iRoomPage++;
					new FocusRoomThread(iRoomPage, iRoomCount).start();
					myFRoomTimer=new Timer();
					myFRoomTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus myFRoomTimer load more time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									if(loadingDialog!=null && loadingDialog.isShowing()){
										loadingDialog.hide();
									}
									focus_room_list.onRefreshComplete();
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								}
							});
							// These flags are reset on the Timer thread, while the list and toast
							// updates above are posted to the main thread.
							isRefreshing=false;
							iRoomPage--;
							if(myFocusTimer!=null){
								myFocusTimer.cancel();
								myFocusTimer=null;
							}
							if(myFRoomTimer!=null){
								myFRoomTimer.cancel();
								myFRoomTimer=null;
							}
						}
					}, 10*1000);
				}
			}else{
				focus_room_list.onRefreshComplete();
				isRefreshing=false;
			}
        }
	}
	
	/**
	 * Receives player pages. The extra "state" carries the page number, and -1 marks a failed
	 * request.
	 */
	class GetFansBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// An answer of either kind has arrived, so both pending watchdogs are stopped before
			// they can report a timeout.
			if(myFocusTimer!=null){
				myFocusTimer.cancel();
				myFocusTimer=null;
			}
			if(myFRoomTimer!=null){
				myFRoomTimer.cancel();
				myFRoomTimer=null;
			}
			int page=arg1.getIntExtra("state", -1);
			if(page==-1){
				// Undoes the load-more increment, but never below page 1.
				if(iPage>1)iPage--;
				Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				focus_list.onRefreshComplete();
				isRefreshing=false;
				bAfterBroad=false;
			}else{
				// The server's page number replaces the local counter, so later pull-ups continue
				// from what was actually delivered.
				iPage=page;
				if(adapter==null){
					schList=(List<MemberInfo>) arg1.getExtras().getSerializable("recommendedplayers");
					adapter=new FanAdapter(schList, mContext.get(),1);
					focus_list.setAdapter(adapter);
					postion = 0;
					focus_list.onRefreshComplete();
					isRefreshing=false;
					// An empty first page hides the list and shows the "no favourites"
					// placeholder.
					if(schList.size()==0){
						focus_list.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
					bFirstPlayer=false;
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
				}else{
					List<MemberInfo> tempList=(List<MemberInfo>) arg1.getExtras().getSerializable("recommendedplayers");
					// Page 1 replaces the contents in place so the adapter keeps the same list
					// object.
					if(iPage==1){
						schList.clear();
						for (MemberInfo item : tempList) {
							schList.add(item);
						}
						postion = 0;
						focus_list.onRefreshComplete();
						isRefreshing=false;
						// The placeholder is skipped while bAfterBroad is set, and the flag is
						// then cleared so it applies to one result only.
						if(schList.size()==0 && !bAfterBroad){
							focus_list.setVisibility(View.GONE);
							nomore.setVisibility(View.VISIBLE);
						}
						bAfterBroad=false;
						
					}else{
						//加载
						for (MemberInfo item : tempList) {
							boolean bIn=false;
							MemberInfo tempBean=null;
							for (MemberInfo item1 : schList) {
								if(item.GetMemberNo().equals(item1.GetMemberNo())){
									bIn=true;
									tempBean=item1;
									break;
								}
							}
							if(!bIn){
								schList.add(item);
							}else{
								schList.remove(tempBean);
								schList.add(item);
							}
						}
						focus_list.onRefreshComplete();
						isRefreshing=false;
						if(schList.size()==0){
							focus_list.setVisibility(View.GONE);
							nomore.setVisibility(View.VISIBLE);
						}
					}
					adapter.notifyDataSetChanged();
					// Scrolls to the saved row, the old last row after load-more or the top after
					// page 1.
					focus_list.getRefreshableView().setSelection(postion);
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
				}
			}
		}
	}
	class LostNetBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
		}
		
	}
	class ClickClass implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			if (id == R.id.am_top_msg) {
				// Sends the close broadcast to the whole app before finishing this screen.
				Intent in = new Intent("com.example.myxingmeng.closemyitems");
				Mapplication.getContext().sendBroadcast(in);
				finish();

			} else if (id == R.id.add_focus) {
				Intent in = new Intent(mContext.get(),
						AddAttentionActivity.class);
				// Opens the add-attention screen in mode 1.
				in.putExtra("iOpenType", 1);
				mContext.get().startActivity(in);

			} else if (id == R.id.player_lin) {
				// Switching tabs only swaps the visible container and the tab styling; the data
				// already loaded in each list is kept.
				focus_room_rela.setVisibility(View.GONE);
				focus_rela.setVisibility(View.VISIBLE);
				room_lin.setBackgroundResource(R.drawable.bg_room_tab_right);
				player_lin.setBackgroundResource(R.drawable.bg_room_tab_left_press);
				focus_room_text.setTextColor(getResources().getColor(R.color.tab_black));
				focus_player_text.setTextColor(getResources().getColor(R.color.white));
				// Fetches only until the first player result clears bFirstPlayer. It uses the
				// current iPage, which is still 1 unless a result has changed it.
				if(bFirstPlayer){
					if(loadingDialog==null){
						loadingDialog=new LoadingDialog(mContext.get(), R.style.dialog, 
								mContext.get().getString(R.string.loading), false);
						loadingDialog.show();
					}else if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
					new GetFocusThread(iPage, iCount,mContext.get()).start();
					myFocusTimer=new Timer();
					myFocusTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus focustimer time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null && loadingDialog.isShowing()){
										loadingDialog.hide();
									}
								}
							});
							if(myFocusTimer!=null){
								myFocusTimer.cancel();
								myFocusTimer=null;
							}
						}
					}, 10*1000);
					
				}
			} else if (id == R.id.room_lin) {
				focus_room_rela.setVisibility(View.VISIBLE);
				focus_rela.setVisibility(View.GONE);
				room_lin.setBackgroundResource(R.drawable.bg_room_tab_right_press);
				player_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
				focus_player_text.setTextColor(getResources().getColor(R.color.tab_black));
				focus_room_text.setTextColor(getResources().getColor(R.color.white));
				if(bFirstRoom){
					if(loadingDialog==null){
						loadingDialog=new LoadingDialog(mContext.get(), R.style.dialog, 
								mContext.get().getString(R.string.loading), false);
						loadingDialog.show();
					}else if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
					// The room tab's first load goes through the location chain. Because
					// isRefreshing is false, sHandler takes its non-pull branch, and
					// SendLocationBroad then fetches room page 1 since the room container is now
					// visible.
					new WaitForLocationThread(sHandler).start();
				}
			}
		}
	}
	/**
	 * Receives room pages. The extra "page" carries the page number, and -1 marks failure; unlike
	 * GetFansBroad, it stops only the room watchdog.
	 */
	class FocusRoomBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(myFRoomTimer!=null){
				myFRoomTimer.cancel();
				myFRoomTimer=null;
			}
			int page=arg1.getIntExtra("page", -1);
			if(page==-1){
				if(iRoomPage>1)iRoomPage--;
				Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				focus_room_list.onRefreshComplete();
				isRefreshing=false;
				bAfterRoomBroad=false;
			}else{
				iRoomPage=page;
				if(roomAdapter==null){
					roomList = (List<RoomBaseBean>) arg1.getExtras().getSerializable("attrooms");
					roomAdapter=new RoomListAdapter(roomList, mContext.get(),2);
					focus_room_list.setAdapter(roomAdapter);
					roomPost = 0;
					focus_room_list.onRefreshComplete();
					isRefreshing=false;
					if(roomList.size()==0){
						focus_room_list.setVisibility(View.GONE);
						nomore2.setVisibility(View.VISIBLE);
					}
					bFirstRoom=false;
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
				}else{
					List<RoomBaseBean> tempList = (List<RoomBaseBean>) arg1.getExtras().getSerializable("attrooms");
					if(iRoomPage==1){
						roomList.clear();
						// Page-1 rooms are sorted by RoomBaseBean's natural ordering before they
						// fill the list.
						Collections.sort(tempList);
						for (RoomBaseBean item : tempList) {
							roomList.add(item);
						}
						roomPost = 0;
						focus_room_list.onRefreshComplete();
						isRefreshing=false;
						if(roomList.size()==0 && !bAfterRoomBroad){
							focus_room_list.setVisibility(View.GONE);
							nomore2.setVisibility(View.VISIBLE);
						}
						bAfterRoomBroad=false;
					}else{
						//加载
						for (RoomBaseBean item : tempList) {
							boolean bIn=false;
							RoomBaseBean tempBean = null;
							for (RoomBaseBean item1 : roomList) {
								// Room duplicates are detected with equals, not by comparing an id
								// field as the player merge does.
								if(item.equals(item1)){
									bIn=true;
									tempBean=item1;
									break;
								}
							}
							if(!bIn){
								roomList.add(item);
							}else{
								roomList.remove(tempBean);
								roomList.add(item);
							}
						}
						// After merging, the whole list is re-sorted, so new rooms take their
						// sorted place rather than staying at the end.
						Collections.sort(roomList);
						focus_room_list.onRefreshComplete();
						isRefreshing=false;
						if(roomList.size()==0){
							focus_room_list.setVisibility(View.GONE);
							nomore2.setVisibility(View.VISIBLE);
						}
					}
					roomAdapter.notifyDataSetChanged();
					focus_room_list.getRefreshableView().setSelection(roomPost);
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
				}
			}
		}
	}
	/**
	 * Handles the answer to a location send. Option 0 is success and reloads page 1 of the visible
	 * tab; any other value ends all pending refresh UI with a server-error message.
	 */
	class SendLocationBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(myFocusTimer!=null){
				myFocusTimer.cancel();
				myFocusTimer=null;
			}
			if(myFRoomTimer!=null){
				myFRoomTimer.cancel();
				myFRoomTimer=null;
			}
			int iOption = arg1.getIntExtra("option", 0);
			if(iOption==0){
				if(focus_rela.getVisibility()!=View.VISIBLE){
					// The old page is kept so the timeout can restore it if the page-1 reload
					// never answers.
					int temp=iRoomPage;
					iRoomPage = 1;
					new FocusRoomThread(iRoomPage, iRoomCount).start();
					myFRoomTimer=new Timer();
					myFRoomTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus myFRoomTimer request data time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null && loadingDialog.isShowing()){
										loadingDialog.hide();
									}
								}
							});
							// onRefreshComplete is posted through the view, so it runs on the main
							// thread and not on the Timer thread.
							focus_room_list.post(new Runnable() {
								@Override
								public void run() {
									focus_room_list.onRefreshComplete();
								}
							});
							isRefreshing=false;
							iRoomPage=temp;
							if(myFocusTimer!=null){
								myFocusTimer.cancel();
								myFocusTimer=null;
							}
							if(myFRoomTimer!=null){
								myFRoomTimer.cancel();
								myFRoomTimer=null;
							}
						}
					}, 10*1000);
				}else{
					int temp=iPage;
					iPage = 1;
					new GetFocusThread(iPage, iCount, mContext.get()).start();
					myFocusTimer=new Timer();
					myFocusTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus focustimer refresh time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									focus_list.onRefreshComplete();
								}
							});
							isRefreshing=false;
							iPage=temp;
							if(myFocusTimer!=null){
								myFocusTimer.cancel();
								myFocusTimer=null;
							}
						}
					}, 10*1000);
				}
			}else{
				// Reports a server error through the application handler as message 10 and closes
				// both lists' refresh indicators, because either list could have started the
				// request.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget(); 
				isRefreshing=false;
				focus_list.onRefreshComplete();
				focus_room_list.onRefreshComplete();
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
		}
	}
	/**
	 * A follow or unfollow elsewhere brings the player list back from the empty state and sends
	 * the location again, starting the same chain a pull-down uses.
	 */
	class FocusOrCancelFocusBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(focus_list.getVisibility()==View.GONE){
				nomore.setVisibility(View.GONE);
				focus_list.setVisibility(View.VISIBLE);
			}
			new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
			myFocusTimer=new Timer();
			myFocusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("myfocus focustimer send loc time out");
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							focus_list.onRefreshComplete();
						}
					});
					isRefreshing=false;
					if(myFocusTimer!=null){
						myFocusTimer.cancel();
						myFocusTimer=null;
					}
				}
			}, 10*1000);
		}
		
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * callbacks run there. It acts only on message 9, whose source is WaitForLocationThread here.
	 */
	Handler sHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==9){
				// When a pull is pending, the location is sent only if that list's header is
				// showing, so a pull-up that is still running does not trigger a reload.
				if(isRefreshing){
					if(focus_rela.getVisibility()!=View.VISIBLE){
						if(focus_room_list.isHeaderShown()){
							new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
							// Any earlier room timer is cancelled before it is replaced, so at
							// most one room watchdog stays pending.
							if(myFRoomTimer!=null){
								myFRoomTimer.cancel();
							}
							myFRoomTimer=new Timer();
							myFRoomTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									LogUtil.getLogUtil().writeLine("myfocus myFRoomTimer send loc time out");
									sHandler.post(new Runnable() {
										@Override
										public void run() {
											if(loadingDialog!=null && loadingDialog.isShowing()){
												loadingDialog.hide();
											}
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
											isRefreshing=false;
											focus_room_list.onRefreshComplete();
										}
									});
									if(myFRoomTimer!=null){
										myFRoomTimer.cancel();
										myFRoomTimer=null;
									}
								}
							}, 10*1000);
						}
					}else{
						if(focus_list.isHeaderShown()){
							new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
							if(myFocusTimer!=null){
								myFocusTimer.cancel();
							}
							myFocusTimer=new Timer();
							myFocusTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									LogUtil.getLogUtil().writeLine("myfocus focustimer send loc time out");
									sHandler.post(new Runnable() {
										@Override
										public void run() {
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
											focus_list.onRefreshComplete();
										}
									});
									isRefreshing=false;
									if(myFocusTimer!=null){
										myFocusTimer.cancel();
										myFocusTimer=null;
									}
								}
							}, 10*1000);
						}
					}
				}else{
					// Not a pull: this path serves the first room-tab open and the join and cancel
					// broadcasts, so it always sends the location and arms the room watchdog.
					new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
					myFRoomTimer=new Timer();
					myFRoomTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myfocus myFRoomTimer send loc time out");
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null && loadingDialog.isShowing()){
										loadingDialog.hide();
									}
								}
							});
							if(myFRoomTimer!=null){
								myFRoomTimer.cancel();
								myFRoomTimer=null;
							}
						}
					}, 10*1000);
				}
			}
		}
	};
	/**
	 * Updates the nickname of every listed member whose number matches, in place, then redraws.
	 * Before the first page arrives schList is null and the broadcast is ignored.
	 */
	class RefreshNickNameBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String sVipNo = arg1.getStringExtra("sVipNo");
			String sNickName = arg1.getStringExtra("nickname");
			if(schList==null){
				return;
			}
			for (MemberInfo item : schList) {
				if(item.GetMemberNo().equals(sVipNo)){
					item.SetNickName(sNickName);
				}
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * A room join or follow broadcast; a missing iType (-1) is ignored. Otherwise it replaces any
	 * dialog, resets rooms to page 1, and sets bAfterRoomBroad so an emptied list does not show
	 * the placeholder.
	 */
	class JoinOrAttentBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int iType = arg1.getIntExtra("iType", -1);
			if(iType!=-1){
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				loadingDialog=new LoadingDialog(mContext.get(), R.style.dialog, 
						mContext.get().getString(R.string.loading), false);
				loadingDialog.show();
				iRoomPage = 1;
				bAfterRoomBroad=true;
				// The reload goes through sHandler's non-pull branch because isRefreshing is
				// normally false here.
				new WaitForLocationThread(sHandler).start();
			}
		}
	}
	/**
	 * Same handling as JoinOrAttentBroad, for leave or unfollow broadcasts: it restarts the room
	 * list from page 1 through the location chain.
	 */
	class CancelJoinOrAttentBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int iType = arg1.getIntExtra("iType", -1);
			if(iType!=-1){
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				loadingDialog=new LoadingDialog(mContext.get(), R.style.dialog, 
						mContext.get().getString(R.string.loading), false);
				loadingDialog.show();
				iRoomPage = 1;
				bAfterRoomBroad=true;
				new WaitForLocationThread(sHandler).start();
			}
		}
		
	}
}
