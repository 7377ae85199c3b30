package com.example.hitpool.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Drops the drawables of a view tree so its bitmaps can be collected. */
public class ReleaseResourceUtil {
	public static void releaseView(View view) {
		if (view == null) {
			return;
		}
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				releaseView(g.getChildAt(i));
			}
		}
	}
}
