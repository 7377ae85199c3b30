package com.example.hitpool.activity.discover.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker for a new dynamic: every picture of the phone (newest first); tap to choose, 完成
 * adds the chosen ones to PublishedActivity.imagePath (at most 6 pictures in all) and goes back.
 */
public class TestPicActivity extends Activity {
	private static final int MAX = 6;
	private List<ImageItem> items = new ArrayList<ImageItem>();
	private List<String> chosen = new ArrayList<String>();
	private BitmapUtils bitmapUtils;
	private Button ok;
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pic);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		for (ImageBucket bucket : helper.getImagesBucketList(true)) {
			items.addAll(bucket.imageList);
		}
		ok = (Button) findViewById(R.id.pic_ok);
		findViewById(R.id.pic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishedActivity.imagePath.addAll(chosen);
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.pic_grid);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = items.get(position).imagePath;
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (PublishedActivity.imagePath.size() + chosen.size() >= MAX) {
					Toast.makeText(TestPicActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					chosen.add(path);
				}
				ok.setText("完成(" + chosen.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TestPicActivity.this, R.layout.item_test_pic, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.test_pic_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.test_pic_check);
			String path = items.get(position).imagePath;
			bitmapUtils.display(image, path);
			check.setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
