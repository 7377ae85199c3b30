package com.example.hitpool.activity.people;

import static com.example.hitpool.activity.people.PeopleTestSupport.detailOfOpponent;
import static com.example.hitpool.activity.people.PeopleTestSupport.idle;
import static com.example.hitpool.activity.people.PeopleTestSupport.nextIntent;
import static com.example.hitpool.activity.people.PeopleTestSupport.start;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.server.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A member's detail, opened from the people tab: base information, record, videos, follow, message, remark name. */
@RunWith(HitpoolTestRunner.class)
public class PeopleDetailJobsTest {

    @Test
    public void baseInformationShowsTheMember() throws Exception {
        Activity detail = detailOfOpponent("PinkBall");
        waitForText(detail, "100002");
        waitForText(detail, "Beijing");
        waitForText(detail, "Snooker every day");
        assertEquals("关注", ((TextView) detail.findViewById(R.id.att_text)).getText().toString());
    }

    @Test
    public void recordDataAndItsOpponentsGrid() throws Exception {
        Activity detail = detailOfOpponent("PinkBall");
        ((ViewPager) detail.findViewById(R.id.people_detail_scrollDetail)).setCurrentItem(1);
        idle();
        waitForText(detail, "1500");   // 8-ball points
        assertEquals("1", ((TextView) detail.findViewById(R.id.gnum_s)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.point_s)).getText().toString());
        assertEquals("1名", ((TextView) detail.findViewById(R.id.prank_8)).getText().toString());
        detail.findViewById(R.id.point).performClick();
        Activity grid = start(nextIntent(detail));
        waitForText(grid, "CueKing");
        waitForText(grid, "BreakShot");
    }

    @Test
    public void aRoomsHelpersAndMembersGrids() throws Exception {
        PeopleTestSupport.logIn("13800000001", "king123");
        waitForText(grid(1), "BreakShot");   // Star Hall's assistant (rooms.tsv)
        waitForText(grid(2), "PinkBall");    // joined Star Hall (roomjoins.tsv)
    }

    /** PeopleGridView as the room screen opens it for Star Hall. */
    private static Activity grid(int openType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PeopleGridView.class);
        i.putExtra("sVipNo", "R001");
        i.putExtra("openType", openType);
        return Robolectric.buildActivity(PeopleGridView.class, i).setup().get();
    }

    @Test
    public void greatVideosListTheMembersGames() throws Exception {
        Activity detail = detailOfOpponent("PinkBall");
        ((ViewPager) detail.findViewById(R.id.people_detail_scrollDetail)).setCurrentItem(2);
        waitForText(detail, "Long red");
        waitForText(detail, "Final rack clearance");
    }

    @Test
    public void followThenUnfollow() throws Exception {
        Activity detail = detailOfOpponent("PinkBall");
        waitForText(detail, "Beijing");
        detail.findViewById(R.id.att_lin).performClick();
        waitForToast("关注成功");
        assertEquals("取消关注", ((TextView) detail.findViewById(R.id.att_text)).getText().toString());
        assertTrue(follows("100001", "100002"));
        detail.findViewById(R.id.att_lin).performClick();
        waitForToast("取消关注成功");
        assertEquals("关注", ((TextView) detail.findViewById(R.id.att_text)).getText().toString());
        assertTrue(!follows("100001", "100002"));
    }

    @Test
    public void privateMessageNeedsALogin() throws Exception {
        Activity detail = detailOfOpponent("PinkBall");
        String me = Mapplication.realUserName;
        Mapplication.realUserName = "";
        detail.findViewById(R.id.sms_lin).performClick();
        waitForToast("请先登录");
        Mapplication.realUserName = me;
        detail.findViewById(R.id.sms_lin).performClick();
        Intent talk = nextIntent(detail);
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("100002", talk.getStringExtra("talkToUName"));
    }

    @Test
    public void aRemarkNameMustNotBeBlankAndRenamesTheMember() throws Exception {
        Activity detail = detailOfOpponent("BreakShot");   // followed: the remark row shows
        waitForText(detail, "设置备注名");
        detail.findViewById(R.id.people_detail_changenickname).performClick();
        Activity modify = start(nextIntent(detail));
        EditText name = (EditText) modify.findViewById(R.id.people_change_nickname_aftername);
        shadowOf(modify).setCurrentFocus(name);   // the field the user typed in
        name.setText("  ");
        modify.findViewById(R.id.people_change_nickname_confirm).performClick();
        waitForToast("备注名不能为空");
        name.setText("Breaker");
        modify.findViewById(R.id.people_change_nickname_confirm).performClick();
        waitForText(detail, "Breaker");
        assertTrue(modify.isFinishing());
    }

    private static boolean follows(String fan, String master) {
        for (Map<String, String> row : TestServers.rows("follows.tsv")) {
            if (row.get("fan").equals(fan) && row.get("master").equals(master)) return true;
        }
        return false;
    }
}
