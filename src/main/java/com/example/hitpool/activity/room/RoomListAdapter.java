/*
 * Binds RoomBaseBean rooms to room_list_item_new rows that show the image, name, address and
 * distance, and builds Filters that replace the shown list. list is the source; newlist is what
 * getCount, getItem and getView read. Both start as the same object, and publishResults swaps
 * newlist for each filter result. sign decides what a row click does. With 1 it broadcasts the
 * room number and name and finishes the host Activity; with any other value it opens
 * RoomNewInfoActivity for that room.
 */
package com.example.hitpool.activity.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.tool.pingyin.CnToSpell;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter{

	private List<RoomBaseBean> list;
	private List<RoomBaseBean> newlist;  //filter 用过的新List
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * With 1, context must be an Activity, because onClick casts it to finish it.
	 */
	private int sign;  //sign筛选
	
	public RoomListAdapter(List<RoomBaseBean> list,Context context,int sign) {
		this.list = list;
		// Both fields hold the same object, so changes to list show in the rows until a filter
		// runs.
		this.newlist = this.list;
		this.context = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
		
		this.sign = sign;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return newlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return newlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View mview, ViewGroup arg2) {
		Holder holder;
		if(mview == null) {
			holder = new Holder();
			mview = inflater.inflate(R.layout.room_list_item_new, null);
			holder.rli_head_img = (ImageView) mview.findViewById(R.id.rli_head_img);
			holder.rli_name_text = (TextView) mview.findViewById(R.id.room_name);
			holder.rli_addr_text = (TextView) mview.findViewById(R.id.room_addr);
			holder.rli_distance_text = (TextView) mview.findViewById(R.id.room_dis);
			holder.rli_isdate_text = (ImageView) mview.findViewById(R.id.appoint);
			holder.rli_isgame_text = (ImageView) mview.findViewById(R.id.match);
			holder.rli_iscoupon_text = (ImageView) mview.findViewById(R.id.ticket);
			holder.rli_isactivity_text = (ImageView) mview.findViewById(R.id.act);
			holder.rli_isPark = (ImageView) mview.findViewById(R.id.seventh);
			holder.rli_isBank = (ImageView) mview.findViewById(R.id.eighth);
			holder.rli_isRestraunt = (ImageView) mview.findViewById(R.id.fifteenth);
			holder.rli_isRoom = (ImageView) mview.findViewById(R.id.thirteenth);
			holder.card_serv = (ImageView) mview.findViewById(R.id.first);
			holder.kela_serv = (ImageView) mview.findViewById(R.id.second);
			holder.arrowgame = (ImageView) mview.findViewById(R.id.third);
			holder.basketball = (ImageView) mview.findViewById(R.id.fourth);
			holder.assist_serv = (ImageView) mview.findViewById(R.id.five);
			holder.net_serv = (ImageView) mview.findViewById(R.id.sixth);
			holder.table_game = (ImageView) mview.findViewById(R.id.ninth);
			holder.skiiball = (ImageView) mview.findViewById(R.id.tenth);
			holder.waterbar = (ImageView) mview.findViewById(R.id.eleventh);
			holder.wifi_serv = (ImageView) mview.findViewById(R.id.twelvth);
			holder.coach_serv = (ImageView) mview.findViewById(R.id.fourteenth);
			
			holder.HitpoolSign = (ImageView) mview.findViewById(R.id.hipool_sign);
			
			holder.p_bar = (ProgressBar) mview.findViewById(R.id.p_bar);
			
			mview.setTag(holder);
		} else {
			holder = (Holder) mview.getTag();
		}
		
		// Reads newlist, so after filtering each position maps to the filtered room, not the
		// source index.
		RoomBaseBean keyValues = this.newlist.get(position);
		String sImg = keyValues.getRoomImg();
		// getRoomImg must not be null. An empty string skips loading and shows the default
		// picture.
		if(!sImg.equals("")){
		    bitmapUtils.display(holder.rli_head_img, sImg);
		} else {
		    holder.rli_head_img.setImageResource(R.drawable.roomnew);
		}
		holder.rli_name_text.setText(keyValues.getLoginRoomName());
		holder.rli_addr_text.setText(keyValues.getLoginRoomAddr());
		
		// A negative distance keeps the "unknown" string.
		String distance = context.getString(R.string.unkown);
		double dis = keyValues.getDistance();
		if(dis >= 0) {
			// One decimal place: 3.456 gives round(34.56)=35, then 3.5, shown as "3.5KM". A whole
			// 2.0 shows as "2.0KM" because a double is concatenated.
			dis = (double)Math.round(dis*10)/10;
			distance = dis + "KM";
		}
		
		holder.rli_distance_text.setText(distance);
		
		// setView shows a view only for 1, and each branch here passes 0, so HitpoolSign is GONE
		// on every row whatever sign or room type.
		if (sign == 2 || sign == 1){
			if(keyValues.getRoomType().equals("1")){
				setView(holder.HitpoolSign,0); 
			}else if(keyValues.getRoomType().equals("2")){
				setView(holder.HitpoolSign, 0);
			}else{
				setView(holder.HitpoolSign, 0);
			}
		}else{
			setView(holder.HitpoolSign,0);
		}
		
		// A new listener is made on each bind so a recycled row carries its current room's number
		// and name. onClick reads only no and name.
		mview.setOnClickListener(new viewOnclick(keyValues.getLoginRoomUrl(),keyValues.getLoginRoomNo(),keyValues.getLoginRoomName()));

		return mview;
	}
	
	/**
	 * Any value but 1 gives GONE, not INVISIBLE, so the hidden view also takes no space.
	 */
	private void setView(View v , int visibility)
	{
		if(visibility == 1)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	} 
	/**
	 * A non-empty type filters list by category and ignores the constraint. "0" keeps every room;
	 * "2", "3" and "4" keep rooms of type "1", "2" and "3"; "1" and other values keep none. A null
	 * or empty type does a pinyin prefix match on names instead.
	 */
	public Filter getFilter(final String type)
	{
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A result with zero rooms calls notifyDataSetInvalidated instead of
				// notifyDataSetChanged.
				newlist = (List<RoomBaseBean>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// constraint must be non-null, since toString is called on it directly.
				String queryString = constraint.toString();
				
				FilterResults filterResults = new FilterResults();
				
				List<RoomBaseBean> contactList = new ArrayList<RoomBaseBean>();
				
				if(type != null && !type.equals(""))  //筛选
				{
					// This branch iterates list directly, so list must be non-null here.
					for (RoomBaseBean contact : list) {
						if (type.equals("0")) { 
								contactList.add(contact);
						} else if (type.equals("1")) { 
								
						} else if (type.equals("2")) {
							if(contact.getRoomType().equals("1")){
								contactList.add(contact);	
							}
						} else if (type.equals("3")) {
							if(contact.getRoomType().equals("2")){
								contactList.add(contact);	
							}
						}else if (type.equals("4")) {
							if(contact.getRoomType().equals("3")){
								contactList.add(contact);	
							}
						} 
					}
				}
				else
				{
					// A null or empty source gives an empty result.
					if (list == null || list.size()==0) {
					} else if (queryString == null || queryString.equals("")) { 
						// An empty query returns list itself, cast to ArrayList, so newlist shares
						// the source object again; list must really be an ArrayList.
						contactList = (ArrayList<RoomBaseBean>) list;
					} else {
						for (RoomBaseBean contact : list) {
							// Both sides go through pinyin and upper case, so the match is a
							// case-insensitive prefix: query "ab" keeps names whose pinyin starts
							// with "AB".
							if(CnToSpell.getPingYin(contact.getLoginRoomName()).toUpperCase().startsWith(CnToSpell.getPingYin(queryString).toUpperCase())) {
								contactList.add(contact);
							} 
							
						}
					}
				}

				filterResults.values = contactList;
				filterResults.count = contactList.size();

				return filterResults;
			}
		};

		return filter;
	}
	
	class Holder{
		ImageView rli_head_img;
		TextView rli_name_text;
		TextView rli_addr_text;
		TextView rli_distance_text;
		ImageView rli_isdate_text;
		ImageView rli_isgame_text;
		ImageView rli_iscoupon_text;
		ImageView rli_isactivity_text;
		ImageView HitpoolSign;
		ImageView rli_isPark;
		ImageView rli_isBank;
		ImageView rli_isRestraunt;
		ImageView rli_isRoom;
		ImageView kela_serv,net_serv,arrowgame,table_game,skiiball,basketball,assist_serv,waterbar,wifi_serv,coach_serv,card_serv;
		ProgressBar p_bar;
		View sep;
	}
	class viewOnclick implements View.OnClickListener{
		
		private String url;
		private String no;
		private String name;
		
		public viewOnclick(String url,String no,String name)
		{
			this.url = url;
			this.no = no;
			this.name = name;
		}
		@Override
		public void onClick(View arg0) {
			// Sends the room number and name on the date_select_room action, then closes the host
			// Activity.
			if(sign==1)
			{
				
				Intent intent = new Intent();
				intent.putExtra("dateroomno", no);
				intent.putExtra("daterroomname", name);
				intent.setAction("com.example.myxingmeng.date_select_room");
				context.sendBroadcast(intent);
				((Activity) context).finish();
			}
			else
			{
				
				// Any sign but 1 opens the room detail screen, keyed by the room number under
				// "roomkey".
				Intent intent = new Intent(context,RoomNewInfoActivity.class);
				intent.putExtra("roomkey", no);
				context.startActivity(intent);
			}
		}
	}
	
}
