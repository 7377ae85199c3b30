/*
 * Runs a one-to-one chat screen between the logged-in user and one other player, named by the
 * launching intent. onCreate registers six broadcast receivers first and then starts background
 * threads: one checks whether the peer has an appointment, the others fetch profiles. Their
 * replies arrive as broadcasts, and those receivers start TalkGetDataThread, which posts message
 * lists or single messages back to mHandler to be sorted by date and shown. Sending goes through
 * TalkMainThread, and its outcome comes back through RefreshDXBroad. Receivers, the shared timeout
 * timers, list and PAGER are all touched from several callbacks, so onDestroy and clear() must
 * release every receiver and timer.
 */
package com.example.hitpool.activity.about_me.msg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.GetPlayerAppointingThread;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.MyFriendUtil;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyListView;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Several background-thread callbacks write its fields, and each of its 10-second Timer timeouts
 * gets cancelled by whichever broadcast answers first.
 */
public class TalkActivity extends Activity {
	/**
	 * Offset passed to every TalkGetDataThread, so every load fetches from the first message
	 * onward.
	 */
	private final int START = 0;
	/**
	 * Number of messages requested per load. A pull-to-refresh sets it to list.size()+10, a
	 * successful send to list.size()+1, and a clear resets it to 10. For example, with 23 messages
	 * shown, a refresh asks for 33 messages starting at offset 0.
	 */
	private int PAGER = 10;
	private final int Count = 10;
	private Button r_back_btn, r_set_btn, t_btn;
	private MyListView t_listview;
	private TalkAdapter talkAdapter;
	private LayoutInflater layoutInflater;
	private EmojiEditText t_edit;
	private LinearLayout listLay;
	/**
	 * Single shared slot for the current network timeout. initData, PlayerIsAppointReceiver and
	 * the peer-profile fetch each put a timer here, and any answering receiver cancels it and sets
	 * it to null.
	 */
	private Timer  timer;
	private String talkToUName, talkToNName;
	private TextView talk_name;
	private InputMethodManager mInputMethodManager;
	
	private LinearLayout ball_points_lin;
	private TextView date_period;
	private TextView date_room;
	private TextView fan_name;
	private ImageView fan_play_ball;
	private TextView fan_points;
	private ImageView fan_sex;
	private TextView fan_sign;
	private ImageView	userHeadImg;
	private RelativeLayout date_rela;
	private BitmapUtils bitmapUtils;
	private String state,dateType,dateId;
	private String sAppointRoomName,sAppointPeriod,sMsg;
	/**
	 * sendTimer bounds one outgoing send, and myImgTimer bounds the fetch of the user's own head
	 * image. Each fires after 10 s unless a receiver cancels it first.
	 */
	private Timer sendTimer,myImgTimer;
	private LostNetBroad lostNet;
	private RefreshDXBroad refreshDXBroad;
	private CloseDXBroad closeDXBroad;
	private PlayerIsAppointReceiver isAppointBroad;
	private PlayerBasicDataReceiver basicDataBroad;
	private RefreshNickNameBroad refreshNickNameBroad;
	/**
	 * Head image URLs handed to every new TalkAdapter. An empty sTalkImg means the peer image is
	 * still unknown and must be fetched before messages are loaded.
	 */
	private String sMyPic = "";
	private String sTalkImg = "";
	/**
	 * Every Context use in this class goes through this reference to the activity itself.
	 */
	private WeakReference<Context> mContext;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the intent extras and forwarded unchanged to TalkMainThread with each send.
	 */
	private boolean isRoom;
	
	private PopupWindow MenuPop;
	private Button m_clear;
	private View bubbleView;
	
