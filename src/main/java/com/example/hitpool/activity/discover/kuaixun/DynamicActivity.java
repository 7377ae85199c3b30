/*
 * Shows a paged feed of posts, either all posts for the chosen city (type 1) or the posts of one
 * room (any other type), with liking and inline replies. Requests go out through
 * MyHttpUtil.requestDataProxy, and results come back through the onEventMainThread overloads,
 * picked by argument type. Each request arms a 10-second Timer that reports a bad network unless
 * the matching result event cancels it first: timer guards page loads, zangTimer guards likes and
 * comDynTimer guards comments. pageIndex and isRefresh are shared between request and result: a
 * refresh resets pageIndex to 1 and sets isRefresh so the next page event replaces the rows. A
 * reply bar with an emoji panel swaps places with the soft keyboard, and a broadcast receiver
 * renames users inside the loaded list.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.DeleteEvent;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CommentDyn;
import com.example.hitpool.common.bean.DynamicZang;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the feed rows in dataList, which the adapter reads, so every change to dataList must be
 * followed by notifyDataSetChanged.
 */
public class DynamicActivity extends BaseActivity<Dynamic> implements View.OnTouchListener {
	private List<Dynamic> dataList = new ArrayList<Dynamic>();
	public DynamicAdapter mAdapter;
	private int type;  //1所有动态 2 房间动态
	private String roomno;
	private boolean isRefresh = false;
	public Map<String, LinearLayout>  operLins = new HashMap<String, LinearLayout>();
	@ViewInject(R.id.dynamic_back) private View dynamic_back;
	@ViewInject(R.id.dynamic_title) private TextView title;
	@ViewInject(R.id.dynamic_publish) private View dynamic_publish;
	@ViewInject(R.id.dynamic_new_load) private ProgressBar bar;
	@ViewInject(R.id.dynamic_reply_view) private FrameLayout replyView;
	@ViewInject(R.id.dynamic_input) private EmojiEditText input;
	@ViewInject(R.id.dynamic_send) private Button send;
	@ViewInject(R.id.face_ll) private EmojiKeyboard mFaceRoot;
	@ViewInject(R.id.face_switch_btn) private ImageButton smilebtn;
	private boolean mIsFaceShow=false;
	private InputMethodManager inputManager;
	/**
	 * List position of the post being replied to; the reply ListView for that post is found with
	 * findViewWithTag using this value.
	 */
	private int replyPosition;
	/**
	 * Timeout for page loads, shared by initData, onNewIntent, onRefresh and onLoadMore, and
	 * cancelled when a page event arrives.
	 */
	private Timer timer;
	private Timer zangTimer;
	private Timer comDynTimer;
	private String zangId;  //点赞的动态id
	private String comId;   //评论的动态id
	private String comContent;
	private RefreshNickNameBroad refreshNickNameBroad;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected int setContentViewResId() {
		return R.layout.discover_dynamic;
	}

