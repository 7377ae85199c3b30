/*
 * Binds a list of ActivityBean items to list rows that show each item's title, room name,
 * start-to-end date range and image. getView reuses recycled row views through a Holder kept in
 * the view's tag, fills the widgets from the item at that position, and starts an async image load
 * through the xUtils BitmapUtils set up in the constructor. Each bound row gets a fresh
 * viewOnclick that opens ActInfoActivity with that item's key as the "key" extra.
 */
package com.example.hitpool.activity.discover.act;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.ActivityBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ActListAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityBean> schList;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * The caller's list is kept by reference, so getCount and getView always read its current
	 * contents. The same drawable serves as both the loading and the load-failed image, so a row
	 * shows it until its picture arrives or when loading fails.
	 */
	public ActListAdapter(List<ActivityBean> list, Context context) {
		super();
		this.schList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
	}

	public int getCount() {
		return schList.size();
	}

	public Object getItem(int arg0) {
		return schList.get(arg0);
	}

	public long getItemId(int arg0) {
		// The id is just the position, so it does not stay with an item if the list is reordered.
		return arg0;
	}

	class Holder {
		public ImageView rli_head_img;
		public TextView rli_name_text;
		public TextView rli_room_text;
		public TextView rli_validperiod;
		public RelativeLayout item_rela;
		public ProgressBar pBar;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row gets its
		// widget references back from the tag set below.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.discover_activity_item, null);
			holder.rli_head_img=(ImageView) view.findViewById(R.id.activity_img);
			holder.rli_name_text = (TextView) view.findViewById(R.id.activity_name);
			holder.rli_room_text = (TextView) view.findViewById(R.id.room_name);
			holder.rli_validperiod = (TextView) view.findViewById(R.id.activity_status_value);
			holder.item_rela = (RelativeLayout) view.findViewById(R.id.item_rela);
			holder.pBar = (ProgressBar) view.findViewById(R.id.item_coupon_bar);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		
		ActivityBean item = schList.get(position);
		holder.rli_name_text.setText(item.getTitle());
		holder.rli_room_text.setText(item.getRoomName());
		// Replacing slashes with dashes lets one yyyy-MM-dd pattern accept either separator, and
		// format(parse(...)) rewrites the date with zero-padded month and day. A null or
		// unparseable date on either end throws, so the catch blanks the whole period text rather
		// than leaving a recycled row's old value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			holder.rli_validperiod.setText(sdf.format(sdf.parse(item.getstartDate().replace("/", "-"))) + "至"
					+ sdf.format(sdf.parse(item.getendDate().replace("/", "-"))));
		} catch (Exception e) {
			holder.rli_validperiod.setText("");
		}
		TextUtils.isEmpty(item.getImg());
		System.out.println(item.getImg());
		bitmapUtils.display(holder.rli_head_img, item.getImg());
		// A new listener is set on every bind because a recycled row must open the key of the item
		// it now shows, not the one it was first built for.
		viewOnclick click = new viewOnclick(item.getKey(), context);
		view.setOnClickListener(click);

		return view;
	}

	class viewOnclick implements View.OnClickListener {
		private String sKey;
		private Context context;

		public viewOnclick(String sKey, Context context) {
			this.sKey = sKey;
			this.context = context;
		}

		public void onClick(View arg0) {
			Intent intent = new Intent(context,ActInfoActivity.class);
			intent.putExtra("key", sKey);
			context.startActivity(intent);
		}
	}

}
