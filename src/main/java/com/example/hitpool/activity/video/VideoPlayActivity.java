/*
 * Plays one video chosen by the "vid" intent extra and shows its title, recording room, start
 * time, the two players' profiles, like and play counts, and a paged comment list below the
 * player. onCreate injects the views, subscribes to EventBus and registers two broadcast
 * receivers, then initData asks the server for the video info and the first comment page. Server
 * replies arrive in three ways: as EventBus String or VideoBean events on the main thread, and as
 * a "videocommlist" broadcast holding the comment page. When the VideoBean arrives, a background
 * status lookup posts its JSON to mHandler, which either hands the vid to the IjkVideoView or
 * shows a dialog that closes the screen. Each request path arms a ten-second Timer (timer or
 * ctimer) that toasts and hides the loading dialog if no reply comes, and the reply handlers
 * cancel it.
 */
package com.example.hitpool.activity.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.ReplyMsg;
import com.example.hitpool.activity.discover.kuaixun.Zang;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.playball.MediaController;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.VCommentBean;
import com.example.hitpool.common.bean.VideoBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.CircleImageView;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyInputDialog;
import com.example.hitpool.tool.weight.UpVideoDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.ImageUtil;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.example.hitpool.util.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends Activity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, View.OnTouchListener, IWeiboHandler.Response
{
	/**
	 * Comment text field; emoji picked on mFaceRoot are inserted here through EmojiKeyboard.input,
	 * and the send button reads and trims its text.
	 */
	@ViewInject(R.id.dynamic_input)
	private EmojiEditText input;
	 @ViewInject(R.id.coupon_list_label)
	 private TextView title;
	 @ViewInject(R.id.rela_top_left)
	 RelativeLayout rela_top_left;
	 @ViewInject(R.id.rela_top_right)
	 RelativeLayout rela_top_right;
	 @ViewInject(R.id.time_text)
	 TextView time_text;
	 @ViewInject(R.id.video_title)
	 TextView video_title;
	 @ViewInject(R.id.plya_img)
	 CircleImageView plya_img;
	 @ViewInject(R.id.plya_name)
	 TextView plya_name;
	 @ViewInject(R.id.plyb_name)
	 TextView plyb_name;
	 @ViewInject(R.id.plyb_img)
	 CircleImageView plyb_img;
	 @ViewInject(R.id.mListview)
	 RefreshListView mListView;
	 @ViewInject(R.id.no_comt_rela)
	 private RelativeLayout no_comt_rela;
	 @ViewInject(R.id.play_count)
	 private TextView play_count;
	 @ViewInject(R.id.play_lin)
	 private LinearLayout play_lin;
	 @ViewInject(R.id.room_name)
	 TextView room_name;
	 @ViewInject(R.id.loadingprogress)
	 ProgressBar progressBar;
	 @ViewInject(R.id.videoview)
	 IjkVideoView videoview;
	/**
	 * Created empty in initUI and filled field by field when the VideoBean event arrives; share,
	 * profile and title actions all read it, so before that event its getters return whatever a
	 * new VideoBean holds.
	 */
	private VideoBean videobean;
	@ViewInject(R.id.dynamic_reply_view)
	private FrameLayout replyView;
	private InputMethodManager inputManager;
	/**
	 * Adapter position handed to showKeyboard, stored for the reply that follows.
	 */
	private int replyPosition;
	 @ViewInject(R.id.face_switch_btn)
	private ImageButton smilebtn;
	 @ViewInject(R.id.top_rela)
	 private RelativeLayout top_rela;
	 @ViewInject(R.id.scroll_info)
	 private ScrollView scroll_info;
	 @ViewInject(R.id.my_comment_lin)
	 private RelativeLayout my_comment_lin;
	 @ViewInject(R.id.comment_lin)
	 private RelativeLayout comment_lin;
	@ViewInject(R.id.face_ll)
	private EmojiKeyboard mFaceRoot;
	/**
	 * True while the emoji panel is shown in place of the soft keyboard; face_switch_btn toggles
	 * it, and onTouch, hideFace, hideKeyboard and the back key on the input reset it.
	 */
	private boolean mIsFaceShow;
	@ViewInject(R.id.dynamic_send)
	private Button send;
	@ViewInject(R.id.tocommentrela)
	RelativeLayout tocommentrela;
	@ViewInject(R.id.zang_lin)
	private LinearLayout zang_lin;
	@ViewInject(R.id.share_lin)
	private LinearLayout share_lin;
	@ViewInject(R.id.zang_count)
	private TextView zang_count;
	@ViewInject(R.id.comment_count)
	TextView comment_count;
	@ViewInject(R.id.listview_lin)
	private RelativeLayout listview_lin;
	/**
	 * Shared ten-second timeout for the info load, comment upload, likes, title edits and deletes;
	 * the comment, like and title paths cancel any pending one before replacing it, and every
	 * String event cancels it on arrival.
	 */
	private Timer timer;
	/**
	 * Timeout for comment-list pages only; VComtBroad cancels it as soon as a page or error
	 * broadcast arrives.
	 */
	private Timer ctimer;
	private BitmapUtils bitmapUtils;
	/**
	 * Created on the first comment page over dataList and reused afterwards, so later pages only
	 * append and notify.
	 */
	public VComtAdapter mAdapter;
	private LayoutInflater myInflater;
	/**
	 * New title kept between the title dialog and the "modifyvideotitlesuccess" event, which then
	 * copies it into videobean and the title view.
	 */
	private String sTitle;
	  @ViewInject(R.id.video_title_lin)
	   private RelativeLayout video_title_lin;
	 @ViewInject(R.id.video_info_lin)
	   private RelativeLayout video_info_lin;
	 /**
	  * Built on the first top-right click, with a height that depends on openType, and reused for
	  * every later click.
	  */
	 private PopupWindow popUp;
     /**
      * Inflated tools menu that holds the modify-title, share and delete rows and is shown inside
      * popUp.
      */
     private View buddleView;
     private RelativeLayout video_play_tools_modifytitle;
	 private RelativeLayout video_play_tools_share;
	 private RelativeLayout video_play_tools_del;
     private View view1;
     private View view2;
     /**
      * Video id from the "vid" extra; sent with every request, formatted into the share URL and
      * carried by the title and delete broadcasts.
      */
     private String vId;
     /**
      * Backing list of the adapter; the same instance is cleared and appended to and then
      * notifyDataSetChanged is called, so it must never be replaced with a new list.
      */
     private List<VCommentBean> dataList=new ArrayList<VCommentBean>();
     public Map<String, LinearLayout> operLins=new HashMap<String, LinearLayout>();
     private VComtBroad  comtBroad;
     private RefreshNickNameBroad refreshNickNameBroad;
     private UpVideoDialog upDlg;
     /**
      * One pattern is used both to parse the start time, after its dashes become slashes, and to
      * format it for display.
      */
     private SimpleDateFormat sdf;
     /**
      * Copy of vId passed to videoview.setVid once the status check allows playback.
      */
     private String path;
     private LoadingDialog loadingDialog;
     /**
      * Weak reference to this activity; get() supplies the Context for dialogs, requests, toasts
      * and broadcasts.
      */
     private WeakReference<Context> mContext;
     private LoadingDialog loadingDlg;
     private MyAlertDialog alertDlg;
     private MyAlertDialog dialog;
     private MyInputDialog inputDlg;
     private MediaController mediaController;
	
	/**
	 * Main-thread handler: what == 1 carries the status JSON posted by CommonFun.getVideoStatus,
	 * and every timeout TimerTask posts Runnables here to return to the UI thread.
	 */
	private Handler mHandler = new Handler(){
 	  public void handleMessage(Message msg) {
 		  if(msg.what==1){
 			  String sRel= msg.obj.toString();
 			  LogUtil.getLogUtil().writeLine(sRel);
 			 try{
 				JSONObject json=new JSONObject(sRel);
 				// Reads data[0].status as a string; a missing array, element or key throws and
 				// lands in the catch below, which shows the cannot-play dialog.
 				String status_str=json.getJSONArray("data").getJSONObject(0).getString("status");
 				int iStatus=-1;
 				boolean bIsDigit=false;
 				// bIsDigit records whether the status parses as an integer; a non-numeric status
 				// keeps iStatus at -1 with the flag false.
 				try{
 				iStatus=Integer.parseInt(status_str);
 				bIsDigit=true;
 				}catch (Exception e) {
 					
				}
 				// Only the exact strings "60" and "61" start playback; the spinner is hidden and
 				// the vid handed to the player, but the container is made visible only once
 				// onPrepared fires.
 				if(status_str.equals("60")||status_str.equals("61")){
 					progressBar.setVisibility(View.GONE);
 					videoview.setVid(path);
 					// When the player is prepared, the play/pause button is synced, the counts are
 					// filled from videobean, and the like and menu controls that initUI disabled
 					// are enabled.
 					videoview.setOnPreparedListener(new OnPreparedListener() {
                        @Override
						public void onPrepared(IMediaPlayer mp) {
                        	mediaController.updatePausePlay();
                        	video_container.setVisibility(View.VISIBLE);
                        	play_count.setText(videobean.getPlayTimes()+"");
                        	zang_count.setText(videobean.getZangTimes()+"");
                        	zang_lin.setEnabled(true);
                        	rela_top_right.setEnabled(true);
						}
                    });
 					// Layout choices made in the controller are forwarded to the video view so the
 					// picture is resized.
 					mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
                        @Override
						public void onVideoChange(int layout) {
                        	videoview.setVideoLayout(layout);
                        }
                  });
 				}
 				else{
 					if(bIsDigit){
 						// Worked cases: "5" parses to 5, which lies in 0..9, so the still-checking
 						// message shows; "30" is above 26 and not 51, so it is also checking; "15"
 						// (within 10..26), "51" and "-2" (below 0) all get the cannot-play
 						// message.
 						if(iStatus>=0&&(iStatus<10||iStatus>26)&&iStatus!=51){
 							// Each dialog is shown only while the activity is not finishing,
 							// because the status reply can arrive after the user has left.
 							if(!isFinishing())
 						  ShowDialog(mContext.get(),Constants.CHECKINGVIDEO);
 						}
 						else{
 							if(!isFinishing())
 							  ShowDialog(mContext.get(),Constants.VIDEOCANNOTPLAY);
 						}
 					}
 					else{
 						if(!isFinishing())
 					    ShowDialog(mContext.get(),Constants.VIDEOCANNOTPLAY);
 					}
 				}
 			 }catch (Exception e) {
 				 // Any JSON failure, including a non-JSON reply, is treated as a video that cannot
 				 // play.
 				 if(!isFinishing())
 				  ShowDialog(mContext.get(),Constants.VIDEOCANNOTPLAY);
			}
 			
 		  }
 	  };
     };
	
	
	/**
	 * The "opentype" extra, default -1: 2 and 3 hide rows of the tools menu in initUI, 0 and 1 get
	 * the taller popup, and only 0 and 1 dismiss the popup when the options menu closes.
	 */
	private int openType;
	 @ViewInject(R.id.video_container)
	 private RelativeLayout video_container;
	 /**
	  * The loading dialog and timer are cleared only once both this flag (info reply) and
	  * bListViewFinished (first comment page) are true, whichever arrives last.
	  */
	 private boolean bBaseDataFinished = false;
	 private boolean bListViewFinished = false;
     /**
      * Screen width and height taken from Mapplication.screen, which initUI fills once for the
      * whole app.
      */
     private int w;
     private int h;
     /**
      * Portrait player height, ceil(w / (5/3)); for w = 1080 that gives 648.
      */
     private int adjusted_h;
     /**
      * 1-based number of the next comment page to request; it advances only when a non-empty page
      * arrives and is reset to 1 for a refresh.
      */
     private int iPageIndex = 1;
     private int iPageSize = 10;
     /**
      * Tells VComtBroad to clear dataList before appending the page that arrives next.
      */
     private boolean isRefresh = false;
    
     private float ratio;
     
     /**
      * Flipped by both changeToLandscape and changeToPortrait rather than assigned, so the two
      * calls must alternate; the back key uses it to rotate back instead of exiting.
      */
     private boolean isLandscape=false;
     /**
      * Playback position captured at each orientation switch.
      */
     private int stopPosition=0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playvideo);
		mContext = new WeakReference<Context>(this);
		// Fills every @ViewInject field; initUI and setListener run after it because they
		// dereference those views.
		ViewUtils.inject(this);
		// Subscribing before initData ensures the replies to its requests have a receiver; bRegBus
		// lets clear() unsubscribe exactly once.
		EventBus.getDefault().register(this);
		bRegBus = true;
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.get());
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);

		// Order matters: initUI creates buddleView's rows, vId, videobean and the MediaController,
		// initData needs vId, and setListener attaches to the rows initUI looked up.
		this.initUI();
		this.initData();
		this.setListener();

		// When the activity is recreated, the launching intent is passed to the Weibo API so a
		// pending share result still reaches onResponse.
		if (savedInstanceState != null)
		{
			Mapplication.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		System.out.println("zzzzmenuclosed");
		// Only the 0 and 1 open types close the tools popup along with the options menu.
		if (openType == 0 || openType == 1)
		{
			if (popUp != null && popUp.isShowing())
			{
				popUp.dismiss();
			}
		}

		super.onOptionsMenuClosed(menu);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back in landscape only hides the controller and rotates to portrait, consuming the key;
		// in portrait it tears down the input UI, unregisters everything, releases the player and
		// finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
          if(isLandscape){
        	  mediaController.hide();
        	  changeToPortrait();
          }
          else{
		        	hideFace();
		        	if(inputDlg!=null) inputDlg.dismiss();
					// If no soft-input state was set, it is forced to hidden so the keyboard does
					// not stay up while the screen closes.
					if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
					{
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					}
					if (replyView.getVisibility() == View.VISIBLE)
					{
						replyView.setVisibility(View.GONE);
					}
					clear();
					if(videoview.getMediaPlayer()!=null) videoview.getMediaPlayer().release();
					dismissLoadingDialog();
					finish();
          }
			return true;

		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setListener()
	{
		// A single ClickClass dispatches on view id, so every clickable view here shares one
		// listener instance.
		ClickClass click = new ClickClass();
		rela_top_left.setOnClickListener(click);
		rela_top_right.setOnClickListener(click);
		send.setOnClickListener(click);
		smilebtn.setOnClickListener(click);
		// The popup is focusable and buddleView takes focus in touch mode, so the MENU key reaches
		// this listener and closes the popup.
		buddleView.setOnKeyListener(new View.OnKeyListener()
		{

			
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_MENU)
				{
					popUp.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		
		this.video_play_tools_modifytitle.setOnClickListener(click);
		this.video_play_tools_share.setOnClickListener(click);
		this.video_play_tools_del.setOnClickListener(click);
		this.tocommentrela.setOnClickListener(click);
		this.zang_lin.setOnClickListener(click);
		this.share_lin.setOnClickListener(click);
	} 
	
	
	/**
	 * Share parameters go in this order: video URL from Constants.POLYVADDRPREX with vId, title, a
	 * fixed description, then the thumbnail URL; it differs from shareToMM only in the first
	 * argument to doShareToMM (1 here, 0 there).
	 */
	public void shareToMMTimeLine(){
		List<Object> params=new ArrayList<Object>();
		params.add(String.format(Constants.POLYVADDRPREX, vId));
		params.add(videobean.getSTitle());
		params.add("乐碰精彩视频");
		params.add(videobean.getSVImg());
		Mapplication.doShareToMM(1,0,params);
	}
	
	public void shareToMM(){
		List<Object> params=new ArrayList<Object>();
		params.add(String.format(Constants.POLYVADDRPREX, vId));
		params.add(videobean.getSTitle());
		params.add("乐碰精彩视频");
		params.add(videobean.getSVImg());
		Mapplication.doShareToMM(0,0,params);
		
	}
	
	/**
	 * The share object is filled on the calling thread, and the thumbnail is then fetched on a new
	 * thread so the network call stays off the UI thread.
	 */
	public void shareToWeibo(){
		final VideoObject videoObject = new VideoObject();
		final List<Object> params=new ArrayList<Object>();
		videoObject.identify = Utility.generateGUID();
		videoObject.title =videobean.getSTitle();
		videoObject.description = "乐碰精彩视频";
		videoObject.actionUrl = String.format(Constants.POLYVADDRPREX, vId);
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = "乐碰精彩视频";
		
		new Thread(new Runnable(){
			public void run(){
				ImageUtil.getImage(videobean.getSVImg(), VideoPlayActivity.this, new ImageUtil.HttpCallback3(){
					public void success(Bitmap map) {
						Bitmap bitmap = null;
						// A null download result falls back to the bundled roomnew drawable, so
						// the share always carries a thumbnail.
						if(map==null)
							bitmap = BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.roomnew);
						else
							bitmap = map;
						videoObject.setThumbImage(bitmap);
						params.add(videoObject);
						Mapplication.sendMessage(VideoPlayActivity.this, 1,false,false,false,false,true,false,params);
		            }
		        });
			}
		}).start();
	}
    
	/**
	 * Sends the comment as a "ComtVideo"/"Comment" request; the outcome returns as a
	 * "comtvideosuccess" or "comtvideoerror" event, and the caller arms the timeout.
	 */
	private void uploadData(String sContent)
	 {
		  showLoadingDialog();
	 	  List<Object> params=new ArrayList<Object>();
	 	  params.add(vId);
	 	  params.add(sContent);
	 	  MyHttpUtil.requestJsonDataProxy(VideoPlayActivity.this, params,new MyHttpUtil.HttpCallback2(){
				public void show(){
					VideoPlayActivity.this.dismissLoadingDialog();
				}
			}, "ComtVideo","Comment");
	 	  LogUtil.getLogUtil().writeLine("ComtVideo,start");
	 }
	
	private boolean bRegBus;

	/**
	 * EventBus delivers each String result here on the main thread; every event first cancels the
	 * shared timer and the loading dialog, then a branch is chosen by exact match or substring.
	 */
	public void onEventMainThread(String modifyTitleRel)
	{
		if(timer!=null){timer.cancel();timer=null;}
		if(loadingDialog!=null)dismissLoadingDialog();
		if (modifyTitleRel.equals("modifyvideotitlesuccess"))
		{
			Mapplication.mHandler.obtainMessage(10, "修改视频标题成功").sendToTarget();
			// sTitle was set by the title dialog just before the request, so the title shown is
			// the one the user submitted.
			videobean.setSTitle(sTitle);
			video_title.setText(sTitle);
			// Broadcasts the new title with the vid so that other screens listening for this
			// action can update their copy.
			Intent intentBroad = new Intent();
			intentBroad.setAction("com.example.myxingmeng.modifyvideotitle");
			intentBroad.putExtra("vid", vId);
			intentBroad.putExtra("title", sTitle);
			mContext.get().sendBroadcast(intentBroad);

		}
		else if (modifyTitleRel.equals("modifyvideotitleerror"))
		{
			Mapplication.mHandler.obtainMessage(10, "修改视频标题失败").sendToTarget();

		}
		else if (modifyTitleRel.equals("delvideosuccess"))
		{
			// After a delete, listeners get the vid by broadcast and the screen finishes;
			// onDestroy then runs clear().
			Intent intent = new Intent();
			intent.setAction("com.example.myxingmeng.delvideo");
			intent.putExtra("vid", vId);
			mContext.get().sendBroadcast(intent);
			Mapplication.mHandler.obtainMessage(10, "删除视频成功！").sendToTarget();
			finish();
		}
		else if (modifyTitleRel.equals("delvideoerror"))
		{
			if(popUp!=null)popUp.dismiss();
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
		else if(modifyTitleRel.equals("delVShowerrorByDate"))
		{
			if(popUp!=null)popUp.dismiss();
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
		else if(modifyTitleRel.equals("delVShowerrorByVid"))
		{
			if(popUp!=null)popUp.dismiss();
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
		else if (modifyTitleRel.equals("videozangerror"))
        {
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
		else if (modifyTitleRel.contains("videozangsuccess:"))
        {
			// For "videozangsuccess:1" the split yields "1": the shown like count is read back
			// from zang_count and incremented, e.g. "7" becomes "8"; "2" means the video was
			// already liked and "0" shows the server error.
			String status=modifyTitleRel.split(":")[1];
			if(status.equals("0")){
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			}
			else if(status.equals("1")){
				Mapplication.mHandler.obtainMessage(10, "视频点赞成功").sendToTarget();
				int count=Integer.parseInt(zang_count.getText().toString());
				count+=1;
				zang_count.setText(count+"");
			}else if(status.equals("2")){
				Mapplication.mHandler.obtainMessage(10, "已对视频点过赞").sendToTarget();
			}
		}
		else if (modifyTitleRel.contains("comtvideosuccess"))
        {
			 // After a comment is posted, the input is hidden and page 1 is reloaded as a refresh
			 // so the new comment appears at the top.
			 LogUtil.getLogUtil().writeLine("ComtVideo,success");
				hideKeyboard();
				listview_lin.setVisibility(View.VISIBLE);
				no_comt_rela.setVisibility(View.GONE);
				
				// The current page index is saved so that, if the reload times out, later
				// load-more calls continue from where they were.
				final int temp=iPageIndex;
				isRefresh=true;
				iPageIndex=1;
				getData();
				// On timeout this restores isRefresh and iPageIndex as well as hiding the dialog,
				// so a late page will not wipe dataList.
				ctimer=new Timer();
                ctimer.schedule(new TimerTask()
                {

                    public void run()
                    {

                        mHandler.post(new Runnable()
                        {

                            public void run()
                            {
                            	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
                                
                            }

                        });
                        LogUtil.getLogUtil().writeLine("get VShow comtList timer out");
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                dismissLoadingDialog();
                                isRefresh=false;
                            	iPageIndex=temp;
                            }

                        });
                        if (ctimer != null)
                        {
                        	ctimer.cancel();
                        	ctimer = null;
                        }

                    }
                }, 1000 * 10);
		}
		
		else if (modifyTitleRel.contains("comtvideoerror"))
        {
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
	    else if (modifyTitleRel.contains("getvshowinfoerror"))
        {
		   // A failed info request still counts as finished for the loading-dialog check; playback
		   // then starts directly from the vid without the status lookup.
		   bBaseDataFinished=true;
			// This if has no braces, so only the dismiss is conditional; the error message and the
			// player setup always run.
			if(bListViewFinished&&bBaseDataFinished)
			if(loadingDialog!=null) dismissLoadingDialog();
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		     progressBar.setVisibility(View.GONE);
			 videoview.setVid(path);
				videoview.setOnPreparedListener(new OnPreparedListener() {
            @Override
			public void onPrepared(IMediaPlayer mp) {
                	mediaController.updatePausePlay();
                	video_container.setVisibility(View.VISIBLE);
				}
            });	
		}
	}

	
	/**
	 * Single-button dialog whose confirm tears down the input UI, unregisters the receivers and
	 * finishes, so every non-playable status ends on this screen being closed.
	 */
	private void ShowDialog(Context con,String sMsg){
			dialog=new MyAlertDialog(con, R.style.mycustomDialog, "乐碰提示", new View.OnClickListener()
			{

				
				public void onClick(View v)
				{
					hideFace();
					if(inputDlg!=null) inputDlg.dismiss();
					if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
					{
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					}
					if (replyView.getVisibility() == View.VISIBLE)
					{
						replyView.setVisibility(View.GONE);
					}
					clear();
					dismissLoadingDialog();
					finish();
					dialog.dismiss();
				}
			}, null, "确定", null, sMsg);
			dialog.show();
	
	}
	
	/**
	 * Handles the video-info reply; it copies each field into the existing videobean rather than
	 * replacing it, because click handlers and receivers hold that reference.
	 */
	public void onEventMainThread(VideoBean item)
	{
		LogUtil.getLogUtil().writeLine("GetVshowInfo,success");
		  bBaseDataFinished=true;
			// The loading dialog and timer are cleared only when the comment page has also
			// arrived; otherwise VComtBroad clears them later.
			if(bListViewFinished&&bBaseDataFinished)
			{
				if(timer!=null){timer.cancel();timer=null;}
				dismissLoadingDialog();
			}
		if (item != null)
        {
        	 videobean.setSTitle(item.getSTitle());
        	 videobean.setSVImg(item.getSVImg());
        	 videobean.setSRoomName(item.getSRoomName());
        	 videobean.setAPlyId(item.getAPlyId());
        	 videobean.setAPlyImg(item.getAPlyImg());
        	 videobean.setAPlyNickName(item.getAPlyNickName());
        	 videobean.setBPlyId(item.getBPlyId());
        	 videobean.setBPlyImg(item.getBPlyImg());
        	 videobean.setBPlyNickName(item.getBPlyNickName());
        	 videobean.setPlayTimes(item.getPlayTimes());
        	 videobean.setZangTimes(item.getZangTimes());
        	 videobean.setStartTime(item.getStartTime());
        	 video_title.setText(videobean.getSTitle());
        	 room_name.setText("录制于:"+videobean.getSRoomName());
        	 
        	 try
        	 {
        	 	// Dashes are turned into slashes so a dash-separated start time matches the
        	 	// pattern; on ParseException the time text is left unchanged.
        	 	time_text.setText(sdf.format(sdf.parse(videobean.getStartTime().replace("-", "/"))));
        	 } catch (ParseException e)
        	 {
        	 	 e.printStackTrace();
        	 }
        	    // The status lookup runs off the UI thread and posts what == 1 to mHandler, so
        	    // playback can begin only after the info has arrived.
        	    new Thread(new Runnable(){
         			public void run(){
         				CommonFun.getVideoStatus(Constants.READTOKEN,vId,mHandler);
         			}
         		}).start();
              
        	 bitmapUtils.display(plya_img, videobean.getAPlyImg());
        	 plya_name.setText(videobean.getAPlyNickName());
        	 plyb_name.setText(videobean.getBPlyNickName());
        	 bitmapUtils.display(plyb_img, videobean.getBPlyImg());
			
			// Profile click listeners are attached only now, once the player ids they check are
			// known.
			ClickClass click=new ClickClass();
			 plya_img.setOnClickListener(click);
        	 plyb_img.setOnClickListener(click);
        	 plya_name.setOnClickListener(click);
        	 plyb_name.setOnClickListener(click);
		}
	}
    

	
  /**
   * Sizes the list to show every row at once, as needed when it is placed inside a scrolling
   * parent: each row is built and measured, the heights are summed, and dividers are added for
   * count - 1 gaps; three 100 px rows with 2 px dividers give 304 px.
   */
  private void setListViewHeight(ListView listView) {  
      // 获取ListView对应的Adapter  
      ListAdapter listAdapter = listView.getAdapter();   
      if (listAdapter != null) {  
          int totalHeight = 0;  
          // If building or measuring a row throws, summing stops there, and the height reached so
          // far is still applied.
          try {
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
	              // listAdapter.getCount()返回数据项的数目  
	              View listItem = listAdapter.getView(i, null, listView);  
	              // 计算子项View 的宽高  
	              listItem.measure(0, 0);   
	              // 统计所有子项的总高度  
	              totalHeight += listItem.getMeasuredHeight();   
	          }} catch (Exception e) {
        	  e.printStackTrace();
			}
  
          ViewGroup.LayoutParams params = listView.getLayoutParams();  
          params.height = totalHeight  
                  + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
          // listView.getDividerHeight()获取子项间分隔符占用的高度  
          // params.height最后得到整个ListView完整显示需要的高度  
          listView.setLayoutParams(params);  
      }  
  }  

	/**
	 * Ends both the pull-to-refresh and the load-more indicators after a page arrives.
	 */
	public void stopLoad()
	{
        mListView.onRefreshComplete();
        mListView.onLoadMoreComplete();
		
	}

	private void initData()
	{
		// Shows the loading dialog, then requests the video info and page 1 of the comments
		// together under a single ten-second timer.
		showLoadingDialog();
		List<Object> params = new ArrayList<Object>();
		params.clear();
		params.add(vId);
		MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2()
		{
			
			public void show()
			{
                dismissLoadingDialog();

			}
		}, "GetVShowInfo","VShow");
		LogUtil.getLogUtil().writeLine("GetVShowInfo,start");
		// isRefresh makes the first page clear dataList before it is added.
		isRefresh = true;
		getData();
		// The timeout only toasts and hides the dialog; it does not set the finished flags, so a
		// late reply is still handled normally.
		timer = new Timer();
        timer.schedule(new TimerTask()
        {

            public void run()
            {

                mHandler.post(new Runnable()
                {

                    public void run()
                    {
                    	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
                        
                    }

                });
                LogUtil.getLogUtil().writeLine("get VShow Info timer out");
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        dismissLoadingDialog();
                    }

                });
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }

            }
        }, 1000 * 10);


	}
	
	  /**
	   * Requests page iPageIndex of iPageSize comments for vId; the page comes back through the
	   * "videocommlist" broadcast to VComtBroad, and callers set isRefresh, iPageIndex and a timer
	   * around it.
	   */
	  private void getData()
	  {

			  List<Object> params=new ArrayList<Object>();
			  params.clear();
			  params.add(iPageIndex);
			  params.add(iPageSize);
			  params.add(vId);
			  MyHttpUtil.requestJsonDataProxy(mContext.get(), params,new MyHttpUtil.HttpCallback2(){
				public void show(){
                    dismissLoadingDialog();
					
				}
				  
			  }, "GetVideoComtList","Comment");
			  LogUtil.getLogUtil().writeLine("GetVideoComtList,start");
		  
	  }
    
    
	private void initUI()
	{
		 // Missing "opentype" yields -1, which matches none of the branches below, so all menu
		 // rows stay visible.
		 openType = getIntent().getIntExtra("opentype", -1);
		 LogUtil.getLogUtil().writeLine("播放页 openType：="+openType);
		 myInflater = LayoutInflater.from(mContext.get());
		 inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		 initFaceView();
		 // Pull-to-refresh is off and only load-more is active; this activity is the listener for
		 // both.
		 mListView.setCanRefresh(false);
		 mListView.setOnLoadListener(this);
		
         buddleView=myInflater.inflate(R.layout.video_play_tools, null);
         buddleView.setFocusableInTouchMode(true);
         video_play_tools_modifytitle=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_modifytitle);
         video_play_tools_share=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_share);
    	  video_play_tools_del=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_del);
    	  view1=buddleView.findViewById(R.id.view1);
    	  view2=buddleView.findViewById(R.id.view2);
    	  
    	WindowManager manager = getWindowManager();
    	  
    	// Screen size is read once and cached app-wide, so later screens reuse the first measured
    	// values.
    	if (Mapplication.screen == null)
		{
			Mapplication.screen = new int[2];
			Mapplication.screen[0] = manager.getDefaultDisplay().getWidth();
			Mapplication.screen[1] = manager.getDefaultDisplay().getHeight();
		}

		ratio = (float) 5 / 3;
    	  
    	  w = Mapplication.screen[0];
        h= Mapplication.screen[1];
        // The container keeps a 5:3 ratio at full width; a width of 1080 px gives a height of 648
        // px.
        adjusted_h = (int)Math.ceil(w / ratio);
        video_container.setLayoutParams(new LinearLayout.LayoutParams(w, adjusted_h));
        videoview.setMediaBufferingIndicator(progressBar);
        // 初始化MediaController
        mediaController = new MediaController(this,false);
        mediaController.setView(R.layout.playvideo_controller);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
    	 
    	vId=getIntent().getStringExtra("vid");
    	LogUtil.getLogUtil().writeLine("播放页 vid：="+vId);
    	videobean=new VideoBean();
    	 
    	// Type 2 hides the modify row, both dividers and the top-right button itself, so the tools
    	// popup cannot be opened; the findViewById calls return the same rows found above.
    	if(openType==2){
    		view1.setVisibility(View.GONE);
    		view2.setVisibility(View.GONE);
    		video_play_tools_modifytitle=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_modifytitle);
    		video_play_tools_modifytitle.setVisibility(View.GONE);
    		 video_play_tools_share=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_share);
    		 rela_top_right.setVisibility(View.GONE);
    		title.setText(R.string.myvideoshow);
    	}
    	else if(openType==3){
    		view1.setVisibility(View.GONE);
    		view2.setVisibility(View.GONE);
    		video_play_tools_modifytitle=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_modifytitle);
    		video_play_tools_modifytitle.setVisibility(View.GONE);
    		video_play_tools_del=(RelativeLayout)buddleView.findViewById(R.id.video_play_tools_del);
    		video_play_tools_del.setVisibility(View.GONE);
    		title.setText(R.string.myvideoshow);
    	}
    	// Like and menu stay disabled until onPrepared, so no action can be taken before the video
    	// and its counts are loaded.
    	zang_lin.setEnabled(false);
    	rela_top_right.setEnabled(false);
    	  
        path = vId;
    	
    	// Each callback switches to the opposite of the orientation it is named after.
    	mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener(){

			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
    		
    	});
    	
    	
        // The controller's own like button sends the same "PraiseVideo" request as zang_lin and
        // requires a logged-in user; its result comes back as a "videozangsuccess:" or
        // "videozangerror" event.
        mediaController.setOnZangLinClickListener(new MediaController.OnZangLinClickListener(){

			@Override
			public void onClick() {
				if(TextUtils.isEmpty(Mapplication.realUserName)){
	        		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
	        	 }
	        	 else{
	        		  List<Object> params = new ArrayList<Object>();
	            	  params.clear();
	            	  params.add(vId);
	            	  MyHttpUtil.requestJsonDataProxy(mContext.get(), params,new MyHttpUtil.HttpCallback2(){
	        			public void show(){
	        			}
	        		}, "PraiseVideo","Comment");
	        		 if(timer!=null) timer.cancel();
	        		 timer = new Timer();
	                 timer.schedule(new TimerTask()
	                 {

	                     public void run()
	                     {

	                         mHandler.post(new Runnable()
	                         {

	                             public void run()
	                             {
	                             	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
	                                 
	                             }

	                         });
	                         LogUtil.getLogUtil().writeLine("praise  video timer out");
	                         mHandler.post(new Runnable()
	                         {
	                             public void run()
	                             {
	                                 dismissLoadingDialog();
	                             }

	                         });
	                         if (timer != null)
	                         {
	                             timer.cancel();
	                             timer = null;
	                         }

	                     }
	                 }, 1000 * 10);
	        	 }
			}
        	
        });
    	
       qqShareListener=new BaseUiListener();
		
	}
	
	/**
	 * Landscape swaps the stored dimensions, so on a 1080x1920 screen the container becomes
	 * 1920x1080, and the header and info panel are hidden.
	 */
	public void changeToLandscape(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(h, w);
        video_container.setLayoutParams(p);
    	stopPosition=videoview.getCurrentPosition();
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏
    	top_rela.setVisibility(View.GONE);scroll_info.setVisibility(View.GONE);
    	mediaController.ShowHideBottomLin(1);
        isLandscape=!isLandscape;
        mediaController.setVideoSize(2);
	}
	
	/**
	 * Restores the w x adjusted_h container and the info panel, then shows either the comment list
	 * or the empty placeholder, depending on whether dataList holds rows.
	 */
	public void changeToPortrait(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, adjusted_h);
        video_container.setLayoutParams(p);
    	stopPosition=videoview.getCurrentPosition();
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	top_rela.setVisibility(View.VISIBLE);scroll_info.setVisibility(View.VISIBLE);
    	mediaController.ShowHideBottomLin(0);
		if(dataList!=null&&dataList.size()>0){
			  listview_lin.setVisibility(View.VISIBLE);
		    no_comt_rela.setVisibility(View.GONE);
		}
		else{
			  listview_lin.setVisibility(View.GONE);
		    no_comt_rela.setVisibility(View.VISIBLE);
		}
        isLandscape=!isLandscape;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    mediaController.hide();
	}
	
	private void initFaceView()
	{
		// Touches on the input go to this activity's onTouch, which switches from the emoji panel
		// back to the soft keyboard.
		input.setOnTouchListener(this);
		mFaceRoot.setVisibility(View.GONE);
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mIsFaceShow = false;
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener()
		{

			
			public void onEmojiSelected(String key)
			{
				EmojiKeyboard.input(input, key);
			}

			
			public void onBackspace()
			{
				EmojiKeyboard.backspace(input);
			}
		});
		
		// Back while the emoji panel is open closes only the panel and consumes the key, so the
		// back key does not close the screen.
		input.setOnKeyListener(new View.OnKeyListener()
		{
			
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow == true)
				{
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					flag = true;
				}

				return flag;
			}
		});
		
		
		// Dragging the list hides the keyboard, and any touch closes the adapter's row menu;
		// returning false leaves scrolling to the list.
		mListView.setOnTouchListener(new View.OnTouchListener()
		{
			
			public boolean onTouch(View v, MotionEvent event)
			{
				if (MotionEvent.ACTION_MOVE == event.getAction())
				{
					hideKeyboard();
				}
				HideMenu();
				return false;
			}
		});
		
		
		// The reply bar consumes all touches so that they do not fall through to the views beneath
		// it.
		replyView.setOnTouchListener(new View.OnTouchListener()
		{
			
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		 // Both receivers are registered here and unregistered in clear(); the nickname receiver
		 // updates names shown across the screen.
		 refreshNickNameBroad=new RefreshNickNameBroad();
		 IntentFilter filter6 = new IntentFilter("com.example.myxingmeng.refreshnickname");
		 registerReceiver(refreshNickNameBroad,filter6);
		 
		 comtBroad = new VComtBroad();
		 IntentFilter filter7 = new IntentFilter("com.example.myxingmeng.videocommlist");
		 registerReceiver(comtBroad,filter7);
	}
	
	
	
	/**
	 * Asks for the next page at the current iPageIndex; on timeout nothing is reset, because the
	 * index moves only when a page arrives.
	 */
	public void onLoadMore()
	{
		getData();
		ctimer=new Timer();
        ctimer.schedule(new TimerTask()
        {

            public void run()
            {

                mHandler.post(new Runnable()
                {

                    public void run()
                    {
                    	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
                        
                    }

                });
                LogUtil.getLogUtil().writeLine("get VShow comtList timer out");
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        dismissLoadingDialog();
                    }

                });
                if (ctimer != null)
                {
                	ctimer.cancel();
                	ctimer = null;
                }

            }
        }, 1000 * 10);

	}

	
	/**
	 * Resets to page 1 with isRefresh set, saving the old index so the timeout can restore both if
	 * no page arrives.
	 */
	public void onRefresh()
	{
       isRefresh=true;
       final int temp=iPageIndex;
       iPageIndex=1;
       getData();
       ctimer=new Timer();
       ctimer.schedule(new TimerTask()
       {

           public void run()
           {

               mHandler.post(new Runnable()
               {

                   public void run()
                   {
                   	 ShowToast.showToast(Constants.BADNETWORK,mContext.get());
                       
                   }

               });
               LogUtil.getLogUtil().writeLine("get VShow comtList timer out");
               mHandler.post(new Runnable()
               {
                   public void run()
                   {
                       dismissLoadingDialog();
                       isRefresh=false;
                   	   iPageIndex=temp;
                   }
               });
               if (ctimer != null)
               {
               	ctimer.cancel();
               	ctimer = null;
               }

           }
       }, 1000 * 10);
	}

	
	/**
	 * Only the comment input is handled: it brings up the soft keyboard, closes the emoji panel
	 * and returns true so the touch is consumed.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean flag = false;
		if (v.getId() == R.id.dynamic_input)
		{
			inputManager.showSoftInput(input, 0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			flag = true;
		}

		return flag;
	}


	/**
	 * Shows the reply bar only if no input dialog is open, then raises the keyboard 300 ms later
	 * from a Timer thread, after focus has moved to the input.
	 */
	public void showKeyboard(int position)
	{
		replyPosition = position;
		if (inputDlg == null || !inputDlg.isShowing())
		{
			replyView.setVisibility(View.VISIBLE);
			input.requestFocus();
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{

				
				public void run()
				{
					inputManager.showSoftInput(input, 0);

				}
			}, 300);
		}

	}

	/**
	 * Hides the reply bar, moves focus to the title and hides the soft keyboard using the token of
	 * the window that now has focus.
	 */
	public void hideKeyboard()
	{
		replyView.setVisibility(View.GONE);
		if(inputDlg!=null) inputDlg.dismiss();
		title.requestFocus();
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mIsFaceShow = false;
	}

	public void HideMenu()
	{
		if (mAdapter != null) mAdapter.HideMenu();
	}

	/**
	 * Shows the soft keyboard and closes the emoji panel, restoring the face icon.
	 */
	public void hideFace()
	{
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mFaceRoot.setVisibility(View.GONE);
		mIsFaceShow = false;
	}

	
	protected void onDestroy()
	{
		// Every dialog and popup is dismissed and both timers cancelled before clear(), so no
		// timeout runs against a destroyed screen.
		if (loadingDialog != null) loadingDialog.dismiss();
		dismissLoadingDialog();
		if(inputDlg!=null) inputDlg.dismiss();
		if(dialog!=null) dialog.dismiss();
		if(alertDlg!=null) alertDlg.dismiss();
		if(upDlg!=null) upDlg.dismiss();
		if (popUp != null) popUp.dismiss();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(ctimer!=null){
			ctimer.cancel();
			ctimer=null;
		}
		clear();
		super.onDestroy();
	}
	
	
	/**
	 * Null checks and the bRegBus flag make repeated calls safe to unregister again; it runs both
	 * on explicit exits and in onDestroy.
	 */
	public void clear(){
		if(refreshNickNameBroad!=null)
		{
			unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad=null;
		}
		if(comtBroad!=null)
		{
			unregisterReceiver(comtBroad);
			comtBroad=null;
		}
		if(bRegBus)
	      {
	      	 EventBus.getDefault().unregister(this);
	          bRegBus = false;
	      }
		if(timer!=null){timer.cancel();timer=null;}
		Mapplication.getInstance().desVideoPlay();
	}
	
	public void onResume() {
	    super.onResume();
	    // Registers this screen with the application on each resume; clear() undoes it with
	    // desVideoPlay.
	    Mapplication.getInstance().setVideoPlay(this);
	    MobclickAgent.onPageStart("VideoPlayActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("VideoPlayActivity");
	    MobclickAgent.onPause(this);
	}

	
	public void showLoadingDialog()
	{
	    // One loading dialog is created on first use and reused; back dismisses it, but touching
	    // outside does not.
	    if(loadingDialog == null){
	    	loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog, getString(R.string.loading), false);
	    	loadingDialog.setCancelable(true);
	    	loadingDialog.setCanceledOnTouchOutside(false);
	    	loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						return true;
					}
					else
						return false;
				}
			});
	    }
	    loadingDialog.show();
	}
	
	 public void dismissLoadingDialog()
     {
         if (loadingDialog != null && loadingDialog.isShowing())
         {
         	loadingDialog.dismiss();
         }
     }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		 // 10103: QQ share request code
		 if(requestCode==10103&&resultCode==RESULT_OK){
				// QQ share results arrive with this request code and are passed to
				// qqShareListener, and only when resultCode is RESULT_OK.
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	 
	 
	 private BaseUiListener qqShareListener;	
	 /**
	  * Listener for QQ share results: errors and cancellations are printed, and completion goes to
	  * an empty doComplete.
	  */
	 class BaseUiListener implements IUiListener {
		    
		    protected void doComplete(Object values) {
		        
		    }
		    
			
		    public void onError(UiError e) {
		        System.out.println("onErrorcode:" + e.errorCode + ", msg:"
		                + e.errorMessage + ", detail:" + e.errorDetail);
		    }

			
		    public void onCancel() {
		        System.out.println("onCancel");
		    }

			@Override
			public void onComplete(Object arg0) {
				doComplete(arg0);
			}
		}
	 
	 public void share(){
       	 Bundle bundle = new Bundle();
            bundle.putString("targetUrl", String.format(Constants.POLYVADDRPREX, vId));
            bundle.putString("title", videobean.getSTitle());
            bundle.putString("imageUrl",videobean.getSVImg());
            bundle.putString("summary", "乐碰精彩视频");
            bundle.putString("appName", "");
            // Constants.APPID must be a decimal integer string or parseInt throws here.
            bundle.putInt("appid", Integer.parseInt(Constants.APPID));
            
            Mapplication.doShareToQQ(0, bundle, VideoPlayActivity.this, qqShareListener);
       }
	 
	 public void shareToQZone(){
       	Bundle params = new Bundle();
		// The QZone request sends req_type 1 and the image as a single-element list of URLs.
		params.putInt("req_type", 1);

		params.putString("title", videobean.getSTitle());
		params.putString("summary",  "乐碰精彩视频");
		params.putString("targetUrl", String.format(Constants.POLYVADDRPREX, vId));
		ArrayList<String> imgUrls = new ArrayList<String>();
		imgUrls.add(videobean.getSVImg());
		params.putStringArrayList("imageUrl", imgUrls);
		
		params.putInt("appid", Integer.parseInt(Constants.APPID));
		Mapplication.doShareToQQ(1, params, this, qqShareListener);
	 }
	 
	 public void onResponse(BaseResponse baseResp)
	 {
		 // Only codes 0, 1 and 2 are handled: each is printed, and the failure case is also
		 // written to the log file.
		 switch (baseResp.errCode)
	        {
	            case 0:
	                System.out.println("sina weibo share ok");
	                break;
	            case 1:
	                System.out.println("sina weibo share cancel");
	                break;
	            case 2:
	                System.out.println("sina weibo share fail,err code" + baseResp.errCode);
	                LogUtil.getLogUtil().writeLine("sina weibo share fail,err code" + baseResp.errCode);
	                break;
	        }
	 }
	 
	 protected void onNewIntent (Intent intent) 
	 {
		 super.onNewIntent(intent);
	     // When the activity is reused, the Weibo share result arrives as a new intent and is
	     // dispatched to onResponse.
	     Mapplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
	 }
	 
	 public String returnVid(){
		 return this.vId;
	 }
     /**
      * Routes every click on this screen by view id; several branches close the screen, calling
      * clear() first to unregister.
      */
     class ClickClass implements View.OnClickListener
	{
		
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.rela_top_left)
			{
				// The top-left button releases the player before finishing, as the back key does
				// in portrait.
				if(videoview.getMediaPlayer()!=null) videoview.getMediaPlayer().release();
				clear();
				dismissLoadingDialog();
				finish();
			}
			else if (id == R.id.plya_img)
			{
				// Opens a player's profile only when that id is present and differs from the
				// logged-in user, then closes this screen.
				if(!TextUtils.isEmpty(videobean.getAPlyId())&&!videobean.getAPlyId().equals(Mapplication.realUserName)){
					clear();
					Intent accusation = new Intent(mContext.get(), PeopleDetailActivity.class);
					accusation.putExtra("VIPName", videobean.getAPlyId());
					mContext.get().startActivity(accusation);
					dismissLoadingDialog();
					finish();
				}
				
			}
			else if (id == R.id.plyb_img)
			{
				if(!TextUtils.isEmpty(videobean.getBPlyId())&&!videobean.getBPlyId().equals(Mapplication.realUserName)){
					clear();
					Intent accusation = new Intent(mContext.get(), PeopleDetailActivity.class);
					accusation.putExtra("VIPName", videobean.getBPlyId());
					mContext.get().startActivity(accusation);
					dismissLoadingDialog();
					finish();
				}
				
			}
			else if (id == R.id.plya_name)
			{
				if(!TextUtils.isEmpty(videobean.getAPlyId())&&!videobean.getAPlyId().equals(Mapplication.realUserName)){
					clear();
					Intent accusation = new Intent(mContext.get(), PeopleDetailActivity.class);
					accusation.putExtra("VIPName", videobean.getAPlyId());
					mContext.get().startActivity(accusation);
					dismissLoadingDialog();
					finish();
				}
				
			}
			else if (id == R.id.plyb_name)
			{
				if(!TextUtils.isEmpty(videobean.getBPlyId())&&!videobean.getBPlyId().equals(Mapplication.realUserName)){
					clear();
					Intent accusation = new Intent(mContext.get(), PeopleDetailActivity.class);
					accusation.putExtra("VIPName", videobean.getBPlyId());
					mContext.get().startActivity(accusation);
					dismissLoadingDialog();
					finish();
				}
				
			}
			else if (id == R.id.rela_top_right)
			{
				if (popUp == null)
	    		  {
	    			  // Types 0 and 1 get a 103.5 dp popup and type 3 a 37.5 dp one; later clicks
	    			  // reuse the same window.
	    			  if(openType==0||openType==1){
	    				  popUp = new PopupWindow(buddleView, CommonFun.dip2px(mContext.get(), 120), CommonFun.dip2px(mContext.get(), 103.5f), true);
	    			  }
	    			  else if(openType==3){
	    				  popUp = new PopupWindow(buddleView, CommonFun.dip2px(mContext.get(), 120), CommonFun.dip2px(mContext.get(), 37.5f), true);
	    			  }
	    			  // A background drawable is set so that the outside-touch setting actually
	    			  // dismisses the popup.
	    			  popUp.setBackgroundDrawable(new BitmapDrawable());
	    			  popUp.setOutsideTouchable(true);
	    			  popUp.setAnimationStyle(android.R.style.Animation_Dialog);  
	    			  popUp.update();
	    			  popUp.setTouchable(true);
	    			  popUp.setFocusable(true);   
	    			  popUp.showAsDropDown(rela_top_right, CommonFun.dip2px(mContext.get(), 71), CommonFun.dip2px(mContext.get(), 2));
	    		  }
	    		  else{
						popUp.showAsDropDown(rela_top_right, CommonFun.dip2px(mContext.get(), 71), CommonFun.dip2px(mContext.get(), 2));
				}
				
			}
			else if (id == R.id.send)
			{
				// Commenting requires a logged-in user and a trimmed text of 1 to 200 characters;
				// 201 characters are rejected with a message.
				if(!TextUtils.isEmpty(Mapplication.realUserName)){
				String contentStr = input.getText().toString().trim();
				if (TextUtils.isEmpty(contentStr))
				{
					Mapplication.mHandler.obtainMessage(10, "评论内容不能为空").sendToTarget();
				}
				else
				{
					if (contentStr.length() > 200)
					{
						Mapplication.mHandler.obtainMessage(10, "不能超过200字").sendToTarget();
					}
					else
					{
		                	uploadData(contentStr);
		                	if(timer!=null) timer.cancel();
		                	timer = new Timer();
		                    timer.schedule(new TimerTask()
		                    {

		                        public void run()
		                        {
		                        	
		                            mHandler.post(new Runnable()
		                            {

		                                public void run()
		                                {
		                                	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
		                                    
		                                }

		                            });
		                            LogUtil.getLogUtil().writeLine("upload comment data timer out");
		                            mHandler.post(new Runnable()
		                            {
		                                public void run()
		                                {
		                                    dismissLoadingDialog();
		                                }

		                            });
		                            if (timer != null)
		                            {
		                                timer.cancel();
		                                timer = null;
		                            }

		                        }
		                    }, 1000 * 10);
					}
				}
				
				 }else{   
	        		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
	        	 }
			}
			else if (id == R.id.face_switch_btn)
			{
					// Switching to the emoji panel hides the keyboard and pauses for 80 ms on the
					// UI thread before the panel appears; the other branch reverses it.
					if (!mIsFaceShow)
					{
						inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
						try
						{
							Thread.sleep(80);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						mFaceRoot.setVisibility(View.VISIBLE);
						smilebtn.setImageResource(R.drawable.aio_keyboard);
						mIsFaceShow = true;
					}
					else
					{
						mFaceRoot.setVisibility(View.GONE);
						inputManager.showSoftInput(input, 0);
						smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
						mIsFaceShow = false;
					}
			}
			else if (id == R.id.video_play_tools_modifytitle)
	    	{
                // The popup closes first; the title dialog needs a login and is built only if none
                // is already showing.
                if (popUp != null)
					popUp.dismiss();
                if(TextUtils.isEmpty(Mapplication.realUserName)){
              		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
              	 }
              	 else{
			        if(upDlg==null||!upDlg.isShowing()){
			        upDlg = new UpVideoDialog(mContext.get(), R.style.mytestDialog, videobean.getSTitle(), new View.OnClickListener()
					{

						
						public void onClick(View v)
						{
							// A blank or whitespace-only title is rejected; otherwise it is stored
							// in sTitle for the success event and sent as "ModifyVShowTitle".
							if (TextUtils.isEmpty(upDlg.getTitle().trim()))
							{
								Mapplication.mHandler.obtainMessage(10, "标题不能为空!").sendToTarget();
							}
							else
							{
								if(TextUtils.isEmpty(Mapplication.realUserName)){
			                  		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
			                  	 }
			                  	 else{
								sTitle = upDlg.getTitle().trim();
								showLoadingDialog();
								List<Object> params = new ArrayList<Object>();
								params.clear();
								params.add(vId);
								params.add(sTitle);
								MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2()
								{
									

									public void show()
									{
										dismissLoadingDialog();

									}
								}, "ModifyVShowTitle","VShow");
								if(timer!=null) timer.cancel();
								timer = new Timer();
				                    timer.schedule(new TimerTask()
				                    {

				                        public void run()
				                        {

				                            mHandler.post(new Runnable()
				                            {

				                                public void run()
				                                {
				                                	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
				                                    
				                                }

				                            });
				                            LogUtil.getLogUtil().writeLine("modify Vshow title timer out");
				                            mHandler.post(new Runnable()
				                            {
				                                public void run()
				                                {
				                                    dismissLoadingDialog();
				                                }

				                            });
				                            if (timer != null)
				                            {
				                                timer.cancel();
				                                timer = null;
				                            }

				                       }
				                    }, 1000 * 10);
								if (getCurrentFocus() != null)
								{
									((InputMethodManager) VideoPlayActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(upDlg.getWindow()
											.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								}
								upDlg.dismiss();
								upDlg=null;
							}
			              }
						}
					}, new View.OnClickListener()
					{
						
						public void onClick(View v)
						{
							if (getCurrentFocus() != null)
							{
								((InputMethodManager) VideoPlayActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(upDlg.getWindow()
										.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
							upDlg.dismiss();
							upDlg=null;
						}
					}, "确定", "取消", "", 1);
			        // The dialog cannot be cancelled, and back is swallowed, so only its two
			        // buttons close it.
			        upDlg.setCanceledOnTouchOutside(false);
			        upDlg.setCancelable(false);
			        upDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								return true;
							}
							else
							{
								return false;
							}
						}
					});
					upDlg.show();
			        }
              	 }	
	    		
	    	}
			else if(id == R.id.video_play_tools_del){
				 if (popUp != null)
					    popUp.dismiss();
				 if(TextUtils.isEmpty(Mapplication.realUserName)){
              		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
              	 }
              	 else{
		        	// Deletion asks for confirmation; confirming sends "DelVShow", and its success
		        	// event finishes the screen.
		        	alertDlg = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener()
					{

						
						public void onClick(View v)
						{
							showLoadingDialog();
	                		List<Object> params=new ArrayList<Object>();
	                		params.clear();
	                		params.add(vId);
	                		MyHttpUtil.requestJsonDataProxy(mContext.get(), params, new MyHttpUtil.HttpCallback2()
	                		{
	                			
	                			public void show()
	                			{

	                			}
	                		}, "DelVShow","VShow");
	                		// On timeout both the loading dialog and the confirmation dialog are
	                		// dismissed.
	                		timer=new Timer();
	                		timer.schedule(new TimerTask(){

								@Override
								public void run() {
									mHandler.post(new Runnable(){
										public void run(){
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}
									});
									
									LogUtil.getLogUtil().writeLine("delete vshow timer out");
									mHandler.post(new Runnable(){
										@Override
										public void run() {
											dismissLoadingDialog();
											alertDlg.dismiss();
										}
									});
									
									if (timer != null)
			                            {
			                                timer.cancel();
			                                timer = null;
			                            }
								}
	                			
	                		}, 1000*10);
						}
					}, new View.OnClickListener()
					{
						
						public void onClick(View v)
						{
							alertDlg.dismiss();
						}
					}, "确定", "取消", "确定要删除这个视频吗?");
        		// Back dismisses the confirmation and clears alertDlg; touching outside also
        		// cancels it.
        		alertDlg.setCanceledOnTouchOutside(true);
        		alertDlg.setCancelable(true);
        		alertDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{ 
							dialog.dismiss();
							alertDlg=null;
							return true;
						}
						else
						{
							return false;
						}
					}
				});
        		alertDlg.show();
              	 }   
			}
			else if(id==R.id.tocommentrela){
				// Opens the comment window for this vid with an empty name extra.
				Intent intent=new Intent(mContext.get(), VCommentWindow.class);
				intent.putExtra("Vid", vId);
				intent.putExtra("name", "");
				mContext.get().startActivity(intent);	
			}
			else if(id==R.id.zang_lin){
				// Liking requires a login; the reply arrives as a "videozangsuccess:" event
				// carrying a status digit.
				if(TextUtils.isEmpty(Mapplication.realUserName)){
	           		 Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
	           	 }
	           	 else{
	           	   List<Object> params = new ArrayList<Object>();
	           	   params.clear();
	           	   params.add(vId);
	           	   MyHttpUtil.requestJsonDataProxy(mContext.get(), params,new MyHttpUtil.HttpCallback2(){
	       			public void show(){
	       			}
	       		}, "PraiseVideo","Comment");
	           	if(timer!=null) timer.cancel();
	           	timer = new Timer();
	    		timer.schedule(new TimerTask() {   
	                   public void run() {  
	                	    mHandler.post(new Runnable()
                            {

                                public void run()
                                {
                                	ShowToast.showToast(Constants.BADNETWORK,mContext.get());
                                    
                                }

                            });
	                	    LogUtil.getLogUtil().writeLine("praise Video timer out");
                            mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    dismissLoadingDialog();
                                }

                            });
                            if (timer != null)
                            {
                                timer.cancel();
                                timer = null;
                            }
	                     }   
	                   }, 1000*10);   
	           	 }
			}
			else if(id==R.id.video_play_tools_share||id==R.id.share_lin){
				if (popUp != null)
				 popUp.dismiss();
			   // Both the popup's share row and the share bar open the share picker, passing the
			   // title, thumbnail, vid (as "VShowURL") and openType.
			   Intent intent=new Intent(mContext.get(),SelectPicPopupWindow.class);
				   intent.putExtra("Title",videobean.getSTitle());
				   intent.putExtra("VShowImg", videobean.getSVImg());
				   intent.putExtra("VShowURL", vId);
				   intent.putExtra("openType", openType);
				   mContext.get().startActivity(intent);
			}
		}
	} 
    
	/**
	 * Receives each comment page or error; it cancels the page timeout and marks the list as
	 * finished for the loading-dialog check.
	 */
	class VComtBroad  extends BroadcastReceiver
	{
		
		public void onReceive(Context context, Intent intent)
		{
			if (ctimer != null)
			{
				ctimer.cancel();
				ctimer = null;
			}
			// A missing flag defaults to 1, the error path; any other value means the "vcom" extra
			// holds a page.
			int flag = intent.getIntExtra("flag", 1);
			  bListViewFinished=true;
				if(bListViewFinished&&bBaseDataFinished)
				{
				if(timer!=null){timer.cancel();timer=null;}
				dismissLoadingDialog();
				}
	        if (flag == 1)
			{
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			}
			else
			{
				 List<VCommentBean> list = (List<VCommentBean>) intent.getSerializableExtra("vcom");
				 stopLoad();
				 // The last element of the list holds the total comment count and is removed
				 // before display; 11 received items give 10 rows and the total.
				 comment_count.setText(list.get(list.size() - 1).getComtTotalCount() + "");
				 list.remove(list.size() - 1);
				 boolean bRefresh=false;
				 // On a refresh the existing rows are dropped so that page 1 replaces them instead
				 // of being appended.
				 if (isRefresh)
	             {
					 bRefresh=true;
	                 dataList.clear();
	                 isRefresh = false;
	             }
				 // The first page builds the adapter over dataList; the list is shown only if that
				 // page has rows.
				 if (mAdapter == null)
                 {
					    if(list.size()>0){
					    	no_comt_rela.setVisibility(View.GONE);
			        	    listview_lin.setVisibility(View.VISIBLE);
					    }
                        dataList.clear();
                        dataList.addAll(list);
                        
                        
                        mAdapter = new VComtAdapter(mContext.get(), dataList, vId);
                        mListView.setAdapter(mAdapter);
                        
                 }
	             else
                 {
	            	 dataList.addAll(list);
                     mAdapter.notifyDataSetChanged();
                     // A refresh that returns no rows shows the empty placeholder; otherwise the
                     // list scrolls back to the top.
                     if(bRefresh){
                     if(list.size()==0){
                    	 no_comt_rela.setVisibility(View.VISIBLE);
        				 listview_lin.setVisibility(View.GONE);
                     }
                     else{
                     mListView.setSelection(0);
                     }
                     }
                 }
				 // The height is recomputed after every page because the list is sized to all of
				 // its rows.
				 setListViewHeight(mListView);
	              // The index advances only on a non-empty page, e.g. page 1 with 10 rows sets the
	              // next request to page 2.
	              if(list!=null&&list.size()>0) iPageIndex += 1;
			}
		}
	}
	
	class RefreshNickNameBroad  extends BroadcastReceiver
	{
		
		/**
		 * Updates a renamed user everywhere on screen: either player header, comment authors,
		 * likers and reply authors, matching by id.
		 */
		public void onReceive(Context context, Intent intent)
		{
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");
			if (sVipNo.equals(videobean.getAPlyId()))
			{
				videobean.setAPlyNickName(sNickName);
				plya_name.setText(sNickName);
			}
			else if (sVipNo.equals(videobean.getBPlyId()))
			{
				videobean.setBPlyNickName(sNickName);
				plyb_name.setText(sNickName);
			}
			
			for (VCommentBean item : dataList)
	        {
	            if (item.getUserid().equals(sVipNo))
	            {
	                item.setName(sNickName);
	            }
	            //点赞
	            List<Zang> zangList = item.getZangList();
	            // The like list is detached from the item, renamed in place, and set back; the
	            // reply list below follows the same steps.
	            item.setZangList(null);
	            int count = zangList.size();

	            for (int i = 0; i < count; i++)
	            {
	                if (zangList.get(i).getId().equals(sVipNo))
	                {
	                    zangList.get(i).setName(sNickName);
	                }
	            }
	            item.setZangList(zangList);
	            //回复

	            List<ReplyMsg> replyList = item.getReply();
	            item.setReply(null);
	            int replyCount = replyList.size();

	            for (int i = 0; i < replyCount; i++)
	            {
	                if (replyList.get(i).getId().equals(sVipNo))
	                {
	                    replyList.get(i).setName(sNickName);
	                }
	            }
	            item.setReply(replyList);
	        }

			// A single notify after the loop redraws every row that changed.
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	
	
	
}
