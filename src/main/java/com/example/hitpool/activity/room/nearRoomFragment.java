/*
 * Fragment that loads a paged list of nearby rooms from the server and keeps it in step with the
 * device location, login state and the chosen room type. The first time it becomes visible,
 * getData waits for a location fix on mHandler, and what 9 then starts a RoomNearSocketThread.
 * Results come back as a broadcast to RoomNearBroad, which merges them into dataList and advances
 * the paging counters. Pull-to-refresh takes a longer route: a new fix is sent through sHandler,
 * SendLocationBroad receives the reply, and only then is page 1 queried again. Each request path
 * shares one timer field as a 10-second timeout, and the matching response receiver cancels it.
 */
package com.example.hitpool.activity.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

/**
 * Most paging state (pageIndex, pageSize, isRefresh, dataList, mAdapter, mListView) is inherited,
 * and every callback below reads and writes it on the main thread.
 */
public class nearRoomFragment extends BaseFragment<RoomBaseBean> {
    private RelativeLayout le_room, super_room, reg_room, all_room;
    private SendLocationBroad sendLocBroad;
    private RefreshAfterLoginBroad afterLoginBroad;
    private RoomNearBroad broad;
    /**
     * Query type passed with every RoomNearSocketThread request; onEventMainThread sets it to 0,
     * 1, 2 or 3 for allRoom, regRoom, leRoom and superRoom.
     */
    private byte qFlag;
    /**
     * Single pending-request timeout; each request replaces it and the response receivers cancel
     * it, so at most one timeout is meant to be live.
     */
    private Timer timer;
    private LayoutInflater myInflater;
    /**
     * nrLastPage is reset to 1 by first-page requests and incremented on every successful
     * response, and onLoadMore compares it with pageIndex; nrPageTemp is the value pageIndex falls
     * back to after a failed first-page load.
     */
    private int nrPageTemp = 1, nrLastPage = 1;
    private LoadingDialog loadingDialog;
    PopupWindow popUp;
    /**
     * Last page received in RoomNearBroad, kept only until it is appended to dataList.
     */
    private List<RoomBaseBean> nearList;
    private RoomListAdapter nearAdapter, adapter;
    private List<String> spList = null;
    /**
     * One-shot guard so getData starts the initial location wait only once, even though both
     * onResume and setUserVisibleHint call it.
     */
    private boolean isInit;

    @Override
    protected int setContentViewResId() {
        // Besides returning the layout, resets state so the next getData loads page 1 with query
        // type 0.
        isInit = true;
        isRefresh = true;
        pageIndex = 1;
        qFlag = 0;
        return R.layout.nearroom_fragment;
    }

