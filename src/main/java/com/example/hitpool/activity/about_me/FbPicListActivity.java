package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.hitpool.activity.discover.publish.AlbumHelper;
import com.example.hitpool.activity.discover.publish.ImageBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of the device for the feedback pictures; an album opens FbImageGridActivity with its
 * index in AlbumHelper's bucket list.
 */
public class FbPicListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : helper.getImagesBucketList(false)) {
			names.add(bucket.bucketName + "(" + bucket.count + ")");
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FbPicListActivity.this, FbImageGridActivity.class);
				intent.putExtra(FbImageGridActivity.EXTRA_IMAGE_LIST, position);
				startActivity(intent);
				finish();
			}
		});
		setContentView(listView);
	}
}
