package com.example.hitpool.tool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the war data screen (a ListView in a rounded frame). */
public class CornerListView extends ListView {
	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
