package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyFriendsActivity;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ScoreActivity extends Activity implements IWeiboHandler.Response {
	private PopupWindow popUp;
	private RelativeLayout loginoutRela, share_score, live_score;
	private View buddleView;

	private Button r_back_btn, pbs_match_set_btn;

	private TextView pbs_right_win, pbs_left_win, oper_time, oper_content,
			pbs_user_score_right_text, liveText,
			livenowtext, livefrs;

	private boolean bCancelFlag;
	private boolean bDiskFlag;
	private boolean blogOutFlag;
	private Timer cancelTimer;
	private Timer diskTimer;
	private Timer logOutTimer;

	class DiskNumberBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks that the reply arrived before the timer is cancelled and nulled, so the
			// timeout path cannot act on an answered request.
			bDiskFlag = true;
			if (diskTimer != null) {
				diskTimer.cancel();
				diskTimer = null;
			}
			dismissLoadingDialog();
			// A missing flag reads as 0, and 0 shows no message, as any value outside 1 to 4 does.
			int flag = intent.getExtras().getInt("flag");
			if (flag == 4) {
				Mapplication.mHandler.obtainMessage(10, "加分操作太频繁")
						.sendToTarget();
			} else if (flag == 1 || flag == 2 || flag == 3) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			}
		}
	}

	class CancelScoreBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			bCancelFlag = true;
			dismissLoadingDialog();
			if (cancelTimer != null) {
				cancelTimer.cancel();
				cancelTimer = null;
			}

			// Defaults to 1, so a reply without a flag is reported as a failed undo.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, "撤销失败，并且只允许撤销前一步操作")
						.sendToTarget();
			}
		}
	}

	class AllPlayerInfoBroad extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 when absent, which matches neither 2 nor 3, so only the reset and rebuild below
			// run.
			int syctype = intent.getIntExtra("syctype", -1);
			System.out.println("score activity 同步广播 syctype" + syctype);
			LogUtil.getLogUtil().writeLine(
					"score activity 同步广播 syctype" + syctype);
			String sTemp = getOtherName();
			// Type 3 always ends an active live share, whatever the player list holds.
			if (syctype == 3
					&& livenowtext.getVisibility() == View.VISIBLE) {

				// One thread per live target sends the quit message. The nickname and avatar are
				// read from chooseList, so the list must not be cleared until this loop has
				// finished.
				for (int i = 0; i < liveTars.length; i++) {
					Thread talkTread = new Thread(new TalkMainThread(String
							.format(Constants.LIVEQUITMSG, sTemp), mHandler,
							liveTars[i], getNickName(Mapplication.chooseList
									.get(liveTars[i])), "1",
							false, "0", "", getHeadPic(Mapplication.chooseList
									.get(liveTars[i]))));
					talkTread.start();
				}
				liveText.setText(R.string.scorelive);
				livenowtext.setVisibility(View.GONE);
				livefrs.setVisibility(View.GONE);
				livefrs.setText("");
				Mapplication.chooseList.clear();
			}

			// Each on-screen field is cleared together with its Mapplication copy so both stay in
			// step.
			pbs_left_win.setText("");
			pbs_right_win.setText("");
			Mapplication.leftWin = "";
			Mapplication.rightWin = "";
			oper_time.setText("");
			Mapplication.operTime = "";
			oper_content.setText("");
			Mapplication.operContent = "";

			oper_log_lin.setVisibility(View.GONE);

			Mapplication.sGameNo = intent.getStringExtra("gameno");

			List<Map<String, Object>> listtemp = (List<Map<String, Object>>) intent
					.getExtras().getSerializable("allPlyList");

			if (syctype == 2) {
				if (listtemp.size() == 1) {
					// With a single player in the list, live mode ends when no match has been set,
					// or when fewer than half the frames have been played. Example: loginGameType
					// 5 gives (5 + 1) / 2 = 3, so scores 1 and 1 (sum 2) end it and 2 and 1 do
					// not. parseInt throws on an empty or non-numeric score.
					if (matchcount == 0) {
						if (livenowtext.getVisibility() == View.VISIBLE) {

							for (int i = 0; i < liveTars.length; i++) {
								System.out.println("score 2326 sTemp" + sTemp);
								Thread talkTread = new Thread(
										new TalkMainThread(String.format(
												Constants.LIVEQUITMSG, sTemp),
												mHandler,
												liveTars[i],
												getNickName(Mapplication.chooseList
														.get(liveTars[i])),
												"1", false,
												"0",
												"",
												getHeadPic(Mapplication.chooseList
														.get(liveTars[i]))));
								talkTread.start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}

					} else if ((Integer
							.parseInt(Mapplication.loginTable_left_score) + Integer
							.parseInt(Mapplication.loginTable_right_score)) < ((Mapplication.loginGameType + 1) / 2)) {

						if (livenowtext.getVisibility() == View.VISIBLE) {

							for (int i = 0; i < liveTars.length; i++) {
								Thread talkTread = new Thread(
										new TalkMainThread(String.format(
												Constants.LIVEQUITMSG, sTemp),
												mHandler,
												liveTars[i],
												getNickName(Mapplication.chooseList
														.get(liveTars[i])),
												"1", false,
												"0",
												"",
												getHeadPic(Mapplication.chooseList
														.get(liveTars[i]))));
								talkTread.start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}

					}
				} else {
					// More than one player in the list also ends any active live share.
					if (livenowtext.getVisibility() == View.VISIBLE) {

						for (int i = 0; i < liveTars.length; i++) {
							Thread talkTread = new Thread(new TalkMainThread(
									String.format(Constants.LIVEQUITMSG, sTemp),
									mHandler, liveTars[i],
									getNickName(Mapplication.chooseList
											.get(liveTars[i])),
									"1", false, "0", "",
									getHeadPic(Mapplication.chooseList
											.get(liveTars[i]))));
							talkTread.start();
						}
						liveText.setText(R.string.scorelive);
						livenowtext.setVisibility(View.GONE);
						livefrs.setVisibility(View.GONE);
						livefrs.setText("");
						Mapplication.chooseList.clear();
					}
				}
			}

			// The screen is reset to its empty-table state first, then rebuilt from the synced
			// player list.
			initNoPlyUI();
			initHavePlyUI(listtemp);
		}

	}

	private BitmapUtils bitmapUtils;

	private TextView pbs_user_right_text;
	private ImageView pbs_user_right_img;

	class AnonymousLoginTableBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 4 seats the anonymous player on the right. Any other value discards the stored
			// anonymous number and persists the empty value.
			int flag = intent.getExtras().getInt("loginTableFlag");
			if (flag == 4) {
				Mapplication.isSystemLogin = 1;
				String plyID = intent.getExtras().getString("plyID");
				String nikename = intent.getExtras().getString("nickname");
				String picstr = intent.getExtras().getString("picstr");

				String sIntegral = intent.getExtras().getString("sIntergral");
				String eIntegral = intent.getExtras().getString("eIntergral");
				String nIntegral = intent.getExtras().getString("nIntergral");

				Mapplication.loginTable_right_userId = plyID;
				pbs_user_right_text.setText(nikename);
				Mapplication.loginTable_right_userName = nikename;

				// The score shown and stored depends on the table type. An unmatched type leaves
				// both unchanged, and parseInt throws on a null or non-numeric value.
				if ("Snooker".equals(tableType)) {
					pbs_user_score_right_text.setText(sIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(sIntegral);
				} else if ("EightBalls".equals(tableType)) {
					pbs_user_score_right_text.setText(eIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(eIntegral);
				} else if ("NineBalls".equals(tableType)) {
					pbs_user_score_right_text.setText(nIntegral);
					Mapplication.loginTable_right_intergral = Integer
							.parseInt(nIntegral);
				}

				// An empty picture string keeps the previous image and stored path.
				if (!"".equals(picstr)) {
					bitmapUtils.display(pbs_user_right_img, picstr);
					Mapplication.loginTable_right_img = picstr;
				}
			} else {
				Mapplication.loginTableAnonyPlyNo = "";
				Mapplication.getSharedUtil().setLastAnonyNo(
						Mapplication.loginTableAnonyPlyNo);
			}

		}

	}

	class AnonymousShotOffInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any shot-off broadcast clears the system-login state.
			Mapplication.isSystemLogin = 0;
		}
	}

	private String tableType;
	private LinearLayout oper_log_lin;
	private Button pbs_login_table_btn;
	private WeakReference<Context> mContext;

	class BtnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.r_back_btn) {

				// The broadcast is sent before Clear() and finish() tear down this screen.
				Intent intent1 = new Intent("com.example.myxingmeng.show_bill");
				ScoreActivity.this.sendBroadcast(intent1);

				Clear();
				finish();

			} else if (i == R.id.pbs_match_set_btn) {
				if (Mapplication.loginTable_left_userId.equals("")
						|| Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能比赛")
							.sendToTarget();
				} else {
					// An id containing either prefix is refused exactly like an empty seat.
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId
									.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10,
								"需要有两个玩家在球桌才能比赛").sendToTarget();
					} else {
						showSetMatchDialog();
					}
				}

			} else if (i == R.id.pbs_login_table_btn) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("请先登录APP", mContext.get());
				} else if (TextUtils.isEmpty(Mapplication.connectRoomRealId)) {
					ShowToast.showToast("请先连接球房wifi", mContext.get());
				} else {
					// Table data is reset before LoginTableActivity starts, and this screen closes
					// so it is not left behind on the back stack.
					Clear();
					Mapplication.initLoginTableData();
					Intent intent = new Intent(mContext.get(),
							LoginTableActivity.class);
					startActivity(intent);
					ScoreActivity.this.finish();
				}

			} else if (i == R.id.rela_top_right) {

				// The popup is built once at 120 x 103.5 dp and reused. Later taps only re-show it
				// at the same 71 dp / 2 dp offset.
				if (popUp == null) {
					popUp = new PopupWindow(buddleView,
							CommonFun.dip2px(mContext.get(), 120.0f),
							CommonFun.dip2px(mContext.get(), 103.5f), true);

					// A background drawable is set so that outside touches dismiss the popup on
					// platforms that require one for setOutsideTouchable.
					popUp.setBackgroundDrawable(new BitmapDrawable());
					popUp.setOutsideTouchable(true);

					popUp.setAnimationStyle(android.R.style.Animation_Dialog);
					popUp.update();
					popUp.setTouchable(true);
					popUp.setFocusable(true);
					popUp.showAsDropDown(loginoutRela,
							CommonFun.dip2px(mContext.get(), 71.0f),
							CommonFun.dip2px(mContext.get(), 2.0f));
				} else {
					popUp.showAsDropDown(loginoutRela,
							CommonFun.dip2px(mContext.get(), 71.0f),
							CommonFun.dip2px(mContext.get(), 2.0f));
				}

			} else if (i == R.id.share_score) {
				if (popUp != null) {
					popUp.dismiss();
				}
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "请先登录APP")
							.sendToTarget();
				} else {
					if (Mapplication.loginTable_left_userId.equals("")
							|| Mapplication.loginTable_right_userId.equals("")) {
						Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能分享比分")
								.sendToTarget();
					} else {
						if (Mapplication.loginTable_left_userId
								.contains("100000_")
								|| Mapplication.loginTable_left_userId
										.contains("100001_")
								|| Mapplication.loginTable_right_userId
										.contains("100000_")
								|| Mapplication.loginTable_right_userId
										.contains("100001_")) {
							Mapplication.mHandler.obtainMessage(10,
									"需要有两个玩家在球桌才能分享比分").sendToTarget();
						} else {
							shareToDyn();
						}
					}
				}

			} else if (i == R.id.live_score) {
				if (popUp != null) {
					popUp.dismiss();
				}

				if (Mapplication.loginTable_left_userId.equals("")
						|| Mapplication.loginTable_right_userId.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "需要有两个玩家在球桌才能分享比分")
							.sendToTarget();
				} else {
					if (Mapplication.loginTable_left_userId.contains("100000_")
							|| Mapplication.loginTable_left_userId
									.contains("100001_")
							|| Mapplication.loginTable_right_userId
									.contains("100000_")
							|| Mapplication.loginTable_right_userId
									.contains("100001_")) {
						Mapplication.mHandler.obtainMessage(10,
								"需要有两个玩家在球桌才能分享比分").sendToTarget();
					} else {
						Intent intent = new Intent(mContext.get(),
								MyFriendsActivity.class);
						// The current live-target list is passed along with openType 1.
						intent.putExtra("chooselist", Mapplication.chooseList);
						intent.putExtra("openType", 1);
						startActivity(intent);
					}
				}
			} else if (i == R.id.logouttable) {
				if (popUp != null) {
					popUp.dismiss();
				}
				if (!TextUtils.isEmpty(Mapplication.loginTable_no)) {
					logOutDialog = new MyAlertDialog(mContext.get(),
							R.style.mycustomDialog, "乐碰提示",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The live share ends before the logout request is sent.
									if (livenowtext.getVisibility() == View.VISIBLE) {

										for (int i = 0; i < liveTars.length; i++) {
											Thread talkTread = new Thread(
													new TalkMainThread(
															String.format(
																	Constants.LIVEQUITMSG,
																	getMyName()),
															mHandler,
															liveTars[i],
															getNickName(Mapplication.chooseList
																	.get(liveTars[i])),
															"1",
															false,
															"0",
															"",
															getHeadPic(Mapplication.chooseList
																	.get(liveTars[i]))));
											talkTread.start();
										}
										liveText.setText(R.string.scorelive);
										livenowtext.setVisibility(View.GONE);
										livefrs.setVisibility(View.GONE);
										livefrs.setText("");
										Mapplication.chooseList.clear();
									}
									// The comma is always appended, so a missing anonymous player
									// gives e.g. "12," rather than an empty string.
									String shotoffstr = Mapplication.loginTablePlyNo;
									shotoffstr += ",";
									shotoffstr += Mapplication.loginTableAnonyPlyNo;
									System.out.println("928 test shotoffstr"
											+ shotoffstr);
									if (!TextUtils.isEmpty(shotoffstr)) {
										new ShotOffThread(shotoffstr).start();
										// Reset before scheduling so the 2 s check only sees a
										// reply to this logout request.
										blogOutFlag = false;
										// Show the loading dialog if no logout reply came within 2 s,
										// then give up after another 8 s.
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (!blogOutFlag) {
													showLoadingDialog();
													logOutTimer = new Timer();
													logOutTimer.schedule(
															new TimerTask() {

																@Override
																public void run() {
																	// TimerTask runs on the Timer's own thread, so the
																	// dialog and message work is posted back to
																	// rHandler's looper.
																	rHandler.post(new Runnable() {

																		@Override
																		public void run() {

																			Mapplication.mHandler
																					.obtainMessage(
																							10,
																							Constants.BADNETWORKTRYAGAIN)
																					.sendToTarget();

																			LogUtil.getLogUtil()
																					.writeLine(
																							"score frag logOutTimer  time out");

																			dismissLoadingDialog();
																			if (logOutTimer != null) {
																				logOutTimer
																						.cancel();
																				logOutTimer = null;
																			}

																		}
																	});
																}
															}, 8000);
												}
											}
										}, 2000);
									}
									// The dialog is dismissed whether or not a request was sent.
									logOutDialog.dismiss();
								}
							}, new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									logOutDialog.dismiss();
								}
							}, "确定", "取消", "确定要退出桌台吗?");
					logOutDialog.show();
				} else {
					ShowToast.showToast("未登录球桌,不能退出", mContext.get());
				}
			}

		}

	}

	/**
	 * Created with the activity, so it posts to the main thread's looper.
	 */
	Handler rHandler = new Handler();

	private MyAlertDialog logOutDialog;

	/**
	 * 0 makes a one-player sync end the live share without checking the frame count.
	 */
	private int matchcount = 0;

	private String[] liveTars;

	/**
	 * doComplete is an empty hook for subclasses. Errors and cancels are only printed.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}

		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onErrorcode:" + e.errorCode
					+ ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}
	}

}
