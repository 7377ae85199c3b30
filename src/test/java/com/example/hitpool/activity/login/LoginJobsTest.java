package com.example.hitpool.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.about_me.SettingActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.weight.MyAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Logging in from About me, logging out and the forced logout, against the stand-in app server. */
@RunWith(HitpoolTestRunner.class)
public class LoginJobsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ScreenDump.prepare();
        main = ScreenDump.launch();
    }

    private static void login(Activity login, String id, String pwd) {
        ((EditText) login.findViewById(R.id.login_input_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static SetMsgbean saved() {
        return LoginBaseUtil.findSetMsg(RuntimeEnvironment.getApplication(), "xm_database");
    }

    @Test
    public void logInByPhoneSavesTheAccountAndShowsTheMember() throws Exception {
        final Activity login = ScreenDump.openLogin(main);
        login(login, "13800000001", "king123");
        assertTrue("login screen closes", ScreenDump.idleUntil(10000, login::isFinishing));
        assertTrue(Mapplication.isLogin);
        assertEquals("100001", Mapplication.realUserName);
        SetMsgbean s = saved();
        assertEquals("13800000001", s.getUsername());
        assertEquals(CommonFun.KL("king123"), s.getPassword());
        assertEquals("1", s.getLogintype());
        final TextView nick = (TextView) main.findViewById(R.id.am_nickname);
        ScreenDump.idleUntil(3000, () -> "CueKing".equals(nick.getText().toString()));
        assertEquals("CueKing", nick.getText().toString());
    }

    @Test
    public void logInByMemberNumber() throws Exception {
        final Activity login = ScreenDump.openLogin(main);
        login(login, "100002", "pink123");
        assertTrue(ScreenDump.idleUntil(10000, login::isFinishing));
        assertEquals("100002", Mapplication.realUserName);
        assertEquals("0", saved().getLogintype());
    }

    @Test
    public void failedLoginsAreToldAndNothingIsSaved() throws Exception {
        Activity login = ScreenDump.openLogin(main);
        String[][] cases = {
                {"", "x", "请输入帐号"},
                {"abcdefghijk", "x", "手机号码不合法"},
                {"13800000001", "wrong1", "登录失败,密码错误,请重试"},
                {"13899999999", "king123", "登录失败,用户不存在,请重试"}};
        for (final String[] c : cases) {
            login(login, c[0], c[1]);
            assertTrue(c[2], ScreenDump.idleUntil(10000, () -> c[2].equals(ShadowToast.getTextOfLatestToast())));
            ShadowToast.reset();
        }
        assertFalse(login.isFinishing());
        assertFalse(Mapplication.isLogin);
        assertEquals(null, saved());
    }

    @Test
    public void loggedInElsewhereAsksThenForcesTheLoginAndTheOtherPhoneIsLoggedOut() throws Exception {
        String phone = ScreenDump.newMember("force1");
        Socket other = otherPhone(phone, "force1");
        final Activity login = ScreenDump.openLogin(main);
        // by member number (8 digits): the forced retry must send it as one too (LoginNewActivity's force-login dialog)
        login(login, phone.substring(3), "force1");
        assertTrue(ScreenDump.idleUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog));
        assertEquals("该帐号已在其他设备登录，是否强制登录？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        ScreenDump.sure();
        assertTrue(ScreenDump.idleUntil(10000, login::isFinishing));
        assertEquals(phone.substring(3), Mapplication.realUserName);
        assertTrue("the other phone is told to log out", waitFor(other, MsStringData.LOGINOUT));
        other.close();
    }

    @Test
    public void logOutFromSettings() throws Exception {
        final Activity login = ScreenDump.openLogin(main);
        login(login, "13800000002", "pink123");
        assertTrue(ScreenDump.idleUntil(10000, login::isFinishing));
        main.findViewById(R.id.login_rela_mysetting).performClick();
        final Activity setting = ScreenDump.next(main);
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.set_cancle_login).performClick();
        ScreenDump.sure();
        assertTrue("settings close", ScreenDump.idleUntil(15000, setting::isFinishing));
        assertFalse(Mapplication.isLogin);
        assertEquals("", Mapplication.realUserName);
        assertTrue(saved().getPassword() == null || saved().getPassword().equals(""));
    }

    @Test
    public void anotherPhoneForcingTheLoginLogsThisOneOut() throws Exception {
        String phone = ScreenDump.newMember("push12");
        final Activity login = ScreenDump.openLogin(main);
        login(login, phone, "push12");
        assertTrue(ScreenDump.idleUntil(10000, login::isFinishing));
        Socket other = otherPhone(phone, "push12", 1);
        assertTrue("logged out by the server's 4160", ScreenDump.idleUntil(15000, () -> !Mapplication.isLogin));
        assertEquals("", Mapplication.realUserName);
        other.close();
    }

    /** Another phone logging in with the account: a plain socket speaking the app's net.Packet frames. */
    static Socket otherPhone(String phone, String pwd, int... force) throws IOException {
        Socket s = new Socket(System.getProperty("hitpool.host"), MsStringData.PORT);
        s.setSoTimeout(15000);
        Packet p = new Packet(MsStringData.LOGIN, (byte) (force.length > 0 ? force[0] : 0));
        p.enter(1);
        p.enter(phone);
        p.enter(pwd);
        p.enter("0");
        p.enter("other-phone");
        s.getOutputStream().write(p.toBytes());
        if (!waitFor(s, MsStringData.LOGIN)) throw new AssertionError("no login reply");
        return s;
    }

    /** Reads frames (int length, short type, byte option, body; length 4 = ping) until one of TYPE. */
    static boolean waitFor(Socket s, int type) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[4];
        while (true) {
            in.readFully(head);
            int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (len == 4) continue;
            byte[] rest = new byte[len - 4];
            in.readFully(rest);
            if (ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN).getShort() == type) return true;
        }
    }
}
