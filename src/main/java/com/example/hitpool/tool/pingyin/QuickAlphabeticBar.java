package com.example.hitpool.tool.pingyin;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** The letter bar beside the city list: touching a letter jumps the list to its first row. */
public class QuickAlphabeticBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private HashMap<String, Integer> alphaIndexer;
	private ListView list;
	private int height;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity ctx) {
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
	}

	public void setListView(ListView listView) {
		list = listView;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setHight(int height) {
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (height > 0 ? height : getHeight()) / (float) LETTERS.length;
		paint.setTextSize(Math.max(10, h * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, h * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = height > 0 ? height : getHeight();
		if (h <= 0) {
			return true;
		}
		int idx = (int) (event.getY() / h * LETTERS.length);
		if (idx >= 0 && idx < LETTERS.length && alphaIndexer != null && list != null) {
			Integer pos = alphaIndexer.get(LETTERS[idx]);
			if (pos != null) {
				list.setSelection(pos);
			}
		}
		return true;
	}
}
