package com.example.hitpool.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.server.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;

/** Registering by phone and finding / resetting the password, LoginNewActivity → RegisterStepActivityNew. */
@RunWith(HitpoolTestRunner.class)
public class RegisterJobsTest {

    private Activity login;

    @Before
    public void setUp() throws Exception {
        ScreenDump.prepare();
        login = ScreenDump.openLogin(ScreenDump.launch());
    }

    private Activity open(int button) throws Exception {
        login.findViewById(button).performClick();
        return ScreenDump.next(login);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean shown(final Activity a, final int id) throws InterruptedException {
        return ScreenDump.idleUntil(10000, () -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static boolean toast(final String text) throws InterruptedException {
        boolean ok = ScreenDump.idleUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return ok;
    }

    @SuppressWarnings("unchecked")
    private static String code(String phone) {
        return ((Map<String, String>) TestServers.state().get("codes")).get(phone);
    }

    /** The first panels of both: the number, the code the stand-in's SMS gateway issued, typed and verified. */
    private static void verifyPhone(Activity reg, String phone) throws Exception {
        type(reg, R.id.register_phonenumber, phone);
        reg.findViewById(R.id.next_btn1).performClick();
        assertTrue("verify panel", shown(reg, R.id.register_verify_rela));
        assertTrue(toast("【验证码已发送，有效期为30分钟,请在300秒内输入验证码】"));
        View next = reg.findViewById(R.id.next_btn0);
        assertFalse(next.isClickable());
        type(reg, R.id.register_verifycode, code(phone));
        assertTrue("a typed code enables next", next.isClickable());
        next.performClick();
        assertTrue("set-password panel", shown(reg, R.id.register_setpwd_rela));
    }

    private static SetMsgbean saved() {
        return LoginBaseUtil.findSetMsg(RuntimeEnvironment.getApplication(), "xm_database");
    }

    @Test
    public void registerByPhoneThenLogsIn() throws Exception {
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        final Activity reg = open(R.id.register_btn);
        verifyPhone(reg, phone);
        type(reg, R.id.register_nickname, "Rookie");
        type(reg, R.id.register_pwd, "abc123");
        type(reg, R.id.register_input_again, "abc123");
        reg.findViewById(R.id.register_confirm).performClick();
        assertTrue("register screen closes", ScreenDump.idleUntil(15000, reg::isFinishing));
        assertTrue(login.isFinishing());
        Map<String, String> m = null;
        for (Map<String, String> row : TestServers.rows("members.tsv")) if (phone.equals(row.get("phone"))) m = row;
        assertEquals("Rookie", m.get("nick"));
        assertTrue(Mapplication.isLogin);
        assertEquals(m.get("memberNo"), Mapplication.realUserName);
        assertEquals(phone, saved().getUsername());
        assertEquals(CommonFun.KL("abc123"), saved().getPassword());
    }

    @Test
    public void registerRefusesWhatTheCodeChecks() throws Exception {
        final Activity reg = open(R.id.register_btn);
        reg.findViewById(R.id.next_btn1).performClick();
        assertTrue(toast("【手机号不能为空】"));
        type(reg, R.id.register_phonenumber, "13800000001");
        reg.findViewById(R.id.next_btn1).performClick();
        assertTrue(toast("【此手机号已注册，请重新输入】"));
        String phone = "135" + (10000000 + new Random().nextInt(89999999));
        type(reg, R.id.register_phonenumber, phone);
        reg.findViewById(R.id.next_btn1).performClick();
        assertTrue(shown(reg, R.id.register_verify_rela));
        assertTrue(ScreenDump.idleUntil(10000, () -> code(phone) != null));
        type(reg, R.id.register_verifycode, code(phone).equals("111111") ? "222222" : "111111");
        reg.findViewById(R.id.next_btn0).performClick();
        assertTrue(toast("【验证码输入不正确，请重试!】"));
        assertEquals(View.GONE, reg.findViewById(R.id.register_setpwd_rela).getVisibility());
    }

    @Test
    public void resetThePasswordByPhoneThenLogsInWithIt() throws Exception {
        String phone = ScreenDump.newMember("old111");
        final Activity reg = open(R.id.forget_btn);
        verifyPhone(reg, phone);
        assertEquals(View.GONE, reg.findViewById(R.id.register_lin04).getVisibility());
        type(reg, R.id.register_nickname, "new222");
        type(reg, R.id.register_pwd, "new223");
        reg.findViewById(R.id.register_confirm).performClick();
        assertTrue(toast("两次输入不一致"));
        type(reg, R.id.register_pwd, "new222");
        reg.findViewById(R.id.register_confirm).performClick();
        assertTrue("reset screen closes", ScreenDump.idleUntil(15000, reg::isFinishing));
        assertTrue(Mapplication.isLogin);
        assertEquals(phone.substring(3), Mapplication.realUserName);
        // the saved password is the new one, not the phone number (RegisterStepActivityNew's handler, what 1 and 7)
        assertEquals(CommonFun.KL("new222"), saved().getPassword());
        assertEquals("new222", Mapplication.realpassword);
    }

    @Test
    public void resetRefusesAnUnknownNumber() throws Exception {
        Activity reg = open(R.id.forget_btn);
        type(reg, R.id.register_phonenumber, "13399999999");
        reg.findViewById(R.id.next_btn1).performClick();
        assertTrue(toast("【此手机号尚未注册】"));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_new_rela).getVisibility());
    }
}