    private EmojiKeyboard mFaceRoot;
    private boolean mIsFaceShow;
    private ImageButton t_biaoqing;
    /**
     * Messages currently on screen. Full loads replace it, and single incoming messages are
     * appended and re-sorted.
     */
    List<TalkBean> list =new ArrayList<TalkBean>();
    /**
     * Created while the activity is being constructed, so it runs on the main thread. what 1 is a
     * full reload that scrolls to the end, what 0 is a pull-to-refresh result that also ends the
     * refresh state, and what 2 carries one incoming TalkBean.
     */
    Handler mHandler = new  Handler(){
    	public void handleMessage(Message msg) {
    		int what=msg.what;
    		// Runs for every message code, before the code is checked.
    		MyFriendUtil.ToReaded(talkToUName); 
    		if(what==1||what==0)
    		{
    			// A new adapter is built on each full load, so it picks up whatever sMyPic and
    			// sTalkImg hold at that moment.
    			list=(List<TalkBean>) msg.obj;
				ComparatorUser mc=new ComparatorUser();
				// Sorts ascending by parsed date, so the newest message sits in the last row.
				Collections.sort(list, mc);
				talkAdapter=new TalkAdapter(list, mContext.get(), talkToNName, sMyPic, sTalkImg);
				t_listview.setAdapter(talkAdapter);
				
				// Only a normal reload jumps to the newest row. A refresh result (what 0) is not
				// scrolled there.
				if(what==1){
					if(list.size()>0){
						t_listview.setSelection(list.size()-1);
					}
				}
				
				if (MenuPop != null) {
					MenuPop.dismiss();
				}
				if(what==0)
					t_listview.onRefreshComplete();
				
				// mark the stored messages of this conversation as read
				try {
					// Loads this conversation's rows with state "0" for the current user, sets
					// isReaded to "1" on each, and writes them all back in one updateAll call. A
					// database failure is only printed, and the screen update above has already
					// happened.
					List<TalkBean> tempList = Mapplication
							.getDbUtils()
							.findAll(
									Selector.from(TalkBean.class)
											.where("state", "=", "0")
											.and("tu_name", "=", talkToUName)
											.and("u_name", "=", Mapplication.realUserName));
					if (tempList != null) {
						for (int i = 0; i < tempList.size(); i++) {
							tempList.get(i).setIsReaded("1");
						}
						Mapplication.getDbUtils().updateAll(tempList);
					}
				} catch (DbException e) {
					e.printStackTrace();
				} 
    		}else if(what==2)
    		{
    			// Adds one message without reloading. If no full load has built the adapter yet,
    			// it is created here; otherwise the existing adapter is told its data changed.
    			TalkBean tb=(TalkBean) msg.obj;
    			if(list==null){
    				list=new ArrayList<TalkBean>();
    			}
    			list.add(tb);
    			ComparatorUser mc=new ComparatorUser();
				Collections.sort(list, mc);
    			if(talkAdapter==null)
    			{			
					talkAdapter=new TalkAdapter(list, mContext.get(), talkToNName, sMyPic, sTalkImg);
					t_listview.setAdapter(talkAdapter);
    			}else
    			{
    				talkAdapter.notifyDataSetChanged();
    			}
    			// Keeps the newly added message in view.
    			t_listview.setSelection(list.size()-1);
    		}
    	}
	};
    public boolean ismIsFaceShow() {
        return mIsFaceShow;
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.talk_pager);
		super.onCreate(savedInstanceState);
		mContext = new WeakReference<Context>(this);
		// With no logged-in user the screen closes at once. No receivers or timers were created,
		// and the null checks in onDestroy cover that case.
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("尚未登录，请先登录", mContext.get());
			finish();
		} else {
			layoutInflater = LayoutInflater.from(this);
			bitmapUtils = new BitmapUtils(mContext.get());
			bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
			// Global flag for an open chat screen. The back button sets it to false again.
			Mapplication.isDxOpen = true;
			// Receivers are registered before initUI and initData start the threads whose replies
			// they handle, so no reply can arrive unheard. initUI must also come before initData
			// and setLinstener, which use the peer name and the views it sets.
			setBroadCast();
			initUI();
	        initData();
			setLinstener();
			LogUtil.getLogUtil().writeLine("talkactivity on create");
		}
	}
	/**
	 * Registers the six receivers that onDestroy and clear() both unregister. mContext.get() is
	 * this activity, so it makes no difference which registerReceiver form is used.
	 */
	private void setBroadCast() {
		IntentFilter refreshDxFilter = new IntentFilter("com.example.myxingmeng.refreshDx");
		refreshDXBroad = new RefreshDXBroad();
		registerReceiver(refreshDXBroad, refreshDxFilter);

		IntentFilter closeDxFilter = new IntentFilter("com.example.myxingmeng.close_DX");
		closeDXBroad = new CloseDXBroad();
		registerReceiver(closeDXBroad, closeDxFilter);

		IntentFilter appointingFilter = new IntentFilter("com.example.myxingmeng.playerisappointing");
		isAppointBroad = new PlayerIsAppointReceiver();
		mContext.get().registerReceiver(isAppointBroad, appointingFilter);

		lostNet = new LostNetBroad();
		IntentFilter intentFilter = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		mContext.get().registerReceiver(lostNet, intentFilter);
		IntentFilter f = new IntentFilter("com.example.myxingmeng.playerinfo");
		basicDataBroad = new PlayerBasicDataReceiver();
		this.registerReceiver(basicDataBroad, f);
        refreshNickNameBroad = new RefreshNickNameBroad();
        IntentFilter intentFilter1 = new IntentFilter("com.example.myxingmeng.refreshnickname");
        this.registerReceiver(refreshNickNameBroad, intentFilter1);
	}

	/**
	 * One btnOnClick instance serves all five buttons and dispatches on the view id.
	 */
	private void setLinstener() {

		btnOnClick boc = new btnOnClick();
		t_btn.setOnClickListener(boc);
		t_biaoqing.setOnClickListener(boc);
		r_back_btn.setOnClickListener(boc);
		r_set_btn.setOnClickListener(boc);
		userHeadImg.setOnClickListener(boc);

		// The popup content must be focusable in touch mode to get key events, so the menu key can
		// close the popup.
		bubbleView.setFocusableInTouchMode(true);
		bubbleView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					MenuPop.dismiss();
					result = true;
				}
				return result;

			}
		});

		m_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clear runs off the UI thread because it does database deletes and a
				// server-side clear.
				new Thread(new ClearMsg()).start();
			}
		});

		// One EditTouch is shared by the input box and the list, and it tells them apart by view
		// id.
		EditTouch et = new EditTouch();
		t_edit.setOnTouchListener(et);
		MyTextWatcher mytw = new MyTextWatcher();
		t_edit.addTextChangedListener(mytw);
		t_listview.setOnTouchListener(et);
		
		ListOnrefresh lor=new ListOnrefresh();
		t_listview.setonRefreshListener(lor);
		
	}

	/**
	 * Sends refresh broadcasts to other screens. The refresh_main broadcast, with type 0, goes out
	 * only when isFriend is true.
	 */
	private void sendBroad(boolean isFriend) {
		Intent f = new Intent();
		f.setAction("com.example.myxingmeng.refreshQylt");
		sendBroadcast(f);
		if (isFriend) {
			Intent intent = new Intent();
			intent.setAction("com.example.myxingmeng.refresh_main");
			intent.putExtra("type", 0);
			sendBroadcast(intent);
		}
		Intent intent1 = new Intent("com.example.myxingmeng.refresh_room_new");
		sendBroadcast(intent1);
		Intent intent2 = new Intent("com.example.myxingmeng.refresh_r_new");
		sendBroadcast(intent2);
        Intent intent3 = new Intent("com.example.myxingmeng.refreshpeoplemaintalked");
        sendBroadcast(intent3);
	}
	
		/**
		 * Shows the loading dialog and starts the appointment lookup, whose answer comes to
		 * PlayerIsAppointReceiver. If no answer cancels it within 10 s, the timer task shows a
		 * bad-network toast on the main thread and hides the dialog.
		 */
		private void initData() {
			loadingDialog = new LoadingDialog(mContext.get());
			loadingDialog.show();
	    	GetPlayerAppointingThread get=new GetPlayerAppointingThread(talkToUName);
	    	get.start();
	    	final Timer initTimer = new Timer();
	    	timer = initTimer;
			timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogUtil.getLogUtil().writeLine("talk init data timer out");
						// The toast and dialog must be handled on the UI thread, so they are
						// posted to mHandler.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
								if(loadingDialog!=null&&loadingDialog.isShowing()){
									loadingDialog.hide();
								}
								// Clears the shared slot only if it still holds this timer, so a
								// later timer put there by a receiver is not lost.
								if(timer==initTimer){
									timer=null;
								}
							}
						});
						initTimer.cancel();
					}
				},10000);	

		}
		private void initUI() {
			// The intent must carry extras. The peer id is also stored globally in
			// Mapplication.talkToPlyId, and the back button resets it.
			Intent i = this.getIntent();
			talkToUName = i.getExtras().getString("talkToUName");		
			Mapplication.talkToPlyId=talkToUName;	
			talkToNName = i.getExtras().getString("talkToNName");
			state = i.getExtras().getString("state");
			isRoom = i.getExtras().getBoolean("isRoom");
			// Later code calls sTalkImg.equals, so the intent is expected to carry an img string,
			// which is empty when the image is unknown.
			sTalkImg=i.getExtras().getString("img");
			r_back_btn = (Button) findViewById(R.id.r_back_btn);
			talk_name = (TextView) findViewById(R.id.talk_name);
			talk_name.setText(talkToNName);
			r_set_btn = (Button) findViewById(R.id.r_set_btn);
			
			userHeadImg=(ImageView) findViewById(R.id.fan_head_img);
			fan_name=(TextView) findViewById(R.id.fan_name);
			fan_sex=(ImageView) findViewById(R.id.fan_sex);
			fan_play_ball=(ImageView) findViewById(R.id.fan_play_ball);
			fan_points=(TextView) findViewById(R.id.fan_points);
			fan_sign=(TextView) findViewById(R.id.fan_sign);
			ball_points_lin=(LinearLayout) findViewById(R.id.ball_points_lin);
			date_room=(TextView) findViewById(R.id.date_room);
			date_period=(TextView) findViewById(R.id.date_period);
			date_rela=(RelativeLayout) findViewById(R.id.date_rela);		
			
			t_listview = (MyListView) findViewById(R.id.t_listview);
			t_listview.setDividerHeight(0);
			t_edit = (EmojiEditText) findViewById(R.id.input);
			
			t_btn = (Button) findViewById(R.id.send);
			t_biaoqing = (ImageButton) findViewById(R.id.face_switch_btn);
		       mFaceRoot = (EmojiKeyboard) findViewById(R.id.face_ll);
			// Inflated without a parent because it becomes the content of the menu PopupWindow.
			bubbleView = layoutInflater.inflate(R.layout.talk_menu, null);
			m_clear = (Button) bubbleView.findViewById(R.id.m_clear);

			listLay = (LinearLayout) findViewById(R.id.listlay);
			mInputMethodManager = (InputMethodManager) mContext.get()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			initFaceView();
			// Fetches the user's own profile. PlayerBasicDataReceiver tells this reply apart from
			// the peer's by comparing the member number with realUserName.
			new PeopleDetailGetDataThread(Mapplication.realUserName,1).start();

			// give up on the own head image if it has not arrived within 10s
			myImgTimer = new Timer();
		    // If the own-profile reply never arrives, sMyPic stays empty and the adapter gets an
		    // empty own image.
		    myImgTimer.schedule(new TimerTask() {

		        @Override
		        public void run() {
		            LogUtil.getLogUtil()
		                    .writeLine("talk init ui timer out");
		            sMyPic = "";
		            if (myImgTimer != null) {
		                myImgTimer.cancel();
		                myImgTimer = null;
		            }
		        }
		    },10000);
		}
	
		/**
		 * Starts with the emoji panel hidden, the keyboard requested and send disabled until the
		 * text first changes. Emoji picks and backspace go straight into t_edit.
		 */
		private void initFaceView(){
	        mFaceRoot.setVisibility(View.GONE);
	 
	        mInputMethodManager.showSoftInput(t_edit, 0);
	        t_biaoqing
	                .setImageResource(R.drawable.qzone_edit_face_drawable);
	        mIsFaceShow = false;
	        t_btn.setEnabled(false);
	        mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
	            @Override
	            public void onEmojiSelected(String emojiName) {
	                EmojiKeyboard.input(t_edit, emojiName);
	            }
	 
	            @Override
	            public void onBackspace() {
	                EmojiKeyboard.backspace(t_edit);
	            }
	        });
	        t_edit.setOnKeyListener(new View.OnKeyListener() {
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                boolean result = false;
	 
	                // Back while the emoji panel is shown only closes the panel, and the event is
	                // consumed.
	                if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
	                    mFaceRoot.setVisibility(View.GONE);
	 
	                    mIsFaceShow = false;
	 
	                    result = true;
	                }
	                return result;
	            }
	        });
	    }
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	 
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // The click does the full teardown and finish(), and super.onKeyDown still runs
	            // afterwards.
	            r_back_btn.performClick();
	        }
	 
	        return super.onKeyDown(keyCode, event);
	    } 
		
		/**
		 * Receives send outcomes and incoming messages. option 2 means the send failed: the
		 * timeout is cancelled, the failure text goes to the app handler as message 10, and send
		 * is re-enabled. Other broadcasts branch on their state string: "-1" only cancels the send
		 * timeout, "0" delivers a message, "1" confirms a send, and "2" reloads. ClearMsg's state
		 * "3" matches none of these.
		 */
		class RefreshDXBroad extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast here counts as an answer and cancels the shared timeout.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				System.out.println("22222222222222222");
				int option = intent.getIntExtra("option", 0);
				if (option == 2) {

					if (sendTimer != null) {
						sendTimer.cancel();
						sendTimer = null;
					}

					 Mapplication.mHandler.obtainMessage(10,
					 "发送消息失败，请重试").sendToTarget();
					t_btn.setEnabled(true);
				} else {
					// Broadcasts without option 2 are expected to carry a state string, since it
					// is dereferenced without a null check.
					String state = intent.getExtras().getString("state");
					System.out.println("state:"+state+";Option:"+option);
					if (state.equals("-1")) {
						
						if (sendTimer != null) {
							sendTimer.cancel();
							sendTimer = null;
						}
						
					} else if (state.equals("0")) {
						TalkBean talkBean = (TalkBean) intent.getExtras()
								.getSerializable("talkBean");
						
						// Only messages from this peer are shown. Each is marked read and saved
						// before it is posted as what 2.
						if(talkBean!=null&&talkBean.getTu_name().equals(talkToUName)){
							talkBean.setIsReaded("1");
							try {
								Mapplication.getDbUtils().update(talkBean);
							} catch (DbException e) {
								e.printStackTrace();
							}
								if (talkBean != null) {
									mHandler.obtainMessage(2, talkBean).sendToTarget();	
								}
							// clear the pending notifications of this conversation
							final Timer time=new Timer();
							// After 1 s, cancels each notification whose id is stored for this
							// peer in talkNotifyMap as a comma-separated list. For example, "5,9"
							// cancels ids 5 and 9. Every entry must parse as an int.
							time.schedule(new TimerTask() {
								
								@Override
								public void run() {
									time.cancel();
									if (Mapplication.talkNotifyMap.keySet().contains(
											talkToUName)) {
										String[] arrs = Mapplication.talkNotifyMap.get(
												talkToUName).split(",");
										int len = arrs.length;
										for (int i = 0; i < len; i++) {
											int unId = Integer.parseInt(arrs[i]);
											Mapplication.getNotificationManager().cancel(unId);
										}
									}
								}
							}, 1000);
						}
						
					} else if (state.equals("1")) {
						
						if(sendTimer!=null)
						{
							sendTimer.cancel();
							sendTimer=null;
						}
						t_btn.setEnabled(false);
						t_edit.setText("");
						// Asks for one more than is shown, so the just-sent message is included.
						// For example, 12 shown leads to a request for 13.
						PAGER=list.size()+1;
						new Thread(new TalkGetDataThread(Mapplication.realUserName, talkToUName,
								mHandler, START,PAGER,1,mContext.get())).start();
					} else if (state.equals("2")) {
						new Thread(new TalkGetDataThread(Mapplication.realUserName, talkToUName,
								mHandler, START,PAGER,1,mContext.get())).start();
					}
				}

			}

		}
		/**
		 * Registered and unregistered with the others, but takes no action when it receives.
		 */
		class LostNetBroad extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		}	
		
		/**
		 * Finishing here leads to onDestroy, which releases the receivers and timers.
		 */
		class CloseDXBroad extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				TalkActivity.this.finish();
			}
		}

		/**
		 * Answers GetPlayerAppointingThread. It cancels the init timeout and closes the dialog.
		 * flag 1 means a server error. Otherwise isAppoint 0 selects plain chat mode (dateType
		 * "0"), and any other value selects appointment mode (dateType "1"), which fills and
		 * expands the appointment card.
		 */
		class PlayerIsAppointReceiver extends BroadcastReceiver {	
			@Override
			public void onReceive(Context context, Intent intent) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				if (intent.getExtras().getInt("flag") == 1) {
				       Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				       if(loadingDialog!=null&&loadingDialog.isShowing()){
						   loadingDialog.hide();
					   }
				} else {
					int isAppoint=intent.getExtras().getInt("isAppoint");
					if (isAppoint == 0) {
						
						 // dateType is read later by PlayerBasicDataReceiver and sent with each
						 // message. Peer-profile fetches start only from this receiver, after it
						 // is set.
						 dateType = "0";
						 dateId="";
						 sAppointRoomName="";
						 sAppointPeriod="";
						 sMsg="";
						 
							// If the peer image is unknown, messages are loaded only after the
							// profile reply in PlayerBasicDataReceiver, under a 10 s timeout. If
							// it is known, they are loaded right away.
							if(sTalkImg.equals("")){
								new PeopleDetailGetDataThread(talkToUName,1).start();
								timer = new Timer();
								timer.schedule(new TimerTask() {
					   				
					   				@Override
					   				public void run() {
					   					mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												ShowToast.showToast(Constants.BADNETWORK, mContext.get());
											}
										});
					   					LogUtil.getLogUtil().writeLine("talk isappoint false get img timer out");
					   					if(timer!=null){
					   						timer.cancel();
					   						timer=null;
					   					}
					   				}
					   			},10000);
							}else{
								new Thread(new TalkGetDataThread(
										Mapplication.realUserName, talkToUName,
										mHandler, START,PAGER,1,mContext.get())).start();
							}
							if(loadingDialog!=null&&loadingDialog.isShowing()){
								   loadingDialog.hide();
							   }
						
					} else {
						
						 dateType = "1";
						 dateId="";
						 sAppointRoomName=intent.getExtras().getString("sRoomName");
						 sAppointPeriod=intent.getExtras().getString("sPeriod");
						 sMsg=intent.getExtras().getString("sMsg");					
						
						// Expands the appointment card to 70 dp so its content becomes visible.
						RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) date_rela.getLayoutParams();
						lp.height=CommonFun.dip2px(mContext.get(), 70);
						date_rela.setLayoutParams(lp);
						
						fan_name.setText(talkToNName);
						date_room.setText(sAppointRoomName);
						// Only the three known period strings are shown. Any other value leaves
						// date_period as it was.
						if(sAppointPeriod.equals(getString(R.string.allday))){
							date_period.setText("|"+getString(R.string.allday));
						}else if(sAppointPeriod.equals(getString(R.string.daytime))){
							date_period.setText("|"+getString(R.string.daytime));
						}else if(sAppointPeriod.equals(getString(R.string.night))){
							date_period.setText("|"+getString(R.string.night));
						}
						// With a known image, messages load here. The later profile reply then
						// sees mNull as true and does not load them again.
						if(!sTalkImg.equals("")){
							bitmapUtils.display(userHeadImg, sTalkImg);
					        CommonFun.PeopleMsgCompareDb(talkToUName,
					                sTalkImg, talkToNName);
							
							new Thread(new TalkGetDataThread(
											Mapplication.realUserName, talkToUName,
											mHandler, START,PAGER,1,mContext.get())).start();
						}
						fan_sign.setText(sMsg);
						// Each known ball type gets an icon. An empty type hides the ball and
						// points row, while an unknown non-empty type keeps the points but leaves
						// the icon unchanged.
						String sBallType=intent.getExtras().getString("balltype");
						int points=intent.getExtras().getInt("points");
						if(!sBallType.equals("")){
							if(sBallType.equals("EightBalls")){
								fan_play_ball.setImageResource(R.drawable.eightball);
							}else if(sBallType.equals("NineBalls")){
								fan_play_ball.setImageResource(R.drawable.nineball);
							}else if(sBallType.equals("Snooker")){
								fan_play_ball.setImageResource(R.drawable.snooke);
							}
							fan_points.setText(points+"");
						}else{
							ball_points_lin.setVisibility(View.GONE);
						}
						// The peer profile is fetched in appointment mode even when the image is
						// known, to refresh it. The same 10 s timeout pattern applies.
						new PeopleDetailGetDataThread(talkToUName,1).start();
						timer = new Timer();
						timer.schedule(new TimerTask() {
			   				
			   				@Override
			   				public void run() {
			   					mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
			   					LogUtil.getLogUtil().writeLine("talk isappoint true get img timer out");
			   					if(timer!=null)
			   					{
			   						timer.cancel();
			   						timer=null;
			   					}
			   				}
			   			},10000);	
					}

				}

			}

		}
		
				/**
				 * Handles only type 1 replies. A missing flag defaults to 1, which counts as a
				 * server error. Among successful replies, the first MemberInfo decides whether
				 * this is the user's own profile or the peer's.
				 */
				class PlayerBasicDataReceiver extends BroadcastReceiver {

					@Override
					public void onReceive(Context context, Intent intent) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (intent.getExtras().getInt("type") == 1) {
							if (intent.getIntExtra("flag", 1) == 1) {
								Mapplication.mHandler.obtainMessage(10,
										Constants.SERVERERROR).sendToTarget();
								if(loadingDialog!=null&&loadingDialog.isShowing()){
									   loadingDialog.hide();
								}

							} else {
								List<MemberInfo> playerInfoList = (List<MemberInfo>) intent
										.getExtras().getSerializable("playerbasicdata");
								if (playerInfoList != null
										&& playerInfoList.size() > 0) {
									MemberInfo mb = playerInfoList.get(0);
									if (mb.GetMemberNo().equals(Mapplication.realUserName)) {
										if (myImgTimer != null) {
										    myImgTimer.cancel();
										    myImgTimer = null;
										}
										// Stops the own-image timeout and keeps the URL for the
										// next adapter build.
										sMyPic = mb.GetsMemberImg();
									} else {
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										// mNull is true when an image was already known before
										// this reply, which means messages were already loaded. In
										// that case only the image is updated.
										boolean mNull=false;
										if(!sTalkImg.equals("")){
											mNull=true;
										}
										sTalkImg = mb.GetsMemberImg();
										// In appointment mode the head image is shown and passed
										// to CommonFun.PeopleMsgCompareDb together with the peer
										// names.
										if(dateType.equals("1")){
											bitmapUtils.display(userHeadImg, sTalkImg);
									        CommonFun.PeopleMsgCompareDb(talkToUName,
									                sTalkImg,talkToNName);										
										}								
										if(!mNull){
											 new Thread(new TalkGetDataThread(Mapplication.realUserName, talkToUName,
								                        TalkActivity.this.mHandler, START,PAGER,1,mContext.get())).start();
										}
										   if(loadingDialog!=null&&loadingDialog.isShowing()){
											   loadingDialog.hide();
										   }								    
									}

								}
							}
						}

					}

				}
		
			/**
			 * Gives every shown entry whose tu_name equals sVipNo the new nickname, saves each one
			 * through RoomUtil.updateTalk, and refreshes the list. Entries with an empty tu_name
			 * are skipped.
			 */
			class RefreshNickNameBroad extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					String sVipNo = intent.getStringExtra("sVipNo");
					String nickName = intent.getStringExtra("nickname");
					for (TalkBean item : list) {
						if (!TextUtils.isEmpty(item.getTu_name())
								&& item.getTu_name().equals(sVipNo)) {
							item.setTn_name(nickName);
							RoomUtil.updateTalk(item);
						}
					}
					if (talkAdapter != null)
						talkAdapter.notifyDataSetChanged();
				}

			}
			
			/**
			 * A pull-down reloads from offset 0 with ten more than are shown, using code 0. For
			 * example, 20 shown leads to a request for 30.
			 */
			class ListOnrefresh implements MyListView.OnRefreshListener {
				@Override
				public void onRefresh() {
					PAGER=list.size()+10;
					new Thread(new TalkGetDataThread(Mapplication.realUserName, talkToUName,
							mHandler, START,PAGER,0,mContext.get())).start();
				}
			}


		/**
		 * Orders messages by date text in yyyy-MM-dd HH:mm:ss form, after turning slashes into
		 * dashes so both separators parse. A date that fails to parse counts as 0 and sorts first.
		 */
		class ComparatorUser implements Comparator<TalkBean> {

			@Override
			public int compare(TalkBean lhs, TalkBean rhs) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long lhsLong=0;
				long rhsLong=0;
				try {
					lhsLong=sdf.parse(lhs.getDate().replace("/", "-")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					rhsLong=sdf.parse(rhs.getDate().replace("/", "-")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return lhsLong>rhsLong?1:(lhsLong<rhsLong?-1:0);
			}
		}

		/**
		 * Releases the same receivers and timers as clear(). Each field is set to null after
		 * release, so running clear() first does not lead to a second unregisterReceiver, which
		 * would throw IllegalArgumentException.
		 */
		@Override
		protected void onDestroy() {
			System.out.println("对话页面关闭,注销广播........");
			if (refreshDXBroad != null) {
				unregisterReceiver(refreshDXBroad);
				refreshDXBroad = null;
			}
			if (closeDXBroad != null) {
				unregisterReceiver(closeDXBroad);
				closeDXBroad = null;
			}
			if (isAppointBroad != null) {
				unregisterReceiver(isAppointBroad);
				isAppointBroad = null;
			}
			if (lostNet != null) {
				unregisterReceiver(lostNet);
				lostNet = null;
			}
			if (basicDataBroad != null) {
				unregisterReceiver(basicDataBroad);
				basicDataBroad = null;
			}
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (myImgTimer != null) {
			    myImgTimer.cancel();
			    myImgTimer = null;
			}
			if (sendTimer != null) {
				sendTimer.cancel();
				sendTimer = null;
			}
            if (refreshNickNameBroad != null) {
                unregisterReceiver(refreshNickNameBroad);
                refreshNickNameBroad = null;
            }
			super.onDestroy();
		}
		/**
		 * Called by the back button just before finish(). It releases everything onDestroy does
		 * except the loading dialog.
		 */
		private void clear(){
			if (refreshDXBroad != null) {
				unregisterReceiver(refreshDXBroad);
				refreshDXBroad = null;
			}
			if (closeDXBroad != null) {
				unregisterReceiver(closeDXBroad);
				closeDXBroad = null;
			}
			if (isAppointBroad != null) {
				unregisterReceiver(isAppointBroad);
				isAppointBroad = null;
			}
			if (lostNet != null) {
				unregisterReceiver(lostNet);
				lostNet = null;
			}
			if (basicDataBroad != null) {
				unregisterReceiver(basicDataBroad);
				basicDataBroad = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (myImgTimer != null) {
			    myImgTimer.cancel();
			    myImgTimer = null;
			}
			if (sendTimer != null) {
				sendTimer.cancel();
				sendTimer = null;
			}
			  if (refreshNickNameBroad != null) {
		            unregisterReceiver(refreshNickNameBroad);
		            refreshNickNameBroad = null;
		        }
		}
		

/**
 * The back button resets the global chat flags, closes the keyboard and emoji panel, broadcasts
 * leavedx, releases everything and finishes. The settings button and the head image both open
 * PeopleDetailActivity for the peer with OpenType 2.
 */
class btnOnClick implements View.OnClickListener {
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.r_back_btn) {
			Mapplication.isDxOpen=false;
			Mapplication.talkToPlyId="";
			hideFace();
			Intent leaveDx=new Intent("com.example.myxingmeng.leavedx");
			Mapplication.getContext().sendBroadcast(leaveDx);
			clear();
			TalkActivity.this.finish();

		} else if (id == R.id.r_set_btn) {
			Intent i = new Intent(mContext.get(), 
					PeopleDetailActivity.class);
			i.putExtra("OpenType", 2);
			i.putExtra("VIPName", talkToUName);
			startActivity(i);
			
		} else if (id == R.id.fan_head_img) {
			Intent ip = new Intent(mContext.get(), 
					PeopleDetailActivity.class);
			ip.putExtra("OpenType", 2);
			ip.putExtra("VIPName", talkToUName);
			startActivity(ip);
		} else if (id == R.id.send) {
			String nr = t_edit.getText().toString().trim();
			if (nr.equals("")) {
				ShowToast.showToast("【抱歉，不能发送空的消息】", mContext.get());

			} else {
				// Clearing the text fires MyTextWatcher, which enables send, so disabling must
				// come after the clear to take effect.
				t_edit.getText().clear();
				t_btn.setEnabled(false);
				mInputMethodManager.hideSoftInputFromWindow(t_edit.getWindowToken(),0);
				System.out.println("talktonname"+talkToNName);
				// The send runs off the UI thread. Its outcome comes back through RefreshDXBroad,
				// not mHandler's message codes.
				new Thread(new TalkMainThread(nr, mHandler,
						talkToUName, talkToNName,"1",isRoom,
						dateType,dateId,sTalkImg)).start();
				// Cancelled by RefreshDXBroad. When it fires, it only shows a toast and leaves
				// send disabled.
				sendTimer = new Timer();
				sendTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}
						});
						LogUtil.getLogUtil().writeLine("talk send msg timer out");
						if (sendTimer != null) {
							sendTimer.cancel();
							sendTimer = null;
						}
					}
				}, 10000);
			}

		} else if (id == R.id.face_switch_btn) {
            // Toggles between the emoji panel and the soft keyboard, swapping the button icon.
            // Opening the panel blocks the UI thread for 80 ms between hiding the keyboard and
            // showing the panel.
            if (!mIsFaceShow) {
                mInputMethodManager.hideSoftInputFromWindow(
                        t_edit.getWindowToken(), 0);
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
 
                mFaceRoot.setVisibility(View.VISIBLE);
                t_biaoqing
                        .setImageResource(R.drawable.aio_keyboard);
                mIsFaceShow = true;
            } else {
                mFaceRoot.setVisibility(View.GONE);
                mInputMethodManager.showSoftInput(t_edit, 0);
                t_biaoqing
                        .setImageResource(R.drawable.qzone_edit_face_drawable);
                mIsFaceShow = false;
            }
		}

	}
}


