package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.about_me.MyYjActivity;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.activity.playball.zxing.CameraManager;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.database.DatabaseHelper2;
import com.example.hitpool.tool.thread.LoginThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Playing at a table, from MainActivity's hitpool tab, against the stand-in hall and app servers. */
@RunWith(HitpoolTestRunner.class)
public class PlayballTableJobsTest {

    private final ConnPool pool = ConnPool.getInstance();
    private static final List<ActivityController<?>> opened = new CopyOnWriteArrayList<ActivityController<?>>();
    private ServiceController<XingMengService> service;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself
            }
        }
        opened.clear();
        if (service != null) service.destroy();
        Mapplication.chooseList.clear();
        idle();
    }

    /** Builds the screen that INTENT starts and shows it, as the system would. */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHitpoolTabConnectsToTheHallAndJoinsItsRoom() throws Exception {
        ((Map<String, List<String>>) TestServers.state().get("beentorooms")).remove("100001");
        ((Map<String, List<String>>) TestServers.state().get("roomonline")).remove("2001");
        final Activity main = hitpoolTab("13800000001", "king123");
        assertEquals("乐碰台球俱乐部", ((TextView) main.findViewById(R.id.fpb_connect_room_text)).getText().toString());
        assertEquals("已连球房", ((TextView) main.findViewById(R.id.fpb_connect_room_btn)).getText().toString());
        assertEquals("2001", Mapplication.connectRoomRealId);
        waitFor(10000, new Callable<Boolean>() {
            @SuppressWarnings("unchecked")
            public Boolean call() {
                Map<String, List<String>> online = (Map<String, List<String>>) TestServers.state().get("roomonline");
                Map<String, List<String>> been = (Map<String, List<String>>) TestServers.state().get("beentorooms");
                return online.containsKey("2001") && online.get("2001").contains("100001")
                        && been.containsKey("100001") && been.get("100001").contains("2001");
            }
        });
    }

    @Test
    public void typingATableNumberLogsInScoresAndShowsTheBill() throws Exception {
        final Phone other = new Phone("100002", "pink123", "3");
        final Activity main = hitpoolTab("13800000001", "king123");
        final ScoreActivity score = loginTable(main, "3");
        assertEquals("PinkBall", text(score, R.id.pbs_user_left_text));
        assertEquals("CueKing", text(score, R.id.pbs_user_right_text));
        waitFor(10000, new Callable<Boolean>() {   // the bill row is saved and its time and fee shown
            public Boolean call() {
                return text(main, R.id.table_no).matches("3  \\d+分钟  \\d+\\.\\d元");
            }
        });

        score.findViewById(R.id.pbs_match_left_text).performClick();   // a frame to PinkBall
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(score, R.id.pbs_match_left_text)) && other.got(0x2025) != null;
            }
        });
        Packet pushed = other.got(0x2025);   // the push to the other phone: over, game, winner side, scores, operator
        assertEquals(0, pushed.decodeInt());
        pushed.decodeString();
        assertEquals(0, pushed.decodeInt());
        assertEquals(1, pushed.decodeInt());
        pushed.decodeInt();
        assertEquals(0, pushed.decodeInt());
        pushed.decodeInt();
        assertEquals("100001", pushed.decodeString());
        score.findViewById(R.id.pbs_match_left_text).performClick();   // again at once: refused
        waitFor(10000, toast("加分操作太频繁"));
        assertEquals("1", text(score, R.id.pbs_match_left_text));
    }

    @Test
    public void settingTheMatchLengthUndoAndRestPoints() throws Exception {
        new Phone("100002", "pink123", "4");
        Activity main = hitpoolTab("13800000001", "king123");
        final ScoreActivity score = loginTable(main, "4");
        setMatch(score, 1);   // "3局2胜" at 0:0: no question asked
        waitFor(10000, textIs(score, R.id.pbs_match_set_btn, "3\n局\n2\n胜"));
        frame(score, R.id.pbs_match_left_text, "1");
        score.findViewById(R.id.pbs_match_cancel_lin).performClick();   // undo the last frame
        confirm();
        waitFor(10000, textIs(score, R.id.pbs_match_left_text, "0"));
        score.findViewById(R.id.pbs_match_cancel_lin).performClick();   // nothing left to undo at 0:0
        assertEquals("0", text(score, R.id.pbs_match_left_text));

        frame(score, R.id.pbs_match_left_text, "1");
        setMatch(score, 2);   // "5局3胜" over 1:0 asks first; the frame won stays as a rest point
        confirm();
        waitFor(10000, textIs(score, R.id.pbs_match_set_btn, "5\n局\n3\n胜"));
        assertEquals("0", text(score, R.id.pbs_match_left_text));
        assertEquals("1501", text(score, R.id.pbs_user_score_left_text));
    }

    @Test
    public void theDecidingFrameIsConfirmedThenTheMatchGoesOnAndThePlayerLeaves() throws Exception {
        Phone other = new Phone("100002", "pink123", "6");
        final Activity main = hitpoolTab("13800000001", "king123");
        final ScoreActivity score = loginTable(main, "6");
        setMatch(score, 1);
        waitFor(10000, textIs(score, R.id.pbs_match_set_btn, "3\n局\n2\n胜"));
        frame(score, R.id.pbs_match_right_text, "1");
        score.findViewById(R.id.pbs_match_right_text).performClick();   // the deciding frame: asked first
        idle();
        assertEquals("1", text(score, R.id.pbs_match_right_text));
        confirm();
        waitFor(10000, textIs(score, R.id.pbs_match_right_text, "2"));
        assertEquals(getString(R.string.wingame), text(score, R.id.pbs_right_win));
        waitFor(10000, dialogAsks("是否继续?"));
        confirm();   // go on: a new match at 0:0
        waitFor(10000, textIs(score, R.id.pbs_match_right_text, "0"));

        main.findViewById(R.id.fpb_logout_table_btn).performClick();   // leave the table from the hitpool tab
        confirm();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return score.isFinishing() && main.findViewById(R.id.login_msg_lin).getVisibility() == View.GONE;
            }
        });
        Packet sync = other.got(0x2022);   // the table tells the other phone who is left: PinkBall alone
        sync.decodeString();
        assertEquals(2, sync.decodeByte());
        sync.decodeString();
        sync.decodeInt();
        assertEquals(1, sync.decodeInt());
        assertEquals("100002", sync.decodeString());
    }

    @Test
    public void withTheAnonymousSeatScoringIsRefused() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        ScoreActivity score = loginTable(main, "5");
        waitFor(15000, new Callable<Boolean>() {   // the second connection seats a guest on the right
            public Boolean call() {
                return Mapplication.loginTable_right_userId.startsWith("100000_");
            }
        });
        assertEquals("游客", text(score, R.id.pbs_user_right_text));
        score.findViewById(R.id.pbs_match_left_text).performClick();
        waitFor(5000, toast("需要有两个玩家在球桌才能比赛"));
        assertEquals("0", text(score, R.id.pbs_match_left_text));
    }

    @Test
    public void aWrongPasswordIsRefusedByTheTable() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        Mapplication.realpassword = "wrong1";
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        ((EditText) login.findViewById(R.id.login_table_text)).setText("7");
        login.findViewById(R.id.login_table_btn).performClick();
        assertEquals("帐号密码错误，请重新检查登录信息", started(DisplayScanResultActivity.class).getStringExtra("loginTableErr"));
    }

    @Test
    public void theScoreGoesLiveToChosenFriendsAndIsSharedAsADynamic() throws Exception {
        new Phone("100002", "pink123", "1");
        Activity main = hitpoolTab("13800000001", "king123");
        final ScoreActivity score = loginTable(main, "1");
        final List<Intent> sent = new CopyOnWriteArrayList<Intent>();
        ctx.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                if (i.getIntExtra("option", -1) == 0) sent.add(i);
            }
        }, new IntentFilter("com.example.myxingmeng.refreshDx"));
        Mapplication.chooseList.clear();
        Mapplication.firstChoose.clear();
        Mapplication.chooseList.put("100003", "?BreakShot");   // what MyFriendsActivity leaves when the user picks BreakShot
        Mapplication.firstChoose.add("100003");
        EventBus.getDefault().post("finishchoosefriends");
        idle();
        assertEquals(View.VISIBLE, score.findViewById(R.id.livenowtext).getVisibility());
        assertEquals("(1位球友)", text(score, R.id.livefrs));
        waitFor(10000, new Callable<Boolean>() {   // the server took the first live message for BreakShot
            public Boolean call() {
                return sent.size() >= 1;
            }
        });
        final int before = sent.size();
        frame(score, R.id.pbs_match_right_text, "1");
        waitFor(10000, new Callable<Boolean>() {   // and one for the frame
            public Boolean call() {
                System.out.println("DBG sent " + sent.size() + " before " + before + " vis " + score.findViewById(R.id.livenowtext).getVisibility() + " oper " + text(score, R.id.oper_content) + " live " + Mapplication.chooseList);
                return sent.size() > before;
            }
        });

        score.findViewById(R.id.rela_top_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_score).performClick();
        Intent publish = started(PublishedActivity.class);
        assertEquals(3, publish.getIntExtra("Into", 0));
        assertTrue(new java.io.File(publish.getStringExtra("scorepath")).length() > 0);
    }

    @Test
    public void warDataListsThisBillsMatchWithTheOpponent() throws Exception {
        new Phone("100002", "pink123", "8");
        Activity main = hitpoolTab("13800000001", "king123");
        ScoreActivity score = loginTable(main, "8");
        frame(score, R.id.pbs_match_left_text, "1");
        score.findViewById(R.id.pbs_match_data_lin).performClick();
        final WarDataActivity war = open(WarDataActivity.class, started(WarDataActivity.class));
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter rows = ((ListView) war.findViewById(R.id.wardata_listview)).getAdapter();
                return rows != null && rows.getCount() == 1 && "PinkBall".equals(text(rows.getView(0, null, null), R.id.wardata_left_text));
            }
        });
        View row = ((ListView) war.findViewById(R.id.wardata_listview)).getAdapter().getView(0, null, null);
        assertEquals("CueKing", text(row, R.id.wardata_right_text));
        assertEquals("1 : 0", text(row, R.id.wardata_score_text));
    }

    @Test
    public void theHallsDrawGivesAPrizeForAShake() throws Exception {
        TestServers.state().put("yjOffset", 60000L - System.currentTimeMillis() % 3600000L);   // the hall's clock: a minute into the draw
        TestServers.state().put("yjWinRate", 1.0);
        try {
            Activity main = hitpoolTab("13800000001", "king123");
            main.findViewById(R.id.fpb_shake_lin).performClick();
            final YJActivity yj = open(YJActivity.class, started(YJActivity.class));
            waitFor(10000, new Callable<Boolean>() {
                public Boolean call() {
                    return Mapplication.curShakeStart;
                }
            });
            yj.findViewById(R.id.shake_img).performClick();
            waitFor(10000, new Callable<Boolean>() {
                public Boolean call() {
                    return text(yj, R.id.gift_verifycode).startsWith("YJ");
                }
            });
            boolean saved = false;
            for (Map<String, String> win : TestServers.rows("yj.tsv")) {
                saved |= win.get("code").equals(text(yj, R.id.gift_verifycode)) && win.get("memberNo").equals("100001");
            }
            assertTrue(saved);
            assertTrue(text(yj, R.id.gift).contains("奖"));
            yj.findViewById(R.id.my_yj_btn).performClick();
            started(MyYjActivity.class);
        } finally {
            TestServers.state().put("yjOffset", 0L);
            TestServers.state().put("yjWinRate", 0.5);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playbackPlaysTheTablesRecordingAndUploadsTheChosenClip() throws Exception {
        new Phone("100002", "pink123", "9");
        Activity main = hitpoolTab("13800000001", "king123");
        ScoreActivity score = loginTable(main, "9");
        score.findViewById(R.id.pbs_playback).performClick();
        Intent play = started(PlayBackActivity.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final PlayBackActivity back = open(PlayBackActivity.class, play);
        waitFor(10000, new Callable<Boolean>() {   // prepared: the last FIRSTLASTMOVESECS are the clip
            public Boolean call() {
                return Mapplication.snapBean != null && Mapplication.snapBean.getStart() == 30;
            }
        });
        SeekBar cut = (SeekBar) back.findViewById(R.id.mediacontroller_cut_seekbar);
        shadowOf(cut).getOnSeekBarChangeListener().onProgressChanged(cut, 10, true);   // the user drags the clip to 0:10
        assertEquals(30, Mapplication.snapBean.getEnd());
        back.findViewById(R.id.rela_top_right).performClick();
        confirm();
        waitFor(10000, toast("视频正在上传"));
        List<String> shows = (List<String>) TestServers.state().get("vshows");
        String last = shows.get(shows.size() - 1);
        assertTrue(last, last.contains("\"BeginSec\":10") && last.contains("\"EndSec\":30") && last.contains("\"PlyAID\":\"100002\""));
    }

    @Test
    public void afterTheHallDropsTheTableIsLoggedInAgain() throws Exception {
        new Phone("100002", "pink123", "2");
        Activity main = hitpoolTab("13800000001", "king123");
        loginTable(main, "2");
        service = Robolectric.buildService(XingMengService.class).create();   // the service that reconnects the hall
        pool.TrsSktConnMaster.close(true);   // the hall went silent
        Intent again = started(ScoreActivity.class);
        assertEquals(3, again.getIntExtra("fromType", 0));
        assertEquals("2", again.getStringExtra("tableNo"));
    }

    @Test
    public void theHitpoolTabOpensTheHallsGroupChat() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        main.findViewById(R.id.fpb_groupchat_lin).performClick();
        Intent chat = started(GroupChatActivity2.class);
        assertEquals("2001", chat.getStringExtra("roomno"));
        assertEquals("乐碰台球俱乐部", chat.getStringExtra("roomName"));
    }

    @Test
    public void scanningAMembersCodeFollowsThem() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        LoginTableActivity scanner = scanner(main);
        showCamera("M:100002");
        Intent shown = started(DisplayScanResultActivity.class);
        assertEquals("100002", shown.getStringExtra("memberNo"));
        open(DisplayScanResultActivity.class, shown);
        try {
            waitFor(10000, dialogAsks("关注成功"));
            assertTrue(scanner.isFinishing());
        } finally {
            for (Map<String, String> f : TestServers.rows("follows.tsv")) {   // the servers' follows as they were
                if (f.get("fan").equals("100001") && f.get("master").equals("100002")) TestServers.rows("follows.tsv").remove(f);
            }
        }
    }

    @Test
    public void scanningAHallsWifiCodeJoinsItAndConnectsTheHall() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        service = Robolectric.buildService(XingMengService.class).create();   // the service that reconnects the hall
        final long hall = pool.TrsSktConnMaster.connID;
        final LoginTableActivity scanner = scanner(main);
        showCamera("WIFI:S:LePengHall;P:cue12345;T:WPA");
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                return scanner.isFinishing() && pool.TrsSktConnMaster.connID != hall && pool.TrsSktConnMaster.isOK();
            }
        });
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"LePengHall\"", joined.SSID);
        assertEquals("\"cue12345\"", joined.preSharedKey);
    }

    private Activity hitpoolTab(String phone, String password) throws Exception {
        pool.TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnMaster.connID);   // as the app starts: no hall yet
        pool.TrsSktConnSecondary.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnSecondary.connID);
        Thread.sleep(1500);   // the old writers see their connection gone (they look each second)
        Mapplication.bLoginRoom = false;
        Mapplication.connectRoomId = "";
        Mapplication.connectRoomRealId = "";
        Mapplication.loginTable_no = "";
        Mapplication.loginTable_left_userId = "";
        Mapplication.loginTable_right_userId = "";
        Mapplication.trsReconStatus = -1;
        logIn(phone, password);
        Activity main = open(MainActivity.class, new Intent());
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Mapplication.bLoginRoom;
            }
        });
        return main;
    }

    /** From the hitpool tab's scan entry: type the table number and log in; returns the score screen. */
    private ScoreActivity loginTable(Activity main, String tableNo) throws Exception {
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        ((EditText) login.findViewById(R.id.login_table_text)).setText(tableNo);
        login.findViewById(R.id.login_table_btn).performClick();
        return open(ScoreActivity.class, started(ScoreActivity.class));
    }

    /** The next activity the app starts of class C (others, such as the draw it opens by itself, are passed over). */
    private static Intent started(final Class<?> c) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (c.getName().equals(i.getComponent().getClassName())) next[0] = i;
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** From the hitpool tab's scan entry to the scanner, whose camera opens when its preview surface appears. */
    private static LoginTableActivity scanner(Activity main) throws Exception {
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        login.surfaceCreated(((SurfaceView) login.findViewById(R.id.preview_view)).getHolder());
        return login;
    }

    /** The camera's next preview frame shows TEXT as a QR code (NV21: the grey plane is all that counts). */
    private static void showCamera(String text) throws Exception {
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                if (code.get(x, y)) frame[y * size.width + x + (size.width - size.height) / 2] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void setMatch(ScoreActivity score, int item) {
        score.findViewById(R.id.pbs_match_set_btn).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = (ListView) list.findViewById(R.id.set_match_list);
        items.performItemClick(null, item, item);
        idle();
    }

    /** Taps a frame board and waits until it shows SHOWS; the table refuses a second frame within 2 s. */
    private void frame(ScoreActivity score, int board, String shows) throws Exception {
        score.findViewById(board).performClick();
        waitFor(10000, textIs(score, board, shows));
        Thread.sleep(2100);
    }

    /** Taps the sure button of the question the app shows. */
    private static void confirm() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.md_sureBtn).performClick();
        idle();
    }

    private static Callable<Boolean> dialogAsks(final String question) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.dialog_msg) != null
                            && question.equals(((TextView) d.findViewById(R.id.dialog_msg)).getText().toString())) return true;
                }
                return false;
            }
        };
    }

    private static Callable<Boolean> textIs(final Activity a, final int id, final String shows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shows.equals(text(a, id));
            }
        };
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /** A second phone at the table: its own socket to the hall, logged in to TABLE as USER. */
    static final class Phone {
        final Socket socket;
        final List<Packet> got = new CopyOnWriteArrayList<Packet>();

        Phone(String user, String password, String table) throws Exception {
            socket = new Socket(System.getProperty("hitpool.host"), 9181);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        byte[] len = new byte[4], head = new byte[3];
                        while (true) {
                            in.readFully(len);
                            int n = Encoder.readInt(0, len);
                            if (n == 4) continue;
                            in.readFully(head);
                            Packet p = new Packet(Encoder.readShort(0, head), head[2]);
                            p.setBody(new byte[n - 7]);
                            in.readFully(p.getBody());
                            got.add(p);
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            }).start();
            send(0x2021, user, password, table);
            waitFor(10000, new Callable<Boolean>() {
                public Boolean call() {
                    return got(0x2021) != null;
                }
            });
        }

        void send(int type, String... fields) throws IOException {
            Packet p = new Packet((short) type);
            for (String f : fields) p.enter(f);
            socket.getOutputStream().write(p.toBytes());
        }

        Packet got(int type) {
            for (int i = got.size() - 1; i >= 0; i--) {
                if (got.get(i).getType() == type) return got.get(i);
            }
            return null;
        }
    }

    /** The saved account of a member logged in (as LoginNewActivity leaves it). */
    private void logIn(String phone, String password) throws Exception {
        SQLiteDatabase db = new DatabaseHelper2(ctx, ReadProperties.getVelue(ctx, "DATABASE_PATH"),
                ReadProperties.getVelue(ctx, "DBNAME"), null, 1).getReadableDatabase();
        db.close();
        SetMsgbean saved = new SetMsgbean();
        saved.setUsername(phone);
        saved.setPassword(CommonFun.KL(password));
        saved.setIsAuto("0");
        saved.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        LoginBaseUtil.SaveSetMsg(saved, ctx, "xm_database", "1");
        if (!pool.AppSktConn.isOK()) pool.AppSktConn.openDirect("203.0.113.10", 9814);
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return pool.AppSktConn.isOK();
            }
        });
        Mapplication.isLoginMode = true;
        new LoginThread("1", phone, password, ctx, "").start();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Mapplication.isLogin;
            }
        });
        Mapplication.realpassword = password;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.call()) return;
        }
        fail("waited " + ms + " ms");
    }
}
