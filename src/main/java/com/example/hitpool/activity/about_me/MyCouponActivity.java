/*
 * Shows a paged, filterable coupon list with pull-down reload and pull-up load-more. Each request
 * starts a GetMyCouponListThread with page, page size, room type and coupon type. The result comes
 * back as a broadcast that GetMyCouponBroad merges into schList, the same list MyCouponListAdapter
 * displays. Before each request a 10-second Timer is armed; its task shows a bad-network toast and
 * rolls iPage back, and an arriving result cancels it first. iPage, isRefreshing and timer are
 * shared by the main thread, timer threads and the receivers. Receivers are unregistered either by
 * Clear on back or by onDestroy, and nulled so each is unregistered only once.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.coupon.CouponFilterActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private Button back, set;
	private TextView coupon_list_label; 
	private RelativeLayout nomore;
	private PullToRefreshListView coupon_listview;
	private MyCouponListAdapter adapter;
	/**
	 * iPage is moved before a request and rolled back on failure or timeout; each request asks for
	 * 8 items.
	 */
	private int iPage = 1, iPageSize = 8; 
	/**
	 * Holds the timeout for the request in flight; a new request replaces it and a received list
	 * cancels it.
	 */
	private Timer timer;
	private List<CouponBean> schList;
	private LostNetBroad lostNet;
	private GetMyCouponBroad myCouponBroad;
	private UseCouponBroad useBroad;
	private WeakReference<Context> mContext;
	private SimpleDateFormat sdf;
	/**
	 * Row the list scrolls to after a result: 0 after a page-1 load, or the last row before a
	 * load-more so the view stays where new rows begin.
	 */
	private int postion;
	private boolean isRefreshing; // 是否正在刷新
	/**
	 * Filter values sent with every request; both start at 0 and change only through the filter
	 * screen's result.
	 */
	private byte roomType, couponType;
	private static final int RESULT = 1;
	private MyAlertDialog dialog;
	private LoadingDialog loadingDialog;
	/**
	 * Message 1 comes from the first load's timeout task and ends the loading state without a
	 * toast or page rollback.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				if(isRefreshing){
					isRefreshing = false;
					coupon_listview.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_coupon_list);
		mContext = new WeakReference<Context>(this);
		initUI();
		// Receivers are registered before the first request starts, so its result broadcast is not
		// missed.
		setBroad();
		initData();
		setlistener();
		super.onCreate(savedInstanceState);
	}
	
	// 友盟统计
	public void onResume(){
		super.onResume();
		// Page start/resume and page end/pause are paired so analytics can time the visit.
		MobclickAgent.onPageStart("MyCouponActivity");
		MobclickAgent.onResume(this);
		
	}
	// 友盟统计
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MyCouponActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI() {
		back = (Button) findViewById(R.id.back);
		set = (Button) findViewById(R.id.set);
		coupon_list_label = (TextView) findViewById(R.id.coupon_list_label);
		coupon_list_label.setText(R.string.my_coupon);
		coupon_listview = (PullToRefreshListView) findViewById(R.id.coupon_listview);
		coupon_listview.setOnRefreshListener(this);
		coupon_listview.setMode(PullToRefreshBase.Mode.BOTH);
		coupon_listview.getLoadingLayoutProxy(false, true)
		.setReleaseLabel(getString(R.string.release_update));
		coupon_listview.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel(getString(R.string.pull_dowm));
		coupon_listview.getLoadingLayoutProxy(false, true)
		.setPullLabel(getString(R.string.pull_up));
		timer = new Timer();
		nomore = (RelativeLayout) findViewById(R.id.nomore);
	}

	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get().getString(R.string.loading));
		loadingDialog.show();
		// If no result broadcast cancels it within 10 seconds, DisTimetast posts message 1 to
		// clear the loading state.
		timer.schedule(new DisTimetast(), 10000L);
		GetMyCouponListThread listThread = new GetMyCouponListThread(iPage,
				iPageSize, roomType, couponType);
		listThread.start();
	}
	private void setBroad(){
		lostNet = new LostNetBroad();
		IntentFilter intent2 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		mContext.get().registerReceiver(lostNet, intent2);
		myCouponBroad = new GetMyCouponBroad();
		IntentFilter intent1 = new IntentFilter("com.example.myxingmeng.getmycouponlist");
		mContext.get().registerReceiver(myCouponBroad, intent1);
		useBroad = new UseCouponBroad();
		IntentFilter intent3 = new IntentFilter("com.example.myxingmeng.usecoupon");
		mContext.get().registerReceiver(useBroad, intent3);
	}
	
	private void setlistener(){
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
		set.setOnClickListener(click);
	}
	
	class ClickClass implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Clear nulls each receiver it unregisters, so onDestroy skips them; unregistering
				// the same receiver twice would throw IllegalArgumentException.
				Clear();
				finish();
				break;
			case R.id.set:
				Intent intent = new Intent(mContext.get(),
						CouponFilterActivity.class);
				// Current filters are passed so the filter screen can start from them.
				intent.putExtra("roomtype", roomType);
				intent.putExtra("coupontype", couponType);
				intent.putExtra("type", 0);
				startActivityForResult(intent, RESULT);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, is compared with RESULT (1); any other result
		// code leaves the list unchanged.
		if (resultCode == RESULT) {
			// Missing extras default to 0, the same as the initial filter.
			byte roomTemp = data.getByteExtra("roomtype", (byte) 0);
			byte couponTemp = data.getByteExtra("coupontype", (byte) 0);
			// Only a changed filter reloads; if both values come back unchanged, nothing is
			// requested.
			if(roomType != roomTemp || couponType != couponTemp){
				roomType = roomTemp;
				couponType = couponTemp;
				if(loadingDialog != null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
				// temp keeps the old page so the timeout can restore it, while the reload itself
				// asks for page 1.
				final int temp = iPage;
				iPage = 1;
				GetMyCouponListThread listThread = new GetMyCouponListThread(iPage, iPageSize, roomType, couponType);
				listThread.start();
				timer = new Timer();
				// Ten-second timeout: toasts bad network and hides loading on the main thread,
				// then restores iPage from the timer thread.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("mycoupon filter timer out");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.hide();
								}
							}
						});
						iPage = temp;
						if(null != timer){
							timer.cancel();
							timer = null;
						}
					}
				}, 10000L);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void Clear(){
    	if(lostNet != null){
    		mContext.get().unregisterReceiver(lostNet);
    		lostNet = null;
    	}
    	if(myCouponBroad != null){
    		mContext.get().unregisterReceiver(myCouponBroad);
    		myCouponBroad = null;
    	}
    	if(useBroad != null){
    		mContext.get().unregisterReceiver(useBroad);
    		useBroad = null;
    	}
    	if(timer != null){
			timer.cancel();
			timer = null;
		}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the back key through the back button, so receivers and the timer are released
			// before finishing.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	};
	
	public void onDestroy(){
		if(lostNet != null){
    		mContext.get().unregisterReceiver(lostNet);
    		lostNet = null;
    	}
    	if(myCouponBroad != null){
    		mContext.get().unregisterReceiver(myCouponBroad);
    		myCouponBroad = null;
    	}
    	if(useBroad != null){
    		mContext.get().unregisterReceiver(useBroad);
    		useBroad = null;
    	}
    	// The dialog is dismissed, not just hidden, before the activity is torn down.
    	if(loadingDialog != null){
    		loadingDialog.dismiss();
    	}
    	if(timer != null){
			timer.cancel();
			timer = null;
		}
    	super.onDestroy();
	};
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// isRefreshing stops overlapping requests; a pull while one is pending goes to the else
		// branch, which closes the indicator and clears the flag.
		if(!isRefreshing){
			isRefreshing = true;
			// Cancels the first-load or previous timeout so only the new request's timer can fire.
			if(timer != null){
				timer.cancel();
			}
			// Example: with pages 1 to 3 shown (iPage 3), a pull-down sends page 1, and a timeout
			// sets iPage back to 3.
			if (coupon_listview.isHeaderShown()) {// 下拉刷新
				
				final int temp = iPage;
				iPage = 1; 
				GetMyCouponListThread listThread = new GetMyCouponListThread(iPage,
						iPageSize, roomType, couponType);
				listThread.start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("my coupon refresh timer out");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								isRefreshing = false;
								coupon_listview.onRefreshComplete();
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.hide();
								}
							}
						});
						iPage = temp;
						if(null != timer){
							timer.cancel();
							timer = null;
						}
					}
				}, 10000L);
			} else if (coupon_listview.isFooterShown()) {// 上拉加载更多 
				// With no adapter yet no page has loaded, so there is nothing to append to.
				if(adapter == null){
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// Example: 16 rows loaded with iPage 2 gives postion 15 and requests page 3.
				postion = adapter.getCount() - 1;
				iPage = iPage + 1;
				
				GetMyCouponListThread listThread = new GetMyCouponListThread(iPage,
						iPageSize, roomType, couponType);
				listThread.start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("mycoupon load more timer out");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The page increment is undone only while the refresh is still
								// pending; if a result already arrived, iPage keeps the page the
								// broadcast reported.
								if(isRefreshing){
									isRefreshing = false;
									iPage = iPage - 1;
									coupon_listview.onRefreshComplete();
								}
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.hide();
								}
							}
						});
						if(null != timer){
							timer.cancel();
							timer = null;
						}
					}
				}, 10000L);
			}
		}else{
			coupon_listview.onRefreshComplete();
			isRefreshing = false;
		}
		
	}
	
	/**
	 * 获取优惠券列表的广播
	 */
	class GetMyCouponBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			// The sender marks a failed request with page -1.
			int page = arg1.getIntExtra("page", -1);
			if(page == -1){
				// A failed load-more steps iPage back one page; page 1 stays at 1.
				if(iPage > 1){
					iPage = iPage - 1;
				}
				// Message 10 carrying the server-error text goes to the application-wide handler.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				isRefreshing = false;
				coupon_listview.onRefreshComplete();
				return ;
			}
			iPage = page;
			// On the first result the received list becomes the adapter's backing list, so later
			// edits to schList show after notifyDataSetChanged.
			if (adapter == null) { 
				schList = (List<CouponBean>) arg1.getExtras().getSerializable("couponlist");
				adapter = new MyCouponListAdapter(schList, mContext.get(), mHandler, timer, loadingDialog);
				coupon_listview.setAdapter(adapter);
				postion = 0;
				coupon_listview.onRefreshComplete();
				isRefreshing = false;
				// An empty first page swaps the list for the nomore view.
				if(schList.size() == 0){
					coupon_listview.setVisibility(View.GONE);
					nomore.setVisibility(View.VISIBLE);
				}
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			} else {
				List<CouponBean> tempList = (List<CouponBean>) arg1.getExtras().getSerializable("couponlist");
				// Page 1 replaces the contents in place, keeping the list object the adapter
				// holds.
				if (iPage == 1) { 
					schList.clear(); 
					for (CouponBean item : tempList) { 
						 
						schList.add(item);
					}
					postion = 0;
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if(schList.size() == 0){
						coupon_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
				} else { 
					// Later pages merge by key: an unknown key is appended, a known key has its
					// old bean replaced by the new one, found by a linear scan per item.
					for (CouponBean item : tempList) { 
						
						boolean bIn = false;
						CouponBean tempBean = null;
						for (CouponBean item1 : schList) { 
							
							if (item.getKey().equals(item1.getKey())) { 
								
								bIn = true;
								tempBean = item1; 
								break;
							}
						}
						if (!bIn) { // 如果不在，加到旧数据最后
							schList.add(item);
						} else { // 如果存在
							
							schList.remove(tempBean);
							schList.add(item);
						}
					}
					// 重新排序 
					Collections.sort(schList); 
					coupon_listview.onRefreshComplete();
					isRefreshing = false;
					if(schList.size() == 0){
						coupon_listview.setVisibility(View.GONE);
						nomore.setVisibility(View.VISIBLE);
					}
				} 
				adapter.notifyDataSetChanged();
				// Brings the list back if an earlier empty result had hidden it.
				if(schList.size() > 0){
					coupon_listview.setVisibility(View.VISIBLE);
					nomore.setVisibility(View.GONE);
				}
				// Scrolls to postion: 0 after a reload, or the former last row after a load-more.
				coupon_listview.getRefreshableView().setSelection(postion);
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			} 
			
			
			
		}
		
	}
	/**
	 * 使用优惠券的广播
	 */
	class UseCouponBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only flag 0 is handled: the coupon with the matching key gets its new remaining
			// amount and the list redraws.
			int flag = arg1.getExtras().getInt("flag");
			if(flag == 0){
				String sKey = arg1.getExtras().getString("key");
				for (CouponBean item : schList) {
					if(sKey.equals(item.getKey())){
						double leftAmount = arg1.getExtras().getDouble("leftamount");
						item.setLeftAmount(leftAmount);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Registered for the login/logout refresh action; its onReceive does nothing, so that
	 * broadcast has no effect on this screen.
	 */
	class LostNetBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}
		
	}
	
	/**
	 * 弹框
	 */
	private void ShowDialog(Context context, String sMsg){
		// Custom alert with a title and one confirm button whose listener dismisses it; sMsg is
		// the body text.
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }

                }, null, "确定",
                null,sMsg);
        dialog.show();
	}
	
	/**
	 * 计时线程
	 */
	class DisTimetast extends TimerTask{

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts message 1 and leaves view changes to
			// mHandler on the main thread.
			mHandler.obtainMessage(1).sendToTarget();
		}
		
	}
}
