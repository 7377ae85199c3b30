package com.example.hitpool.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.example.hitpool.ScreenDump;
import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.thread.LoginThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The net layer's jobs against the stand-in app server: log in, stay connected, reconnect and log in again. */
@RunWith(HitpoolTestRunner.class)
public class NetJobsTest {

    private final ConnPool pool = ConnPool.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        Mapplication.isLogin = false;
        Mapplication.isMain = false;
        Mapplication.isLoginMode = false;
        Mapplication.isFindPD = false;
        Mapplication.isRegister = false;
        if (!pool.AppSktConn.isOK()) {
            pool.AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
        }
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return pool.AppSktConn.isOK();
            }
        });
    }

    @Test
    public void loginThreadGetsTheMemberFromTheServer() throws Exception {
        final List<Intent> got = receive("com.example.myxingmeng.Login_Sync");
        Mapplication.isLoginpager = true;   // as LoginNewActivity sets it
        Context ctx = RuntimeEnvironment.getApplication();

        new LoginThread("1", "13800000002", "wrong1", ctx, "").start();
        waitFor(10000, size(got, 1));
        assertEquals("2", got.get(0).getStringExtra("login_result"));

        new LoginThread("1", "13800000002", "pink123", ctx, "").start();
        waitFor(10000, size(got, 2));
        assertEquals("0", got.get(1).getStringExtra("login_result"));
        BaseDataBean bean = (BaseDataBean) got.get(1).getSerializableExtra("baseDataBean");
        assertEquals("PinkBall", bean.getNickName());
        assertEquals("100002", Mapplication.realUserName);
        assertTrue(Mapplication.isLogin);
    }

    @Test
    public void packetFieldsCrossARealSocket() throws Exception {
        ServerSocket echo = new ServerSocket(0, 1, InetAddress.getByName(System.getProperty("hitpool.host")));
        final List<Packet> got = new CopyOnWriteArrayList<Packet>();
        SocketConn conn = new SocketConn("test");
        conn.SetSktConnCallback(new SocketConn.ISktConnCallback() {
            public void OnConnected(SocketConn sc, SocketConn.ConnectRes res) {
            }

            public void OnDisConnected(SocketConn sc) {
            }

            public void OnDataRecive(SocketConn sc, Packet p) {
                got.add(p);
            }
        });
        conn.openDirect("203.0.113.10", echo.getLocalPort());
        Socket s = echo.accept();
        Packet out = new Packet((short) 4103, (byte) 3);
        out.enter("台球 cue");
        out.enter((String) null);
        out.enter(-123456789);
        out.enter((byte) -2);
        out.enter(41.25);
        out.enter(Long.MIN_VALUE + 7);
        conn.Send(out);
        byte[] frame = new byte[out.toBytes().length];
        new DataInputStream(s.getInputStream()).readFully(frame);
        s.getOutputStream().write(new byte[]{4, 0, 0, 0});   // a ping frame: no packet
        s.getOutputStream().write(frame);                    // the same frame back
        waitFor(10000, size(got, 1));
        Packet in = got.get(0);
        assertEquals(4103, in.getType());
        assertEquals(3, in.getOption());
        assertEquals("台球 cue", in.decodeString());
        assertEquals("", in.decodeString());
        assertEquals(-123456789, in.decodeInt());
        assertEquals(-2, in.decodeByte());
        assertEquals(41.25, in.decodeDouble(), 0);
        assertEquals(Long.MIN_VALUE + 7, in.decodeLong());
        try {
            in.decodeByte();
            fail("read past the body");
        } catch (IOException expected) {
            // ConnPool drops such a packet
        }
        conn.close();
        s.close();
        echo.close();
    }

    @Test
    public void pingsKeepTheSocketAndAfterADropTheAppLogsInAgain() throws Exception {
        logInWithSavedAccount("13800000003", "break123");
        Robolectric.buildService(XingMengService.class).create();   // the service that re-logs in
        Mapplication.isMain = true;                                   // as MainActivity sets it
        final long first = pool.AppSktConn.connID;

        Thread.sleep(35000);   // the app closes a socket after 30 s without bytes
        assertEquals(first, pool.AppSktConn.connID);

        assertEquals(1, TestServers.drop("100003"));
        waitFor(60000, new Callable<Boolean>() {
            public Boolean call() {
                return pool.AppSktConn.connID != first && TestServers.loggedIn().contains("100003");
            }
        });
        assertTrue(Mapplication.isLogin);
    }

    @Test
    public void aSecondReLoginThatSucceedsStaysLoggedIn() throws Exception {
        logInWithSavedAccount("13800000001", "king123");
        Packet failed = new Packet(MsStringData.LOGIN);   // the reply to a failed re-login after a reconnect
        failed.enter("2");
        pool.OnDataRecive(pool.AppSktConn, failed);   // waits 3 s, logs in again, and gives it 10 s
        Thread.sleep(12000);
        idle();
        assertTrue(Mapplication.isLogin);

        failed = new Packet(MsStringData.LOGIN);
        failed.enter("2");
        pool.OnDataRecive(pool.AppSktConn, failed);   // a later failure gets its second try again
        assertTrue(Mapplication.isLogin);
    }

    /** The saved account of a member logged in (as LoginNewActivity leaves it), in the schema SplashActivity creates. */
    private void logInWithSavedAccount(String phone, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";   // as SplashActivity.ininFile
        ScreenDump.saveAccount(phone, password);
        Mapplication.isLoginMode = true;   // no screen waits for the broadcast
        new LoginThread("1", phone, password, ctx, "").start();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return Mapplication.isLogin;
            }
        });
    }

    private static List<Intent> receive(String action) {
        final List<Intent> got = new CopyOnWriteArrayList<Intent>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static Callable<Boolean> size(final List<?> l, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return l.size() >= n;
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);   // the main thread's clock keeps pace
    }

    private static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.call()) return;
        }
        fail("waited " + ms + " ms");
    }
}
