package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.database.DatabaseHelper2;
import com.example.hitpool.tool.thread.LoginThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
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
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theHitpoolTabConnectsToTheHallAndJoinsItsRoom() throws Exception {
        logIn("13800000001", "king123");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Mapplication.bLoginRoom;
            }
        });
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

    private Activity hitpoolTab(String phone, String password) throws Exception {
        logIn(phone, password);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        final LoginTableActivity login = Robolectric.buildActivity(LoginTableActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_table_text)).setText(tableNo);
        login.findViewById(R.id.login_table_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(ScoreActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ScoreActivity.class, next[0]).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
