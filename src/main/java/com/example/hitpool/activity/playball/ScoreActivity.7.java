package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the live score of a table match and offers restart, undo, shake and playback.
 */
public class ScoreActivity extends Activity implements IWeiboHandler.Response {

	private boolean bCancelFlag;
	private MyAlertDialog cancelDialog;
	private Timer cancelTimer;
	private String[] liveTars;
	private TextView livenowtext;
	private WeakReference<Context> mContext;
	private TextView oper_content;
	private LinearLayout oper_log_lin;
	private TextView oper_time;
	private boolean pbFlag;
	private Timer pbTimer;
	private TextView pbs_left_win;
	private LinearLayout pbs_match_cancel_lin;
	private LinearLayout pbs_match_data_lin;
	private TextView pbs_match_left_text;
	private LinearLayout pbs_match_restart_lin;
	private TextView pbs_match_right_text;
	private LinearLayout pbs_match_shake_lin;
	private TextView pbs_right_win;
	private TextView pbs_user_score_left_add;
	private TextView pbs_user_score_left_text;
	private TextView pbs_user_score_right_add;
	private TextView pbs_user_score_right_text;
	private boolean reStartFlag;
	private Timer reStartTimer;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	private ImageView shake_red_flag;
	private String tableNo;
	private Vibrator vibrator;

	Handler rHandler = new Handler();

