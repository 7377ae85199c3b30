package com.example.hitpool.activity.discover.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.hitpool.R;
import com.example.hitpool.util.BitmapHelp;

/**
 * Preview of one chosen picture of a new dynamic (index "ID" in PublishedActivity.imagePath);
 * 删除 takes it out of the list and goes back.
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		final int id = getIntent().getIntExtra("ID", 0);
		ImageView image = (ImageView) findViewById(R.id.photo_image);
		BitmapHelp.getBitmapUtils(this).display(image, PublishedActivity.imagePath.get(id));
		findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishedActivity.imagePath.remove(id);
				finish();
			}
		});
	}
}
