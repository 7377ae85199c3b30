package com.example.hitpool.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A small horizontal popup of PopuItems shown above a view (copy / delete on a chat row). */
public class PopuJar extends PopupWindow {
	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	private Context context;
	private LinearLayout track;
	private List<PopuItem> items = new ArrayList<PopuItem>();
	private OnPopuItemClickListener listener;

	public PopuJar(Context context, int orientation) {
		super(context);
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		track.setBackgroundColor(0xff333333);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addPopuItem(PopuItem item) {
		final int pos = items.size();
		items.add(item);
		TextView tv = new TextView(context);
		tv.setText(item.getTitle());
		tv.setTextColor(Color.WHITE);
		tv.setPadding(20, 10, 20, 10);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(PopuJar.this, pos, items.get(pos).getActionId());
				}
				dismiss();
			}
		});
		track.addView(tv);
	}

	public PopuItem getPopuItem(int pos) {
		return items.get(pos);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener l) {
		listener = l;
	}

	public void setAnimStyle(int style) {
		setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public void show(View anchor) {
		showAsDropDown(anchor, 0, -anchor.getHeight());
	}
}
