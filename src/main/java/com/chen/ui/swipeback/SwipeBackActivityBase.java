/*
 * Declares what a swipe-back activity must offer: its layout, an on/off switch and a
 * scroll-to-finish call.
 */
package com.chen.ui.swipeback;

public interface SwipeBackActivityBase {
	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void setSwipeBackEnable(boolean enable);

	public abstract void scrollToFinishActivity();
}
