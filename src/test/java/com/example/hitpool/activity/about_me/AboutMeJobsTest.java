package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.baidu.location.LocationClient;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.common.bean.YJEXBean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.server.TestServers;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyDialog;
import com.example.hitpool.tool.weight.SlidButton;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The "About me" tab's jobs, from MainActivity's about_me tab against the stand-in servers. */
@RunWith(HitpoolTestRunner.class)
@SuppressWarnings("unchecked")
public class AboutMeJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = null;
    }

    @Test
    public void profileHeaderShowsMyNameAndFollowAndFanCounts() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        assertEquals("CueKing", text(main, R.id.am_nickname));
        waitFor(20000, shows(main, R.id.fan_count, "2"));
        assertEquals("1", text(main, R.id.focus_count));
    }

    @Test
    public void notLoggedInTheHeaderAsksToLogInAndTheListsStayClosed() throws Exception {
        openAboutMe();
        assertEquals("还未登录", text(main, R.id.am_nickname));
        for (int id : new int[]{R.id.am_fan, R.id.am_focus, R.id.login_rela_mywallet, R.id.login_rela_dynamic}) {
            main.findViewById(id).performClick();
            idle();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void editMyNicknameSavesItOnTheServerAndChecksTheFields() throws Exception {
        logIn("13800000003", "break123");
        openAboutMe();
        MyInfoSettingActivity info = open(main, R.id.am_head_img);
        waitFor(20000, shows(info, R.id.nickname_value, "BreakShot"));

        info.findViewById(R.id.nickname_rela).performClick();
        Intent nick = shadowOf(info).getNextStartedActivityForResult().intent;
        SimpleModify modify = Robolectric.buildActivity(SimpleModify.class, nick).setup().get();
        type(modify, R.id.register_nickname, " ");
        modify.findViewById(R.id.register_confirm).performClick();    // empty: refused here
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.register_nickname, "Breaker");
        try {
            modify.findViewById(R.id.register_confirm).performClick();
            waitFor(20000, finishing(modify));
            assertEquals("Breaker", member("100003").get("nick"));
            shadowOf(info).receiveResult(nick, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
            waitFor(20000, shows(info, R.id.nickname_value, "Breaker"));
        } finally {
            member("100003").put("nick", "BreakShot");
        }

        info.findViewById(R.id.idcard_rela).performClick();
        SimpleModify idCard = Robolectric.buildActivity(SimpleModify.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        type(idCard, R.id.register_nickname, "31010119900101");   // 14 digits
        idCard.findViewById(R.id.register_confirm).performClick();
        assertEquals("身份证长度为18位", ShadowToast.getTextOfLatestToast());
        assertFalse(idCard.isFinishing());
    }

    @Test
    public void myDynamicsListAndDeleteOne() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        main.findViewById(R.id.login_rela_dynamic).performClick();
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.mListview);
        List<Map<String, String>> dynamics = TestServers.rows("dynamics.tsv");
        Map<String, String> d3 = null;
        int n = 0;
        for (Map<String, String> d : dynamics) {
            if (d.get("userid").equals("100001")) n++;
            if (d.get("id").equals("d3")) d3 = d;
        }
        waitFor(20000, rows(list, n));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);   // the newest
        assertEquals("New cue arrived", ((TextView) row.findViewById(R.id.dynamic_item_content)).getText().toString());
        row.findViewById(R.id.dynamic_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        waitFor(20000, rows(list, n - 1));
        assertFalse(dynamics.contains(d3));
    }

    @Test
    public void changePasswordStoresTheNewOneAndRefusesAWrongOldOne() throws Exception {
        logIn("13800000002", "pink123");
        openAboutMe();
        SettingActivity setting = open(main, R.id.login_rela_mysetting);
        SecureSettingActivity secure = open(setting, R.id.set_secure);
        ModifyPwdActivity modify = open(secure, R.id.set_secure);

        type(modify, R.id.register_nickname, "pink123");
        type(modify, R.id.register_pwd, "pink456");
        type(modify, R.id.register_input_again, "pink457");
        modify.findViewById(R.id.register_confirm).performClick();   // the two new ones differ
        Thread.sleep(500);
        assertEquals("pink123", member("100002").get("password"));

        type(modify, R.id.register_input_again, "pink456");
        modify.findViewById(R.id.register_confirm).performClick();
        waitFor(20000, shows(modify, R.id.register_pwd, ""));
        assertEquals("pink456", member("100002").get("password"));
        assertEquals(CommonFun.KL("pink456"), LoginBaseUtil.findSetMsg(modify, "xm_database").getPassword());

        type(modify, R.id.register_nickname, "pink123");             // the old one is no longer right
        type(modify, R.id.register_pwd, "pink789");
        type(modify, R.id.register_input_again, "pink789");
        modify.findViewById(R.id.register_confirm).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(20000, new Callable<Boolean>() {                      // the refusal closes the loading dialog
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals("pink456", member("100002").get("password"));
        member("100002").put("password", "pink123");
    }

    @Test
    public void privacySwitchShowsAndSetsAppearingInTheRanking() throws Exception {
        logIn("13800000003", "break123");
        openAboutMe();
        SettingActivity setting = open(main, R.id.login_rela_mysetting);
        PrivacySettingActivity privacy = open(setting, R.id.set_privacy);
        final SlidButton slid = (SlidButton) privacy.findViewById(R.id.slidBtn);
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return slid.isChecked();
            }
        });
        slid.performClick();
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(0).equals(((Map<?, ?>) TestServers.state().get("privacy")).get("100003"));
            }
        });
        assertFalse(slid.isChecked());
    }

    @Test
    public void myCouponsListFilterAndTheHallsRedeemUpdatesWhatIsLeft() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyWalletActivity wallet = open(main, R.id.login_rela_mywallet);
        MyCouponActivity coupons = open(wallet, R.id.set_secure);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        waitFor(20000, rows(list, 3));

        coupons.findViewById(R.id.set).performClick();                // the filter screen: vouchers only
        Intent filter = shadowOf(coupons).getNextStartedActivityForResult().intent;
        assertEquals(0, filter.getByteExtra("coupontype", (byte) 9));
        shadowOf(coupons).receiveResult(filter, 1, new Intent().putExtra("roomtype", (byte) 0).putExtra("coupontype", (byte) 1));
        waitFor(20000, rows(list, 1));

        UseMyCouponActivity use = Robolectric.buildActivity(UseMyCouponActivity.class,
                new Intent().putExtra("item", (CouponBean) list.getAdapter().getItem(0))).setup().get();
        final ImageView qr = (ImageView) use.findViewById(R.id.coupon_2dcode_pic);
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return qr.getDrawable() != null;
            }
        });
        assertEquals("731905561201", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        final View none = coupons.findViewById(R.id.nomore);          // vouchers of the second hall: none
        shadowOf(coupons).receiveResult(filter, 1, new Intent().putExtra("roomtype", (byte) 2).putExtra("coupontype", (byte) 1));
        waitFor(20000, () -> none.getVisibility() == View.VISIBLE);
        shadowOf(coupons).receiveResult(filter, 1, new Intent().putExtra("roomtype", (byte) 0).putExtra("coupontype", (byte) 1));
        waitFor(20000, rows(list, 1));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.coupon_listview).getVisibility());
    }

    @Test
    public void theHallsRedeemShowsWhatIsLeftOfTheCoupon() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyWalletActivity wallet = open(main, R.id.login_rela_mywallet);
        MyCouponActivity coupons = open(wallet, R.id.set_secure);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        waitFor(20000, rows(list, 3));
        CouponBean voucher = (CouponBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        final UseMyCouponActivity use = Robolectric.buildActivity(UseMyCouponActivity.class,
                new Intent().putExtra("item", voucher)).setup().get();
        waitFor(20000, () -> "金额".equals(text(use, R.id.coupon_type_value)));   // a money voucher
        BiFunction<String, String, Integer> redeem = (BiFunction<String, String, Integer>) TestServers.state().get("redeemCoupon");
        final String left = String.valueOf(voucher.getLeftAmount() - 5);
        assertEquals(Integer.valueOf(1), redeem.apply("100001", voucher.getKey() + ",5"));
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return text(use, R.id.coupon_time_value).startsWith(left);
            }
        });
        assertEquals(left + "元", text(use, R.id.coupon_time_value));
        assertEquals("本次使用5.0元,剩余" + left + "元", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(-1), redeem.apply("100001", voucher.getKey() + ",1000"));   // more than is left
    }

    @Test
    public void myPrizeExchangesListNewestFirst() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyWalletActivity wallet = open(main, R.id.login_rela_mywallet);
        MyYjActivity yj = open(wallet, R.id.my_yj);
        ListView list = ((PullToRefreshListView) yj.findViewById(R.id.coupon_listview)).getRefreshableView();
        waitFor(20000, rows(list, 2));
        assertEquals("YJ7802", ((YJEXBean) list.getAdapter().getItem(0)).getsCode());
    }

    @Test
    public void myFansListAndFollowingOneBack() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyFansActivity fans = open(main, R.id.am_fan);
        ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_list)).getRefreshableView();
        waitFor(20000, rows(list, 2));
        View row = row(list, "PinkBall");
        Button follow = (Button) row.findViewById(R.id.fan_focus);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return follows("100001", "100002");
            }
        });
        removeFollow("100001", "100002");
    }

    @Test
    public void followedPlayersAndRooms() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyFocusActivity focus = open(main, R.id.am_focus);
        ListView players = ((PullToRefreshListView) focus.findViewById(R.id.focus_list)).getRefreshableView();
        waitFor(20000, rows(players, 1));
        assertEquals("BreakShot", ((MemberInfo) players.getAdapter().getItem(0)).GetNickName());
        focus.findViewById(R.id.room_lin).performClick();
        ListView rooms = ((PullToRefreshListView) focus.findViewById(R.id.focus_room_list)).getRefreshableView();
        waitFor(20000, rows(rooms, 2));
    }

    @Test
    public void choosingFriendsAsTargetsReturnsTheTickedOnes() throws Exception {
        logIn("13800000001", "king123");
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, new Intent()
                .putExtra("openType", 0).putExtra("chooselist", new HashMap<String, String>())).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.fans_list);
        waitFor(20000, rows(list, 1));
        row(list, "BreakShot").findViewById(R.id.info_rela).performClick();
        friends.findViewById(R.id.confirm_lin).performClick();
        idle();
        assertEquals(3, shadowOf(friends).getResultCode());
        assertTrue(shadowOf(friends).getResultIntent().getSerializableExtra("chooselist").toString().contains("100003"));
    }

    @Test
    public void myJourneyShowsWarStatisticsAndHistory() throws Exception {
        Map<String, String> newest = TestServers.rows("people_games.tsv").get(2);   // the game with BreakShot
        String end = newest.get("time");
        newest.put("time", "2026/12/05 19:10");   // its end date written with slashes
        try {
            logIn("13800000001", "king123");
            openAboutMe();
            MyHitpoolActivity hitpool = open(main, R.id.login_my_hitpool);
            MyJourneyActivity journey = open(hitpool, R.id.hitpool_live);
            waitFor(20000, shows(journey, R.id.tpoint_8, "900"));
            journey.findViewById(R.id.people_war_history).performClick();
            ListView list = ((PullToRefreshListView) journey.findViewById(R.id.my_war_listview)).getRefreshableView();
            waitFor(20000, rows(list, 3));
            assertEquals("BreakShot", ((WarDataBean) list.getAdapter().getItem(0)).getLeftName());   // the newest game
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("抢(1)", ((TextView) row.findViewById(R.id.wardata_score_text)).getText().toString());   // its set count
        } finally {
            newest.put("time", end);
        }
    }

    @Test
    public void failureRepliesLeaveTheListsAndStatisticsStanding() throws Exception {
        logIn("13800000001", "king123");
        openAboutMe();
        MyHitpoolActivity hitpool = open(main, R.id.login_my_hitpool);
        MyJourneyActivity journey = open(hitpool, R.id.hitpool_live);
        waitFor(20000, shows(journey, R.id.tpoint_8, "900"));
        ConnPool pool = ConnPool.getInstance();
        pool.OnDataRecive(pool.AppSktConn, new Packet(MsStringData.PLAYER_WAR_HISTORY, (byte) 1));   // war statistics refused
        idle();
        assertEquals("900", text(journey, R.id.tpoint_8));

        MyWalletActivity wallet = open(main, R.id.login_rela_mywallet);
        MyCouponActivity coupons = open(wallet, R.id.set_secure);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        waitFor(20000, rows(list, 3));
        pool.OnDataRecive(pool.AppSktConn, new Packet(MsStringData.GETMYCOUPONLIST, (byte) 1));   // a page refused
        idle();
        assertEquals(Constants.SERVERERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(list));
    }

    @Test
    public void myQrCodeEncodesMyMemberNumber() throws Exception {
        logIn("13800000001", "king123");
        MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class,
                new Intent().putExtra("key", Mapplication.realUserName)).setup().get();
        final ImageView pic = (ImageView) qr.findViewById(R.id.coupon_2dcode_pic);
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return pic.getDrawable() != null;
            }
        });
        assertEquals("M:100001", decode(((BitmapDrawable) pic.getDrawable()).getBitmap()));
    }

    @Test
    public void aboutShowsTheVersionAndShareReportsNoInstalledApp() throws Exception {
        openAboutMe();
        AboutHitpoolActivity about = open(main, R.id.login_rela_abouthitpool);
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                text(about, R.id.current_version));
        final View newer = about.findViewById(R.id.new_flag);                 // the server has a newer version
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return newer.getVisibility() == View.VISIBLE;
            }
        });
        ShareHitpoolActivity share = open(about, R.id.about_hitpool_share);
        for (int id : new int[]{R.id.share_to_mm1, R.id.share_to_mmtline1, R.id.share_to_qq1, R.id.share_to_qzone1, R.id.share_to_weibo1}) {
            share.findViewById(id).performClick();
            idle();
        }
        assertFalse(share.isFinishing());
    }

    @Test
    public void anUpdateAnswerAfterLeavingAboutOpensNoWindow() throws Exception {
        openAboutMe();
        final AboutHitpoolActivity about = open(main, R.id.login_rela_abouthitpool);
        waitFor(20000, () -> about.findViewById(R.id.new_flag).getVisibility() == View.VISIBLE);   // the check on opening is done
        about.findViewById(R.id.about_hitpool_update).performClick();
        about.findViewById(R.id.about_hitpool_msg).performClick();          // back before the answer
        for (long end = System.currentTimeMillis() + 20000; !about.mHandler.hasMessages(2); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail("no update answer");  // the answer waits in the main queue
        }
        idle();
        Thread.sleep(500);                                                   // a newer version would come as a second message
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {                  // none on the screen left (MainActivity has its own)
            assertFalse(d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == about
                    && (d instanceof MyDialog || d instanceof MyAlertDialog));
        }
    }

    @Test
    public void eachShareButtonSharesWhereItSays() throws Exception {
        start();
        ShareHitpoolActivity share = Robolectric.buildActivity(ShareHitpoolActivity.class).setup().get();
        share.findViewById(R.id.share_to_mmtline1).performClick();   // WeChat moments: the stand-in's WeChat is too old
        idle();
        assertEquals("微信版本过低，不能分享到朋友圈", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_to_mm1).performClick();        // a WeChat friend
        idle();
        assertEquals(0, Mapplication.mFlag);
    }

    @Test
    public void feedbackWithAnAlbumPictureReachesTheServer() throws Exception {
        logIn("13800000002", "pink123");
        File photo = new File(OperationSDCard.getSDPath(), "cue.jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AlbumProvider.photo = photo.getPath();                       // the device's album holds it
        Robolectric.buildContentProvider(AlbumProvider.class).create(MediaStore.AUTHORITY);

        openAboutMe();
        AboutHitpoolActivity about = open(main, R.id.login_rela_abouthitpool);
        about.findViewById(R.id.about_hitpool_feedback).performClick();
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(about).getNextStartedActivity()).setup();
        FeedbackActivity feedback = screen.get();
        GridView grid = (GridView) feedback.findViewById(R.id.feedback_img_add);
        grid.performItemClick(null, 0, 0);                            // the add cell
        idle();
        button(ShadowDialog.getLatestDialog(), "从相册获取").performClick();
        idle();
        FbPicListActivity albums = next(feedback);
        ListView buckets = (ListView) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
        buckets.performItemClick(null, 0, 0);
        FbImageGridActivity pictures = next(albums);
        GridView cells = (GridView) pictures.findViewById(R.id.gridview);
        cell(cells, 0).performClick();
        assertEquals("确定(1)", ((Button) pictures.findViewById(R.id.bt)).getText().toString());
        pictures.findViewById(R.id.bt).performClick();
        screen.newIntent(shadowOf(pictures).getNextStartedActivity());   // the single-instance screen gets it back
        assertEquals(2, grid.getAdapter().getCount());

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 501; i++) tooLong.append('x');
        type(feedback, R.id.feedback_content, tooLong.toString());
        feedback.findViewById(R.id.feedback_submit).performClick();          // over 500: kept here
        assertEquals("内容长度超过了程序限制！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_content, "More tables on Sundays");
        type(feedback, R.id.feedback_phone, "13800000002");
        feedback.findViewById(R.id.feedback_submit).performClick();
        final List<?> got = (List<?>) TestServers.state().get("suggestions");
        waitFor(30000, new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        Map<?, ?> sent = (Map<?, ?>) got.get(got.size() - 1);
        assertEquals("1", sent.get("images"));
        assertEquals("100002", sent.get("user"));
        waitFor(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn) != null);   // the thanks
        ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        assertTrue(FeedbackActivity.imagePath.isEmpty());                // the next feedback starts without them
        FeedbackActivity.imagePath.clear();
    }

    // ---- helpers: the app's own start and screens ----

    /** The device's picture store with one photo in album "Camera". */
    public static class AlbumProvider extends ContentProvider {
        static String photo;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{1, "b1", "Camera", photo, 1700000000L});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** The app started (ScreenDump: Splash, a location fix in Shanghai) and logged in as LoginNewActivity does it. */
    private void logIn(String phone, String password) throws Exception {
        start();
        Context ctx = RuntimeEnvironment.getApplication();
        ScreenDump.saveAccount(phone, password);
        String no = null;
        for (Map<String, String> m : TestServers.rows("members.tsv")) {
            if (m.get("phone").equals(phone)) no = m.get("memberNo");
        }
        final String memberNo = no;
        final List<Intent> got = new CopyOnWriteArrayList<Intent>();
        BroadcastReceiver r = new BroadcastReceiver() {   // this member's login (not Splash's of the last one)
            public void onReceive(Context context, Intent intent) {
                if ("0".equals(intent.getStringExtra("login_result"))
                        && memberNo.equals(((BaseDataBean) intent.getSerializableExtra("baseDataBean")).getUserName())) got.add(intent);
            }
        };
        ctx.registerReceiver(r, new IntentFilter("com.example.myxingmeng.Login_Sync"));
        Mapplication.isLoginpager = true;
        for (int i = 0; i < 4 && got.isEmpty(); i++) {   // the socket may still be connecting
            new LoginThread("1", phone, password, ctx, "").start();
            try {
                waitFor(6000, new Callable<Boolean>() {
                    public Boolean call() {
                        return !got.isEmpty();
                    }
                });
            } catch (AssertionError retry) {
                // again
            }
        }
        Mapplication.isLoginpager = false;
        ctx.unregisterReceiver(r);
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return memberNo.equals(Mapplication.realUserName) && TestServers.loggedIn().contains(memberNo);
            }
        });
        // then, as LoginNewActivity does, the profile is synced into the local database
        BaseDataBean bean = (BaseDataBean) got.get(0).getSerializableExtra("baseDataBean");
        final List<Integer> synced = new CopyOnWriteArrayList<Integer>();
        new Thread(new SyncThread(ctx, "0", bean.getUserName(), new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                synced.add(msg.what);
            }
        }, bean)).start();
        waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return !synced.isEmpty();
            }
        });
    }

    private void start() throws Exception {
        ScreenDump.prepare();
        Address city = new Address(Locale.getDefault());
        city.setLocality("Shanghai");
        shadowOf(LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(city));
        main = ScreenDump.launch();
    }

    /** MainActivity's about_me tab tapped. */
    private void openAboutMe() throws Exception {
        if (main == null) start();
        ScreenDump.tab(main, "about_me");
    }

    /** Clicks view ID of FROM and builds the activity it started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started by a click on " + id);
        return Robolectric.buildActivity((Class<T>) classOf(next), next).setup().get();
    }

    /** Builds the activity that FROM started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started by " + from);
        return Robolectric.buildActivity((Class<T>) classOf(next), next).setup().get();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static Map<String, String> member(String no) {
        for (Map<String, String> m : TestServers.rows("members.tsv")) {
            if (m.get("memberNo").equals(no)) return m;
        }
        throw new AssertionError("no member " + no);
    }

    private static boolean follows(String fan, String master) {
        for (Map<String, String> r : TestServers.rows("follows.tsv")) {
            if (r.get("fan").equals(fan) && r.get("master").equals(master)) return true;
        }
        return false;
    }

    private static void removeFollow(String fan, String master) {
        for (Map<String, String> r : TestServers.rows("follows.tsv")) {
            if (r.get("fan").equals(fan) && r.get("master").equals(master)) TestServers.rows("follows.tsv").remove(r);
        }
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && count(list) == n;
            }

            public String toString() {
                return n + " rows, not " + (list.getAdapter() == null ? "none" : String.valueOf(count(list)));
            }
        };
    }

    /** Rows of LIST without its header and footer views. */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of LIST that shows TEXT in its fan_name. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) v.findViewById(R.id.fan_name);
            if (name != null && name.getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    private static View cell(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    private static Button button(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<View>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String s) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                return v instanceof TextView && ((TextView) v).getText().toString().equals(s);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.call()) return;
        }
        fail("waited " + ms + " ms for " + done);
    }
}
