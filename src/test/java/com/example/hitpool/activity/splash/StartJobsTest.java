package com.example.hitpool.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.Mapplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

/** The app's start, first and later runs, auto login and leaving: SplashActivity → (guide) → MainActivity against the stand-in server. */
@RunWith(HitpoolTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() throws Exception {
        ScreenDump.prepare();
    }

    @Test
    public void firstRunGoesThroughTheGuideCreatesTheStoreAndConnects() throws Exception {
        ScreenDump.launch();
        assertEquals(Arrays.asList("SplashActivity", "GuideViewActivity", "MainActivity"), ScreenDump.path);
        assertTrue("app socket connected to the stand-in server", ScreenDump.connected);
        for (String dir : new String[] {"land/apks", "land/patch", "land/fullvideo"}) {
            assertTrue(dir, new File(Mapplication.SDPATH + dir).isDirectory());
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Mapplication.SDPATH + "land/database/xm_database", null, 0);
        Cursor c = db.rawQuery("select name from sqlite_master where name in ('L_SET','BASE_DATA')", null);
        assertEquals(2, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        ScreenDump.savedAccount("13800000002", "wrong-one");
        ScreenDump.launch();
        assertEquals(Arrays.asList("SplashActivity", "MainActivity"), ScreenDump.path);
        assertTrue(ScreenDump.connected);
    }

    @Test
    public void autoLoginWithTheSavedAccountShowsNickAndSignOnAboutMe() throws Exception {
        ScreenDump.savedAccount("13800000001", "king123");
        final MainActivity main = ScreenDump.launch();
        assertTrue("logged in", ScreenDump.idleUntil(5000, () -> Mapplication.isLogin));
        assertEquals("100001", Mapplication.realUserName);
        ScreenDump.tab(main, "about_me");
        final TextView nick = (TextView) main.findViewById(R.id.am_nickname);
        ScreenDump.idleUntil(3000, () -> "CueKing".equals(nick.getText().toString()));
        assertEquals("CueKing", nick.getText().toString());
        assertEquals("Clear the table", ((TextView) main.findViewById(R.id.am_sign)).getText().toString());
    }

    @Test
    public void backOnMainGoesHomeAndBackOnSplashEndsTheProcess() throws Exception {
        ScreenDump.savedAccount("13800000002", "pink123");
        MainActivity main = ScreenDump.launch();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, launcher);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

        Mapplication.hasStartApp = false;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecurityManager sm = System.getSecurityManager();
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            // System.exit stopped here
        } finally {
            System.setSecurityManager(sm);
        }
        assertEquals(0, status[0]);
        assertTrue(main.isFinishing());
    }
}
