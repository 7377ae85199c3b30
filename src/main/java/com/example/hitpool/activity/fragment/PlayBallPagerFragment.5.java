package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.GetRoomInfoThread;
import com.example.hitpool.activity.playball.ScoreActivity;
import com.example.hitpool.activity.playball.ShotOffThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Play-ball page: broadcast receivers and click handling for the room
 * connection, score and table logout actions.
 */
public class PlayBallPagerFragment extends Fragment {



	private Button fpb_connect_room_btn;//连接球房
	private LinearLayout fpb_score_btn;//比分
	private TextView fpb_datestart_text;//约分状态


	private Button fpb_logout_table_btn;//退出球台

	private MyAlertDialog logOutDialog;
	private String start = "";
	private String rate = "";
	private int fromType = 0;
	List<Map<String, Object>> havePlyList = new ArrayList<Map<String, Object>>();
	private String tableNo = "";

	class BtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fpb_score_btn) {  //比分
                // Taps are ignored while the play-ball page is not visible.
                if (Mapplication.isPlayBallVisible) {
                    // An empty room id means the phone is not on the room's WIFI.
                    if (Mapplication.connectRoomRealId.equals("")) {//连接wifi时是否是球房的
                        ShowDialog(getActivity(), "当前为未连接球房状态，请连接球房WIFI!");
                    } else if (fromType == 0) {
                        Intent intent = new Intent(getActivity(), ScoreActivity.class);
                        intent.putExtra("fromType", fromType);
                        getActivity().startActivity(intent);
                    } else if (fromType == 2) {
                        Intent intent = new Intent(getActivity(), ScoreActivity.class);
                        intent.putExtra("fromType", fromType);
                        intent.putExtra("havePlyList", (Serializable) havePlyList);
                        getActivity().startActivity(intent);
                    }
                }
            } else if (id == R.id.fpb_logout_table_btn) {
                logOutDialog = new MyAlertDialog(getActivity(), R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends a quit message to every chosen chat target, each on its own
                        // thread, then empties the map. Keys are copied to an array first so the
                        // loop does not iterate the live key set.
                        if (Mapplication.chooseList.size() != 0) {
                            int size = Mapplication.chooseList.size();
                            String[] liveTars = new String[size];
                            Mapplication.chooseList.keySet().toArray(liveTars);
                            for (int i = 0; i < size; i++) {
                                new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, getMyName()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
                            }
                            Mapplication.chooseList.clear();
                        }
                        // Joins the table player number and the anonymous player number as
                        // "plyNo,anonyNo". When no anonymous player is set, the result ends in a
                        // trailing comma, as in "A1,".
                        String shotoffstr = Mapplication.loginTablePlyNo;// 拼接要退出的用户号
                        shotoffstr += ",";
                        shotoffstr += Mapplication.loginTableAnonyPlyNo;

                        if (!TextUtils.isEmpty(shotoffstr)) {
                            new ShotOffThread(shotoffstr).start();//向球台发退出请求
                            // Cleared before the 2 s check below. If it is still false after 2 s,
                            // the loading dialog and the 8 s timer start. Otherwise nothing more
                            // happens here.
                            Mapplication.logOutFlag = false;//退出状态控制
                            wHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (!Mapplication.logOutFlag) {
                                        showLoadingDialog();//等待球台退出
                                        Mapplication.logOutTimer = new Timer();
                                        // The timer fires once, after 8 s, on its own thread, so
                                        // the dialog and message work is posted through aHandler.
                                        Mapplication.logOutTimer.schedule(new TimerTask() {//启动定时器

                                            @Override
                                            public void run() {
                                                aHandler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
                                                        dismissLoadingDialog();
                                                        // The timer is held in a shared Mapplication field,
                                                        // so it is checked for null before cancelling.
                                                        // Clearing it lets the next logout create a fresh
                                                        // timer.
                                                        if (Mapplication.logOutTimer != null) {
                                                            Mapplication.logOutTimer.cancel();
                                                            Mapplication.logOutTimer = null;
                                                        }
                                                    }
                                                });
                                            }
                                        }, 8000);//8秒结束

                                    }
                                }
                            }, 2000);//2秒钟以后
                        }
                        logOutDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logOutDialog.dismiss();
                    }
                }, "确定", "取消", "确定要退出桌台吗?");
                logOutDialog.show();
            }
		}

	}
	class ConnectRoomBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			fpb_connect_room_btn.setText("已连球房");
			new GetRoomInfoThread().start();
		}
	}


	class AppointBroad extends BroadcastReceiver{//约分 广播

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int flag = arg1.getExtras().getInt("flag");
			String vipno = arg1.getExtras().getString("vipno");//这次设置的是自己吗
			// The status changes only when flag is 0 and the broadcast concerns the current user.
			if (flag == 0  && Mapplication.realUserName.equals(vipno)) {
				if (arg1.getExtras().getInt("isAppoint") == 1) {//是否约分
					fpb_datestart_text.setText(R.string.dating);
				} else {
					fpb_datestart_text.setText(R.string.to_date);
				}
			}
		}

	}

	class CancelDateBroad extends BroadcastReceiver {//取消约分

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int flag = arg1.getExtras().getInt("flag");
			if (flag == 0) {
				fpb_datestart_text.setText(R.string.to_date);
			}
		}

	}

	class BillBroad extends BroadcastReceiver {//收到买单

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// After a bill, the score button opens ScoreActivity without the stored player list.
			fromType = 0;

		}

	}
	class AnonymousShotOffInfoBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(Mapplication.isEight){

			}
		}
	}


	class AnonymousReLoginTableBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Skips the reconnect while the score or table-login screen is showing, so
			// ScoreActivity is not stacked twice.
			if(Mapplication.bScoreActivityOpen||Mapplication.isLoginTableActivity){
				return;
			}
			int flag = arg1.getExtras().getInt("loginTableFlag");

			// Flags 5 and 4 carry an anonymous player. Flag 3 clears the stored anonymous number.
			if(flag==5||flag==3||flag==4){

				System.out.println("重连,带入帐号登录球桌成功");
				LogUtil.getLogUtil().writeLine("重连,带入帐号登录球桌成功");

				Intent intent = new Intent(getActivity(),ScoreActivity.class);

				String table_no = arg1.getExtras().getString("tableNo");// 桌台编号
				Mapplication.loginTable_no=table_no;

				String tableType = arg1.getExtras().getString("tableType");// 桌台类型
				// This local rate also hides the field, which stays untouched.
				String rate = arg1.getExtras().getString("rate");
				arg1.getExtras().getString("playerType");
				String plyID = arg1.getExtras().getString("plyID");

				if(flag==5||flag==4){
					Mapplication.loginTableAnonyPlyNo=plyID;//本次登录台子携带的帐号用户
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);

				}else{
					Mapplication.loginTableAnonyPlyNo="";
					Mapplication.getSharedUtil().setLastAnonyNo(Mapplication.loginTableAnonyPlyNo);
				}

				String nikename = arg1.getExtras().getString("nickname");
				String picstr = arg1.getExtras().getString("picstr");
				String sIntergral = arg1.getExtras().getString("sIntergral");
				String eIntergral = arg1.getExtras().getString("eIntergral");
				String nIntergral = arg1.getExtras().getString("nIntergral");

				String tfrms = arg1.getExtras().getString("tfrms");
				// tfrms must be a decimal integer string, otherwise parseInt throws and no
				// activity is opened.
				Mapplication.loginGameType=Integer.parseInt(tfrms);

				String wfrms = arg1.getExtras().getString("wfrms");
				// This local list hides the field of the same name, so the field used by the score
				// button is left unchanged.
				List<Map<String, Object>> havePlyList = (List<Map<String, Object>>)arg1.getExtras().getSerializable("havePlyList");//当前比分

				// fromType 3 marks a reconnect.
				intent.putExtra("fromType", 3);//重连
				intent.putExtra("tableNo", table_no);
				intent.putExtra("tableType", tableType);
				intent.putExtra("rate", rate);
				intent.putExtra("plyID", plyID);
				intent.putExtra("nickname", nikename);
				intent.putExtra("picstr", picstr);
				intent.putExtra("sIntergral", sIntergral);
				intent.putExtra("eIntergral", eIntergral);
				intent.putExtra("nIntergral", nIntergral);
				intent.putExtra("tfrms", tfrms);
				intent.putExtra("wfrms", wfrms);
				intent.putExtra("havePlyList", (Serializable)havePlyList);//比分

				// ScoreActivity opens only for one or two players. An empty list sets no scores
				// and opens nothing.
				if(havePlyList.size()==2){
					Map<String,Object> map1 = havePlyList.get(0);
					Map<String,Object> map2 = havePlyList.get(1);

					// A plyType of "0" is the left side, and any other value is the right side.
					if(map1.get("plyType").equals("0")){
						Mapplication.loginTable_left_score = map1.get("wfrms").toString();
						Mapplication.loginTable_right_score = map2.get("wfrms").toString();
					}else{
						Mapplication.loginTable_left_score = map2.get("wfrms").toString();
						Mapplication.loginTable_right_score = map1.get("wfrms").toString();
					}
					startActivity(intent);
				}else if(havePlyList.size()==1){
					// With a single player, only that side's score is overwritten. The other side
					// keeps its earlier value.
					Map<String,Object> map1 = havePlyList.get(0);

					if(map1.get("plyType").equals("0")){
						Mapplication.loginTable_left_score = map1.get("wfrms").toString();
					}else{
						Mapplication.loginTable_right_score = map1.get("wfrms").toString();
					}

					startActivity(intent);

				}
				System.out.println("打球 带入帐号重新登录 已调用 打开score activity");

			}

		}

	}



}
