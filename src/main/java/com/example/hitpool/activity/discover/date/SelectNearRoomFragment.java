/*
 * Shows a paged list of nearby rooms whose data arrives through broadcast replies rather than
 * return values. The first visible load waits for a location through WaitForLocationThread, and
 * message 9 on mHandler then starts a RoomNearSocketThread query. Pull-to-refresh waits through
 * sHandler instead, which sends the position first, and a successful SendLocationBroad reply then
 * starts the query. Each query or position send arms the shared timer for ten seconds, and a reply
 * or the timeout cancels it. pageIndex, snrLastPage, snrPageTemp, isRefresh and qFlag are shared
 * by all these paths, and EventBus string events re-query with a new qFlag.
 */
package com.example.hitpool.activity.discover.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.RoomListAdapter;
import com.example.hitpool.activity.room.RoomNearSocketThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//附近的球房
public class SelectNearRoomFragment extends BaseFragment<RoomBaseBean> {

    /**
     * Receiver for the login-finished action; each broadcast reloads page 1 with the current
     * qFlag.
     */
    private RefreshAfterLoginBroad afterLoginBroad;
    private LayoutInflater myInflater;

    private RelativeLayout all_room, le_room, reg_room,
            super_room;
    /**
     * Filter sent with every RoomNearSocketThread query: 0 at creation and for
     * "SelectRoomallRoom", then 1, 2 or 3 from the other filter events.
     */
    private byte qFlag;// 查询类型标记
    private RoomNearBroad broad;// 附近的球房
    private SendLocationBroad sendLocBroad;// 发送位置测试
    /**
     * Replaced by getData, onRefresh and the login receiver; every reply and timeout path checks
     * isShowing before dismissing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the timeout of the latest request; replies and expired tasks cancel it and set it to
     * null so the next request starts clean.
     */
    private Timer timer;
    /**
     * Adapter for the message-0 list only; the paged list uses mAdapter.
     */
    private RoomListAdapter adapter;
    PopupWindow popUp;

    private RoomListAdapter nearAdapter;
    private List<RoomBaseBean> nearList;
    /**
     * snrPageTemp is the page to fall back to on failure or timeout, and every refresh path sets
     * it to 1. snrLastPage counts received pages, and onLoadMore compares it with pageIndex.
     */
    private int snrPageTemp = 1, snrLastPage = 1;
    private List<String> spList = null;
    /**
     * True from setContentViewResId until the first getData, so the initial location load runs
     * once and setBroad registers its receivers only while it is set.
     */
    private boolean isInit;


    /**
     * Resets paging and the filter before the layout is returned; setBroad depends on isInit being
     * true at this point.
     */
    @Override
    protected int setContentViewResId() {
        isInit = true;
        isRefresh = true;
        pageIndex = 1;
        qFlag = 0;
        return R.layout.nearroom_fragment;
    }

