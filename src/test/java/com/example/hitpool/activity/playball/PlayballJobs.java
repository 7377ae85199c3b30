package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.playball.zxing.CameraManager;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.thread.LoginThread;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the playball job tests share: the hitpool tab with a logged-in member, the screens it opens, a second phone at a table. */
@RunWith(HitpoolTestRunner.class)
public abstract class PlayballJobs {

    final ConnPool pool = ConnPool.getInstance();
    private static final List<ActivityController<?>> opened = new CopyOnWriteArrayList<ActivityController<?>>();
    ServiceController<XingMengService> service;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        ctx = RuntimeEnvironment.getApplication();
        wifi(NetworkInfo.State.CONNECTED);
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself
            }
        }
        opened.clear();
        if (service != null) service.destroy();
        Mapplication.chooseList.clear();
        idle();
    }

    /** The state of the phone's Wi-Fi, as the system reports it. */
    void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** Builds the screen that INTENT starts and shows it, as the system would. */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    Activity hitpoolTab(String phone, String password) throws Exception {
        pool.TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnMaster.connID);   // as the app starts: no hall yet
        pool.TrsSktConnSecondary.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnSecondary.connID);
        Mapplication.bLoginRoom = false;
        Mapplication.connectRoomId = "";
        Mapplication.connectRoomRealId = "";
        Mapplication.loginTable_no = "";
        Mapplication.loginTable_left_userId = "";
        Mapplication.loginTable_right_userId = "";
        Mapplication.loginTableAnonyPlyNo = "";
        Mapplication.bScoreActivityOpen = false;
        Mapplication.bShakeOpen = false;
        Mapplication.trsReconStatus = -1;
        logIn(phone, password);
        Activity main = open(MainActivity.class, new Intent());
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Mapplication.bLoginRoom;
            }
        });
        return main;
    }

    /** From the hitpool tab's scan entry: type the table number and log in; returns the score screen. */
    ScoreActivity loginTable(Activity main, String tableNo) throws Exception {
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        ((EditText) login.findViewById(R.id.login_table_text)).setText(tableNo);
        login.findViewById(R.id.login_table_btn).performClick();
        return open(ScoreActivity.class, started(ScoreActivity.class));
    }

    /** The next activity the app starts of class C (others, such as the draw it opens by itself, are passed over). */
    static Intent started(final Class<?> c) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (c.getName().equals(i.getComponent().getClassName())) next[0] = i;
                }
                return next[0] != null;
            }
        });
        for (ActivityController<?> screen : opened) {   // the system destroys the screens that finished
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
                opened.remove(screen);
            }
        }
        return next[0];
    }

    /** From the hitpool tab's scan entry to the scanner, whose camera opens when its preview surface appears. */
    static LoginTableActivity scanner(Activity main) throws Exception {
        main.findViewById(R.id.fpb_scan_lin).performClick();
        LoginTableActivity login = open(LoginTableActivity.class, started(LoginTableActivity.class));
        login.surfaceCreated(((SurfaceView) login.findViewById(R.id.preview_view)).getHolder());
        return login;
    }

    /** The camera's next preview frame shows TEXT as a QR code (NV21: the grey plane is all that counts). */
    static void showCamera(String text) throws Exception {
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                if (code.get(x, y)) frame[y * size.width + x + (size.width - size.height) / 2] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    void setMatch(ScoreActivity score, int item) {
        score.findViewById(R.id.pbs_match_set_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = (ListView) dialog.findViewById(R.id.set_match_list);
        items.performItemClick(null, item, item);
        idle();
    }

    /** Taps a frame board and waits until it shows SHOWS; the table refuses a second frame within 2 s. */
    void frame(ScoreActivity score, int board, String shows) throws Exception {
        score.findViewById(board).performClick();
        waitFor(10000, textIs(score, board, shows));
        Thread.sleep(2100);
    }

    /** Taps the sure button of the question the app shows. */
    static void confirm() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.md_sureBtn).performClick();
        idle();
    }

    static Callable<Boolean> dialogAsks(final String question) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.dialog_msg) != null
                            && question.equals(((TextView) d.findViewById(R.id.dialog_msg)).getText().toString())) return true;
                }
                return false;
            }
        };
    }

    static Callable<Boolean> textIs(final Activity a, final int id, final String shows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shows.equals(text(a, id));
            }
        };
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Callable<Boolean> toast(final String text) {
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
    void logIn(String phone, String password) throws Exception {
        ScreenDump.saveAccount(phone, password);
        if (!pool.AppSktConn.isOK()) pool.AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.call()) return;
        }
        fail("waited " + ms + " ms");
    }
}
