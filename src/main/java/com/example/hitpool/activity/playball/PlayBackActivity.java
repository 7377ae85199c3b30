/*
 * Plays back a recorded video from the path in the launching Intent, lets the user pick a segment
 * and uploads that segment with a title. onCreate sets up the views (initUI), then the player and
 * controller (initData), then listeners and three broadcast receivers, in that order because each
 * step uses what the one before it assigned. When the player is prepared, a default segment is
 * chosen and stored in Mapplication.snapBean, and the upload button later reads it to start a
 * VideoShowThread. Orientation is switched by hand through changeToLandscape and changeToPortrait,
 * which both toggle isLandscape. onDestroy unregisters the receivers and cancels the timer.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SnapBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyInputDialog;
import com.example.hitpool.tool.weight.UpVideoDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayBackActivity extends Activity {
	/**
	 * One day in milliseconds: 24*3600*1000 = 86,400,000.
	 */
	private static int cutdefaultvalue=24*3600*1000;//裁剪时的默认值
	private  static int defaultvalue=3*1000;//录像拖动的默认值
	/**
	 * Weak reference to this activity, used for dialogs, resources and unregistering receivers;
	 * during onDestroy it still resolves to this activity.
	 */
	private WeakReference<Context> mContext;
	private LoadingDialog loadingDlg;
	IjkVideoView videoview; MediaController mediaController;
	RelativeLayout bottomlin; private RelativeLayout notice_lin; private TextView video_title;
	VideoShowBroad vShowBroad; private RoomServerDown serverDown; private PlayerStatusChange playerStatusChange;
	ProgressBar progressBar;
	RelativeLayout top_rela, black_lin, rela_top_left, rela_top_right, video_container;
	private Button back;
	private TextView cut_video, coupon_list_label;	
	private String path, gameNo, plyA, plyB;
	private int iFrameIndex;
	/**
	 * Screen width and height in pixels from Mapplication.screen, plus the portrait height for a
	 * 4:3 box: adjusted_h = ceil(w / (4/3)), so w = 1080 gives 810 and w = 720 gives 540.
	 */
	int w, h, adjusted_h; float ratio;
	/**
	 * Each orientation change flips this flag rather than setting it, so changeToLandscape and
	 * changeToPortrait must alternate for it to match the screen.
	 */
	private boolean isLandscape = false;private UpVideoDialog confirmDialog;
	private int stopPosition = 0;private SimpleDateFormat sdf;
	private ImageView play_img;private String myName=""; 
	private EditText title_input;MyInputDialog inputDlg;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup dismisses the loading dialog and finishes the activity.
		try {setContentView(R.layout.play_back);
			mContext = new WeakReference<Context>(this);
			sdf = new SimpleDateFormat("yyyyMMdd");
			// Game number and both player IDs are copied from Mapplication now and sent with the
			// upload later.
			gameNo = Mapplication.sGameNo;
			plyA = Mapplication.loginTable_left_userId;
			plyB = Mapplication.loginTable_right_userId;
			// The loading dialog stays up until onPrepared dismisses it.
			loadingDlg = new LoadingDialog(mContext.get());
			loadingDlg.show();
			initUI();initData();setListener();
			// Receivers are registered last, so if an earlier step throws, their fields stay null
			// and onDestroy skips unregistering them.
			initBroad();
		} catch (Exception e) {e.printStackTrace();if (loadingDlg != null) {loadingDlg.dismiss();}finish();}
	}

	/**
	 * Registers the three receivers against their action strings; onDestroy unregisters each one
	 * whose field is non-null.
	 */
	private void initBroad() {
		serverDown = new RoomServerDown();
		IntentFilter filtserverDown = new IntentFilter(
				"com.example.myxingmeng.refreshafterroomservdown");
		registerReceiver(serverDown, filtserverDown);
		vShowBroad = new VideoShowBroad();
		IntentFilter filtshow = new IntentFilter(
				"com.example.myxingmeng.videoshow");
		registerReceiver(vShowBroad, filtshow);
		
		playerStatusChange = new PlayerStatusChange();
		IntentFilter filtercord = new IntentFilter(
				"com.example.myxingmeng.notifyvideoplayer");
		registerReceiver(playerStatusChange, filtercord); 
	}


	private void setListener() {
		Clickclass click = new Clickclass();
		rela_top_left.setOnClickListener(click);
		rela_top_right.setOnClickListener(click);
		back.setOnClickListener(click);
		TouchClass touch = new TouchClass();
		// The field takes no typed input, so text entry goes through the dialog that TouchClass
		// opens.
		title_input.setOnTouchListener(touch);

		play_img.setOnClickListener( click );

	}

	
	
	/**
	 * Builds a segment from the current position in whole seconds: integer division turns 12,750
	 * ms into start 12, and seekTo is called with 12,000 so the picture matches. If the video is
	 * shorter than 5,000 ms, Mapplication.snapBean is left unchanged.
	 */
	private void calcVideoSnap(){
		start = mediaController.getCurPos() / 1000;
		mediaController.seekTo(start * 1000);
		if (mediaController.getDuration() < 5 * 1000) {
			
		} else {int end;
			// Prefer NORMALVIDEOLEN seconds. If that runs past the end but MINVIDEOLEN still fits,
			// cut at the end. Otherwise move start back so exactly MINVIDEOLEN seconds remain:
			// with a 60 s video and start 58, if 58 + MINVIDEOLEN > 60, start becomes 60 -
			// MINVIDEOLEN and end becomes 60.
			if (  (start  + Constants.NORMALVIDEOLEN) <= (mediaController.getDuration() / 1000)) {
				end =start  + Constants.NORMALVIDEOLEN;
			} else {
				if ( (start  + Constants.MINVIDEOLEN) <= (mediaController.getDuration() / 1000)) {
					end =mediaController.getDuration() / 1000;
				} else {
					// 当超过视频结尾时，左滑块，右滑块保持位置不变，左滑块向左移动
					start =((mediaController.getDuration() / 1000) - Constants.MINVIDEOLEN);
					end =mediaController.getDuration() / 1000;
					mediaController.seekTo(start * 1000);
					System.out.println("start" + start);
				}
			}
			// The upload branch in Clickclass reads this shared segment.
			Mapplication.snapBean = new SnapBean(start, end);
		}
	}

	/**
	 * Segment start in seconds, written by calcVideoSnap; onPrepared uses its own local start
	 * instead.
	 */
	private int start = 0;
	/**
	 * Created with the activity on the main thread, so Timer tasks post through it to run UI work
	 * there.
	 */
	private Handler mHandler = new Handler() {
	};

	
	
	/**
	 * In landscape, a back press only returns to portrait. In portrait it runs the default back
	 * handling, then stops the controller's handler and releases the player.
	 */
	@Override
	public void onBackPressed() {
		if (isLandscape) {
			mediaController.hide();
			changeToPortrait();
		} else {
			super.onBackPressed();
			mediaController.clearMHandler();
			if (videoview.getMediaPlayer() != null) {
				videoview.getMediaPlayer().release();
			}
		}
	}

	private void initData() {
	 
		// Portrait size: full screen width by the 4:3 height from initUI.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, adjusted_h);
		video_container.setLayoutParams(p);
		videoview.setMediaBufferingIndicator(progressBar);
		// The controller uses the cut layout, and the play/pause image starts on the pause icon.
		mediaController = new MediaController(this, false);
		mediaController.setView(R.layout.ijk_mediacontroller_cut);
		mediaController.setAnchorView(videoview);
		mediaController.setPlayHide(1);
		videoview.setMediaController(mediaController);
		play_img.setImageResource(R.drawable.media_pause);
		
		// myName is the display name of whichever table side matches the logged-in user ID, or
		// empty if there is no login or no match; the default upload title is built from it.
		if(Mapplication.realUserName.equals("")){
			myName=  "";
		} else{
			if(Mapplication.realUserName.equals(Mapplication.loginTable_left_userId)){
				myName= Mapplication.loginTable_left_userName; 
			} else{
				if(Mapplication.realUserName.equals(Mapplication.loginTable_right_userId)){
					myName=  Mapplication.loginTable_right_userName;
				} else{
					myName="";
				}
			}
		}
		
		// The video path and frame index come from the launching Intent; frameindex defaults to 0
		// and is sent with the upload.
		path = this.getIntent().getStringExtra("path");
		iFrameIndex = this.getIntent().getIntExtra("frameindex", 0);
		progressBar.setVisibility(View.GONE);
		videoview.setVideoURI(Uri.parse(path));

		videoview.setOnPreparedListener(new OnPreparedListener() {

			// Once the video is ready, this reveals the player and title field, fills in the
			// default title, picks the first segment and passes its length to the controller.
			@Override
			public void onPrepared(IMediaPlayer mp) {loadingDlg.dismiss();
				video_container.setVisibility(View.VISIBLE);	mediaController.show(0);
				play_img.setImageResource(R.drawable.media_pause);video_title.setVisibility(View.VISIBLE);
				
				title_input.setVisibility(View.VISIBLE);
				
				// The default title is myName, the twentyshow string, three spaces and today's
				// date as yyyyMMdd; with no name it is empty.
				String sdefTitle="";
				if(myName.equals("")){
					sdefTitle="";
				} else{
					sdefTitle=myName+mContext.get().getResources().getString(R.string.twentyshow)+"   "+sdf.format(new Date());
				} 
				title_input.setText(sdefTitle);
				int end;
				int start=0;
				// Videos longer than FIRSTLASTMOVESECS seconds get a segment starting that many
				// seconds before the end and running NORMALVIDEOLEN seconds. Shorter ones start at
				// 0 and end at NORMALVIDEOLEN or the whole-second length, whichever is smaller: a
				// 7,900 ms video gives 7, so the segment is 0..7 if NORMALVIDEOLEN exceeds 7.
				if(mediaController.getDuration() > Constants.FIRSTLASTMOVESECS*1000){
					// Integer division truncates: for a 95,400 ms video and FIRSTLASTMOVESECS =
					// 20, start = 75,400 / 1000 = 75.
					start=  (mediaController.getDuration() -  Constants.FIRSTLASTMOVESECS*1000) / 1000;
					end=start+Constants.NORMALVIDEOLEN; 	  
					mediaController.simpleSeekTo(start);
				} else{
					if ((0 + Constants.NORMALVIDEOLEN) <= (mediaController.getDuration() / 1000)) {
						start=  0;
						end=0+Constants.NORMALVIDEOLEN;
					} else {
						start=  0;
						end= mediaController.getDuration() / 1000;
					}
				} Mapplication.snapBean = new SnapBean(start, end);
	 			int len = Mapplication.snapBean.getEnd()
						- Mapplication.snapBean.getStart();
				// The controller's handler is cleared before handleDrag gets the segment length,
				// end - start in seconds.
				mediaController.clearMHandler();
				mediaController.handleDrag(len);
			}
		});

		// The callback names give the current orientation, so each one switches to the other.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();

			}
		});

		mediaController
				.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {

					@Override
					public void onVideoChange(int layout) {
						videoview.setVideoLayout(layout);

					}
				});
	}

	/**
	 * Mapplication.screen is filled from the default display only while it is null; after that the
	 * cached pixel size is reused.
	 */
	private void initUI() {
		
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		cut_video = (TextView) findViewById(R.id.cut_video);
		coupon_list_label = (TextView) findViewById(R.id.coupon_list_label);
		video_title = (TextView) findViewById(R.id.video_title);
		title_input = (EditText) findViewById(R.id.title_input);
		// With TYPE_NULL, touching the field itself does not bring up the system keyboard.
		title_input.setInputType(InputType.TYPE_NULL);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		top_rela = (RelativeLayout) findViewById(R.id.top_rela);
		black_lin = (RelativeLayout) findViewById(R.id.black_lin);
		rela_top_left = (RelativeLayout) findViewById(R.id.rela_top_left);
		back = (Button) findViewById(R.id.back);
		rela_top_right = (RelativeLayout) findViewById(R.id.rela_top_right);
		video_container = (RelativeLayout) findViewById(R.id.video_container);
		if (Mapplication.screen == null) {
			WindowManager wm = this.getWindowManager();
			Mapplication.screen = new int[2];
			Mapplication.screen[0] = wm.getDefaultDisplay().getWidth();
			Mapplication.screen[1] = wm.getDefaultDisplay().getHeight();}
		w = Mapplication.screen[0];
		h = Mapplication.screen[1];
		ratio = 4.0f / 3;
		adjusted_h = (int) Math.ceil(w / ratio);

		notice_lin = (RelativeLayout) findViewById(R.id.notice_lin);
		play_img = (ImageView) findViewById(R.id.play_img);
		notice_lin.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session stats pair with the calls in onPause under the same page name.
		MobclickAgent.onPageStart("PlayBackActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayBackActivity");
		MobclickAgent.onPause(this);
	}

	public void changeToLandscape() {
		// Width and height are swapped for the rotated screen, so the box spans the long side.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(h, w);
		video_container.setLayoutParams(p);
		stopPosition = videoview.getCurrentPosition();
		// The orientation is forced here, and the header and black bar are hidden for full-screen
		// playback.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		black_lin.setVisibility(View.GONE);
		top_rela.setVisibility(View.GONE);
		mediaController.switchFullScreenImage(1);
		isLandscape = !isLandscape;
		mediaController.setVideoSize(2);
	}

	public void changeToPortrait() {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, adjusted_h);
		video_container.setLayoutParams(p);
		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		black_lin.setVisibility(View.VISIBLE);
		top_rela.setVisibility(View.VISIBLE);
		mediaController.switchFullScreenImage(0);
		isLandscape = !isLandscape;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change delivered here hides the controller overlay.
		mediaController.hide();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A receiver is unregistered only if initBroad registered it; its field is then nulled.
		if (serverDown != null) {
			mContext.get().unregisterReceiver(serverDown);
			serverDown = null;
		}
		if (vShowBroad != null) {
			mContext.get().unregisterReceiver(vShowBroad);
			vShowBroad = null;
		}
		if(playerStatusChange!=null){
			mContext.get().unregisterReceiver(playerStatusChange);
			playerStatusChange = null;		
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}// 时间定时器

	private Timer timer;

	
	class Clickclass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_top_right:
				// Upload runs only while cut_video shows the upload label. The checks run in
				// order: table number, login, a video of at least MINVIDEOLEN seconds, then a
				// chosen segment. Each failure posts message 10 with a hint to
				// Mapplication.mHandler; the literal hints ask the user to log in first or to
				// select a video segment first.
				if (cut_video.getText().toString().equals(mContext.get().getResources().getString(R.string.upload)) ){

					if(TextUtils.isEmpty(Mapplication.loginTable_no)){
						Mapplication.mHandler.obtainMessage(10,   Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
					} else{
						if(TextUtils.isEmpty(Mapplication.realUserName)){
							Mapplication.mHandler.obtainMessage(10,   "请先登录APP").sendToTarget();
						}else{
								if(mediaController.getDuration()< (Constants.MINVIDEOLEN*1000)){
									Mapplication.mHandler.obtainMessage(10,   Constants.VIDEOLENHINT).sendToTarget();
								} else{String sdefTitle="";	if(myName.equals("")){sdefTitle="";} else{sdefTitle=myName+mContext.get().getResources().getString(R.string.twentyshow)+"   "+sdf.format(new Date());}
									if (Mapplication.snapBean != null) {
										confirmDialog = new UpVideoDialog(mContext.get(), R.style.mytestDialog, 
												sdefTitle,new View.OnClickListener() {
											public void onClick(View v) {
												// Starts the upload with the segment bounds in
												// seconds, the trimmed dialog title and the share
												// choice.
												new VideoShowThread(gameNo,
														iFrameIndex, 
														Mapplication.snapBean.getStart(),
														Mapplication.snapBean.getEnd(), 
														confirmDialog.getTitle().trim(), 
														plyA, plyB, confirmDialog.getIfShareToDyn()).start();
												// Upload timeout: unless cancelled within 10,000 ms,
												// it posts a bad-network toast through mHandler and
												// clears itself. It is held on Mapplication, so it
												// outlives this page, which closes itself 2 s after
												// confirming.
												Mapplication.upVideoTimer = new Timer();Mapplication.upVideoTimer.schedule(new TimerTask() {
													@Override
													public void run() {
														mHandler.post( new Runnable() {
															@Override
															public 	void run() {
																ShowToast.showToast( Constants.BADNETWORK, mContext.get());
															}
														});															
														LogUtil.getLogUtil().writeLine("playback timer time out");
														if(Mapplication.upVideoTimer!=null) {
															Mapplication.upVideoTimer.cancel();
															Mapplication.upVideoTimer=null;
														}
													}}, 10000);
												confirmDialog.dismiss();
									            //自动关掉此页面
									            Timer back_timer=new Timer();back_timer.schedule(new TimerTask(){
									            	
									            	@Override
									            	public void run() {
									            		mHandler.post(new Runnable(){
									            			
									            			@Override
									            			public void run() {
									            				// Fires 2,000 ms after confirming; a simulated back
									            				// click releases the player and finishes the page.
									            				back.performClick();	
									            			}});
									            		
									            	}}, 2000);
											}},
											new View.OnClickListener() {
												public void onClick(View v) {
													confirmDialog.dismiss();
												}
											}, "确定", "取消",  
											"");
									// Back closes the confirm dialog and consumes the key, so the
									// activity does not receive it.
									confirmDialog.setOnKeyListener(	new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialog,
												int keyCode, KeyEvent event) {boolean flag=false;
											if(keyCode == KeyEvent.KEYCODE_BACK) {
												dialog.dismiss();
												flag=true;
											} else{
											} return flag;
										}
									});confirmDialog.show();} else {Mapplication.mHandler.obtainMessage(10,   "请先选择一段视频").sendToTarget();}
								}
						} 
						
					}
				} 
				break;
			case R.id.play_img:
				// The icon follows the state before the toggle: if the video is playing it is
				// about to pause, so the play icon is shown.
				if(mediaController.isPlayerPlaying()){
					play_img.setImageResource(R.drawable.media_play);
				} else{
					play_img.setImageResource(R.drawable.media_pause);
				}
				mediaController.doPauseResume();break;
			case R.id.back:
				// Same teardown as a portrait back press: stop the controller's handler, release
				// the player, then finish.
				mediaController.clearMHandler();
				if (videoview.getMediaPlayer() != null) {
					videoview.getMediaPlayer().release();
				}
				finish();
				break;
			default:
				break;
			}
		}

	}
	
	class TouchClass implements View.OnTouchListener{

		/**
		 * Returns true for title_input, so the touch is consumed and the field gets nothing; any
		 * other view returns false.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {boolean flag=true;
			switch (v.getId()) {case R.id.title_input:
				if(inputDlg==null || (inputDlg!=null && !inputDlg.isShowing())){
					// A touch produces several events (down, move, up), so a new dialog is built
					// only when none is showing; it is prefilled with the current title.
					inputDlg=new MyInputDialog(mContext.get(),R.style.mytestDialog, new View.OnClickListener() {public void onClick(View v) { 

						// OK copies the dialog text into title_input, hides the keyboard if
						// something has focus, then dismisses and nulls inputDlg so the next touch
						// can open a fresh one.
						title_input.setText(inputDlg.getInputText());							
						if (getCurrentFocus() != null) {
							InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
							inputMethodManager.hideSoftInputFromWindow( inputDlg.getWindow().   
									getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
						}
						inputDlg.dismiss();inputDlg = null;
					}},
					new View.OnClickListener() {
						public void onClick(View v) { 
							if (getCurrentFocus() != null) {
								InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
								inputMethodManager.hideSoftInputFromWindow( inputDlg.getWindow().   
										getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
							}
							inputDlg.dismiss();	inputDlg=null;
						}
					}, "确定", "取消", title_input.getText().toString());
					// Outside touches and cancel are blocked, and the key listener consumes back
					// without dismissing, so only OK or Cancel can close the dialog.
					inputDlg.setCanceledOnTouchOutside(false);//进行屏蔽
					inputDlg.setCancelable(false);
					inputDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {   

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {boolean flag=false;
							if(keyCode == KeyEvent.KEYCODE_BACK) { 
								flag=true;
							} return flag;
						}
					});	System.out.println("xxxxx inputDlg open");
					// The cursor moves to the end of the prefilled text.
					inputDlg.show();String sContent = inputDlg.getInputText(); 
					if (!TextUtils.isEmpty(sContent)) { 
						inputDlg.setSelection(sContent.length()); 
					}
					

					// The keyboard is requested 200 ms after showing; the null check covers the
					// dialog being closed and cleared in that time.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (inputDlg != null) {
								inputDlg.showKeyboard();
							}
						}
					}, 200);
				   break;}
				break;
			default: System.out.println("xxxxx inputDlg openxxxx");
				flag=false;break;}
			return flag;
		}
		
	}

	class RoomServerDown extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the room-server-down broadcast the player is released and the page closes.
			if (videoview.getMediaPlayer() != null) {
				videoview.getMediaPlayer().release();
			}
			finish();
		}
	}

	/**
	 * This is the upload reply. Any reply cancels the pending timeout before the result is
	 * shown; ConnPool has already cancelled the upload's own timeout.
	 */
	class VideoShowBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(timer!=null) {
				timer.cancel();
				timer=null;
			}
			// A missing flag defaults to 1 and counts as a server error. When flag is not 1,
			// status 1 is a server error and status 2 reports that the video is uploading; any
			// other status shows nothing.
			int flag = intent.getIntExtra("flag", 1);
			int status = intent.getIntExtra("status", -1);
			int sharecount = intent.getIntExtra("sharecount", 0);
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			} else {
				if (status == 1) {
					Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				} else if (status == 2) {
					Mapplication.mHandler.obtainMessage(10, "视频正在上传").sendToTarget();
				}

			}

		}
	}

	
	class PlayerStatusChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 0 shows the play icon and 1 the pause icon; a missing status (-1) or any
			// other value leaves the icon unchanged.
			int status=intent.getIntExtra( "status", -1);
			if(status==0){
					play_img.setImageResource(R.drawable.media_play);
		 
			} else if(status==1){
				play_img.setImageResource(R.drawable.media_pause);
			} else{}
		}
	}
 
}
