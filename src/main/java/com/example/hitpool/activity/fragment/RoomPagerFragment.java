/*
 * Shows a two-page pager of room lists under a sliding tab strip, with a filter popup, a search
 * button, a city picker and a receiver for city-change broadcasts. onCreateView inflates the page
 * layout and the popup content, then runs InitView before setListener, because the listeners
 * attach to views that InitView looks up. It registers a receiver on the activity, and onDestroy
 * unregisters it. Picks in the filter popup post a string event on the default EventBus and set
 * the filter button's label. The popup is built on demand and cleared after each pick.
 */
package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.city.CityMoreActivity;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.discover.kuaixun.PagerSlidingTabStrip;
import com.example.hitpool.activity.people.PeopleSendLocationThread;
import com.example.hitpool.activity.room.RoomSearchActivity;
import com.example.hitpool.activity.room.bennRoomFragment;
import com.example.hitpool.activity.room.nearRoomFragment;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The hosting activity owns the receiver registration, so the activity must still be reachable in
 * onDestroy for the unregister to work.
 */
public class RoomPagerFragment extends Fragment {

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ViewPager mPager;
    public ArrayList<Fragment> fragmentsList;
    private ImageView ivBottomLine;
    private TextView tvTabHot, tvTabNew;
    private int bottomLineWidth;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int position_one;
    private Timer timer;
    private TextView rm_screen_btn;
    private LinearLayout rm_head_btn_lin, room_top_search;
    private RelativeLayout rela_top_left;
    private TextView fpp_city_btn;
    /**
     * Created on the first filter tap and set back to null after every pick, so the next tap after
     * a pick builds a fresh PopupWindow around the same buddleView.
     */
    PopupWindow popUp;
    Resources resources;
    /**
     * The filter popup's content, inflated once per view creation and reused by every PopupWindow
     * that BtnOnclick creates.
     */
    private View buddleView;
    /**
     * Non-null exactly while registered on the activity; onDestroy uses this to avoid
     * unregistering twice.
     */
    private ChangeCityBroad myChgCityBroad;
    private RelativeLayout all_room, le_room, reg_room, super_room;// dialog 的button
    public static final int num = 2;//两个页卡
    /**
     * The adapter caches the page fragments here, so getItem hands back the same instance for a
     * position instead of constructing a new one.
     */
    nearRoomFragment nearRoom;
    bennRoomFragment bennRoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_room_pager_new, null);
        buddleView = inflater.inflate(R.layout.room_screen_dialog, null);
        // Lets the popup content take focus and receive the menu-key events handled in
        // setListener.
        buddleView.setFocusableInTouchMode(true);
        all_room = (RelativeLayout) buddleView.findViewById(R.id.all_room);
        le_room = (RelativeLayout) buddleView.findViewById(R.id.le_room);
        reg_room = (RelativeLayout) buddleView.findViewById(R.id.reg_room);
        super_room = (RelativeLayout) buddleView.findViewById(R.id.super_room);
        resources = getResources();
        InitView(view);
        setListener();

        // The null guard keeps a second onCreateView on the same fragment instance from
        // registering a second receiver while the first is still held.
        IntentFilter mFilter = new IntentFilter("com.example.myxingmeng.changecity");
        if (myChgCityBroad == null) {
            myChgCityBroad = new ChangeCityBroad();
            getActivity().registerReceiver(myChgCityBroad, mFilter);
        }

        return view;
    }

    /**
     * dm must be set before setTabsValue runs, because that method converts dp and sp sizes with
     * it. The adapter gets the child fragment manager, so the page fragments belong to this
     * fragment rather than to the activity.
     */
    private <T> void InitView(View view) {

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        rm_head_btn_lin = (LinearLayout) view.findViewById(R.id.rm_head_btn_lin);
        room_top_search = (LinearLayout) view.findViewById(R.id.room_top_search);
        rela_top_left = (RelativeLayout) view.findViewById(R.id.rela_top_left);
        fpp_city_btn = (TextView) view.findViewById(R.id.fpp_city_btn);
        rm_screen_btn = (TextView) view.findViewById(R.id.rm_screen_btn);

        mPager = (ViewPager) view.findViewById(R.id.vPager);
        dm = getResources().getDisplayMetrics();
        mPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabs.setViewPager(mPager);
        setTabsValue();
        mPager.setCurrentItem(0);

    }

    private void setListener() {
        DialogBtnOnclick dlgClick = new DialogBtnOnclick();
        all_room.setOnClickListener(dlgClick);
        le_room.setOnClickListener(dlgClick);
        reg_room.setOnClickListener(dlgClick);
        super_room.setOnClickListener(dlgClick);

        // Pressing the menu key while the popup content has focus consumes the key and closes the
        // popup. Other keys return false and pass on.
        buddleView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    popUp.dismiss();
                    return true;
                }
                return false;
            }
        });

        BtnOnclick btnOnclick = new BtnOnclick();
        rm_head_btn_lin.setOnClickListener(btnOnclick);
        room_top_search.setOnClickListener(btnOnclick);
        rela_top_left.setOnClickListener(btnOnclick);

    }

    //	广播接收者，更改城市
    class ChangeCityBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "CITYName" extra, stores it as the global chosen city and shows it. It
            // then starts a thread with that city and the global coordinates. Double.valueOf
            // throws NumberFormatException if either coordinate string is empty or not numeric.
            Bundle bCity = intent.getExtras();
            String sCity = bCity.getString("CITYName");
            Mapplication.chooseCity = sCity;
            fpp_city_btn.setText(sCity);
            String city = fpp_city_btn.getText().toString();
            System.out.println("Room :=" + city);

            PeopleSendLocationThread locThread = new PeopleSendLocationThread(fpp_city_btn.getText().toString(), Double.valueOf(Mapplication.longitude), Double.valueOf(Mapplication.latitude));
            locThread.start();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters and clears the field, so a later call does not unregister the same receiver
        // again.
        if (myChgCityBroad != null) {
            this.getActivity().unregisterReceiver(myChgCityBroad);
            myChgCityBroad = null;
        }
        super.onDestroy();
    }

    /**
     * 设置tab属性
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        tabs.setDividerColor(getResources().getColor(R.color.room_table));
        // 设置Tab底部线的高度
        tabs.setDividerPadding(0);
        // Underline and indicator heights of 0 dp hide both lines. Only the text colour marks the
        // selected tab.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, dm));
        // 设置选中Tab文字的颜色

        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));

        tabs.setType(1);

        tabs.initPage(0);

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length sets the page count, and each title's index is its page position.
         */
        private final String[] titles = {"附近的球房", "去过的球房"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat all pages as changed and fetch
            // them again through getItem.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //让每个Tab都不被销毁
        }

        /**
         * Positions 0 and 1 return the cached fragments. Any other position returns null. Both
         * fragment classes must extend BaseFragment for these assignments to compile.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    System.out.println("roompager call 394 once");
                    if (nearRoom == null) {
                        nearRoom = new nearRoomFragment();
                    }
                    fragment = nearRoom;
                    break;
                case 1:
                    if (bennRoom == null) {
                        bennRoom = new bennRoomFragment();
                    }
                    fragment = bennRoom;
                    break;
            }
            return fragment;
        }
    }


    // Dialog选择球房中的button函数
    class DialogBtnOnclick implements android.view.View.OnClickListener {

        /**
         * Each of the four buttons posts its own string on the default EventBus, so subscribers
         * there receive the chosen filter. Then it dismisses and drops the popup and copies the
         * matching label to the filter button. A click here can only come from the shown popup's
         * content, so popUp is set.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.all_room) {
                EventBus.getDefault().post("allRoom");
                popUp.dismiss();
                popUp = null;
                rm_screen_btn.setText(getString(R.string.all_room));
            } else if (viewId == R.id.le_room) {
                EventBus.getDefault().post("leRoom");
                popUp.dismiss();
                popUp = null;
                rm_screen_btn.setText(getString(R.string.le_room));
            } else if (viewId == R.id.super_room) {
                EventBus.getDefault().post("superRoom");
                popUp.dismiss();
                popUp = null;
                rm_screen_btn.setText(getString(R.string.super_room));
            } else if (viewId == R.id.reg_room) {
                EventBus.getDefault().post("regRoom");
                popUp.dismiss();
                popUp = null;
                rm_screen_btn.setText(getString(R.string.reg_room));
            }
        }

    }

    class BtnOnclick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // The first tap builds a focusable popup of 120 × 136.5 dp that can be touched
            // outside. The empty BitmapDrawable background lets an outside touch dismiss it. It is
            // shown 71 dp to the right of and 2 dp below the header button.
            if (viewId == R.id.rm_head_btn_lin) {// 筛选事件
                if (popUp == null) {
                    popUp = new PopupWindow(buddleView, CommonFun.dip2px(
                            getActivity(), 120f), CommonFun.dip2px(
                            getActivity(), 136.5f), true);
                    popUp.setBackgroundDrawable(new BitmapDrawable());
                    popUp.setOutsideTouchable(true);
                    popUp.setAnimationStyle(android.R.style.Animation_Dialog);
                    popUp.update();
                    popUp.setTouchable(true);
                    popUp.setFocusable(true);
                    popUp.showAsDropDown(rm_head_btn_lin, CommonFun.dip2px(
                            getActivity(), 71f), CommonFun.dip2px(
                            getActivity(), 2f));
                } else {
                    // Between picks the popup object is kept, so a new tap only shows it again at
                    // the same offset.
                    popUp.showAsDropDown(rm_head_btn_lin, CommonFun.dip2px(
                            getActivity(), 71f), CommonFun.dip2px(
                            getActivity(), 2f));
                }

            } else if (viewId == R.id.room_top_search) {
                Intent intent = new Intent(getActivity(),
                        RoomSearchActivity.class);
                getActivity().startActivity(intent);
            } else if(v.getId()==R.id.rela_top_left){
                Intent intent = new Intent(getActivity(), CityMoreActivity.class);
                // Hands the city picker the current global city name and an open type of "4".
                intent.putExtra("LCityName", Mapplication.cityName);
                intent.putExtra("OpenType","4");
                getActivity().startActivity(intent);
            }
        }

    }
}
