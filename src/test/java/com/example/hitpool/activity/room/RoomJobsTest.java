package com.example.hitpool.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.city.CityMoreActivity;
import com.example.hitpool.activity.discover.common.WebViewCommonActivity;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.fragment.RoomPagerFragment;
import com.example.hitpool.activity.people.PeopleTestSupport;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The room tab's jobs against the stand-in app server; the fix is ScreenDump's (上海, People's Square). */
@RunWith(com.example.hitpool.HitpoolTestRunner.class)
public class RoomJobsTest {

    @Test
    public void startLocatesTheUserAndUploadsTheLocation() throws Exception {
        final int before = locations().size();
        start("上海");
        waitFor(() -> locations().size() > before && locations().get(locations().size() - 1).equals("\t上海\t121.4737\t31.2304"));
        assertEquals("上海", Mapplication.cityName);
        assertEquals("31.2304", Mapplication.latitude);
    }

    @Test
    public void roomsNearMePageFilterAndPullDown() throws Exception {
        MainActivity main = start("上海");
        ListView list = nearRooms(main);
        assertEquals("Star Hall", names(list).get(0));   // the nearest, in 上海 only
        assertTrue(ScreenDump.texts(list, new StringBuilder()).contains("0.6KM"));
        tap(list, null);
        waitFor(() -> names(list).size() == 12);
        assertFalse(names(list).contains("Capital Hall"));

        main.findViewById(R.id.rm_head_btn_lin).performClick();
        java.lang.reflect.Field popUp = RoomPagerFragment.class.getDeclaredField("popUp");
        popUp.setAccessible(true);
        ((android.widget.PopupWindow) popUp.get(page(main, null))).getContentView().findViewById(R.id.le_room).performClick();
        waitFor(() -> names(list).equals(java.util.Arrays.asList("Corner Pocket", "Cue Hall", "Green Baize", "Black Ball Club")));
        assertEquals("乐碰球房", ((TextView) main.findViewById(R.id.rm_screen_btn)).getText().toString());

        final int before = locations().size();
        list.scrollListBy(-list.getHeight());             // up to the top, then pull down
        PeopleTestSupport.idle();
        pull(list, 200);
        waitFor(() -> locations().size() > before && names(list).contains("乐碰台球俱乐部"));   // no city chosen: all cities
        assertEquals("Corner Pocket", names(list).get(0));

        main.findViewById(R.id.rm_head_btn_lin).performClick();
        ((android.widget.PopupWindow) popUp.get(page(main, null))).getContentView().findViewById(R.id.all_room).performClick();
        waitFor(() -> names(list).size() == 10 && names(list).get(0).equals("Star Hall"));
        tap(list, null);                                  // another filter's next page still comes
        waitFor(() -> names(list).size() > 10);
    }

    @Test
    public void roomsBeenToAreTheLoggedInMembersHalls() throws Exception {
        MainActivity main = login();
        ScreenDump.tab(main, "room");
        ((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(1);
        ListView list = (ListView) page(main, bennRoomFragment.class).getView().findViewById(R.id.frp_scroll);
        waitFor(() -> names(list).contains("Moon Hall") && names(list).contains("乐碰台球俱乐部"));
        assertFalse(names(list).contains("Star Hall"));
    }

    @Test
    public void searchRoomsByNameInACity() throws Exception {
        MainActivity main = start("上海");
        ScreenDump.tab(main, "room");
        main.findViewById(R.id.room_top_search).performClick();
        RoomSearchActivity search = (RoomSearchActivity) PeopleTestSupport.start(PeopleTestSupport.nextIntent(main));
        PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.rs_search_listview);
        ListView list = ptr.getRefreshableView();
        ((EditText) search.findViewById(R.id.rs_edit)).setText("hall");
        search.findViewById(R.id.rs_glass_img).performClick();
        waitFor(() -> names(list).size() == 6);
        list.setSelection(list.getCount() - 1);
        PeopleTestSupport.idle();
        pull(ptr, -400);                                  // pull up at the end: the next page
        waitFor(() -> names(list).size() == 8);
        assertEquals("Capital Hall", names(list).get(7)); // no city chosen yet: all cities, nearest first

        list.setSelection(0);
        PeopleTestSupport.idle();
        pull(ptr, 400);                                   // pull down at the top: locate again, search in the located city
        TextView city = (TextView) search.findViewById(R.id.r_set_btn);
        waitFor(() -> "上海".equals(city.getText().toString()) && names(list).size() == 6);
        assertFalse(names(list).contains("Capital Hall"));

        city.performClick();
        Intent pick = PeopleTestSupport.nextIntent(search);
        assertEquals("0", pick.getStringExtra("OpenType"));
        CityMoreActivity cities = (CityMoreActivity) PeopleTestSupport.start(pick);
        chooseCity(cities, "北京");
        shadowOf(search).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitFor(() -> names(list).equals(Collections.singletonList("Capital Hall")));
        assertEquals("北京", city.getText().toString());
    }

    @Test
    public void searchChecksTheNameAndShowsNoMore() throws Exception {
        start("上海");
        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        search.findViewById(R.id.rs_glass_img).performClick();           // empty name: nothing is asked
        java.lang.reflect.Field loading = RoomSearchActivity.class.getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        assertEquals(null, loading.get(search));
        ((EditText) search.findViewById(R.id.rs_edit)).setText("no such hall");
        pull(search.findViewById(R.id.rs_search_listview), -400);       // pulled up before any search: no list yet
        search.findViewById(R.id.rs_glass_img).performClick();
        waitFor(() -> search.findViewById(R.id.nomore).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.rs_search_listview).getVisibility());

        ((EditText) search.findViewById(R.id.rs_edit)).setText("hall");   // another city reruns it: the rows show
        search.findViewById(R.id.r_set_btn).performClick();
        Intent pick = PeopleTestSupport.nextIntent(search);
        CityMoreActivity cities = (CityMoreActivity) PeopleTestSupport.start(pick);
        chooseCity(cities, "北京");
        shadowOf(search).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.rs_search_listview)).getRefreshableView();
        waitFor(() -> names(list).equals(Collections.singletonList("Capital Hall")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.rs_search_listview).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.nomore).getVisibility());
    }

    @Test
    public void roomDetailShowsTheHallAndOpensItsPages() throws Exception {
        MainActivity main = start("上海");
        ListView list = nearRooms(main);
        tap(list, "Star Hall");
        Intent open = PeopleTestSupport.nextIntent(main);
        assertEquals("R001", open.getStringExtra("roomkey"));
        Activity room = PeopleTestSupport.start(open);
        waitFor(() -> text(room, R.id.room_name).equals("Star Hall") && text(room, R.id.rfrn_text).contains("1位球友")
                && text(room, R.id.rmodel_text).contains("1位宝贝"));
        assertEquals("88 Nanjing Road|09:00-01:00|8|30/时|25/时|4|50/时|40/时", text(room, R.id.addr_text) + "|" + text(room, R.id.time_text)
                + "|" + text(room, R.id.etnums) + "|" + text(room, R.id.etsprice) + "|" + text(room, R.id.etmprice)
                + "|" + text(room, R.id.snums) + "|" + text(room, R.id.ssprice) + "|" + text(room, R.id.smprice));
        assertEquals("Open late this week", text(room, R.id.rannouce_text));
        assertEquals(1, ((GridView) room.findViewById(R.id.rfrn_grid)).getAdapter().getCount());   // PinkBall joined it
        assertEquals(1, ((GridView) room.findViewById(R.id.rmodel_grid)).getAdapter().getCount()); // BreakShot assists

        Spanned intro = (Spanned) ((TextView) room.findViewById(R.id.intro_text)).getText();
        intro.getSpans(0, intro.length(), ClickableSpan.class)[0].onClick(room.findViewById(R.id.intro_text));
        Intent web = shadowOf(room).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/stars", web.getStringExtra("url"));

        room.findViewById(R.id.serv_rela).performClick();
        Intent serv = shadowOf(room).getNextStartedActivity();
        assertEquals(7, ((List<?>) serv.getSerializableExtra("servlist")).size());
        assertTrue(PeopleTestSupport.texts(PeopleTestSupport.start(serv).getWindow().getDecorView()).contains("助教"));
        ViewPager photos = (ViewPager) room.findViewById(R.id.guidePages);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getChildAt(0).performClick();
        Intent photo = shadowOf(room).getNextStartedActivity();
        assertEquals(DetailImageActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringArrayListExtra("url").get(1).matches("http://127\\.0\\.0\\.\\d+:2080/rooms/files/r2\\.png"));
        room.findViewById(R.id.call_lin).performClick();
        assertEquals("tel:021-6000001", shadowOf(room).getNextStartedActivity().getDataString());
    }

    @Test
    public void fiveAssistantsAreAllShown() throws Exception {
        start("上海");
        Map<String, String> moon = TestServers.rows("rooms.tsv").stream().filter(r -> r.get("roomNo").equals("R003")).findFirst().get();
        moon.put("teachers", "100001,100002,100003,100002,100001");
        Activity room = detail("R003");
        waitFor(() -> text(room, R.id.rmodel_text).contains("5位宝贝"));
        assertEquals(5, ((GridView) room.findViewById(R.id.rmodel_grid)).getAdapter().getCount());
        moon.put("teachers", "");
    }

    @Test
    public void followUnfollowAndJoinARoom() throws Exception {
        login();
        drop("roomjoins.tsv", "");
        drop("attrooms.tsv", "R002");
        Activity room = detail("R002");
        waitFor(() -> text(room, R.id.att_text).equals("关注球房") && text(room, R.id.join_text).equals("加入球房"));
        room.findViewById(R.id.att_lin).performClick();
        waitFor(() -> text(room, R.id.att_text).equals("取消关注"));
        assertTrue(has("attrooms.tsv", "R002"));
        room.findViewById(R.id.att_lin).performClick();
        waitFor(() -> text(room, R.id.att_text).equals("关注球房"));
        assertFalse(has("attrooms.tsv", "R002"));

        room.findViewById(R.id.join_lin).performClick();
        waitFor(() -> text(room, R.id.join_text).equals("已加入球房"));
        assertEquals("加入球房成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(has("roomjoins.tsv", "R002") && has("attrooms.tsv", "R002"));
        Activity again = detail("R002");                                  // the server now has it joined
        waitFor(() -> text(again, R.id.join_text).equals("已加入球房") && text(again, R.id.att_text).equals("取消关注"));
    }

    @Test
    public void joiningWhileInAnotherRoomAsksFirst() throws Exception {
        login();
        drop("roomjoins.tsv", "");
        Map<String, String> in = new java.util.concurrent.ConcurrentHashMap<String, String>();
        in.put("memberNo", "100001");
        in.put("roomNo", "R002");
        TestServers.rows("roomjoins.tsv").add(in);
        Activity gone = detail("R999");                                   // a hall whose details fail still asks
        waitFor(() -> Constants.SERVERERROR.equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.join_lin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        assertEquals("您当前已加入Corner Pocket球房，是否切换加入到球房？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.md_canleBtn).performClick();
        ShadowDialog.reset();
        Activity room = detail("R005");
        waitFor(() -> text(room, R.id.room_name).equals("Cue Hall"));
        room.findViewById(R.id.join_lin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您当前已加入Corner Pocket球房，是否切换加入到Cue Hall球房？", ((TextView) ask.findViewById(R.id.dialog_msg)).getText().toString());
        ask.findViewById(R.id.md_sureBtn).performClick();
        waitFor(() -> text(room, R.id.join_text).equals("已加入球房"));
        assertTrue(has("roomjoins.tsv", "R005"));
        assertFalse(has("roomjoins.tsv", "R002"));
    }

    @Test
    public void detailFailureAndLoginRules() throws Exception {
        start("上海");
        Activity room = detail("R999");
        waitFor(() -> Constants.SERVERERROR.equals(ShadowToast.getTextOfLatestToast()));
        room.findViewById(R.id.att_lin).performClick();                 // not logged in
        PeopleTestSupport.idle();
        assertEquals("请先登录APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseACityReloadsTheRooms() throws Exception {
        MainActivity main = start("上海");
        ListView list = nearRooms(main);
        main.findViewById(R.id.rela_top_left).performClick();
        Intent pick = PeopleTestSupport.nextIntent(main);
        assertEquals("4", pick.getStringExtra("OpenType"));
        CityMoreActivity cities = (CityMoreActivity) PeopleTestSupport.start(pick);
        ListView all = (ListView) cities.findViewById(R.id.city_elist);
        waitFor(() -> all.getAdapter() != null);
        assertEquals("上海", ((Citybean) all.getAdapter().getItem(0)).getsCityName());   // the located city on top
        View bar = cities.findViewById(R.id.city_assort);                                      // the letter bar: C
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 27, 0));
        PeopleTestSupport.idle();
        assertEquals("成都", ((Citybean) all.getItemAtPosition(all.getFirstVisiblePosition())).getsCityName());
        chooseCity(cities, "北京");
        assertTrue(cities.isFinishing());
        waitFor(() -> names(list).equals(Collections.singletonList("Capital Hall")));
        assertEquals("北京", ((TextView) main.findViewById(R.id.fpp_city_btn)).getText().toString());
        assertTrue(locations().get(locations().size() - 1).startsWith("\t北京\t"));
    }

    @Test
    public void aLocatedCityOffTheCityListPinsNoRow() throws Exception {
        MainActivity main = start("苏州");                                  // not in the city list
        waitFor(() -> "苏州".equals(Mapplication.cityName));
        ScreenDump.tab(main, "room");
        main.findViewById(R.id.rela_top_left).performClick();
        CityMoreActivity cities = (CityMoreActivity) PeopleTestSupport.start(PeopleTestSupport.nextIntent(main));
        ListView all = (ListView) cities.findViewById(R.id.city_elist);
        waitFor(() -> all.getAdapter() != null);
        assertEquals("北京", ((Citybean) all.getAdapter().getItem(0)).getsCityName());   // no empty GPS row on top
    }

    /** Starts the app (a new process: no location yet) with a fix in ScreenDump's place and the city CITY for it. */
    static MainActivity start(String city) throws Exception {
        ScreenDump.prepare();
        newProcess();
        Address a = new Address(Locale.CHINA);
        a.setLocality(city);
        shadowOf(LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
        return ScreenDump.launch();
    }

    /** MAIN's room tab opened, with the first page of the rooms near me. */
    static ListView nearRooms(MainActivity main) throws Exception {
        ScreenDump.tab(main, "room");
        ListView list = (ListView) page(main, nearRoomFragment.class).getView().findViewById(R.id.frp_scroll);
        waitFor(() -> names(list).size() == 10);
        return list;
    }

    /** The app started and logged in as member 100001 (CueKing). */
    static MainActivity login() throws Exception {
        newProcess();
        return PeopleTestSupport.logIn("13800000001", "king123");
    }

    static void newProcess() throws Exception {
        Mapplication.mLocationClient = null;
        Mapplication.cityName = Mapplication.longitude = Mapplication.latitude = Mapplication.chooseCity = "";
        java.lang.reflect.Field first = com.example.hitpool.activity.fragment.util.LocationProvider.class.getDeclaredField("firstDone");
        first.setAccessible(true);
        first.set(null, false);
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);   // no subscriber left from an earlier test's screens
    }

    static Activity detail(String roomNo) {
        return Robolectric.buildActivity(RoomNewInfoActivity.class, new Intent().putExtra("roomkey", roomNo)).setup().get();
    }

    /** Types the letters of CITY's row into the search box, searches and taps the city. */
    static void chooseCity(CityMoreActivity cities, String city) throws Exception {
        ListView all = (ListView) cities.findViewById(R.id.city_elist);
        waitFor(() -> all.getAdapter() != null);
        ((EditText) cities.findViewById(R.id.city_edit)).setText(city);
        cities.findViewById(R.id.city_search_img).performClick();
        waitFor(() -> all.getAdapter().getCount() == 1 && all.getChildCount() == 1);
        assertEquals(View.GONE, cities.findViewById(R.id.city_assort).getVisibility());
        all.getChildAt(0).findViewById(R.id.ci_text).performClick();
        PeopleTestSupport.idle();
    }

    /** The room tab's page CLS (the tab itself for null). */
    static Fragment page(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomPagerFragment) {
                if (cls == null) return f;
                for (Fragment p : f.getChildFragmentManager().getFragments()) if (cls.isInstance(p)) return p;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static List<String> locations() {
        Object l = TestServers.state().get("locations");
        return l == null ? Collections.<String>emptyList() : (List<String>) l;
    }

    /** Drops member 100001's rows of NAME for room ROOMNO (all rooms for ""). */
    static void drop(String name, String roomNo) {
        for (Map<String, String> r : TestServers.rows(name)) {
            if (r.get("memberNo").equals("100001") && (roomNo.isEmpty() || r.get("roomNo").equals(roomNo))) TestServers.rows(name).remove(r);
        }
    }

    static boolean has(String name, String roomNo) {
        for (Map<String, String> r : TestServers.rows(name)) {
            if (r.get("memberNo").equals("100001") && r.get("roomNo").equals(roomNo)) return true;
        }
        return false;
    }

    /** The room names a room list holds, in order. */
    static List<String> names(ListView list) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof RoomBaseBean) l.add(((RoomBaseBean) o).getLoginRoomName());
        }
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of LIST that shows room NAME, or its footer ("加载更多") for null. */
    static void tap(ListView list, String name) {
        int at = name == null ? list.getAdapter().getCount() - 1 : names(list).indexOf(name) + 1;   // after the pull header
        list.getAdapter().getView(at, null, list).performClick();
        PeopleTestSupport.idle();
    }

    /** A finger drawn DY pixels down (negative: up) over V. */
    static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int y0 = dy > 0 ? 10 : 10 - dy;
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y0 + dy, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y0 + dy, 0));
        PeopleTestSupport.idle();
    }

    static void waitFor(ScreenDump.Cond c) throws Exception {
        assertTrue("waited 15 s", ScreenDump.idleUntil(15000, c));
    }
}
