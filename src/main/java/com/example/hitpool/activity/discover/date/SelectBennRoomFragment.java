/*
 * Shows a paged, pull-to-refresh list of rooms, with each page arriving as a broadcast rather than
 * a return value. Requests start from several places: getData hands mHandler to
 * WaitForLocationThread, and mHandler's message 9 asks for page 1. onRefresh first uploads the
 * location through sHandler, and SendLocationBroad then asks for page 1. onLoadMore, the EventBus
 * filter strings and the login broadcast also start requests. Each request arms a 10-second Timer
 * whose task shows a bad-network toast, and BeenToRoomBroad cancels that timer when a page arrives
 * and fills dataList. pageIndex, sbeLastPage, sbePageTemp, isRefresh, qFlag and timer are shared
 * by all of these paths and by the timer tasks, which post their UI work to mHandler.
 */
package com.example.hitpool.activity.discover.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.fragment.util.LocationProvider;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.RoomGetDataThread;
import com.example.hitpool.activity.room.RoomListAdapter;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.WaitForLocationThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectBennRoomFragment extends BaseFragment<RoomBaseBean> {

    private BeenToRoomBroad beenBroad;
    private SendLocationBroad sendLocBroad = null;
    private RefreshAfterLoginBroad afterLoginBroad = null;
    /**
     * sbeLastPage rises by one for every page received, but pageIndex rises only when the page is
     * non-empty, so sbeLastPage > pageIndex means the last page was empty. sbePageTemp is the page
     * restored after a failed or timed-out first page; every path that writes it sets it to 1.
     */
    private int sbePageTemp = 1, sbeLastPage = 1;
    /**
     * Filter byte sent with every RoomGetDataThread request. The EventBus strings set it as
     * follows: allRoom 0, regRoom 1, leRoom 2, superRoom 3. Refresh and load-more keep the current
     * value.
     */
    private byte qFlag;
    private List<RoomBaseBean> beenToList;
    private List<String> spList = null;
    /**
     * Lets getData start loading only once, until setContentViewResId sets it back to true.
     */
    private boolean isInit;
    /**
     * Becomes true the first time the fragment is shown and is never cleared; SendLocationBroad
     * ignores feedback until then.
     */
    private boolean mFlag;
    /**
     * Written only by mHandler message 0, which builds it in adapter mode 0; broadcast results use
     * mAdapter in mode 1 instead.
     */
    private RoomListAdapter adapter;
    private LoadingDialog loadingDialog;

    private LayoutInflater myInflater;
    PopupWindow popUp;

    /**
     * One watchdog for the request in flight. Most request paths cancel the previous timer before
     * replacing it, and the timer's own task sets the field to null after it fires.
     */
    private Timer timer;
    private RelativeLayout all_room;
    private RelativeLayout reg_room;
    private RelativeLayout le_room;
    private RelativeLayout super_room;



    /**
     * Also resets state, so the next getData loads page 1 of all rooms (qFlag 0) as a refresh that
     * replaces the list.
     */
    @Override
    protected int setContentViewResId() {
        isInit = true;
        isRefresh = true;
        pageIndex = 1;
        qFlag = 0;
        return R.layout.beenroom_fragment;
    }

    /**
     * Message 0 shows a given list directly, with a new adapter each time, and hides the view when
     * the list is null or empty. Message 9 starts a page-1 request.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<RoomBaseBean> list = (List<RoomBaseBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);

                         adapter = new RoomListAdapter(list,getActivity(),0);
                        mListView.setAdapter(adapter);


                    } else {
                        mListView.setVisibility(View.GONE);
                    }

                    break;
                case 9:
                    isRefresh = true;
                    pageIndex = 1;
                    // The result comes back through BeenToRoomBroad, which cancels the timer
                    // created below.
                    new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
                    // 设置网络无法连接时取消timer
                    timer = new Timer();
                    // If nothing cancels it within 10000 ms, the task runs on the Timer's own
                    // thread. It posts the toast, dialog and list work to mHandler so they run on
                    // the main thread, then cancels its timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowToast.showToast(Constants.BADNETWORK,
                                            getActivity());
                                    if (loadingDialog != null
                                            && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Rolls the counters back to equal values, so the next
                                    // onLoadMore does not report the end of the data and requests
                                    // page sbePageTemp again.
                                    pageIndex = sbePageTemp;
                                    sbeLastPage = pageIndex;
                                    stopLoad();
                                }
                            });
                            // Setting the field to null shows that no watchdog is pending, and
                            // onDestroy then has nothing to cancel.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }, 10000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Used only by onRefresh through WaitForLocationThread. On message 9 it uploads the chosen
     * city and coordinates, and the rooms are reloaded later by SendLocationBroad.
     */
    Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:

                    // Skips the upload when a page or a timeout has already cleared isRefresh.
                    if (isRefresh) {
                        new PeopleSendLocationThread(Mapplication.chooseCity, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();


                        // 设置网络无法连接时取消timer
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowToast.showToast(Constants.BADNETWORK, getActivity());
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        // A timeout here ends the pull-to-refresh animation, not
                                        // the load-more footer.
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
                default:
                    break;

            }
        }
    };


    @Override
    protected void initView() {
        mListView = (RefreshListView) v.findViewById(R.id.frp_scroll);
        // When a user name is set, the list stays hidden until the first page arrives, because
        // both mHandler message 0 and BeenToRoomBroad make it visible.
        if (!TextUtils.isEmpty(Mapplication.realUserName)) {
            mListView.setVisibility(View.GONE);
        }


        // The fragment itself handles these callbacks, through onLoadMore and onRefresh.
        mListView.setOnLoadListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        setBroad();
        setListener();
    }

    /**
     * Called from both onResume and setUserVisibleHint, so whichever runs first while the page is
     * visible starts the load, and isInit stops the other from starting it again.
     */
    private void getData() {
        if (isInit) {
            isInit = false;
            sbeLastPage = 1;
            pageIndex = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                    getActivity().getString(R.string.loading), false);
            if (Mapplication.realUserName != null) {
                loadingDialog.show();
            }
            // Nothing is requested yet; the actual request starts when mHandler receives message
            // 9.
            new WaitForLocationThread(mHandler).start();

        }

    }

    @Override
    protected void initData() {

    }

    private void setListener() {


    }

    private void setBroad() {
        // Stops a second registration of the same receivers if the view is built again. All three
        // receivers are registered together here and unregistered in onDestroy.
        if (beenBroad != null) {
            return;
        }

        beenBroad = new BeenToRoomBroad();
        // These action strings must match the ones used by the senders, or the results are never
        // delivered here.
        IntentFilter filterBeen = new IntentFilter(
                "com.example.myxingmeng.hasbeentorooms");
        getActivity().registerReceiver(beenBroad, filterBeen);

        sendLocBroad = new SendLocationBroad();
        IntentFilter locFilter = new IntentFilter(
                "com.example.myxingmeng.sendlocationfeedback");
        getActivity().registerReceiver(sendLocBroad, locFilter);

        // 登录后刷新附近所有聊天室
        afterLoginBroad = new RefreshAfterLoginBroad();
        IntentFilter loginFilter = new IntentFilter(
                "com.example.myxingmeng.refreshafterlogin");
        getActivity().registerReceiver(afterLoginBroad, loginFilter);
    }

    /**
     * Unregisters each receiver only if it exists and nulls its field. The timer is cancelled so a
     * late task cannot post toast or dialog work after the fragment is gone, and the EventBus call
     * stops onEventMainThread.
     */
    @Override
    public void onDestroy() {
        if (beenBroad != null) {
            getActivity().unregisterReceiver(beenBroad);
            beenBroad = null;
        }
        if(sendLocBroad != null){
            getActivity().unregisterReceiver(sendLocBroad);
            sendLocBroad = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(afterLoginBroad != null){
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
        public void onLoadMore () {

            // With no user name, load-more just stops and no request is sent.
            if (TextUtils.isEmpty(Mapplication.realUserName)) {
                stopLoad();
            } else {
                // Example: pageIndex 2 is requested and comes back empty. sbeLastPage goes from 2
                // to 3 while pageIndex stays 2, so the next scroll takes this branch instead of
                // asking for page 2 again.
                if(sbeLastPage > pageIndex){
                    mListView.onLoadMoreComplete();
                    // Switches the footer to its "no more data" state half a second after closing
                    // the load-more state.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setNoMoreData();
                        }
                    }, 500);
                } else {
                    // Asks for the current pageIndex; BeenToRoomBroad advances it when the page
                    // arrives.
                    new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();

                    // 设置网络无法连接时取消timer
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowToast.showToast(Constants.BADNETWORK,
                                            getActivity());
                                    if (loadingDialog != null
                                            && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // A timeout here only stops the footer; the counters stay as
                                    // they were, so the same page is requested on the next scroll.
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

        }

    @Override
    public void onRefresh() {
        // With no user name, refresh stops right away; otherwise every counter is reset to page 1
        // before a new location fix is requested.
        if(TextUtils.isEmpty(Mapplication.realUserName))
        {
            stopLoad();
        } else {
            isRefresh = true;
            pageIndex = 1;
            sbePageTemp = pageIndex;
            sbeLastPage = 1;
            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
            loadingDialog.show();
            LocationProvider.doLocation();
            // The room list is not read here: sHandler uploads the location first, and
            // SendLocationBroad then requests page 1.
            new WaitForLocationThread(sHandler).start();
        }
    }


    @Override
    public void onResume() {
        // A ViewPager can resume pages that are not on screen, and this check keeps those pages
        // from loading.
        if (getUserVisibleHint()) {
            getData();
        }
        super.onResume();
        // This name must match the one passed to onPageEnd, so that start and end are counted as
        // the same page.
        MobclickAgent.onPageStart("RoomPagerFragment"); //统计页面开始
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RoomPagerFragment"); //统计页面结束
    }

    // fragment在viewpager中，当页面显示和隐藏时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Being shown marks the fragment ready for location feedback through mFlag, and starts the
        // first load if it has not run yet.
        if (isVisibleToUser) {
            mFlag = true;
            getData();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    //====================================================================接收事件
    public void onEventMainThread(String event) {


        // Each of the four strings sets its own qFlag, resets the list to a page-1 refresh,
        // replaces the watchdog and starts a request; any other string is ignored. These timeouts
        // only dismiss the dialog and show the toast, without stopping the list or restoring
        // counters.
        if (event.equals("SelectRoomallRoom")) {
            // The old watchdog is cancelled before the field is overwritten, so it cannot fire
            // during the new request.
            if (timer != null) {
                timer.cancel();
            }
            pageIndex = 1;
            sbeLastPage = 1;
            isRefresh = true;
            qFlag = 0;
            new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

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
        } else if (event.equals("SelectRoomleRoom")) {
            if (timer != null) {
                timer.cancel();
            }
            pageIndex = 1;
            sbeLastPage = 1;
            isRefresh = true;
            qFlag = 2;
            new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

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
        } else if (event.equals("SelectRoomsuperRoom")) {
            if (timer != null) {
                timer.cancel();
            }
            pageIndex = 1;
            sbeLastPage = 1;
            isRefresh = true;
            qFlag = 3;
            new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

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
        } else if (event.equals("SelectRoomregRoom")) {
            if (timer != null) {
                timer.cancel();
            }
            pageIndex = 1;
            sbeLastPage = 1;
            isRefresh = true;
            qFlag = 1;
            new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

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


    /**
     * 获取聊天室
     */
    class BeenToRoomBroad extends BroadcastReceiver {

        /**
         * Handles room pages sent with the action hasbeentorooms.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any answer, success or error, first ends the loading UI and cancels the watchdog, so
            // its timeout toast will not fire.
            stopLoad();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            try {
                // A missing flag defaults to 1 and is treated as an error.
                int flag = intent.getIntExtra("flag", 1);
                if (flag == 0) {
                    beenToList = (List<RoomBaseBean>) intent.getExtras()
                            .getSerializable("beentorooms");
                    mListView.setVisibility(View.VISIBLE);
                    // A refresh replaces the rows, while a load-more page adds to them.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    // mAdapter wraps dataList itself, so later addAll plus notifyDataSetChanged is
                    // enough to show the new rows.
                    if (mAdapter == null) {
                        dataList.clear();
                        dataList.addAll(beenToList);
                        mAdapter = new RoomListAdapter(dataList, getActivity(), 1);
                        mListView.setAdapter(mAdapter);
                        isRefresh = false;
                    } else {

                        dataList.addAll(beenToList);
                        isRefresh = false;
                        mAdapter.notifyDataSetChanged();
                    }

                    // Example: starting from pageIndex 1 and sbeLastPage 1, a non-empty page
                    // leaves 2 and 2, while an empty one leaves pageIndex 1 and sbeLastPage 2,
                    // which ends load-more.
                    sbeLastPage++;
                    if (beenToList != null && beenToList.size() > 0) {
                        pageIndex++;
                    }


                } else {
                    // The error is passed to the application handler as message 10 with the
                    // server-error text.
                    Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
                    // Counters are rolled back only when the first page failed; a failure on a
                    // later page keeps them.
                    if (pageIndex == 1) {
                        pageIndex = sbePageTemp;
                        sbeLastPage = pageIndex;
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * After login, reloads page 1 with the current filter, shows a new loading dialog, arms a
     * watchdog and scrolls the list back to the top.
     */
    class RefreshAfterLoginBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Dismisses and cancels whatever is pending, because both fields are overwritten a few
            // lines below.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            isRefresh = true;
            pageIndex = 1;
            sbePageTemp = pageIndex;
            sbeLastPage = 1;

            loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
            loadingDialog.show();

            new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();

            // 设置网络无法连接时取消timer
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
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

            mListView.setSelection(0);
        }
    }

    /**
     * Handles the result of the location upload that onRefresh starts through sHandler.
     */
    class SendLocationBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Feedback that arrives before the page was first shown only dismisses the dialog and
            // timer.
            if (mFlag) {
                int iOption = intent.getExtras().getInt("option");
                // Option 0 means the upload worked, so rooms are reloaded from page 1. Any other
                // option reports a server error and ends the refresh state.
                if (iOption == 0) {
                    pageIndex = 1;
                    isRefresh = true;
                    sbePageTemp = pageIndex;
                    sbeLastPage = 1;
                    new RoomGetDataThread(getActivity(), pageIndex, pageSize, qFlag).start();

                    // 设置网络无法连接时取消timer
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowToast.showToast(Constants.BADNETWORK,
                                            getActivity());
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
                    Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
                    isRefresh = false;
                    mListView.onRefreshComplete();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }

}
