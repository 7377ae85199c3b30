package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scoreboard with a left and right board; tapping a board starts DiskNumberThread with that side's
 * user id.
 */
public class ScoreActivity extends Activity implements IWeiboHandler.Response{
	/*-----------控件---------------*/
	private TextView pbs_match_left_text;//左边比分牌
	private TextView pbs_match_right_text;//右边比分牌
	/*-----------配置变量------------*/
	private WeakReference<Context> mContext;
	/**
	 * The match length used for the finish checks. 0 disables both the match-over check and the
	 * deciding-game confirmation.
	 */
	private int matchcount = 0;
	
	private MyAlertDialog confirmDialog = null;
	private boolean bDiskFlag;
	private Timer diskTimer = null;
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the activity.
	 */
	Handler rHandler = new Handler();
	/**
	 * 比分牌的点击监听器
	 */
	class TextOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.pbs_match_left_text:
				// Both seats need a non-empty user id before any game is counted.
				if (Mapplication.loginTable_left_userId==null||"".equals(Mapplication.loginTable_left_userId)
						|| Mapplication.loginTable_right_userId==null||"".equals(Mapplication.loginTable_right_userId)) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}
				else {
					// The match is over once either board shows (matchcount+1)/2, the number of
					// wins needed; e.g. matchcount 5 needs 3. The boards are compared as text, and
					// matchcount 0 skips the check.
					if(matchcount!=0&&(pbs_match_left_text.getText().toString().equals((matchcount+1)/2+"")||pbs_match_right_text.getText().toString().equals((matchcount+1)/2+"")))
					{
						Mapplication.mHandler.obtainMessage(10,"比赛已结束，请重新开始比赛").sendToTarget();
					}
					else {
											// An id containing "100000_" or "100001_" on either
											// seat is refused with the same message as an empty
											// seat.
											if (Mapplication.loginTable_left_userId.contains("100000_")||Mapplication.loginTable_left_userId.contains("100001_")
													||Mapplication.loginTable_right_userId.contains("100000_")||Mapplication.loginTable_right_userId.contains("100001_")){
												Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
					}
											else 
											{
												// 左边再赢这一局即获胜，先弹框确认结果
												if (matchcount != 0&&pbs_match_left_text.getText().toString().equals((matchcount+1)/2-1+"")) {
													// The left score shown is (matchcount+1)/2, the
													// value it reaches with this win. E.g. matchcount 5
													// and right board "1" gives "3:1".
													String sMsg = "抢局总比分为"+(matchcount+1)/2+":"+pbs_match_right_text.getText().toString()+","+getOperName(Mapplication.loginTable_left_userId)+"获胜!如结果无误,请点击确认";
													confirmDialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {
														@Override
														public void onClick(View arg0) {
															new DiskNumberThread(Mapplication.loginTable_left_userId).start();
															bDiskFlag = false;
															// Unless bDiskFlag turns true within 2 s, a loading
															// dialog is shown and an 8 s timeout starts. The
															// timeout reports a bad network.
															mHandler.postDelayed(new Runnable() {
																public void run() {
																	if(!bDiskFlag) {																		
																		showLoadingDialog();
																		diskTimer = new Timer();
																		diskTimer.schedule(new TimerTask(){
																			public void run() {
																				// TimerTask runs on the Timer's own thread, so the
																				// log, message and dialog work is posted through
																				// rHandler.
																				rHandler.post(new Runnable() {
																					public void run() {
																						LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																						Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																						dismissLoadingDialog();
																						if (diskTimer != null) {
																							// Cancelling ends the Timer thread; nulling it
																							// leaves no stale timer for the next tap.
																							diskTimer.cancel();
																							diskTimer = null;
																						}
																					}
																				});															
																			}															
																		}, 8000);
																	}																	
																}
															}, 2000);
															// The submission and its timeout are already started
															// before the dialog closes.
															confirmDialog.dismiss();
														}
													}, new View.OnClickListener() {
														
														@Override
														public void onClick(View arg0) {
															confirmDialog.dismiss();
														}
													}, "确定", "取消", sMsg);
													// Not cancelable, outside touches ignored and Back
													// consumed, so only the two buttons can close the
													// dialog.
													confirmDialog.setCancelable(false);
													confirmDialog.setCanceledOnTouchOutside(false);
													confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
														
														@Override
														public boolean onKey(DialogInterface dialog, int keyCode,
																KeyEvent event) {
															if (keyCode == KeyEvent.KEYCODE_BACK){
																return true;
															}
															return false;
														}
													});
													confirmDialog.show();
												}else {
													// Not the deciding game, so the result is sent
													// without confirmation.
													new DiskNumberThread(Mapplication.loginTable_left_userId).start();
													bDiskFlag = false;
													mHandler.postDelayed(new Runnable() {
														public void run() {
															if(!bDiskFlag) {																		
																showLoadingDialog();
																diskTimer = new Timer();
																diskTimer.schedule(new TimerTask(){
																	public void run() {
																		rHandler.post(new Runnable() {
																			public void run() {
																				LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																				Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																				dismissLoadingDialog();
																				if (diskTimer != null) {
																					diskTimer.cancel();
																					diskTimer = null;
																				}
																			}
																		});											
																	}														
																}, 8000);
															}																
														}
													}, 2000);
												}
											}
					}
				}
				break;
			// Same flow as the left board with the sides swapped.
			case R.id.pbs_match_right_text:

					if (Mapplication.loginTable_left_userId==null||"".equals(Mapplication.loginTable_left_userId)
							|| Mapplication.loginTable_right_userId==null||"".equals(Mapplication.loginTable_right_userId)) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
					}
					else {
						if(matchcount!=0&&(pbs_match_left_text.getText().toString().equals((matchcount+1)/2+"")||pbs_match_right_text.getText().toString().equals((matchcount+1)/2+"")))
						{
							Mapplication.mHandler.obtainMessage(10,"比赛已结束，请重新开始比赛").sendToTarget();
						}
						else {
								if (Mapplication.loginTable_left_userId.contains("100000_")||Mapplication.loginTable_left_userId.contains("100001_")||
										Mapplication.loginTable_right_userId.contains("100000_")||Mapplication.loginTable_right_userId.contains("100001_")){
									Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}
								else {
									// 右边再赢这一局即获胜，先弹框确认结果
									if (matchcount != 0&&pbs_match_right_text.getText().toString().equals((matchcount+1)/2-1+"")) {
										// Mirror of the left message: matchcount 5 and left board
										// "2" gives "2:3".
										String sMsg = "抢局总比分为"+pbs_match_left_text.getText().toString()+":"+(matchcount+1)/2+","+getOperName(Mapplication.loginTable_right_userId)+"获胜!如结果无误,请点击确认";
										confirmDialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												new DiskNumberThread(Mapplication.loginTable_right_userId).start();
												bDiskFlag = false;
												mHandler.postDelayed(new Runnable() {
													public void run() {
														if(!bDiskFlag) {																		
															showLoadingDialog();
															diskTimer = new Timer();
															diskTimer.schedule(new TimerTask(){
																public void run() {
																	rHandler.post(new Runnable() {
																		public void run() {
																			LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																			Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																			dismissLoadingDialog();
																			if (diskTimer != null) {
																				diskTimer.cancel();
																				diskTimer = null;
																			}
																		}
																	});													
																}															
															}, 8000);
														}																
													}
												}, 2000);
												confirmDialog.dismiss();
											}
										}, new View.OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												confirmDialog.dismiss();
											}
										}, "确定", "取消", sMsg);
										confirmDialog.setCancelable(false);
										confirmDialog.setCanceledOnTouchOutside(false);
										confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
											
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode,
													KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK){
													return true;
												}
												return false;
											}
										});
										confirmDialog.show();
									}else {
										new DiskNumberThread(Mapplication.loginTable_right_userId).start();
										bDiskFlag = false;
										mHandler.postDelayed(new Runnable() {
											public void run() {
												if(!bDiskFlag) {																		
													showLoadingDialog();
													diskTimer = new Timer();
													diskTimer.schedule(new TimerTask(){
														public void run() {
															rHandler.post(new Runnable() {
																public void run() {
																	LogUtil.getLogUtil().writeLine("score disktimer time out");																						
																	Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																	dismissLoadingDialog();
																	if (diskTimer != null) {
																		diskTimer.cancel();
																		diskTimer = null;
																	}
																}
															});														
														}													
													}, 8000);
												}																
											}
										}, 2000);
									}
								}
						}
					}
				break;
				}
			}
	}
}
