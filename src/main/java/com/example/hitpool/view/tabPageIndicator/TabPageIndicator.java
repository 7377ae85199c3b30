package com.example.hitpool.view.tabPageIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.example.hitpool.activity.discover.kuaixun.PagerSlidingTabStrip;

/** The tab row over the group chat pages: the app's tab strip, with a way to select a page. */
public class TabPageIndicator extends PagerSlidingTabStrip {
	private ViewPager pager;

	public TabPageIndicator(Context context) {
		super(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		super.setViewPager(pager);
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
	}
}