    //反注册广播
    public void unregisterReceiver() {
        // Each field is nulled after unregistering, so the method can run more than once (from the
        // RoomUnregisterReceiver event and again from onDestroy) without unregistering the same
        // receiver twice, which Android rejects with IllegalArgumentException.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
            broad = null;
        }
        if (sendLocBroad != null) {
            getActivity().unregisterReceiver(sendLocBroad);
            sendLocBroad = null;
        }
        if (afterLoginBroad != null) {
            getActivity().unregisterReceiver(afterLoginBroad);
            afterLoginBroad = null;
        }
    }


    //销毁时反注册广播并清理
    @Override
    public void onDestroy() {
        // Cancelling the timer here stops a pending timeout from posting a toast and dialog work
        // after the fragment is destroyed.
        unregisterReceiver();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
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
        //绑定listview布局的id
        mListView = (RefreshListView) v.findViewById(R.id.frp_scroll);
        // The fragment itself handles pull-to-refresh (onRefresh) and load-more (onLoadMore).
        mListView.setOnLoadListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        // Receivers are registered as soon as the view exists, so a response arriving after the
        // first query is never missed.
        setBroad();
        setListener();
    }

    /**
     * WaitForLocationThread reports to mHandler, whose what 9 case sends the actual page-1 query;
     * the loading dialog shown here is dismissed by RoomNearBroad or by that query's timeout.
     */
    private void getData() {

        if (isInit) {
            isInit = false;
            nrLastPage = 1;
            pageIndex = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
            loadingDialog.show();
            System.out.println("找地开始定位-n");
            LogUtil.getLogUtil().writeLine("找地开始定位-n");
            new WaitForLocationThread(mHandler).start();
        }
    }

    //初始化数据
    @Override
    protected void initData() {
    }

    private void setListener() {

    }


    //注册广播
    private void setBroad() {
        System.out.println("roomnear called setbroad");
        // Three actions: room list results (RoomNearBroad), replies to a submitted location
        // (SendLocationBroad), and a post-login refresh trigger (RefreshAfterLoginBroad).
        IntentFilter filter = new IntentFilter("com.example.myxingmeng.room_near");
        broad = new RoomNearBroad();
        getActivity().registerReceiver(broad, filter);
        sendLocBroad = new SendLocationBroad();
        IntentFilter locFilter = new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
        getActivity().registerReceiver(sendLocBroad, locFilter);

        afterLoginBroad = new RefreshAfterLoginBroad();
        IntentFilter loginFilter = new IntentFilter("com.example.myxingmeng.refreshafterlogin");
        getActivity().registerReceiver(afterLoginBroad, loginFilter);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // pageIndex only advances when a page comes back non-empty, while nrLastPage advances on
        // every success. After an empty page nrLastPage runs ahead: first page non-empty gives 2
        // and 2, so loading continues; next page empty gives nrLastPage 3 and pageIndex 2, so 3 >
        // 2 ends loading with "no more data".
        if (nrLastPage > pageIndex) {
            mListView.onLoadMoreComplete();
            // setNoMoreData is posted 500 ms later instead of being called right after
            // onLoadMoreComplete.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setNoMoreData();
                }
            }, 500);
        } else {
            System.out.println("load more pageIndex" + pageIndex);
            // pageIndex already points at the next page, because RoomNearBroad advanced it after
            // the previous non-empty result.
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            // The TimerTask runs on the Timer's own thread, so its toast and dialog work is posted
            // to mHandler to run on the main thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("room get data timer out-n");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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

    //下拉刷新
    @Override
    public void onRefresh() {
        // Resets paging to page 1 but does not query yet; the query is sent only after the new
        // location has been submitted and SendLocationBroad gets option 0.
        isRefresh = true;
        pageIndex = 1;
        nrPageTemp = pageIndex;
        nrLastPage = 1;
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
        loadingDialog.show();
        // A fresh location request is started, and the wait thread reports to sHandler rather than
        // mHandler, which sends the refresh down the location-submission path.
        LocationProvider.doLocation();
        new WaitForLocationThread(sHandler).start();
    }

    @Override
    public void onResume() {
        // Only a visible fragment loads; a hidden one loads later through
        // setUserVisibleHint(true), and isInit turns whichever call comes second into a no-op.
        if (getUserVisibleHint()) {
            getData();
        }
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name for Umeng page statistics.
        MobclickAgent.onPageStart("NearRoomFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.out.println("nearroomisvisibletouser" + isVisibleToUser);
        if (isVisibleToUser) {
            getData();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NearRoomFragment");
    }

    /**
     * 找地页面  找附近的球房
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Location is ready in Mapplication, so page 1 is requested with the current qFlag
                // and isRefresh set, and RoomNearBroad will replace the list instead of appending.
                case 9://定位成功回调
                    System.out.println("附近的球房找地发出了定位信息-n" + Mapplication.chooseCity + Mapplication.longitude + Mapplication.latitude);
                    LogUtil.getLogUtil().writeLine("找地结束定位,发出定位信息-n" + Mapplication.chooseCity + Mapplication.longitude + Mapplication.latitude);
                    pageIndex = 1;
                    isRefresh = true;
                    new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
                    // The timeout keeps its own nearTimer reference, so it clears the shared field
                    // only if no newer request has replaced it. It restores pageIndex from
                    // nrPageTemp and sets nrLastPage equal to it, so onLoadMore's check fails and
                    // a later load-more retries the request.
                    final Timer nearTimer = new Timer();
                    timer = nearTimer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.getLogUtil().writeLine("room near timer out-n166");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowToast.showToast(Constants.BADNETWORK, getActivity());
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    pageIndex = nrPageTemp;
                                    nrLastPage = pageIndex;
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
                // Message path separate from the broadcast flow: a non-empty list in msg.obj
                // replaces the adapter with a new one, while null or empty hides the list.
                case 0://更新列表
                    List<RoomBaseBean> list = (List<RoomBaseBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        adapter = new RoomListAdapter(list, getActivity(), 0);
                        mListView.setAdapter(adapter);
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    /**
     * 刷新重新登录回调
     *
     */
    class RefreshAfterLoginBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears any pending dialog and timeout first so the new request owns the single
            // timer, then re-queries page 1 with the current qFlag without relocating.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isRefresh = true;
            pageIndex = 1;
            nrPageTemp = pageIndex;
            nrLastPage = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
            loadingDialog.show();
            System.out.println("called refreshafterlogin roompager");
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("room get data timer out-n");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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
            // Scrolls to the top so the replaced page-1 list is shown from its start.
            mListView.setSelection(0);
        }
    }

    /**
     * 球房找地回调
     *
     */
    class RoomNearBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any response, success or not, ends the list's loading state, the dialog and the
            // timeout, so the UI is not stuck waiting even if parsing below throws.
            stopLoad();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            try {
                // Defaults to 1 when the extra is absent, so a response with no flag counts as a
                // failure; only 0 means success.
                int nearFlag = intent.getIntExtra("flag", 1);//0：成功
                LogUtil.getLogUtil().writeLine("附近的球房应答option-n" + nearFlag);
                if (nearFlag == 0) {
                    Bundle b = intent.getExtras();
                    nearList = (List<RoomBaseBean>) b.getSerializable("roomlist");
                    System.out.println("roompager near broad size" + nearList.size());
                    System.out.println("near room  qFlag:=" + qFlag);
                    mListView.setVisibility(View.VISIBLE);
                    // A refresh or first-page request replaces the list instead of appending to
                    // it.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    if (mAdapter == null) {
                        dataList.clear();
                        dataList.addAll(nearList);
                        mAdapter = new RoomListAdapter(dataList, getActivity(), 0);
                        mListView.setAdapter(mAdapter);
                        isRefresh = false;
                    } else {
                        // The adapter is rebuilt on every page, and the selection is then set so
                        // the view lands near where the new rows begin. With 20 old rows and 10
                        // new: removeOldSubject is 16 and the list selects row 16. With 3 old rows
                        // the value is -1, so the position becomes the new size. An empty page
                        // also selects the end, and a refresh selects 0.
                        int removeOldSubject = dataList.size() - 4;
                        dataList.addAll(nearList);
                        mAdapter = new RoomListAdapter(dataList, getActivity(), 0);
                        mListView.setAdapter(mAdapter);
                        int position = removeOldSubject > 0 ? removeOldSubject : dataList.size();
                        if (nearList.size() == 0) {
                            position = dataList.size();
                        }
                        if (isRefresh) {
                            position = 0;
                        }
                        isRefresh = false;
                        mListView.setSelection(position);
                    }
                    // nrLastPage counts every successful response, but pageIndex moves only when
                    // rows arrived; that gap is what onLoadMore uses to detect the end.
                    nrLastPage++;
                    if (nearList != null && nearList.size() > 0) {
                        pageIndex++;
                    }
                } else {
                    LogUtil.getLogUtil().writeLine("RoomNearBord------------------error");
                    // The server error is reported through the application-wide handler.
                    Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
                    // On a failed first-page load, pageIndex and nrLastPage are set back to
                    // nrPageTemp and made equal, so load-more stays possible.
                    if (pageIndex == 1) {
                        pageIndex = nrPageTemp;
                        nrLastPage = pageIndex;
                    }
                }
            } catch (Exception e) {
                // Exceptions here, for example a null roomlist making nearList.size() throw, are
                // printed and swallowed; timer and dialog were already cleared above.
                e.printStackTrace();
            }

        }
    }

    /**
     * Second stage of pull-to-refresh: on a location fix it submits the location and starts a
     * timeout, and the page-1 query waits for SendLocationBroad.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 9://定位成功回调
                    // isRefresh was set by onRefresh, so a fix that arrives after a timeout has
                    // cleared it sends nothing.
                    if (isRefresh) {
                        new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // If no location reply arrives within 10 seconds, the refresh is ended on
                        // the main thread and isRefresh is cleared.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                LogUtil.getLogUtil().writeLine("people send location timer out-n442");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowToast.showToast(Constants.BADNETWORK, getActivity());
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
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
                    }
                    break;
            }
        }
    };


    /**
     * 提交地理位置回复回调
     *
     */
    class SendLocationBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reply to the location submitted from sHandler; the dialog and timeout from that step
            // are cleared before deciding what to do next.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Bundle b = intent.getExtras();
            // Bundle.getInt returns 0 for a missing key, so a reply without "option" is treated as
            // success.
            int iOption = b.getInt("option");
            System.out.println("near 找地页收到提交地理位置回复 " + iOption + "pageIndex：=" + pageIndex);
            LogUtil.getLogUtil().writeLine("找地页收到提交地理位置回复-n" + iOption);
            // On success the list reloads from page 1 with the current qFlag, and nrPageTemp and
            // nrLastPage are reset so later failures and load-more start from page 1.
            if (iOption == 0) {
                System.out.println("called sendlocate roompager inde size" + pageIndex);
                pageIndex = 1;
                isRefresh = true;
                nrPageTemp = pageIndex;
                nrLastPage = 1;
                new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("room get data timer out-n236");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, getActivity());
                                if (loadingDialog != null && loadingDialog.isShowing()) {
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
                // On failure the error is reported and the pull-to-refresh indicator and dialog
                // are closed; no query is sent.
                Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
                isRefresh = false;
                mListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }


    //接收EventBus事件：切换球房类型或注册/反注册广播
    public void onEventMainThread(String action) {
        // EventBus delivers String events to this onEventMainThread method on the main thread. The
        // four room-type actions differ only in qFlag and log text, and each restarts at page 1
        // with isRefresh set, so RoomNearBroad replaces the list. No loading dialog is shown, so
        // their timeouts have only a toast to show.
        if (action.equals("allRoom")) {
            pageIndex = 1;
            nrLastPage = pageIndex;
            isRefresh = true;
            qFlag = 0;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("Quary allRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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
        } else if (action.equals("leRoom")) {
            pageIndex = 1;
            nrLastPage = pageIndex;
            isRefresh = true;
            qFlag = 2;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("Quary leRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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
        } else if (action.equals("superRoom")) {
            pageIndex = 1;
            nrLastPage = pageIndex;
            isRefresh = true;
            qFlag = 3;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("Quary superRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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
        } else if (action.equals("regRoom")) {
            pageIndex = 1;
            nrLastPage = pageIndex;
            isRefresh = true;
            qFlag = 1;
            new RoomNearSocketThread(pageIndex, pageSize, qFlag).start();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("Quary regRoom timer out-b");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, getActivity());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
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
        } else if (action.equals("RoomUnregisterReceiver")) {
            // Lets another component detach the receivers; RoomRegisterReceiver below attaches new
            // ones through setBroad.
            unregisterReceiver();
        } else if (action.equals("RoomRegisterReceiver")) {
            setBroad();
        }
    }
}
