/*
 * Binds each list entry to a row that shows its prize name, code, room name and get time. Rows are
 * recycled through a Holder stored as the view tag, and their backgrounds alternate by position.
 */
package com.example.hitpool.activity.about_me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.YJEXBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyYjListAdapter extends BaseAdapter {

	/**
	 * Keeps the caller's list reference rather than a copy, so changes the activity makes show
	 * after notifyDataSetChanged.
	 */
	List<YJEXBean> yjList;
	private LayoutInflater inflater;
	Context context;

	public MyYjListAdapter(List<YJEXBean> list, Context context) {

		this.yjList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return yjList.size();
	}

	@Override
	public Object getItem(int position) {

		return yjList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class Holder {
		TextView yj_gifts;
		TextView verifycode;
		TextView get_time;
		TextView yj_room;
		LinearLayout item_rela;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// Holder from its tag.
		if (convertView == null) {
			holder = new Holder();
			
			convertView = inflater
			.inflate(R.layout.yj_result,
			null);
			holder.yj_gifts = (TextView) convertView.findViewById(R.id.yj_gifts);
			holder.verifycode = (TextView) convertView
					.findViewById(R.id.verifycode);
			holder.yj_room = (TextView) convertView.findViewById(R.id.yj_room);
			holder.item_rela = (LinearLayout) convertView
					.findViewById(R.id.item_rela);
			holder.get_time = (TextView) convertView.findViewById(R.id.get_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Positions are never negative, so the two branches cover every row: even rows are white
		// and odd rows dark.
		if (position % 2 == 0) {
			holder.item_rela.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		} else if (position % 2 == 1) {
			holder.item_rela.setBackgroundColor(context.getResources().getColor(
					R.color.list_item_dark));
		}

		YJEXBean item = yjList.get(position);
		
		holder.yj_gifts.setText(item.getsPrizeName());
		holder.verifycode.setText(item.getsCode());
		holder.yj_room.setText(item.getsRoomName());
		
		
		// Reformats the time to minutes. parse reads from the start and ignores trailing text, so
		// a value that also has seconds is shown cut to minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d = sdf.parse(item.getsGetTime());
			holder.get_time.setText(sdf.format(d));
		} catch (ParseException e) {
			// When the text does not start with this pattern, the raw string is shown unchanged.
			holder.get_time.setText(item.getsGetTime());
			e.printStackTrace();
		}

		return convertView;
	}

}
