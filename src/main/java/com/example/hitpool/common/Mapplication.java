/*
 * Holds process-wide state for the app as its Application subclass: it keeps references to open
 * activities so they can be finished together, and it exposes many public static fields
 * (login-table seats, room, player, timers, flags, maps) that other classes read and write
 * directly. onCreate stores the previous Wi-Fi sleep policy and then forces it to never sleep,
 * sets up crash handling, registers a time-tick receiver and seeds message counters. Lazy static
 * accessors build the shared preference helper and an xUtils database under the SD card path. The
 * static share methods build Weibo, QQ and WeChat requests, and a WeChat video share is finished
 * later in mHandler once its thumbnail arrives.
 */
package com.example.hitpool.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.example.hitpool.R;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.bean.SnapBean;
import com.example.hitpool.service.MyBroadcastReceiver;
import com.example.hitpool.tool.AccessTokenKeeper;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.SharePreferenceUtil;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.CrashHandler;
import com.example.hitpool.util.ImageUtil;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.PreferenceUtils;
import com.lidroid.xutils.DbUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序的起点，初始化一些临时数据和定位集合类变量数据
 */
public class Mapplication extends Application {

    /**
     * At most one activity, set by setVideoPlay and cleared by desVideoPlay; it is kept apart from
     * activityList, so exit() does not finish it unless it was also added there.
     */
    private Activity VideoPlay;
    /**
     * Filled by addActivity and emptied one activity at a time by desActivity; add does not check
     * for duplicates, so one activity can appear several times.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Only ever appended to; exitLogin finishes these activities but leaves their references in
     * the list.
     */
    private List<Activity> loginActivityList = new LinkedList<Activity>();

    private static Mapplication instance;

    /**
     * Creates an object on the first call and returns that same stored object on every later call.
     */
    public static Mapplication getInstance() {
        if (null == instance) {
            instance = new Mapplication();
        }
        return instance;
    }

    public void addLoginActivity(Activity activity) {
        loginActivityList.add(activity);
    }

    public void addActivity(Activity activity) {

        activityList.add(activity);

    }

    /**
     * Finishes each registered login activity in the order it was added.
     */
    public void exitLogin() {
        for (Activity activity : loginActivityList) {
            activity.finish();
        }
    }

    /**
     * Matches by reference, not equals, and removes every occurrence. Example: with [A, B, A] and
     * A, i=2 removes A to give [A, B], i=1 skips B, and i=0 removes A to leave [B].
     */
    public void desActivity(Activity activity) {

        int size = activityList.size();
        // 从后往前遍历，删除元素后索引不会越界
        for (int i = size - 1; i >= 0; i--) {
            if (activity == activityList.get(i)) {
                activityList.remove(i);
            }
        }

    }

    public void setVideoPlay(Activity activity) {

        VideoPlay = activity;
    }

    public void desVideoPlay() {

        VideoPlay = null;
    }

    public Activity getVideoPlay() {
        return VideoPlay;
    }

    /**
     * Debug output to stderr of how many activities are tracked.
     */
    public void count() {

        System.err.println("Activity总数=======" + activityList.size());
    }

    /**
     * System.exit(0) ends the process, so it must come last; the activities are finished and the
     * two fields cleared before it runs.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        username = null;
        mLocationClient = null;
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 保存原有的 WiFi 休眠策略，并设置为永不休眠
        int wifiSleepValue = Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.WIFI_SLEEP_POLICY,
                Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.WIFI_SLEEP_POLICY,
                Settings.System.WIFI_SLEEP_POLICY_NEVER);
        // The read happens before the write above, so the value saved under "wifiSleepValue" is
        // the policy that was in effect before this app changed it, not NEVER.
        PreferenceUtils.setPrefInt(this, "wifiSleepValue", wifiSleepValue);

        CrashHandler crashHandler = CrashHandler.getInstance();
        // Uses the application context, so the handler does not keep any single activity alive.
        crashHandler.init(getApplicationContext());

        // 获取在任何地方使用资源相关类
        mContext = getApplicationContext();

        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime,
        // which is why it is registered in code here; the receiver is never unregistered and lives
        // as long as the process.
        this.registerReceiver(
                new MyBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_TIME_TICK));
        // Cached so getNotificationManager can return it statically; it stays null until onCreate
        // has run.
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Seeds five message categories at 0, so a lookup by any of these keys returns a number
        // rather than null.
        msgCountMap.put("kuaixun", 0);
        msgCountMap.put("dynamic", 0);
        msgCountMap.put("coupon", 0);
        msgCountMap.put("act", 0);
        msgCountMap.put("match", 0);

    }

    /**
     * Returns the application context saved in onCreate; it is null if called before onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    public static Context mContext;

    public static Tencent mTencent;

    public static SharePreferenceUtil util;
    public static NotificationManager manager;
    private static DbUtils dbUtil;
    public static SnapBean snapBean;//快拍信息
    public static RoomBaseBean roomBaseBean = null;


    /**
     * Built on the first call, with the preference name read from the property "SAVE_USER";
     * because it uses getContext, it must not run before onCreate.
     */
    public static SharePreferenceUtil getSharedUtil() {
        if (util == null) {
            util = new SharePreferenceUtil(getContext(), ReadProperties.getVelue(getContext(), "SAVE_USER"));
        }
        return util;
    }


