/*
 * Shows the billiards ranking screen, with three scope tabs ("1", "2" and "3"), a
 * ranking-criterion spinner and a ball-type spinner, over a pull-to-refresh list that loads iCount
 * rows per page. Each change of scope, criterion, ball type or page starts a background request
 * and arms a shared 10-second Timer. Every broadcast receiver cancels that Timer when a reply
 * arrives, and if it fires first the screen shows a bad-network toast and resets its loading
 * state. GetRankBroad merges each rankings reply into friendsList, removes duplicates, sorts it,
 * fills the "my rank" header and rebuilds the adapter. Pull-down first sends the location and then
 * reloads page 1 through SendLocationBroad, while the room tab first checks the user's joined
 * rooms through GetJoinedRoomsBroad.
 */
package com.example.hitpool.activity.discover.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.bill.AbstractSpinerAdapter;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.GetJoinedRoomsThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.SpinerPopWindow;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RankMain extends FragmentActivity implements AbstractSpinerAdapter.IOnItemSelectListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Weak reference to this activity, used wherever a Context is needed for dialogs, receivers,
     * toasts and request threads.
     */
    private WeakReference<Context> mContext;
    private Button r_back_btn,rm_action_btn,rm_ballType_btn;
    private LinearLayout rm_city_lin,rm_room_lin,rm_player_lin;
    private TextView rm_city_text,rm_room_text,rm_player_text;
    private View city_lin_line,room_lin_line,player_lin_line;

    private LinearLayout rm_my_big_lin;
    private ImageView  rli_type_img;
    private TextView  rli_my_rank_text,rli_my_nick_text,rli_my_integral_text,rli_my_signature_text;

    private PullToRefreshListView my_friend_list;
    private SpinerPopWindow mSpinerPopWindow;
    private TextView com_titleText;
    /**
     * Options currently shown in the spinner; onItemClick indexes into this list, so it must be
     * the same list that was passed to mSpinerPopWindow.refreshData.
     */
    private List<String> spList = null;
    private int sign=1;//1:成绩;2:球种
    /**
     * Scope of the ranking ("1", "2" or "3" from the three tabs); it starts empty so the first tab
     * click in onCreate counts as a change and triggers a load.
     */
    private String rankQrytype = "";
    /**
     * Ranking criterion sent with each request; onItemClick maps the three spinner labels to "1",
     * "2" or "3".
     */
    private String rankActionStr = "1";
    /**
     * Ball-type key sent with each request and compared by setMyInfo; one of "EightBalls",
     * "NineBalls" or "Snooker".
     */
    private String rankBalltype = "EightBalls";
    private String tmBalltype = null;  //刷新前请求的，临时变量
    private String tmActionStr = null; //刷新前请求的，临时变量
    private String tmQrytype = null;  //刷新前请求的，临时变量
    /**
     * Current page, starting at 1; load-more increments it, a timeout undoes that, and any filter
     * change resets it to 1.
     */
    private int iPage = 1;
    private int iCount=5;//每页条数
    /**
     * Single watchdog shared by all requests; each new request cancels or replaces it, and each
     * receiver cancels it on reply so the 10-second timeout only fires when no reply came.
     */
    private Timer timer;

    private LoadingDialog loadingDialog;

    private ProgressBar rli_my_img_bar;
    private ImageView rli_my_img;

    /**
     * Gate the request each tab makes when it is selected; a tab makes no request while its flag
     * is false.
     */
    private boolean bFirstCity=true;
    private boolean bFirstRoom=true;
    private boolean bFirstPlayer=true;
    private String noData="没有查询结果";
    /**
     * When true, onRefresh completes the pull gesture immediately without starting a new request.
     */
    private boolean isRefreshing;
    private SendLocationBroad sendLocBroad;
    private GetRankBroad rankBroad;
    private GetJoinedRoomsBroad joinRoomsBroad;
    private FocusOrCancelFocusBroad focuseBroad;
    private RefreshNickNameBroad refreshNickNameBroad;
    /**
     * Rows backing the adapter; GetRankBroad may replace this reference, so the adapter must be
     * rebuilt or renewed after that happens.
     */
    private List<FriendsBean> friendsList = new ArrayList<FriendsBean>();
    private RankListAdapter adapter = null;
    private MyAlertDialog dialog;
    private BitmapUtils bitmapUtils;

    /**
     * Row index the list scrolls to after a reply: 0 for page 1, the last row when more pages have
     * been loaded.
     */
    private int position;
    /**
     * Set by a pull-down so GetRankBroad clears the old rows even when no filter changed.
     */
    private boolean isPullDown = false;
    /**
     * Handles message 0, whose obj must be a map with "myinfo" (the user's own row, may be absent)
     * and "listinfo" (the rows, must not be null); it replaces friendsList and creates the adapter
     * once or refreshes it.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    friendsList.clear();

                    Map<String, Object> map=(Map<String, Object>) msg.obj;
                    FriendsBean mybean=(FriendsBean) map.get("myinfo");
                    if(mybean!=null){
                        setMyInfo(mybean);
                    }
                    List<FriendsBean> listtemp=(List<FriendsBean>) map.get("listinfo");
                    // Copies the rows into the existing list, so an adapter already holding
                    // friendsList sees them after notifyDataSetChanged.
                    for(int i=0;i<listtemp.size();i++){
                        friendsList.add(listtemp.get(i));
                    }
                    // The list is made visible in both branches; only the adapter update depends
                    // on there being rows.
                    if(friendsList!=null&&friendsList.size()>0){
                        my_friend_list.setVisibility(View.VISIBLE);
                        if(adapter==null){
                            adapter=new RankListAdapter(friendsList,mContext.get(),rankQrytype);
                            my_friend_list.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        my_friend_list.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_main_new);

        mContext = new WeakReference<Context>(this);
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        // Global flag that other code can read to know this screen is open; onDestroy and the back
        // button clear it.
        Mapplication.bRankOpen=true;

        initUI();

        initData();
        setListener();
        setBroad();
        
        // Because rankQrytype starts empty, this simulated click passes the "not already city"
        // check and issues the first city ranking request.
        rm_city_lin.performClick();//默认城市排名
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("RankMainActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("RankMainActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Registers the five receivers that carry replies back to this screen; each must be
     * unregistered in onDestroy, and the actions must match what the request threads broadcast.
     */
    private void setBroad() {
        IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.rankinfo");
        rankBroad = new GetRankBroad();
        mContext.get().registerReceiver(rankBroad, filter1);

        IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.getjoinedrooms");
        joinRoomsBroad = new GetJoinedRoomsBroad();
        mContext.get().registerReceiver(joinRoomsBroad, filter2);

        sendLocBroad = new SendLocationBroad();
        IntentFilter locFilter = new IntentFilter("com.example.myxingmeng.sendlocationfeedback");
        mContext.get().registerReceiver(sendLocBroad, locFilter);

        IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.focusorcancelfocus");
        focuseBroad = new FocusOrCancelFocusBroad();
        mContext.get().registerReceiver(focuseBroad, filter3);

        IntentFilter filter6 = new IntentFilter("com.example.myxingmeng.refreshnickname");
        refreshNickNameBroad = new RefreshNickNameBroad();
        mContext.get().registerReceiver(refreshNickNameBroad, filter6);
    }

    //去除重复项
    public List<FriendsBean> getNewList(List<FriendsBean> sourceList){
        // Keeps the first occurrence of each element and preserves order, judging duplicates by
        // FriendsBean.equals; the cost is quadratic, since contains scans the growing result for
        // each element, so for example 3 items with one repeat return 2.
        List<FriendsBean> list = new ArrayList<FriendsBean>();
        for (int i = 0; i < sourceList.size(); i++) {
            FriendsBean friend = sourceList.get(i);
            if (!list.contains(friend)) {
                list.add(friend);
            }
        }
        return list;
    }

    /**
     * Unregisters every receiver registered in setBroad and nulls it so a second pass does
     * nothing, dismisses the loading dialog, and cancels both the local watchdog and the
     * application-wide follow timer.
     */
    @Override
    public void onDestroy() {

        if(rankBroad != null){
            mContext.get().unregisterReceiver(rankBroad);
            rankBroad = null;
        }

        if(joinRoomsBroad != null){
            mContext.get().unregisterReceiver(joinRoomsBroad);
            joinRoomsBroad = null;
        }

        if(sendLocBroad != null){
            mContext.get().unregisterReceiver(sendLocBroad);
            sendLocBroad = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(focuseBroad != null){
            mContext.get().unregisterReceiver(focuseBroad);
            focuseBroad = null;
        }

        if(refreshNickNameBroad != null){
            mContext.get().unregisterReceiver(refreshNickNameBroad);
            refreshNickNameBroad = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (Mapplication.fanFocusTimer != null) {
            Mapplication.fanFocusTimer.cancel();
            Mapplication.fanFocusTimer = null;
        }

        // Cleared here as well as on the back button, so the flag also resets when the system
        // destroys the screen.
        Mapplication.bRankOpen=false;
        super.onDestroy();
    }

    /**
     * Binds the views from rank_main_new; it must run before initData and setListener, which use
     * these fields.
     */
    private void initUI(){
        r_back_btn=(Button)findViewById(R.id.r_back_btn);
        rm_action_btn=(Button)findViewById(R.id.rm_action_btn);
        rm_ballType_btn=(Button)findViewById(R.id.rm_ballType_btn);
        com_titleText=(TextView)findViewById(R.id.com_titleText);
        rm_city_lin=(LinearLayout)findViewById(R.id.rm_city_lin);
        rm_room_lin=(LinearLayout)findViewById(R.id.rm_room_lin);
        rm_player_lin=(LinearLayout)findViewById(R.id.rm_player_lin);
        rm_city_text=(TextView)findViewById(R.id.rm_city_text);
        rm_room_text=(TextView)findViewById(R.id.rm_room_text);
        rm_player_text=(TextView)findViewById(R.id.rm_player_text);
        city_lin_line=findViewById(R.id.city_lin_line);
        room_lin_line=findViewById(R.id.room_lin_line);
        player_lin_line=findViewById(R.id.player_lin_line);

        rm_my_big_lin=(LinearLayout)findViewById(R.id.rm_my_big_lin);
        rli_type_img=(ImageView)findViewById(R.id.rli_type_img);
        rli_my_rank_text=(TextView)findViewById(R.id.rli_my_rank_text);
        rli_my_nick_text=(TextView)findViewById(R.id.rli_my_nick_text);
        rli_my_integral_text=(TextView)findViewById(R.id.rli_my_integral_text);
        rli_my_signature_text=(TextView)findViewById(R.id.rli_my_signature_text);

        my_friend_list = (PullToRefreshListView)findViewById(R.id.my_friend_list);
        // Tapping a row opens that player's detail screen, passing the row's user name as
        // "VIPName".
        my_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FriendsBean friendsbean=(FriendsBean)parent.getItemAtPosition(position);
                // The user's own row does not open a detail screen.
                if(!friendsbean.getU_name().equals(Mapplication.realUserName)){
                    Intent intent = new Intent(mContext.get(),
                            PeopleDetailActivity.class);
                    intent.putExtra("VIPName", friendsbean.getU_name());
                    mContext.get().startActivity(intent);
                }
            }

        });
        // The dropdown is created here but only gets its item listener in setListener.
        mSpinerPopWindow=new SpinerPopWindow(mContext.get());

        rli_my_img_bar=(ProgressBar)findViewById(R.id.rli_my_img_bar);
        rli_my_img=(ImageView)findViewById(R.id.rli_my_img);
    }

    /**
     * Shows the loading dialog straight away, since the first request is issued at the end of
     * onCreate.
     */
    private void initData(){
        com_titleText.setText(mContext.get().getString(R.string.ball_rank));

        loadingDialog = new LoadingDialog(mContext.get());//提示框
        loadingDialog.show();

        //去掉分割线
        my_friend_list.getRefreshableView().setDivider(null);
        my_friend_list.getRefreshableView().setSelector(android.R.color.transparent);
        my_friend_list.setOnRefreshListener(this);
        // BOTH enables pull-down (header) and pull-up (footer); onRefresh tells them apart with
        // isHeaderShown and isFooterShown.
        my_friend_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy for (false, true) targets only the footer, so these labels apply to the
        // load-more gesture.
        my_friend_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_update));
        my_friend_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_dowm));
        my_friend_list.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up));
    }

    private void setListener(){
        Btnonclick btnonclick=new Btnonclick();
        r_back_btn.setOnClickListener(btnonclick);
        rm_city_lin.setOnClickListener(btnonclick);
        rm_room_lin.setOnClickListener(btnonclick);
        rm_player_lin.setOnClickListener(btnonclick);
        rm_action_btn.setOnClickListener(btnonclick);
        rm_ballType_btn.setOnClickListener(btnonclick);

        // Spinner picks come back to this activity's onItemClick, which uses sign to tell which
        // button opened it.
        mSpinerPopWindow.setItemListener(this);
    }

    /**
     * Handles the back button, both spinner buttons and the three scope tabs; each tab only acts
     * when it is not already the active scope.
     */
    class Btnonclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.r_back_btn){
                // Cleared before finish so the global flag is already false while the activity is
                // shutting down.
                Mapplication.bRankOpen=false;
                finish();
            }else if(v.getId()==R.id.rm_action_btn){
                String roombtnstr=rm_action_btn.getText().toString();
                // The spinner lists every option except the one already shown on the button, so
                // picking an item always means a different label.
                String[] names = getResources().getStringArray(R.array.rank_action_item);
                spList=new ArrayList<String>();
                for(int i=0;i<names.length;i++){
                    if(!names[i].equals(roombtnstr)){
                        spList.add(names[i]);
                    }
                }
                mSpinerPopWindow.refreshData(spList, 0);
                // sign records that the criterion spinner is open; onItemClick and showSpinWindow
                // both branch on it.
                sign=1;
                showSpinWindow();
            }else if(v.getId()==R.id.rm_ballType_btn){
                String balltypebtnstr=rm_ballType_btn.getText().toString();
                String[] names = getResources().getStringArray(R.array.rank_balltype_item);
                spList=new ArrayList<String>();
                for(int i=0;i<names.length;i++){
                    if(!names[i].equals(balltypebtnstr)){
                        spList.add(names[i]);
                    }
                }
                mSpinerPopWindow.refreshData(spList, 0);
                sign=2;
                showSpinWindow();
            }else if(v.getId()==R.id.rm_city_lin){
                // Checking the current scope first makes a repeated tap on the active tab do
                // nothing.
                if(!rankQrytype.equals("1")){
                    rm_city_text.setTextColor(getResources().getColor(R.color.white));
                    rm_room_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_player_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_city_lin.setBackgroundResource(R.drawable.bg_room_tab_left_press);
                    rm_room_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
                    rm_player_lin.setBackgroundResource(R.drawable.bg_room_tab_right);
                    rankQrytype="1";

                    // A new scope starts at page 1 with the scroll position reset before the city
                    // request is sent.
                    if(bFirstCity){
                        position = 0;
                        iPage=1;
                        new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                        if(loadingDialog!=null&&!loadingDialog.isShowing()){
                            loadingDialog.show();
                        }
                        // Cancels any previous watchdog so only the latest request can time out.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        // If no receiver cancels this within 10000 ms, the UI is returned to idle
                        // and a bad-network toast is shown.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                LogUtil.getLogUtil().writeLine("rank change to city timer out");
                                // TimerTask runs on the Timer's own thread, so the UI work is
                                // posted to mHandler to run on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.hide();
                                        }

                                        isRefreshing = false;
                                        my_friend_list.onRefreshComplete();
                                    }

                                });
                                // The Timer is cancelled from its own task so the background
                                // thread ends; the field is cleared so later code does not cancel
                                // it again.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }, 10000);
                    }
                }
            }else if(v.getId()==R.id.rm_room_lin){
                if(!rankQrytype.equals("2")){
                    rm_city_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_room_text.setTextColor(getResources().getColor(R.color.white));
                    rm_player_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_room_lin.setBackgroundResource(R.drawable.bg_room_tab_center_press);
                    rm_city_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
                    rm_player_lin.setBackgroundResource(R.drawable.bg_room_tab_right);
                    rankQrytype="2";
                    if(bFirstRoom){
                        // An empty user name means no one is logged in, so the room scope shows a
                        // prompt and empties the list instead of requesting.
                        if(Mapplication.realUserName.equals("")){
                            ShowDialog(mContext.get(), "请先登录再查看!");
                            position = 0;
                            iPage=1;
                            friendsList.clear();
                            if(adapter!=null) adapter.notifyDataSetChanged();
                        }else{
                            // The room ranking is not fetched directly: the joined-rooms reply in
                            // GetJoinedRoomsBroad decides whether to request it.
                            new GetJoinedRoomsThread(Mapplication.realUserName).start();
                            if (timer != null) timer.cancel();
                            timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    LogUtil.getLogUtil().writeLine("rank change to room get joined room timer out");
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.hide();
                                            }

                                            isRefreshing = false;
                                            my_friend_list.onRefreshComplete();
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
                }
            }else if(v.getId()==R.id.rm_player_lin){
                if(!rankQrytype.equals("3")){
                    rm_player_text.setTextColor(getResources().getColor(R.color.white));
                    rm_city_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_room_text.setTextColor(getResources().getColor(R.color.tab_black));
                    rm_player_lin.setBackgroundResource(R.drawable.bg_room_tab_right_press);
                    rm_city_lin.setBackgroundResource(R.drawable.bg_room_tab_left);
                    rm_room_lin.setBackgroundResource(R.drawable.bg_room_tab_center);
                    rankQrytype="3";
                    if(bFirstPlayer){
                        // The player scope, like the room scope, needs a logged-in user; otherwise
                        // the list is emptied and a prompt is shown.
                        if(Mapplication.realUserName.equals("")){
                            ShowDialog(mContext.get(), "请先登录再查看!");
                            position = 0;
                            iPage=1;
                            friendsList.clear();
                            if(adapter!=null) adapter.notifyDataSetChanged();
                        }else{
                            position = 0;
                            iPage=1;
                            new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                            if(loadingDialog!=null&&!loadingDialog.isShowing()){
                                loadingDialog.show();
                            }
                            if (timer != null) timer.cancel();
                            timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    LogUtil.getLogUtil().writeLine("rank change to friends timer out");
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.hide();
                                            }

                                            isRefreshing = false;
                                            my_friend_list.onRefreshComplete();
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
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Routes the hardware back key through the back button handler so the global flag is
        // cleared before finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            r_back_btn.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the "my rank" header from one row: nickname, integral, signature, ball-type icon, rank
     * and avatar.
     */
    private void setMyInfo(FriendsBean mybean){
        rm_my_big_lin.setVisibility(View.VISIBLE);
        rli_my_nick_text.setText(mybean.getF_nick());
        rli_my_integral_text.setText(mybean.getIntegral());
        rli_my_signature_text.setText(mybean.getSignature());
        // Any ball type other than the three known keys falls back to the eight-ball icon.
        if("EightBalls".equals(mybean.getBallType())){
            rli_type_img.setBackgroundResource(R.drawable.eightball);
        }else if("NineBalls".equals(mybean.getBallType())){
            rli_type_img.setBackgroundResource(R.drawable.nineball);
        }else if("Snooker".equals(mybean.getBallType())){
            rli_type_img.setBackgroundResource(R.drawable.snooke);
        }else{
            rli_type_img.setBackgroundResource(R.drawable.eightball);
        }
        // A rank of "9999" shows a fixed label instead of the number.
        if("9999".equals(mybean.getRanks())){
            rli_my_rank_text.setText("未上榜");
        }else{
            rli_my_rank_text.setText(mybean.getRanks());
        }
        String picstr = mybean.getF_pic();

        // The avatar loads through BitmapUtils only when the picture string is not empty, so an
        // empty string keeps the previous image.
        if(!"".equals(picstr)){
            bitmapUtils.display(rli_my_img, picstr);
        }
    }

    /**
     * Sizes and positions the dropdown under whichever button opened it, using sign.
     */
    private void showSpinWindow(){
        if(sign==1){
            // Criterion dropdown is 40dp wider than its button and shifted 25dp left; for example
            // a 200px button at density 2 gives a 280px window starting 50px left of it.
            mSpinerPopWindow.setWidth(rm_action_btn.getWidth() + CommonFun.dip2px(mContext.get(), 40));
            mSpinerPopWindow.showAsDropDown(rm_action_btn, -CommonFun.dip2px(mContext.get(), 25), 0);
        }else{
            // Ball-type dropdown is 25dp wider than its button and shifted 25dp right.
            mSpinerPopWindow.setWidth(rm_ballType_btn.getWidth() + CommonFun.dip2px(mContext.get(), 25));
            mSpinerPopWindow.showAsDropDown(rm_ballType_btn, CommonFun.dip2px(mContext.get(), 25), 0);
        }
    }

    /**
     * Applies a spinner pick: the button shows the label, the label is mapped to its request key,
     * and a new page-1 request is sent only when that key differs from the current one.
     */
    @Override
    public void onItemClick(int pos) {
        String sTemp="";
        String sTempBallType="";
        // sign 1 is the criterion spinner: the three labels map to "1", "2" and "3".
        if(sign==1){
            rm_action_btn.setText(spList.get(pos));
            if(spList.get(pos).equals("积分")){
                sTemp="1";
            }else if(spList.get(pos).equals("胜率")){
                sTemp="2";
            }else if(spList.get(pos).equals("球痴")){
                sTemp="3";
            }
            // Resets paging and arms a fresh watchdog the same way a tab change does.
            if(!sTemp.equals(rankActionStr)){
                rankActionStr=sTemp;
                iPage=1;
                position = 0;
                new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                if(loadingDialog!=null&&!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank rm action timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
                            }

                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);
            }
        }else if(sign==2){
            // sign 2 is the ball-type spinner: the three labels map to "EightBalls", "NineBalls"
            // and "Snooker".
            rm_ballType_btn.setText(spList.get(pos));
            if(spList.get(pos).equals("八球")){
                sTempBallType="EightBalls";
            }else if(spList.get(pos).equals("九球")){
                sTempBallType="NineBalls";
            }else if(spList.get(pos).equals("斯诺克")){
                sTempBallType="Snooker";
            }

            if(!sTempBallType.equals(rankBalltype)){
                rankBalltype=sTempBallType;
                iPage=1;
                position = 0;
                new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                if(loadingDialog!=null&&!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank balltype timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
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
    }

    /**
     * Receives the result of the pull-down location upload; option 0 (also the default when the
     * extra is missing) reloads page 1, and anything else is treated as a network failure.
     */
    class SendLocationBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            int iOption = intent.getIntExtra("option", 0);

            if (iOption == 0) {
                // The old page is kept in temp so the timeout below can restore it; for example on
                // page 3 a timed-out refresh sets iPage back to 3.
                int temp = iPage;
                iPage = 1;
                new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();

                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank refresh timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
                                iPage = temp;
                            }

                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);

            } else {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // Hands the bad-network text to the application handler with what 10 instead of
                // using the local toast helper.
                Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();

            }
        }
    }

    /**
     * Receives the joined-rooms count for the room scope; at least one room triggers the room
     * ranking request, and none empties the list and prompts the user.
     */
    class GetJoinedRoomsBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // getExtras() is read directly, so this intent must carry a "roomsCount" extra.
            int iRooms = intent.getExtras().getInt("roomsCount");
            if(iRooms>=1){
                position = 0;
                iPage=1;
                // Sets the scope again here because the reply can arrive after the user has left
                // the room tab.
                rankQrytype="2";
                new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                if(loadingDialog!=null&&!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank change to room request timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
                            }

                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);
            }else{
                // With no rooms the header is hidden and paging reset so a later room query starts
                // clean.
                rm_my_big_lin.setVisibility(View.GONE);
                ShowDialog(mContext.get(), "还未加入球房，请先加入球房再查看!");
                friendsList.clear();
                if(adapter!=null) adapter.notifyDataSetChanged();

                position = 0;
                iPage=1;
                rankQrytype="2";
            }
        }
    }

    /**
     * Main rankings reply handler: it merges the new page into friendsList, rebuilds the list and
     * header, and returns the UI to idle.
     */
    class GetRankBroad extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            List<FriendsBean> listtemp = (List<FriendsBean>) intent.getExtras().getSerializable("friendslist");
            // Duplicates inside the received page are removed before any comparison with loaded
            // rows.
            listtemp = getNewList(listtemp);
            // On a later page, if any user already loaded appears again with a different rank, the
            // loaded pages are stale.
            if (iPage > 1) {
                if (friendsList.size() != 0) {
                    boolean bexist = false;
                    for (FriendsBean newitem : listtemp) {

                        for (FriendsBean item : friendsList) {

                            if (newitem.getU_name().equals(item.getU_name())) {

                                if (!newitem.getRanks().equals(item.getRanks())) {//同一用户名次已变化
                                    bexist = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (bexist) {
                        // The stale case reloads everything as one page 1 sized to all pages so
                        // far; for example page 3 at 5 per page asks for 15 rows.
                        int counttemp = iPage * iCount;
                        // A new empty list is used for the reload; the adapter keeps the old
                        // reference until it is rebuilt below.
                        friendsList = new ArrayList<FriendsBean>();
                        new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, 1, counttemp).start();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                LogUtil.getLogUtil().writeLine("rank broad change timer out");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.hide();
                                        }

                                        isRefreshing = false;
                                        my_friend_list.onRefreshComplete();
                                    }

                                });
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }, 10000);

                        // Stops here so the stale page is not merged; the reload's reply comes
                        // back through this same receiver.
                        return;
                    }
                }
            }

            // 切换球种、分类或下拉刷新时清空原有数据
            if (!rankBalltype.equals(tmBalltype) || !rankActionStr.equals(tmActionStr) || !rankQrytype.equals(tmQrytype) || isPullDown) {
                // The tm values are null before the first reply, so the first reply always clears;
                // dropping the adapter means a fresh one is built below.
                friendsList.clear();
                adapter = null;
            }
            FriendsBean selfFriendsBean = null;
            // Without a login, rows are merged and deduplicated with no self-row lookup, and an
            // empty result shows the no-data dialog.
            if (TextUtils.isEmpty(Mapplication.realUserName)) {
                friendsList.addAll(listtemp);
                friendsList = getNewList(friendsList);
                if (friendsList.size() == 0) {
                    ShowDialog(mContext.get(), noData);
                    rm_my_big_lin.setVisibility(View.GONE);
                }
            } else {
                friendsList.addAll(listtemp);
                // getNewList returns a new list, so friendsList is a different object from here
                // on.
                friendsList = getNewList(friendsList);
                if (friendsList.size() != 0) {
                    // Finds the row whose user name equals the logged-in user; if several match,
                    // the last one is kept.
                    for (FriendsBean item : friendsList) {
                        if (item.getU_name().equals(Mapplication.realUserName)) {
                            selfFriendsBean = item;
                        }
                    }
                    if (selfFriendsBean != null) {
                        rm_my_big_lin.setVisibility(View.VISIBLE);
                        setMyInfo(selfFriendsBean);
                    } else {
                        rm_my_big_lin.setVisibility(View.GONE);
                    }
                } else {
                    ShowDialog(mContext.get(), noData);
                    rm_my_big_lin.setVisibility(View.GONE);
                }
            }

            // Sorting uses FriendsBean's natural order; the list is copied, sorted and copied back
            // so the friendsList reference stays the same.
            List<FriendsBean> resultList = new ArrayList<FriendsBean>();
            for (FriendsBean item : friendsList) {
                resultList.add(item);
            }
            Collections.sort(resultList);
            friendsList.clear();
            for (FriendsBean item : resultList) {
                friendsList.add(item);
            }
            if (selfFriendsBean != null) {
                // 自己排在最后且名次超出已加载条数时移除
                if (friendsList.indexOf(selfFriendsBean) == friendsList.size() - 1 && Integer.parseInt(selfFriendsBean.getRanks()) > iPage * iCount) {
                    friendsList.remove(friendsList.size() - 1);
                }
            }

            // A new adapter is set on every reply, which also picks up the friendsList replaced
            // earlier.
            adapter = new RankListAdapter(friendsList, mContext.get(), rankQrytype);
            my_friend_list.setAdapter(adapter);

            // After loading more, the list scrolls to the last row; a page-1 load scrolls to the
            // top.
            if (iPage > 1) {
                position = adapter.getCount() - 1;
            } else {
                position = 0;
            }

            // Records the filters this reply was built for, so the next reply can tell whether
            // they changed and the old rows must be cleared.
            tmBalltype = rankBalltype;
            tmActionStr = rankActionStr;
            tmQrytype = rankQrytype;
            my_friend_list.onRefreshComplete();
            my_friend_list.getRefreshableView().setSelection(position); // 滚动到指定位置
            isRefreshing = false;
            isPullDown = false;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

        }
    }

    /**
     * Pull-down sends the location first and lets SendLocationBroad reload page 1; pull-up
     * requests the next page; while isRefreshing is set, the gesture just ends.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(isRefreshing==false){
            if (my_friend_list.isHeaderShown()) {// 刷新
                isPullDown = true;
                // longitude and latitude are parsed with Double.valueOf, which throws if either
                // stored string is not a number.
                new PeopleSendLocationThread(Mapplication.cityName, Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude)).start();
                // This overwrites timer without cancelling the old one, so any watchdog still
                // running also fires.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank loc timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
                            }

                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);
            }else if(my_friend_list.isFooterShown()){// 加载更多
                // Scroll target is the current last row (0 if no adapter yet) so the view stays
                // near where the new page is appended.
                position = adapter != null ? adapter.getCount() - 1 : 0;
                iPage++;
                new RankGetDataThread(mHandler, mContext.get(), rankQrytype, rankActionStr, rankBalltype, iPage, iCount).start();
                if(loadingDialog!=null&&!loadingDialog.isShowing()){
                    loadingDialog.show();
                }

                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("rank load more timer out");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, mContext.get());

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }

                                // A timed-out load-more undoes the page increment so the next pull
                                // asks for the same page again.
                                iPage--;
                                isRefreshing = false;
                                my_friend_list.onRefreshComplete();
                            }

                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 10000);
            }
        }else{
            // Ends the pull gesture so the list does not stay in its refreshing state.
            my_friend_list.onRefreshComplete();
        }
    }


    /**
     * Handles the reply to a follow (Type 0) or unfollow (other Type) action; option 0 means
     * success, and on success the matching rows get connect 1 or 0 and the list redraws.
     */
    class FocusOrCancelFocusBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The follow request uses the application-wide timer, so it is cancelled here rather
            // than the local watchdog.
            if (Mapplication.fanFocusTimer != null) {
                Mapplication.fanFocusTimer.cancel();
                Mapplication.fanFocusTimer = null;
            }
            int iOption = intent.getExtras().getInt("option");
            int iType = intent.getExtras().getInt("Type");
            if (iType == 0) {
                if (iOption == 0) {
                    Mapplication.mHandler.obtainMessage(10, "关注成功").sendToTarget();
                    // Every row whose user name matches "vipno" is updated, since a user can
                    // appear more than once in friendsList.
                    String sVipNo = intent.getExtras().getString("vipno");
                    for (FriendsBean item : friendsList) {
                        if (item.getU_name().equals(sVipNo)) {
                            item.setConnect(1);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Mapplication.mHandler.obtainMessage(10, "关注失败，请重试").sendToTarget();
                }
            } else {
                if (iOption == 0) {
                    Mapplication.mHandler.obtainMessage(10, "取消关注成功").sendToTarget();
                    String sVipNo = intent.getExtras().getString("vipno");
                    for (FriendsBean item : friendsList) {
                        if (item.getU_name().equals(sVipNo)) {
                            item.setConnect(0);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Mapplication.mHandler.obtainMessage(10, "取消关注失败，请重试").sendToTarget();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a modal one-button message; touching outside does nothing, while OK or the back key
     * dismiss it, and each call replaces the dialog field.
     */
    private void ShowDialog(Context context, String msg){
        dialog = new MyAlertDialog(context,R.style.mycustomDialog,null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        dialog.dismiss();
                    }
                }, null, "OK", null, msg);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Returning true consumes only the back key after dismissing, so other keys reach the
        // dialog as normal.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.show();
    }


    /**
     * Applies a nickname change to every row with the given user name, then redraws the list if an
     * adapter exists.
     */
    class RefreshNickNameBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            String sVipNo = intent.getStringExtra("sVipNo");
            String sNickName = intent.getStringExtra("nickname");

            for (FriendsBean item : friendsList){
                if (item.getU_name().equals(sVipNo)){
                    item.setF_nick(sNickName);
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }


}
