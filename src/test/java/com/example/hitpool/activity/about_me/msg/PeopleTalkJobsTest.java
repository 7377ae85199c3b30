package com.example.hitpool.activity.about_me.msg;

import static com.example.hitpool.activity.people.PeopleTestSupport.click;
import static com.example.hitpool.activity.people.PeopleTestSupport.detailOfOpponent;
import static com.example.hitpool.activity.people.PeopleTestSupport.idle;
import static com.example.hitpool.activity.people.PeopleTestSupport.nextIntent;
import static com.example.hitpool.activity.people.PeopleTestSupport.start;
import static com.example.hitpool.activity.people.PeopleTestSupport.texts;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.people.PeopleTestSupport.Peer;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.locks.LockSupport;

/** Private chat, opened from a member's detail: send, receive, history, older messages, copy and delete. */
@RunWith(HitpoolTestRunner.class)
public class PeopleTalkJobsTest {

    private static Activity talkTo(String nick) throws Exception {
        Activity detail = detailOfOpponent(nick);
        detail.findViewById(R.id.sms_lin).performClick();
        return start(nextIntent(detail));
    }

    private static void type(Activity talk, String text) {
        ((EditText) talk.findViewById(R.id.input)).setText(text);
        talk.findViewById(R.id.send).performClick();
        idle();
    }

    @Test
    public void aMessageReachesTheOtherMemberAndHisAnswerShows() throws Exception {
        Activity talk = talkTo("PinkBall");
        Peer pink = new Peer("100002", "pink123");
        type(talk, "hello pink");
        Packet got = pink.await(MsStringData.RECEIVE_MSG);
        assertEquals(1, got.decodeInt());
        assertEquals("100001", got.decodeString());
        assertEquals("100002", got.decodeString());
        assertEquals("hello pink", got.decodeString());
        waitForText(talk, "hello pink");   // kept once the server took it

        Packet answer = new Packet(MsStringData.SEND_MSG);
        answer.enter(1L);
        answer.enter(0);
        answer.enter("");
        answer.enter("100001");
        answer.enter("hi cue");
        pink.send(answer);
        waitForText(talk, "hi cue");
        pink.close();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Activity talk = talkTo("PinkBall");
        type(talk, "   ");
        waitForToast("【抱歉，不能发送空的消息】");
    }

    /** A busy phone: registering for the appointment reply (4130) takes half a second. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class SlowPhone extends ShadowContextImpl {
        @Implementation
        @Override
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            if (filter.hasAction("com.example.myxingmeng.playerisappointing")) LockSupport.parkNanos(500_000_000L);
            return super.registerReceiver(receiver, filter);
        }
    }

    @Test
    @Config(shadows = SlowPhone.class)   // the chat registers before it asks, or the fast reply is lost
    public void historyLoadsTenAndPullingDownLoadsOlder() throws Exception {
        Activity detail = detailOfOpponent("BreakShot");
        for (int i = 1; i <= 12; i++) {
            TalkBean t = new TalkBean();
            t.setU_name("100001");
            t.setTu_name("100003");
            t.setTn_name("BreakShot");
            t.setNr("old message " + (char) ('a' + i));
            t.setDate(String.format("2026-12-01 10:%02d:00", i));
            t.setState("1");
            RoomUtil.updateIsSuss(RoomUtil.saveTalk(t), 0);
        }
        detail.findViewById(R.id.sms_lin).performClick();
        Activity talk = start(nextIntent(detail));
        waitForText(talk, "old message m");
        ListView list = (ListView) talk.findViewById(R.id.t_listview);
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(0);
        idle();
        assertEquals(0, list.getFirstVisiblePosition());
        long t0 = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        waitForText(talk, "old message b");
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void aMessageIsCopiedAndDeleted() throws Exception {
        Activity talk = talkTo("PinkBall");
        type(talk, "delete me");
        waitForText(talk, "delete me");
        ListView list = (ListView) talk.findViewById(R.id.t_listview);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_chatcontent).performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "复制");
        ClipboardManager cm = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("delete me", cm.getText().toString());
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_chatcontent).performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        final ListView shown = list;
        ScreenDump.idleUntil(10000, new ScreenDump.Cond() {
            public boolean ok() {
                return !texts(shown).contains("delete me");
            }
        });
        assertFalse(texts(list).contains("delete me"));
    }
}