    public static NotificationManager getNotificationManager() {
        return manager;
    }

    /**
     * Returns one shared DbUtils for the database "test" under SDPATH + "land/database/". Example:
     * SDPATH "/sdcard/" gives the directory "/sdcard/land/database/" and the file
     * "/sdcard/land/database/test". When an instance already exists, only the file is checked, and
     * the instance is rebuilt if the file is gone. If DbUtils.create throws, the exception is
     * dropped and dbUtil keeps its old value, so the first call can return null.
     */
    public static DbUtils getDbUtils() {
        if (dbUtil == null) {
            DbUtils.DaoConfig config = new DbUtils.DaoConfig(getContext());

            // SDPATH is filled once and given a trailing "/", so the string joins below form valid
            // paths.
            if (SDPATH == null) {
                SDPATH = OperationSDCard.getSDPath() + "/";
            }

            File dbDir = new File(SDPATH + "land/database/");
            if (!dbDir.exists()) {
                // File.mkdirs also creates any missing parent folders of the database path.
                dbDir.mkdirs();
            }
            config.setDbDir(SDPATH + "land/database/");
            config.setDbName("test");
            try {
                dbUtil = DbUtils.create(config);
            } catch (Exception e) {
            }

        } else {

            // Checks the database file itself, not just its folder, so a file deleted while the
            // app runs is recreated on the next call.
            String path = SDPATH + "land/database/" + "test";
            File file = new File(path);
            if (!file.exists()) {
                DbUtils.DaoConfig config = new DbUtils.DaoConfig(getContext());
                if (SDPATH == null) {
                    SDPATH = OperationSDCard.getSDPath() + "/";
                }

                File dbDir = new File(SDPATH + "land/database/");
                if (!dbDir.exists()) {
                    dbDir.mkdirs();
                }

                config.setDbDir(SDPATH + "land/database/");
                config.setDbName("test");
                try {
                    dbUtil = DbUtils.create(config);
                } catch (Exception e) {
                }

            }
        }
        return dbUtil;
    }

    /**
     * Shared base directory; once getDbUtils has set it, it always ends with "/".
     */
    public static String SDPATH;


    /**
     * Synchronized on the class, so writes from several threads run one at a time. meth 0 saves,
     * and meth 1 updates, passing conditionName to update when it is not empty; any other value
     * writes nothing. For meth 1, conditionName must not be null because equals is called on it.
     * Every exception, including one raised from a null getDbUtils result, is dropped.
     */
    public synchronized static void WriteDb(OffLineSetBean oofflinebean, int meth, String conditionName) {
        try {

            if (meth == 0) {

                getDbUtils().save(oofflinebean);
            }
            if (meth == 1) {
                if (conditionName.equals("")) {

                    getDbUtils().update(oofflinebean);
                } else {
                    getDbUtils().update(oofflinebean, conditionName);
                }
            }

            // The sleep holds the class lock, so back-to-back calls are spaced at least 100 ms
            // apart.
            Thread.sleep(100);
        } catch (Exception e) {
        }


    }

    public static int[] screen = null;
    public static int lastX = 0;

    public static String realUserName = "";
    public static String realPhoneNun = "";
    public static String realpassword = "";
    public static String iAction = "";
    public static String nickName = "";
    public static String signature = "";

