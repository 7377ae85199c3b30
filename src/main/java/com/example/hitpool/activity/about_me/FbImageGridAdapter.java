package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.hitpool.activity.discover.publish.ImageItem;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Thumbnails of one album; a tap selects or unselects a picture in FeedbackActivity.imagePath and
 * reports the count selected here.
 */
public class FbImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		void onListen(int count);
	}

	private Activity act;
	private List<ImageItem> dataList;
	private TextCallback textcallback;
	private BitmapUtils bitmapUtils;

	public FbImageGridAdapter(Activity act, List<ImageItem> list) {
		this.act = act;
		this.dataList = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(act);
		for (ImageItem item : dataList) {
			item.isSelected = FeedbackActivity.imagePath.contains(item.imagePath);
		}
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(act);
			image.setLayoutParams(new AbsListView.LayoutParams(200, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(6, 6, 6, 6);
		}
		final ImageItem item = dataList.get(position);
		bitmapUtils.display(image, item.thumbnailPath != null ? item.thumbnailPath : item.imagePath);
		image.setBackgroundColor(item.isSelected ? Color.rgb(0x2e, 0x9b, 0x3f) : Color.TRANSPARENT);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					FeedbackActivity.imagePath.add(item.imagePath);
				} else {
					FeedbackActivity.imagePath.remove(item.imagePath);
				}
				v.setBackgroundColor(item.isSelected ? Color.rgb(0x2e, 0x9b, 0x3f) : Color.TRANSPARENT);
				if (textcallback != null) {
					int count = 0;
					for (ImageItem i : dataList) {
						if (i.isSelected)
							count++;
					}
					textcallback.onListen(count);
				}
			}
		});
		return image;
	}
}
