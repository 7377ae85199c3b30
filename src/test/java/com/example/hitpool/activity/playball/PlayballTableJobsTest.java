package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.Packet;
import com.example.hitpool.server.TestServers;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing at a table from the hitpool tab: log in, score, the bill, war data, playback; against the stand-in hall and app servers. */
public class PlayballTableJobsTest extends PlayballJobs {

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

        frame(score, R.id.pbs_match_left_text, "1");
        score.findViewById(R.id.pbs_match_restart_lin).performClick();   // restart, after "是否重开比赛"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(10000, textIs(score, R.id.pbs_match_left_text, "0"));
        assertEquals("1502", text(score, R.id.pbs_user_score_left_text));
        assertEquals("5\n局\n3\n胜", text(score, R.id.pbs_match_set_btn));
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
    public void aWrongPasswordIsRefusedByTheTableAlsoAfterAFailedGuestLogin() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        Mapplication.realpassword = "wrong1";
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        Mapplication.loginTableAnonyPlyNo = "100000_120000123";
        pool.TrsSktConnSecondary.openDirect("192.168.1.10", 9181);   // the guest's connection logs in with no table yet: refused (2)
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("com.example.myxingmeng.anonymouslogin_table".equals(i.getAction())) return i.getIntExtra("loginTableFlag", 0) == 2;
                }
                return false;
            }
        });
        ((EditText) login.findViewById(R.id.login_table_text)).setText("7");
        login.findViewById(R.id.login_table_btn).performClick();
        assertEquals("帐号密码错误，请重新检查登录信息", started(DisplayScanResultActivity.class).getStringExtra("loginTableErr"));
    }

    @Test
    public void withoutWifiInfoTheTableLoginAsksToJoinWifi() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ((EditText) login.findViewById(R.id.login_table_text)).setText("7");
        login.findViewById(R.id.login_table_btn).performClick();
        waitFor(5000, dialogAsks("手机尚未连接wifi，是否连接"));
    }

    @Test
    public void aFreePlayFrameWonOnTheRightStillShowsWhenTheScoreIsOpenedAgain() throws Exception {
        new Phone("100002", "pink123", "2");
        Activity main = hitpoolTab("13800000001", "king123");
        ScoreActivity score = loginTable(main, "2");
        frame(score, R.id.pbs_match_right_text, "1");
        assertEquals(getString(R.string.wingame), text(score, R.id.pbs_right_win));
        score.finish();
        main.findViewById(R.id.fpb_score_btn).performClick();
        ScoreActivity again = open(ScoreActivity.class, started(ScoreActivity.class));
        assertEquals("|" + getString(R.string.wingame), text(again, R.id.pbs_left_win) + "|" + text(again, R.id.pbs_right_win));
    }

    @Test
    public void theScoreGoesLiveToChosenFriendsAndIsSharedAsADynamic() throws Exception {
        new Phone("100002", "pink123", "1");
        Activity main = hitpoolTab("13800000003", "break123");   // not 100001: the app reads that id as its guest prefix
        final ScoreActivity score = loginTable(main, "1");
        final List<Intent> sent = new CopyOnWriteArrayList<Intent>();
        ctx.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                if (i.getIntExtra("option", -1) == 0) sent.add(i);
            }
        }, new IntentFilter("com.example.myxingmeng.refreshDx"));
        Mapplication.chooseList.clear();
        Mapplication.firstChoose.clear();
        Mapplication.chooseList.put("100001", "?CueKing");   // what MyFriendsActivity leaves when the user picks CueKing
        Mapplication.firstChoose.add("100001");
        EventBus.getDefault().post("finishchoosefriends");
        idle();
        assertEquals(View.VISIBLE, score.findViewById(R.id.livenowtext).getVisibility());
        assertEquals("(1位球友)", text(score, R.id.livefrs));
        waitFor(10000, new Callable<Boolean>() {   // the server took the first live message for CueKing
            public Boolean call() {
                return sent.size() >= 1;
            }
        });
        final int before = sent.size();
        frame(score, R.id.pbs_match_right_text, "1");
        waitFor(10000, new Callable<Boolean>() {   // and one for the frame
            public Boolean call() {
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
}
