package com.example.hitpool.activity.discover;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.discover.act.ActInfoActivity;
import com.example.hitpool.activity.discover.common.WebViewCommonActivity;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.discover.kuaixun.Dynamic;
import com.example.hitpool.activity.discover.kuaixun.DynamicActivity;
import com.example.hitpool.activity.discover.kuaixun.DynamicMainActivity;
import com.example.hitpool.activity.discover.kuaixun.KuaiXunActivity;
import com.example.hitpool.activity.discover.kuaixun.LocationDynamicActivity;
import com.example.hitpool.activity.discover.lepengmsg.LePeng;
import com.example.hitpool.activity.discover.lepengmsg.LePengMsgActivity;
import com.example.hitpool.activity.discover.lepengmsg.LepengMsgDetailActivity;
import com.example.hitpool.activity.discover.lepengmsg.LepengMsgDetailActivity2;
import com.example.hitpool.activity.discover.lepengmsg.MessageListActivity;
import com.example.hitpool.activity.discover.lepengmsg.PointListActivity;
import com.example.hitpool.activity.discover.lepengmsg.ReplyListActivity;
import com.example.hitpool.activity.discover.publish.PhotoActivity;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.activity.discover.publish.TestPicActivity;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.room.RoomNewInfoActivity;
import com.example.hitpool.activity.video.VideoPlayActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.thread.LoginThread;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs from the Discover tab and the pushes, against the stand-in app server: news
 * flash, dynamics (local, friends', a room's), likes, comments, deletes, publishing, opening a
 * row's pictures/video/person/room/links, the message hub and the pushes.
 */
