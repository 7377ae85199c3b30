package com.example.hitpool.activity.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.thread.LoginThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.io.DataInputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/** What the people tests share: the stand-in servers, a logged-in member, the people tab, waiting. */
public class PeopleTestSupport {

    /** The app started (servers, a location fix, splash to MainActivity) and PHONE logged in as the login screen leaves it. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        ScreenDump.prepare();
        for (Map<String, String> m : TestServers.rows("members.tsv")) {
            if (m.get("phone").equals(phone)) TestServers.drop(m.get("memberNo"));   // an earlier test's app still logged in
        }
        Address city = new Address(Locale.getDefault());
        city.setLocality("Shanghai");
        shadowOf(LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(city));
        MainActivity main = ScreenDump.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        ScreenDump.saveAccount(phone, password);
        Mapplication.isLogin = false;
        Mapplication.isLoginMode = true;
        for (int i = 0; i < 4 && !Mapplication.isLogin; i++) {   // the socket may still be reconnecting after the drop
            new LoginThread("1", phone, password, ctx, "").start();
            ScreenDump.idleUntil(6000, new ScreenDump.Cond() {
                public boolean ok() {
                    return Mapplication.isLogin;
                }
            });
        }
        assertTrue("not logged in", Mapplication.isLogin);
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

    /** Waits (up to 15 s) until the latest toast reads TEXT. */
    public static void waitForToast(final String text) throws Exception {
        boolean ok = ScreenDump.idleUntil(15000, new ScreenDump.Cond() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue("no toast \"" + text + "\", latest " + ShadowToast.getTextOfLatestToast(), ok);
    }

    /** Clicks the row (a direct child of LIST) or view that shows TEXT. */
    public static void click(View list, String text) {
        idle();
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (!texts(v).contains(text)) continue;
            if (v instanceof ViewGroup && !v.hasOnClickListeners() && !(list instanceof android.widget.AdapterView)) {
                click(v, text);
            } else if (list instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
                android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) list;
                a.performItemClick(v, a.getFirstVisiblePosition() + i, a.getItemIdAtPosition(a.getFirstVisiblePosition() + i));
            } else {
                v.performClick();
            }
            idle();
            return;
        }
        throw new AssertionError("nothing shows \"" + text + "\" in\n" + texts(list));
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

    /** CueKing logged in in the app, on the detail of his opponent NICK opened from the people tab's opponents list. */
    public static Activity detailOfOpponent(String nick) throws Exception {
        MainActivity main = peopleTab(logIn("13800000001", "king123"));
        main.findViewById(R.id.oppo_lin).performClick();
        waitForText(main, nick);
        click(main.findViewById(R.id.oppoListview), nick);
        Activity detail = start(nextIntent(main));
        waitForText(detail, nick);
        return detail;
    }

    /** Another member's phone on the app server: a plain socket that speaks the app's packets. */
    public static class Peer {
        private final Socket socket;
        private final DataInputStream in;

        public Peer(String memberNo, String password) throws Exception {
            TestServers.start();
            TestServers.drop(memberNo);
            socket = new Socket(System.getProperty("hitpool.host"), MsStringData.PORT);
            socket.setSoTimeout(15000);
            in = new DataInputStream(socket.getInputStream());
            send(packet(MsStringData.LOGIN, 0, memberNo, password, "", ""));
            Packet login = await(MsStringData.LOGIN);
            assertTrue("peer login", "0".equals(login.decodeString()));
        }

        /** A packet of TYPE whose fields follow LOGINTYPE (an int, skipped when negative). */
        public static Packet packet(int type, int loginType, String... fields) {
            Packet p = new Packet((short) type);
            if (loginType >= 0) p.enter(loginType);
            for (String f : fields) p.enter(f);
            return p;
        }

        public void send(Packet p) throws Exception {
            socket.getOutputStream().write(p.toBytes());
        }

        /** The next packet of TYPE (others are skipped). */
        public Packet await(int type) throws Exception {
            byte[] len = new byte[4];
            while (true) {
                in.readFully(len);
                int n = Encoder.readInt(0, len);
                if (n == 4) continue;
                byte[] head = new byte[3];
                in.readFully(head);
                Packet p = new Packet(Encoder.readShort(0, head), head[2]);
                p.setBody(new byte[n - Packet.HEAD_LEN]);
                in.readFully(p.getBody());
                if (p.getType() == type) return p;
            }
        }

        public void close() throws Exception {
            socket.close();
        }
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