/**
 * Hides the soft keyboard for the focused view when a list row is clicked.
 */
class ItemClick implements AdapterView.OnItemClickListener{
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		 if (TalkActivity.this.getCurrentFocus() != null && TalkActivity.this.getCurrentFocus().getWindowToken() != null) {
			 
			 mInputMethodManager.hideSoftInputFromWindow(TalkActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		 }

	}
	
}

	/**
	 * Adds one item so the menu can open, which routes the menu key to onMenuOpened.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	// shows the clear-messages popup instead of the system menu
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The popup is built once at full display width and 120 px high, then reused. Returning
		// false keeps the system menu from opening.
		Display display = getWindowManager().getDefaultDisplay();

		if (MenuPop == null) {
			MenuPop = new PopupWindow(bubbleView, display.getWidth(),
					120);
		}
		MenuPop.setOutsideTouchable(true);
		MenuPop.setAnimationStyle(android.R.style.Animation_Dialog);
		MenuPop.update();
		MenuPop.setTouchable(true);
		MenuPop.setFocusable(true);
		// A non-null background lets outside touches dismiss the popup.
		MenuPop.setBackgroundDrawable(new BitmapDrawable());

		if (!MenuPop.isShowing()) {
			MenuPop.showAtLocation(t_listview, Gravity.BOTTOM, 0, 0);
		}

		return false;
	}

	/**
	 * Returns false, so the list still scrolls and the input still places its cursor after the
	 * keyboard and emoji state change.
	 */
	class EditTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			if (id == R.id.t_listview) {
				if (TalkActivity.this.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(TalkActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				t_biaoqing
                .setImageResource(R.drawable.qzone_edit_face_drawable);
			    mFaceRoot.setVisibility(View.GONE);
			    mIsFaceShow = false;
			} else if (id == R.id.input) {

				 mInputMethodManager.showSoftInput(t_edit, 0);
				 t_biaoqing
	                .setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;

			}
			return false;
		}

	}


	/**
	 * Enables send whenever the text changes, including a change to empty. Empty messages are
	 * refused in the send click instead.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().trim().equals("")) {
				t_btn.setEnabled(true);
			} else {
				t_btn.setEnabled(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	/**
	 * If the emoji panel was open when the screen left, it is closed and the keyboard requested
	 * again.
	 */
	@Override
	public void onResume() {
	    MobclickAgent.onPageStart("TalkActivity"); 
	    MobclickAgent.onResume(this);    	
	    if (mIsFaceShow) {
            mInputMethodManager.showSoftInput(t_edit, 0);
            t_biaoqing
                    .setImageResource(R.drawable.qzone_edit_face_drawable);
            mFaceRoot.setVisibility(View.GONE);
            mIsFaceShow = false;
        }
		super.onResume();
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("TalkActivity"); 
	    MobclickAgent.onPause(this);
	}
		
	/**
	 * Hides the keyboard for the currently focused view and closes the emoji panel. It is called
	 * from the back button.
	 */
	public void hideFace() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
		t_biaoqing
		.setImageResource(R.drawable.qzone_edit_face_drawable);
		mFaceRoot.setVisibility(View.GONE);
		mIsFaceShow = false;
	}
	
/**
 * Clears this conversation: RoomUtil.clearAll runs on yet another thread while this thread deletes
 * the local rows with state "0" for this peer and user. It then broadcasts refreshDx with state
 * "3" and reloads ten messages with code 1.
 */
class ClearMsg extends Thread {

		@Override
		public void run() {
			new Thread() {
				
				@Override
				public void run() {
					RoomUtil.clearAll(talkToUName);
				}
			}.start();
				try {
					Mapplication
					.getDbUtils()
					.delete(TalkBean.class, WhereBuilder.b("tu_name", "=", talkToUName).and("state","=","0").and("u_name","=",Mapplication.realUserName));			
					
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				Intent mIntent_roon_msg = new Intent();
				mIntent_roon_msg
						.setAction("com.example.myxingmeng.refreshDx");
				mIntent_roon_msg.putExtra("state", "3");
				sendBroadcast(mIntent_roon_msg);
				// PAGER is written here from a background thread, while the UI thread also reads
				// and writes it.
				PAGER=10;
				new Thread(new TalkGetDataThread(Mapplication.realUserName, talkToUName, mHandler, START, PAGER, 1,mContext.get())).start();

		}
	}


}
