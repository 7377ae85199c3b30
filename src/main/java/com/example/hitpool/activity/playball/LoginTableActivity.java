/*
 * Lets a user join a pool table. It runs a camera preview with a viewfinder for scanning table
 * codes and also accepts a typed table number, then drives the table login through broadcasts. The
 * login button checks Wi-Fi and starts a players query thread. AllPlayerBroad picks the account to
 * use, either the signed-in user or a generated seat id, and starts LoginTableThread with a
 * 10-second timeout. LoginTableBroad or AnonymousLoginTableBroad then open ScoreActivity with the
 * table details, or DisplayScanResultActivity on errors; state is shared through static
 * Mapplication fields, and loginTimer is swapped under the activity's own monitor.
 */
package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.playball.decoding.CaptureActivityHandler;
import com.example.hitpool.activity.playball.decoding.InactivityTimer;
import com.example.hitpool.activity.playball.view.ViewfinderView;
import com.example.hitpool.activity.playball.zxing.CameraManager;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 * 
 */
public class LoginTableActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Decoding handler built by initCamera once the camera driver opens; it is null before that
	 * and after onPause, so getHandler can return null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Passed with characterSet to the CaptureActivityHandler constructor; onResume resets both to
	 * null before any handler is built.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Playback volume for both channels, as a fraction of full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;

	private Button scan_back;
	/**
	 * Each receiver field is non-null only while registered. Every unregister site nulls it,
	 * because unregistering the same receiver twice throws IllegalArgumentException.
	 */
	private AllPlayerBroad allPlayerBroad;
	private LoginTableBroad broad;
	private AnonymousLoginTableBroad anonymousLoginBroad;
	private TipBroad tipBroad;

	private Button login_table_btn;
	private EditText login_table_text;
	/**
	 * The pending 10-second login timeout, if any. It is swapped and cleared under the activity's
	 * monitor by startLoginTimer, takeLoginTimer and LoginTableBroad, because timeout tasks run on
	 * Timer threads while receivers run on the main thread.
	 */
	private Timer loginTimer;
	/**
	 * Formats the current time as HH:mm:ss; AllPlayerBroad strips the colons to embed HHmmss in
	 * generated seat ids.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Also reset to the capture tip after failed logins and overwritten by TipBroad.
	 */
	public TextView txtResult;// 扫描到的球桌号
	private MyAlertDialog dialog;
	private MyAlertDialog wifiDialog;
	public static LoginTableActivity instance = null;

	/**
	 * Weak reference to this activity, used as the Context for starting activities, sending
	 * broadcasts and unregistering receivers.
	 */
	private WeakReference<Context> mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_table);
		mContext = new WeakReference<Context>(this);
		sdf = new SimpleDateFormat("HH:mm:ss");
		// Marks this screen as active in application-wide state; cleared on destroy, on back press
		// and when leaving for ScoreActivity.
		Mapplication.isLoginTableActivity = true;

		// CameraManager must be initialized before initCamera calls CameraManager.get() and
		// openDriver.
		CameraManager.init(this);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		txtResult = (TextView) findViewById(R.id.txtResult);
		hasSurface = false;
		// Reset in handleDecode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);

		login_table_text = (EditText) findViewById(R.id.login_table_text);
		login_table_btn = (Button) findViewById(R.id.login_table_btn);
		scan_back = (Button) findViewById(R.id.scan_back);

		instance = this;

		// Listeners and receivers are wired once per activity instance. Receivers stay registered
		// across pause and resume until a back press, destroy or a completed login removes them.
		setListener();
		setBroad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up again on every resume because surfaceDestroyed clears the field.
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// Beep only when the ringer is in normal mode; silent and vibrate modes disable it for
		// this resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Creates the player only if beeping is on and none exists, so repeated resumes reuse one
		// player.
		initBeepSound();
		vibrate = true;
		// Analytics page tracking, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("LoginTableActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the handler and setting it to null makes initCamera build a fresh one on the
		// next resume. This happens before the camera driver is closed below.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		MobclickAgent.onPageEnd("LoginTableActivity");
		MobclickAgent.onPause(this);
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		System.out.println("LoginTableActivity.onDestroy()");
		// Cleanup mirrors onBackPressed. Each resource is checked for null because the back press
		// or a login receiver may already have released it.
		Mapplication.isLoginTableActivity = false;
		// Shut down only here, not in onBackPressed.
		inactivityTimer.shutdown();
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (allPlayerBroad != null) {
			mContext.get().unregisterReceiver(allPlayerBroad);
			allPlayerBroad = null;
		}
		if (anonymousLoginBroad != null) {
			mContext.get().unregisterReceiver(anonymousLoginBroad);
			anonymousLoginBroad = null;
		}
		if (tipBroad != null) {
			mContext.get().unregisterReceiver(tipBroad);
			tipBroad = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (viewfinderView != null) {
			viewfinderView = null;
		}
		// The scan timer is a Mapplication global; AllPlayerBroad also cancels it whenever player
		// data arrives.
		if (Mapplication.scanTableTimer != null) {
			Mapplication.scanTableTimer.cancel();
			Mapplication.scanTableTimer = null;
		}
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the camera driver on the given surface, then creates the decode handler if none
	 * exists. Any exception while opening, such as denied camera permission, is logged with its
	 * full stack trace and reported through message 10 on Mapplication.mHandler, and the activity
	 * finishes. The early return keeps a handler from being created for a camera that never
	 * opened.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);

		} catch (Exception e) {
			// 获取异常的详细信息
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			LogUtil.getLogUtil().writeLine(writer.toString());
			Mapplication.mHandler
					.obtainMessage(10, "调用摄像头权限被禁止，请开启对应权限.")
					.sendToTarget();
			finish();
			return;
		}

		// The handler is kept while not null; onPause nulls it so a new one is made on the next
		// open.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Size or format changes need no action; the camera is opened only from surfaceCreated or
	 * onResume.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface is set before initCamera, so a later onResume on the surviving surface opens
		// the camera itself instead of waiting for this callback.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("LoginTableActivity.surfaceDestroyed()");
		// Clearing viewfinderView makes drawViewfinder send the user to the error screen until
		// onResume looks the view up again.
		hasSurface = false;
		viewfinderView = null;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * May return null before the camera opens or after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Redraws the overlay when the view exists. Otherwise the view was lost with the surface, so
	 * DisplayScanResultActivity opens with an empty result and a message asking the user to reopen
	 * this page.
	 */
	public void drawViewfinder() {
		if (viewfinderView != null) {
			viewfinderView.drawViewfinder();
		} else {
			Intent intent = new Intent(mContext.get(),
					DisplayScanResultActivity.class);
			intent.putExtra("result", "");
			intent.putExtra("loginTableErr", "请重新打开登录球桌页面再试一次");
			mContext.get().startActivity(intent);
		}
	}

	/**
	 * Records activity with the inactivity timer and shows the decoded content as format plus
	 * text. For example, a QR code holding 12 shows QR_CODE:12. The bitmap argument is not used
	 * here.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		// 显示扫描的球桌二维码
		txtResult.setText(obj.getBarcodeFormat().toString() + ":"
				+ obj.getText());
	}

	/**
	 * Loads the raw beep resource into a prepared MediaPlayer on the music stream, so the volume
	 * keys on this screen adjust that stream. If setting the source, setting the volume or
	 * preparing fails, the player is released and left null, and playBeepSoundAndVibrate then
	 * skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Beeps only when a prepared player exists and the ringer allowed it. Vibration depends only
	 * on the vibrate flag, which onResume sets to true.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void setListener() {
		// The typed table number is used only when an app user name is set; an empty name opens
		// the error screen instead.
		login_table_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (Mapplication.realUserName.equals("")) {
					Intent intent = new Intent(mContext.get(),
							DisplayScanResultActivity.class);
					intent.putExtra("result", "");
					intent.putExtra("loginTableErr", "还未登录APP，请先登录APP再登录球桌");
					mContext.get().startActivity(intent);
				} else {
					loginTable(login_table_text.getText().toString());
				}
			}
		});
		scan_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Registers the four receivers that carry the login flow, one action each: the table login
	 * result, other players' info, the anonymous table login result and the tip text. They are
	 * registered on this activity, so they must be unregistered before it is destroyed.
	 */
	private void setBroad() {
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.login_table");
		broad = new LoginTableBroad();
		registerReceiver(broad, filter);

		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.other_playerinfo");
		allPlayerBroad = new AllPlayerBroad();
		registerReceiver(allPlayerBroad, filter2);

		IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.anonymouslogin_table");
		anonymousLoginBroad = new AnonymousLoginTableBroad();
		registerReceiver(anonymousLoginBroad, filter3);

		IntentFilter filter4 = new IntentFilter("com.example.myxingmeng.sendtip");
		tipBroad = new TipBroad();
		registerReceiver(tipBroad, filter4);

	}

	/**
	 * Starts the player query only when Wi-Fi reports CONNECTED; a missing Wi-Fi NetworkInfo
	 * counts as not connected. Otherwise a two-button dialog offers the Wi-Fi settings screen or
	 * leaving this activity.
	 */
	private void loginTable(String sTableNo) {

		ConnectivityManager conMan = (ConnectivityManager) mContext.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifistate = wifiInfo != null ? wifiInfo.getState() : null;
		if (wifistate == NetworkInfo.State.CONNECTED) {
			QueryAllPlayersThread readyThread = new QueryAllPlayersThread(
					sTableNo);
			readyThread.start();
		} else {
			wifiDialog = new MyAlertDialog(mContext.get(),
					R.style.mycustomDialog, null,
					new android.view.View.OnClickListener() {

						// First button: open the system Wi-Fi settings and close the dialog,
						// leaving this screen open.
						public void onClick(View v) {
							mContext.get().startActivity(
									new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
							wifiDialog.dismiss();
						}
					}, new android.view.View.OnClickListener() {

						// Second button: close the dialog and finish the activity.
						public void onClick(View v) {
							wifiDialog.dismiss();
							finish();
						}
					}, "是", "否", "手机尚未连接wifi，是否连接");
			wifiDialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
			wifiDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
			// Back dismisses only the dialog and consumes the key, so the activity stays; other
			// keys pass through.
			wifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
			wifiDialog.show();

		}
	}

	/**
	 * Shows a titled single-button dialog with the given message, and the button just dismisses
	 * it. The dialog is kept in a field so the click listener can reach it.
	 */
	private void ShowDialog(Context context, String smg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new android.view.View.OnClickListener() {
					public void onClick(View v) {

						dialog.dismiss();

					}

				}, null, "确定", null, smg);
		dialog.show();

	}

	@Override
	public void onBackPressed() {
		// Releases the receivers, the beep player and both timers before the default back handling
		// finishes the activity; onDestroy later skips whatever is already null.
		Mapplication.isLoginTableActivity = false;
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (allPlayerBroad != null) {
			mContext.get().unregisterReceiver(allPlayerBroad);
			allPlayerBroad = null;
		}
		if (anonymousLoginBroad != null) {
			mContext.get().unregisterReceiver(anonymousLoginBroad);
			anonymousLoginBroad = null;
		}
		if (tipBroad != null) {
			mContext.get().unregisterReceiver(tipBroad);
			tipBroad = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (Mapplication.scanTableTimer != null) {
			Mapplication.scanTableTimer.cancel();
			Mapplication.scanTableTimer = null;
		}
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
		super.onBackPressed();
	}

	/**
	 * Handles the table login result in the loginflag extra. It first cancels the pending timeout
	 * under the activity monitor, so the timer task cannot also report a network error. Flags 1
	 * and 2 open the error screen and restore the capture tip, flag 5 is the reconnect case, and
	 * any other value is a normal login that opens ScoreActivity with fromType 1.
	 */
	class LoginTableBroad extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			synchronized (LoginTableActivity.this) {
				if (loginTimer != null) {
					loginTimer.cancel();
					loginTimer = null;
				}
			}
			// getExtras must be non-null. A missing loginflag reads as 0 and takes the
			// normal-login branch.
			int flag = intent.getExtras().getInt("loginflag");
			//密码错误
			if (flag == 2) {
				Intent intent0 = new Intent(mContext.get(),
						DisplayScanResultActivity.class);
				intent0.putExtra("result", "");
				intent0.putExtra("loginTableErr", "帐号密码错误，请重新检查登录信息");
				mContext.get().startActivity(intent0);
				txtResult.setText(R.string.capture_tip);

			}else if (flag == 1) {
				Intent intent0 = new Intent(mContext.get(),
						DisplayScanResultActivity.class);
				intent0.putExtra("result", "");
				intent0.putExtra("loginTableErr", "球桌有TS屏");
				mContext.get().startActivity(intent0);
				txtResult.setText(R.string.capture_tip);

			}else if (flag == 5) {
				// The login and player receivers are dropped first; anonymousLoginBroad stays
				// registered unless this branch leaves for ScoreActivity.
				LogUtil.getLogUtil().writeTime("0");
				if (broad != null) {
					mContext.get().unregisterReceiver(broad);
					broad = null;
				}
				if (allPlayerBroad != null) {
					mContext.get().unregisterReceiver(allPlayerBroad);
					allPlayerBroad = null;
				}

				List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) intent
						.getExtras().getSerializable("havePlyList");
				String tableNo = intent.getExtras().getString("tableNo");
				// An empty stored anonymous number means there is no earlier anonymous seat to
				// check, so the login goes straight to ScoreActivity with fromType 3.
				if (Mapplication.getSharedUtil().getLastAnonyNo().equals("")) {
					if (anonymousLoginBroad != null) {
						mContext.get().unregisterReceiver(anonymousLoginBroad);
						anonymousLoginBroad = null;
					}
					Mapplication.isLoginTableActivity = false;
					Intent intent0 = new Intent(mContext.get(),
							ScoreActivity.class);
					Mapplication.loginTable_no = tableNo;
					LogUtil.getLogUtil().writeData(tableNo);
					String tableType = intent.getExtras()
							.getString("tableType");
					String rate = intent.getExtras().getString("rate");
					@SuppressWarnings("unused")
					String playerType = intent.getExtras().getString(
							"playerType");
					String plyID = intent.getExtras().getString("plyID");
					String nikename = intent.getExtras().getString("nickname");
					String picstr = intent.getExtras().getString("picstr");
					String sIntegral = intent.getExtras().getString("sIntergral");
					String eIntegral = intent.getExtras().getString("eIntergral");
					String nIntegral = intent.getExtras().getString("nIntergral");
					String tfrms = intent.getExtras().getString("tfrms");
					// tfrms must be a decimal integer string, or parseInt throws
					// NumberFormatException inside the receiver.
					Mapplication.loginGameType = Integer.parseInt(tfrms);
					String wfrms = intent.getExtras().getString("wfrms");
					intent0.putExtra("fromType", 3);
					intent0.putExtra("tableNo", tableNo);
					intent0.putExtra("tableType", tableType);
					intent0.putExtra("rate", rate);
					intent0.putExtra("plyID", plyID);
					intent0.putExtra("nickname", nikename);
					intent0.putExtra("picstr", picstr);
					intent0.putExtra("sIntergral", sIntegral);
					intent0.putExtra("eIntergral", eIntegral);
					intent0.putExtra("nIntergral", nIntegral);
					intent0.putExtra("tfrms", tfrms);
					intent0.putExtra("wfrms", wfrms);
					intent0.putExtra("havePlyList", (Serializable) havePlyList);

					// When a bill number is stored, its bill record is fetched, its qt2 is set to
					// 0 and it is saved on an UpdateBillThread; billNo must then parse as a long.
					if (!TextUtils.isEmpty(Mapplication.billNo)) {
						BillBean bill = PlayBallUtil.getBillInfo(Long
								.parseLong(Mapplication.billNo));
						if (bill != null) {
							bill.setQt2("0");
							new UpdateBillThread(bill).start();
						}
					}

					Intent intentBill = new Intent();
					intentBill.setAction("com.example.myxingmeng.relogintable");
					// Each player map is sorted by plyType: type 0 sets the left score and any
					// other type the right, and a later entry for the same side overwrites an
					// earlier one. For example, entries with plyType 0, wfrms 3 and plyType 1,
					// wfrms 5 give left 3 and right 5.
					for (Map<String, Object> map : havePlyList) {
						if ("0".equals(map.get("plyType").toString())) {
							Mapplication.loginTable_left_score = map.get("wfrms").toString();
						} else {
							Mapplication.loginTable_right_score = map.get("wfrms").toString();
						}
					}
					// The relogintable broadcast is sent after both scores are stored, and
					// ScoreActivity starts before this activity finishes.
					mContext.get().sendBroadcast(intentBill);
					startActivity(intent0);
					finish();
				} else {
					// Checks whether the remembered anonymous player id appears among the returned
					// players; the loop does not stop at the first match.
					boolean anonyInList = false;
					for (Map<String, Object> ply : havePlyList) {
						if (ply.get("plyId").equals(
								Mapplication.loginTableAnonyPlyNo)) {
							anonyInList = true;
						}
					}
						if (anonyInList) {
							System.out.println("登录重连时，带入的帐号也在返回的plylist列表中");
							LogUtil.getLogUtil().writeLine("登录重连时，带入的帐号也在返回的plylist列表中");
							// If the id is present, this screen stays open and a direct connection
							// is opened on the secondary socket. anonymousLoginBroad remains
							// registered to receive the next anonymous login result.
							ConnPool.getInstance().TrsSktConnSecondary
									.openDirect("192.168.1.10",
											9181);
						} else {
							// If the id is absent, the same ScoreActivity hand-off as in the
							// empty-number case runs.
							if (anonymousLoginBroad != null) {
								mContext.get().unregisterReceiver(
										anonymousLoginBroad);
								anonymousLoginBroad = null;
							}
							Mapplication.isLoginTableActivity = false;
							Intent intent0 = new Intent(mContext.get(),
									ScoreActivity.class);
							Mapplication.loginTable_no = tableNo;
							LogUtil.getLogUtil().writeData(tableNo);
							String tableType = intent.getExtras().getString(
									"tableType");
							String rate = intent.getExtras().getString("rate");
							@SuppressWarnings("unused")
							String playerType = intent.getExtras().getString(
									"playerType");
							String plyID = intent.getExtras().getString("plyID");
							String nikename = intent.getExtras().getString(
									"nickname");
							String picstr = intent.getExtras().getString(
									"picstr");
							String sIntegral = intent.getExtras().getString("sIntergral");
							String eIntegral = intent.getExtras().getString("eIntergral");
							String nIntegral = intent.getExtras().getString("nIntergral");
							String tfrms = intent.getExtras().getString("tfrms");
							Mapplication.loginGameType = Integer.parseInt(tfrms);
							String wfrms = intent.getExtras().getString("wfrms");
							intent0.putExtra("fromType", 3);
							intent0.putExtra("tableNo", tableNo);
							intent0.putExtra("tableType", tableType);
							intent0.putExtra("rate", rate);
							intent0.putExtra("plyID", plyID);
							intent0.putExtra("nickname", nikename);
							intent0.putExtra("picstr", picstr);
							intent0.putExtra("sIntergral", sIntegral);
							intent0.putExtra("eIntergral", eIntegral);
							intent0.putExtra("nIntergral", nIntegral);
							intent0.putExtra("tfrms", tfrms);
							intent0.putExtra("wfrms", wfrms);
							intent0.putExtra("havePlyList",
									(Serializable) havePlyList);

							if (!TextUtils.isEmpty(Mapplication.billNo)) {
								BillBean bill = PlayBallUtil.getBillInfo(Long
										.parseLong(Mapplication.billNo));
								if (bill != null) {
									bill.setQt2("0");
									new UpdateBillThread(bill).start();
								}
							}

							Intent intentBill = new Intent();
							intentBill.setAction("com.example.myxingmeng.relogintable");
							for (Map<String, Object> map : havePlyList) {
								if ("0".equals(map.get("plyType").toString())) {
									Mapplication.loginTable_left_score = map
											.get("wfrms").toString();
								} else {
									Mapplication.loginTable_right_score = map
											.get("wfrms").toString();
								}
							}
							mContext.get().sendBroadcast(intentBill);
							startActivity(intent0);
							finish();
						}
				}
			} else {

				// Normal login: all three login receivers are released, then finish is called
				// before ScoreActivity starts. finish only schedules the close, so the rest of
				// this method still runs.
				Mapplication.isLoginTableActivity = false;
				if (broad != null) {
					mContext.get().unregisterReceiver(broad);
					broad = null;
				}
				if (allPlayerBroad != null) {
					mContext.get().unregisterReceiver(allPlayerBroad);
					allPlayerBroad = null;
				}
				if (anonymousLoginBroad != null) {
					mContext.get().unregisterReceiver(anonymousLoginBroad);
					anonymousLoginBroad = null;
				}
				finish();
				Intent intent0 = new Intent(mContext.get(), ScoreActivity.class);
				String tableNo = intent.getExtras().getString("tableNo");
				Mapplication.loginTable_no = tableNo;
				LogUtil.getLogUtil().writeData(tableNo);
				String tableType = intent.getExtras().getString("tableType");
				String rate = intent.getExtras().getString("rate");
				// Only this branch records the fee rate in Mapplication; it does not set
				// loginGameType or the side scores.
				Mapplication.loginTableFeeRate = rate;
				@SuppressWarnings("unused")
				String playerType = intent.getExtras().getString("playerType");
				String plyID = intent.getExtras().getString("plyID");
				String nikename = intent.getExtras().getString("nickname");
				String picstr = intent.getExtras().getString("picstr");
				String sIntegral = intent.getExtras().getString("sIntergral");
				String eIntegral = intent.getExtras().getString("eIntergral");
				String nIntegral = intent.getExtras().getString("nIntergral");
				String tfrms = intent.getExtras().getString("tfrms");
				String wfrms = intent.getExtras().getString("wfrms");
				List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) intent
						.getExtras().getSerializable("havePlyList");
				// fromType 1 marks a normal login; the reconnect paths send 3.
				intent0.putExtra("fromType", 1);
				intent0.putExtra("tableNo", tableNo);
				intent0.putExtra("tableType", tableType);
				intent0.putExtra("rate", rate);
				intent0.putExtra("plyID", plyID);
				intent0.putExtra("nickname", nikename);
				intent0.putExtra("picstr", picstr);
				intent0.putExtra("sIntergral", sIntegral);
				intent0.putExtra("eIntergral", eIntegral);
				intent0.putExtra("nIntergral", nIntegral);
				intent0.putExtra("tfrms", tfrms);
				intent0.putExtra("wfrms", wfrms);
				intent0.putExtra("havePlyList", (Serializable) havePlyList);
				startActivity(intent0);
				LogUtil.getLogUtil().writeTime("0");
			}

		}
	}

	/**
	 * Handles the result of an anonymous re-login, read from loginTableFlag. Only flags 3, 4 and 5
	 * act; other values are ignored and the screen stays as it is. On those flags it opens
	 * ScoreActivity with fromType 3 and stores the table number, game type and side scores as
	 * LoginTableBroad's reconnect path does, but it leaves the bill alone.
	 */
	class AnonymousLoginTableBroad extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("loginTableFlag");
			if (flag == 5 || flag == 3 || flag == 4) {
				if (broad != null) {
					mContext.get().unregisterReceiver(broad);
					broad = null;
				}
				if (allPlayerBroad != null) {
					mContext.get().unregisterReceiver(allPlayerBroad);
					allPlayerBroad = null;
				}

				Mapplication.isLoginTableActivity = false;
				System.out.println("重连登录,带入匿名帐号登录球桌成功");
				LogUtil.getLogUtil().writeLine("重连登录,带入匿名帐号登录球桌成功");
				Intent intent0 = new Intent(mContext.get(),
						ScoreActivity.class);
				String tableNo = intent.getExtras().getString("tableNo");
				Mapplication.loginTable_no = tableNo;
				String tableType = intent.getExtras().getString("tableType");
				String rate = intent.getExtras().getString("rate");
				@SuppressWarnings("unused")
				String playerType = intent.getExtras().getString("playerType");
				String plyID = intent.getExtras().getString("plyID");
				// Flags 4 and 5 keep the returned plyID as the anonymous number in memory and in
				// shared storage. Flag 3 clears both to empty, which makes the next flag-5 login
				// in LoginTableBroad skip the anonymous check.
				if (flag == 5 || flag == 4) {
					Mapplication.loginTableAnonyPlyNo = plyID;//登球桌后，记下这个plyID的号码
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);
				} else {
					Mapplication.loginTableAnonyPlyNo = "";
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);
				}
				String nikename = intent.getExtras().getString("nickname");
				String picstr = intent.getExtras().getString("picstr");
				String sIntegral = intent.getExtras().getString("sIntergral");
				String eIntegral = intent.getExtras().getString("eIntergral");
				String nIntegral = intent.getExtras().getString("nIntergral");
				String tfrms = intent.getExtras().getString("tfrms");
				Mapplication.loginGameType = Integer.parseInt(tfrms);
				String wfrms = intent.getExtras().getString("wfrms");
				List<Map<String, Object>> havePlyList = (List<Map<String, Object>>) intent
						.getExtras().getSerializable("havePlyList");
				intent0.putExtra("fromType", 3);
				intent0.putExtra("tableNo", tableNo);
				intent0.putExtra("tableType", tableType);
				intent0.putExtra("rate", rate);
				intent0.putExtra("plyID", plyID);
				intent0.putExtra("nickname", nikename);
				intent0.putExtra("picstr", picstr);
				intent0.putExtra("sIntergral", sIntegral);
				intent0.putExtra("eIntergral", eIntegral);
				intent0.putExtra("nIntergral", nIntegral);
				intent0.putExtra("tfrms", tfrms);
				intent0.putExtra("wfrms", wfrms);
				intent0.putExtra("havePlyList", (Serializable) havePlyList);

				for (Map<String, Object> map : havePlyList) {
					if ("0".equals(map.get("plyType").toString())) {
						Mapplication.loginTable_left_score = map.get("wfrms")
								.toString();
					} else {
						Mapplication.loginTable_right_score = map.get("wfrms")
								.toString();
					}
				}

				startActivity(intent0);
				// This receiver unregisters itself last, just before the activity finishes.
				if (anonymousLoginBroad != null) {
					mContext.get().unregisterReceiver(anonymousLoginBroad);
					anonymousLoginBroad = null;
				}
				finish();
			}
		}

	}

	/**
	 * Receives table and player info and, for syctype 0, starts the table login. A flag of 1, also
	 * the default, carries only the table number, so the player list stays empty; any other flag
	 * also supplies allPlyList. The global scan timer is cancelled on every receipt, whatever the
	 * syctype.
	 */
	class AllPlayerBroad extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			if (Mapplication.scanTableTimer != null) {
				Mapplication.scanTableTimer.cancel();
				Mapplication.scanTableTimer = null;
			}
			int flag = intent.getIntExtra("flag", 1);
			int syctype = intent.getIntExtra("syctype", 1);

			// 查询球桌信息
			if (syctype == 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				String sTableNo;
				if (flag == 1) {
					sTableNo = intent.getStringExtra("tableno");
				} else {
					list = (List<Map<String, Object>>) intent
							.getSerializableExtra("allPlyList");
					sTableNo = intent.getStringExtra("tableno");
				}
				// Without an app user name, a temporary seat id is generated from the number of
				// players already at the table. No players gives prefix 100001, and two give
				// 100000. One player gives 100001 if that player's prefix is 100000, and 100000
				// otherwise. With more than two players nothing starts.
				if (Mapplication.realUserName.equals("")) {
					// 系统自己创建临时帐号
					if (list.size() == 0) {
						// The seat id is the prefix, an underscore, the time as HHmmss and the
						// output of CommonFun.getRondomNums; at 14:05:09 it starts with
						// 100001_140509.
						String sSeat = "100001_"
								+ sdf.format(new Date()).replaceAll(":", "")
								+ CommonFun.getRondomNums();
						Mapplication.loginTablePlyNo = sSeat;
						new LoginTableThread(sTableNo, sSeat, "123456").start();
						// Only this empty-table case sets isSystemLogin to 1.
						Mapplication.isSystemLogin = 1;
						
						//达到超时要通知退出，重新显示扫描界面
						final Timer timer = new Timer();
						startLoginTimer(timer);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (!takeLoginTimer(timer)) {
									return;
								}
								Intent intent = new Intent(mContext.get(),
										DisplayScanResultActivity.class);
								intent.putExtra("result", "");
								intent.putExtra("loginTableErr", Constants.BADNETWORK);
								mContext.get().startActivity(intent);
								// The task runs on the Timer thread, so the text reset is posted
								// to mHandler, which runs on the main thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										txtResult.setText(R.string.capture_tip);
									}
								});
							}
						}, 10000);

					} else if (list.size() == 1) {
						// The existing player's prefix is the text before the first underscore of
						// its plyId.
						String sVipNo = list.get(0).get("plyId").toString()
								.split("_")[0];
						if ("100000".equals(sVipNo)) {
							String sSeat = "100001_"
									+ sdf.format(new Date()).replaceAll(":", "")
									+ CommonFun.getRondomNums();
							Mapplication.loginTablePlyNo = sSeat;
							new LoginTableThread(sTableNo, sSeat, "123456")
									.start();
						} else {
							String sSeat = "100000_"
									+ sdf.format(new Date()).replaceAll(":", "")
									+ CommonFun.getRondomNums();
							Mapplication.loginTablePlyNo = sSeat;
							new LoginTableThread(sTableNo, sSeat, "123456")
									.start();
						}
						//达到超时要通知退出，重新显示扫描界面
						final Timer timer = new Timer();
						// Same timeout handling as in the empty-table case.
						startLoginTimer(timer);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (!takeLoginTimer(timer)) {
									return;
								}
								Intent intent = new Intent(mContext.get(),
										DisplayScanResultActivity.class);
								intent.putExtra("result", "");
								intent.putExtra("loginTableErr", Constants.BADNETWORK);
								mContext.get().startActivity(intent);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										txtResult.setText(R.string.capture_tip);
									}
								});
							}
						}, 10000);

					} else if (list.size() == 2) {
						// With two players the new seat always uses prefix 100000.
						String sSeat = "100000_"
								+ sdf.format(new Date()).replaceAll(":", "")
								+ CommonFun.getRondomNums();
						Mapplication.loginTablePlyNo = sSeat;
						new LoginTableThread(sTableNo, sSeat, "123456").start();
						//达到超时要通知退出，重新显示扫描界面
						final Timer timer = new Timer();
						startLoginTimer(timer);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (!takeLoginTimer(timer)) {
									return;
								}
								Intent intent = new Intent(mContext.get(),
										DisplayScanResultActivity.class);
								intent.putExtra("result", "");
								intent.putExtra("loginTableErr", Constants.BADNETWORK);
								mContext.get().startActivity(intent);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										txtResult.setText(R.string.capture_tip);
									}
								});
							}
						}, 10000);

					}
				} else {
					// A signed-in user logs in with their own name and password, and that name
					// becomes loginTablePlyNo.
					Mapplication.loginTablePlyNo = Mapplication.realUserName;
					new LoginTableThread(sTableNo, Mapplication.realUserName,
							Mapplication.realpassword).start();
					//达到超时要通知退出，重新显示扫描界面
					final Timer timer = new Timer();
					startLoginTimer(timer);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (!takeLoginTimer(timer)) {
								return;
							}
							Intent intent = new Intent(mContext.get(),
									DisplayScanResultActivity.class);
							intent.putExtra("result", "");
							intent.putExtra("loginTableErr", Constants.BADNETWORK);
							mContext.get().startActivity(intent);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									txtResult.setText(R.string.capture_tip);
								}
							});
						}
					}, 10000);

				}
			}
		}

	}

	/**
	 * Makes the given timer the current login timeout and cancels any earlier one, so at most one
	 * timeout stays live. It synchronizes on the activity, the same monitor LoginTableBroad locks.
	 */
	private synchronized void startLoginTimer(Timer timer) {
		if (loginTimer != null) {
			loginTimer.cancel();
		}
		loginTimer = timer;
	}

	/**
	 * Claims the timeout for a firing task: it returns true and clears the field only when the
	 * given timer is still the current one. A replaced or already cleared timer gets false, so its
	 * task exits without reporting.
	 */
	private synchronized boolean takeLoginTimer(Timer timer) {
		if (loginTimer != timer) {
			return false;
		}
		loginTimer.cancel();
		loginTimer = null;
		return true;
	}

	/**
	 * Shows the tip extra in the result text; a missing extra gives null, which TextView shows as
	 * empty.
	 */
	class TipBroad extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String sTip = intent.getStringExtra("tip");
			txtResult.setText(sTip);
		}

	}

	/**
	 * Created during activity construction on the main thread, so timer tasks use it to reach the
	 * UI. Message 1 stores its obj as the bill number and broadcasts startbill.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Mapplication.billNo = msg.obj.toString();
				Intent intent = new Intent();
				intent.setAction("com.example.myxingmeng.startbill");
				mContext.get().sendBroadcast(intent);
			}
		}
	};
}
