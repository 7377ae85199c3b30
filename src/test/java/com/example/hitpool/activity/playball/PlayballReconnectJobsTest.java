package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.service.XingMengService;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Joining a hall's Wi-Fi by QR code and logging in to the table again after the hall drops (each reconnects the hall, so a JVM of their own). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the relogin leaves its 10 s relogin timer running: last
public class PlayballReconnectJobsTest extends PlayballJobs {

    @Test
    public void scanningAHallsWifiCodeJoinsItAndConnectsTheHall() throws Exception {
        Activity main = hitpoolTab("13800000001", "king123");
        final LoginTableActivity scanner = scanner(main);
        wifi(NetworkInfo.State.DISCONNECTED);   // the phone is off the hall's network: no hall
        pool.TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnMaster.connID);
        Mapplication.bLoginRoom = false;
        showCamera("WIFI:S:LePengHall;P:cue12345;T:WPA");
        final WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        waitFor(10000, new Callable<Boolean>() {   // the app asks to join it
            public Boolean call() {
                return !wifi.getConfiguredNetworks().isEmpty();
            }
        });
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"LePengHall\"", joined.SSID);
        assertEquals("\"cue12345\"", joined.preSharedKey);
        wifi(NetworkInfo.State.CONNECTED);   // and the system joins it
        waitFor(15000, new Callable<Boolean>() {   // the hall connects and the member logs in to its room
            public Boolean call() {
                return scanner.isFinishing() && Mapplication.bLoginRoom;
            }
        });
    }


    @Test
    public void afterTheHallDropsTheTableIsLoggedInAgain() throws Exception {
        new Phone("100002", "pink123", "2");
        Activity main = hitpoolTab("13800000003", "break123");   // not 100001: the relogin takes that id for a guest's
        frame(loginTable(main, "2"), R.id.pbs_match_right_text, "1");
        service = Robolectric.buildService(XingMengService.class).create();   // the service that reconnects the hall
        pool.TrsSktConnMaster.close(true);   // the hall went silent
        Intent again = started(ScoreActivity.class);
        assertEquals(3, again.getIntExtra("fromType", 0));
        assertEquals("2", again.getStringExtra("tableNo"));
        ScoreActivity score = open(ScoreActivity.class, again);   // both seats as they were, and the next frame counts
        assertEquals("PinkBall 300 0", text(score, R.id.pbs_user_left_text) + " " + text(score, R.id.pbs_user_score_left_text)
                + " " + text(score, R.id.pbs_match_left_text));
        assertEquals("BreakShot 800 1", text(score, R.id.pbs_user_right_text) + " " + text(score, R.id.pbs_user_score_right_text)
                + " " + text(score, R.id.pbs_match_right_text));
        frame(score, R.id.pbs_match_right_text, "2");
    }
}
