package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.hitpool.util.BitmapHelp;

/**
 * Shows the feedback picture FeedbackActivity.imagePath[ID]; a tap closes it.
 */
public class FeedbackPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getIntent().getIntExtra("ID", 0);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (id < FeedbackActivity.imagePath.size()) {
			BitmapHelp.getBitmapUtils(this).display(image, FeedbackActivity.imagePath.get(id));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
