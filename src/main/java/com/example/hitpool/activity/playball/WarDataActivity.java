/*
 * Shows the current bill's match records with both players' avatars, loading them through a chain
 * of background requests tied together by broadcasts, timers and a handler. On create it asks for
 * the user's own details (type 1) and waits up to 10 seconds. Whichever comes first, the broadcast
 * or the timeout, starts WarInitDataThread for Mapplication.billNo. Its records arrive as message
 * 0 on mHandler, which puts the user's avatar on each record and queues the opponents who are not
 * anonymous. Opponents are then fetched one at a time (type 9), each with its own 10-second
 * timeout, and the list is shown when the queue empties or a timeout fires.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.tool.weight.CornerListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WarDataActivity extends Activity {
	LinearLayout r_back_btn;
	private ImageView r_set_btn;
	private TextView com_titleText;
	private CornerListView wardata_listview;
	
	/**
	 * WarInitDataThread starts only after the type 1 broadcast or its timeout, so any avatar found
	 * is set before the records arrive.
	 */
	private String sMyImg;
	/**
	 * Whichever of the timeout or the type 1 broadcast runs first sets this to null under the
	 * activity lock, so the records are requested just once.
	 */
	private Timer timer;
	/**
	 * Timeout for the opponent request now in flight; each new request replaces it.
	 */
	private Timer othTimer;
	// 接收球手基本信息广播
	private PlayerBasicDataReceiver basicDataBroad;

	private WeakReference<Context> mContext;
	/**
	 * Records from the last message 0; opponent avatars are written into it by index.
	 */
	private List<WarDataBean> list;
	/**
	 * Opponents still waiting for a details request, in record order; entries are taken from the
	 * front.
	 */
	private List<BeanItem> notAnonyList=new ArrayList<BeanItem>();
	/**
	 * The opponent whose details were requested last; a type 9 broadcast is applied to its index
	 * and side.
	 */
	private BeanItem beanItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.war_data);
		mContext = new WeakReference<Context>(this);
		sMyImg = "";
		initUI();
		initData();
		setListener();
		initBroad();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WarDataActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WarDataActivity");
		MobclickAgent.onPause(this);
	}

	private void initBroad() {
		// Receives the player-details broadcast that answers both the type 1 and the type 9
		// requests; onDestroy unregisters it.
		IntentFilter filter2 = new IntentFilter(
				"com.example.myxingmeng.playerinfo");

		basicDataBroad = new PlayerBasicDataReceiver();
		registerReceiver(basicDataBroad, filter2);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		r_back_btn = (LinearLayout) findViewById(R.id.r_back_btn);
		r_set_btn = (ImageView) findViewById(R.id.r_set_btn);
		r_set_btn.setVisibility(View.GONE);
		com_titleText = (TextView) findViewById(R.id.com_titleText);
		wardata_listview = (CornerListView) findViewById(R.id.wardata_listview);
	}

	/**
	 * It is created while the activity is built, so handleMessage and the posted Runnables run on
	 * that thread and may touch the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is expected to carry a List<WarDataBean>; a null or empty list sets no
				// adapter.
				list = (List<WarDataBean>) msg.obj;
				if (list != null && list.size() > 0) {
					
					int iSize = list.size();
					for (int i = 0; i < iSize; i ++) {
						WarDataBean item = list.get(i);
						String sLeftPlyNo = item.getLeftNo();
						// Any record where the user is not the left player gets sMyImg on the
						// right. For example, left "A" with user "B" sets the right image.
						if (sLeftPlyNo.equals(Mapplication.realUserName)) {
							item.setLeftImg(sMyImg);
						} else {
							item.setRightImg(sMyImg);
						}
						
						// 匿名球手不查询头像
						BeanItem tempItem=getOtherPly(list,i);
						// No details request is made for these two numbers.
						if (!tempItem.getOtherPly().equals("100000") && !tempItem.getOtherPly().equals("100001")) {
							notAnonyList.add(tempItem);
						}
					}
					
					// With no opponent to look up, the list is shown at once and no timer starts.
					if(notAnonyList.size()==0){
						WarDataListAdapter adapter = new WarDataListAdapter(list, mContext.get());
						wardata_listview.setAdapter(adapter);
						return;
					}
					
					// Takes the first queued opponent and requests its details; the answer comes
					// back as a type 9 broadcast.
					beanItem=notAnonyList.get(0);
					notAnonyList.remove(beanItem);
					new PeopleDetailGetDataThread(beanItem.getOtherPly(), 9)
							.start();
					othTimer = new Timer();
					// Captured so the task cancels the timer it ran on, even after othTimer has
					// been replaced by a later request.
					final Timer curOthTimer = othTimer;
					// After 10 seconds without an answer, the list is shown with the avatars
					// gathered so far. The queue advances only if a later type 9 broadcast
					// arrives.
					othTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							// 在此做网络超时处理
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									WarDataListAdapter adapter = new WarDataListAdapter(
											list, mContext.get());
									wardata_listview.setAdapter(adapter);
								}
							});

							curOthTimer.cancel();
						}
					}, 10000);
					
				}
				break;

			}
		}

	};

	private void initData() {
		com_titleText.setText("对战数据");
		
		// With an empty user name nothing is requested, so the records never load.
		if (!Mapplication.realUserName.equals("")) {
			new PeopleDetailGetDataThread(Mapplication.realUserName, 1).start();
			timer = new Timer();
			// The timeout and the type 1 broadcast both check and clear timer under the activity
			// lock, and only the first of them goes on to start WarInitDataThread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// 在此做网络超时处理
					synchronized (WarDataActivity.this) {
						if (timer == null) {
							return;
						}
						timer.cancel();
						timer = null;
					}
					// Runs on the timer thread; the records reach the views through mHandler.
					new WarInitDataThread(mHandler, Mapplication.billNo)
							.start();
				}
			}, 10000);
		}
		
	}

	private void setListener() {
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
	}

	@Override
	public void onDestroy() {
		// 释放资源
		if (basicDataBroad != null) {
			unregisterReceiver(basicDataBroad);
			basicDataBroad = null;
		}
		// Cancelling stops a pending timeout from starting a request or posting to the handler
		// after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (othTimer != null) {
			othTimer.cancel();
			othTimer = null;
		}
		super.onDestroy();
	}

	class BtnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 返回操作
			if (v.getId() == R.id.r_back_btn) {
				WarDataActivity.this.finish();
			}
		}
	}
	
	
	/**
	 * Picks the player in record i who is not the user; bLeftSide is true when that opponent is on
	 * the left. For example, left "A", right "B" and user "B" give ("A", true).
	 */
	private BeanItem getOtherPly(List<WarDataBean> list,int i){
		WarDataBean item = list.get(i);
		String sOtherPly;
		Boolean bLeftSide;
		if (item.getLeftNo().equals(Mapplication.realUserName)) {
			sOtherPly = item.getRightNo();
			bLeftSide=false;
		} else {
			sOtherPly = item.getLeftNo();
			bLeftSide=true;
		}
		return new BeanItem(i, sOtherPly, bLeftSide);
	}
	
	
	/**
	 * Ties a queued opponent to its record index and side, so its avatar can later be written back
	 * into list.
	 */
	class BeanItem{
		int i;
		String otherPly;
		
		Boolean bWhichSide;//对手是否在左侧
		public BeanItem(int i, String otherPly,Boolean bWhichSide) {
			this.i = i;
			this.otherPly = otherPly;
			this.bWhichSide=bWhichSide;
		}
		
		public int getIndex(){
			return i;
		}
		
		public String getOtherPly(){
			return otherPly;
		}
		public Boolean getWhichSide(){
			return bWhichSide;
		}
	}

	// 广播接收
	class PlayerBasicDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getExtras().getInt("type");
			// 1 and 9 are the codes this activity passes to PeopleDetailGetDataThread for the user
			// and for an opponent; any other type is ignored.
			if (type == 1 || type == 9) {
				// A missing flag counts as 1, which is handled as failure.
				int option = intent.getIntExtra("flag", 1);
				if (type == 1) { // 本人
					// A null timer means the timeout already requested the records, so this
					// broadcast is dropped.
					synchronized (WarDataActivity.this) {
						if (timer == null) {
							return;
						}
						timer.cancel();
						timer = null;
					}
					// Failure still loads the records, only without the user's avatar.
					if (option == 1) {
						// 失败
						new WarInitDataThread(mHandler, Mapplication.billNo)
								.start();
					} else {
						List<MemberInfo> playerInfoList = (List<MemberInfo>) intent
								.getExtras().getSerializable("playerbasicdata");
						if (playerInfoList != null && playerInfoList.size() > 0) {
							MemberInfo basicData = playerInfoList.get(0);
							// The avatar is kept only when the returned member is the user.
							if (basicData.GetMemberNo().equals(
									Mapplication.realUserName)) {
								String sImg = basicData.GetsMemberImg();
								sMyImg = sImg;
							}
						}
						new WarInitDataThread(mHandler,
								Mapplication.billNo).start();
					}
				} else if (type == 9) { // 对手
					// Stops the pending timeout so it cannot show the list while this answer is
					// handled.
					if (othTimer != null) {
						othTimer.cancel();
						othTimer = null;
					}
					// On failure the opponent gets no avatar and the next queued one is requested;
					// when none remain, the list is shown.
					if (option == 1) {
						// 失败
						if (notAnonyList.size() > 0) {
							beanItem=notAnonyList.get(0);
							notAnonyList.remove(beanItem);
							new PeopleDetailGetDataThread(beanItem.getOtherPly(), 9)
									.start();
							othTimer = new Timer();
							final Timer curOthTimer = othTimer;
							othTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									// 在此做网络超时处理
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											WarDataListAdapter adapter = new WarDataListAdapter(
													list, mContext.get());
											wardata_listview.setAdapter(adapter);
										}
									});

									curOthTimer.cancel();
								}
							}, 10000);
						} else {
							WarDataListAdapter adapter = new WarDataListAdapter(
									list, mContext.get());
							wardata_listview.setAdapter(adapter);
						}
					} else {
						List<MemberInfo> playerInfoList = (List<MemberInfo>) intent
								.getExtras().getSerializable("playerbasicdata");
						if (playerInfoList != null && playerInfoList.size() > 0) {
							MemberInfo basicData = playerInfoList.get(0);
							String sImg = basicData.GetsMemberImg();
							// True means the opponent is on the left, so the avatar goes to that
							// side of the record at the stored index.
							if(beanItem.getWhichSide()){
								list.get(beanItem.getIndex()).setLeftImg(sImg);
							}else{
								list.get(beanItem.getIndex()).setRightImg(sImg);
							}
						}
							
							// Moves on to the next opponent, or shows the list once every queued
							// one has been asked.
							if(notAnonyList.size()>0){
								beanItem=notAnonyList.get(0);
								notAnonyList.remove(beanItem);
								new PeopleDetailGetDataThread(beanItem.getOtherPly(), 9)
								.start();
								othTimer = new Timer();
								final Timer curOthTimer = othTimer;
								othTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										// 在此做网络超时处理
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												WarDataListAdapter adapter = new WarDataListAdapter(
														list, mContext.get());
												wardata_listview.setAdapter(adapter);
											}
										});

										curOthTimer.cancel();
									}
								}, 10000);
							}else{
								WarDataListAdapter adapter = new WarDataListAdapter(
										list, mContext.get());
								wardata_listview.setAdapter(adapter);
							}
							
					}
				}
			}
		}
	}


}
