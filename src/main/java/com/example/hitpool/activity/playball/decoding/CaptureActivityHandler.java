/*
 * Drives the barcode-scanning screen by passing messages between the camera, a background decode
 * thread and the login-table activity, and then acts on each decoded text. A small state field
 * (PREVIEW, SUCCESS, DONE) controls the loop: in PREVIEW each failed decode requests another
 * preview frame and each finished autofocus requests another one. A successful decode sets
 * SUCCESS, which stops that loop, and hands the text to Scan. Scan picks an action from the prefix
 * before the first colon: table login, member lookup, Wi-Fi join, or showing the raw text.
 * quitSynchronously must run on shutdown so the decode thread is stopped and joined.
 */
package com.example.hitpool.activity.playball.decoding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.example.hitpool.R;
import com.example.hitpool.activity.playball.ConnectWifiThread;
import com.example.hitpool.activity.playball.DisplayScanResultActivity;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.activity.playball.QueryAllPlayersThread;
import com.example.hitpool.activity.playball.view.ViewfinderResultPointCallback;
import com.example.hitpool.activity.playball.zxing.CameraManager;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 处理扫描界面的预览、对焦和解码消息，并根据扫描结果进行跳转。
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	/**
	 * Receives the scan result through setResult/finish, hosts the viewfinder, and is the Context
	 * for every intent, dialog and broadcast started here.
	 */
	private LoginTableActivity activity;
	private final DecodeThread decodeThread;
	private State state;
	private MyAlertDialog dialog;
	private MyAlertDialog wifiDialog;
	/**
	 * Shared by loginTable and its timeout task, which both build their broadcast into this field.
	 */
	private Intent intent;
	
	/**
	 * PREVIEW means frames and autofocus are being requested, SUCCESS means a code was read and
	 * the loop is paused, and DONE means the handler has been shut down.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * 构造函数，创建扫描线程 DecodeThread，启动此线程，然后调用 restartPreviewAndDecode()
	 *
	 * @param activity
	 * @param decodeFormats
	 * @param characterSet
	 */
	public CaptureActivityHandler(LoginTableActivity activity, 
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		
		this.activity = activity;
		// The callback lets the decode thread report candidate result points to the viewfinder
		// view while it searches a frame.
		decodeThread = new DecodeThread(activity,
				decodeFormats, characterSet, new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// State starts as SUCCESS because restartPreviewAndDecode only acts in that state. Without
		// it, the first frame and focus requests would never be sent.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
		
	}

	/**
	 * 捕获从子线程 DecodeHandler 发出的消息
	 */
	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		
		case R.id.auto_focus:
			// When one auto focus pass finishes, start another. This is the
			// closest thing to
			// continuous AF.
			if (state == State.PREVIEW) {
				// Re-arming focus only in PREVIEW lets a successful decode or a shutdown end the
				// focus loop when the next focus callback arrives.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			// SUCCESS pauses frame and focus requests. A later restart_preview message resumes
			// scanning, because restartPreviewAndDecode requires this state.
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			
			// message.obj is cast straight to a ZXing Result, so the decode thread must put the
			// Result in obj when it sends decode_succeeded.
			String str_result = ((Result) message.obj).getText();
			System.out.println("devtest-decode-"+str_result);
			Scan(str_result);
			break;
		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			// Sends the next frame to the decode thread's handler as an R.id.decode message, which
			// keeps decoding running back to back.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		case R.id.return_scan_result:
			Log.d(TAG, "Got return scan result message");
			// The Intent carried in message.obj becomes the activity's result, and the activity
			// then closes.
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
			break;
		}
	}

	/**
	 * 停止handler
	 */
	public void quitSynchronously() {
		// DONE is set first so a focus callback arriving during shutdown does not request focus
		// again.
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message asks the decode thread to end its loop, and join blocks until it has
		// ended.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (Exception e) {e.printStackTrace();}
		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * 如果 state为 SUCCESS，重启预览界面
	 */
	private void restartPreviewAndDecode() {
		// The guard makes repeated restart calls harmless: while already in PREVIEW, no duplicate
		// frame or focus request is queued.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * Dispatches on the text before the first colon. For example, "T:12" gives code "T" and table
	 * "12". "WIFI:S:home;P:abc;T:WPA" gives wificontent "S:home;P:abc;T:WPA", which splits on ";"
	 * into three parts whose values after their own first colon are "home", "abc" and "WPA".
	 */
	private void Scan(String result){
		if("".equals(result)){
			Intent intent=new Intent(activity,DisplayScanResultActivity.class);
			intent.putExtra("result", result);
			activity.startActivity(intent);
		}else if(result.contains(":")){
			// Only the first colon splits, so "X:a:b" gives code "X" and everything after it is
			// left for the branch to parse.
			String sCode=result.substring(0, result.indexOf(":"));
			if(sCode.equals("T")){
				String sTableNo=result.substring(result.indexOf(":")+1, result.length());
				// An empty realUserName means no user is logged in to the app, so an error screen
				// is shown in place of the table login.
				if(Mapplication.realUserName.equals("")){
					Intent intent=new Intent(activity,DisplayScanResultActivity.class);
					intent.putExtra("loginTableErr", "请先登录APP再登录球桌");
					activity.startActivity(intent);
				}else
				loginTable(sTableNo);
			}else if(sCode.equals("M")){
				String memberNo=result.substring(result.indexOf(":")+1, result.length());
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					Intent intent=new Intent(activity,DisplayScanResultActivity.class);
					intent.putExtra("loginTableErr", "请先登录APP");
					activity.startActivity(intent);
				}else{
					Intent intent=new Intent(activity,DisplayScanResultActivity.class);
					intent.putExtra("result", "");
					intent.putExtra("memberNo", memberNo);
					activity.startActivity(intent);
				}
				// Both member branches close the scanner; the table branch leaves it open, either
				// for the Wi-Fi dialog or while the login is pending.
				activity.finish();
			}else if(sCode.equals("WIFI")){
				String wificontent=result.substring(result.indexOf(":")+1, result.length());
				String wifis="",wifip="",wifit="";
				String[] wifistrs=wificontent.split(";");
				// The Wi-Fi fields are read only when there are exactly three ";" parts, each with
				// a colon. Otherwise the values stay empty and the raw text is shown.
				if(wifistrs.length==3){
					if(wifistrs[0].contains(":"))
						wifis=wifistrs[0].substring(wifistrs[0].indexOf(":")+1, wifistrs[0].length());
					if(wifistrs[1].contains(":"))
						wifip=wifistrs[1].substring(wifistrs[1].indexOf(":")+1, wifistrs[1].length());
					if(wifistrs[2].contains(":"))
						wifit=wifistrs[2].substring(wifistrs[2].indexOf(":")+1, wifistrs[2].length());
				}
				// If any of SSID, password or type is empty, the join is skipped and the raw text
				// is shown.
				if(wifis.equals("")||wifip.equals("")||wifit.equals("")){
					Intent intent=new Intent(activity,DisplayScanResultActivity.class);
					intent.putExtra("result", result);
					activity.startActivity(intent);
				}else
					new ConnectWifiThread(wifis,wifip,wifit,activity).start();
			}else{
				// A colon with an unknown prefix, like a text with no colon, is just displayed.
				Intent intent=new Intent(activity,DisplayScanResultActivity.class);
				intent.putExtra("result", result);
				activity.startActivity(intent);
			}
			
		}else{
			Intent intent=new Intent(activity,DisplayScanResultActivity.class);
			intent.putExtra("result", result);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Starts a table login only when Wi-Fi is connected; otherwise it offers to open the Wi-Fi
	 * settings.
	 */
	private void loginTable(String sTableNo){
		ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取WIFI连接的实例  
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing Wi-Fi NetworkInfo gives a null state, which is handled the same as not
		// connected.
		NetworkInfo.State wifistate = wifiInfo != null ? wifiInfo.getState() : null;
		//判断网络是否已经连接  
		if(wifistate == NetworkInfo.State.CONNECTED){
			// Broadcasts the "logging in to table" tip before the query thread starts, so the user
			// sees it while waiting for a reply.
			intent=new Intent();
			intent.setAction("com.example.myxingmeng.sendtip");
			intent.putExtra("tip", activity.getResources().getString(R.string.logining_table));
			activity.sendBroadcast(intent);
			
			new QueryAllPlayersThread(sTableNo).start();
			// The timer is kept in the shared Mapplication field so other code can reach it. If it
			// is still running after 10000 ms, the task below runs once.
			Mapplication.scanTableTimer=new Timer();
			Mapplication.scanTableTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// On timeout this runs on the timer's thread: it opens the error screen with
					// Constants.BADNETWORK, broadcasts the normal capture tip again, and clears
					// the shared timer.
					LogUtil.getLogUtil().writeLine("scan table timer time out");
					Intent intent1 = new Intent(activity, DisplayScanResultActivity.class);
					intent1.putExtra("result", "");
					intent1.putExtra("loginTableErr", Constants.BADNETWORK);
					activity.startActivity(intent1);
					
					intent=new Intent();
					intent.setAction("com.example.myxingmeng.sendtip");
					intent.putExtra("tip", activity.getResources().getString(R.string.capture_tip));
					activity.sendBroadcast(intent);
					// The field is checked again because it is shared and may already have been
					// cleared.
					if(Mapplication.scanTableTimer!=null){
						Mapplication.scanTableTimer.cancel();
						Mapplication.scanTableTimer=null;
					}
				}
			}, 10000);
		}else{
			// 未连接wifi时提示用户去设置
			wifiDialog=new MyAlertDialog(activity, R.style.mycustomDialog,null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							wifiDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wifiDialog.dismiss();
							activity.finish();
						}
					}, "是","否","手机尚未连接wifi，是否连接");
			wifiDialog.setCanceledOnTouchOutside(true);
			wifiDialog.setCancelable(true);
			// The back key only dismisses the dialog and is consumed, so the scanner stays open,
			// unlike the "no" button.
			wifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean b = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						b=true;
					}
					return b;
				}
			});
			wifiDialog.show();
			return;
		}
		
	}
	private void ShowDialog(Context context, String smg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, null, "确定",null, smg);
		dialog.show();
	}
	
}