    public static String validatecode;

    public static int Personer;
    public static int PersonerSet;


    public static int MsgTg = 0x11111111;
    public static Map<String, Integer> msgMap = new HashMap<String, Integer>();
    public static Map<String, Integer> msgCountMap = new HashMap<String, Integer>();

    /**
     * 0 selects the WeChat chat scene and any other value the timeline. doShareToMM sets it and
     * mHandler reads it later, so a newer share made before a thumbnail arrives changes the scene
     * used.
     */
    public static int mFlag=0;
    //腾讯微信定义常量
    public static IWXAPI mmapi;
    /**
     * The WeChat message being built; doShareToMM replaces it on each share and mHandler sends
     * whatever it holds when the thumbnail arrives.
     */
    public static WXMediaMessage msg;
    public static IWeiboShareAPI mWeiboShareAPI;

    /**
     * Full reset of the table session: both seats return to placeholder values, and the table
     * number, player numbers, fees, game type and result fields are cleared. Compared with
     * initLoginTableAfterLostNet, this also clears loginTable_no, loginTablePlyNo,
     * loginTableAnonyPlyNo and the stored anonymous number.
     */
    public static void initLoginTableData() {
        loginTable_type = "0";

        loginTable_left_userId = "";
        loginTable_left_userName = "未登录";
        loginTable_left_intergral = 0;
        loginTable_left_score = "0";
        loginTable_left_img = "assets/member1.png";

        loginTable_right_userId = "";
        loginTable_right_userName = "未登录";
        loginTable_right_intergral = 0;
        loginTable_right_score = "0";
        loginTable_right_img = "assets/member1.png";

        loginTableFeeRate = "";
        loginTable_no = "";

        LogUtil.getLogUtil().writeData("");

        loginGameType = 0;


        loginTablePlyNo = ""; // 玩家编号，入座润台操作时需要
        loginTableAnonyPlyNo = ""; //匿名玩家编号，发送语音，聊天，获取玩家信息，加好友时需要
        // Persists the cleared anonymous number through the preference helper; this needs a
        // context, so onCreate must have run.
        getSharedUtil().setLastAnonyNo("");


        leftWin = "";
        rightWin = "";
        operTime = "";
        operContent = "";
        sGameNo = "";
    }

    /**
     * Lighter reset after a network loss: the seat, fee, game-type and result fields are cleared,
     * but loginTable_no, loginTablePlyNo and loginTableAnonyPlyNo keep their values.
     */
    public static void initLoginTableAfterLostNet() {
        loginTable_type = "0";

        loginTable_left_userId = "";
        loginTable_left_userName = "未登录";
        loginTable_left_intergral = 0;
        loginTable_left_score = "0";
        loginTable_left_img = "assets/member1.png";

        loginTable_right_userId = "";
        loginTable_right_userName = "未登录";
        loginTable_right_intergral = 0;
        loginTable_right_score = "0";
        loginTable_right_img = "assets/member1.png";

        loginTableFeeRate = "";

        loginGameType = 0;


        leftWin = "";
        rightWin = "";
        operTime = "";
        operContent = "";
        sGameNo = "";
    }

    /**
     * Returns true only when there is an active network whose state is CONNECTED; a network that
     * is still connecting returns false. It reads mContext, so it must be called after onCreate.
     */
    public static boolean CheckNet() {
        boolean flag = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {

            flag = true;
        }
        return flag;
    }

    public static String connectRoomName = "";// 连线room
    public static String connectRoomAddr = "";//
    public static String connectRoomId = "";// 连线roomid
    public static String connectRoomRealId = ""; // 真实房间号

    public static String joinRoomName = "";// 当前房间
    public static String joinRoomId;// 当前roomid
    public static int joinRoomCount = 0; //当前房间连接次数

    /**
     * 登录房间桌号
     */
    public static String loginTable_no = "";


    /**
     * 0：单机，1：双机
     */
    public static String loginTable_type = "0";

    /**
     * 单机是谁进的， 左还是右
     */
    public static String loginTable_left_userId = "";
    public static String loginTable_left_userName = "未登录";
    public static int loginTable_left_intergral = 0;
    public static String loginTable_left_score = "0";
    public static String loginTable_left_img = "assets/member1.png";