@RunWith(HitpoolTestRunner.class)
public class DiscoverJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        ScreenDump.prepare();
        Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";          // this run's storage, as SplashActivity sets it
        new File(Mapplication.SDPATH + "land/database/").mkdirs();
        Mapplication.chooseCity = "Shanghai";
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<android.app.ActivityManager.RunningTaskInfo>();
        tasks.add(task);                                                  // the phone's task list: the app in front
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        logOut();
        final ConnPool pool = ConnPool.getInstance();
        if (!pool.AppSktConn.isOK()) {
            pool.AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
        }
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return pool.AppSktConn.isOK();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // EventBus delivers through one main-looper message at a time: let a queued one run, or
        // Robolectric drops it at the test's end and later events wait behind it for ever
        ScreenDump.idleUntil(500, () -> false);
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished already
            }
        }
        PublishedActivity.imagePath.clear();
        idle();
    }

    @Test
    public void newsFlashOpensFromTheDiscoverTabWithItsDetail() throws Exception {
        Activity main = ScreenDump.launch();
        assertTrue(main instanceof MainActivity);
        main.getWindow().getDecorView().findViewWithTag("discover").performClick();
        ScreenDump.idleUntil(2000, new ScreenDump.Cond() {
            public boolean ok() {
                return false;
            }
        });
        main.findViewById(R.id.discovery_item_news).performClick();
        final KuaiXunActivity news = open(KuaiXunActivity.class, shadowOf(main).getNextStartedActivity());
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return news.dataList.size() == 3;
            }
        });
        assertEquals("New tables at Star hall", news.dataList.get(0).getTitle());   // newest first
        assertEquals("City open 2026 announced", news.dataList.get(1).getTitle());

        news.mAdapter.getView(1, null, news.mListView).findViewById(R.id.parent).performClick();
        LepengMsgDetailActivity detail = open(LepengMsgDetailActivity.class, shadowOf(news).getNextStartedActivity());
        final TextView content = (TextView) detail.findViewById(R.id.lepeng_msg_detail_content);
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return content.getText().toString().contains("The open starts in March");
            }
        });
        assertEquals("City open 2026 announced", detail.mTitle.getText().toString());
        assertEquals("2026-12-01 10:00:00", ((TextView) detail.findViewById(R.id.lepeng_msg_detail_time)).getText().toString());
        GridView grid = (GridView) detail.findViewById(R.id.news_lepeng_item_img);
        assertEquals(2, grid.getAdapter().getCount());

        // its pictures open full screen; its link opens in WebViewCommonActivity
        grid.performItemClick(null, 1, 1);
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailImageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(2, pictures.getStringArrayListExtra("url").size());
        DetailImageActivity viewer = open(DetailImageActivity.class, pictures);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.detail_image_index)).getText().toString());
        clickLink(content);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/discover/files/news1.png"));
    }

    @Test
    public void localDynamicsShowTheChosenCity() throws Exception {
        LocationDynamicActivity local = dynamicsScreen().LDynamic;
        waitRows(() -> rows(local.mAdapter), "d3");
        List<String> ids = ids(rows(local.mAdapter));
        assertTrue(ids.contains("d1") && ids.contains("d4") && ids.contains("d6"));
        assertFalse(ids.contains("d2"));                                  // Beijing
        Dynamic d1 = find(rows(local.mAdapter), "d1");
        assertEquals("BreakShot", d1.getName());
        assertEquals(2, d1.getImageList().size());
        assertEquals("Star Hall", find(rows(local.mAdapter), "d4").getName());
        local.mListView.dispatchTouchEvent(                               // a drag while nothing holds the focus
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertEquals(View.GONE, local.v.findViewById(R.id.dynamic_reply_view).getVisibility());
    }

    @Test
    public void friendsDynamicsNeedALogin() throws Exception {
        DynamicMainActivity screen = dynamicsScreen();
        screen.ADynamic.mListView.dispatchTouchEvent(                     // a logged-out touch: no list yet
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(500);
        assertNull(screen.ADynamic.mAdapter);                              // nothing was asked

        logIn("13800000002", "pink123");
        DynamicMainActivity again = dynamicsScreen();
        waitRows(() -> rows(again.ADynamic.mAdapter), "d3");                          // CueKing, whom PinkBall follows
        List<String> ids = ids(rows(again.ADynamic.mAdapter));
        assertTrue(ids.contains("d2"));                                   // her own
        assertFalse(ids.contains("d1"));                                  // BreakShot: not followed
    }

    @Test
    public void roomDynamicsShowThatRoomOnly() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
        i.putExtra("type", 2);
        i.putExtra("roomno", "R001");
        final DynamicActivity room = open(DynamicActivity.class, i);
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return !rows(room.mAdapter).isEmpty();
            }
        });
        assertEquals(ids(rows(room.mAdapter)).toString(), "[d4]");
        assertEquals(View.GONE, room.findViewById(R.id.dynamic_publish).getVisibility());
    }

    @Test
    public void aCommentOnARoomsDynamicIsSentOnce() throws Exception {
        logIn("13800000001", "king123");
        dynamicsScreen();
        opened.get(opened.size() - 1).pause();                            // the feed stays beneath the room's
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
        i.putExtra("type", 2);
        i.putExtra("roomno", "R001");
        final DynamicActivity room = open(DynamicActivity.class, i);
        waitRows(() -> rows(room.mAdapter), "d4");
        room.mAdapter.getView(0, null, room.mListView).findViewById(R.id.dynamic_item_reply).performClick();
        TextView input = (TextView) room.findViewById(R.id.dynamic_input);
        shadowOf(room).setCurrentFocus(input);                            // the reply bar took the focus
        input.append("Good tables");
        room.findViewById(R.id.dynamic_send).performClick();
        final Dynamic d4 = find(rows(room.mAdapter), "d4");
        until(() -> !d4.getReply().isEmpty());
        ScreenDump.idleUntil(1000, () -> false);
        int stored = 0;
        for (Map<String, String> r : TestServers.rows("replies.tsv")) {
            if ("d4".equals(r.get("dynId")) && "Good tables".equals(r.get("content"))) stored++;
        }
        assertEquals(1, stored);
    }

    @Test
    public void likeAndUnlikeADynamic() throws Exception {
        LocationDynamicActivity local = dynamicsScreen().LDynamic;
        waitRows(() -> rows(local.mAdapter), "d1");
        row(local, "d1").findViewById(R.id.dynamic_item_zang).performClick();   // logged out
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        logIn("13800000001", "king123");
        final LocationDynamicActivity mine = dynamicsScreen().LDynamic;
        waitRows(() -> rows(mine.mAdapter), "d1");
        final Dynamic d1 = find(rows(mine.mAdapter), "d1");
        assertEquals(1, d1.isZang());                                     // CueKing liked it already
        assertEquals("取消", text(row(mine, "d1"), R.id.dynamic_zang_text));
        row(mine, "d1").findViewById(R.id.dynamic_item_zang).performClick();
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return d1.isZang() == 0;
            }
        });
        assertTrue(d1.getZangList().isEmpty());
        assertEquals(0, likes("d1", "100001"));
        assertEquals("赞", text(row(mine, "d1"), R.id.dynamic_zang_text));

        row(mine, "d1").findViewById(R.id.dynamic_item_zang).performClick();
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return d1.isZang() == 1;
            }
        });
        assertEquals("CueKing", d1.getZangList().get(0).getName());
        assertEquals(1, likes("d1", "100001"));

        for (Map<String, String> l : TestServers.rows("likes.tsv")) {     // unliked meanwhile on another phone
            if ("d1".equals(l.get("dynId"))) TestServers.rows("likes.tsv").remove(l);
        }
        row(mine, "d1").findViewById(R.id.dynamic_item_zang).performClick();   // the server refuses this unlike
        ScreenDump.idleUntil(1500, () -> false);
        assertEquals(1, d1.isZang());                                     // the row stays as it was
        assertEquals(1, d1.getZangList().size());
    }

    @Test
    public void commentWithTextAndFacesReachesThePoster() throws Exception {
        logIn("13800000001", "king123");
        LocationDynamicActivity local = dynamicsScreen().LDynamic;
        waitRows(() -> rows(local.mAdapter), "d6");
        final Dynamic d6 = find(rows(local.mAdapter), "d6");
        row(local, "d6").findViewById(R.id.dynamic_item_reply).performClick();
        View bar = local.v.findViewById(R.id.dynamic_reply_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView input = (TextView) local.v.findViewById(R.id.dynamic_input);
        View send = local.v.findViewById(R.id.dynamic_send);
        shadowOf(local.getActivity()).setCurrentFocus(input);             // the reply bar took the focus
        assertFalse(send.isEnabled());                                    // an empty comment can't be sent
        input.append("Great safety ");
        local.v.findViewById(R.id.face_switch_btn).performClick();         // the face keyboard, then its first face
        ((GridView) local.v.findViewById(R.id.face_ll)).performItemClick(null, 0, 0);
        final String said = input.getText().toString();
        assertEquals("Great safety [gif1]", said);
        assertTrue(send.isEnabled());
        send.performClick();
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return !d6.getReply().isEmpty() && said.equals(d6.getReply().get(0).getContent());
            }
        });
        assertEquals("CueKing", d6.getReply().get(0).getName());
        assertEquals(View.GONE, bar.getVisibility());
        boolean stored = false;
        for (Map<String, String> r : TestServers.rows("replies.tsv")) {
            stored |= "d6".equals(r.get("dynId")) && said.equals(r.get("content"));
        }
        assertTrue(stored);
    }

    @Test
    public void deleteOwnDynamic() throws Exception {
        logIn("13800000001", "king123");
        final LocationDynamicActivity local = dynamicsScreen().LDynamic;
        waitRows(() -> rows(local.mAdapter), "d5");
        assertEquals(View.GONE, row(local, "d1").findViewById(R.id.dynamic_item_delete).getVisibility());  // not mine
        row(local, "d5").findViewById(R.id.dynamic_item_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return !ids(rows(local.mAdapter)).contains("d5");
            }
        });
        for (Map<String, String> d : TestServers.rows("dynamics.tsv")) {
            assertFalse("d5".equals(d.get("id")));
        }
    }

    @Test
    public void publishWithPicturesFromTheAlbumAndTheCamera() throws Exception {
        logIn("13800000001", "king123");
        File album = picture("album.png");
        Album.path = album.getPath();
        Robolectric.setupContentProvider(Album.class, "media");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishedActivity.class);
        i.putExtra("Into", 1);
        ActivityController<PublishedActivity> c = Robolectric.buildActivity(PublishedActivity.class, i).setup();
        opened.add(c);
        PublishedActivity publish = c.get();

        publish.onOtherButtonClick(null, 0);                              // 从相册获取
        TestPicActivity picker = open(TestPicActivity.class, shadowOf(publish).getNextStartedActivity());
        GridView grid = (GridView) picker.findViewById(R.id.pic_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals("完成(1)", text(picker.getWindow().getDecorView(), R.id.pic_ok));
        picker.findViewById(R.id.pic_ok).performClick();
        assertEquals(1, PublishedActivity.imagePath.size());

        publish.onOtherButtonClick(null, 1);                              // 拍照
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(shot.getParentFile().isDirectory());                   // the camera can write there
        copy(picture("shot.png"), shot);
        c.pause().stop().restart();                                       // back from the camera
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        c.resume();
        assertEquals(2, PublishedActivity.imagePath.size());
        GridView cells = (GridView) publish.findViewById(R.id.noScrollgridview);
        for (int n = 0; n < cells.getAdapter().getCount(); n++) cells.getAdapter().getView(n, null, cells);   // the shot's cell draws

        Intent preview = new Intent(publish, PhotoActivity.class);        // tap the first picture, then 删除
        preview.putExtra("ID", 0);
        PhotoActivity photo = open(PhotoActivity.class, preview);
        photo.findViewById(R.id.photo_del).performClick();
        assertEquals(1, PublishedActivity.imagePath.size());
        PublishedActivity.imagePath.add(0, album.getPath());

        shadowOf(publish).setCurrentFocus(publish.findViewById(R.id.contents));   // the user taps into the text
        ((TextView) publish.findViewById(R.id.contents)).setText("Two pictures from the hall");
        publish.findViewById(R.id.publish_publish).performClick();
        final PublishedActivity p = publish;
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return p.isFinishing();
            }
        });
        Map<String, String> made = null;
        for (Map<String, String> d : TestServers.rows("dynamics.tsv")) {
            if ("Two pictures from the hall".equals(d.get("content"))) made = d;
        }
        assertNotNull(made);
        assertEquals("100001", made.get("userid"));
        assertEquals(2, made.get("images").split(",").length);

        LocationDynamicActivity local = dynamicsScreen().LDynamic;
        waitRows(() -> rows(local.mAdapter), made.get("id"));
        assertEquals(made.get("id"), rows(local.mAdapter).get(0).getId());      // newest first
        assertTrue(rows(local.mAdapter).get(0).getImageList().get(0).endsWith("/discover/files/" + made.get("id") + "_1.jpg"));
    }

    @Test
    public void publishChecksLoginLengthAndContent() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishedActivity.class);
        i.putExtra("Into", 1);
        PublishedActivity publish = open(PublishedActivity.class, i);
        publish.findViewById(R.id.publish_publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        logIn("13800000001", "king123");
        publish.findViewById(R.id.publish_publish).performClick();
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        for (int n = 0; n < 201; n++) longText.append('x');
        ((TextView) publish.findViewById(R.id.contents)).setText("  " + longText + "  ");
        publish.findViewById(R.id.publish_publish).performClick();
        assertEquals("不能超过200字", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aRowOpensItsPicturesVideoPersonAndRoom() throws Exception {
        DynamicMainActivity screen = dynamicsScreen();
        LocationDynamicActivity local = screen.LDynamic;
        waitRows(() -> rows(local.mAdapter), "d6");

        View d1 = row(local, "d1");
        ((GridView) d1.findViewById(R.id.dynamic_item_img)).performItemClick(null, 1, 1);
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailImageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getIntExtra("position", -1));
        d1.findViewById(R.id.dynamic_item_icon).performClick();
        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("100003", person.getStringExtra("VIPName"));

        row(local, "d4").findViewById(R.id.dynamic_item_icon2).performClick();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoomNewInfoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("R001", room.getStringExtra("roomkey"));

        View d6 = row(local, "d6");
        ((GridView) d6.findViewById(R.id.dynamic_item_img)).performItemClick(null, 0, 0);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1002", video.getStringExtra("vid"));
        clickLink((TextView) d6.findViewById(R.id.dynamic_item_content));
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/discover/files/pic1.png"));
    }

    @Test
    public void messageHubListsShowsAndDeletesMessages() throws Exception {
        logIn("13800000001", "king123");
        clear(LePeng.class);
        final MessageListActivity hub = open(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        assertEquals(View.GONE, hub.findViewById(R.id.msg_lepeng_count).getVisibility());
        assertEquals(1, push("pushLePeng", "100001", 1, "Hall news", "Free table on &lt;b&gt;Monday&lt;/b&gt;"));
        assertEquals(1, push("pushLePeng", "100001", 1, "Second note", "Bring a friend"));
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return "2".equals(text(hub.getWindow().getDecorView(), R.id.msg_lepeng_count));
            }
        });

        hub.findViewById(R.id.msg_lepeng_rela).performClick();
        Intent list = shadowOf(hub).getNextStartedActivity();
        assertEquals(1, list.getIntExtra("type", 0));
        final LePengMsgActivity msgs = open(LePengMsgActivity.class, list);
        assertEquals("乐碰", msgs.mTitle.getText().toString());
        assertEquals(2, msgs.dataList.size());
        assertTrue(Mapplication.getDbUtils().findAll(Selector.from(LePeng.class).where("read", "=", 0)).isEmpty());

        msgs.onItemClick(msgs.listView, null, 0, 0);
        LepengMsgDetailActivity2 detail = open(LepengMsgDetailActivity2.class, shadowOf(msgs).getNextStartedActivity());
        assertEquals(msgs.dataList.get(0).getTitle(), detail.mTitle.getText().toString());

        msgs.onItemLongClick(msgs.listView, null, 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        idle();
        assertEquals(1, msgs.dataList.size());
        msgs.findViewById(R.id.base_right).performClick();               // 清空
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        idle();
        assertTrue(msgs.dataList.isEmpty());
        assertTrue(Mapplication.getDbUtils().findAll(Selector.from(LePeng.class).where("type", "=", 1)).isEmpty());
    }

    @Test
    public void anActivityMessageOpensThatActivity() throws Exception {
        logIn("13800000001", "king123");
        clear(LePeng.class);
        final MessageListActivity hub = open(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        assertEquals(1, push("pushLePeng", "100001", 3, "周末八球积分赛", "Sign up at the desk"));
        until(() -> "1".equals(text(hub.getWindow().getDecorView(), R.id.msg_act_count)));
        hub.findViewById(R.id.msg_act_rela).performClick();
        LePengMsgActivity msgs = open(LePengMsgActivity.class, shadowOf(hub).getNextStartedActivity());
        msgs.onItemClick(msgs.listView, null, 0, 0);
        final ActInfoActivity act = open(ActInfoActivity.class, shadowOf(msgs).getNextStartedActivity());
        until(() -> "周末八球积分赛".equals(text(act.getWindow().getDecorView(), R.id.activity_name)));
        assertEquals("Star Hall", text(act.getWindow().getDecorView(), R.id.room_name));
    }

    @Test
    public void pushesAreStoredNotifiedAndOpenTheirLists() throws Exception {
        logIn("13800000001", "king123");
        clear(LePeng.class);
        clear(com.example.hitpool.common.bean.PushAttMeBean.class);
        clear(com.example.hitpool.common.bean.PushCommentMeBean.class);
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final int before = shadowOf(nm).size();
        for (int kind = 2; kind <= 4; kind++) {                           // 4226 赛事, 4200 活动, 4201 优惠券
            assertEquals(1, push("pushLePeng", "100001", kind, "Kind " + kind, "For kind " + kind));
        }
        String fan = ScreenDump.newMember("pw1234");                       // a new member follows CueKing from his phone: 4243
        Socket his = otherMember(fan, "pw1234");
        Packet follow = new Packet(MsStringData.FOCUS_PLAYER);
        follow.enter("100001");
        his.getOutputStream().write(follow.toBytes());
        Socket pink = otherMember("13800000002", "pink123");               // PinkBall comments on CueKing's d3: 4244
        Packet comment = new Packet(MsStringData.COMMNETDYNAMIC);
        comment.enter("d3");
        comment.enter("Nice cue");
        pink.getOutputStream().write(comment.toBytes());
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return shadowOf(nm).size() >= before + 5;                 // three messages, a follower, a reply
            }
        });
        pink.close();
        his.close();
        int opened = 0;                                                   // each message's notice still opens the hub after another was tapped
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentIntent != null && MessageListActivity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) {
                n.contentIntent.send();
                opened++;
            }
        }
        assertEquals(3, opened);
        for (int kind = 2; kind <= 4; kind++) {
            assertEquals(1, Mapplication.getDbUtils().findAll(Selector.from(LePeng.class)
                    .where("title", "=", "Kind " + kind).and("type", "=", kind)).size());
        }

        MessageListActivity hub = open(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        View root = hub.getWindow().getDecorView();
        assertEquals(View.GONE, hub.findViewById(R.id.msg_lepeng_count).getVisibility());
        assertEquals("1", text(root, R.id.msg_match_count));
        assertEquals("1", text(root, R.id.msg_coupon_count));
        assertEquals("1", text(root, R.id.msg_point_count));
        assertEquals("1", text(root, R.id.msg_reply_count));

        hub.findViewById(R.id.msg_point_rela).performClick();
        PointListActivity followers = open(PointListActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("Nick" + fan.substring(7) + "关注了我", text(followers.mAdapter.getView(0, null, followers.listView), R.id.point_text));
        hub.findViewById(R.id.msg_reply_rela).performClick();
        ReplyListActivity replies = open(ReplyListActivity.class, shadowOf(hub).getNextStartedActivity());
        ListView list = (ListView) replies.findViewById(R.id.lepeng_news);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("PinkBall回复了我的动态", text(row, R.id.reply_main));
        assertEquals("Nice cue", text(row, R.id.reply_text));
        hub.onResume();
        assertEquals(View.GONE, hub.findViewById(R.id.msg_point_count).getVisibility());   // read now
        assertEquals(View.GONE, hub.findViewById(R.id.msg_reply_count).getVisibility());
    }

    @Test
    public void pushesFromAYearAgoShowTheirDate() throws Exception {
        Mapplication.realUserName = "100001";
        Calendar then = Calendar.getInstance();
        then.add(Calendar.YEAR, -1);                                       // the same day of the month
        String sent = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(then.getTime());
        Packet follow = new Packet(MsStringData.PUSHATTME);               // a follower
        follow.enter(1);
        for (String f : new String[]{"", "OldFan", sent, "100009"}) follow.enter(f);
        Packet reply = new Packet(MsStringData.PUSHCOMMENTME);            // a comment on d3
        reply.enter(1);
        for (String f : new String[]{"d3", "Old cue", "", "OldFan", sent, "100009"}) reply.enter(f);
        ConnPool pool = ConnPool.getInstance();
        pool.OnDataRecive(pool.AppSktConn, follow);
        pool.OnDataRecive(pool.AppSktConn, reply);
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final List<String> times = new ArrayList<String>();
        until(() -> {
            times.clear();
            for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
                if (String.valueOf(n.tickerText).startsWith("OldFan")) {
                    times.add(text(n.contentView.apply(RuntimeEnvironment.getApplication(), null), R.id.time));
                }
            }
            return times.size() == 2;
        });
        String shown = new SimpleDateFormat("MM-dd HH:mm").format(then.getTime());
        assertEquals(java.util.Arrays.asList(shown, shown), times);
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private DynamicMainActivity dynamicsScreen() {
        return open(DynamicMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DynamicMainActivity.class));
    }

    private static View row(LocationDynamicActivity f, String id) {
        for (int i = 0; i < f.mAdapter.list.size(); i++) {
            if (f.mAdapter.list.get(i).getId().equals(id)) {
                return f.mAdapter.getView(i, null, f.mListView);
            }
        }
        throw new AssertionError("no row " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> ids(List<Dynamic> l) {
        List<String> ids = new ArrayList<String>();
        for (Dynamic d : l) ids.add(d.getId());
        return ids;
    }

    private static Dynamic find(List<Dynamic> l, String id) {
        for (Dynamic d : l) if (d.getId().equals(id)) return d;
        return null;
    }

    private static void waitRows(final java.util.function.Supplier<List<Dynamic>> l, final String id) throws Exception {
        until(() -> find(l.get(), id) != null);
    }

    private static List<Dynamic> rows(com.example.hitpool.util.MyBaseAdapter<Dynamic, ?> a) {
        return a == null ? new ArrayList<Dynamic>() : a.list;
    }

    private static int likes(String dynId, String member) {
        int n = 0;
        for (Map<String, String> l : TestServers.rows("likes.tsv")) {
            if (dynId.equals(l.get("dynId")) && member.equals(l.get("memberNo"))) n++;
        }
        return n;
    }

    private static void clickLink(TextView t) {
        ClickableSpan[] spans = ((Spanned) t.getText()).getSpans(0, t.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(t);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void until(ScreenDump.Cond c) throws Exception {
        assertTrue("timed out", ScreenDump.idleUntil(10000, c));
    }

    /** Calls a push of the stand-in server's DiscoverHandlers (outside the sandbox); returns how many got it. */
    private static int push(String method, Object... args) throws Exception {
        TestServers.start();
        String res = "com/example/hitpool/server/Servers.class";
        ClassLoader top = DiscoverJobsTest.class.getClassLoader();
        for (ClassLoader l = top.getParent(); l != null; l = l.getParent()) {
            if (l.getResource(res) != null) top = l;
        }
        for (Method m : Class.forName("com.example.hitpool.server.DiscoverHandlers", true, top).getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return (Integer) m.invoke(null, args);
            }
        }
        throw new AssertionError(method);
    }

    private static void logOut() {
        Mapplication.realUserName = "";
        Mapplication.isLogin = false;
    }

    /** Logs in as LoginNewActivity leaves it: the saved account and the login on the app socket. */
    private static void logIn(String phone, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ScreenDump.saveAccount(phone, password);
        Mapplication.isLoginMode = true;
        new LoginThread("1", phone, password, ctx, "").start();
        until(new ScreenDump.Cond() {
            public boolean ok() {
                return Mapplication.isLogin && !Mapplication.realUserName.isEmpty();
            }
        });
    }

    private static void clear(Class<?> type) throws Exception {
        List<?> all = Mapplication.getDbUtils().findAll(Selector.from(type));
        if (all != null) for (Object o : all) Mapplication.getDbUtils().delete(o);
    }

    /** A second member on their own phone: a plain socket to the app server, logged in. */
    private static Socket otherMember(String phone, String password) throws Exception {
        Socket s = new Socket(System.getProperty("hitpool.host"), MsStringData.PORT);
        Packet login = new Packet(MsStringData.LOGIN, (byte) 1);
        login.enter(1);
        login.enter(phone);
        login.enter(password);
        login.enter("");
        login.enter("");
        s.getOutputStream().write(login.toBytes());
        Thread.sleep(500);
        return s;
    }

    /** The phone's pictures, as Android's media provider would list them (one album). */
    public static class Album extends android.content.ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                row[i] = col.equals("_data") ? path : col.equals("date_added") ? (Object) 1765000000L
                        : col.equals("bucket_display_name") ? "Camera" : col.equals("bucket_id") ? "1" : "1";
            }
            c.addRow(row);
            return c;
        }

        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2e7d32);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    private static void copy(File from, File to) throws Exception {
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
