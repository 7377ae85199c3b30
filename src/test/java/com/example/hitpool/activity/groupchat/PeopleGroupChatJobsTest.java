package com.example.hitpool.activity.groupchat;

import static com.example.hitpool.activity.people.PeopleTestSupport.idle;
import static com.example.hitpool.activity.people.PeopleTestSupport.logIn;
import static com.example.hitpool.activity.people.PeopleTestSupport.texts;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForText;
import static com.example.hitpool.activity.people.PeopleTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.people.PeopleTestSupport.Peer;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.MsStringData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A room's group chat (GroupChatActivity2 and its pages) with PinkBall in it on a second connection. */
@RunWith(HitpoolTestRunner.class)
public class PeopleGroupChatJobsTest {

    private ActivityController<GroupChatActivity2> controller;

    /** CueKing enters room ROOM's chat, as the room screens open it. */
    private Activity enter(String room) throws Exception {
        logIn("13800000001", "king123");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity2.class);
        i.putExtra("roomno", room);
        i.putExtra("roomName", "Star Hall");
        controller = Robolectric.buildActivity(GroupChatActivity2.class, i).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();   // its receivers and EventBus subscription go
    }

    private static Peer pinkInRoom() throws Exception {
        Peer pink = new Peer("100002", "pink123");
        pink.send(Peer.packet(MsStringData.REQUESTJOINROOMCHAT, -1, "R001"));
        assertEquals(0, pink.await(MsStringData.REQUESTJOINROOMCHAT).getOption());
        return pink;
    }

    @Test
    public void enteringListsTheMembersAndTellsTheOthers() throws Exception {
        Peer pink = pinkInRoom();
        Activity chat = enter("R001");
        assertEquals("100001", pink.await(MsStringData.SERVERNOTIFYINPLAYER).decodeString());
        ((ViewPager) chat.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitForText(chat, "PinkBall");
        waitForText(chat, "CueKing");
        pink.close();
    }

    @Test
    public void anUnknownRoomCannotBeEntered() throws Exception {
        Activity chat = enter("R404");
        waitForToast("加入聊天室失败");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void messagesGoBothWaysAndEmptyOnesStay() throws Exception {
        Peer pink = pinkInRoom();
        Activity chat = enter("R001");
        pink.await(MsStringData.SERVERNOTIFYINPLAYER);
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("");
        chat.findViewById(R.id.send).performClick();
        waitForToast("发送内容不能为空");
        input.setText("nice shot");
        chat.findViewById(R.id.send).performClick();
        waitForText(chat, "nice shot");
        Packet got = pink.await(MsStringData.SERVERNOTIFYCHATROOMMSG);
        assertEquals("100001", got.decodeString());
        assertEquals("nice shot", got.decodeString());

        pink.send(Peer.packet(MsStringData.PLAYERSENDMSGINCHATROOM, -1, "thanks"));
        waitForText(chat, "thanks");
        assertTrue(texts(chat.getWindow().getDecorView()).contains("PinkBall"));
        pink.close();
    }

    @Test
    public void aMessageFromSomeoneNotInTheMemberListShowsUnderHisNumber() throws Exception {
        Activity chat = enter("R001");
        waitForText(chat, "群聊");
        ConnPool pool = ConnPool.getInstance();   // relayed from BreakShot, who is not in the list the screen holds
        pool.OnDataRecive(pool.AppSktConn, Peer.packet(MsStringData.SERVERNOTIFYCHATROOMMSG, -1, "100003", "good game"));
        waitForText(chat, "good game");
        assertTrue(texts(chat.findViewById(R.id.msg_listView)).contains("100003"));
    }

    @Test
    public void aMemberWhoLeavesGoesOffTheListAndBackQuits() throws Exception {
        Peer pink = pinkInRoom();
        final Activity chat = enter("R001");
        pink.await(MsStringData.SERVERNOTIFYINPLAYER);
        ((ViewPager) chat.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitForText(chat, "PinkBall");
        pink.send(Peer.packet(MsStringData.REQUESTQUITROOMCHAT, -1));
        assertTrue(ScreenDump.idleUntil(10000, new ScreenDump.Cond() {
            public boolean ok() {
                return !texts(chat.getWindow().getDecorView()).contains("PinkBall");
            }
        }));
        chat.findViewById(R.id.back).performClick();
        assertTrue(ScreenDump.idleUntil(10000, new ScreenDump.Cond() {
            public boolean ok() {
                return chat.isFinishing();
            }
        }));
        pink.close();
    }

    @Test
    public void whileTheJoinIsUnansweredANicknameChangeIsTakenAndBackLeaves() throws Exception {
        logIn("13800000001", "king123");
        SocketConn app = ConnPool.getInstance().AppSktConn;
        app.close(SocketConn.CloseType.NotConnected, app.connID);   // the join gets no answer
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity2.class);
        i.putExtra("roomno", "R001");
        i.putExtra("roomName", "Star Hall");
        controller = Robolectric.buildActivity(GroupChatActivity2.class, i).setup();
        Activity chat = controller.get();
        Intent nick = new Intent("com.example.myxingmeng.refreshnickname");
        nick.putExtra("sVipNo", "100002");
        nick.putExtra("nickname", "Pinky");
        chat.sendBroadcast(nick);
        idle();
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theRoomMembersPageListsWhoJoinedTheRoom() throws Exception {
        Activity chat = enter("R001");
        waitForText(chat, "群聊");
        ((ViewPager) chat.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        waitForText(chat, "PinkBall");   // joined Star Hall (roomjoins.tsv)
    }
}