    /**
     * 双机右边太玩家信息
     */
    public static String loginTable_right_userId = "";
    public static String loginTable_right_userName = "未登录";
    public static int loginTable_right_intergral = 0;
    public static String loginTable_right_score = "0";
    public static String loginTable_right_img = "assets/member1.png";

    public static String billNo = "";

    public static String loginTable_start = "";
    public static String loginTable_end = "";
    public static String loginTable_money = "";

    public static int isSystemLogin = 0;


    public static String loginTablePlyNo = ""; // 玩家编号，入座润台操作时需要
    public static String loginTableAnonyPlyNo = ""; //匿名玩家编号，发送语音，聊天，获取玩家信息，加好友时需要
    public static String loginTableFeeRate = "";   //回佣比率
    public static String loginTableDiscount = "";   //比率
    public static int loginGameType = 0; // 游戏类型
    public static String sGameNo = "";  //游戏详细类型

    public static boolean isEight = false;
    public static boolean isRegister = false;
    public static boolean isDxOpen = false;
    public static boolean isReciver = false;
    public static boolean isXingmeng = false;
    public static boolean isPlayBall = false;
    public static boolean isPlayBallVisible = false;


    public static boolean bScoreActivityOpen = false;
    public static boolean bRoomModelOpen = false;
    public static boolean bOppoListOpen = false;
    public static boolean bRoomInfoOpen = false;
    public static boolean bRankOpen = false;
    public static boolean bDateOpen = false;
    public static boolean bRoomMemberOpen = false;

    public static Timer gChatRMTimer = null;
    public static Timer gChatMsgTimer = null;
    public static Timer upVideoTimer = null;
    public static Timer cGetCouponTimer = null;
    public static Timer fanFocusTimer = null;
    public static Timer scanTableTimer = null;
    public static Timer handlerTsTimer = null;
    public static Timer logOutTimer = null;
    public static Timer yjTimer = null;

    public static boolean logOutFlag;

    public static boolean currentThreadRun = false;
    public static boolean isLoginTableActivity = false;
    public static boolean isLoginTable = false;
    public static boolean isFinish = false;
    public static boolean isMain = false;
    public static boolean isLoginpager = false;
    //侧拉菜单选中whichone
    public static boolean isFindPD = false;

    //侧拉菜单选中好友的userNo
    public static String delFriend = "";

    // 是否登录
    public static boolean isLogin = false;

    //是否需要重登
    public static boolean isReConnect = true;

    //是否会断开之后跳到闪屏页
    public static boolean isLoginMode = false;

    public static long lastClickTime = 0;
    public static long lastTime = 0;
    public static long netLostTime = 0;

    public static String username = "";

    public static String awardItems = "";
    public static String beginDate = "";
    public static String endDate = "";

    public static int yjMins = 0;
    public static int yjTimes = 0;


    public static boolean hasNet = false;

    public static boolean bLoginRoom = false;

    public static boolean bShakeOpen = false;
    public static boolean curShakeStart = false;
    public static boolean deBugFlag = false;
    public static long sensorTime = 0;
    public static String chooseCity = ""; // 手动选择的城地
    public static String cityName = ""; // gps定位得到的
    public static String longitude = "";
    public static String latitude = "";
    public static String ip = "";
    public static LocationClient mLocationClient = null;

    public static boolean bSettintActivityOpen = false;


    public static boolean isFrist = false;

    public static String talkToPlyId = "";// 要聊天的对象id

    public static String sDiscoverPageTime = "";

    public static Map<String, String> talkNotifyMap = new HashMap<String, String>();
    public static Map<String, String> attMeMap = new HashMap<String, String>();
    public static Map<String, String> comMeMap = new HashMap<String, String>();

    public static boolean bDoChooseUpdate = true;
    public static boolean bMSLongStart = false;
    public static boolean bTSStart = false;
    public static boolean bMSStart = false;


    public static String md5Rel = null;

    /**
     * A pool of one thread, so submitted tasks run one after another in the order they were
     * submitted.
     */
    public static ExecutorService registerAnsysPool = Executors
            .newFixedThreadPool(1);// 定长线程池

    public static String leftWin = "";
    public static String rightWin = "";
    public static String operTime = "";
    public static String operContent = "";

