/*
 * Binds in-progress offline downloads to rows showing start time, day, set label, and bytes
 * received against total size in megabytes. Each row also has a percent or waiting text and a
 * progress bar. It shows either a start or pause icon or, in selection mode, a checkbox.
 * isCheckMap is keyed by set id and filled by the owner: a key's presence swaps the icon for the
 * box, and its value is the box state. CheckChange only posts "checkone" or "uncheckone" on the
 * default EventBus and does not write toggles back into the map. ClickClass sends a broadcast with
 * action "com.example.fullvideo.startorpause" carrying the bean as "item".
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.OffLineSetBean;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OffLineVideoAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private SimpleDateFormat sdf,sdf2,sdf3;
	List<OffLineSetBean>dataList;
	Context context;
	public  Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean> ();
	
	public OffLineVideoAdapter(List<OffLineSetBean>dataList,Context context){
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
		Holder holder = null;
		// Rows are recycled: children are looked up once and cached in the Holder tag, so each
		// field below must be set again for every position.
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.dling_video_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.day_text = (TextView)convertView.findViewById(R.id.day_text);
			holder.index_text = (TextView)convertView.findViewById(R.id.set_text);
			holder.dled_text = (TextView)convertView.findViewById(R.id.dled_length);
			holder.dl_text = (TextView)convertView.findViewById(R.id.dl_length);
			holder.dl_percent = (TextView)convertView.findViewById(R.id.dl_percent);
			holder.item_rela = (RelativeLayout)convertView.findViewById(R.id.video_lin);
			holder.dl_oper_img = (ImageView)convertView.findViewById(R.id.dl_oper_img);
			holder.cb = (CheckBox)convertView.findViewById(R.id.cb);
			holder.pb = (ProgressBar)convertView.findViewById(R.id.dl_pbar);
			// The bar is made determinate once, at inflation, so setProgress below draws a fill
			// proportional to the percent.
			holder.pb.setIndeterminate(false);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		OffLineSetBean setBean = dataList.get(position);
		try {
			// "/" is replaced with "-" so that sdf3 can parse the time. On a failure the time and
			// day text are cleared.
			Date d = sdf3.parse(setBean.getTime().replace("/", "-"));
			holder.time_text.setText(sdf.format(d));
			holder.day_text.setText(sdf2.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.time_text.setText("");
			holder.day_text.setText("");
		}
		holder.index_text.setText("第"+setBean.getSetNo()+"盘");
		// US symbols fix the decimal separator as "." so that Double.parseDouble can read the
		// formatted text back on any device locale.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Bytes become megabytes by dividing by 1048576; the round trip through Double drops
		// trailing zeros, so 5767168 bytes formats as "5.50" and shows "5.5M", and 524288 bytes
		// formats as ".50" and shows "0.5M".
		holder.dled_text.setText(Double.parseDouble(df.format(((double)setBean.getRange()/1048576)))+"M");
		holder.dl_text.setText(Double.parseDouble(df.format(((double)setBean.getFileSize()/1048576)))+"M");
		// getStatus must be non-null, since equals is called on it; status "1" shows the pause
		// icon and live percent, "3" and "4" the start icon and waiting text, and any other status
		// sets neither.
		if(setBean.getStatus().equals("1")){//下载中显示暂停
			System.out.println("messi called adapter set no"+setBean.getSetNo());
			holder.dl_oper_img.setImageResource(R.drawable.pause_dl);
			holder.dl_percent.setText(setBean.getPercent()+"%");
		}else if(setBean.getStatus().equals("3")||setBean.getStatus().equals("4")){
			holder.dl_oper_img.setImageResource(R.drawable.start_dl);
			holder.dl_percent.setText(R.string.waittodl);
		}
		// The percent is truncated to an int before it goes to the bar.
		holder.pb.setProgress((int)(setBean.getPercent()));
		// The listener is detached before setChecked so that restoring a recycled row's state does
		// not post a checkone or uncheckone event.
		holder.cb.setOnCheckedChangeListener(null);
		if(isCheckMap!=null && isCheckMap.containsKey(setBean.getId())){
			holder.cb.setVisibility(View.VISIBLE);
			// In selection mode the checkbox takes the place of the start or pause icon, and
			// leaving that mode shows the icon again.
			holder.dl_oper_img.setVisibility(View.GONE);
			holder.cb.setChecked(isCheckMap.get(setBean.getId()));
		}
		else{
			holder.cb.setVisibility(View.GONE);
			holder.dl_oper_img.setVisibility(View.VISIBLE);
			holder.cb.setChecked(false);
		}
		holder.cb.setOnCheckedChangeListener(null);
		holder.cb.setOnCheckedChangeListener(  new CheckChange());
		return convertView;
	}
	class Holder{
		ImageView img,dl_oper_img;
		TextView time_text,day_text,index_text,dled_text,dl_text,dl_percent;
		RelativeLayout item_rela;
		ProgressBar pb;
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
			// The bean is sent as the Serializable "item" extra, so a receiver registered for this
			// action gets the set to start or pause.
			Intent intent =new Intent();
			intent.setAction("com.example.fullvideo.startorpause");
			intent.putExtra("item", item);
			context.sendBroadcast(intent);
		}   
		
	}
	 class CheckChange implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if(arg1){
				System.out.println("adapter 147");
				EventBus.getDefault().post("checkone");
			}else{
				EventBus.getDefault().post("uncheckone");
			}
			
		}
		
	}
	
	
}