	@Override
	protected void initView() {
		// getInt returns 0 when "type" is absent, so a missing extra takes the room branch, the
		// same as type 2.
		this.type = getIntent().getExtras().getInt("type");
		if(type!=1) {
			dynamic_publish.setVisibility(View.GONE);
			title.setText("球房动态");
		}
		this.roomno = getIntent().getExtras().getString("roomno");
		inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		initFaceView();
		input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// The send button is enabled only while the input holds at least one character, so the
			// button cannot send an empty reply.
			public void afterTextChanged(Editable s) {
				if(s.length()>0)
					send.setEnabled(true);
				else
					send.setEnabled(false);
			}
		});
		
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag closes the reply bar and keyboard, and any touch closes the like/comment
				// menu; returning false lets the list still scroll.
				if(event.getAction()==MotionEvent.ACTION_MOVE)
					hideKeyboard();
				HideMenu();  //隐藏点赞评论区域
				return false;
			}
		});
		
		replyView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps taps on the reply bar from falling through to the
				// list's listener, which would close the bar.
				return true;
			}
		});
		
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter filter6 = new IntentFilter("com.example.myxingmeng.refreshnickname");
		// Unregistered in onDestroy.
		registerReceiver(refreshNickNameBroad, filter6);
	}
	
	public void HideMenu(){
		if(mAdapter!=null)
			mAdapter.HideMenu();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Tapping the input switches from the emoji panel back to the soft keyboard; returning
		// false leaves focus and cursor handling to the EditText.
		case R.id.dynamic_input:
			inputManager.showSoftInput(input, 0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;
		default:
			break;
		}
		return false;
	}
	
	private void initFaceView() {
		input.setOnTouchListener(this);
		mFaceRoot.setVisibility(View.GONE);
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mIsFaceShow = false;
		
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(input, res);  
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(input);
			}
		});

		input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While the emoji panel is open, Back closes only the panel and consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with "refresh" set to true reloads; the progress bar is used here instead
        // of the loading dialog.
        boolean type = intent.getBooleanExtra("refresh", false);
        System.out.println("type:"+type);
        if(type) {
        	bar.setVisibility(View.VISIBLE);
        	isRefresh  = true;
        	// The old index is kept so a timeout can restore it: with pageIndex 3, the refresh
        	// asks for page 1, and on timeout pageIndex goes back to 3 so load-more continues
        	// where it was.
        	int temp = pageIndex;
    		pageIndex = 1;
    		getData();
    		timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine(" room dynamic onnewintent timer out");
					// TimerTask runs on the timer's own thread, so view changes are posted to
					// mHandler, which was created on the main thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissLoadingDialog();
							bar.setVisibility(View.INVISIBLE);
							pageIndex = temp;
	    		        	isRefresh = false;
						}
					});
					if(timer!=null){
						timer.cancel();
						timer = null;
					}
				}
			}, 10000);
        }
    }
	
	private Handler mHandler = new Handler() {
	};

	@Override
	protected void initData() {
		showLoadingDialog();
		// The first load counts as a refresh, so the first page event clears dataList before
		// filling it.
		isRefresh  = true;
		getData();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("get room dynamic initdata timer out");
				isRefresh = false;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
					}
				});
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
	}
	
	public void getData(){
		// params is shared with the like and comment requests, so it is cleared and rebuilt just
		// before each request in the order pageIndex, pageSize, then city or room number.
		params.clear();
		params.add(pageIndex);
		params.add(pageSize);
		if(type==1) {
			System.out.println("-----------------所有动态--------------------------------");
			params.add(Mapplication.chooseCity);
			MyHttpUtil.requestDataProxy(this, params, MsStringData.GETDYNAMICLIST,new MyHttpUtil.HttpCallback2() {

				@Override
				public void show() {
					// Page 1 scrolls to the top; later pages scroll to the last row. The adapter
					// already exists by then, because the first page event creates it.
					if(pageIndex==1)
						mListView.setSelection(0);
					else
						mListView.setSelection(mAdapter.getCount()-1);
					dismissLoadingDialog();
				}
				
			});
		}else{
			System.out.println("-----------------球房动态--------------------------------");
			params.add(roomno);
			MyHttpUtil.requestDataProxy(this, params, MsStringData.GETROOMDYNAMIC,new MyHttpUtil.HttpCallback2() {

				@Override
				public void show() {
					if(pageIndex==1)
						mListView.setSelection(0);
					else
						mListView.setSelection(mAdapter.getCount()-1);
					dismissLoadingDialog();
				}
				
			});
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh  = true;
		int temp = pageIndex;
		pageIndex = 1;
		getData();
		// The previous timeout is cancelled so it cannot fire during the new refresh.
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine(" room dynamic refresh timer out");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
						pageIndex = temp;
			        	isRefresh = false;
			        	stopLoad();
					}
				});
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
	}

	@Override
	public void onLoadMore() {
		// pageIndex is not changed here; it already points to the next page, because each
		// non-empty page event increments it.
		getData();
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("room dynamic load more timer out");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
						stopLoad();
					}
				});
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
	}
	
	private String delid = null;
	@OnClick({R.id.dynamic_back, R.id.dynamic_publish, R.id.dynamic_send, R.id.face_switch_btn})
	public void onClick(View v) {
		if(v.getId() == R.id.dynamic_back) {
			finish();
		}else if(v.getId() == R.id.dynamic_send) {
			// The reply goes to the post at replyPosition, set by showKeyboard; the adapter adds
			// it to that post's reply list found by tag.
			if(checkLogin()){
				String result = input.getText().toString();
				comContent = result;
				ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
				mAdapter.addData(replyPosition, result, replyListView);
				input.getText().clear();
				hideKeyboard();
			}
		}else if(v.getId() == R.id.dynamic_publish) {
			Intent intent = new Intent(this, PublishedActivity.class);
			startActivity(intent);
		}else if(v.getId() ==  R.id.face_switch_btn) {
			if (!mIsFaceShow) {
				// The soft keyboard is hidden and the thread pauses 80 ms before the emoji panel
				// is shown, so the keyboard starts closing first.
				inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mFaceRoot.setVisibility(View.VISIBLE);
				smilebtn.setImageResource(R.drawable.aio_keyboard);
				mIsFaceShow = true;
			} else {
				mFaceRoot.setVisibility(View.GONE);
				inputManager.showSoftInput(input, 0);
				smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
				mIsFaceShow = false;
			}
		}
	}
	
	private void finishProxy() {
		// Only the all-posts feed sends the close broadcast when the screen is destroyed.
		if(type==1) {
			Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
	    	Mapplication.getContext().sendBroadcast(intent);
		}
	}
	
	public void onEventMainThread(List<Dynamic> list) {
		// A page arriving in time cancels the load timeout before it can report a bad network.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		stopLoad();  //停止下拉刷新或上拉加载
		if(bar!=null&&bar.getVisibility()==View.VISIBLE){
			bar.setVisibility(View.INVISIBLE);
		}
        // For a refresh, old rows are dropped before appending. For the all-posts feed, the
        // "dynamic" unread count is zeroed and the current time is stored as the last view time.
        if(isRefresh){
        	dataList.clear();
        	isRefresh = false;
        	if(type==1){
        		Mapplication.msgCountMap.put("dynamic", 0);
            	Mapplication.getSharedUtil().setDynamicLastTime(DateUtils.getCurrentTime());
        	}
        }
        // The first page creates the adapter over dataList; later pages append to the same list
        // and notify the adapter.
        if(mAdapter == null) {
        	dataList.clear();
        	dataList.addAll(list);
			mAdapter = new DynamicAdapter(context,dataList,type,handler);
			mListView.setAdapter(mAdapter);
        }else {
        	dataList.addAll(list);
			mAdapter.notifyDataSetChanged();
        }
        // The index advances only on a non-empty page: page 1 with 10 rows moves it to 2, but an
        // empty page leaves it, so the next load-more asks for the same page again.
        if(list != null&&list.size() > 0) {
        	pageIndex++;
        }
        dismissLoadingDialog();
	}
	
	public void onEventMainThread(DeleteEvent de){
		// Option 4 sends byte 0 and option 5 sends byte 1 with the same FAVORDYNAMIC request;
		// option 6 sends the reply text. Each option arms its own timeout, which posts message 10
		// with the bad-network text to the application handler.
		if(de.getOption() == 4){//点赞
			zangId = de.getDynamicid();
			params.clear();
			params.add(de.getDynamicid());
			params.add((byte)0);
			MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
			zangTimer = new Timer();
			zangTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("room dynamic zang dynamic timer out");
					if(zangTimer!=null){
						zangTimer.cancel();
						zangTimer = null;
					}
				}
			}, 10000);
		}else if(de.getOption() == 5){  //取消点赞
			zangId = de.getDynamicid();
			params.clear();
			params.add(de.getDynamicid());
			params.add((byte)1);
			MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
			zangTimer = new Timer();
			zangTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("room dynamic cancel zang dynamic timer out");
					if(zangTimer!=null){
						zangTimer.cancel();
						zangTimer = null;
					}
				}
			}, 10000);
		}else if(de.getOption() == 6){  //评论回复
			comId = de.getDynamicid();
			params.clear();
			params.add(de.getDynamicid());
			params.add(de.getReplyContent());
			MyHttpUtil.requestDataProxy(context, params, MsStringData.COMMNETDYNAMIC);
			comDynTimer = new Timer();
			comDynTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("room dynamic comment dynamic timer out");
					if(comDynTimer!=null){
						comDynTimer.cancel();
						comDynTimer = null;
					}
				}
			}, 10000);
		}
		// delid is taken for every option, including options the branches above do not handle.
		delid = de.getDynamicid();
	}
	
	/**
	 * 点赞返回结果
	 * @param item
	 */
	public void onEventMainThread(DynamicZang item) {
		// The like result cancels the like timeout.
		if(zangTimer!=null){
			zangTimer.cancel();
			zangTimer = null;
		}
		// The server flag is mapped back to the event numbering: 0 refreshes as option 4 (like)
		// and 1 as option 5 (unlike).
		if(item.getOption() == 0){
			mAdapter.refreshZang(4, item.getDynId());
		}else if(item.getOption() == 1){
			mAdapter.refreshZang(5, item.getDynId());
		}
	}

	public void onEventMainThread(CommentDyn item) {  //评论动态
		if(comDynTimer!=null){
			comDynTimer.cancel();
			comDynTimer = null;
		}
		// The reply list is looked up with the replyPosition that is current when the result
		// arrives.
		ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
		mAdapter.refreshRly(item.getDynId(),item.getComment(),replyListView);
	}

	public void onEventMainThread(String sMsg) {
		// Each failure string cancels its matching timeout and shows the server-error toast; other
		// strings are ignored.
		if(sMsg.equals("zangdynamicfail")){
			if(zangTimer!=null){
				zangTimer.cancel();
				zangTimer = null;
			}
			ShowToast.showToast(Constants.SERVERERROR,context);
		}else if(sMsg.equals("cancelzangdynamicfail")){
			if(zangTimer!=null){
				zangTimer.cancel();
				zangTimer = null;
			}
			ShowToast.showToast(Constants.SERVERERROR,context);
		}else if(sMsg.equals("comdynamicfail")){
			if(comDynTimer!=null){
				comDynTimer.cancel();
				comDynTimer = null;
			}
			ShowToast.showToast(Constants.SERVERERROR,context);
		}
	}
	
	public void showKeyboard(final int position) {
		// Stores the position for the send button and shows the reply bar with focus on the input.
		replyPosition = position;
		replyView.setVisibility(View.VISIBLE);
        input.requestFocus();
        final Timer timer = new Timer();
        // The keyboard is requested 300 ms later from the timer's thread; the one-shot timer
        // cancels itself after running.
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				inputManager.showSoftInput(input, 0);  
				timer.cancel();
			}
		}, 300);
    }
	
	public void hideKeyboard() {
		replyView.setVisibility(View.GONE);
		// Focus moves to the title before the keyboard is hidden, using the window token of
		// whatever view then holds focus.
		title.requestFocus();
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mIsFaceShow = false;
	}
	
	@Override  
	public void onBackPressed() {
		// 如果输入法打开则关闭，如果没打开则往下執行  
	    hideFace();
	    // With the soft input mode still unspecified, Back only sets it to hidden. Otherwise Back
	    // first closes an open reply bar, and only finishes the screen when the bar is gone.
	    if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    }else{
	    	if(replyView.getVisibility()==View.VISIBLE)
	    		replyView.setVisibility(View.GONE);
	    	else
	    		finish();
	    }
	}
	
	@Override  
	protected void onDestroy() {  
		System.out.println("DynamicActivity.onDestroy()");
	    // Sends the close broadcast for the all-posts feed before cleanup.
	    finishProxy();
	    if(refreshNickNameBroad!=null){
	    	unregisterReceiver(refreshNickNameBroad);
	    	refreshNickNameBroad = null;
	    }
	    // All three timeouts are cancelled so none posts a toast or message after the screen is
	    // gone.
	    if(timer!=null){
			timer.cancel();
			timer = null;
		}
	    if(zangTimer!=null){
	    	zangTimer.cancel();
	    	zangTimer = null;
	    }
	    if(comDynTimer!=null){
	    	comDynTimer.cancel();
	    	comDynTimer = null;
	    }
	    super.onDestroy();  
	} 
	
	@Override
	public void onResume() {
		// Coming back with the emoji panel open resets the panel to keyboard mode.
		if(mIsFaceShow){
			inputManager.showSoftInput(input, 0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
		}
		// Page tracking starts here and ends in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart("DynamicActivity");
		MobclickAgent.onResume(this);//统计时长
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("DynamicActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	public void hideFace() {
		// Always returns to keyboard mode: panel hidden, face icon restored and the flag cleared.
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mFaceRoot.setVisibility(View.GONE);
		mIsFaceShow = false;
	}
	
	
	class RefreshNickNameBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");
			// Every row is checked against sVipNo: the poster's name, then each like entry and
			// each reply entry with the same id take the new nickname.
			for (Dynamic item : dataList) {
				if(item.getUserid().equals(sVipNo))
					item.setName(sNickName);
				List<Zang> zangList = item.getZangList();
				// Each list is detached with a null setter, edited and then set back on the row.
				item.setZangList(null);
				int zangCount = zangList.size();
				for(int i=0;i<zangCount;i++){
					if(zangList.get(i).getId().equals(sVipNo))
						zangList.get(i).setName(sNickName);
				}
				item.setZangList(zangList);
				
				List<ReplyMsg> replyList = item.getReply();
				item.setReply(null);
				int replyCount = replyList.size();
				for(int i=0;i<replyCount;i++){
					if(replyList.get(i).getId().equals(sVipNo))
						replyList.get(i).setName(sNickName);
				}
				item.setReply(replyList);
			}  
			// The adapter may not exist yet if no page has arrived; in that case only dataList is
			// updated.
			if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();
		}
		
	}
}
