/*
 * Shows a grid of members in one of three modes, chosen by the openType extra. getData sends the
 * request for the current mode, shows a loading dialog and arms a 10-second timeout. The reply
 * arrives through a broadcast receiver in modes 0 and 1, or an EventBus event in mode 2; it
 * cancels the timeout, fills or extends the grid and moves the paging counters. In modes 0 and 2,
 * a tap on the footer or an upward fling followed by scrolling to the last cell asks for the next
 * page. The receiver, EventBus subscription and timer set up here are released in onDestroy.
 */
package com.example.hitpool.activity.people;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.groupchat.Friend;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyGridView;
import com.example.hitpool.util.MyHttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PeopleGridView extends Activity { 
	private MyGridView gridview;
	private ItemAdapter adapter;
	private String sVipNo;
	private Button r_back_btn;
	/**
	 * Number of members asked for per request in modes 0 and 2.
	 */
	public final static int pageSize = 16;
	/**
	 * Next page to request, starting at 1; it only advances when a reply carries at least one
	 * member.
	 */
	private int pageIndex;
	private List<MemberInfo> list;
	private LoadingDialog loadingDialog;
	/**
	 * Counts handled replies, starting at 1 so it equals pageIndex before the first reply. While
	 * mflag is at most pageIndex another page may be requested. Example: a non-empty first page
	 * gives mflag 2 and pageIndex 2, so a next request is allowed. An empty second page gives
	 * mflag 3 and pageIndex 2, so getData only disables the footer from then on.
	 */
	private int mflag;
	/**
	 * Argument list reused for each mode 2 request; it is cleared before each fill so arguments
	 * from earlier pages don't pile up.
	 */
	private List<Object> params;
	private List<Object> assistParams;
	/**
	 * Mode 0, 1 or 2, read from the intent; it picks the title, the request, how replies arrive
	 * and which application flag is set.
	 */
	private int openType;
	private TextView login_new_changetext;
	/**
	 * Timeout for the request in flight; whichever runs first (a reply handler, the task itself or
	 * onDestroy) cancels it and sets it to null.
	 */
	private Timer timer;
	private FooterView footerView;
	/**
	 * When true, the scroll listener won't start a load on reaching the bottom.
	 */
	private boolean isLoadFinished;
	private OpponentsBroad opponentsBroad;
	private RoomAssistBroad roomAssistBroad;
	
	
	private GestureDetector mGestureDetector;
	/**
	 * getExtras() must be non-null and hold sVipNo and openType. setBroad runs before getData, so
	 * the reply channel is listening before the first request can be answered.
	 */
	@Override  
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.view_gridview); 
        pageIndex = 1;
        mflag = 1;
        list = new ArrayList<MemberInfo>();
        sVipNo = this.getIntent().getExtras().getString("sVipNo");
        openType = this.getIntent().getExtras().getInt("openType");
        params = new ArrayList<Object>();
        assistParams = new ArrayList<Object>();
        gridview = (MyGridView) findViewById(R.id.gridview);
        footerView = (FooterView) findViewById(R.id.footerview);
        login_new_changetext = (TextView) findViewById(R.id.login_new_changetext);
        // Modes 1 and 2 raise an application-wide flag while this screen is open; both back paths
        // lower it again.
        if(openType == 1)
        {
        	Mapplication.bRoomModelOpen = true;
        	login_new_changetext.setText("球房宝贝列表");
        }
        else if(openType == 2)
        {
        	Mapplication.bRoomMemberOpen = true;
        	login_new_changetext.setText("球房球友列表");
        }
        else if(openType == 0)
        {
        	login_new_changetext.setText("对手列表");
        }
        // The footer only asks for more while it shows MORE, so taps during LOADING or after DOWN
        // do nothing.
        footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					if (footerView.getStatus() == FooterView.MORE) {
						loadMoreData();
					}
				}
			}
		});
        gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        r_back_btn = (Button) findViewById(R.id.r_back_btn);
        r_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(openType == 1)
				{
					Mapplication.bRoomModelOpen = false;
				}
				else if(openType == 2)
				{
					Mapplication.bRoomMemberOpen = false;
				}
				finish();
			}
		});
        // Mode 1 gets its whole list in one reply, so the paging footer is hidden.
        if(openType == 1)
        {
        	footerView.setVisibility(View.GONE);
        }
        
        setBroad();
        getData();
        
        // An upward fling arms loading of the next page
        mGestureDetector = new
		 GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
		 	@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
				// Flings slower than 100 px/s vertically and downward drags of over 200 px leave
				// the flag alone; only an upward drag of over 200 px clears isTurnDown.
				if(Math.abs(velocityY) < 100 || e2.getRawY() - e1.getRawY() > 200 ){
					return true;
				}else if(e1.getRawY() - e2.getRawY() > 200){
					isTurnDown = false;
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
				}
		});

	}
    
    /**
     * Starts true; an upward fling sets it false and the scroll listener sets it back after
     * starting a load, so each fling arms at most one load.
     */
    private boolean isTurnDown = true;
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector before normal dispatch, so flings over the grid are
		// seen even when the grid consumes them.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Each mode registers one reply channel; onDestroy undoes the matching registration.
	 */
	private void setBroad() {
		if(openType == 0)
		{
			IntentFilter myOpponentsFilter = new IntentFilter( 
	    			"com.example.myxingmeng.myopponents");
	    	opponentsBroad = new OpponentsBroad();
	    	registerReceiver(opponentsBroad, myOpponentsFilter);
		}
    	else if(openType == 1)
		{
			roomAssistBroad = new RoomAssistBroad();
			IntentFilter rAFilter = new IntentFilter( 
					"com.example.fullvideo.roomassists");
			registerReceiver(roomAssistBroad, rAFilter);
		}
		else if(openType == 2)
		{
			EventBus.getDefault().register(this);
		}
	}
	
	
	/**
	 * Handles the mode 1 reply: a flag of 1, which is also the default when missing, reports a
	 * server error. Any other value replaces the list and adapter with the vcom payload.
	 */
	class RoomAssistBroad extends BroadcastReceiver
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closing the dialog and cancelling the timer first stops the 10-second timeout from
			// also showing its network toast.
			if(loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.hide();
			}
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
			int flag = intent.getIntExtra("flag", 1) ;
			if(flag==1){
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		    }else{
		    	list = (List<MemberInfo>)intent.getSerializableExtra("vcom");
		    	System.out.println("930 test list size"+list.size());
		    	adapter=new ItemAdapter(PeopleGridView.this, list);
		    	gridview.setAdapter(adapter);
		    	// The listener reads the list field at click time, so the position indexes the
		    	// same list the new adapter shows.
		    	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    			Intent intent = new Intent(PeopleGridView.this,
		                PeopleDetailActivity.class);
		    			intent.putExtra("OpenType", 4);
		    			intent.putExtra("VIPName", list.get(position).GetMemberNo());
		    			startActivity(intent);
		    		}
		    	});
		    }		
		}
	}
	
	/**
	 * Handles a mode 0 page. State -1, also the default when missing, means a server error;
	 * otherwise the recommendedplayers list is added, building the adapter on the first page and
	 * refreshing it on later ones.
	 */
	class OpponentsBroad extends BroadcastReceiver{

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.hide();
			}
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// Returns the footer from LOADING to MORE so the next page can be asked for.
			if(footerView.getStatus() == FooterView.LOADING)
			{
				footerView.setStatus(FooterView.MORE);
			}
				int iPage = intent.getIntExtra("state", -1);
				if (iPage == -1)// 错误页
				{
					Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				} else {
					List<MemberInfo> tempList = (List<MemberInfo>) intent.getExtras().getSerializable("recommendedplayers");
					if (adapter == null) {
						list.clear();
						list.addAll(tempList);
						initGridView();
					} else {
						list.addAll(tempList);
						adapter.setFootreViewEnable(true);
						adapter.notifyDataSetChanged();
					}
					// mflag advances on every reply, pageIndex only on a non-empty one; see mflag
					// for how this ends paging.
					mflag++;
					if(tempList != null && tempList.size() > 0)
					{
						pageIndex ++;
					}
				}
			}
	}
	
	/**
	 * Sends the request for the current mode. In modes 0 and 2, once mflag passes pageIndex, it
	 * only disables the footer and sends nothing; that state is reached only after a reply, which
	 * has already created the adapter.
	 */
	private void getData()
	{
		if(openType == 0)
		{
			if(mflag > pageIndex)
			{
				adapter.setFootreViewEnable(false);
			}
			else
			{
				new GetMyOpponentsThread(pageIndex, pageSize, sVipNo).start();
				// Any earlier dialog is dismissed first so repeated page loads don't stack
				// dialogs.
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(PeopleGridView.this);
				loadingDialog.show();
				timer = new Timer(); 
				// The TimerTask runs on the timer's own thread, so the toast and the dialog and
				// footer changes are posted to mHandler; the task then cancels and clears the
				// timer itself.
				timer.schedule(new TimerTask() { 
					@Override 
					public void run()
					{
						mHandler.post(new Runnable(){
							
							@Override
							public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											PeopleGridView.this);
								}
						});
						LogUtil.getLogUtil().writeLine("people info get war timer out");
						mHandler.post(new Runnable(){
							
							@Override
							public void run() {
								if(loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.hide();
								}
								if(footerView.getStatus() == FooterView.LOADING)
								{
									footerView.setStatus(FooterView.MORE);
								}
							}
						});
						if(timer != null)
						{
							timer.cancel(); 
							timer = null;
						}
					}
				},10000);
			}
		}
		else if(openType == 1)
		{
			assistParams.clear();
			assistParams.add(sVipNo);
			// Mode 1 sends one request with only sVipNo; its callback is empty, so the result only
			// arrives through RoomAssistBroad.
			MyHttpUtil.requestJsonDataProxy(this, assistParams, new  MyHttpUtil.HttpCallback2() {
				@Override
				public void show() {
						
				}	
			},"GetTeacherList","Common");
			loadingDialog = new LoadingDialog(PeopleGridView.this);
			loadingDialog.show();
			timer = new Timer(); 
			timer.schedule(new TimerTask() { 
				@Override 
				public void run()
				{
					mHandler.post(new Runnable(){
						
						@Override
						public void run() {
								ShowToast.showToast(Constants.BADNETWORK,
										PeopleGridView.this);
							}
					});
					LogUtil.getLogUtil().writeLine("get room models time out");
					mHandler.post(new Runnable(){
						
						@Override
						public void run() {
							if(loadingDialog != null && loadingDialog.isShowing())
							{
								loadingDialog.hide();
							}
						}
					});
					if(timer != null)
					{
						timer.cancel(); 
						timer = null;
					}
				}
			},10000);
		}
		else if(openType == 2)
		{
			if(mflag > pageIndex)
			{
				adapter.setFootreViewEnable(false);
			}
			else
			{
				// Arguments go in the order member number, page index, page size; the reply comes
				// back as an EventBus event handled by onEventMainThread.
				params.clear();
				params.add(sVipNo);
				params.add(pageIndex);
				params.add(pageSize);
				MyHttpUtil.requestDataProxy(this, params, MsStringData.ROOMJOINEDMEMBERS, null);
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(PeopleGridView.this);
				loadingDialog.show();
				timer = new Timer(); 
				timer.schedule(new TimerTask() { 
					@Override 
					public void run()
					{
						mHandler.post(new Runnable(){
							
							@Override
							public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											PeopleGridView.this);
								}
						});
						LogUtil.getLogUtil().writeLine("get room members time out");
						mHandler.post(new Runnable(){
							
							@Override
							public void run() {
								if(loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.hide();
								}
								if(footerView.getStatus() == FooterView.LOADING)
								{
									footerView.setStatus(FooterView.MORE);
								}
							}
						});
						if(timer != null)
						{
							timer.cancel(); 
							timer = null;
						}
					}
				},10000);
			}
		}
	}
	
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it posts to the main looper; timer tasks use it for UI work.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
	};
	
	/**
	 * Sets the footer to DOWN when paging has ended, otherwise to LOADING, then calls getData,
	 * which makes the same check before sending.
	 */
	private void loadMoreData() {
		if(adapter != null) {
			if(mflag > pageIndex)
			{
				setFooterViewStatus(FooterView.DOWN);
			}
			else
			{
				setFooterViewStatus(FooterView.LOADING);
			}
		}
		getData();
	}
	
	/**
	 * Runs on the first reply in modes 0 and 2. The adapter wraps the shared list, so later
	 * replies only add to list and call notifyDataSetChanged.
	 */
	private void initGridView()
	{
		adapter=new ItemAdapter(PeopleGridView.this, list);
		adapter.setFootreViewEnable(true);
		gridview.setAdapter(adapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last cell visible, a
				// fling has cleared isTurnDown and no load is in flight; isTurnDown is then set
				// back to true, so the next load needs a new fling.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoadFinished && !isTurnDown
						&& footerView.getStatus() != FooterView.LOADING) {
					loadMoreData();
					isTurnDown = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			Intent intent = new Intent(PeopleGridView.this,
                PeopleDetailActivity.class);
    			intent.putExtra("OpenType", 4);
    			intent.putExtra("VIPName", list.get(position).GetMemberNo());
    			startActivity(intent);
    		}
    	});
	}

	/**
	 * Clears the same application flag as the back button before finishing.
	 */
	@Override
	public void onBackPressed() {
		if(openType == 1)
		{
			Mapplication.bRoomModelOpen = false;
		}
		else if(openType == 2)
		{
			Mapplication.bRoomMemberOpen = false;
		}
		finish();
	}

	/**
	 * The timer is cancelled here too, so a pending timeout doesn't post toasts after the screen
	 * is gone.
	 */
	@Override
	public void onDestroy() {
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(opponentsBroad != null)
		{
			unregisterReceiver(opponentsBroad);
			opponentsBroad = null;
		}
		if(roomAssistBroad != null)
		{
			unregisterReceiver(roomAssistBroad);
			roomAssistBroad = null;
		}
		if(timer != null)
		{
			timer.cancel(); 
			timer = null;
		}
		if(openType == 2)
		{
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}
	/**
	 * EventBus delivers the mode 2 reply here on the main thread, matched by the parameter type.
	 * Each Friend under the RoomMember key becomes a MemberInfo carrying its user id, icon and
	 * name, and the page is then handled like a mode 0 page.
	 */
	public void onEventMainThread(Map<String, List<Friend>> fList)
	{
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.hide();
		}
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(footerView.getStatus() == FooterView.LOADING)
		{
			footerView.setStatus(FooterView.MORE);
		}
		List<Friend> rList = fList.get("RoomMember");
		if(adapter == null)
		{
			list.clear();
			for (Friend item : rList) {
				MemberInfo mem = new MemberInfo();
				mem.SetMemberNo(item.getUserid());
				mem.SetsMemberImg(item.getIcon());
				mem.SetNickName(item.getName());
				list.add(mem);
			}
			initGridView();
		}
		else
		{
			for (Friend item : rList) {
				MemberInfo mem = new MemberInfo();
				mem.SetMemberNo(item.getUserid());
				mem.SetsMemberImg(item.getIcon());
				mem.SetNickName(item.getName());
				list.add(mem);
			}
			adapter.setFootreViewEnable(true);
			adapter.notifyDataSetChanged();
		}
		mflag++;
		if(rList != null && rList.size() > 0)
		{
			pageIndex ++;
		}
	}
	
	/**
	 * String events posted on EventBus reach this screen while it is registered in mode 2 and are
	 * ignored.
	 */
	public void onEventMainThread(String sError)
	{
		
	}
}
