/*
 * Shows the user's friends in a paged pull-to-refresh list and lets the user pick some of them.
 * With openType 0 the picks go back to the caller; with openType 1 they become the targets of live
 * score updates. Each page request starts a GetFriendsThread plus a 10-second timer. GetFansBroad
 * handles the choosefriends broadcast: it cancels the timer, replaces or appends to schList and
 * moves the page counters. Other broadcasts update follow state and nicknames in schList. EventBus
 * strings keep the confirm count label in step with the selection map that is shared with
 * FriendsAdapter.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.discover.date.DateStartActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFriendsActivity extends Activity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener{
	private WeakReference<Context> mContext;
	private RelativeLayout am_top_msg,rela_top_right;
	private LinearLayout btn_select_all,confirm_lin;
	private TextView att_text,sms_text,right_hint;
	private RefreshListView fans_list;//可能是关注列表或者粉丝列表
	/**
	 * Next page number to request; it only advances when a reply carries at least one member.
	 */
	private int iPage=1;
	/**
	 * Value of iPage saved at the start of a pull-to-refresh, so a failed or timed-out refresh can
	 * go back to the old paging position.
	 */
	private int iPageTemp=1;
	/**
	 * Counts successful replies, so it grows even for empty pages; once it is larger than iPage,
	 * onLoadMore treats the list as exhausted.
	 */
	private int iPageSec=1;
	/**
	 * Page size passed to every GetFriendsThread request.
	 */
	private int iCount=8;
	private int postion;
	private LoadingDialog loadingDialog;
	private GetFansBroad getFansBroad;
	private FocusOrCancelFocusBroad focuseBroad;
	private LostNetBroad lostNet;
	private RefreshNickNameBroad refreshNickNameBroad;
	private Timer timer;
	private MyAlertDialog confirmDlg;
	/**
	 * Members shown by the list, in the order the pages arrived; the receivers below edit items in
	 * place and then refresh the adapter.
	 */
	List<MemberInfo> schList =  new ArrayList<MemberInfo>();          // 关注
	private FriendsAdapter adapter;
	/**
	 * True while a pull-to-refresh reply is pending; the next successful reply then clears schList
	 * instead of appending to it.
	 */
	private boolean isRefreshing;
	/**
	 * Selected friends keyed by member number, each value built as image address + "?" + nickname;
	 * getHeadPic and getNickName split this format.
	 */
	private HashMap<String, String> chooseList;
	/**
	 * Select-all toggle state: 0 means the next tap selects everything, 1 means it clears the
	 * selection.
	 */
	private int click=0;
	/**
	 * openType为0--从dateStart页面进入，为1--直播比分带比分进入
	 */
	private int openType;
	private MyAlertDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_friends);
		mContext=new WeakReference<Context>(this);
		openType = getIntent().getIntExtra("openType", 0);
		// Callers opening with openType 1 must pass this extra, because initUI and the confirm
		// handler read its size without a null check.
		chooseList = (HashMap<String, String>) getIntent().getSerializableExtra("chooselist");
		EventBus.getDefault().register(this);
		
		// Global flag set while this screen is open; it is cleared again by the back button
		// handler.
		Mapplication.bFriendsOpen = true;
		initUI();
		// Receivers are registered before initData starts the first request, so the first reply's
		// broadcast has a listener.
		setBroad();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		  MobclickAgent.onPageStart("MyFriendsActivity"); // 手动统计页面
		    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		  MobclickAgent.onPageEnd("MyFriendsActivity");   // 手动统计页面
		    MobclickAgent.onPause(this);
	}

	private void setListener()
	{
		ClickClass click = new ClickClass();
		am_top_msg.setOnClickListener(click);
		btn_select_all.setOnClickListener(click);
		right_hint.setOnClickListener(click);
		confirm_lin.setOnClickListener(click);
	}
    /**
     * 分割字符串，取"?"之前的头像地址
     */
	private String getHeadPic(String sInfo)
	{
		int index = sInfo.indexOf("?");
		return sInfo.substring(0, index);
	}
	/**
	 * 分割字符串，取"?"之后的昵称
	 */
	private String getNickName(String sInfo)
	{
		int index = sInfo.indexOf("?");
		return sInfo.substring(index+1);
	}
	

	// 返回键时触发顶部返回按钮的点击
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same path as the top bar button, which clears
		// Mapplication.bFriendsOpen before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			am_top_msg.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setBroad() {
		getFansBroad=new GetFansBroad();
		IntentFilter getfansFilter=new IntentFilter("com.example.myxingmeng.choosefriends");
		mContext.get().registerReceiver(getFansBroad, getfansFilter);
		
		IntentFilter focuseFilter=new IntentFilter("com.example.myxingmeng.focusorcancelfocus");
		focuseBroad=new FocusOrCancelFocusBroad();
		mContext.get().registerReceiver(focuseBroad, focuseFilter);
		
		lostNet=new LostNetBroad();
		IntentFilter lostNetFilter=new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		mContext.get().registerReceiver(lostNet, lostNetFilter);
		
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter r = new IntentFilter("com.example.myxingmeng.refreshnickname");
		mContext.get().registerReceiver(refreshNickNameBroad, r);
	}
	/**
	 * Called on the main thread for String events, presumably posted by the adapter when a row is
	 * ticked or unticked; it keeps the confirm label showing the size of adapter.chooseList.
	 */
	public void onEventMainThread(String action) {
	    if (action.equals("checkonefriend")){
            sms_text.setText( mContext.get()
                    .getString(R.string.confirm)+"("+adapter.chooseList.size()+")");
        }else if (action.equals("uncheckonefriend") ){
            

            // After an uncheck the map may be empty, and then the label drops the "(n)" suffix.
            int  check_count= adapter.chooseList.size();
            if (check_count != 0) {
                sms_text.setText( mContext.get().getString(R.string.confirm)+ "(" + check_count + ")");
            } else {
                sms_text.setText( mContext.get().getString(R.string.confirm));
            }
        }
	 }
	private void initData() {
		// First load: shows the spinner and marks a refresh so the reply replaces schList, then
		// starts the 10-second timeout that GetFansBroad cancels on any reply.
		showLoadingDialog();
		isRefreshing = true;
		GetFriendsThread getfriendsThread = new GetFriendsThread(iPage,iCount,mContext.get());
		getfriendsThread.start();
		timer=new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
						LogUtil.getLogUtil().writeLine("myfriends initdata timer out");
						// TimerTask runs on the timer's own thread, so the toast and dialog work
						// is posted through sHandler to the main thread.
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								dismissLoadingDialog();
							}
						});
						if (timer!=null) {
							timer.cancel();
							timer=null;
						}
			}
		}, 10000);
	}

	private void initUI()
	{
		am_top_msg = (RelativeLayout) findViewById(R.id.am_top_msg);
		btn_select_all = (LinearLayout) findViewById(R.id.select_all_lin);
        att_text =  (TextView) findViewById(R.id.att_text);
        rela_top_right =  (RelativeLayout) findViewById(R.id.rela_top_right);
        right_hint =  (TextView) findViewById(R.id.right_hint);
        confirm_lin =  (LinearLayout) findViewById(R.id.confirm_lin);
        sms_text =  (TextView) findViewById(R.id.sms_text);
		fans_list=(RefreshListView) findViewById(R.id.fans_list);
		fans_list.setOnLoadListener(MyFriendsActivity.this);
		fans_list.setOnRefreshListener(MyFriendsActivity.this);
		// Mode 0 hides the top-right cancel action; mode 1 hides it only when nothing was
		// preselected, otherwise it shows the preselected count on the confirm label.
		if (openType == 0) {
			rela_top_right.setVisibility(View.INVISIBLE);
		}else if (openType == 1) {
			if (chooseList.size() == 0) {
				rela_top_right.setVisibility(View.INVISIBLE);
			}else if (chooseList.size() > 0) {
				sms_text.setText(mContext.get().getResources()
                        .getString(R.string.confirm)+"("+chooseList.size()+")");
			}
		}

	}
	/**
	 * Creates the dialog once and reuses it; back dismisses only the dialog, and the pending
	 * request and timer keep running.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext.get(),
					R.style.dialog,getString(R.string.loading),false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					} else {
						return false;
					}
				}
			});
		}

		loadingDialog.show();
	}
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one is active.
	 */
	public void stopLoad() {
		fans_list.onRefreshComplete();
		fans_list.onLoadMoreComplete();
	}
	private void ShowDialog(Context context,String sMsg)
	{
	    dialog = new MyAlertDialog(context, R.style.mycustomDialog,"乐碰提示",
				new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		}, 
			null, "确定", null, sMsg);
		dialog.show();
	}
	
	/**
	 * Handles the result of a follow or unfollow: Type 0 means follow, anything else means
	 * unfollow. Option 0 is success, 1 failure and 2 already in that state. Each outcome sends
	 * message code 10 with a text to Mapplication.mHandler.
	 */
	class FocusOrCancelFocusBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int iOption = intent.getExtras().getInt("option");
			int iType = intent.getExtras().getInt("Type");//0--关注，1--取消关注
			if (iType == 0) {
				if (iOption == 0) {
					Mapplication.mHandler.obtainMessage(10, "关注成功").sendToTarget();
					String sVipNo = intent.getExtras().getString("vipno");
					// On success every schList entry with the returned member number gets its
					// follow flag set to 1, so duplicates of one member are all updated.
					for (MemberInfo item : schList) 
					{
						if (item.GetMemberNo().equals(sVipNo)) 
						{
							item.SetFocusHim(1);
						}
					}
					if (adapter != null) 
					{
						adapter.notifyDataSetChanged();
					}
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10, "关注失败，请重试").sendToTarget();
				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10, "已关注").sendToTarget();
				}
			} else {
				if (iOption == 0) {
					Mapplication.mHandler.obtainMessage(10, "取消关注成功").sendToTarget();
					String sVipNo = intent.getExtras().getString("vipno");
					for (MemberInfo item : schList) 
					{
						if (item.GetMemberNo().equals(sVipNo)) 
						{
							item.SetFocusHim(0);
						}
					}
					if (adapter != null) 
					{
						adapter.notifyDataSetChanged();
					}
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10, "取消关注失败，请重试").sendToTarget();
				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10, "已取消关注").sendToTarget();
				}
			}
		}
	}
	//获取关注列表广播
	class GetFansBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any reply, good or bad, stops the timeout, so that its posted callback sees timer ==
			// null and does nothing.
			if (timer!=null) 
			{
				timer.cancel();
				timer=null;
			}
			dismissLoadingDialog();
			stopLoad();
			int state = intent.getIntExtra("state", -1);
			// A missing state extra is treated as a server error; a failed refresh restores the
			// page saved in iPageTemp and realigns iPageSec with it.
			if (state == -1) {
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
				if (isRefreshing) {
					iPage=iPageTemp;
					iPageSec =iPage;
				}
				isRefreshing = false;
			}else {
				List<MemberInfo> tempList = (List<MemberInfo>) intent.getExtras().getSerializable("recommendedplayers");
				// A successful refresh discards the old rows before the new page is added.
				if (isRefreshing) {
					schList.clear();
					isRefreshing = false;
				}
				// Later pages are marked by first letter before they are appended. State 1 starts
				// a new letter group and state 0 continues one, checked against the last row
				// already shown. Example: last row "B", new letters B, C, C give states 0, 1, 0.
				// The batch that creates the adapter is added without this marking.
				if (adapter != null) {
					String lastStr = "";
					if (schList.size() != 0) {
						lastStr = schList.get(schList.size() - 1)
								.getFLetter();
					}

					for (int i = 0 ; i < tempList.size() ; i ++) 
					{
						MemberInfo member = tempList.get(i);
						String currentStr = member.getFLetter();
						if (lastStr.equals(currentStr)) 
						{
							member.setState(0);
						}else {
							member.setState(1);
						}
						lastStr = currentStr;
					}
					
					schList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}else {
					schList.clear();
					schList.addAll(tempList);
					adapter = new FriendsAdapter(schList,
							mContext.get(),openType,chooseList);
					fans_list.setAdapter(adapter);
				}
				// Example: at iPage 2 and iPageSec 2, an empty reply gives iPageSec 3 with iPage
				// still 2, and the next load-more shows "no more data".
				iPageSec ++;
				if (tempList != null && tempList.size() > 0) {
					iPage++;
				} 
			}
		}
	}
	@Override
	public void onLoadMore() 
	{
		// Without a logged-in user name, no request is made and only the indicator is stopped.
		if (Mapplication.realUserName.equals(""))
			stopLoad();
		else {
			isRefreshing = false;
			// iPageSec > iPage means the last reply was empty. The "no more data" footer is set
			// 500 ms after the load-more state is closed.
			if (iPageSec > iPage) {
				fans_list.onLoadMoreComplete();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fans_list.setNoMoreData();
					}
				}, 500);
			} else {
				GetFriendsThread getfriendsThread = new GetFriendsThread(iPage,iCount,mContext.get());
				getfriendsThread.start();
				// Any older timeout is cancelled, so only the newest request can report a bad
				// network.
				if (timer!=null) {
					timer.cancel();
				}
				timer=new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						sHandler.post(new Runnable() {
									@Override
									public void run() {
										// Skips the toast when a reply already cancelled and
										// cleared the timer before this posted runnable ran.
										if (timer==null) {
											return;
										}
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										isRefreshing = false;
										timer.cancel();
										timer=null;
									}
								});
						LogUtil.getLogUtil().writeLine("myfriends refresh timer out");
					}
				}, 10000);
			}
		}

	}

	@Override
	public void onRefresh() 
	{
		// Same guard as onLoadMore. A refresh restarts from page 1 and keeps the current page in
		// iPageTemp in case the request fails.
		if (Mapplication.realUserName.equals(""))
			stopLoad();
		else {
			isRefreshing = true;
			iPageTemp = iPage;
			iPage = 1;
			iPageSec = 1;
			GetFriendsThread getfriendsThread = new GetFriendsThread(iPage,iCount,mContext.get());
			getfriendsThread.start();
			if (timer!=null) {
				timer.cancel();
			}
			timer=new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									if (timer==null) {
										return;
									}
									ShowToast.showToast(Constants.BADNETWORK,mContext.get());
									isRefreshing = false;
									// A timed-out refresh restores the paging position from before
									// the pull, just as the state == -1 branch does.
									iPage=iPageTemp;
									iPageSec = iPage;
									timer.cancel();
									timer=null;
								}
							});
							LogUtil.getLogUtil().writeLine("myfriends refresh timer out");
				}
			}, 10000);
		}

	}
	/**
	 * Created during construction on the main thread, so both handlers post to the main looper.
	 * mHandler ignores messages and serves only as a post target and the handler given to
	 * TalkMainThread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Used by the timer tasks to move their UI work onto the main thread.
	 */
	Handler sHandler = new Handler() 
	{

	};
	/**
	 * Registered for the refreshafterloginout broadcast in setBroad; the receiver takes no action.
	 */
	class LostNetBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	/**
	 * Unregisters all four receivers registered in setBroad and stops any timeout; the EventBus
	 * registration from onCreate ends here too.
	 */
	@Override
	public void onDestroy() {
		if (getFansBroad!=null) {
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad=null;
		}
		if (focuseBroad!=null) {
			mContext.get().unregisterReceiver(focuseBroad);
			focuseBroad=null;
		}
		if (lostNet!=null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet=null;
		}
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
		if (refreshNickNameBroad!=null) {
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad=null;
		}
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		if (confirmDlg!=null) {
			confirmDlg.dismiss();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Same receiver and timer teardown as onDestroy, but it leaves the dialogs and the EventBus
	 * registration alone.
	 */
	private void Clear()
	{
		if (getFansBroad!=null) {
			mContext.get().unregisterReceiver(getFansBroad);
			getFansBroad=null;
		}
		if (focuseBroad!=null) {
			mContext.get().unregisterReceiver(focuseBroad);
			focuseBroad=null;
		}
		if (lostNet!=null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet=null;
		}
		if (refreshNickNameBroad!=null) {
			mContext.get().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad=null;
		}
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
	}
	
	
	class ClickClass implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
			// Clears the global open flag before finishing.
			case R.id.am_top_msg:
				Mapplication.bFriendsOpen = false;
				MyFriendsActivity.this.finish();
				break;
			case R.id.select_all_lin:
				att_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
				sms_text.setTextColor(getResources().getColor(R.color.notchoosecolor));
				if (schList == null || schList.size() == 0) {
					
				}else {
					// Selecting all adds each shown member not yet chosen, in the image?nickname
					// format, and points adapter.chooseList at this activity's map so both read
					// the same selection.
					if (click==0) {
						for (MemberInfo item : schList) 
						{
							if (chooseList != null) {
								if (adapter.chooseList != null){
									if (!chooseList.containsKey(item.GetMemberNo())) {
										
										chooseList.put(item.GetMemberNo(),item.GetsMemberImg()+"?"+item.GetNickName());
									}
									adapter.chooseList = chooseList;
								}
							}
						}
						System.out.println("chooseList size" +chooseList.size()+",Mapplication chooseList size"+Mapplication.chooseList.size());
						
						att_text.setText("取消选择");
						click=1;
					}else {
						// Deselecting clears this map and the adapter's map; after a select-all
						// these are the same object.
						if (chooseList != null) {
							if (adapter.chooseList != null){
								chooseList.clear();
								adapter.chooseList.clear();
							}
						}
						att_text.setText(R.string.selectallvideo);
						click=0;
					}
					
				   // The label shows the selection size, or no suffix when empty.
				   int  check_count=chooseList.size();
				   if (chooseList.size() != 0) {
						sms_text.setText( mContext.get()
								.getString(R.string.confirm)+ "(" + check_count + ")");
					} else {
						sms_text.setText( mContext.get().getString(R.string.confirm));
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				break;
			case R.id.confirm_lin:
				att_text.setTextColor(getResources().getColor(R.color.notchoosecolor));
				sms_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
				// Mode 0 returns the selection to the caller with result code 3, preferring the
				// adapter's map since rows may have been ticked there.
				if (openType == 0) {
					Intent it = new Intent(mContext.get(),DateStartActivity.class);
					if (adapter != null)
						it.putExtra("chooselist", adapter.chooseList);
					else
						it.putExtra("chooselist", chooseList);
					setResult(3, it);
					MyFriendsActivity.this.finish();
				}else if (openType == 1) {
					if (chooseList.size() == 0) {
						ShowToast.showToast("请至少选择一个球友进行比分直播", mContext.get());
					}else {
						
						confirmDlg = new MyAlertDialog(
								mContext.get(), R.style.mycustomDialog,
								"乐碰提示", new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										// Runs on confirm and depends on the old
										// Mapplication.chooseList, so the global map is only
										// replaced after both loops. Example: old {A, B}, new {B,
										// C} puts C into firstChoose and sends A the
										// LIVEDELTARGETMSG message; the global map then becomes
										// {B, C}.
										Mapplication.firstChoose.clear();
										int size = chooseList.size();
										String [] number = new String[size];
										// Keys are copied into an array before the loop, so it
										// works on a snapshot of the key set.
										chooseList.keySet().toArray(number);
										for (int i = 0 ; i < size ; i++)
										{
											String sKey = number[i];
											//不存在于第一次首选内的话，就添加
											if (Mapplication.chooseList.keySet().contains(sKey) || Mapplication.firstChoose.contains(sKey))
											{
												
											}else {
												Mapplication.firstChoose.add(sKey);
											}
										}
										
										//取消直播
										int fSize = Mapplication.chooseList.size();
										String [] fNumber = new String[fSize];
										Mapplication.chooseList.keySet().toArray(fNumber);
										for (int i = 0 ; i < fSize ; i++)  {
											String sKey = fNumber[i];
											if (chooseList.containsKey(sKey)) 
											{
												
											}else {
												// Each removed friend gets its own thread; the
												// nickname and head image come from the stored
												// image?nickname value of the old selection.
												new Thread(new TalkMainThread(String
														.format(Constants.LIVEDELTARGETMSG), mHandler, sKey, getNickName(Mapplication.chooseList.get(sKey)), "1", 
														false, "0", "",getHeadPic(Mapplication.chooseList.get(sKey)))).start();
											}
										}
										Mapplication.chooseList = chooseList;
										confirmDlg.dismiss();
										EventBus.getDefault().post("finishchoosefriends");
										MyFriendsActivity.this.finish();
									}
								}, new View.OnClickListener() 
								{

									@Override
									public void onClick(View v) {
										confirmDlg.dismiss();
									}
								}, "确定", "取消",
										"将向选择的球友同步直播当前对战比分");
						confirmDlg.setCancelable(true);
						confirmDlg.setCanceledOnTouchOutside(true);
						confirmDlg.setOnKeyListener(new DialogInterface.OnKeyListener() 
						{

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode,
									KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK)
								{
									confirmDlg.dismiss();
									return true;
								}
								else
									return false;
							}
						});
						// The dialog is shown only while the activity is not finishing.
						if (!isFinishing())
							confirmDlg.show();
					}
				}
				break;
			case R.id.right_hint:
				// Only in live score mode: after confirmation it posts "cancellivescore" on
				// EventBus and closes without changing the selection.
				if (openType == 1) {
					confirmDlg = new MyAlertDialog(
							mContext.get(), R.style.mycustomDialog,
							"乐碰提示", new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									confirmDlg.dismiss();
									//取消直播
									EventBus.getDefault().post("cancellivescore");
									MyFriendsActivity.this.finish();
								}
							}, new View.OnClickListener() 
							{

								@Override
								public void onClick(View v) {
									confirmDlg.dismiss();
								}
							}, "确定", "取消",
									"是否取消当前对战的比分直播?");
					confirmDlg.setCancelable(true);
					confirmDlg.setCanceledOnTouchOutside(true);
					confirmDlg.setOnKeyListener(new DialogInterface.OnKeyListener() 
					{

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								confirmDlg.dismiss();
								return true;
							}
							else
								return false;
						}
					});
					if (!isFinishing())
						confirmDlg.show();
				}
				
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Applies a nickname change to every row whose member number matches the sVipNo extra, then
	 * redraws the list if it exists.
	 */
	class RefreshNickNameBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");
			for (MemberInfo item : schList) 
			{
				if (item.GetMemberNo().equals(sVipNo)) 
				{
					item.SetNickName(sNickName);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
