package com.example.hitpool.activity.fragment;

import static com.example.hitpool.activity.people.PeopleTestSupport.logIn;
import static com.example.hitpool.activity.people.PeopleTestSupport.nextIntent;
import static com.example.hitpool.activity.people.PeopleTestSupport.peopleTab;
import static com.example.hitpool.activity.people.PeopleTestSupport.texts;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.people.PeopleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The people tab's lists against the stand-in server: friends, opponents, appointments, conversations. */
@RunWith(HitpoolTestRunner.class)
public class PeopleTabJobsTest {

    @Test
    public void friendsAreTheMutualFollowsAndOpenTheirDetail() throws Exception {
        MainActivity main = peopleTab(logIn("13800000001", "king123"));
        waitForText(main, "BreakShot");
        assertFalse(texts(main.findViewById(R.id.frListview)).contains("PinkBall"));   // follows me, I don't follow her
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.frListview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("BreakShot")) list.getChildAt(i).performClick();
        }
        Intent detail = nextIntent(main);
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", detail.getStringExtra("VIPName"));
    }
}
