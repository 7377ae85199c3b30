package com.example.hitpool.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.discover.act.ActInfoActivity;
import com.example.hitpool.activity.discover.act.ActListActivity;
import com.example.hitpool.activity.discover.coupon.CouponActivity;
import com.example.hitpool.activity.discover.coupon.CouponFilterActivity;
import com.example.hitpool.activity.discover.coupon.CouponInfoActivity;
import com.example.hitpool.activity.discover.date.DateLeaveMsgActivity;
import com.example.hitpool.activity.discover.date.DateSelectRoomActivity;
import com.example.hitpool.activity.discover.date.DateStartActivity;
import com.example.hitpool.activity.discover.match.MatchInfoActivity;
import com.example.hitpool.activity.discover.match.MatchListActivity;
import com.example.hitpool.activity.discover.nearpeople.NearPeopleListActivity;
import com.example.hitpool.activity.discover.rank.RankMain;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.ActivityBean;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.MatchBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.thread.LoginThread;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services' jobs from the Discover tab (and the hitpool tab for dates), against the stand-in app
 * server: coupons (list, filter, terms, claims and each refusal), activities, matches with their
 * award tab, ranks and following from them, nearby people, and starting and cancelling a date.
 */
@RunWith(HitpoolTestRunner.class)
public class ServicesJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private MainActivity main;

    @Before
    public void setUp() {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() throws Exception {
        ScreenDump.idleUntil(500, () -> false);                            // no EventBus message left queued
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished already
            }
        }
        ScreenDump.idleUntil(300, () -> false);
    }

    @Test
    public void couponsOfTheCityPageAndFilter() throws Exception {
        CouponActivity coupons = discover(null, R.id.discovery_item_coupon, CouponActivity.class);
        final ListView list = list(coupons, R.id.coupon_listview);
        until(() -> items(list, CouponBean.class).size() == 8);
        pull(coupons.findViewById(R.id.coupon_listview), -400);           // pull up: page 2
        until(() -> items(list, CouponBean.class).size() == 9);

        coupons.findViewById(R.id.set).performClick();
        Intent asked = shadowOf(coupons).getNextStartedActivityForResult().intent;
        CouponFilterActivity filter = open(CouponFilterActivity.class, asked);
        filter.findViewById(R.id.choice2_rela).performClick();             // room type 1
        filter.findViewById(R.id.voucer_rela).performClick();              // vouchers
        filter.findViewById(R.id.back).performClick();
        shadowOf(coupons).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        until(() -> keys(items(list, CouponBean.class)).equals("[c2001, c2004, c2009]"));
    }

    @Test
    public void aFirstStartListsTheLocatedCitysCoupons() throws Exception {
        start(null);
        Mapplication.chooseCity = "";                                       // no city picked in the room tab yet
        main.getWindow().getDecorView().findViewWithTag("discover").performClick();
        idle();
        main.findViewById(R.id.discovery_item_coupon).performClick();
        final ListView list = list(open(CouponActivity.class, shadowOf(main).getNextStartedActivity()), R.id.coupon_listview);
        until(() -> items(list, CouponBean.class).size() == 8);            // 上海's, where the phone was located
    }

    @Test
    public void aRoomsCoupons() throws Exception {
        start(null);
        CouponActivity coupons = open(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("opentype", 1).putExtra("roomno", "R002"));
        final ListView list = list(coupons, R.id.coupon_listview);
        until(() -> items(list, CouponBean.class).size() == 3);
        assertEquals("[c2002, c2005, c2008]", sorted(keys(items(list, CouponBean.class))));
    }

    @Test
    public void claimACouponFromItsTerms() throws Exception {
        String phone = ScreenDump.newMember("pw1234");
        CouponActivity coupons = discover(phone, R.id.discovery_item_coupon, CouponActivity.class);
        final ListView list = list(coupons, R.id.coupon_listview);
        until(() -> items(list, CouponBean.class).size() == 8);
        row(list, "c2007").performClick();
        final CouponInfoActivity terms = open(CouponInfoActivity.class, shadowOf(coupons).getNextStartedActivity());
        until(() -> "60分钟体验卡".equals(text(terms, R.id.coupon_name)));
        assertEquals("60.0分钟", text(terms, R.id.coupon_value_value));
        assertEquals("10:00至00:00", text(terms, R.id.coupon_time_value));
        assertEquals("50张", text(terms, R.id.coupon_publish_value));
        assertEquals("领取", text(terms, R.id.room_call_btn));

        terms.findViewById(R.id.room_call_btn).performClick();
        until(() -> "已领取".equals(text(terms, R.id.room_call_btn)));
        assertEquals("领取优惠券成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wallet(phone.substring(3), "c2007"));
    }

    @Test
    public void claimsTheServerRefuses() throws Exception {
        CouponActivity coupons = discover(null, R.id.discovery_item_coupon, CouponActivity.class);
        ListView list = list(coupons, R.id.coupon_listview);
        until(() -> items(list, CouponBean.class).size() == 8);
        button(list, "c2001").performClick();
        assertEquals("还未登录，请先登录", ShadowToast.getTextOfLatestToast());

        String first = ScreenDump.newMember("pw1234"), second = ScreenDump.newMember("pw1234");
        as(first);
        claim(list, "c2005", "领取优惠券成功");
        claim(list, "c2004", "领取优惠券成功");
        as(second);
        claim(list, "c2005", "优惠券已到领用最大限制数量");                // one a day, taken today
        claim(list, "c2004", "该优惠券已到发行数量");                     // one issued, taken
        claim(list, "c2003", "领取优惠券成功");
        claim(list, "c2003", "该会员领取数量已超单人限制领取数量");         // one a member
        pull(coupons.findViewById(R.id.coupon_listview), -400);
        until(() -> row(list, "c2009") != null);
        claim(list, "c2009", "该优惠券已失效");                           // ended in November
        assertEquals(0, wallet(second.substring(3), "c2004") + wallet(second.substring(3), "c2005"));
    }

    @Test
    public void activitiesOfTheCityAndADetail() throws Exception {
        ActListActivity acts = discover(null, R.id.discovery_item_activity, ActListActivity.class);
        final ListView list = list(acts, R.id.coupon_listview);
        until(() -> items(list, ActivityBean.class).size() == 8);
        assertEquals("a3008", items(list, ActivityBean.class).get(0).getKey());   // latest start first
        row(list, "a3001").performClick();
        final ActInfoActivity info = open(ActInfoActivity.class, shadowOf(acts).getNextStartedActivity());
        until(() -> "周末八球积分赛".equals(text(info, R.id.activity_name)));
        assertEquals("Star Hall", text(info, R.id.room_name));
        assertEquals("比赛", text(info, R.id.activity_type_value));
        assertTrue(text(info, R.id.activity_remark_value).contains("前三名"));

        ActListActivity room = open(ActListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class)
                .putExtra("opentype", 1).putExtra("roomno", "R002"));
        final ListView rows = list(room, R.id.coupon_listview);
        until(() -> items(rows, ActivityBean.class).size() == 3);
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        ActListActivity acts = discover(null, R.id.discovery_item_activity, ActListActivity.class);
        final ListView list = list(acts, R.id.coupon_listview);
        until(() -> items(list, ActivityBean.class).size() == 8);
        @SuppressWarnings("unchecked") List<Object> located = (List<Object>) TestServers.state().get("locations");
        Object[] kept = located.toArray();
        located.clear();
        Mapplication.chooseCity = "";                                       // no city and none located: the server refuses this page
        pull(acts.findViewById(R.id.coupon_listview), -400);
        until(() -> com.example.hitpool.tool.Constants.SERVERERROR.equals(ShadowToast.getTextOfLatestToast()));
        Collections.addAll(located, kept);
        Mapplication.chooseCity = "上海";
        pull(acts.findViewById(R.id.coupon_listview), -400);               // page 2 again, not page 0
        until(() -> items(list, ActivityBean.class).size() == 9);
    }

    @Test
    public void matchListAndItsBaseAwardAndRemarkTabs() throws Exception {
        MatchListActivity matches = discover(null, R.id.discovery_item_game, MatchListActivity.class);
        final ListView list = list(matches, R.id.coupon_listview);
        until(() -> items(list, MatchBean.class).size() == 2);
        row(list, "m4001").performClick();
        final MatchInfoActivity info = open(MatchInfoActivity.class, shadowOf(matches).getNextStartedActivity());
        until(() -> "上海城市八球公开赛".equals(text(info, R.id.match_name)));
        assertEquals("单人赛", text(info, R.id.join_type));
        assertEquals("男士100.0元,女士50.0元", text(info, R.id.match_signfee));
        assertEquals("2026-12-28至2026-12-30", text(info, R.id.match_date));

        info.findViewById(R.id.awardinfo_link).performClick();
        info.findViewById(R.id.awardinfo_link).performClick();            // tapped again before the awards came
        final android.view.ViewGroup awards = (android.view.ViewGroup) info.findViewById(R.id.award_lin);
        until(() -> awards.getChildCount() == 3);
        ScreenDump.idleUntil(1000, () -> false);                          // the second answer too
        assertEquals(3, awards.getChildCount());
        assertEquals("亚军", text(awards.getChildAt(1), R.id.award_title));
        assertEquals("2000.0元", text(awards.getChildAt(1), R.id.award_prize));
        assertEquals("奖金税前发放", text(info, R.id.award_remark_value));
        assertEquals("5000.0元", text(info, R.id.award_firstprize));      // the champion's
        assertEquals("8600.0元", text(info, R.id.award_totalprize));

        info.findViewById(R.id.remarkinfo_link).performClick();
        assertEquals("公开赛，64签", text(info, R.id.remark_value));
        assertEquals("中式八球规则，抢九", text(info, R.id.remark_rule_value));

        MatchListActivity room = open(MatchListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class)
                .putExtra("opentype", 1).putExtra("roomno", "R002"));
        final ListView rows = list(room, R.id.coupon_listview);
        until(() -> items(rows, MatchBean.class).size() == 1);
        assertEquals("m4002", items(rows, MatchBean.class).get(0).GetKey());
    }

    @Test
    public void ranksByCityBallTypeResultAndFriends() throws Exception {
        final String me = ScreenDump.newMember("pw1234"), other = ScreenDump.newMember("pw1234");
        final String myNo = me.substring(3), hisNo = other.substring(3);
        player(me, "Suzhou", "900", "100");
        player(other, "Suzhou", "200", "800");
        Map<String, String> game = new java.util.HashMap<String, String>(TestServers.rows("people_games.tsv").get(0));
        game.put("winner", hisNo);                                         // he beat me at snooker once
        game.put("loser", myNo);
        game.put("ballType", "Snooker");
        TestServers.rows("people_games.tsv").add(game);

        final RankMain rank = discover(me, R.id.discovery_item_rank, RankMain.class);
        final ListView list = list(rank, R.id.my_friend_list);
        until(() -> names(list).equals("[" + myNo + ", " + hisNo + "]"));   // his city, eight-ball points
        assertEquals("1", text(rank, R.id.rli_my_rank_text));
        assertEquals("900", text(rank, R.id.rli_my_integral_text));

        rank.findViewById(R.id.rm_ballType_btn).performClick();            // [九球, 斯诺克]
        rank.onItemClick(1);
        until(() -> names(list).equals("[" + hisNo + ", " + myNo + "]"));
        assertEquals("2", text(rank, R.id.rli_my_rank_text));
        assertEquals("100", text(rank, R.id.rli_my_integral_text));
        rank.findViewById(R.id.rm_action_btn).performClick();              // [胜率, 球痴]
        rank.onItemClick(0);
        until(() -> "0".equals(text(rank, R.id.rli_my_integral_text)));
        assertEquals("100", items(list, FriendsBean.class).get(0).getIntegral());

        rank.findViewById(R.id.rm_player_lin).performClick();             // he follows nobody: himself alone
        until(() -> names(list).equals("[" + myNo + "]"));
        rank.findViewById(R.id.rm_room_lin).performClick();                // he joined no hall
        until(() -> ShadowDialog.getLatestDialog() instanceof com.example.hitpool.tool.weight.MyAlertDialog);
        assertEquals("还未加入球房，请先加入球房再查看!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg));
    }

    @Test
    public void hallAndFriendsRanksNeedALogin() throws Exception {
        RankMain rank = discover(null, R.id.discovery_item_rank, RankMain.class);
        final ListView list = list(rank, R.id.my_friend_list);
        until(() -> !items(list, FriendsBean.class).isEmpty());           // the whole country's
        rank.findViewById(R.id.rm_room_lin).performClick();
        assertEquals("请先登录再查看!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg));
        assertTrue(items(list, FriendsBean.class).isEmpty());
    }

    @Test
    public void followAPlayerFromTheRanks() throws Exception {
        String me = ScreenDump.newMember("pw1234"), other = ScreenDump.newMember("pw1234");
        player(me, "Wuxi", "10", "0");
        player(other, "Wuxi", "50", "0");
        RankMain rank = discover(me, R.id.discovery_item_rank, RankMain.class);
        final ListView list = list(rank, R.id.my_friend_list);
        until(() -> names(list).equals("[" + other.substring(3) + ", " + me.substring(3) + "]"));
        View focus = row(list, other.substring(3)).findViewById(R.id.rank_list_focus);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(View.GONE, row(list, me.substring(3)).findViewById(R.id.rank_list_focus).getVisibility());
        focus.performClick();
        until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, row(list, other.substring(3)).findViewById(R.id.rank_list_focus).getVisibility());
        boolean follows = false;
        for (Map<String, String> f : TestServers.rows("follows.tsv")) {
            follows |= f.get("fan").equals(me.substring(3)) && f.get("master").equals(other.substring(3));
        }
        assertTrue(follows);
    }

    @Test
    public void nearbyPeopleNearestFirstAPageAtATime() throws Exception {
        for (int i = 1; i <= 9; i++) {                                     // nine players around People's Square
            Map<String, String> m = member(ScreenDump.newMember("pw1234"));
            m.put("lon", String.valueOf(121.4737 + i * 0.02));
            m.put("lat", "31.2304");
        }
        final NearPeopleListActivity near = discover(null, R.id.discovery_item_nearpeople, NearPeopleListActivity.class);
        final ListView list = list(near, R.id.coupon_listview);
        until(() -> items(list, MemberInfo.class).size() == 8);
        List<MemberInfo> shown = items(list, MemberInfo.class);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).GetLastActiveDistance() <= shown.get(i).GetLastActiveDistance());
        }
        pull(near.findViewById(R.id.coupon_listview), -400);               // the rest, from the same answer
        until(() -> items(list, MemberInfo.class).size() > 8);
        assertTrue(memberNos(items(list, MemberInfo.class)).contains("100003"));   // BreakShot, 1 km away

        row(list, "100003").performClick();
        Intent person = shadowOf(near).getNextStartedActivity();
        assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("100003", person.getStringExtra("VIPName"));
        assertEquals(6, person.getIntExtra("OpenType", 0));
    }

    @Test
    public void nearbyPeopleAfterAFailedFirstList() throws Exception {
        for (int i = 1; i <= 9; i++) {
            Map<String, String> m = member(ScreenDump.newMember("pw1234"));
            m.put("lon", String.valueOf(121.4737 + i * 0.02));
            m.put("lat", "31.2304");
        }
        start(null);
        main.getWindow().getDecorView().findViewWithTag("discover").performClick();
        ScreenDump.idleUntil(1500, () -> false);                           // the start's own requests
        Map<String, Object> state = TestServers.state();
        Object kept = state.get("locations");
        state.put("locations", new java.util.concurrent.CopyOnWriteArrayList<String>() {
            public boolean add(String l) {                                 // the server keeps no location: no list
                return true;
            }
        });
        ShadowToast.reset();
        main.findViewById(R.id.discovery_item_nearpeople).performClick();
        final NearPeopleListActivity near = open(NearPeopleListActivity.class, shadowOf(main).getNextStartedActivity());
        until(() -> com.example.hitpool.tool.Constants.SERVERERROR.equals(ShadowToast.getTextOfLatestToast()));
        if (kept != null) state.put("locations", kept);
        else state.remove("locations");
        final ListView list = list(near, R.id.coupon_listview);
        pull(near.findViewById(R.id.coupon_listview), -400);               // up, with no list to add to
        assertTrue(items(list, MemberInfo.class).isEmpty());
        pull(near.findViewById(R.id.coupon_listview), 400);                // down: asked again
        until(() -> items(list, MemberInfo.class).size() == 8);
        pull(near.findViewById(R.id.coupon_listview), -400);
        until(() -> items(list, MemberInfo.class).size() > 8);
    }

    @Test
    public void startADateThenCancelIt() throws Exception {
        String phone = ScreenDump.newMember("pw1234");
        start(phone);
        main.findViewById(R.id.fpb_datestart_btn).performClick();
        final DateStartActivity date = open(DateStartActivity.class, shadowOf(main).getNextStartedActivity());
        until(() -> "发起".equals(text(date, R.id.start_date)));            // 4130: no date open

        date.findViewById(R.id.start_date).performClick();                  // no hall yet
        assertEquals("请选择球房", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg));
        ShadowDialog.getLatestDialog().dismiss();
        date.findViewById(R.id.room_rela).performClick();                   // pick a hall near me
        DateSelectRoomActivity rooms = open(DateSelectRoomActivity.class, shadowOf(date).getNextStartedActivity());
        final ListView near = (ListView) rooms.findViewById(R.id.frp_scroll);
        until(() -> hall(near, "Star Hall") >= 0);
        near.getAdapter().getView(hall(near, "Star Hall"), null, near).performClick();
        idle();
        assertEquals("Star Hall", text(date, R.id.last_date_room));
        date.findViewById(R.id.afternoon_lin).performClick();              // 晚上
        date.findViewById(R.id.message_rela).performClick();               // my own message
        DateLeaveMsgActivity leave = open(DateLeaveMsgActivity.class, shadowOf(date).getNextStartedActivity());
        ((TextView) leave.findViewById(R.id.edt_msg)).setText("  Snooker after work  ");
        leave.findViewById(R.id.people_change_nickname_confirm).performClick();
        idle();
        assertEquals("Snooker after work", text(date, R.id.date_leave_msg));

        date.findViewById(R.id.notify_rela).performClick();                // a friend to tell
        Intent friends = shadowOf(date).getNextStartedActivityForResult().intent;
        java.util.HashMap<String, String> chosen = new java.util.HashMap<String, String>();
        chosen.put("100002", "?PinkBall");
        shadowOf(date).receiveResult(friends, 3, new Intent().putExtra("chooselist", chosen));
        assertEquals("PinkBall", text(date, R.id.notify_names));

        date.findViewById(R.id.start_date).performClick();
        until(() -> "取消约球".equals(text(date, R.id.start_date)));
        Map<String, String> made = null;
        for (Map<String, String> a : TestServers.rows("appoints.tsv")) if (a.get("memberNo").equals(phone.substring(3))) made = a;
        assertNotNull(made);
        assertEquals("Star Hall", made.get("room"));
        assertEquals("晚上", made.get("period"));
        assertEquals("Snooker after work", made.get("msg"));

        final DateStartActivity again = open(DateStartActivity.class, new Intent(main, DateStartActivity.class));
        until(() -> "Star Hall".equals(text(again, R.id.last_date_room)));  // 4130: appointing
        assertEquals("取消约球", text(again, R.id.start_date));
        assertEquals("约球中", text(again, R.id.date_title));
        again.findViewById(R.id.start_date).performClick();                 // cancel
        until(() -> "发起".equals(text(again, R.id.start_date)));
        assertEquals("取消约球成功", ShadowToast.getTextOfLatestToast());
        for (Map<String, String> a : TestServers.rows("appoints.tsv")) assertFalse(a.get("memberNo").equals(phone.substring(3)));
    }

    // ---- helpers

    /** The app started in 上海 (logged in as PHONE unless null), the city 上海 chosen. */
    private void start(String phone) throws Exception {
        ScreenDump.prepare();
        Address city = new Address(Locale.getDefault());
        city.setLocality("上海");
        shadowOf(LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(city));
        main = ScreenDump.launch();
        until(() -> ConnPool.getInstance().AppSktConn.isOK());
        Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
        Mapplication.chooseCity = "上海";
        if (phone != null) as(phone);
    }

    /** The Discover tab's row ROW tapped, and the screen it opens. */
    private <T extends Activity> T discover(String phone, int row, Class<T> cls) throws Exception {
        start(phone);
        main.getWindow().getDecorView().findViewWithTag("discover").performClick();
        idle();
        main.findViewById(row).performClick();
        return open(cls, shadowOf(main).getNextStartedActivity());
    }

    /** Taps 领取 on coupon KEY of LIST and sees TOAST. */
    private static void claim(ListView list, String key, String toast) throws Exception {
        ShadowToast.reset();
        button(list, key).performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in as PHONE on the running app, as the login screen does it. */
    private static void as(String phone) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ScreenDump.saveAccount(phone, "pw1234");
        Mapplication.isLogin = false;
        Mapplication.isLoginMode = true;
        new LoginThread("1", phone, "pw1234", ctx, "").start();
        until(() -> Mapplication.isLogin && phone.substring(3).equals(Mapplication.realUserName));
        ScreenDump.idleUntil(1500, () -> false);                         // the lists it reloads
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static <T> List<T> items(ListView list, Class<T> type) {
        List<T> l = new ArrayList<T>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i))) l.add(type.cast(a.getItem(i)));
        }
        return l;
    }

    /** The row of LIST whose item has the key or member number KEY, or null. */
    private static View row(ListView list, String key) {
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            String k = o instanceof CouponBean ? ((CouponBean) o).getKey() : o instanceof ActivityBean ? ((ActivityBean) o).getKey()
                    : o instanceof MatchBean ? ((MatchBean) o).GetKey() : o instanceof FriendsBean ? ((FriendsBean) o).getU_name()
                    : o instanceof MemberInfo ? ((MemberInfo) o).GetMemberNo() : null;
            if (key.equals(k)) return a.getView(i, null, list);
        }
        return null;
    }

    /** The position of hall NAME in LIST, or -1. */
    private static int hall(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object room = list.getAdapter().getItem(i);
            if (room instanceof RoomBaseBean && name.equals(((RoomBaseBean) room).getLoginRoomName())) return i;
        }
        return -1;
    }

    private static View button(ListView list, String key) {
        return row(list, key).findViewById(R.id.room_call_btn);
    }

    private static String keys(List<CouponBean> l) {
        List<String> k = new ArrayList<String>();
        for (CouponBean c : l) k.add(c.getKey());
        return k.toString();
    }

    private static String sorted(String list) {
        List<String> l = new ArrayList<String>(java.util.Arrays.asList(list.substring(1, list.length() - 1).split(", ")));
        Collections.sort(l);
        return l.toString();
    }

    private static String names(ListView list) {
        List<String> l = new ArrayList<String>();
        for (FriendsBean f : items(list, FriendsBean.class)) l.add(f.getU_name());
        return l.toString();
    }

    private static List<String> memberNos(List<MemberInfo> l) {
        List<String> k = new ArrayList<String>();
        for (MemberInfo m : l) k.add(m.GetMemberNo());
        return k;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Map<String, String> member(String phone) {
        for (Map<String, String> m : TestServers.rows("members.tsv")) if (m.get("phone").equals(phone)) return m;
        throw new AssertionError(phone);
    }

    /** PHONE plays in CITY with these eight-ball and snooker points. */
    private static void player(String phone, String city, String eight, String snooker) {
        member(phone).put("city", city);
        member(phone).put("eIntegral", eight);
        member(phone).put("sIntegral", snooker);
    }

    /** How many of coupon KEY are in MEMBER's wallet. */
    private static int wallet(String member, String key) {
        int n = 0;
        for (Map<String, String> w : TestServers.rows("mycoupons.tsv")) {
            if (w.get("memberNo").equals(member) && w.get("key").equals(key)) n++;
        }
        return n;
    }

    /** A finger drawn DY pixels down (negative: up, at the list's end) over V. */
    private static void pull(View v, int dy) throws Exception {
        ListView list = ((PullToRefreshListView) v).getRefreshableView();
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        ScreenDump.idleUntil(300, () -> false);
        long t = SystemClock.uptimeMillis();
        int y0 = dy > 0 ? 10 : 10 - dy;
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y0 + dy, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y0 + dy, 0));
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void until(ScreenDump.Cond c) throws Exception {
        assertTrue("timed out", ScreenDump.idleUntil(10000, c));
    }
}
