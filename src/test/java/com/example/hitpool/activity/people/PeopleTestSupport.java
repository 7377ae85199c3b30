package com.example.hitpool.activity.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.database.DatabaseHelper2;
import com.example.hitpool.tool.thread.LoginThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the people tests share: the stand-in servers, a logged-in member, the people tab, waiting. */
public class PeopleTestSupport {

    /** The app started (servers, a location fix, splash to MainActivity) and PHONE logged in as the login screen leaves it. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        ScreenDump.prepare();
        MainActivity main = (MainActivity) ScreenDump.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        new DatabaseHelper2(ctx, ReadProperties.getVelue(ctx, "DATABASE_PATH"), ReadProperties.getVelue(ctx, "DBNAME"),
                null, 1).getReadableDatabase().close();
        SetMsgbean saved = new SetMsgbean();
        saved.setUsername(phone);
        saved.setPassword(CommonFun.KL(password));
        saved.setIsAuto("0");
        saved.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        LoginBaseUtil.SaveSetMsg(saved, ctx, "xm_database", "1");
        Mapplication.isLogin = false;
        Mapplication.isLoginMode = true;
        new LoginThread("1", phone, password, ctx, "").start();
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return Mapplication.isLogin;
            }
        });
        return main;
    }

    /** MAIN with its people tab tapped. */
    public static MainActivity peopleTab(MainActivity main) {
        main.getWindow().getDecorView().findViewWithTag("people").performClick();
        idle();
        return main;
    }

    /** The visible texts under V, one a line. */
    public static String texts(View v) {
        idle();
        return ScreenDump.texts(v, new StringBuilder());
    }

    /** Waits (up to 15 s) until the visible texts of A hold TEXT. */
    public static void waitForText(final Activity a, final String text) throws Exception {
        boolean ok = ScreenDump.idleUntil(15000, new ScreenDump.Cond() {
            public boolean ok() {
                return ScreenDump.texts(a.getWindow().getDecorView(), new StringBuilder()).contains(text);
            }
        });
        assertTrue("no \"" + text + "\" in\n" + texts(a.getWindow().getDecorView()), ok);
    }

    public static void waitFor(ScreenDump.Cond c) throws Exception {
        assertTrue("waited 15 s", ScreenDump.idleUntil(15000, c));
    }

    /** The next activity A starts (waiting for it). */
    public static Intent nextIntent(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** The activity INTENT names, built and shown. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