    /**
     * Each receiver is unregistered and its field nulled, so a repeat call skips it. The timer is
     * cancelled so no timeout toast fires against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
            broad = null;
        }
        if (sendLocBroad != null) {
            getActivity().unregisterReceiver(sendLocBroad);
            sendLocBroad = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (afterLoginBroad != null) {
            getActivity().unregisterReceiver(afterLoginBroad);
            afterLoginBroad = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The fragment is both the load-more and the refresh listener, so pulls arrive in
        // onLoadMore and onRefresh.
        mListView = (RefreshListView) v.findViewById(R.id.frp_scroll);
        mListView.setOnLoadListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        // Must run after mListView is set, because the reply receivers use it.
        setBroad();//注册广播
        setListener();
    }

    /**
     * Reachable from both onResume and setUserVisibleHint; clearing isInit first stops the second
     * caller from starting another location wait.
     */
    private void getData() {
        System.out.println("near isInit" + isInit);
        if (isInit) {
            isInit = false;
            snrLastPage = 1;
            pageIndex = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                    getActivity().getString(R.string.loading), false);
            loadingDialog.show();
            System.out.println("找地开始定位-n");
            LogUtil.getLogUtil().writeLine("找地开始定位-n");
            // Its result reaches mHandler case 9, which starts the page-1 query and its timeout.
            new WaitForLocationThread(mHandler).start();
        }

    }

    @Override
    protected void initData() {
    }

    private void setListener() {

    }

    /**
     * Registers three receivers: room replies, position-send replies and login completion. Guarded
     * by isInit and a null broad so they are registered only once.
     */
    private void setBroad() {
        if (isInit && broad == null) {
            System.out.println("roomnear called setbroad");
            IntentFilter filter = new IntentFilter(
                    "com.example.myxingmeng.room_near");
            broad = new RoomNearBroad();
            getActivity().registerReceiver(broad, filter);

            sendLocBroad = new SendLocationBroad();
            IntentFilter locFilter = new IntentFilter(
                    "com.example.myxingmeng.sendlocationfeedback");
            getActivity().registerReceiver(sendLocBroad, locFilter);

            afterLoginBroad = new RefreshAfterLoginBroad();
            IntentFilter loginFilter = new IntentFilter(
                    "com.example.myxingmeng.refreshafterlogin");
            getActivity().registerReceiver(afterLoginBroad, loginFilter);
        }
    }

    // 附近的球房应答
    class RoomNearBroad extends BroadcastReceiver {
        /**
         * Handles a page of rooms. flag 0 means success and appends the "roomlist" extra; any
         * other value reports a server error and may roll the page back.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the list's loading state first, so it stops whatever the outcome.
            stopLoad();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A reply makes the pending timeout pointless, so the timer is cancelled before it can
            // show the bad-network toast.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            try {
                // A missing flag defaults to 1, so it takes the failure branch.
                int flag = intent.getIntExtra("flag", 1);
                LogUtil.getLogUtil().writeLine("附近的球房应答option-n" + flag);
                if (flag == 0) {
                    // Bundle.getSerializable returns null when the key is absent; nearList.size()
                    // then throws, and the catch below swallows it.
                    nearList = (List<RoomBaseBean>) intent.getExtras()
                            .getSerializable("roomlist");
                    System.out.println("roompager near broad size"
                            + nearList.size());
                    System.out.println("near room  qFlag:=" + qFlag);
                    mListView.setVisibility(View.VISIBLE);
                    // On a refresh, page 1 replaces the old rows instead of being appended to
                    // them.
                    if (isRefresh) {
                        dataList.clear();
                    }

                    // The first reply builds the adapter in mode 1 over dataList. Later replies
                    // only append and notify, so the adapter keeps the same list instance.
                    if (mAdapter == null) {
                        dataList.clear();
                        dataList.addAll(nearList);
                        mAdapter = new RoomListAdapter(dataList, getActivity(),
                                1);
                        mListView.setAdapter(mAdapter);
                        isRefresh = false;
                    } else {
                        dataList.addAll(nearList);
                        isRefresh = false;
                        mAdapter.notifyDataSetChanged();
                    }
                    // Worked example: page 1 with rows moves snrLastPage and pageIndex from 1 to
                    // 2, so load-more asks for page 2. An empty page 2 moves snrLastPage to 3 but
                    // leaves pageIndex at 2, and the next load-more then shows "no more data".
                    snrLastPage++;
                    if (nearList != null && nearList.size() > 0) {
                        pageIndex++;
                    }
                } else {
                    // Message 10 with the server-error text goes to the application-wide handler.
                    Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
                            .sendToTarget();
                    // Rolls back only when page 1 failed, restoring pageIndex and snrLastPage to
                    // snrPageTemp (1 after any refresh).
                    if (pageIndex == 1) {
                        pageIndex = snrPageTemp;
                        snrLastPage = pageIndex;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 找地主线程
    private Handler mHandler = new Handler() {
        // Main-thread handler. Case 9 starts the page-1 query with a timeout. Case 0 shows a list
        // passed in msg.obj.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:// 定位成功,做查询球房信息
                    System.out.println("附近的球房找地发出了定位信息-n" + Mapplication.chooseCity
                            + Mapplication.longitude + Mapplication.latitude);
                    LogUtil.getLogUtil().writeLine(
                            "找地结束定位,发出定位信息-n" + Mapplication.chooseCity
                                    + Mapplication.longitude
                                    + Mapplication.latitude);
                    // Starting over from page 1 with isRefresh set, so the reply clears dataList.
                    pageIndex = 1;
                    isRefresh = true;
                    new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
                    // The local reference lets the task clear the shared field only if it still
                    // points at this timer. A timeout armed later by another request is then kept.
                    final Timer nearTimer = new Timer();
                    timer = nearTimer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.getLogUtil().writeLine(
                                    "people send location timer out-n166");
                            // TimerTask runs on the Timer's own thread, so UI work is posted to
                            // the main thread through mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowToast.showToast(Constants.BADNETWORK,
                                            getActivity());
                                    if (loadingDialog != null
                                            && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // On timeout the paging counters fall back to snrPageTemp and
                                    // the list's loading state ends.
                                    pageIndex = snrPageTemp;
                                    snrLastPage = pageIndex;
                                    stopLoad();
                                    if (timer == nearTimer) {
                                        timer = null;
                                    }
                                }
                            });
                            nearTimer.cancel();

                        }
                    }, 10000);
                    break;
                // Builds a separate mode-0 adapter over msg.obj. A null or empty list hides the
                // list view instead.
                case 0:// 展示找人的球房
                    List<RoomBaseBean> rListTemp = (List<RoomBaseBean>) msg.obj;
                    if (rListTemp != null && rListTemp.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        adapter = new RoomListAdapter(rListTemp, getActivity(),
                                0);
                        mListView.setAdapter(adapter);
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Used only by onRefresh. Case 9 sends the current city and coordinates to the server before
     * any room query; the room query starts in SendLocationBroad.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:// 地理定位成功,向服务器发送位置信息
                    // isRefresh is set by onRefresh; if a timeout or reply has cleared it, the
                    // late location result is ignored.
                    if (isRefresh) {
                        new PeopleSendLocationThread(Mapplication.chooseCity,
                                Double.valueOf(Mapplication.longitude),
                                Double.valueOf(Mapplication.latitude))
                                .start();
                        // Replaces any pending timeout, so only this send is timed.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                LogUtil.getLogUtil().writeLine(
                                        "people send location timer out-n442");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowToast.showToast(Constants.BADNETWORK,
                                                getActivity());
                                        if (loadingDialog != null
                                                && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        // On timeout the refresh ends without a room query, and
                                        // the old rows stay.
                                        isRefresh = false;
                                        mListView.onRefreshComplete();
                                    }
                                });
                                // Cancelling inside the task stops the timer thread and clears the
                                // field for the next request.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }, 10000);
                    }
                    break;
            }
        }
    };

    // 查询或者刷新之后,需要返回消息
    class SendLocationBroad extends BroadcastReceiver {

        /**
         * Reply to the position send. option 0 starts the page-1 room query with its own timeout;
         * any other value reports a server error and ends the refresh.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cancels the position-send timeout armed in sHandler.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Bundle.getInt returns 0 for a missing key, so a reply without "option" counts as
            // success.
            int option = intent.getExtras().getInt("option");
            LogUtil.getLogUtil().writeLine("找地页收到提交地理位置回复-n" + option);
            if (option == 0) {
                pageIndex = 1;
                isRefresh = true;
                // Page 1 becomes the fallback for a failed or timed-out reply.
                snrPageTemp = pageIndex;
                snrLastPage = 1;
                new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
                // The timeout for the room query replaces the one just cancelled; the
                // RoomNearBroad reply cancels it.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine(
                                "room get data timer out-n236");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK,
                                        getActivity());
                                if (loadingDialog != null
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                isRefresh = false;
                                mListView.onRefreshComplete();
                            }
                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);
            } else {
                Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
                        .sendToTarget();
                // Failure path: no query is sent, so the refresh spinner and dialog are closed
                // here.
                isRefresh = false;
                mListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        }

    }

    /**
     * Requests page pageIndex unless snrLastPage has already passed it, which happens after an
     * empty page (see the example in RoomNearBroad).
     */
    @Override
    public void onLoadMore() {
        if (snrLastPage > pageIndex) {
            mListView.onLoadMoreComplete();
            // The 500 ms delay lets the load-more footer finish before it switches to the
            // no-more-data state.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setNoMoreData();
                }
            }, 500);
        } else {
            System.out.println("load more pageIndex" + pageIndex);
            // The reply is appended because isRefresh is false after the first page.
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            // Timeout for this page. On expiry a toast is shown, the dialog closed and the load
            // stopped; pageIndex is not rolled back.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("room get data timer out-n");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            stopLoad();
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
            super.onLoadMore();
        }
    }

    /**
     * Resets paging to page 1 and shows the dialog. It then requests a new location fix and waits
     * on sHandler, so the position is sent to the server before the rooms are queried.
     */
    @Override
    public void onRefresh() {
        isRefresh = true ;
        pageIndex = 1;
        snrPageTemp = pageIndex;
        snrLastPage = 1;
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                getActivity().getString(R.string.loading), false);
        loadingDialog.show();
        LocationProvider.doLocation();
        new WaitForLocationThread(sHandler).start();
    }

    @Override
    public void onResume() {
        // Loads only when the fragment is the visible one; getData's isInit flag prevents a repeat
        // with setUserVisibleHint.
        if (getUserVisibleHint()) {
            getData();
        }
        super.onResume();
        MobclickAgent.onPageStart("RoomPagerFragment");
    }

    /**
     * Becoming visible triggers the one-time load and redraws any existing rows with the current
     * adapter state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.out.println("nearroomisvisibletouser" + isVisibleToUser);
        if (isVisibleToUser) {
            getData();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Closes the analytics page session opened in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RoomPagerFragment");
    }



    // ================筛选===================================================================

    public void onEventMainThread(String str) {
        // Each filter string resets paging and queries page 1 with its own qFlag: all 0, reg 1, le
        // 2, super 3. These timeouts only toast and close the dialog. Unknown strings are ignored.
        if (str.equals("SelectRoomallRoom")) {
            pageIndex = 1;
            isRefresh = true;
            snrLastPage = 1;
            qFlag = 0;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine(
                            "Quary allRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
        } else if (str.equals("SelectRoomleRoom")) {
            pageIndex = 1;
            isRefresh = true;
            snrLastPage = 1;
            // Same steps as the all-rooms branch; only the qFlag value and the log text differ.
            qFlag = 2;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine(
                            "Quary leRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
        } else if (str.equals("SelectRoomsuperRoom")) {
            pageIndex = 1;
            isRefresh = true;
            snrLastPage = 1;
            // Value 3 is sent for the super filter.
            qFlag = 3;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine(
                            "Quary superRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
        } else if (str.equals("SelectRoomregRoom")) {
            pageIndex = 1;
            isRefresh = true;
            snrLastPage = 1;
            // Value 1 is sent for the reg filter.
            qFlag = 1;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine(
                            "Quary regRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
        }
    }

    // 注册广播，登录成功后查询球房
    class RefreshAfterLoginBroad extends BroadcastReceiver {
        /**
         * After login, drops any pending request and its timeout, then queries page 1 directly
         * without a new location. The current filter is kept.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cancels before reassigning, so the old timeout cannot fire against the new request.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isRefresh = true;
            pageIndex = 1;
            snrPageTemp = pageIndex;
            snrLastPage = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                    getActivity().getString(R.string.loading), false);
            loadingDialog.show();
            System.out.println("called refreshafterlogin roompager");
            // The reply arrives in RoomNearBroad, which clears dataList because isRefresh was just
            // set.
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil()
                            .writeLine("room get data timer out-n");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK,
                                    getActivity());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 10000);
            // Scrolls back to the top, because the rows will be replaced by page 1.
            mListView.setSelection(0);
        }
    }


}
