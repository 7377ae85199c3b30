/*
 * Ties ViewPager page events to MyLoadImageFromWeb: selecting a page requests that page's SetImg,
 * a drag calls lock(), and every other scroll state runs loadImage, which sets the load limit to
 * the full list and calls unlock(true).
 */
package com.example.hitpool.common;

import android.support.v4.view.ViewPager;

import com.example.hitpool.activity.first.news.SetImg;
import com.example.hitpool.common.bean.ImageBean;
import com.example.hitpool.common.util.MyLoadImageFromWeb;

import java.util.List;

public class ViewpagerChanger implements ViewPager.OnPageChangeListener {
	List<ImageBean> list;
	MyLoadImageFromWeb myLoadImageFromWeb;
	List<SetImg> setImgs;
	MyLoadImageFromWeb.OnImageLoadListener moImageLoadListener;
	/**
	 * Fixed at construction and passed to every toLoadImg call, whatever page is selected.
	 */
	int position;

	public ViewpagerChanger(List<ImageBean> list,
			MyLoadImageFromWeb myLoadImageFromWeb, List<SetImg> setImgs,
			MyLoadImageFromWeb.OnImageLoadListener moImageLoadListener, int position) {
		this.list = list;
		this.myLoadImageFromWeb = myLoadImageFromWeb;
		this.setImgs = setImgs;
		this.moImageLoadListener = moImageLoadListener;
		this.position = position;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// idle and settling load the images, dragging holds them back
		if (state != ViewPager.SCROLL_STATE_DRAGGING) {
			loadImage();
		} else {
			this.myLoadImageFromWeb.lock();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// setImgs is indexed by the selected page, so it needs an entry for each page or get
		// throws IndexOutOfBoundsException.
		myLoadImageFromWeb.toLoadImg(setImgs.get(position), 10,
				moImageLoadListener, this.position, false);
	}

	public void loadImage() {
		// The limit runs from 0 to list.size(), so with an empty list the range is empty.
		myLoadImageFromWeb.setLoadLimit(0, list.size());
		myLoadImageFromWeb.unlock(true);
	}
}
