package com.example.hitpool.tool;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.login.LoginNewActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.service.CheckServer;
import com.example.hitpool.tool.database.DatabaseHelper2;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyDialog;
import com.example.hitpool.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core's jobs against the stand-in servers: profile sync, version and patch update, location and badges. */
@RunWith(HitpoolTestRunner.class)
public class CoreJobsTest {

    private Context ctx;
    private SecurityManager sm;
    /** The status of a System.exit the app tried (stopped by the test), or -1. */
    private final int[] exitStatus = {-1};

    @Before
    public void setUp() throws Exception {
        sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        ScreenDump.prepare();
        ctx = RuntimeEnvironment.getApplication();
        new DatabaseHelper2(ctx, ReadProperties.getVelue(ctx, "DATABASE_PATH"), ReadProperties.getVelue(ctx, "DBNAME"),
                null, 1).getReadableDatabase().close();
        Mapplication.isLogin = false;
    }

    @After
    public void tearDown() {
        System.setSecurityManager(sm);
    }

    /** Profile sync: a login by member number syncs the profile over SOAP into the BASE_DATA row. */
    @Test
    public void loginSyncsTheProfileIntoBaseData() throws Exception {
        openAppSocket();
        String phone = ScreenDump.newMember("sync12");
        final String member = phone.substring(3);   // newMember's member number
        Activity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_input_id)).setText(member);
        ((EditText) a.findViewById(R.id.login_input_pwd)).setText("sync12");
        a.findViewById(R.id.login_btn).performClick();
        assertTrue(ScreenDump.idleUntil(20000, new ScreenDump.Cond() {
            public boolean ok() { return baseData(member) != null; }
        }));
        Map<String, String> m = null;
        for (Map<String, String> r : TestServers.rows("members.tsv")) {
            if (r.get("memberNo").equals(member)) m = r;
        }
        String[] row = baseData(member);
        assertEquals(m.get("nick"), row[0]);
        assertEquals(phone, row[1]);
        assertEquals(m.get("UpdateDate"), row[2]);
    }

    /** Profile sync, error path: with the SOAP service out of reach the sync reports failure (what 7). */
    @Test
    public void profileSyncWithoutTheServiceReportsFailure() throws Exception {
        final int[] what = {0};
        Handler h = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { what[0] = msg.what; }
        };
        String host = System.getProperty("hitpool.host");
        System.setProperty("hitpool.host", "127.0.0.254");   // nothing listens there
        try {
            new SyncThread(ctx, "0", "100003", h, new BaseDataBean()).run();
        } finally {
            System.setProperty("hitpool.host", host);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, what[0]);
    }

    /** Version update: a newer version and 4232 "usable" open the update window; "update" downloads the APK and asks to install it. */
    @Test
    public void newVersionOpensTheUpdateWindowAndDownloadsTheApk() throws Exception {
        final MyDialog dialog = startMainUntil(MyDialog.class);
        String shown = ScreenDump.texts(dialog.getWindow().getDecorView(), new StringBuilder());
        assertTrue(shown, shown.contains("1、新增球房动态") && shown.contains("2、修复已知问题"));
        assertEquals(ctx.getString(R.string.do_update), ((TextView) dialog.findViewById(R.id.txtsure)).getText().toString());
        dialog.findViewById(R.id.md_sureBtn).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckServer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CheckServer.class, started).create().startCommand(0, 1);
        File apk = installedApk();
        assertEquals("hitpool2.0.apk", apk.getName());
        assertEquals(serverMd5("2.0"), MD5Util.getInstance().getFileMD5String(apk));
    }

    /** Version update, error path: a version the server marks unusable (4232 option 0) forces the update or exit. */
    @Test
    public void unusableVersionForcesTheUpdate() throws Exception {
        Map<String, String> v = version("1.0");
        v.put("usable", "0");
        try {
            MyDialog dialog = startMainUntil(MyDialog.class);
            assertTrue(ScreenDump.texts(dialog.getWindow().getDecorView(), new StringBuilder())
                    .contains("当前版本已无法使用"));
            assertEquals("取消", ((TextView) dialog.findViewById(R.id.txtcancel)).getText().toString());
            try {
                dialog.findViewById(R.id.md_canleBtn).performClick();
            } catch (SecurityException e) {
                // System.exit stopped here
            }
            assertEquals(0, exitStatus[0]);
        } finally {
            v.put("usable", "1");
        }
    }

    /** Version update, error path: an unusable version whose update has no details still says once why it must update. */
    @Test
    public void unusableVersionWithoutDetailsWarnsOnce() throws Exception {
        Map<String, String> v = version("1.0");
        Map<String, String> newest = version("2.0");
        String content = newest.put("content", "");
        v.put("usable", "0");
        try {
            MyDialog dialog = startMainUntil(MyDialog.class);
            String shown = ScreenDump.texts(dialog.getWindow().getDecorView(), new StringBuilder());
            assertEquals(shown, 1, shown.split("当前版本已无法使用", -1).length - 1);
        } finally {
            v.put("usable", "1");
            newest.put("content", content);
        }
    }

    /** Patch update: with no newer version the patches are offered, downloaded, applied and checked by MD5, then installed. */
    @Test
    public void patchesAreDownloadedAppliedAndInstalled() throws Exception {
        Map<String, String> newest = version("2.0");
        newest.put("version", "0.8");
        try {
            MyAlertDialog dialog = startMainUntil(MyAlertDialog.class);
            assertTrue(ScreenDump.texts(dialog.getWindow().getDecorView(), new StringBuilder()).contains("2个补丁"));
            dialog.findViewById(R.id.md_sureBtn).performClick();
            File apk = installedApk();
            assertEquals("1.0-2.apk", apk.getName());
            assertEquals(serverMd5("1.0-2"), MD5Util.getInstance().getFileMD5String(apk));
        } finally {
            newest.put("version", "2.0");
        }
    }

    /** Patch update, error path: a patch that does not give the server's APK (MD5 differs) ends in the error window. */
    @Test
    public void patchWithAWrongResultShowsTheError() throws Exception {
        Map<String, String> newest = version("2.0");
        newest.put("version", "0.8");
        List<Map<String, String>> patches = TestServers.rows("patches.tsv");
        Map<String, String> second = patches.remove(1);
        File patch = new File(android.os.Environment.getExternalStorageDirectory(), "land/patch/1.0-1.patch");
        try {
            patch.getParentFile().mkdirs();
            java.io.FileOutputStream out = new java.io.FileOutputStream(patch);
            out.write("PDPATCH1".getBytes("UTF-8"));
            out.write(new byte[]{'I', 0, 0, 0, 3, 'b', 'a', 'd'});
            out.close();
            MyAlertDialog offer = startMainUntil(MyAlertDialog.class);
            assertTrue(ScreenDump.texts(offer.getWindow().getDecorView(), new StringBuilder()).contains("补丁已下载完成"));
            offer.findViewById(R.id.md_sureBtn).performClick();
            assertTrue(ScreenDump.idleUntil(20000, new ScreenDump.Cond() {
                public boolean ok() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing() && ScreenDump.texts(d.getWindow().getDecorView(),
                            new StringBuilder()).contains("补丁安装错误");
                }
            }));
        } finally {
            patch.delete();
            patches.add(1, second);
            newest.put("version", "2.0");
        }
    }

    /** Patch update, error path: a patch the server no longer has (404) ends its download with the progress window closed. */
    @Test
    public void patchGoneFromTheServerClosesTheProgress() throws Exception {
        Map<String, String> newest = version("2.0");
        newest.put("version", "0.8");
        List<Map<String, String>> patches = TestServers.rows("patches.tsv");
        Map<String, String> first = null;
        try {
            MyAlertDialog offer = startMainUntil(MyAlertDialog.class);
            first = patches.remove(0);   // withdrawn after the offer
            offer.findViewById(R.id.md_sureBtn).performClick();
            assertTrue(ScreenDump.idleUntil(20000, new ScreenDump.Cond() {
                public boolean ok() { return "下载失败：".equals(ShadowToast.getTextOfLatestToast()); }
            }));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertTrue(!(d instanceof ProgressDialog) || !d.isShowing());
            }
        } finally {
            if (first != null) patches.add(0, first);
            newest.put("version", "2.0");
        }
    }

    /** Location and badges: the first location fix uploads the location (4114) and the new-item counts (4164) light the badge. */
    @Test
    public void firstFixUploadsTheLocationAndShowsTheBadges() throws Exception {
        final List<String> seen = locations();
        final int before = seen.size();
        Mapplication.getSharedUtil().setSNewsLastTime("2026-11-01");   // news read long ago
        Field firstDone = LocationProvider.class.getDeclaredField("firstDone");
        firstDone.setAccessible(true);
        firstDone.set(null, false);   // a new process: its first location fix is still to come
        Mapplication.msgCountMap.put("kuaixun", -1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("fromtype", 1)).setup().get();
        assertTrue(ScreenDump.idleUntil(30000, new ScreenDump.Cond() {
            public boolean ok() { return seen.size() > before && Mapplication.msgCountMap.get("kuaixun") >= 0; }
        }));
        String[] loc = seen.get(before).split("\t");
        assertEquals(Mapplication.cityName, loc[1]);
        assertEquals(Double.parseDouble(Mapplication.longitude), Double.parseDouble(loc[2]), 1e-6);
        assertEquals(Double.parseDouble(Mapplication.latitude), Double.parseDouble(loc[3]), 1e-6);

        int news = 0;
        for (Map<String, String> n : TestServers.rows("news.tsv")) {
            if (n.get("time").compareTo("2026-11-01") > 0) news++;
        }
        assertTrue(news > 0);
        assertEquals(news, (int) Mapplication.msgCountMap.get("kuaixun"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_flag).getVisibility());
    }

    /** Starts MainActivity as the guide does (fromtype 1) and waits for a shown dialog of type T. */
    private <T extends Dialog> T startMainUntil(final Class<T> type) throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("fromtype", 1))
                .setup();
        final Dialog[] found = new Dialog[1];
        assertTrue(ScreenDump.idleUntil(30000, new ScreenDump.Cond() {
            public boolean ok() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (type.isInstance(d) && d.isShowing()) found[0] = d;
                }
                return found[0] != null;
            }
        }));
        return type.cast(found[0]);
    }

    /** The APK of the install request the app starts next (waited for), after checking its type. */
    private static File installedApk() throws Exception {
        final Intent[] install = new Intent[1];
        assertTrue(ScreenDump.idleUntil(30000, new ScreenDump.Cond() {
            public boolean ok() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            }
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return new File(install[0].getData().getPath());
    }

    private static Map<String, String> version(String v) {
        for (Map<String, String> r : TestServers.rows("appversions.tsv")) {
            if (r.get("version").equals(v)) return r;
        }
        throw new AssertionError("no version " + v);
    }

    /** The server's MD5 of hitpool<v>.apk, asked the way the app asks it. */
    private static String serverMd5(String v) {
        return com.example.hitpool.common.CommonFun.getAPKMD5(v);
    }

    @SuppressWarnings("unchecked")
    private static List<String> locations() {
        TestServers.start();
        Object l = TestServers.state().get("locations");
        if (l == null) {
            l = new java.util.concurrent.CopyOnWriteArrayList<String>();
            TestServers.state().put("locations", l);
        }
        return (List<String>) l;
    }

    private void openAppSocket() throws Exception {
        final ConnPool pool = ConnPool.getInstance();
        if (!pool.AppSktConn.isOK()) pool.AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
        assertTrue(ScreenDump.idleUntil(20000, new ScreenDump.Cond() {
            public boolean ok() { return pool.AppSktConn.isOK(); }
        }));
    }

    /** N_NAME, NUM and DATE of the BASE_DATA row of MEMBER, or null. */
    private static String[] baseData(String member) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/xm_database", null);
        try {
            Cursor c = db.rawQuery("select N_NAME, NUM, DATE from BASE_DATA where U_NAME = ?", new String[]{member});
            try {
                return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }
}
