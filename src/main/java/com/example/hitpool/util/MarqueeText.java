package com.example.hitpool.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that scrolls its text as a marquee without having the focus. */
public class MarqueeText extends TextView {
	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