    /**
     * Handler() binds to the looper of the thread that creates it. This static field is set when
     * the class is first loaded, which happens on the main thread when the Application is created,
     * so these messages run on the UI thread. Codes: 0 shows the bad-network toast, 1 reports a
     * successful reconnect, 9 receives a downloaded thumbnail, and 10 shows msg.obj as a toast.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ShowToast.showToast(Constants.BADNETWORK, getContext());
                    break;
                case 1:
                    ShowToast.showToast("断线重连成功", getContext());
                    break;
                case 9:
                    // 缩略图下载完成，发送微信分享
                    Bitmap thumb = (Bitmap) msg.obj;
                    // If the download gave no bitmap, a bundled drawable is used instead so the
                    // share is still sent.
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(getContext().getResources(),
                                R.drawable.roomnew);
                    }
                    // Writes to the shared static msg, so the thumbnail goes to whichever WeChat
                    // message is current when this runs.
                    Mapplication.msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = Mapplication.msg;
                    // The scene is read from mFlag at the moment of handling, not at the moment
                    // the share was requested.
                    req.scene =Mapplication.mFlag == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                    if (mmapi != null) {
                        mmapi.sendReq(req);
                    }
                    break;
                case 10:
                    // msg.obj must be non-null here, because toString is called on it.
                    String txt = msg.obj.toString();
                    ShowToast.showToast(txt, Mapplication.getContext());
                    break;
            }
        }
    };

    public static Map<String, FullVideoDownTask> downLoadList = new HashMap<String, FullVideoDownTask>();
    public static Map<String, String> downloadMap = new HashMap<String, String>();

    /**
     * -1 is the starting value before any reconnect status is recorded.
     */
    public static int appReconStatus = -1;
    public static int trsReconStatus = -1;
    public static int appSecReconStatus = -1;



    public static List<Integer> notifyIDList = new ArrayList<Integer>();
    public static HashMap<String, String> chooseList = new HashMap<String, String>();
    public static List<String> firstChoose = new ArrayList<String>();

    public static boolean hasStartApp = false;

    public static boolean bPeopleDetailOpen = false;
    public static boolean bFriendsOpen = false;

    public static boolean bReadyToNextPage = false;



