package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyOfflineVideoActivity;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.discover.date.DateStartActivity;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.activity.playball.GetBillInfoThread;
import com.example.hitpool.activity.playball.ShotOffThread;
import com.example.hitpool.activity.playball.SysAccoutLoginTableThread;
import com.example.hitpool.activity.playball.UpdateBillThread;
import com.example.hitpool.activity.playball.UpdateCurrentTimeThread;
import com.example.hitpool.activity.playball.YJActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

/**
 * 主界面，各项功能入口
 */
public class PlayBallPagerFragment extends Fragment {

	private LinearLayout fpb_datestart_btn;
	private TextView table_no, pb_left_score_first, pb_left_score_second;
	private TextView pb_right_score_first, pb_right_score_second;
	private ImageView shake_red_flag;
	private Button fpb_connect_room_btn;
	private Button fpb_logout_table_btn;
	private LinearLayout login_msg_lin;
	private LinearLayout fpb_scan_lin;
	private LinearLayout fpb_video_download;

	private String start = "";
	private UpdateCurrentTimeThread uptThread = null;
	private int fromType = 0;
	private MyAlertDialog joinDialog;
	private int addAIntergral, addBIntergral;
	private boolean bResumeFlag;
	private Timer resumeTime;
	private boolean firstConnect = true;// 第一次连接球房。
	private Vibrator vibrator;
	/**
	 * Operation times are recorded to the minute.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Only status 1 or 2 changes the red flag: shown when a user is logged in, hidden when not.
	 * Any other status leaves the flag as it was.
	 */
	class RoomYJStart extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getExtras().getInt("status");
			if (status == 1 || status == 2) {
				if (!Mapplication.realUserName.equals("")) {
					// The view may not be bound yet when the broadcast arrives, so it is
					// null-checked before use.
					if (shake_red_flag != null) {
						shake_red_flag.setVisibility(View.VISIBLE);
					}
				} else {
					if (shake_red_flag != null) {
						shake_red_flag.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	// 球房上线
	class TRSSNDNetInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetSocketInfo netInfo = (NetSocketInfo) intent
					.getSerializableExtra("netinfo");
			if (netInfo != null) {

				NetSocketInfo.NetInfoType netType = netInfo.netInfoType;
				if (netType == NetSocketInfo.NetInfoType.Connect) {
					SocketConn.ConnectRes res = netInfo.getConRes();

					if (res == SocketConn.ConnectRes.OK) {

						System.out.println("pb trs snd connect ok");
						// 登录到球房
						if (!Mapplication.bScoreActivityOpen) {
							new SysAccoutLoginTableThread(
									Mapplication.loginTable_no,
									Mapplication.loginTableAnonyPlyNo, "123456")
									.start();
							System.out.println("928 test trs 匿名 登录球桌"
									+ Mapplication.loginTable_no + ";"
									+ Mapplication.loginTableAnonyPlyNo);

						}

					} else if (res == SocketConn.ConnectRes.Timeout) {
						System.out.println("pb trs snd connect time out");
					}

				}
			}
		}
	}

	/**
	 * 设置得分局数广播接收
	 */
	class SetMatchBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			// A flag of 1 is ignored. A missing flag reads as 0, so the intent is processed.
			if (flag != 1) {
				int aSetAddpoint = intent.getIntExtra("aSetAddpoint", 0);
				int bSetAddpoint = intent.getIntExtra("bSetAddpoint", 0);
				Mapplication.sGameNo = intent.getExtras().getString("nGameNo");
				int frameCount = intent.getExtras().getInt("frameCount");
				Mapplication.loginGameType = frameCount;
				Mapplication.loginTable_left_score = "0";
				Mapplication.loginTable_right_score = "0";
				pb_left_score_first.setText("0");
				pb_left_score_second.setText("0");
				pb_right_score_first.setText("0");
				pb_right_score_second.setText("0");
				// The points are added to the running totals, while the per-game scores above are
				// reset to "0".
				Mapplication.loginTable_left_intergral += aSetAddpoint;
				Mapplication.loginTable_right_intergral += bSetAddpoint;
				Mapplication.leftWin = "";
				Mapplication.rightWin = "";
				Date operDate = new Date();
				Mapplication.operTime = sdf2.format(operDate);
				String opername = intent.getExtras().getString("operPlyId");
				// A frame count of 0 is shown as free play. Otherwise the count appears as a
				// number of frames.
				if (frameCount == 0) {
					Mapplication.operContent = getOperName(opername)
							+ "进行了设置局数为" + "自由对战" + "的操作";
				} else {
					Mapplication.operContent = getOperName(opername)
							+ "进行了设置局数为" + frameCount + "局的操作";
				}
				if (!Mapplication.bScoreActivityOpen) {
					if(Mapplication.chooseList.size()!=0){
						int chooseSize = Mapplication.chooseList.size();
						// The keys are copied into a sized array so the loop works on a fixed
						// snapshot, and each recipient gets its own thread.
						String keys[ ] =new String[chooseSize];
						Mapplication.chooseList.keySet().toArray(keys);
						for(int i=0;i<chooseSize;i++){
							Thread msgThread = new Thread(new TalkMainThread(String.format(
									Constants.LIVERESTARTMSG, getMatchCount(), getMyName(), getOtherName()),
									mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
									"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
							msgThread.start();
						}
						
					}
					// Vibration and chat notices happen only while the score screen is closed.
					vibrator.vibrate(500);
				}
			}
		}
	}

	/**
	 * 停止接收时间 广播
	 */
	class StopTimeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the shared run flag and removing pending posts together stops further time
			// updates.
			if (uptThread != null) {
				Mapplication.currentThreadRun = false;
				bHandler.removeCallbacks(uptThread);
			}
		}

	}

	class StopPlayTimeBroad extends BroadcastReceiver {
		// 停止时间
		@Override
		public void onReceive(Context context, Intent intent) {
			fromType = 0;
			System.out.println("执行到了stopplaytime");
			Mapplication.currentThreadRun = false;
			bHandler.removeCallbacks(uptThread);
			pb_left_score_first.setText("0");
			pb_left_score_second.setText("0");
			pb_right_score_first.setText("0");
			pb_right_score_second.setText("0");
			fpb_logout_table_btn.setVisibility(View.INVISIBLE);
			fpb_scan_lin.setVisibility(View.VISIBLE);
			Mapplication.initLoginTableData();
		}
	}

	/**
	 * The flag extra defaults to 1 when absent, so an intent without it is read as carrying YJ
	 * info. Any other flag value just hides the red flag.
	 */
	class RoomYJInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 1) {
				@SuppressWarnings("unchecked")
				Map<String, Object> yjInfo = (Map<String, Object>) intent
						.getSerializableExtra("YJInfo");
				// A missing "status" key or a non-numeric status throws here. The catch logs it so
				// the receiver does not crash, and it then skips opening YJActivity.
				try {
					if (!Mapplication.realUserName.equals("")
							&& !Mapplication.bShakeOpen) {
						// 远剧开球
						int iStatus = Integer.parseInt(yjInfo.get("status")
								.toString());
						if (iStatus == 1 || iStatus == 2) {
							if (shake_red_flag != null) {
								shake_red_flag.setVisibility(View.VISIBLE);
							}

						} else {
							if (shake_red_flag != null) {
								shake_red_flag.setVisibility(View.GONE);
							}
						}

						// YJActivity opens only while the score screen is closed and firstConnect
						// is still set.
						if (!Mapplication.bScoreActivityOpen && firstConnect) {
							LogUtil.getLogUtil().writeLine("play ball open yj");
							Intent lintent = new Intent(getActivity(),
									YJActivity.class);
							lintent.putExtra("openType", 0);
							getActivity().startActivity(lintent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (shake_red_flag != null) {
					shake_red_flag.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 进入约球房间群聊广播
	 */
	class SelectRoomBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Mapplication.bDateOpen) {
				String dateroomno = intent.getStringExtra("dateroomno");
				String daterroomname = intent.getStringExtra("daterroomname");
				Intent lintent = new Intent(getActivity(),
						GroupChatActivity2.class);
				lintent.putExtra("roomno", dateroomno);
				lintent.putExtra("roomName", daterroomname);
				getActivity().startActivity(lintent);
			}
		}
	}

	/**
	 * 开始计费广播
	 */
	class StartBillBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Nothing is shown unless a table number is set. The scan view stays visible in that
			// case.
			if (Mapplication.loginTable_no != null
					&& !"".equals(Mapplication.loginTable_no)) {
				fpb_logout_table_btn.setVisibility(View.VISIBLE);
				login_msg_lin.setVisibility(View.VISIBLE);
				System.out.println("928 test visible2081");
				table_no.setText(Mapplication.loginTable_no);
				LogUtil.getLogUtil().writeLine(
						"startbill Broad login_msg_lin visible"
								+ Mapplication.loginTable_no);
				if (Mapplication.billNo != null
						&& !"".equals(Mapplication.billNo)) {
					// 获取账单信息
					GetBillInfoThread gbtd = new GetBillInfoThread(aHandler,
							Long.parseLong(Mapplication.billNo));
					gbtd.start();

				}

				String lefttxttemp = Mapplication.loginTable_left_score;
				if (Mapplication.loginTable_left_score != null
						&& !"".equals(Mapplication.loginTable_left_score)) {
					// The stored score must be numeric text. Nothing here catches a parse failure.
					int leftinttemp = Integer
							.parseInt(Mapplication.loginTable_left_score);
					// For a score under 10, the stored text goes into the second field as is, so 7
					// shows as "0" and "7".
					if (leftinttemp < 10) {
						pb_left_score_first.setText("0");
						pb_left_score_second.setText(lefttxttemp);
					} else {
						// The score is split into two digit fields, so 23 shows as "2" and "3". A
						// score of 100 or more puts two characters in the first field.
						pb_left_score_first.setText((leftinttemp / 10) + "");
						pb_left_score_second.setText((leftinttemp % 10) + "");
					}
				}

				String righttxttemp = Mapplication.loginTable_right_score;
				if (Mapplication.loginTable_right_score != null
						&& !"".equals(Mapplication.loginTable_right_score)) {
					int rightinttemp = Integer
							.parseInt(Mapplication.loginTable_right_score);
					if (rightinttemp < 10) {
						pb_right_score_first.setText("0");
						pb_right_score_second.setText(righttxttemp);
					} else {
						pb_right_score_first.setText((rightinttemp / 10) + "");
						pb_right_score_second.setText((rightinttemp % 10) + "");
					}
				}

				fpb_scan_lin.setVisibility(View.GONE);// gone扫码页面，球桌信息页面出现。
			}
		}
	}

	/**
	 * 离桌结果广播
	 */
	class ShotOffResultBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Mapplication.bScoreActivityOpen) {
				intent.getExtras().getInt("flag");
			}
		}
	}

	/**
	 * resume
	 */
	class RusumeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Setting the flag and cancelling resumeTime stops the pending timeout task from
			// firing once the reply has arrived.
			bResumeFlag = true;
			dismissLoadingDialog();
			if (resumeTime != null) {
				resumeTime.cancel();
				resumeTime = null;
			}

			// Unlike SetMatchBroad, a missing flag defaults to 1 here, which is reported as a
			// server error.
			int flag = intent.getIntExtra("flag", 1);
			Mapplication.sGameNo = intent.getExtras().getString("nGameNo");
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
			} else {
				// 取得参数
				byte bResume = intent.getExtras().getByte("resume");
				String operPlayId = intent.getExtras().getString("operPlyId");

				// A resume value of 0 starts a new game. Any other value means the game is not
				// continued.
				if (bResume == 0) {
					// 新的一局开始，清空比分
					pb_left_score_first.setText("0");
					pb_left_score_second.setText("0");
					pb_right_score_first.setText("0");
					pb_right_score_second.setText("0");

					if (!Mapplication.bScoreActivityOpen) {
						vibrator.vibrate(500);
						if(Mapplication.chooseList.size()!=0){
							int chooseSize = Mapplication.chooseList.size();
							String keys[ ] =new String[chooseSize];
							Mapplication.chooseList.keySet().toArray(keys);
							for(int i=0;i<chooseSize;i++){
								// The message text is formatted here, before the stored scores and
								// win marks are cleared below.
								Thread msgThread = new Thread(new TalkMainThread(String.format(
										Constants.LIVECONTINUEMSG, getMatchCount(), getMyName(), getScore(),getOtherName(),getWinner()),
										mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
										"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
								msgThread.start();
							}
							
						}
						Mapplication.sGameNo = intent.getExtras().getString(
								"nGameNo");
						Mapplication.loginTable_left_score = "0";
						// Each side's pending points are added to its running total in the same
						// step that zeroes its game score.
						Mapplication.loginTable_left_intergral += addAIntergral;
						Mapplication.loginTable_right_score = "0";
						Mapplication.loginTable_right_intergral += addBIntergral;
						Mapplication.leftWin = "";
						Mapplication.rightWin = "";
						Date operDate = new Date();
						Mapplication.operTime = sdf2.format(operDate);
						Mapplication.operContent = getOperName(operPlayId)
								+ "进行了开始新的比赛操作";
					}
				} else {
					if (!Mapplication.bScoreActivityOpen) {
						if(Mapplication.chooseList.size()!=0){
							int chooseSize = Mapplication.chooseList.size();
							String keys[ ] =new String[chooseSize];
							Mapplication.chooseList.keySet().toArray(keys);
							for(int i=0;i<chooseSize;i++){
								Thread msgThread = new Thread(new TalkMainThread(String.format(
										Constants.LIVENOTCONTINUEMSG, getMatchCount(), getMyName(), getScore(),getOtherName(),getWinner()),
										mHandler, keys[i], getNickName(Mapplication.chooseList.get(keys[i])),
										"1", false, "0", "",getHeadPic(Mapplication.chooseList.get(keys[i]))));
								msgThread.start();
							}
							// The chosen list is cleared only when the game is not continued.
							// After a continue, the same recipients get the next message.
							Mapplication.chooseList.clear();
						}
					}
					operPlayId.equals(Mapplication.realUserName);

				}

				if (joinDialog != null && joinDialog.isShowing()) {
					joinDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 离开广播
	 */
	class ShotOffInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			login_msg_lin.setVisibility(View.GONE); // 退出成功
			System.out.println("928 test gone2157");
			LogUtil.getLogUtil().writeLine(
					"shot off  login_msg_lin gone"
							+ Mapplication.loginTable_no);
			Mapplication.logOutFlag = true;
			dismissLoadingDialog();
			// The logout timer is cancelled because the leave result has already arrived.
			if (Mapplication.logOutTimer != null) {
				Mapplication.logOutTimer.cancel();
				Mapplication.logOutTimer = null;
			}
			// When isEight is set, only the table info panel is hidden. The scores, the timer and
			// the table data are left untouched.
			if (!Mapplication.isEight) {
				initText();
				fromType = 0;
				Mapplication.currentThreadRun = false;
				bHandler.removeCallbacks(uptThread);
				Mapplication.initLoginTableData();
				fpb_logout_table_btn.setVisibility(View.INVISIBLE);
				fpb_scan_lin.setVisibility(View.VISIBLE);

				String shotoffstr = "";
				shotoffstr += (Mapplication.loginTableAnonyPlyNo);

				if (!TextUtils.isEmpty(shotoffstr)) {
					ShotOffThread sot = new ShotOffThread(shotoffstr);
					sot.start();
				}
				if (!TextUtils.isEmpty(Mapplication.billNo)) {
					BillBean billBean = PlayBallUtil.getBillInfo(Long
							.parseLong(Mapplication.billNo));
					if (billBean != null) {
						billBean.setQt2("1");
						new UpdateBillThread(billBean).start();
					}
				}
			}

		}
	}

	/**
	 * Only fromType is reset. The scores and table data stay as they are.
	 */
	class ScoreClosedBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			fromType = 0;
		}
	}

	/**
	 * 标题按钮点击
	 */
	class TitleBtnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fpb_datestart_btn) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowDialog(getActivity(), "请登录再进行操作!");
				} else {
					Intent lintent = new Intent(getActivity(),
							DateStartActivity.class);
					getActivity().startActivity(lintent);
				}
			} else if (id == R.id.fpb_connect_room_btn) {
				// A connection is attempted only while the button shows the not-connected label.
				// Otherwise the click does nothing.
				if (fpb_connect_room_btn.getText().toString().equals("未连球房")) {
					connectWifiAndRoom(1);
				}
			} else if (id == R.id.fpb_video_download) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("还未登录，请先登录", getActivity());
				} else if (Mapplication.connectRoomRealId.equals("")) {
					ShowToast.showToast("请先连接球房wifi", getActivity());
				} else {
					Intent lintent = new Intent(getActivity(),
							MyOfflineVideoActivity.class);
					getActivity().startActivity(lintent);
				}
			}
		}
	}
}
