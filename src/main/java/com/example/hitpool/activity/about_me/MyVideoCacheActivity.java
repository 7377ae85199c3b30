/*
 * Hosts two swipeable fragment pages for video downloads, one for tasks still downloading and one
 * for finished ones, under a tab strip, with back and delete buttons above them. The activity
 * talks to the pages only through EventBus string messages. Switching tabs posts a check message.
 * The delete button toggles between 删除 and 取消 and posts a delete or cancel message for the current
 * tab. An incoming "afterconfirmdel" resets the button. The starting tab comes from the "fromtype"
 * intent extra, both at creation and when the activity is reused through onNewIntent. Leaving the
 * screen detaches the listener from every download task in Mapplication.downLoadList.
 */
package com.example.hitpool.activity.about_me;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.discover.kuaixun.PagerSlidingTabStrip;
import com.example.hitpool.activity.video.AlreadyCachedViedoActivity;
import com.example.hitpool.activity.video.TheCacheViedoActivity;
import com.example.hitpool.common.Mapplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Set;

public class MyVideoCacheActivity extends FragmentActivity {
	/**
	 * Filled in by ViewUtils.inject in onCreate, which also binds the annotated onClick method to
	 * both buttons.
	 */
	@ViewInject(R.id.video_cache_back)
	private Button video_cache_back;

	@ViewInject(R.id.video_cache_delete)
	private Button video_cache_delete;

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	/**
	 * Display metrics that setTabsValue uses to turn dp and sp sizes into pixels.
	 */
	private DisplayMetrics dm;

	/**
	 * Requested tab: 1 selects the downloading page, 2 the downloaded page, and any other value
	 * leaves the pager where it is.
	 */
	private int fromType;

	/**
	 * Page fragments that MyPagerAdapter.getItem creates on first use and keeps here, so later
	 * calls return the same instances; they are public, so other code can reach them.
	 */
	public TheCacheViedoActivity TCViedo;
	public AlreadyCachedViedoActivity ACViedo;

	public String delid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_cache_main);
		setOverflowShowingAlways();

		// Registered here and unregistered in onDestroy, so onEventMainThread receives String
		// events only between those two calls.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);

		dm = getResources().getDisplayMetrics();

		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);

		// Must run after dm is set and after the strip is attached to the pager, because its pixel
		// sizes are computed from dm.
		setTabsValue();

		// Example: an extra of 2 selects the second page, 已下载, while 1 keeps the first page, 下载中.
		fromType = getIntent().getExtras().getInt("fromtype");

		if (fromType == 1) {
			pager.setCurrentItem(0);
		} else if (fromType == 2) {
			pager.setCurrentItem(1);
		}

		// Each tab switch tells the fragments which page is now shown and resets the button to 删除,
		// so a delete mode started on one page does not carry over to the other.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					EventBus.getDefault().post("checkTheCache");
					video_cache_delete.setText("删除");
				} else if (arg0 == 1) {
					EventBus.getDefault().post("checkAlready");
					video_cache_delete.setText("删除");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	@Override
	public void onBackPressed() {

		// Every task in the shared download map loses its execute listener before the screen
		// finishes, so no task keeps calling one after the screen closes; an empty map skips the
		// loop.
		Set<String> dIngSet = Mapplication.downLoadList.keySet();
		if (dIngSet != null && dIngSet.size() > 0) {
			int itemSize = dIngSet.size();
			String[] item = new String[itemSize];
			// The keys are copied into an array first, so the loop walks a fixed snapshot of the
			// key set.
			item = dIngSet.toArray(item);

			for (int i = 0; i < itemSize; i++) {
				String sId = item[i];
				Mapplication.downLoadList.get(sId)
						.setOnTaskExecuteListener(null);
			}
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		finish();

	}

	/**
	 * Stretches the tabs across the width, sets a zero-height underline and indicator (0 dp
	 * converts to 0 px), uses 16 sp text converted to pixels with dm, and makes the selected text
	 * white.
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(getResources().getColor(R.color.room_table));

		tabs.setDividerPadding(0);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
		tabs.setType(1);
		tabs.initPage(0);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The two titles fix the page count at two: position 0 is the downloading page and 1 the
		 * downloaded page, matching fromType and the delete logic.
		 */
		private final String[] titles = { "下载中", "已下载" };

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

		/**
		 * FragmentPagerAdapter calls this only when it holds no fragment for a position yet; the
		 * fields cache each instance, and any position other than 0 or 1 returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;

			switch (position) {
			case 0:
				if (TCViedo == null)
					TCViedo = new TheCacheViedoActivity();
				fragment = TCViedo;
				break;
			case 1:
				if (ACViedo == null)
					ACViedo = new AlreadyCachedViedoActivity();
				fragment = ACViedo;
				break;

			}
			return fragment;
		}
	}

	@OnClick({ R.id.video_cache_back, R.id.video_cache_delete })
	public void onClick(View v) {

		// The back button performs the same teardown as onBackPressed: it detaches the task
		// listeners, hides the keyboard and finishes the activity.
		if (v.getId() == R.id.video_cache_back) {

			Set<String> dIngSet = Mapplication.downLoadList.keySet();
			if (dIngSet != null && dIngSet.size() > 0) {
				int itemSize = dIngSet.size();
				String[] item = new String[itemSize];
				item = dIngSet.toArray(item);

				for (int i = 0; i < itemSize; i++) {
					String sId = item[i];
					Mapplication.downLoadList.get(sId).setOnTaskExecuteListener(
							null);
				}
			}

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			finish();

		} else if (v.getId() == R.id.video_cache_delete) {

			// The button label holds the delete-mode state. A tap on 删除 posts the page's delete
			// message and switches to 取消, and a tap on 取消 posts the cancel message and switches
			// back. Page 0 uses the downing messages and page 1 the downloaded ones.
			if (pager.getCurrentItem() == 0) {
				if (video_cache_delete.getText().toString().equals("删除")) {
					EventBus.getDefault().post("downingdelete");
					video_cache_delete.setText("取消");
				} else if (video_cache_delete.getText().toString()
						.equals("取消")) {
					EventBus.getDefault().post("downingcanceldelete");
					video_cache_delete.setText("删除");
				}

			} else if (pager.getCurrentItem() == 1) {
				if (video_cache_delete.getText().toString().equals("删除")) {
					EventBus.getDefault().post("downloadeddelete");
					video_cache_delete.setText("取消");
				} else if (video_cache_delete.getText().toString()
						.equals("取消")) {
					EventBus.getDefault().post("downloadedcanceldelete");
					video_cache_delete.setText("删除");
				}
			}

		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// With no extras the previous fromType is kept, so a reused activity selects the last
		// requested tab again.
		if (intent.getExtras() != null) {
			fromType = intent.getExtras().getInt("fromtype");
		}

		if (fromType == 1) {
			pager.setCurrentItem(0);
		} else if (fromType == 2) {
			pager.setCurrentItem(1);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Umeng session tracking is paired: onResume here and onPause in onPause below.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	// Makes the overflow menu show even on devices with a hardware menu key
	private void setOverflowShowingAlways() {
		// Reflection sets the config's private sHasPermanentMenuKey flag to false; if the field is
		// missing or cannot be set, the exception is only printed and the screen carries on.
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

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * EventBus delivers String events here on the main thread. Only afterconfirmdel is handled: it
	 * puts the button back to 删除 and ends delete mode.
	 */
	public void onEventMainThread(String msg) {

		if (msg.equals("afterconfirmdel")) {
			video_cache_delete.setText("删除");
		}

	}

}
