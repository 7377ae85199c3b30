package com.example.hitpool.activity.discover.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Draws the QR code of a text off the main thread and hands it to the handler as message 2, whose
 * obj is an ImageView holding the code as a BitmapDrawable (nothing is sent if encoding fails).
 */
public class QRCodeThread extends Thread {
	private static final int SIZE = 400;
	private Handler handler;
	private Context context;
	private String text;

	public QRCodeThread(Handler handler, Context context, String text) {
		this.handler = handler;
		this.context = context;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			ImageView image = new ImageView(context);
			image.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
			handler.sendMessage(handler.obtainMessage(2, image));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
