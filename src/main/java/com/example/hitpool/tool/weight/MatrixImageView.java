package com.example.hitpool.tool.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The head image cropper: the picture is dragged under a fixed frame in the middle of the view;
 * getCropImage returns what lies inside the frame.
 */
public class MatrixImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private int frameW, frameH;
	private float lastX, lastY;

	public MatrixImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the picture scaled to cover a frame of w x h, centred in the view. */
	public void setDrawable(Drawable d, int w, int h) {
		frameW = w;
		frameH = h;
		setImageDrawable(d);
		int dw = Math.max(1, d.getIntrinsicWidth()), dh = Math.max(1, d.getIntrinsicHeight());
		float scale = Math.max((float) w / dw, (float) h / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getDrawable() != null) {
			setDrawable(getDrawable(), frameW, frameH);   // centred again in the view's real size
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}

	public Bitmap getCropImage() {
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		Bitmap all = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(all));
		int cw = Math.min(frameW, w), ch = Math.min(frameH, h);
		return Bitmap.createBitmap(all, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
	}
}
