package com.example.hitpool.tool.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap flips it and reports the new state. */
public class SlidButton extends View {
	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlidButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(checked ? 0xff2e9e4f : 0xff9e9e9e);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - h / 2f : h / 2f, h / 2f, h / 2f - 2, paint);
	}
}