    /**
     * 分享到微博
     * mShareType = 0 通过微博客户端分享，mShareType = 1 通过授权方式分享
     */
    public static void sendMessage(Activity activity, int mShareType, boolean hasText,
                            boolean hasImage, boolean hasWebpage, boolean hasMusic,
                            boolean hasVideo, boolean hasVoice, List<Object> shareObjects) {


        // Both branches need mWeiboShareAPI to be set already. Any mShareType other than 0 or 1
        // does nothing.
        if (mShareType == 0) {
            // 1. 检查是否安装微博客户端
            if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                // No return follows the toast, so the support check below still runs.
                Toast.makeText(getContext(), R.string.not_install_weibo,
                        Toast.LENGTH_SHORT).show();
            }

            // 2. 检查微博客户端是否支持 SDK 接口
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
                // 支持同时分享多条消息的最低版本
                if (supportApiLevel >= 10351) {
                    // Example: a client that reports level 10351 or higher gets a multi message; a
                    // lower level falls back to a single message, which has no voice parameter.
                    sendMultiMessage(activity, mShareType, hasText, hasImage,
                            hasWebpage, hasMusic, hasVideo, hasVoice, shareObjects);
                } else {
                    sendSingleMessage(activity, mShareType, hasText, hasImage,
                            hasWebpage, hasMusic, hasVideo, shareObjects);
                }
            } else {
                Toast.makeText(getContext(),
                        R.string.weibosdk_demo_not_support_api_hint,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (mShareType == 1) {
            // Type 1 sends a multi message whatever the installed client supports.
            sendMultiMessage(activity, mShareType, hasText, hasImage,
                    hasWebpage, hasMusic, hasVideo, hasVoice, shareObjects);
        }


    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * mShareType = 0 通过微博客户端分享，mShareType = 1 通过授权方式分享
     *
     * @see {@link #sendSingleMessage}
     */
    @SuppressWarnings("static-access")
    public static void sendMultiMessage(Activity activity, int mShareType, boolean hasText,
                                         boolean hasImage, boolean hasWebpage, boolean hasMusic,
                                         boolean hasVideo, boolean hasVoice, List<Object> shareObjects) {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // shareObjects is consumed from the front: image first, then video, each removed from the
        // caller's list. With hasImage and hasVideo and [image, video], both are taken and the
        // list ends empty. The text, webpage, music and voice flags are not read here.
        if (hasImage) {
            weiboMessage.imageObject = (ImageObject) shareObjects.get(0);
            shareObjects.remove(0);
        }
        if (hasVideo) {
            weiboMessage.mediaObject = (VideoObject) shareObjects.get(0);
            shareObjects.remove(0);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The text, webpage, music and voice flags are not read, so the request carries only the
        // image and video objects set above.
        request.multiMessage = weiboMessage;

        // Type 0 sends the request straight to the installed Weibo client; type 1 goes through
        // authorization with the token stored earlier.
        if (mShareType == 0) {
            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest(activity, request);
        } else if (mShareType == 1) {
            // Built from the app key and the default OAuth2 redirect URL of the public Weibo API.
            AuthInfo authInfo = new AuthInfo(getContext(),
                    Constants.SINAWEIBOAPPKEY, "https://api.weibo.com/oauth2/default.html",
                    "");
            Oauth2AccessToken accessToken = AccessTokenKeeper
                    .readAccessToken(getContext());
            // With no stored token, an empty string is passed and the SDK handles the
            // authorization.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(activity, request, authInfo, token,
                    new WeiboAuthListener() {

                        @Override
                        public void onWeiboException(WeiboException arg0) {

                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // Whatever token the completed authorization returns is stored by
                            // AccessTokenKeeper, so the next type-1 share reuses it; errors and
                            // cancels are ignored.
                            Oauth2AccessToken newToken = Oauth2AccessToken
                                    .parseAccessToken(bundle);
                            AccessTokenKeeper.writeAccessToken(getContext(),
                                    newToken);
                            System.out.println("onAuthorizeComplete");
                            LogUtil.getLogUtil().writeLine(
                                    "onAuthorizeComplete");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @see {@link #sendMultiMessage} 注意：当
     * {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
     * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
     */
    public static void sendSingleMessage(Activity activity, int mShareType, boolean hasText,
                                          boolean hasImage, boolean hasWebpage, boolean hasMusic,
                                          boolean hasVideo, List<Object> shareObjects) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // Only the video flag is used; the item at index 0 is read but, unlike sendMultiMessage,
        // not removed from shareObjects.
        if (hasVideo) {
            weiboMessage.mediaObject = (VideoObject) shareObjects.get(0);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The request holds one message; when hasVideo is false its mediaObject is never set.
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * flag is not read. Only activities whose local class name contains "GuideViewActivity" are
     * finished, and they stay in activityList afterwards.
     */
    public void exit(int flag) {

        for (Activity activity : activityList) {
            if (activity.getLocalClassName().contains(
                    "GuideViewActivity")) {
                activity.finish();
            }

        }
    }

    /**
     * QQ 分享方法：flag 为 0 分享到 QQ，为 1 分享到 QQ 空间
     */
    public static void doShareToQQ(int flag, final Bundle params, final Activity activity, final IUiListener qqShareListener) {
        // Both calls are posted to the main handler from ThreadManager, so they run on the UI
        // thread even when called from a background thread. mTencent is checked when the task
        // runs, and if it is null the share is skipped without notice. flag 0 shares to QQ, 1 to
        // QQ Zone, and any other value does nothing.
        if (flag == 0) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mTencent!= null) {
                        mTencent.shareToQQ(activity, params, qqShareListener);
                    }

                }
            });
        } else if (flag == 1) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mTencent != null) {
                        mTencent.shareToQzone(activity, params, qqShareListener);
                    }

                }
            });
        }

    }

    /**
     * 方法说明：微信分享操作
     */
    @SuppressWarnings("unused")
    public static void doShareToMM(int flag,int type, final List<Object> params) {
        // mFlag is set before the version check, so a timeline share rejected below still leaves
        // mFlag at 1.
        mFlag = flag;

        if (flag == 1) {
            // A timeline share needs the installed WeChat to report at least
            // TIMELINE_SUPPORTED_SDK_INT; below that, the method shows a toast and returns without
            // sending.
            int wxSdkVersion = mmapi.getWXAppSupportAPI();
            if (wxSdkVersion < com.tencent.mm.sdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
                ShowToast.showToast("微信版本过低，不能分享到朋友圈",
                        getContext());
                return;
            }
        }

        switch (type) {
            case 0:
                //视频
                WXVideoObject video = new WXVideoObject();
                // For a video, params holds [video URL, title, description, thumbnail URL], read
                // by index; nothing is sent here, because mHandler case 9 sends the request.
                video.videoUrl = params.get(0).toString();
                msg = new WXMediaMessage(video);
                msg.title = params.get(1).toString();
                msg.description = params.get(2).toString();
                // 下载缩略图，完成后由 mHandler 发送分享请求
                new Thread(new Runnable() {
                    public void run() {
                        ImageUtil.getImage(params.get(3).toString(), mHandler);
                    }
                }).start();
                break;
            case 1:
                //图片
                int scene = Integer.parseInt(params.get(0).toString());
                if (scene == 0) {
                    Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(),
                            Integer.parseInt(params.get(1).toString()));
                    WXImageObject imgObj = new WXImageObject(bmp);

                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // The thumbnail is a fixed 150 by 150 scaled copy; the source bitmap is
                    // recycled only after the thumbnail and its bytes have been made.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = ImageUtil.bitmapToBytes(thumbBmp);
                    bmp.recycle();
                } else if (scene == 1) {
                    String filePath = params.get(1).toString();
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(filePath);

                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    try {
                        //本地图片
                        Bitmap bmp = BitmapFactory.decodeFile(filePath);
                        // break leaves the switch, so an unreadable file sends no request even
                        // though msg has already been replaced.
                        if (bmp == null) {
                            break;
                        }
                        //加载最大值
                        int quility = 100;
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, quility, outStream);
                        // Starts at quality 100 and lowers it by 10 while the JPEG is over 102400
                        // bytes. Example: if quality 100 gives 300 KB and quality 80 gives 95 KB,
                        // the loop stops at 80. The quality > 0 test stops it after at most ten
                        // steps, even if the result is still too large.
                        while (outStream.toByteArray().length > 102400 && quility > 0) {
                            //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                            outStream.reset();//重置outStream即清空outStream
                            quility -= 10;//每次都减少10
                            //这里压缩quility%，把压缩后的数据存放到outStream中
                            bmp.compress(Bitmap.CompressFormat.JPEG, quility, outStream);
                        }
                        try {
                            ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
                            // The thumbnail is decoded from the compressed bytes, not from the
                            // original bitmap, so it already carries that JPEG loss.
                            Bitmap thumbBitmap = BitmapFactory.decodeStream(inStream);
                            int width = Integer.parseInt(params.get(2).toString());
                            int height = Integer.parseInt(params.get(3).toString());
                            // A width or height of 0 keeps the decoded size and skips scaling.
                            if (width != 0 && height != 0) {
                                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, width, height, true);
                            }
                            quility = 100;
                            
                            
                          //压缩图片并输出流，输出流中放取压缩后的图片信息
                            outStream.reset();
                            thumbBitmap.compress( Bitmap.CompressFormat.JPEG, quility,  outStream );    
                            
                            //循环判断如果压缩后图片是否大于30kb,大于继续压缩                        
                            while( outStream.toByteArray().length >  30720) {  
                                //重置outStream即清空outStream
                                outStream.reset();
                                //每次都减少10
                                quility -= 10;  
                                //这里压缩quility%，把压缩后的数据存放到outStream中
                                thumbBitmap.compress( Bitmap.CompressFormat.JPEG, quility,  outStream );                              
                            }   
                        } catch (Exception e) {
                        }
                        msg.thumbData = outStream.toByteArray();
                        System.out.println("thumbdata len" + msg.thumbData.length);
                        bmp.recycle();
                        
                    } catch (OutOfMemoryError e) {
                        break;
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The "img" prefix sets image requests apart from video requests, whose
                // transaction is just a timestamp.
                req.transaction = "img" + String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Both image scenes reach this point; the chat or timeline choice comes from the
                // flag stored at the start of the method.
                req.scene =mFlag == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                if (mmapi != null) {
                    mmapi.sendReq(req);
                }
                break;

        }

    }

}
