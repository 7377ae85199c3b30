package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.LoginTableThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayBallPagerFragment extends Fragment {
    /**
     * Holds the repeating login timer. Each type 0 broadcast with a real user name replaces it.
     */
    private Timer lTableTimer;
    //中间比分
    private TextView pb_left_score_first, pb_left_score_second, pb_right_score_first, pb_right_score_second;
    private SimpleDateFormat sdf;
    /**
     * start defaults to an empty string.
     */
    private String start = "";
    private int fromType = 0;
    /**
     * Starts empty, and each type 2 or 3 broadcast replaces it.
     */
    List<Map<String, Object>> havePlyList = new ArrayList<>();
    private int loginTimes = 0;
    /**
     * Every type 0 broadcast sets this, whatever the flag is. The timer task reads it later on
     * each run.
     */
    private String tableNo = "";
    
    //收到球员信息广播时的动作
    class AllPlayerInfoBroad extends BroadcastReceiver {
        
        /**
         * syctype picks the action. 0 logs in to the table, 1 loads the players into the shared
         * state, and 2 or 3 may also leave live chat rooms before loading.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // flag is 1 when the extra is missing. With flag 1, allPlyList is never read, and
            // syctype 1, 2 and 3 do nothing.
            int flag = arg1.getIntExtra("flag", 1);//flag为1时不读取allPlyList
            int syctype = arg1.getExtras().getInt("syctype");
            System.out.println("执行到了allplayerinfo.....syctype" + syctype);
            if (syctype == 0) {
                // No login starts while the login table screen has already set
                // Mapplication.isLoginTableActivity.
                if (!Mapplication.isLoginTableActivity) {
                    // The list stays empty when flag is 1, so the anonymous login then takes the
                    // size 0 branch.
                    List<Map<String, Object>> list = new ArrayList<>();
                    if (flag == 1) {
                        tableNo = arg1.getStringExtra("tableno");
                    } else {
                        list = (List<Map<String, Object>>) arg1.getSerializableExtra("allPlyList");
                        tableNo = arg1.getStringExtra("tableno");
                    }
                    // An empty realUserName takes the anonymous login path, and the id is picked
                    // from how many players are already at the table. A list with three or more
                    // players logs in nobody.
                    if (Mapplication.realUserName.equals("")) {
                        if (list.size() == 0) {
                            // loginTimes is set to -1 before the staleness check, so it is reset
                            // even when the login is then skipped.
                            loginTimes = -1;
                            // The id is the prefix, "_", the formatted current time with every ":"
                            // removed, and then random digits. For example, a time text of
                            // "12:30:45" becomes "123045".
                            Mapplication.loginTablePlyNo = "100001" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                            //距上次记录的时间过久则不登录球桌
                            String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                            if (sLastLostNetTime != null) {
                                long time = 0;
                                try {
                                    // When the stored time is not a number, time stays 0. That
                                    // counts as no record, and the login still runs.
                                    time = Long.parseLong(sLastLostNetTime);
                                } catch (Exception exception) {
                                }
                                // 9000000 ms is 9000 s, or 2.5 hours. If the last recorded time is
                                // older than that, this broadcast does not log in to the table. A
                                // time of 0 skips this check, so the login goes ahead.
                                if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                    return;
                                }
                            }
                            System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                            new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                        } else if (list.size() == 1) {
                            // Only the part of plyId before the first "_" is compared. If the one
                            // player already present has prefix "100000", this device takes
                            // "100001". Any other prefix makes it take "100000".
                            String sVipNo = list.get(0).get("plyId").toString().split("_")[0];
                            if ("100000".equals(sVipNo)) {
                                loginTimes = -1;
                                Mapplication.loginTablePlyNo = "100001" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                                String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                if (sLastLostNetTime != null) {
                                    long time = 0;
                                    try {
                                        time = Long.parseLong(sLastLostNetTime);
                                    } catch (Exception exception) {
                                    }
                                    if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                        return;
                                    }
                                }
                                System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                                new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                            } else {
                                loginTimes = -1;
                                Mapplication.loginTablePlyNo = "100000" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                                String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                if (sLastLostNetTime != null) {
                                    long time = 0;
                                    try {
                                        time = Long.parseLong(sLastLostNetTime);
                                    } catch (Exception exception) {
                                    }
                                    if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                        return;
                                    }
                                }
                                System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                                new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                            }
                        } else if (list.size() == 2) {
                            // With two players already present, the id always starts with
                            // "100000".
                            loginTimes = -1;
                            Mapplication.loginTablePlyNo = "100000" + "_" + sdf.format(new java.util.Date()).replaceAll(":", "") + CommonFun.getRondomNums();
                            String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                            if (sLastLostNetTime != null) {
                                long time = 0;
                                try {
                                    time = Long.parseLong(sLastLostNetTime);
                                } catch (Exception exception) {
                                }
                                if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                    return;
                                }
                            }
                            System.out.println("928 test login table 1371" + tableNo + Mapplication.loginTablePlyNo + "123456");
                            new LoginTableThread(tableNo, Mapplication.loginTablePlyNo, "123456").start();
                        }
                    } else {
                        loginTimes = -1;
                        Mapplication.loginTablePlyNo = Mapplication.realUserName;
                        // The task starts at once and runs every 500 ms. Each run attempts a new
                        // login until realUserName becomes empty.
                        lTableTimer = new Timer();
                        lTableTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // realUserName is read again on every run, so clearing it stops
                                // further logins.
                                if (!TextUtils.isEmpty(Mapplication.realUserName)) {
                                    String sLastLostNetTime = LogUtil.getLogUtil().getTime();
                                    if (sLastLostNetTime != null) {
                                        long time = 0;
                                        try {
                                            time = Long.parseLong(sLastLostNetTime);
                                        } catch (Exception exception) {
                                        }
                                        // This return skips only the current run. The timer still
                                        // fires again 500 ms later.
                                        if (((System.currentTimeMillis() - time) > 9000000L) && time != 0) {
                                            return;
                                        }
                                    }
                                    System.out.println("928 test login table 1371" + Mapplication.realUserName);
                                    new LoginTableThread(tableNo, Mapplication.realUserName, Mapplication.realpassword).start();
                                }
                            }

                        }, 0, 500);
                    }
                }
            } else if (syctype == 1) {
                // All shared table state is cleared first, so a side missing from allPlyList shows
                // as "未登录" with score "0".
                if (flag != 1) {
                    fromType = 0;
                    Mapplication.loginTable_left_userId = "";
                    Mapplication.loginTable_left_userName = "未登录";
                    Mapplication.loginTable_left_intergral = 0;
                    Mapplication.loginTable_left_img = "";
                    Mapplication.loginTable_left_score = "0";
                    Mapplication.loginTable_right_userId = "";
                    Mapplication.loginTable_right_userName = "未登录";
                    Mapplication.loginTable_right_intergral = 0;
                    Mapplication.loginTable_right_img = "";
                    Mapplication.loginTable_right_score = "0";
                    Mapplication.loginGameType = 0;
                    Mapplication.leftWin = "";
                    Mapplication.rightWin = "";
                    Mapplication.operTime = "";
                    Mapplication.operContent = "";

                    Mapplication.sGameNo = arg1.getStringExtra("gameno");
                    List<Map<String, Object>> tempPlyList = (List<Map<String, Object>>) arg1.getSerializableExtra("allPlyList");
                    for (int i = 0; i < tempPlyList.size(); i++) {
                        Map<String, Object> maptemp = tempPlyList.get(i);
                        String sUserName;
                        // An empty player name is shown as "匿名用户".
                        if (maptemp.get("plyName").toString().equals("")) {
                            sUserName = "匿名用户";
                        } else {
                            sUserName = maptemp.get("plyName").toString();
                        }
                        // plyType "0" fills the left side and "1" fills the right side. Any other
                        // value is ignored.
                        if ("0".equals(maptemp.get("plyType").toString())) {
                            Mapplication.loginTable_left_userId = maptemp.get("plyId")
                                    .toString();
                            Mapplication.loginTable_left_userName = sUserName;
                            // The points field depends on the table type: "si" for Snooker, "ei"
                            // for EightBalls and "ni" for NineBalls. Any other type keeps the
                            // points at 0 from the reset.
                            if ("Snooker".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
                            } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
                            } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
                            }
                            Mapplication.loginTable_left_img = maptemp.get("plyImg").toString();
                            Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
                            String lefttxttemp = Mapplication.loginTable_left_score;
                            // The score is split into two single digit views. 7 shows as "0" and
                            // "7", and 23 shows as "2" and "3". An empty score leaves both views
                            // as they were.
                            if (Mapplication.loginTable_left_score != null && !"".equals(Mapplication.loginTable_left_score)) {
                                int leftinttemp = Integer.parseInt(Mapplication.loginTable_left_score);
                                if (leftinttemp < 10) {
                                    pb_left_score_first.setText("0");
                                    pb_left_score_second.setText(lefttxttemp);
                                } else {
                                    pb_left_score_first.setText((leftinttemp / 10) + "");
                                    pb_left_score_second.setText((leftinttemp % 10) + "");
                                }
                            }
                            // Both sides write loginGameType, so the last player in the list sets
                            // its value.
                            Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                        } else if ("1".equals(maptemp.get("plyType").toString())) {
                            Mapplication.loginTable_right_userId = maptemp.get("plyId")
                                    .toString();
                            Mapplication.loginTable_right_userName = sUserName;
                            if ("Snooker".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
                            } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
                            } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                                Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
                            }
                            Mapplication.loginTable_right_img = maptemp.get("plyImg").toString();
                            Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
                            String righttxttemp = Mapplication.loginTable_right_score;
                            if (Mapplication.loginTable_right_score != null && !"".equals(Mapplication.loginTable_right_score)) {
                                int rightinttemp = Integer.parseInt(Mapplication.loginTable_right_score);
                                if (rightinttemp < 10) {
                                    pb_right_score_first.setText("0");
                                    pb_right_score_second.setText(righttxttemp);
                                } else {
                                    pb_right_score_first.setText((rightinttemp / 10) + "");
                                    pb_right_score_second.setText((rightinttemp % 10) + "");
                                }
                            }
                            Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                        }
                    }
                }
            } else if ((syctype == 2 || syctype == 3) && flag != 1) {
                // This name is placed into each quit message.
                String sTemp = getOtherName();
                String[] liveTars;
                int i;
                //给live用户发送离开聊天室消息
                if (syctype == 3 && !Mapplication.bScoreActivityOpen) {
                    if (Mapplication.chooseList.size() != 0) {
                        int size = Mapplication.chooseList.size();
                        liveTars = new String[size];
                        // The keys are copied into an array first. That way the loop does not
                        // iterate the map that is cleared right after it.
                        Mapplication.chooseList.keySet().toArray(liveTars);
                        for (i = 0; i < size; i++) {
                            // Each message is sent on its own thread, so the sends do not wait for
                            // one another.
                            new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars[i],
                                            getNickName(Mapplication.chooseList.get(liveTars[i])),
                                            "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).
                                    start();
                        }
                        Mapplication.chooseList.clear();
                    }
                }
                // fromType 2 marks the update as coming from a type 2 or 3 broadcast. Type 1 sets
                // it back to 0.
                fromType = 2;
                // All score digits go to zero first. A side with no player in the new list then
                // shows 00.
                pb_left_score_first.setText("0");
                pb_left_score_second.setText("0");
                pb_right_score_first.setText("0");
                pb_right_score_second.setText("0");
                // The list is kept in a field, so it outlives this broadcast.
                havePlyList = (List<Map<String, Object>>) arg1.getExtras().getSerializable("allPlyList");
                // On type 2, a table with more or fewer than one player always sends the quit
                // message. A table with exactly one player follows the game length rules below.
                if (syctype == 2 && !Mapplication.bScoreActivityOpen) {
                    if (havePlyList.size() == 1) {
                        // loginGameType 0 means no frame count is known, and the users leave the
                        // chat room at once.
                        if (Mapplication.loginGameType == 0) {
                            if (Mapplication.chooseList.size() != 0) {
                                int size = Mapplication.chooseList.size();
                                liveTars = new String[size];
                                Mapplication.chooseList.keySet().toArray(liveTars);
                                for (i = 0; i < size; i++) {
                                    new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars[i],
                                                    getNickName(Mapplication.chooseList.get(liveTars[i])),
                                                    "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).
                                            start();
                                }
                                Mapplication.chooseList.clear();
                            }
                        } else {
                            //本地游戏是多局比赛并且没达到半场，则退出聊天室
                            if (Integer.parseInt(Mapplication.loginTable_left_score) + Integer.parseInt(Mapplication.loginTable_right_score) <
                                    (Mapplication.loginGameType + 1) / 2) {
                                if (Mapplication.chooseList.size() != 0) {
                                    int size = Mapplication.chooseList.size();
                                    String[] liveTars1 = new String[size];
                                    Mapplication.chooseList.keySet().toArray(liveTars1);
                                    for (int i1 = 0; i1 < size; i1++) {
                                        new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars1[i1],
                                                        getNickName(Mapplication.chooseList.get(liveTars1[i1])),
                                                        "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars1[i1])))).
                                                start();
                                    }
                                    Mapplication.chooseList.clear();
                                }
                            }
                        }
                    } else {
                        if (Mapplication.chooseList.size() != 0) {
                            int size = Mapplication.chooseList.size();
                            String[] liveTars1 = new String[size];
                            Mapplication.chooseList.keySet().toArray(liveTars1);
                            for (int i1 = 0; i1 < size; i1++) {
                                new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, sTemp), mHandler, liveTars1[i1],
                                                getNickName(Mapplication.chooseList.get(liveTars1[i1])),
                                                "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars1[i1])))).
                                        start();
                            }
                            Mapplication.chooseList.clear();
                        }
                    }
                }
                // While the score screen is open, the old values stay. Only the sides present in
                // the new list overwrite them, and sGameNo is not replaced.
                if (!Mapplication.bScoreActivityOpen) {
                    Mapplication.loginTable_left_userId = "";
                    Mapplication.loginTable_left_userName = "未登录";
                    Mapplication.loginTable_left_intergral = 0;
                    Mapplication.loginTable_left_img = "";
                    Mapplication.loginTable_left_score = "0";
                    Mapplication.loginTable_right_userId = "";
                    Mapplication.loginTable_right_userName = "未登录";
                    Mapplication.loginTable_right_intergral = 0;
                    Mapplication.loginTable_right_img = "";
                    Mapplication.loginTable_right_score = "0";
                    Mapplication.loginGameType = 0;
                    Mapplication.leftWin = "";
                    Mapplication.rightWin = "";
                    Mapplication.operTime = "";
                    Mapplication.operContent = "";

                    Mapplication.sGameNo = arg1.getStringExtra("gameno");
                }
                // These rules match the type 1 handling above. The score views are filled again
                // even if they were just zeroed.
                for (i = 0; i < havePlyList.size(); i++) {
                    Map<String, Object> maptemp = havePlyList.get(i);
                    String sUserName;
                    if (maptemp.get("plyName").toString().equals("")) {
                        sUserName = "匿名用户";
                    } else {
                        sUserName = maptemp.get("plyName").toString();
                    }
                    if ("0".equals(maptemp.get("plyType").toString())) {
                        Mapplication.loginTable_left_userId = maptemp.get("plyId")
                                .toString();
                        Mapplication.loginTable_left_userName = sUserName;
                        if ("Snooker".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
                        } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
                        } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
                        }
                        Mapplication.loginTable_left_img = maptemp.get("plyImg").toString();
                        Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
                        String lefttxttemp = Mapplication.loginTable_left_score;
                        if (Mapplication.loginTable_left_score != null && !"".equals(Mapplication.loginTable_left_score)) {
                            int leftinttemp = Integer.parseInt(Mapplication.loginTable_left_score);
                            if (leftinttemp < 10) {
                                pb_left_score_first.setText("0");
                                pb_left_score_second.setText(lefttxttemp);
                            } else {
                                pb_left_score_first.setText((leftinttemp / 10) + "");
                                pb_left_score_second.setText((leftinttemp % 10) + "");
                            }
                        }
                        Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                    } else if ("1".equals(maptemp.get("plyType").toString())) {
                        Mapplication.loginTable_right_userId = maptemp.get("plyId")
                                .toString();
                        Mapplication.loginTable_right_userName = sUserName;
                        if ("Snooker".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
                        } else if ("EightBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
                        } else if ("NineBalls".equals(Mapplication.loginTable_type)) {
                            Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
                        }
                        Mapplication.loginTable_right_img = maptemp.get("plyImg").toString();
                        Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
                        String righttxttemp = Mapplication.loginTable_right_score;
                        if (Mapplication.loginTable_right_score != null && !"".equals(Mapplication.loginTable_right_score)) {
                            int rightinttemp = Integer.parseInt(Mapplication.loginTable_right_score);
                            if (rightinttemp < 10) {
                                pb_right_score_first.setText("0");
                                pb_right_score_second.setText(righttxttemp);
                            } else {
                                pb_right_score_first.setText((rightinttemp / 10) + "");
                                pb_right_score_second.setText((rightinttemp % 10) + "");
                            }
                        }
                        Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString());
                    }
                }
            }
        }
    }
}
