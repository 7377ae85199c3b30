package com.chen.ui.swipeback;

import android.content.Context;
import android.widget.FrameLayout;

/** The layout a swipe-back activity hands out (SwipeBackActivityBase.getSwipeBackLayout). */
public class SwipeBackLayout extends FrameLayout {
	public SwipeBackLayout(Context context) {
		super(context);
	}
}
