package com.example.hitpool.activity.video;

import static com.example.hitpool.activity.people.PeopleTestSupport.click;
import static com.example.hitpool.activity.people.PeopleTestSupport.idle;
import static com.example.hitpool.activity.people.PeopleTestSupport.logIn;
import static com.example.hitpool.activity.people.PeopleTestSupport.nextIntent;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitFor;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.about_me.MyOfflineVideoActivity;
import com.example.hitpool.activity.about_me.MyVideoActivity;
import com.example.hitpool.activity.about_me.MyVideoCacheActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.FullVideoDownTask;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.common.bean.VCommentBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.service.LepengService;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.tool.OperationSDCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/** The video jobs: shows from "my videos", comments, praise, edit, share, search; hall game videos and downloads. */
@RunWith(HitpoolTestRunner.class)
public class VideoJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself
            }
        }
        idle();
    }

    @Test
    public void aShowFromMyVideosPlaysWithItsPlayersCountsAndComments() throws Exception {
        Map<String, String> show = show("Final rack clearance");
        int plays = Integer.parseInt(show.get("PlayCount"));
        VideoPlayActivity play = playFromMyVideos("Final rack clearance");
        waitForText(play, "Nice clearance");
        waitFor(playing((IjkVideoView) play.findViewById(R.id.videoview)));
        assertEquals("CueKing", text(play, R.id.plya_name));
        assertEquals("PinkBall", text(play, R.id.plyb_name));
        assertEquals("录制于:Star Hall", text(play, R.id.room_name));
        assertEquals(String.valueOf(plays + 1), text(play, R.id.play_count));
        assertEquals(show.get("PraiseCount"), text(play, R.id.zang_count));
        assertEquals(String.valueOf(comments(show)), text(play, R.id.comment_count));
    }

    @Test
    public void aShowStillInReviewOrUnknownToPolyvIsNotPlayed() throws Exception {
        logIn("13800000002", "pink123");
        VideoPlayActivity play = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("opentype", 2).putExtra("vid", show("Long red").get("VShowID")));
        waitFor(dialogSays("视频正在审核中"));
        play = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("opentype", 2).putExtra("vid", "v9999"));
        waitForToast("服务器繁忙，请稍后再试");
        assertFalse(((IjkVideoView) play.findViewById(R.id.videoview)).isPlaying());
        play.mListView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));   // no comments came: a touch on the list
        idle();
    }

    @Test
    public void aReplyIsAddressedAndACommentWithAFaceIsPostedAndTheListReloads() throws Exception {
        Map<String, String> show = show("Final rack clearance");
        VideoPlayActivity play = playFromMyVideos("Final rack clearance");
        waitForText(play, "Nice clearance");
        final int before = comments(show);
        ListView rows = (ListView) play.findViewById(R.id.mListview);
        rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).findViewById(R.id.dynamic_item_reply).performClick();
        assertEquals("BreakShot", nextIntent(play).getStringExtra("name"));   // a reply to the newest comment
        play.findViewById(R.id.tocommentrela).performClick();
        VCommentWindow window = open(nextIntent(play));
        type(window, "Great cut ");
        window.findViewById(R.id.face_switch_btn).performClick();
        GridView faces = (GridView) window.findViewById(R.id.face_ll);
        faces.performItemClick(null, 0, 0);
        String typed = ((TextView) window.findViewById(R.id.dynamic_input)).getText().toString();
        assertTrue(typed.length() > "Great cut ".length());
        window.findViewById(R.id.dynamic_send).performClick();
        waitForToast("评论成功！");
        assertTrue(window.isFinishing());
        final VideoPlayActivity shown = play;
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return shown.mAdapter.getCount() == before + 1;
            }
        });
        assertEquals(typed.trim(), ((VCommentBean) play.mAdapter.getItem(0)).getContent());
        assertEquals(String.valueOf(before + 1), text(play, R.id.comment_count));
        assertEquals(before + 1, comments(show));
        opened.get(opened.size() - 1).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(window));
    }

    @Test
    public void aCommentMustBeWrittenShortAndByAMember() throws Exception {
        logIn("13800000001", "king123");
        Intent comment = new Intent(RuntimeEnvironment.getApplication(), VCommentWindow.class).putExtra("Vid", "v9999").putExtra("name", "");
        VCommentWindow window = open(comment);
        type(window, "   ");
        window.findViewById(R.id.dynamic_send).performClick();
        waitForToast("评论内容不能为空");
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 201; i++) longText.append('x');
        type(window, longText.toString());
        window.findViewById(R.id.dynamic_send).performClick();
        waitForToast("不能超过200字");
        type(window, "On a show that is gone");
        window.findViewById(R.id.dynamic_send).performClick();
        waitForToast("评论失败！请稍后重试！");
        String me = Mapplication.realUserName;
        Mapplication.realUserName = "";
        try {
            window = open(comment);
            type(window, "Hello");
            window.findViewById(R.id.dynamic_send).performClick();
            waitForToast("请先登录APP");
        } finally {
            Mapplication.realUserName = me;
        }
    }

    @Test
    public void commentsComeTenAPage() throws Exception {
        Map<String, String> show = new ConcurrentHashMap<String, String>(show("Long red"));
        show.put("VShowID", "http://" + System.getProperty("hitpool.host") + ":2080/vshow/v1901.mp4");
        TestServers.rows("videos.tsv").add(show);
        for (int i = 1; i <= 12; i++) {
            Map<String, String> c = new ConcurrentHashMap<String, String>();
            c.put("vid", "v1901");
            c.put("memberNo", "100002");
            c.put("content", "Comment " + i);
            c.put("time", "2026-12-07 10:" + (10 + i) + ":00");
            TestServers.rows("vcomments.tsv").add(c);
        }
        logIn("13800000003", "break123");
        final VideoPlayActivity play = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("opentype", 2).putExtra("vid", show.get("VShowID")));
        waitFor(new ScreenDump.Cond() {   // page 1 (10)
            public boolean ok() {
                return play.mAdapter != null && play.mAdapter.getCount() == 10;
            }
        });
        play.mListView.setSelection(play.mListView.getCount() - 1);   // a scroll that stops at the end loads page 2
        idle();
        play.mListView.onScrollStateChanged(play.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return play.mAdapter.getCount() == 12;
            }
        });
        assertEquals("12", text(play, R.id.comment_count));
        assertEquals("Comment 12", ((VCommentBean) play.mAdapter.getItem(0)).getContent());
        assertEquals("Comment 1", ((VCommentBean) play.mAdapter.getItem(11)).getContent());
    }

    @Test
    public void aShowIsPraisedOncePerMember() throws Exception {
        Map<String, String> show = show("Safety duel");
        VideoPlayActivity play = playFromMyVideos("Safety duel");
        final View zang = play.findViewById(R.id.zang_lin);
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return zang.isEnabled();
            }
        });
        int before = Integer.parseInt(text(play, R.id.zang_count));
        zang.performClick();
        waitForToast("视频点赞成功");
        assertEquals(String.valueOf(before + 1), text(play, R.id.zang_count));
        assertEquals(String.valueOf(before + 1), show.get("PraiseCount"));
        zang.performClick();
        waitForToast("已对视频点过赞");
        assertEquals(String.valueOf(before + 1), text(play, R.id.zang_count));
    }

    @Test
    public void myOwnShowIsRenamedAndDeletedButAnOpponentsIsNot() throws Exception {
        Map<String, String> mine = new ConcurrentHashMap<String, String>(show("Final rack clearance"));
        mine.put("VShowID", "http://" + System.getProperty("hitpool.host") + ":2080/vshow/v1900.mp4");
        mine.put("VShowTitle", "Break and run");
        TestServers.rows("videos.tsv").add(0, mine);
        MyVideoActivity list = myVideos();
        VideoPlayActivity play = playFrom(list, "Break and run");
        menu(play, R.id.video_play_tools_modifytitle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.title_input)).setText("Break and dish");
        dialog.findViewById(R.id.md_sureBtn).performClick();
        waitForToast("修改视频标题成功");
        assertEquals("Break and dish", text(play, R.id.video_title));
        assertEquals("Break and dish", mine.get("VShowTitle"));
        waitForText(list, "Break and dish");

        menu(play, R.id.video_play_tools_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        waitForToast("删除视频成功！");
        assertTrue(play.isFinishing());
        assertFalse(TestServers.rows("videos.tsv").contains(mine));
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return !texts(list).contains("Break and dish");
            }
        });

        play = playFrom(list, "Safety duel");
        menu(play, R.id.video_play_tools_modifytitle);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.title_input)).setText("Mine now");
        dialog.findViewById(R.id.md_sureBtn).performClick();
        waitForToast("修改视频标题失败");
        assertEquals("Safety duel", show("Safety duel").get("VShowTitle"));
    }

    @Test
    public void theShareButtonSharesTheShowToTheFeed() throws Exception {
        Map<String, String> show = show("Final rack clearance");
        VideoPlayActivity play = playFromMyVideos("Final rack clearance");
        waitFor(menuEnabled(play));
        play.findViewById(R.id.share_lin).performClick();
        Intent share = nextIntent(play);
        assertEquals(SelectPicPopupWindow.class.getName(), share.getComponent().getClassName());
        assertEquals(show.get("VShowID"), share.getStringExtra("VShowURL"));
        SelectPicPopupWindow panel = open(share);
        panel.findViewById(R.id.share_to_hitpool).performClick();
        waitForToast("视频分享乐碰动态成功！");
        assertTrue(panel.isFinishing());
        Map<String, String> last = null;
        for (Map<String, String> d : TestServers.rows("dynamics.tsv")) last = d;
        assertEquals("3", last.get("actionType"));
        assertEquals(show.get("VShowID"), last.get("title"));
        assertEquals("100001", last.get("userid"));
        assertEquals("Final rack clearance", last.get("content"));

        panel = open(share);   // WeChat's stand-in: no app installed
        panel.findViewById(R.id.share_to_mmtline).performClick();
        waitForToast("微信版本过低，不能分享到朋友圈");
        assertTrue(panel.isFinishing());
    }

    @Test
    public void mySearchFindsByTitleAndPlaysTheFoundShow() throws Exception {
        MyVideoActivity list = myVideos();
        list.findViewById(R.id.top_search1).performClick();
        Activity search = open(nextIntent(list));
        search.findViewById(R.id.top_search).performClick();
        waitForToast("搜索内容不能为空");
        ((TextView) search.findViewById(R.id.search_text)).setText("duel");
        search.findViewById(R.id.top_search).performClick();
        waitForText(search, "Safety duel");
        assertFalse(texts(search).contains("Final rack clearance"));
        VideoPlayActivity play = playFrom(search, "Safety duel");
        waitForText(play, "BreakShot");
        assertEquals("Safety duel", text(play, R.id.video_title));
    }

    @Test
    public void aHallGameIsListedItsSetsPlayAndASetIsDownloadedPlayedLocallyAndDeleted() throws Exception {
        SingleBoardPlayVideoActivity sets = hallGame();
        final IjkVideoView video = (IjkVideoView) sets.findViewById(R.id.videoview);
        GridView grid = grid(sets);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        waitFor(playing(video));

        ServiceController<LepengService> service = lepengService();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        try {
            sets.findViewById(R.id.rela_top_right).performClick();
            final File file = new File(Mapplication.SDPATH + "land/fullvideo/"
                    + "2001_20261205001_乐碰台球俱乐部_2026-12-05 20 00_3号桌_第2盘.ts");
            waitFor(new ScreenDump.Cond() {
                public boolean ok() {
                    return file.length() == 8044;
                }
            });
            assertTrue(ShadowToast.showedToast("已加入下载列表"));
            assertTrue(((List<?>) TestServers.state().get("videodownlog")).contains("100001 2001 20261205001 2"));
            sets.findViewById(R.id.rela_top_right).performClick();
            waitForToast("该视频已下载至本地");

            Activity cache = open(new Intent(RuntimeEnvironment.getApplication(), MyVideoCacheActivity.class).putExtra("fromtype", 2));
            waitForText(cache, "第2盘");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            click(list(cache, 1), "第2盘");
            Activity local = open(started(LocalVideoPlayActivity.class));
            waitFor(playing((IjkVideoView) local.findViewById(R.id.full_videoview)));

            LepengService stopped = service.destroy().get();   // Android stops the download service: its wake lock and accelerometer go
            service = null;
            assertFalse(lock.isHeld());
            assertFalse(shadowOf((SensorManager) stopped.getSystemService(Context.SENSOR_SERVICE)).hasListener(stopped));
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
            cache.findViewById(R.id.video_cache_delete).performClick();
            idle();
            click(list(cache, 1), "第2盘");
            list(cache, 1).getRootView().findViewById(R.id.confirm_del_lin).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
            service = Robolectric.buildService(LepengService.class).create();   // the service the click started, as Android creates it: after the click
            waitFor(new ScreenDump.Cond() {
                public boolean ok() {
                    return !file.exists() && !((List<?>) TestServers.state().get("videodownlog")).contains("100001 2001 20261205001 2");
                }
            });
        } finally {
            if (service != null) service.destroy();
        }
    }

    @Test
    public void queuedSetsAreDeletedOrStartedPausedAndGoneOnWithFromTheDownloadingList() throws Exception {
        SingleBoardPlayVideoActivity sets = hallGame();
        GridView grid = grid(sets);
        for (int set = 3; set <= 4; set++) {
            grid.performItemClick(grid.getChildAt(set - 1), set - 1, set - 1);
            sets.findViewById(R.id.rela_top_right).performClick();   // the service is not running yet: Android is asked to start it
            Intent start;
            do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (!start.getComponent().getClassName().equals(LepengService.class.getName()));
        }
        sets.findViewById(R.id.rela_top_right).performClick();
        waitForToast("该视频已存在于下载列表中");
        ServiceController<LepengService> service = lepengService();
        try {
            Activity cache = open(new Intent(RuntimeEnvironment.getApplication(), MyVideoCacheActivity.class).putExtra("fromtype", 1));
            waitForText(cache, "第3盘");
            final ListView rows = (ListView) list(cache, 0);
            assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            cache.findViewById(R.id.video_cache_delete).performClick();
            idle();
            click(rows, "第3盘");
            rows.getRootView().findViewById(R.id.confirm_del_lin).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
            waitFor(new ScreenDump.Cond() {
                public boolean ok() {
                    return CommonFun.getOffLineSetBean("2001", "20261205001", "3", "4") == null;
                }
            });
            assertEquals("删除", text(cache, R.id.video_cache_delete));

            opened.remove(opened.size() - 1).pause().stop().destroy();   // the rows left stay in select mode: the screen is opened again
            cache = open(new Intent(RuntimeEnvironment.getApplication(), MyVideoCacheActivity.class).putExtra("fromtype", 1));
            waitForText(cache, "第4盘");
            TestServers.state().put("mediaChunkMs", 400);   // a slow hall: the download can be paused
            try {
                click(list(cache, 0), "第4盘");
                final File dir = new File(Mapplication.SDPATH + "land/fullvideo/");
                waitFor(new ScreenDump.Cond() {
                    public boolean ok() {
                        File f = set4(dir);
                        return f != null && f.length() > 0;
                    }
                });
                click(list(cache, 0), "第4盘");   // pause
                waitFor(new ScreenDump.Cond() {
                    public boolean ok() {
                        return CommonFun.getOffLineSetBean("2001", "20261205001", "4", "3") != null;
                    }
                });
                Thread.sleep(1000);
                long paused = set4(dir).length();
                assertTrue(paused > 0 && paused < 8044);
                Thread.sleep(1000);
                assertEquals(paused, set4(dir).length());
                click(list(cache, 0), "第4盘");   // go on from where it stopped (a byte range)
            } finally {
                TestServers.state().remove("mediaChunkMs");
            }
            waitFor(new ScreenDump.Cond() {
                public boolean ok() {
                    return CommonFun.getOffLineSetBean("2001", "20261205001", "4", "2") != null;
                }
            });
            assertEquals(8044, set4(new File(Mapplication.SDPATH + "land/fullvideo/")).length());
            assertTrue(((List<?>) TestServers.state().get("videodownlog")).contains("100001 2001 20261205001 4"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aWaitingSetIsStartedWhenTheHallLineComesBack() throws Exception {
        SingleBoardPlayVideoActivity sets = hallGame();
        GridView grid = grid(sets);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        sets.findViewById(R.id.rela_top_right).performClick();   // the download service is not running: the set waits
        assertTrue(CommonFun.getOffLineSetBean("2001", "20261205001", "4", "4") != null);
        ServiceController<XingMengService> service = Robolectric.buildService(XingMengService.class).create();
        try {
            ConnPool.getInstance().TrsSktConnMaster.close(true);   // the hall's line drops and comes back
            waitFor(new ScreenDump.Cond() {
                public boolean ok() {
                    File f = set4(new File(Mapplication.SDPATH + "land/fullvideo/"));
                    return f != null && f.length() == 8044;
                }
            });
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aSetCutOffWithNoLengthIsNotTakenForDownloadedAndAPausedOneIsNamedByItsSlashedTime() throws Exception {
        ScreenDump.prepare();
        Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
        final ServerSocket hall = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try (Socket c = hall.accept()) {
                    byte[] b = new byte[4096];
                    String asked = "";
                    while (!asked.contains("\r\n\r\n")) asked += new String(b, 0, c.getInputStream().read(b), "ISO-8859-1");
                    c.getOutputStream().write("HTTP/1.1 206 Partial Content\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes("ISO-8859-1"));
                    c.getOutputStream().write(new byte[1024]);   // no length given, and the line drops after one chunk
                } catch (Exception e) {
                }
            }
        }.start();
        final FullVideoDownTask cut = new FullVideoDownTask();
        cut.setType(2);
        OffLineSetBean set = set("2026/12/05 20:00:00");
        cut.setOffLineSetBean(set);
        cut.execute("{\"DownloadIP\":\"http://127.0.0.1:" + hall.getLocalPort() + "/hallvideo/3/20261205001/5.ts\"}");
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return cut.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        hall.close();
        assertEquals("1", set.getStatus());   // not "2": it is offered again, not listed as cached

        FullVideoDownTask paused = new FullVideoDownTask();
        Context ctx = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.download_video_notification_item);
        paused.setNotification(new Notification(), 7, views);
        paused.setType(3);
        paused.setOffLineSetBean(set("2026/12/05 20:00:00"));
        paused.cancel(false);   // the user pauses it
        idle();
        View shown = views.apply(ctx, new FrameLayout(ctx));
        assertEquals("2026-12-05 20:00 第5盘", ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("视频下载暂停 ! ", ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString());
    }

    // --- helpers

    /** Set 5 of CueKing's game at the hall, played at TIME, not yet downloaded. */
    private static OffLineSetBean set(String time) {
        OffLineSetBean set = new OffLineSetBean();
        set.setRoomId("2001");
        set.setGameNo("20261205001");
        set.setRoomName("乐碰台球俱乐部");
        set.setTableNo("3");
        set.setSetNo("5");
        set.setTime(time);
        set.setStatus("1");
        return set;
    }

    /** CueKing at the hall: hitpool tab → offline videos → his game with PinkBall, set 1 playing. */
    private SingleBoardPlayVideoActivity hallGame() throws Exception {
        Activity main = atTheHall("13800000001", "king123");
        main.findViewById(R.id.fpb_video_download).performClick();
        Activity games = open(started(MyOfflineVideoActivity.class));
        waitForText(games, "PinkBall");
        assertTrue(texts(games).contains("(抢3)"));
        String prefix = "http://" + System.getProperty("hitpool.host") + ":2080/hallvideo/3/20261205001/";
        for (String set : new String[] {"1.ts", "2.ts"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefix + set), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        click(games.findViewById(R.id.mListview), "PinkBall");
        SingleBoardPlayVideoActivity sets = open(started(SingleBoardPlayVideoActivity.class));
        waitFor(playing((IjkVideoView) sets.findViewById(R.id.videoview)));
        return sets;
    }

    private static GridView grid(Activity sets) {
        return (GridView) ((ViewPager) sets.findViewById(R.id.vPager)).getChildAt(0);
    }

    /** MEMBER logged in, at the hall (its Wi-Fi up): MainActivity on the hitpool tab, logged in to the hall's table server. */
    private Activity atTheHall(String phone, String password) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        logIn(phone, password);
        Mapplication.realpassword = password;   // as the login screen leaves it
        ConnPool pool = ConnPool.getInstance();
        pool.TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, pool.TrsSktConnMaster.connID);
        Thread.sleep(1500);   // the app comes to the hall now, logged in
        Mapplication.bLoginRoom = false;
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                return Mapplication.bLoginRoom;
            }
        });
        return main;
    }

    /** The download service, running as Android keeps it (the app starts it from several screens). */
    private static ServiceController<LepengService> lepengService() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), LepengService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        return Robolectric.buildService(LepengService.class).create();
    }

    /** The list of page PAGE of the video cache screen. */
    private static View list(Activity cache, int page) {
        MyVideoCacheActivity c = (MyVideoCacheActivity) cache;
        return (page == 0 ? c.TCViedo : c.ACViedo).getView().findViewById(R.id.mListview);
    }

    private static File set4(File dir) {
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) if (f.getName().endsWith("第4盘.ts")) return f;
        return null;
    }

    /** The next activity of class C started (others, such as the hall's prize draw, skipped). */
    private static Intent started(final Class<?> c) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new ScreenDump.Cond() {
            public boolean ok() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && next[0].getComponent().getClassName().equals(c.getName());
            }
        });
        return next[0];
    }

    private static ScreenDump.Cond playing(final IjkVideoView video) {
        return new ScreenDump.Cond() {
            public boolean ok() {
                return video.isPlaying();
            }
        };
    }

    /** CueKing logged in, About me → my hitpool → my videos, listed. */
    private MyVideoActivity myVideos() throws Exception {
        MainActivity main = logIn("13800000001", "king123");
        ScreenDump.tab(main, "about_me");
        main.findViewById(R.id.login_my_hitpool).performClick();
        Activity hitpool = open(nextIntent(main));
        hitpool.findViewById(R.id.hitpool_video).performClick();
        MyVideoActivity list = open(nextIntent(hitpool));
        waitForText(list, "Final rack clearance");
        return list;
    }

    private VideoPlayActivity playFromMyVideos(String title) throws Exception {
        return playFrom(myVideos(), title);
    }

    /** Taps the row TITLE of LIST's video list and opens the player it starts, its file known to the media player. */
    private VideoPlayActivity playFrom(Activity list, String title) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(show(title).get("VShowID")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(list.findViewById(R.id.mListview), title);
        VideoPlayActivity play = open(nextIntent(list));
        shadowOf(play).setCurrentFocus(play.findViewById(R.id.coupon_list_label));   // where hideKeyboard puts it
        waitForText(play, title);
        return play;
    }

    /** Opens the player's menu and taps ITEM in it. */
    private static void menu(VideoPlayActivity play, int item) throws Exception {
        waitFor(menuEnabled(play));
        play.findViewById(R.id.rela_top_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    private static ScreenDump.Cond menuEnabled(final VideoPlayActivity play) {
        return new ScreenDump.Cond() {
            public boolean ok() {
                return play.findViewById(R.id.rela_top_right).isEnabled();
            }
        };
    }

    private static ScreenDump.Cond dialogSays(final String text) {
        return new ScreenDump.Cond() {
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ScreenDump.texts(d.getWindow().getDecorView(), new StringBuilder()).contains(text);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        for (ActivityController<?> a : opened) if (a.get().isFinishing() && !a.get().isDestroyed()) a.pause().stop().destroy();   // as Android does
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).setup();
        opened.add(screen);
        return (T) screen.get();
    }

    private static void type(Activity a, String text) {
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.dynamic_input));   // the user taps it (Robolectric keeps no focus itself)
        ((TextView) a.findViewById(R.id.dynamic_input)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stand-in server's row of the show TITLE. */
    private static Map<String, String> show(String title) {
        for (Map<String, String> v : TestServers.rows("videos.tsv")) if (v.get("VShowTitle").equals(title)) return v;
        throw new AssertionError("no show " + title);
    }

    private static int comments(Map<String, String> show) {
        String id = show.get("VShowID");
        int n = 0;
        for (Map<String, String> c : TestServers.rows("vcomments.tsv")) if (id.equals(c.get("vid")) || id.endsWith("/" + c.get("vid") + ".mp4")) n++;
        return n;
    }

    private static String texts(Activity a) {
        return ScreenDump.texts(a.getWindow().getDecorView(), new StringBuilder());
    }
}