	/**
	 * Restart, undo and playback each start a request thread and then run the same delayed-dialog
	 * and 8s-timeout sequence.
	 */
	class LinOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.pbs_match_data_lin) {
				Intent intent = new Intent(mContext.get(), WarDataActivity.class);
				startActivity(intent);
			} else if (id == R.id.pbs_match_restart_lin) {
				if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}else {
					// IDs with the 100000_ or 100001_ prefix do not count as a real player.
					// 100000_ is the prefix this class gives anonymous table logins, so a table
					// with an anonymous seat cannot restart.
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
								.sendToTarget();
					} else {
						new AlertDialog.Builder(mContext.get())
								.setTitle("确认")
								.setMessage("是否重开比赛")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

												new RestartMatchThread().start();
												reStartFlag = false;
												// show the loading dialog if no reply came within 2s, give up 8s later
												mHandler.postDelayed(
														new Runnable() {

															@Override
															public void run() {

																// reStartFlag is set by RestartBroad when any reply
																// arrives. The loading dialog only appears if
																// nothing came back within the 2s delay.
																if (!reStartFlag) {
																	showLoadingDialog();
																	reStartTimer = new Timer();
																	reStartTimer
																			.schedule(
																					new TimerTask() {
																						@Override
																						public void run() {
																							// TimerTask runs on the Timer's own thread, so the
																							// timeout work is posted to rHandler to run where
																							// the activity's views can be touched.
																							rHandler.post(new Runnable() {
																								
																								@Override
																								public void run() {
																									Mapplication.mHandler
																									.obtainMessage(
																											10,
																											Constants.BADNETWORKTRYAGAIN)
																											.sendToTarget();
																									dismissLoadingDialog();
																									LogUtil.getLogUtil().writeLine("score reStartTimer time out");
																									// The reply receiver may already have cancelled and
																									// nulled this timer, so it is checked before
																									// cancelling again.
																									if (reStartTimer != null) {
																										reStartTimer.cancel();
																										reStartTimer = null;
																									}
																								}
																							});
																						}
																					},
																					8000);
																}
															}
														}, 2000);

											}
										}).setNegativeButton("否", null).show();
					}
				}
			} else if (id == R.id.pbs_match_cancel_lin) {
				if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛").sendToTarget();
				}else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
								.sendToTarget();
					} else {
						// Undo is refused while both frame scores read "0", because there is
						// nothing to undo yet.
						if (pbs_match_left_text.getText().toString()
								.equals("0")
								&& pbs_match_right_text.getText().toString()
										.equals("0")) {
							Mapplication.mHandler.obtainMessage(10,
									"本局尚无记分，无法执行撤销处理").sendToTarget();
						} else {
							cancelDialog = new MyAlertDialog(mContext.get(),
									R.style.mycustomDialog, "乐碰提示",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											new CancelScoreThread().start();
											bCancelFlag = false;
											mHandler.postDelayed(
													new Runnable() {

														@Override
														public void run() {

															if (!bCancelFlag) {
																showLoadingDialog();
																cancelTimer = new Timer();
																cancelTimer
																		.schedule(
																				new TimerTask() {
																					@Override
																					public void run() {
																						rHandler.post(new Runnable() {
																							
																							@Override
																							public void run() {
																								Mapplication.mHandler
																								.obtainMessage(
																										10,
																										Constants.BADNETWORKTRYAGAIN)
																										.sendToTarget();
																								LogUtil.getLogUtil().writeLine("score cancel time out");
																								dismissLoadingDialog();
																								if (cancelTimer != null) {
																									cancelTimer.cancel();
																									cancelTimer = null;
																								}
																							}
																						});
																					}
																				},
																				8000);
															}
														}
													}, 2000);
											// The dialog closes right away. The delayed check and
											// the timeout still run on their own until
											// CancelScoreThread's reply sets bCancelFlag.
											cancelDialog.dismiss();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											cancelDialog.dismiss();
										}
									}, "确定", "取消", "确定要撤销上一局的记分吗?");
							cancelDialog.show();
						}
					}
				}
			} else if (id == R.id.pbs_match_shake_lin) {
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "请先登录APP")
							.sendToTarget();
				} else {
					// The shake screen opens only while bShakeOpen is false, so a second tap does
					// not stack another YJActivity.
					if (!Mapplication.bShakeOpen) {
						Intent intent = new Intent(mContext.get(),
								YJActivity.class);
						intent.putExtra("openType", 0);
						mContext.get().startActivity(intent);
					}
				}
			} else if (id == R.id.pbs_playback) {
				// Playback needs a table number and two non-anonymous players. Each failing case
				// shows the same FORBIDVIDEOPLAYBACK message.
				if (TextUtils.isEmpty(Mapplication.loginTable_no)) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else if (Mapplication.loginTable_left_userId.equals("") || Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else if (Mapplication.loginTable_left_userId
						.contains("100000_")
						|| Mapplication.loginTable_left_userId
								.contains("100001_")
						|| Mapplication.loginTable_right_userId
								.contains("100000_")
						|| Mapplication.loginTable_right_userId
								.contains("100001_")) {

					Mapplication.mHandler.obtainMessage(10,
							Constants.FORBIDVIDEOPLAYBACK).sendToTarget();
				} else {
					new PlayBackVideoThread().start();
					pbFlag = false;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (!pbFlag) {
								showLoadingDialog();
								pbTimer = new Timer();
								pbTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										rHandler.post(new Runnable() {
											
											@Override
											public void run() {
												Mapplication.mHandler
												.obtainMessage(
														10,
														Constants.BADNETWORKTRYAGAIN)
														.sendToTarget();
												dismissLoadingDialog();
												LogUtil.getLogUtil().writeLine("score pbTimer time out");
												if (pbTimer != null) {
													pbTimer.cancel();
													pbTimer = null;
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

	/**
	 * After a successful socket connect, logs into the table under a fresh anonymous number. A
	 * timeout is only printed.
	 */
	class NetInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetSocketInfo netInfo = (NetSocketInfo) intent
					.getSerializableExtra("netinfo");
			if (netInfo != null) {
				NetSocketInfo.NetInfoType netType = netInfo.netInfoType;
				if (netType == NetSocketInfo.NetInfoType.Connect) {
					SocketConn.ConnectRes res = netInfo.getConRes();
					if (res == SocketConn.ConnectRes.OK) {
						System.out.println("score trs snd connect ok");
						// The anonymous player number is "100000_", then the formatted time with
						// colons removed, then random digits. It is saved before the table login
						// starts.
						Mapplication.loginTableAnonyPlyNo = "100000_"
								+ sdf.format(new Date()).replaceAll(":", "")
								+ CommonFun.getRondomNums();
						Mapplication.getSharedUtil().setLastAnonyNo(
								Mapplication.loginTableAnonyPlyNo);
						new SysAccoutLoginTableThread(tableNo,
								Mapplication.loginTableAnonyPlyNo, "123456")
								.start();
						System.out.println("trs 匿名 登录球桌" + tableNo + ";"
								+ Mapplication.loginTableAnonyPlyNo);
					} else if (res == SocketConn.ConnectRes.Timeout) {
						System.out.println("score trs snd connect time out");
					}
				}
			}
		}
	}

	class LoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Local state is cleared and table data reset before the stop-play-time broadcast,
			// then the activity closes.
			Clear();
			Mapplication.initLoginTableData();
			Intent intent = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(intent);
			finish();
		}
	}

	class RoomServerDownBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Clear();
			Intent intent = new Intent("com.example.myxingmeng.scoreclosed");
			mContext.get().sendBroadcast(intent);
			finish();
		}
	}

	class RoomYJStart extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// getExtras() assumes the intent carries extras. Only status 1 or 2 changes the flag,
			// and only for a logged-in user.
			int status = intent.getExtras().getInt("status");
			if (status == 1 || status == 2) {
				if (!Mapplication.realUserName.equals("")) {
					shake_red_flag.setVisibility(View.VISIBLE);
				} else {
					shake_red_flag.setVisibility(View.GONE);
				}
			}
		}
	}

	class RoomYJEnd extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			shake_red_flag.setVisibility(View.GONE);
		}
	}

	class RoomYJInfoBroad extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 1) {
				Map<String, Object> yjInfo = (Map<String, Object>) arg1
						.getSerializableExtra("YJInfo");
				// Catches a missing YJInfo, a missing status or a non-numeric status. The log line
				// is written for any logged-in user, even when the flag stays hidden.
				try {
					if (!Mapplication.realUserName.equals("")) {
						int iStatus = Integer.parseInt(yjInfo.get("status")
								.toString());
						if (iStatus == 1 || iStatus == 2) {
							shake_red_flag.setVisibility(View.VISIBLE);
						}
						LogUtil.getLogUtil().writeLine("score activity has yj,show red flag ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class RestartBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Marks the reply as received before anything else, so a pending 2s check will not
			// open the loading dialog, and the 8s timeout is stopped.
			reStartFlag = true;
			dismissLoadingDialog();
			if (reStartTimer != null) {
				reStartTimer.cancel();
				reStartTimer = null;
			}
			// A missing flag defaults to 1 and is reported as a server error. Any other value
			// means the restart succeeded.
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			} else {
				int aRestAddpoint = arg1.getIntExtra("aRestAddpoint", 0);
				int bRestAddpoint = arg1.getIntExtra("bRestAddpoint", 0);
				// The new game number comes from the reply. Both frame scores and win marks are
				// reset to match.
				Mapplication.sGameNo = arg1.getExtras().getString("nGameNo");
				// Vibrates for 500ms to signal the restart.
				vibrator.vibrate(500);
				pbs_match_left_text.setText("0");
				pbs_match_right_text.setText("0");
				Mapplication.loginTable_left_score = "0";
				Mapplication.loginTable_right_score = "0";
				pbs_left_win.setText("");
				pbs_right_win.setText("");
				Mapplication.leftWin = "";
				Mapplication.rightWin = "";

				Mapplication.operTime = sdf2.format(new Date());
				String sOperId = arg1.getExtras().getString("operPlyId");
				Mapplication.operContent = getOperName(sOperId) + "进行了重新开始的操作";
				oper_time.setText(Mapplication.operTime);
				oper_content.setText(Mapplication.operContent);
				oper_log_lin.setVisibility(View.VISIBLE);
				pbs_user_score_left_add.setVisibility(View.GONE);
				pbs_user_score_right_add.setVisibility(View.GONE);
				// Restart bonus points are added to the running totals. A missing extra adds 0.
				Mapplication.loginTable_left_intergral += aRestAddpoint;
				Mapplication.loginTable_right_intergral += bRestAddpoint;
				pbs_user_score_left_text
						.setText(Mapplication.loginTable_left_intergral + "");
				pbs_user_score_right_text
						.setText(Mapplication.loginTable_right_intergral + "");
				// tell every live viewer that the match was restarted
				if (livenowtext.getVisibility() == View.VISIBLE) {
					// One TalkMainThread is started per live target, each with that target's
					// nickname and head picture from chooseList.
					int size = liveTars.length;
					for (int i = 0; i < size; i++) {
						new Thread(
								new TalkMainThread(String.format(
										Constants.LIVERESTARTMSG,
										getMatchCount(), getMyName(),
										getOtherName()), mHandler,
										liveTars[i],
										getNickName(Mapplication.chooseList
												.get(liveTars[i])), "1", false,
										"0", "", getHeadPic(Mapplication.chooseList
												.get(liveTars[i])))).start();
					}
				}
			}
		}
	}

	class PlayBackBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Clears the pending state before reading the reply, so a late timeout cannot fire
			// after a result has been shown.
			pbFlag = true;
			if (pbTimer != null) {
				pbTimer.cancel();
				pbTimer = null;
			}
			dismissLoadingDialog();
			String sVideoUrl = arg1.getStringExtra("VideoURL");
			// A missing flag defaults to 1 (server error). Values other than 0 and 1 are ignored
			// without a message.
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 0) {
				if (TextUtils.isEmpty(sVideoUrl)) {
					Mapplication.mHandler.obtainMessage(10,
							Constants.NOVIDEOPLAYBACK).sendToTarget();
				} else {
					Intent intent = new Intent(mContext.get(),
							PlayBackActivity.class);
					intent.putExtra("path", sVideoUrl);
					// The frame index is the number of finished frames plus one. For example,
					// scores 3 and 2 give frame 6. parseInt throws if either score text is not a
					// plain number.
					int iFrmIndex = Integer.parseInt(pbs_match_left_text
							.getText().toString())
							+ Integer.parseInt(pbs_match_right_text.getText()
									.toString()) + 1;
					intent.putExtra("frameindex", iFrmIndex);
					startActivityForResult(intent, 1);
				}
			} else if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			}
		}
	}

}
