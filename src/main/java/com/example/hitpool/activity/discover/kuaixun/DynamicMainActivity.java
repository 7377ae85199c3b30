/*
 * Hosts two feed tabs, local and friends, in a ViewPager whose titles come from MyPagerAdapter and
 * are drawn by a PagerSlidingTabStrip. Each fragment is created once and kept in the public fields
 * LDynamic and ADynamic, so getItem returns the same instance every time. A signed-in user,
 * meaning one with a non-empty realUserName, starts on the friends tab. The header's back button
 * closes the screen, and its publish button opens PublishedActivity. Page timing is reported to
 * MobclickAgent in onResume and onPause.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.common.Mapplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

@SuppressLint({ "NewApi", "ShowToast" })
public class DynamicMainActivity extends FragmentActivity {

	@ViewInject(R.id.dynamic_back)
	private RelativeLayout dynamic_back;

	@ViewInject(R.id.dynamic_publish)
	private RelativeLayout dynamic_publish;

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;

	public String delid = null;
	public LocationDynamicActivity LDynamic;
	public AttentionDynamicActivity ADynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_dynamic_main);
		setOverflowShowingAlways();
		// Runs after setContentView so that the annotated views and the OnClick method can be
		// bound to the inflated layout.
		ViewUtils.inject(this);
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();

		if (!TextUtils.isEmpty(Mapplication.realUserName)) {
			pager.setCurrentItem(1);
		}

	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard, then closes the screen with finish instead of the default back
		// handling.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		finish();
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(getResources().getColor(R.color.room_table));

		// 设置分割线的上下的间距
		tabs.setDividerPadding(0);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小

		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
		// The setters above give a zero-height underline and indicator, and convert a text size of
		// 16sp to pixels; for example, a scaledDensity of 2 gives 32 px.
		tabs.setType(1);
		tabs.initPage(0);
	}

	@OnClick({ R.id.dynamic_back, R.id.dynamic_publish })
	public void onClick(View v) {

		if (v.getId() == R.id.dynamic_back) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			finish();
		} else if (v.getId() == R.id.dynamic_publish) {
			Intent intent = new Intent(this, PublishedActivity.class);
			intent.putExtra("Into", 1);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();// 统计时长
		MobclickAgent.onPageStart("DynamicMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "本地动态", "球友动态" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titles has two entries, which matches getCount: position 0 is the local feed and
			// position 1 is the friends feed.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Any other position returns null, but getCount keeps the pager to positions 0 and 1.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (LDynamic == null) {
					LDynamic = new LocationDynamicActivity();
				}
				fragment = LDynamic;
				break;

			case 1:
				if (ADynamic == null) {
					ADynamic = new AttentionDynamicActivity();
				}
				fragment = ADynamic;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	// 实现 virtual keys 如果有，强制显示在界面上
	private void setOverflowShowingAlways() {
		// Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, which
		// makes the overflow menu show even on devices with a menu key. Any failure, such as the
		// field not existing, is printed and ignored.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
