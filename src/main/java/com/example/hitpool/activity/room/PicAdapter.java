/*
 * Shows one picture per map entry in a list or grid, loading the URL stored under "image" through
 * xUtils BitmapUtils. SetType picks the placeholder picture and, for type 1, a layout with a
 * circular image. picSize is converted from dp to pixels once, in the constructor, and is applied
 * to both the image and its progress bar on every getView. SetType must run before the first row
 * is built, because each holder only fills the view field for the type it was inflated with.
 */
package com.example.hitpool.activity.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.weight.CircleImageView;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class PicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> listItems;
	private BitmapUtils bitmapUtils;
	private LinearLayout.LayoutParams imgParms;
	/**
	 * 0 gives the room placeholder, 1 the member layout with CircleImageView, and 3 the gallery
	 * placeholder; any other value sets no placeholder and uses single_picture.
	 */
	private int type;
	/**
	 * Holds pixels, not dp, after the constructor converts it with dip2px.
	 */
	int picSize;

	public PicAdapter(List<Map<String, Object>> items, LayoutInflater inflater,
			int picSize) {
		this.listItems = items;
		this.inflater = inflater;
		this.picSize = CommonFun.dip2px(Mapplication.getContext(), picSize);

		bitmapUtils = BitmapHelp.getBitmapUtils(Mapplication.getContext());
	}

	/**
	 * Types 2 and above 3 leave the bitmapUtils placeholders as they were.
	 */
	public void SetType(int type) {
		this.type = type;
		if (type == 0) {
			// 房间
			bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
		} else if (type == 1) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		} else if (type == 3) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.friends_gallery);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_gallery);

		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			int layout;
			// Only type 1 inflates single_picture_member and fills holder.img1; every other type
			// fills holder.img.
			if (type == 1) {
				layout = R.layout.single_picture_member;
			} else {
				layout = R.layout.single_picture;
			}

			convertView = inflater.inflate(layout, null);

			holder.pBar = (ProgressBar) convertView
					.findViewById(R.id.imagebar);

			if (type == 1) {
				holder.img1 = (CircleImageView) convertView
						.findViewById(R.id.image);
			} else {
				holder.img = (ImageView) convertView.findViewById(R.id.image);
			}

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The cast needs the image and the progress bar to sit directly inside a LinearLayout in
		// both layouts, or it throws ClassCastException.
		if (type == 1) {
			imgParms = (LinearLayout.LayoutParams) (holder.img1
					.getLayoutParams()); // 取控件当前的布局参数
		} else {
			imgParms = (LinearLayout.LayoutParams) (holder.img.getLayoutParams()); // 取控件当前的布局参数
		}
		// The size is set again on every bind, so a recycled row always takes the current picSize.
		imgParms.width = picSize;
		imgParms.height = picSize;
		if (type == 1) {
			holder.img1.setLayoutParams(imgParms);
		} else {
			holder.img.setLayoutParams(imgParms);
		}

		LinearLayout.LayoutParams barParms = (LinearLayout.LayoutParams) (holder.pBar
				.getLayoutParams()); // 取控件当前的布局参数
		barParms.width = picSize;
		barParms.height = picSize;
		holder.pBar.setLayoutParams(barParms);

		// 加载图片
		if (type == 1) {
			// The "image" value is cast to String, so a non-String entry throws
			// ClassCastException.
			bitmapUtils.display(holder.img1, (String) listItems.get(position)
					.get("image"));
		} else {
			bitmapUtils.display(holder.img, (String) listItems.get(position)
					.get("image"));
		}
		return convertView;
	}

	class Holder {
		ImageView img;
		CircleImageView img1;
		ProgressBar pBar;

	}
}
