/*
 * Shows one album bucket's images in a grid, newest first, so the user can pick some for feedback.
 * onCreate reads the bucket list from AlbumHelper and takes the bucket whose index came in the
 * "imagelist" extra. initView sorts that bucket's items and hands them to FbImageGridAdapter. The
 * adapter reports the picked count through TextCallback, which relabels the confirm button.
 * Confirm opens FeedbackActivity and closes this screen; back only closes it.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.publish.AlbumHelper;
import com.example.hitpool.activity.discover.publish.ImageBucket;
import com.example.hitpool.activity.discover.publish.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FbImageGridActivity extends Activity {
	private AlbumHelper helper;
	private Button back;
	private List<ImageBucket> dataList2;
	private GridView gridView;
	private FbImageGridAdapter adapter;
	private Button bt;
	private List<ImageItem> dataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		helper = AlbumHelper.getHelper();
		// The shared helper is given the application context rather than this activity before the
		// bucket list is read.
		helper.init(getApplicationContext());

		dataList2 = helper.getImagesBucketList(false);

		Intent intent = getIntent();
		// A missing extra yields -1, which gives an empty grid instead of indexing into the bucket
		// list.
		int postiion = intent.getIntExtra(
				EXTRA_IMAGE_LIST,
				-1);
		if (postiion==-1) {
			dataList = new ArrayList<ImageItem>();
		} else {
		    // This is the bucket's own imageList reference, not a copy, so the sort in initView
		    // reorders the bucket's list itself.
		    dataList = dataList2.get(postiion).imageList;	
		}
		initView();
		
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FbImageGridActivity.this,FeedbackActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void initView() {
		back = (Button) findViewById(R.id.publish_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Sorting runs before the adapter is built, so the grid gets the items in their final
		// order.
		Collections.sort(dataList, new SortByXasc());
		try {
			adapter = new FbImageGridAdapter(FbImageGridActivity.this, dataList);
			gridView.setAdapter(adapter);
		} catch (Exception e) {
			System.out.print(e);
		}

		adapter.setTextCallback(new FbImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				// For example, a count of 3 sets the label to 确定(3).
				bt.setText("确定" + "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click changes no data here; it only asks the adapter to redraw the visible
				// cells.
				adapter.notifyDataSetChanged();
			}

		});
	}

	public class SortByXasc implements Comparator<Object> { // 按写入日期降序排列

		public int compare(Object o1, Object o2) {
			ImageItem p1 = (ImageItem) o1;
			ImageItem p2 = (ImageItem) o2;
			// Addtime strings are parsed as ints, so a non-numeric value throws
			// NumberFormatException. With p1 at 5 and p2 at 9 the result is 4, which places p1
			// after p2, so larger times come first.
			return Integer.parseInt(p2.getAddtime())
					- Integer.parseInt(p1.getAddtime());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FbImageGridActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FbImageGridActivity");
		MobclickAgent.onPause(this);

	}

}
