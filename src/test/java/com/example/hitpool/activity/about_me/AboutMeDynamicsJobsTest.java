package com.example.hitpool.activity.about_me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.server.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My dynamics from the about_me tab (a class of its own: its list asks for more pages while it is shown). */
@RunWith(HitpoolTestRunner.class)
public class AboutMeDynamicsJobsTest {

    @Test
    public void myDynamicsListAndDeleteOne() throws Exception {
        AboutMeJobsTest app = new AboutMeJobsTest();
        app.logIn("13800000001", "king123");
        app.openAboutMe();
        MainActivity main = app.main;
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
        AboutMeJobsTest.waitFor(20000, AboutMeJobsTest.rows(list, n));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);   // the newest
        assertEquals("New cue arrived", ((TextView) row.findViewById(R.id.dynamic_item_content)).getText().toString());
        row.findViewById(R.id.dynamic_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_sureBtn).performClick();
        AboutMeJobsTest.waitFor(20000, AboutMeJobsTest.rows(list, n - 1));
        assertFalse(dynamics.contains(d3));
    }
}
