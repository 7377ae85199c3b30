package com.example.hitpool.activity.fragment;

import static com.example.hitpool.activity.people.PeopleTestSupport.click;
import static com.example.hitpool.activity.people.PeopleTestSupport.logIn;
import static com.example.hitpool.activity.people.PeopleTestSupport.nextIntent;
import static com.example.hitpool.activity.people.PeopleTestSupport.peopleTab;
import static com.example.hitpool.activity.people.PeopleTestSupport.start;
import static com.example.hitpool.activity.people.PeopleTestSupport.texts;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitFor;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleGridView;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.server.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

/** The people tab against the stand-in server: its four lists, recommended people, finding a member. */
@RunWith(HitpoolTestRunner.class)
public class PeopleTabJobsTest {

    /** The screen the people tab's menu (set_rela) opens for ITEM. */
    private static Activity fromMenu(MainActivity main, String item) throws Exception {
        peopleTab(main).findViewById(R.id.set_rela).performClick();
        click(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        return start(nextIntent(main));
    }

    @Test
    public void friendsAreTheMutualFollowsAndOpenTheirDetail() throws Exception {
        MainActivity main = peopleTab(logIn("13800000001", "king123"));
        waitForText(main, "BreakShot");
        assertFalse(texts(main.findViewById(R.id.frListview)).contains("PinkBall"));   // follows me, I don't follow her
        click(main.findViewById(R.id.frListview), "BreakShot");
        Intent detail = nextIntent(main);
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", detail.getStringExtra("VIPName"));
    }

    @Test
    public void swipingLeftMovesToTheNextSubTab() throws Exception {
        final MainActivity main = peopleTab(logIn("13800000001", "king123"));
        long t0 = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int x = 270; x >= 90; x -= 30) {
            main.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 300 - x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 220, MotionEvent.ACTION_UP, 90, 300, 0));
        assertTrue(ScreenDump.idleUntil(5000, new ScreenDump.Cond() {
            public boolean ok() {
                return main.findViewById(R.id.oppo_rela).getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void opponentsAreThoseIPlayed() throws Exception {
        MainActivity main = peopleTab(logIn("13800000002", "pink123"));
        main.findViewById(R.id.oppo_lin).performClick();
        waitForText(main, "CueKing");
        waitForText(main, "BreakShot");
    }

    @Test
    public void theAppointmentHallListsOpenAppointments() throws Exception {
        MainActivity main = peopleTab(logIn("13800000001", "king123"));
        main.findViewById(R.id.date_lin).performClick();
        waitForText(main, "全天|Corner Pocket");   // BreakShot's (PinkBall's may be cancelled by another test)
    }

    @Test
    public void conversationsComeFromTheLocalDatabase() throws Exception {
        MainActivity main = logIn("13800000001", "king123");
        TalkBean talk = new TalkBean();
        talk.setU_name("100001");
        talk.setTu_name("100002");
        talk.setTn_name("PinkBall");
        talk.setNr("see you at the hall");
        talk.setDate("2026-12-15 10:00:00");
        talk.setState("1");
        RoomUtil.updateIsSuss(RoomUtil.saveTalk(talk), 0);   // as TalkActivity leaves a message the server took
        peopleTab(main).findViewById(R.id.msg_lin).performClick();
        waitForText(main, "see you at the hall");
        click(main.findViewById(R.id.msgListview), "see you at the hall");
        assertEquals("100002", nextIntent(main).getStringExtra("talkToUName"));
    }

    /** The partners of the conversations LIST holds, in its order. */
    private static String partners(ListAdapter list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof TalkBean) b.append(((TalkBean) list.getItem(i)).getTu_name()).append(' ');
        }
        return b.toString();
    }

    @Test
    public void loadingMoreConversationsShowsEachPartnerOnce() throws Exception {
        MainActivity main = logIn("13800000003", "break123");
        for (int i = 1; i <= 8; i++) {
            if (i == 7) {   // the first page (five) is shown, then a new partner and 200002's answer move the rest two rows down
                peopleTab(main).findViewById(R.id.msg_lin).performClick();
                waitForText(main, "hello 6");
            }
            TalkBean talk = new TalkBean();
            talk.setU_name("100003");
            talk.setTu_name(i == 8 ? "200002" : "20000" + i);
            talk.setNr("hello " + i);
            talk.setDate("2026-12-15 10:00:0" + i);
            talk.setState("1");
            RoomUtil.updateIsSuss(RoomUtil.saveTalk(talk), 0);
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeopleNewPagerFragment) ((PeopleNewPagerFragment) f).onLoadMore();
        }
        final ListAdapter list = ((ListView) main.findViewById(R.id.msgListview)).getAdapter();
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return partners(list).contains("200001");
            }
        });
        assertEquals("200006 200005 200004 200003 200002 200001 ", partners(list));   // newest first by the dates shown
    }

    @Test
    public void recommendedPeopleSayWhy() throws Exception {
        MainActivity main = peopleTab(logIn("13800000001", "king123"));
        main.findViewById(R.id.recomment_rela).performClick();
        Activity recommend = start(nextIntent(main));
        waitForText(recommend, "PinkBall");
        waitForText(recommend, "关注了我");
        click(recommend.findViewById(R.id.mListview), "PinkBall");
        assertEquals("100002", nextIntent(recommend).getStringExtra("VIPName"));
    }

    @Test
    public void findAMemberByPhone() throws Exception {
        Activity find = fromMenu(logIn("13800000001", "king123"), "加关注");
        ((EditText) find.findViewById(R.id.people_add_common_number)).setText("13899999999");
        find.findViewById(R.id.people_add_common_glass).performClick();
        waitForToast("查找的手机号/会员号不存在");
        ((EditText) find.findViewById(R.id.people_add_common_number)).setText("13800000002");
        find.findViewById(R.id.people_add_common_glass).performClick();
        Intent detail = nextIntent(find);
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100002", detail.getStringExtra("VIPName"));
    }

    @Test
    public void myAppointmentShowsAndCanBeCancelled() throws Exception {
        Activity date = fromMenu(logIn("13800000002", "pink123"), "发起约球");
        waitForText(date, "Star Hall");
        final TextView button = (TextView) date.findViewById(R.id.start_date);
        assertEquals(date.getString(R.string.cancel_dateing), button.getText().toString());
        button.performClick();
        ScreenDump.idleUntil(10000, new ScreenDump.Cond() {
            public boolean ok() {
                return button.getText().toString().equals("发起");
            }
        });
        assertEquals("发起", button.getText().toString());
        for (Map<String, String> a : TestServers.rows("appoints.tsv")) assertFalse(a.get("memberNo").equals("100002"));
    }

    @Test
    public void aFailedOpponentsReplyShowsTheServerErrorInsteadOfCrashing() throws Exception {
        logIn("13800000001", "king123");
        Intent grid = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PeopleGridView.class);
        grid.putExtra("sVipNo", "999999");   // no such member: the server answers 4117 with a failure
        grid.putExtra("openType", 0);
        Robolectric.buildActivity(PeopleGridView.class, grid).setup();
        waitForToast(com.example.hitpool.tool.Constants.SERVERERROR);
    }
}
