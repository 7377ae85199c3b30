/*
 * Binds a list of MatchBean records to list rows, each showing title, room name, a start-to-end
 * date range, an image loaded through xUtils BitmapUtils, and two prize amounts rounded to whole
 * yuan. getView reuses recycled rows through a Holder stored as the view tag, so the child views
 * are looked up only when a row is first inflated. Tapping a row starts MatchInfoActivity with
 * that match's key passed as the "key" extra.
 */
package com.example.hitpool.activity.discover.match;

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
import com.example.hitpool.common.bean.MatchBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MatchListAdapter extends BaseAdapter {

	private List<MatchBean> itemList;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * The list is kept by reference, so getCount and getView read whatever it holds when they are
	 * called. The same drawable is used both while an image loads and when loading fails.
	 */
	public MatchListAdapter(List<MatchBean> itemList, Context context) {
		this.itemList = itemList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MatchListAdapter.Holder holder;
		// A null convertView means there is no recycled row: inflate one, look up its children
		// once and attach them with setTag. Otherwise the Holder attached at inflation is fetched
		// back.
		if (convertView == null) {
			holder = new MatchListAdapter.Holder();
			convertView = inflater.inflate(R.layout.discover_match_item, null);
			holder.rli_head_img = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.rli_name_text = (TextView) convertView
					.findViewById(R.id.match_name);
			holder.rli_room_text = (TextView) convertView
					.findViewById(R.id.room_name);
			holder.rli_validperiod = (TextView) convertView
					.findViewById(R.id.match_validperiod);
			holder.item_rela=(RelativeLayout)convertView
					.findViewById(R.id.match_item);
			holder.mch_all_prize_text=(TextView)convertView
					.findViewById(R.id.match_award_value);
			holder.mch_champion_prize_text=(TextView)convertView
					.findViewById(R.id.match_all_award_value);
			holder.pBar=(ProgressBar)convertView
					.findViewById(R.id.match_bar);
			convertView.setTag(holder);
		} else {
			holder = (MatchListAdapter.Holder) convertView.getTag();
		}
		MatchBean item = this.itemList.get(position);
		holder.rli_name_text.setText(item.GetTitle());
		holder.rli_room_text.setText(item.GetRoomName());
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd"); 
		try {
			// Slashes are turned into dashes so both separators parse. Because format reprints
			// with two-digit fields, an unpadded month such as 3 shows as 03. Any failure,
			// including a null date string, is caught and leaves the period blank.
			Date beiginDate=sdformat.parse(item.GetStartDate().replace("/","-"));
			Date endDate=sdformat.parse(item.GetEndDate().replace("/","-"));
			holder.rli_validperiod.setText(sdformat.format(beiginDate)+"至"+sdformat.format(endDate));
		} catch (Exception e) {
			holder.rli_validperiod.setText("");
		}
		TextUtils.isEmpty(item.GetImg());
		System.out.println(item.GetImg());
		bitmapUtils.display(holder.rli_head_img, item.GetImg());
		// Math.round rounds half up, e.g. 99.5 shows as 100元.
		holder.mch_all_prize_text.setText(Math.round(item.GetPrize())+"元");
		holder.mch_champion_prize_text.setText(Math.round(item.GetChampionPrize())+"元");
		// A new listener is built on every bind, so a recycled row opens the match now at this
		// position, not the one it was inflated for.
		viewOnclick vclick=new viewOnclick(item.GetKey(),context);
		convertView.setOnClickListener(vclick);
		return convertView;
	}

	class Holder {
		ImageView rli_head_img;
		TextView rli_name_text;
		TextView rli_room_text;
		TextView rli_validperiod;
		RelativeLayout item_rela;
		TextView mch_all_prize_text;
		TextView mch_champion_prize_text;
		ProgressBar pBar;
	}

	/**
	 * Holds the key and context captured at bind time. onClick starts the activity from the
	 * context the adapter was built with.
	 */
	class viewOnclick implements android.view.View.OnClickListener {

		private String sKey;
		private Context context;
		
		public viewOnclick(String sKey,Context context) {
			this.sKey = sKey;
			this.context=context;
		}
		@Override
		public void onClick(View v) {

			Intent intent;
			intent = new Intent(context,MatchInfoActivity.class);
			intent.putExtra("key", sKey);
			context.startActivity(intent);

		}
	}

}
