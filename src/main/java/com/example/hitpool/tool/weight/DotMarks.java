/*
 * Shows a row of page-indicator dots inflated into an inner layout. The first dot gets the focus
 * image and the rest the default image. updateMark moves the focus to the dot for a page index.
 * The dot count comes from the constructor and defaults to three.
 */
package com.example.hitpool.tool.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hitpool.R;

public class DotMarks extends LinearLayout {
	private LinearLayout linearLayout;
	private Drawable guide_focus = getResources().getDrawable(R.drawable.slider1);
	private Drawable guide_default = getResources().getDrawable(R.drawable.sliderbackgroud);
	private int currentCount = 0;
	private int start;
	private int item;

	public DotMarks(Context context, int item) {
		super(context);
		this.item = item;
		init(context);
	}

	public DotMarks(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.domarks, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.dotmarklinear);

		// Zero, which the attribute-set constructor always leaves, falls back to three dots.
		if (item == 0) {
			item = 3;
		}
		System.out.println("item---------------"+item);
		for (int i = 0; i < item; i++) {
			ImageView view1 = new ImageView(context);
			if (i == 0)
				view1.setImageDrawable(guide_focus);
			else
				view1.setImageDrawable(guide_default);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 2, 2, 0);
			view1.setLayoutParams(params);
			linearLayout.addView(view1);
		}
		this.addView(view);
	}

	public void addMark(Context context) {
		ImageView view = new ImageView(context);
		view.setBackgroundResource(R.drawable.guide_default);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);
	}

	/**
	 * start is not set anywhere in this class, so it stays 0 and the focused dot is index modulo
	 * the dot count; with three dots, index 4 focuses the second dot.
	 */
	public void updateMark(int index) {
		if (null != linearLayout) {
			if (index < start)
				currentCount = (start - index) % linearLayout.getChildCount();
			else
				currentCount = (index - start) % linearLayout.getChildCount();
			// Every dot is reset first so that exactly one is focused afterwards.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				ImageView view = (ImageView) linearLayout.getChildAt(i);
				view.setImageDrawable(guide_default);
			}
			ImageView view = (ImageView) linearLayout.getChildAt(currentCount);
			view.setImageDrawable(guide_focus);
		}
	}

}
