package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyYjActivity;
import com.example.hitpool.activity.groupchat.GroupChatActivity2;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.server.TestServers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall from the hitpool tab: connecting to it, its draw, its group chat, a table or a member by QR code. */
public class PlayballHallJobsTest extends PlayballJobs {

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
            assertTrue(yj.findViewById(R.id.middle_img_prize).isShown() && yj.findViewById(R.id.gift_verifycode).isShown());
            yj.findViewById(R.id.my_yj_btn).performClick();
            started(MyYjActivity.class);
        } finally {
            TestServers.state().put("yjOffset", 0L);
            TestServers.state().put("yjWinRate", 0.5);
        }
    }

    @Test
    public void theHallPushesTheDrawsCountdownToTheShakeScreen() throws Exception {
        try {
            TestServers.state().put("yjOffset", 1800000L - System.currentTimeMillis() % 3600000L);   // the hall's clock: no draw this half hour
            Activity main = hitpoolTab("13800000001", "king123");
            main.findViewById(R.id.fpb_shake_lin).performClick();
            final YJActivity yj = open(YJActivity.class, started(YJActivity.class));
            TestServers.state().put("yjOffset", 3590000L - System.currentTimeMillis() % 3600000L);   // ten seconds before the draw opens
            waitFor(5000, new Callable<Boolean>() {
                public Boolean call() {
                    return text(yj, R.id.bottom_first_text).equals(getString(R.string.shakecountdown));
                }
            });
            int secs = Integer.parseInt(text(yj, R.id.bottom_sec));
            assertTrue(secs > 0 && secs <= 10);
        } finally {
            TestServers.state().put("yjOffset", 0L);
        }
    }

    @Test
    public void theDrawOpeningOpensTheShakeScreenFromTheService() throws Exception {
        try {
            TestServers.state().put("yjOffset", 1800000L - System.currentTimeMillis() % 3600000L);   // the hall's clock: no draw this half hour
            hitpoolTab("13800000001", "king123");
            service = Robolectric.buildService(XingMengService.class).create();
            TestServers.state().put("yjOffset", 3590000L - System.currentTimeMillis() % 3600000L);   // ten seconds before the draw opens
            waitFor(15000, new Callable<Boolean>() {   // the service's screen, not the hall tab's at connect (openType 0)
                public Boolean call() {
                    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                        if (YJActivity.class.getName().equals(i.getComponent().getClassName()) && i.getIntExtra("openType", 0) == 1) return true;
                    }
                    return false;
                }
            });
        } finally {
            TestServers.state().put("yjOffset", 0L);
        }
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
    public void scanningATablesCodeLogsInToIt() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        scanner(main);
        showCamera("T:5");
        ScoreActivity score = open(ScoreActivity.class, started(ScoreActivity.class));
        assertEquals("5", Mapplication.loginTable_no);
        assertTrue(text(score, R.id.pbs_user_left_text).equals("CueKing") || text(score, R.id.pbs_user_right_text).equals("CueKing"));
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
}
