/*
 * Binds OffLineSetBean records for cached sets to rows showing start time, day, set and table
 * labels, room and opponent, plus a checkbox that appears only in selection mode. isCheckMap,
 * keyed by set id, is shared with the owning screen: a key's presence shows that row's box, and
 * its value is the checked state. CheckChange writes each toggle back into the map and posts
 * "checkone" or "uncheckone" on the default EventBus. ClickClass opens LocalVideoPlayActivity with
 * the set as the "item" extra when CommonFun.downedVideoSetExists reports the file present;
 * otherwise it sends message 10 with an error text to Mapplication.mHandler.
 */
package com.example.hitpool.activity.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlreadyCachedViedoAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * sdf gives hour and minute, sdf2 the day, and sdf3 parses the stored full timestamp;
	 * SimpleDateFormat keeps internal state, and each instance is used only inside getView.
	 */
	private SimpleDateFormat sdf,sdf2,sdf3;
	List<OffLineSetBean>dataList;
	Context context;
	/**
	 * Public so the owning screen can add or remove ids; a row whose id is absent hides its
	 * checkbox and is drawn unchecked.
	 */
	public  Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean> ();
	
	public AlreadyCachedViedoAdapter(List<OffLineSetBean>dataList,Context context){
		this.dataList = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("HH:mm");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return dataList.size();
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
		// Rows are recycled: a view is inflated and its children cached in a Holder tag only when
		// convertView is null, so every widget state below must be set again for each position.
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.arcached_video_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.day_text = (TextView)convertView.findViewById(R.id.day_text);
			holder.index_text = (TextView)convertView.findViewById(R.id.set_text);
			holder.room_name = (TextView)convertView.findViewById(R.id.room_name);
			holder.table_name = (TextView)convertView.findViewById(R.id.table_name);
			holder.item_rela = (RelativeLayout)convertView.findViewById(R.id.video_lin);
			holder.cb = (CheckBox)convertView.findViewById(R.id.cb);
			holder.oppo_title_text=(TextView)convertView.findViewById(R.id.oppo_title_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		OffLineSetBean setBean = dataList.get(position);
		try {
			// Stored times may use "/" separators. They are turned into "-" so the sdf3 pattern
			// can parse them. On a parse failure the time and day text are cleared.
			Date d = sdf3.parse(setBean.getTime().replace("/", "-"));
			holder.time_text.setText(sdf.format(d));
			holder.day_text.setText(sdf2.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.time_text.setText("");
			holder.day_text.setText("");
		}
		
		// The listener is detached before setChecked so that restoring a recycled row's state does
		// not fire CheckChange and post an event the user never caused.
		holder.cb.setOnCheckedChangeListener(null);
		// The tag carries the set id so CheckChange can find the map entry without knowing the row
		// position.
		holder.cb.setTag(setBean.getId());
		if(isCheckMap!=null && isCheckMap.containsKey(setBean.getId())){
			holder.cb.setVisibility(View.VISIBLE);
			holder.cb.setChecked(isCheckMap.get(setBean.getId()));
		}
		
		else{
			holder.cb.setVisibility(View.GONE);
			holder.cb.setChecked(false);
		}
		
		holder.index_text.setText("第"+setBean.getSetNo()+"盘");
		holder.room_name.setText(setBean.getRoomName());
		holder.table_name.setText(setBean.getTableNo()+"号桌");
		holder.oppo_title_text.setText(setBean.getOppoName());
		new ClickClass(setBean, context);
		
		holder.cb.setOnCheckedChangeListener(  new CheckChange());
		return convertView;
	}
	class Holder{
		ImageView img;
		TextView time_text,day_text,index_text,room_name,table_name,oppo_title_text;
		RelativeLayout item_rela;
		CheckBox cb;
	}
	class ClickClass implements View.OnClickListener{
		OffLineSetBean item;
		Context context;
		
		public ClickClass(OffLineSetBean item,Context context){
			this.item=item;
			this.context=context;
		}
		@Override
		public void onClick(View arg0) {
			item.getRoomId();
			// On success the whole bean travels as a Serializable extra under "item", the key
			// LocalVideoPlayActivity reads it back from.
			if(CommonFun.downedVideoSetExists(item,1)){
				Intent intent =new Intent();
				intent.putExtra("item", item);
				intent.setClass(context, LocalVideoPlayActivity.class);
				context.startActivity(intent);
			}else{
				Mapplication.mHandler.obtainMessage(10,"获取本地视频失败！请检查本地存储！").sendToTarget();
			}
			
		}   
		
	}
	 class CheckChange implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			Object id = arg0.getTag();
			// Only ids already in isCheckMap are updated, so a toggle never adds a row to
			// selection mode; the event is posted either way.
			if(isCheckMap!=null && id instanceof Integer && isCheckMap.containsKey(id)){
				isCheckMap.put((Integer)id, arg1);
			}
			if(arg1){
				EventBus.getDefault().post("checkone");
			}else{
				EventBus.getDefault().post("uncheckone");
			}
			
		}
		
	}
	
	
}
