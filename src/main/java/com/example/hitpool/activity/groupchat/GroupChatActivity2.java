/*
 * Hosts a chat room. It first asks the server to join; on success it builds three pager pages: the
 * chat, the people currently in the room, and a paged member list. Results arrive through the
 * onEventMainThread overloads, one per argument type, and through two broadcast receivers. Each
 * pending request is guarded by a ten-second timer that reports a bad network unless a reply
 * cancels it first. Join and quit share the timer field, while member-list loads use the static
 * Mapplication.gChatRMTimer. After a quit is requested, finishing waits for the quit success
 * event.
 */
package com.example.hitpool.activity.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.example.hitpool.util.RefreshListView;
import com.example.hitpool.view.tabPageIndicator.TabPageIndicator;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GroupChatActivity2 extends BaseActivity<String> {
	
	@ViewInject(R.id.viewPager)
	private ViewPager viewpager;
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	/**
	 * Index of the selected pager page; the back key closes the face panel only while this is 0.
	 */
	private int curIndex = 0;
	private NewsPagerAdapter adapter;
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	@ViewInject(R.id.back)
	private Button back;//返回
	@ViewInject(R.id.title)
	private TextView title;//标题
	private List<Friend> friendList = new ArrayList<Friend>();
	private String roomNo;
	private String roomName;
	private GroupChatPage groupChatPage;
	private GroupFriendsPage groupFriendsPage;
	private RoomMemberPage roomMemberPage;
	/**
	 * Holds the ten-second timeout of whichever join or quit request is pending; a reply cancels
	 * it.
	 */
	private Timer timer;
	private PlayerBasicDataReceiver playerBroad;//接收playerInfo的广播
	private RefreshNickNameBroad refreshNickNameBroad;
	/**
	 * Created on the main thread, so timer tasks post their UI work through it.
	 */
	private Handler mHandler = new Handler() {};

	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("GroupChatActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("GroupChatActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void initView() {
		indicator.setVisibility(View.GONE);
		// The start intent must carry extras with roomno and roomName, or getExtras returns null
		// here.
		roomNo = getIntent().getExtras().getString("roomno");
		roomName = getIntent().getExtras().getString("roomName");
		//添加刷新昵称广播
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter refreshNickNameFilter = new IntentFilter("com.example.myxingmeng.refreshnickname");
		registerReceiver(refreshNickNameBroad, refreshNickNameFilter);
		//添加接收playerInfo广播
		playerBroad = new PlayerBasicDataReceiver();
		IntentFilter playerInfoFilter = new IntentFilter("com.example.myxingmeng.playerinfo");
		registerReceiver(playerBroad, playerInfoFilter);
		// The dialog stays up until a join result or the timeout below dismisses it.
		showLoadingDialog();
		gotoRoom();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("enter groupchat timer out");
				// A TimerTask runs on the timer's own thread, so the toast and dialog are handled
				// on the main thread via mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast
								.showToast(Constants.BADNETWORK, GroupChatActivity2.this);
						dismissLoadingDialog();
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
	}
		
	private void gotoRoom() {
		params.clear();
		params.add(roomNo);
		title.setText(roomName);
		// When the request layer calls show() on this callback, the dialog closes and the activity
		// finishes.
		MyHttpUtil.requestDataProxy(context, params,
				MsStringData.REQUESTJOINROOMCHAT, true, new MyHttpUtil.HttpCallback2() {
					@Override
					public void show() {
						dismissLoadingDialog();
						finish();
					}
				});
	}
	 
	@Override
	protected void initData() {
		
	}
	
	/**
	 * Called from the join success handler, so the pages and adapter are null until the join
	 * succeeds.
	 */
	protected void initTitle() {
		pages.clear();
		groupChatPage = new GroupChatPage(this);
		groupFriendsPage = new GroupFriendsPage(this);
		roomMemberPage = new RoomMemberPage(this, roomNo, this);
		pages.add(groupChatPage);
		pages.add(groupFriendsPage);
		pages.add(roomMemberPage);
		adapter = new NewsPagerAdapter(this, pages);
		viewpager.setOffscreenPageLimit(0);
		viewpager.removeAllViews();
		viewpager.setAdapter(adapter);
		indicator.setVisibility(View.VISIBLE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				BasePage page = pages.get(arg0);
				// A page loads its data when selected while isLoadSuccess is still false; onresume
				// runs on every selection.
				if(!page.isLoadSuccess){
					page.initData();
				}
				curIndex = arg0;
				page.onresume();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 is loaded here directly; the other pages load when selected.
		pages.get(0).initData();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a quit request with a fresh ten-second timer. A quit success event
				// finishes the activity; a timeout sends message 10 with the bad-network text to
				// the application handler.
				MyHttpUtil.requestDataProxy(context,
						null, MsStringData.REQUESTQUITROOMCHAT);
				if(timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil().writeLine("log out groupchat timer out");
						if(timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				},10000);
			}
		});
		indicator.setViewPager(viewpager);
		indicator.setCurrentItem(curIndex);
		indicator.setType(1);
		indicator.initPage(0);
	}
	
	@Override
	protected void onDestroy() {
		// Stops both timeouts and unregisters the receivers registered in initView.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(Mapplication.gChatRMTimer != null) {
			Mapplication.gChatRMTimer.cancel();
			Mapplication.gChatRMTimer = null;
		}
		groupChatPage = null;
		groupFriendsPage = null;
		roomMemberPage = null;
		if(refreshNickNameBroad != null){
			unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		if(playerBroad != null){
			unregisterReceiver(playerBroad);
			playerBroad = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Before the join succeeds there is no chat page, and the key behaves normally. After it,
		// the key first closes the face panel on page 0; otherwise it requests a quit.
		if(groupChatPage == null) {
			super.onBackPressed();
		}
		if(groupChatPage != null) {
			if(curIndex == 0 && groupChatPage.ismIsFaceShow()) {
				groupChatPage.hideFace();
			} else {
				MyHttpUtil.requestDataProxy(context,
						null, MsStringData.REQUESTQUITROOMCHAT);
				if(timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil().writeLine("log out groupchat timer out");
						if(timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				},10000);
			}		
		}
	}
	
	/**
	 * Join success: stops the join timeout, keeps the member list and builds the pages, which must
	 * exist before groupFriendsPage receives the list.
	 */
	public void onEventMainThread(List<Friend> friendlist) {
		System.out.println("加入聊天室成功");
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		friendList = friendlist;
		initTitle();
		dismissLoadingDialog();
		groupFriendsPage.setData(friendList);
	}
	
	/**
	 * Join failure arrives as a single Friend, and the activity closes.
	 */
	public void onEventMainThread(Friend erroribean) {
		System.out.println("加入聊天室失败");
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		Toast.makeText(context, "加入聊天室失败", Toast.LENGTH_SHORT).show();
		dismissLoadingDialog();
		finish();
	}
	
	public void onEventMainThread(ChatEvent.AddToRoom addToRoom) {
		System.out.println("加入聊天室的好友"+addToRoom.friend);
		friendList.add(addToRoom.friend);
		groupFriendsPage.setData(friendList);
		adapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(ChatEvent.ExitToRoom exitToRoom) {
		System.out.println("退出聊天室"+exitToRoom.friend);
		// Every entry with the leaving user's id is removed, duplicates included. The iterator is
		// needed because removing from an ArrayList inside a for-each throws
		// ConcurrentModificationException.
		Iterator<Friend> iterator = friendList.iterator();
		while(iterator.hasNext()) {
			if(iterator.next().getUserid().equals(exitToRoom.friend.getUserid())) {
				iterator.remove();
			}
		}
		groupFriendsPage.setData(friendList);
		adapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(ChatEvent.ServerToApp serverToApp) {
		System.out.println("接收消息"+serverToApp.friend);
		// The sender is looked up in friendList by id, so the row shows that member's stored name
		// and icon.
		Chat chat = new Chat(getFriend(serverToApp.friend.getUserid()), serverToApp.friend.getName(), DateUtils.getCurrentTime(), 2);
		groupChatPage.setData2(chat);
		adapter.notifyDataSetChanged();
	}
	
	private Friend getFriend(String userid) {
		for(Friend friend:friendList) {
			if(friend.getUserid().equals(userid))
				return friend;
		}
		// A sender not in the member list yet is shown by its id.
		return new Friend(userid, userid, null);
	}
	
	/**
	 * Member-list result: stops the shared load timeout and passes the RoomMember list to its
	 * page.
	 */
	public void onEventMainThread(Map<String,List<Friend>> map){
		if(Mapplication.gChatRMTimer != null) {
			Mapplication.gChatRMTimer.cancel();
			Mapplication.gChatRMTimer = null;
		}
		List<Friend> list= map.get("RoomMember");
		roomMemberPage.setData(list);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * String events: rmError ends a member load with a server error toast, and the two quit
	 * results either finish the activity or report the failure.
	 */
	public void onEventMainThread(String sError){
		if(sError.equals("rmError")){
			if(Mapplication.gChatRMTimer != null) {
				Mapplication.gChatRMTimer.cancel();
				Mapplication.gChatRMTimer = null;
			}
			ShowToast.showToast(Constants.SERVERERROR, context);
			dismissLoadingDialog();
		}else if(sError.equals("quitgroupchatsuc")){
			finish();
		}else if(sError.equals("quitgroupchatfail")){
			ShowToast.showToast("退出聊天室失败", this);
		}
			
	}
	
	/**
	 * Wraps each page's single root view. Because getItemPosition returns POSITION_NONE, each
	 * notifyDataSetChanged makes the pager destroy and re-add every page it holds.
	 */
	class NewsPagerAdapter extends PagerAdapter {

		private Context context;
		private ArrayList<BasePage> pages;

		public NewsPagerAdapter(Context ct, ArrayList<BasePage> pages) {
			this.pages = pages;
			context = ct;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Skips positions beyond the current page list.
			if (position < pages.size()) {
				((ViewPager) container).removeView(pages.get(position)
						.getContentView());
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pages.get(position).getTitle();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = pages.get(position).getContentView();
			// Each page's list is tagged with its type and position; only page 2, the member list,
			// gets load-more and pull-refresh listeners.
			if (position == 1) {
				RefreshListView mListView = (RefreshListView) view
						.findViewById(R.id.mListview);
				mListView.setTag("RefreshListView" + position);
				((ViewPager) container).addView(view, 0);
			} else if(position == 0){
				MsgListView msg_listView = (MsgListView) view
						.findViewById(R.id.msg_listView);
				msg_listView.setTag("MsgListView" + position);
				((ViewPager) container).addView(view, 0);
			} else {
				RefreshListView mListView = (RefreshListView) view
						.findViewById(R.id.mListview);
				LoadMore load = new LoadMore();
				RefreshClass refresh = new RefreshClass();
				mListView.setOnLoadListener(load);
				mListView.setOnRefreshListener(refresh);
				mListView.setTag("RefreshListView" + position);
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
	}
	
	/**
	 * Requests the next member page and restarts the shared ten-second timeout, which the
	 * RoomMember result or rmError cancels.
	 */
	class LoadMore implements RefreshListView.OnLoadMoreListener {
		@Override
		public void onLoadMore() {
			roomMemberPage.getData();
			if(Mapplication.gChatRMTimer != null) {
				Mapplication.gChatRMTimer.cancel();
			}
			Mapplication.gChatRMTimer = new Timer();
			Mapplication.gChatRMTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("group chat roommember loadmore timer out");
					if(Mapplication.gChatRMTimer != null) {
						Mapplication.gChatRMTimer.cancel();
						Mapplication.gChatRMTimer = null;
					}
				}
			},10000);
		}
	}
	
	class RefreshClass implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Saves the current page index and reloads from page 1. If no reply comes within ten
			// seconds the index is restored; for example, 3 becomes 1 and then 3 again.
			final int temp = roomMemberPage.getIndex();
			roomMemberPage.setRefresh(true);
			roomMemberPage.SetIndex(1);
			roomMemberPage.getData();
			if(Mapplication.gChatRMTimer != null) {
				Mapplication.gChatRMTimer.cancel();
			}
			Mapplication.gChatRMTimer = new Timer();
			Mapplication.gChatRMTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("group chat roommember refresh timer out");
					roomMemberPage.SetIndex(temp);
					if(Mapplication.gChatRMTimer != null) {
						Mapplication.gChatRMTimer.cancel();
						Mapplication.gChatRMTimer = null;
					}
				}
			},10000);
		}
	}
	
	class PlayerBasicDataReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only type 1 is handled. It ends the message timeout and appends the user's own
			// message, which the chat adapter sends when it binds that row.
			int type = intent.getExtras().getInt("type");
			if(type == 1){
				if(Mapplication.gChatMsgTimer != null){
					Mapplication.gChatMsgTimer.cancel();
					Mapplication.gChatMsgTimer = null;
				}
				// A missing flag counts as 1 and uses the bundled avatar. Any other flag takes the
				// image from the first MemberInfo, and only when that member is the current user.
				int flag = intent.getIntExtra("flag", 1);
				if(flag == 1){
					groupChatPage.adapter.changeData(groupChatPage.getSendContent(), "assets/member1.png", 1);
				} else{
					List<MemberInfo> list = (List<MemberInfo>) intent.getExtras().getSerializable("playerbasicdata");
					if(list != null && list.size() > 0){
						MemberInfo info = list.get(0);
						if(info.GetMemberNo().equals(Mapplication.realUserName)){
							groupChatPage.adapter.changeData(groupChatPage.getSendContent(), info.GetsMemberImg(), 1);
						}

					}
				}

			}
		}
	}
	
	class RefreshNickNameBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String sVipNo = intent.getStringExtra("sVipNo");
			String nickName = intent.getStringExtra("nickname");
			// friendList is renamed even before the pages exist; lists and chat rows are updated
			// only once both pages are built.
			for (Friend item : friendList){
				if (item.getUserid().equals(sVipNo)){
					item.setName(nickName);
				}
			}
			if(groupFriendsPage == null || groupChatPage == null){
				return;
			}
			if(groupFriendsPage.mAdapter!=null){
				groupFriendsPage.mAdapter.notifyDataSetChanged();
			}
			// Chat rows are renamed separately, since rows made by changeData hold their own
			// Friend objects.
			for (Chat item : groupChatPage.data){
				if (item.getFriend().getUserid().equals(sVipNo)){
					item.getFriend().setName(nickName);
				}
			}
			if(groupChatPage.adapter!=null){
				groupChatPage.adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	protected int setContentViewResId() {
		return R.layout.chat2;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
