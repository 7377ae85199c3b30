package com.example.hitpool.activity.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.activity.discover.act.ActListActivity;
import com.example.hitpool.activity.discover.coupon.CouponActivity;
import com.example.hitpool.activity.discover.kuaixun.DynamicMainActivity;
import com.example.hitpool.activity.discover.kuaixun.KuaiXunActivity;
import com.example.hitpool.activity.discover.lepengmsg.LePeng;
import com.example.hitpool.activity.discover.lepengmsg.MessageListActivity;
import com.example.hitpool.activity.discover.match.MatchListActivity;
import com.example.hitpool.activity.discover.nearpeople.NearPeopleListActivity;
import com.example.hitpool.activity.discover.rank.RankMain;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DiscoverPagerFragment extends Fragment {
	private RelativeLayout discovery_item_news;
	private RelativeLayout discovery_item_dynamic;
	private RelativeLayout discovery_item_coupon;
	private RelativeLayout discovery_item_activity;
	private RelativeLayout discovery_item_game;
	private RelativeLayout discovery_item_rank;
	private RelativeLayout discovery_item_nearpeople;
	private RelativeLayout discovery_item_scan;
	private TextView       discovery_item_newscount;
	private TextView       discovery_item_dynamiccount;
	private TextView       discovery_item_couponcount;
	private TextView       discovery_item_activitycount;
	private TextView       discovery_item_gamecount;
	private boolean bFirst = true;
	private RelativeLayout discover_hitpool_msg;
	private ImageView      hitpool_red_flag;

	private LoadingDialog loadingDialog;

	private SimpleDateFormat sdf;

	public DbUtils dbUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_discover_pager, null,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		initUI();
		initData();
		setListener();
		// 注册EventBus
		EventBus.getDefault().register(this);
		super.onActivityCreated(savedInstanceState);
	}

	private void initUI() {
		discover_hitpool_msg  = (RelativeLayout)getActivity().findViewById(R.id.discover_hitpool_msg);
		discovery_item_news   = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_news);
		discovery_item_newscount   = (TextView)getActivity().findViewById(R.id.discovery_item_newscount);
		discovery_item_dynamic  = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_dynamic);
		discovery_item_dynamiccount   = (TextView)getActivity().findViewById(R.id.discovery_item_dynamiccount);
		discovery_item_coupon   = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_coupon);
		discovery_item_couponcount   = (TextView)getActivity().findViewById(R.id.discovery_item_couponcount);
		discovery_item_activity   = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_activity);
		discovery_item_activitycount   = (TextView)getActivity().findViewById(R.id.discovery_item_activitycount);
		discovery_item_game   = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_game);
		discovery_item_gamecount   = (TextView)getActivity().findViewById(R.id.discovery_item_gamecount);
		discovery_item_rank  = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_rank);
		discovery_item_nearpeople = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_nearpeople);
		discovery_item_scan   = (RelativeLayout)getActivity().findViewById(R.id.discovery_item_scan);
		hitpool_red_flag   = (ImageView)getActivity().findViewById(R.id.hitpool_red_flag);
	}

	private void initData() {
		dbUtils = Mapplication.getDbUtils();
	  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private void setListener() {
		ClickClass click = new ClickClass();
		discovery_item_news.setOnClickListener(click);
		discovery_item_dynamic.setOnClickListener(click);
		discovery_item_coupon.setOnClickListener(click);
		discovery_item_activity.setOnClickListener(click);
		discovery_item_game.setOnClickListener(click);
		discovery_item_rank.setOnClickListener(click);
		discovery_item_nearpeople.setOnClickListener(click);
		discovery_item_scan.setOnClickListener(click);
		discover_hitpool_msg.setOnClickListener(click);
	}

	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.discover_hitpool_msg:
				Intent intent = new Intent(getActivity(), MessageListActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.discovery_item_news:
				Intent intent1 = new Intent(getActivity(), KuaiXunActivity.class);
				getActivity().startActivity(intent1);
				break;
			case R.id.discovery_item_dynamic:
				Intent intent2 = new Intent(getActivity(), DynamicMainActivity.class);
				intent2.putExtra("type", 1);
				getActivity().startActivity(intent2);
				break;
			case R.id.discovery_item_coupon:
				Intent intent3 = new Intent(getActivity(), CouponActivity.class);
				intent3.putExtra("opentype", 0);
				getActivity().startActivity(intent3);
				break;
			case R.id.discovery_item_activity:
				Intent intent4 = new Intent(getActivity(), ActListActivity.class);
				intent4.putExtra("opentype", 0);
				getActivity().startActivity(intent4);
				break;
			case R.id.discovery_item_game:
				Intent intent5 = new Intent(getActivity(), MatchListActivity.class);
				intent5.putExtra("opentype", 0);
				getActivity().startActivity(intent5);
				break;
			case R.id.discovery_item_rank:
				Intent intent6 = new Intent(getActivity(), RankMain.class);
				getActivity().startActivity(intent6);
				break;
			case R.id.discovery_item_nearpeople:
				Intent intent7 = new Intent(getActivity(), NearPeopleListActivity.class);
				getActivity().startActivity(intent7);
				break;
			case R.id.discovery_item_scan:
				Intent intent8 = new Intent(getActivity(), LoginTableActivity.class);
				getActivity().startActivity(intent8);
				break;
			default:
				break;
			}
		}
	}
	public void onEventMainThread(Integer d){
		if(d.intValue() == 102){
			ShowRedCount();
		}
	}

	/**
	 * 收到EventBus通知刷新乐碰消息未读个数
	 * @param lePeng
	 */
	public void onEventMainThread(LePeng lePeng){
		System.out.println("-----------------更新乐碰消息--------------------");
		ShowRedCount();
	}

	private String getTable(Class<LePeng> clazz) {
		return clazz.getName().replace(".", "_");
	}
	private void ShowRedCount()
	{
		boolean tg = false;
		try {
			List<PushAttMeBean> al =dbUtils.findAll(Selector.from(PushAttMeBean.class).where("isRead","=",0).and("sAttNo","=",Mapplication.realUserName));
			List<PushCommentMeBean> al1 =dbUtils.findAll(Selector.from(PushCommentMeBean.class).where("isRead", "=",0).and("sRlyToNo","=",Mapplication.realUserName));
			List<LePeng> lePengs = dbUtils.findAll(Selector.from(LePeng.class).where("read","=",0));
			if((al!= null && !al.isEmpty()) || (al1 != null && !al1.isEmpty()) || (lePengs!= null && !lePengs.isEmpty()))
			{
				hitpool_red_flag.setVisibility(View.VISIBLE);
				tg = true;
			}else {
				hitpool_red_flag.setVisibility(View.GONE);
			}
		} catch (DbException e) {
			e.printStackTrace();
			hitpool_red_flag.setVisibility(View.GONE);
		}
		if(Mapplication.msgCountMap.get("kuaixun") > 0)
		{
			discovery_item_newscount.setVisibility(View.VISIBLE);
			discovery_item_newscount.setText(Mapplication.msgCountMap.get("kuaixun") + "");
			tg = true;
		}else {
			discovery_item_newscount.setVisibility(View.GONE);
		}
		if(Mapplication.msgCountMap.get("dynamic") > 0)
		{
			discovery_item_dynamiccount.setVisibility(View.VISIBLE);
			discovery_item_dynamiccount.setText(Mapplication.msgCountMap.get("dynamic") + "");
			tg = true;
		}else {
			discovery_item_dynamiccount.setVisibility(View.GONE);
		}
		if(Mapplication.msgCountMap.get("coupon") > 0)
		{
			discovery_item_couponcount.setVisibility(View.VISIBLE);
			discovery_item_couponcount.setText(Mapplication.msgCountMap.get("coupon") + "");
		}else {
			discovery_item_couponcount.setVisibility(View.GONE);
		}
		if(Mapplication.msgCountMap.get("act") > 0)
		{
			discovery_item_activitycount.setVisibility(View.VISIBLE);
			discovery_item_activitycount.setText(Mapplication.msgCountMap.get("act") + "");
			tg = true;
		}else {
			discovery_item_activitycount.setVisibility(View.GONE);
		}
		if(Mapplication.msgCountMap.get("match") > 0)
		{
			discovery_item_gamecount.setVisibility(View.VISIBLE);
			discovery_item_gamecount.setText(Mapplication.msgCountMap.get("match") + "");
			tg = true;
		}else {
			discovery_item_gamecount.setVisibility(View.GONE);
		}
		if(tg)
		{
			MainActivity parentActivity = (MainActivity)getActivity();
			parentActivity.ShowFlag();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowRedCount();
	  MobclickAgent.onPageStart("DiscoverPagerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
	  MobclickAgent.onPageEnd("DiscoverPagerFragment");
	};

	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	};
	/**
	 * 比较两个时间差
	 */
	private boolean compareTime(String timeH, String timeM, double minute) {
		boolean bool = true;
		if (timeM.equals("")) {// 字符串为空是返回false
			bool = false;
		} else {
			if (timeH.equals("noDate")) {// 值为noDate时返回false
				bool = false;
			} else {
				// 解析失败时保持true
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long seconds = 0;
					long seconds2 = 0;
					Calendar cd = Calendar.getInstance();
					cd.setTime(sdf.parse(timeH.replace("/", "-")));
					seconds = cd.getTimeInMillis();
					cd.setTime(sdf.parse(timeM.replace("/", "-")));
					seconds2 = cd.getTimeInMillis();
					double i = seconds2 - seconds;
					if (i < minute) {
						bool = true;
					} else {
						bool = false;

					}
				} catch (Exception e) {
				}
			}

		}
		return bool;
	}
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}
}
