package com.example.hitpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.splash.GuideViewActivity;
import com.example.hitpool.activity.splash.SplashActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.SharePreferenceUtil;
import com.example.hitpool.tool.database.DatabaseHelper2;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start runner's screen walk (run by StartRunner, not by surefire): starts the stand-in
 * servers, gives the location services a fix, launches SplashActivity and follows the activities
 * it starts, printing each screen's visible texts; first run through the guide, then a later run;
 * writes target/screenshots/start.png. Its helpers serve the start tests too.
 */
@RunWith(HitpoolTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDump {
    /** Set when the app socket reports Connect OK (com.example.net.socket.info). */
    public static volatile boolean connected;
    static ServiceController<XingMengService> service;
    /** The screens the last launch() went through. */
    public static final List<String> path = new ArrayList<String>();
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

    @Test
    public void start() throws Exception {
        prepare();
        System.out.println("== first run");
        launch();
        System.out.println("== a later run");
        for (int i = running.size() - 1; i >= 0; i--) running.get(i).pause().stop().destroy(); // the first process ends
        Mapplication.hasStartApp = false;
        Activity main = launch();
        System.out.println("app socket " + (connected ? "connected to " + System.getProperty("hitpool.host") + ":" + MsStringData.PORT : "NOT connected"));
        screenshot(main, "start.png");
    }

    /** A new process: stand-in servers, hitpool.host, a mounted SD card, a location fix, a watch on the app socket. */
    public static void prepare() throws Exception {
        TestServers.start();
        // an EventBus whose main-thread poster was left waiting by an earlier test's looper delivers nothing
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the last test's app socket: closed, and a second for its writer thread to leave the shared queue
        SocketConn app = ConnPool.getInstance().AppSktConn;
        app.close(SocketConn.CloseType.NotConnected, app.connID);
        Thread.sleep(1100);
        Mapplication.hasStartApp = Mapplication.isXingmeng = Mapplication.isLogin = Mapplication.isMain = false;
        Mapplication.isRegister = Mapplication.isFindPD = Mapplication.isLoginpager = false;
        Mapplication.realUserName = Mapplication.username = "";
        Mapplication.util = null;
        Mapplication.SDPATH = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(31.2304);
        loc.setLongitude(121.4737);
        loc.setTime(System.currentTimeMillis());
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(p, true);
            shadowOf(lm).setLastKnownLocation(p, loc);
        }
        shadowOf(lm).simulateLocation(loc);
        // what Android does for Splash's bindService(BIND_AUTO_CREATE): the service and its binder
        service = Robolectric.buildService(XingMengService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, XingMengService.class), service.get().onBind(null));
        connected = false;
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetSocketInfo info = (NetSocketInfo) intent.getSerializableExtra("netinfo");
                if (info != null && info.netInfoType == NetSocketInfo.NetInfoType.Connect
                        && info.getConRes() == SocketConn.ConnectRes.OK) connected = true;
            }
        }, new IntentFilter("com.example.net.socket.info"));
    }

    /** Launches SplashActivity and follows the started activities to MainActivity, printing each. */
    public static MainActivity launch() throws Exception {
        path.clear();
        running.clear();
        Activity a = built(Robolectric.buildActivity(SplashActivity.class).setup());
        if (!Mapplication.isXingmeng) service.create();
        while (true) {
            path.add(a.getClass().getSimpleName());
            dump(a);
            if (a instanceof MainActivity) {
                idleUntil(5000, () -> connected);
                return (MainActivity) a;
            }
            if (a instanceof GuideViewActivity) a.findViewById(R.id.guide_start).performClick();
            a = next(a);
        }
    }

    /** Waits for the activity that FROM starts, and builds it with its intent. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(10000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null) throw new AssertionError("no screen after " + from.getClass().getSimpleName());
        Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return built(Robolectric.buildActivity(cls, next[0]).setup());
    }

    private static Activity built(ActivityController<? extends Activity> c) {
        running.add(c);
        return c.get();
    }

    /** A saved account as an earlier run left it (the store Splash creates, the L_SET row, not the first run). */
    public static void savedAccount(String account, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
        saveAccount(account, password, "2026-12-01 10:00:00", account.length() == 11 ? "1" : "0");
        new SharePreferenceUtil(ctx, ReadProperties.getVelue(ctx, "SAVE_USER")).setIsFirst(false);
    }

    /** The L_SET row LoginNewActivity saves for a phone login now, in the store SplashActivity creates. */
    public static void saveAccount(String phone, String password) {
        saveAccount(phone, password, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1");
    }

    private static void saveAccount(String account, String password, String time, String loginType) {
        Context ctx = RuntimeEnvironment.getApplication();
        new DatabaseHelper2(ctx, ReadProperties.getVelue(ctx, "DATABASE_PATH"), ReadProperties.getVelue(ctx, "DBNAME"), null, 1)
                .getReadableDatabase().close();
        SetMsgbean bean = new SetMsgbean();
        bean.setUsername(account);
        bean.setPassword(CommonFun.KL(password));
        bean.setIsAuto("0");
        bean.setTime(time);
        LoginBaseUtil.SaveSetMsg(bean, ctx, "xm_database", loginType);
    }

    /** Opens MainActivity's tab TAG as a tap does. */
    public static void tab(MainActivity main, String tag) {
        main.findViewById(R.id.main_bottom_lin).findViewWithTag(tag).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member the stand-in server knows, with a phone no other test uses. */
    public static String newMember(String password) {
        String phone = "137" + (10000000 + new java.util.Random().nextInt(89999999));
        List<Map<String, String>> members = TestServers.rows("members.tsv");
        Map<String, String> m = new HashMap<String, String>();
        for (String col : members.get(0).keySet()) m.put(col, "0");
        m.put("memberNo", phone.substring(3));
        m.put("phone", phone);
        m.put("nick", "Nick" + phone.substring(7));
        m.put("password", password);
        m.put("signature", "Sign" + phone.substring(7));
        m.put("head", "");
        members.add(m);
        return phone;
    }

    /** MainActivity → About me → head image → LoginNewActivity, as a visitor does it. */
    public static Activity openLogin(MainActivity main) throws Exception {
        tab(main, "about_me");
        main.findViewById(R.id.am_head_img).performClick();
        return next(main);
    }

    /** Taps the sure button of the dialog on screen (MyAlertDialog). */
    public static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Cond { boolean ok(); }

    /** Runs the main looper (and real time, for socket threads) until ok() or the time is up. */
    public static boolean idleUntil(long ms, Cond c) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** Prints the screen's name, its visible texts and the latest toast. */
    public static void dump(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + a.getClass().getSimpleName());
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.print(sb);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The visible texts under v, one a line ("  Class #id: text"); an empty EditText shows its hint. */
    public static String texts(View v, StringBuilder sb) {
        if (!v.isShown()) return sb.toString();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? "[" + t.getHint() + "]" : t.getText();
            if (s != null && s.length() > 0 && !"[null]".equals(s.toString())) {
                String id = "";
                try {
                    id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
                } catch (RuntimeException e) {
                    // a generated id
                }
                sb.append("  ").append(v.getClass().getSimpleName()).append(id).append(": ").append(s).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb.toString();
    }

    static void screenshot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        FileOutputStream fos = new FileOutputStream(new File(dir, name));
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
        System.out.println("screenshot " + new File(dir, name).getAbsolutePath());
    }
}
