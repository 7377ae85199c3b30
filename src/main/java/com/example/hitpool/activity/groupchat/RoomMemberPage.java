/*
 * Loads a room's members page by page from the server and shows them in a RefreshListView.
 * initData resets to page 1, sets the refresh flag, shows the loading dialog, sends the request
 * through getData and starts a 10-second shared timer. If that timer fires, it shows a bad-network
 * toast and hides the dialog. Results come back through setData, which appends rows and moves
 * pageIndex forward after each non-empty page. Pull-to-refresh and load-more events go to the
 * GroupChatActivity2 passed in, and callers can steer paging with SetIndex and setRefresh.
 */
package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.example.hitpool.util.RefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomMemberPage extends BasePage {
    public List<Friend> dataList = new ArrayList<Friend>();
    public List<Object> params = new ArrayList<Object>();
    public BaseAdapter mAdapter;
    @ViewInject(R.id.mListview)
    private RefreshListView mListView;
    private GroupChatActivity2 actvity;
    /**
     * Paging starts at page 1, and every request asks for 8 members.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    /**
     * While true, the next setData clears the current rows before adding the new ones.
     */
    private boolean isRefresh = false;
    private String sRoomId;
    /**
     * Set in the constructor; used for requests, toasts and the adapter.
     */
    public Context context;

    public RoomMemberPage(Context context,String roomId, GroupChatActivity2 activity) {
        super(context);
        this.context = context;
        sRoomId = roomId;
        actvity = activity;
    }

    @Override
    public String getTitle() {
        return "球房球友";
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.room_join_member;
    }


    @Override
    public void initData() {
        showLoadingDialog();
        isRefresh = true;
        pageIndex = 1;
        getData();

        // Any earlier timer in the shared field is cancelled before a new one replaces it.
        if (null != Mapplication.gChatRMTimer) {
            Mapplication.gChatRMTimer.cancel();
        }
        Mapplication.gChatRMTimer = new Timer();
        Mapplication.gChatRMTimer.schedule(new TimerTask() {
            // Runs once after 10000 ms on the timer's thread. The toast and dialog dismissal are
            // posted through mHandler, then the shared timer is cancelled and set to null.
            public void run() {

                LogUtil.getLogUtil().writeLine("group chat roommember initdata timer out");

                mHandler.post(new Runnable() {
                    public void run() {
                        ShowToast.showToast(Constants.BADNETWORK, context);
                        dismissLoadingDialog();
                    }
                });
                if (null != Mapplication.gChatRMTimer)
                {
                    Mapplication.gChatRMTimer.cancel();
                    Mapplication.gChatRMTimer = null;
                }
            }
        }, 10000);

    }


    private Handler mHandler = new Handler()
    {
    };

    public void SetIndex(int index) {
        pageIndex = index;
    }

    public int getIndex() {
        return pageIndex;
    }

    /**
     * The params list is reused and cleared on each call. The order is room id, page index, page
     * size, sent with request code ROOMJOINEDMEMBERS.
     */
    public void getData() {
        params.clear();
        params.add(sRoomId);
        params.add(pageIndex);
        params.add(pageSize);

        MyHttpUtil.requestDataProxy(context, params,
                MsStringData.ROOMJOINEDMEMBERS,
                null);
    }

    @Override
    protected void initView() {

        // Both pull-to-refresh and automatic load-more are on, and their events go to the activity
        // rather than to this page.
        mListView.setCanLoadMore(true);
        mListView.setAutoLoadMore(true);
        mListView.setCanRefresh(true);


        mListView.setOnRefreshListener(actvity);
        mListView.setOnLoadListener(actvity);
    }

    public void setData(List<Friend> friendList) {
        // Both list indicators are stopped first, whichever request is being answered.
        mListView.onRefreshComplete();
        mListView.onLoadMoreComplete();
        if (isRefresh) {
            dataList.clear();
            isRefresh = false;
        }

        // The first response clears dataList and builds the adapter over it; later responses
        // append and notify.
        if (mAdapter == null) {
            dataList.clear();
            dataList.addAll(friendList);
            mAdapter = new FriendAdapter(context, dataList);
            mListView.setAdapter(mAdapter);
        } else {
            dataList.addAll(friendList);
            mAdapter.notifyDataSetChanged();
        }

        // pageIndex is checked before it is moved forward, so the list jumps to the top after page
        // 1 has loaded.
        if (pageIndex == 1) {
            mListView.setSelection(0);
        }

        // For example, 8 members on page 1 leave 8 rows and pageIndex 2; another 8 give 16 rows
        // and pageIndex 3. An empty page leaves the index as it is, so the next load asks for the
        // same page again.
        if (friendList != null && friendList.size() > 0) {
            pageIndex++;

        }
        dismissLoadingDialog();

    }


    public void setRefresh(boolean value) {
        isRefresh = value;
    }

    @Override
    public void onresume() {

    }


}
