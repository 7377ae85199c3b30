package com.example.hitpool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.fragment.AboutMePagerNewFragment;
import com.example.hitpool.activity.fragment.DiscoverPagerFragment;
import com.example.hitpool.activity.fragment.PeopleNewPagerFragment;
import com.example.hitpool.activity.fragment.PlayBallPagerFragment;
import com.example.hitpool.activity.fragment.RoomPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity's bottom tabs and its receivers. */
@RunWith(HitpoolTestRunner.class)
public class StartMainTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ScreenDump.prepare();
        ScreenDump.savedAccount("13800000002", "not-saved");
        main = ScreenDump.launch();
    }

    @Test
    public void eachTabOpensItsFragment() {
        String[] tags = {"people", "room", "hitpool", "discover", "about_me"};
        Class<?>[] types = {PeopleNewPagerFragment.class, RoomPagerFragment.class, PlayBallPagerFragment.class,
                DiscoverPagerFragment.class, AboutMePagerNewFragment.class};
        for (int i = 0; i < tags.length; i++) {
            ScreenDump.tab(main, tags[i]);
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded() && !f.isHidden() && types[i].isInstance(f)) shown = f;
            }
            assertTrue(tags[i] + " opens " + types[i].getSimpleName(), shown != null && shown.getView() != null);
        }
    }

    @Test
    public void aDirectMessageReplyWithoutStateLeavesMainRunning() {
        // ConnPool sends .refreshDx without "state" for a 4103 reply whose option is neither 0 nor 1
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.myxingmeng.refreshDx").putExtra("option", 2));
        ShadowLooper.idleMainLooper();
        assertEquals(false, main.isFinishing());
    }
}
