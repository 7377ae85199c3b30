/*
 * Binds offline game records to rows that show both players' scores, the frame rule, the room and
 * table, and the game time split into a clock time and a day. The three date formats are built
 * once in the constructor: sdf3 parses the stored timestamp, while sdf and sdf2 format its time
 * and date parts. Rows are recycled through Holder, and each bound text view is set or cleared on
 * every bind, so a reused row shows only the current record.
 */
package com.example.hitpool.activity.about_me.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.OffLineGameBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 录像信息的适配器
 * 
 * 
 */
public class OfflineVideoListAdapter extends BaseAdapter {
	
	private List<OffLineGameBean> offLineGameList;
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Built once and shared by every bind instead of being recreated for each row.
	 */
	private SimpleDateFormat sdf,sdf2,sdf3;


	public OfflineVideoListAdapter(Context context,List<OffLineGameBean> offLineGameList) {
		this.context = context;
		this.offLineGameList = offLineGameList;
		inflater = LayoutInflater.from(context);// 获取布局填充器
		bitmapUtils = BitmapHelp.getBitmapUtils(context);// 图片加载器
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);// 图片等待加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);// 图片加载失败图片
		sdf = new SimpleDateFormat("HH:mm");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return offLineGameList.size();
	}

	@Override
	public Object getItem(int position) {
		return offLineGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.offline_video_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.my_title_text = (TextView) convertView.findViewById(R.id.my_title_text);
			holder.oppo_title_text = (TextView) convertView.findViewById(R.id.oppo_title_text);
			holder.my_count_text = (TextView) convertView.findViewById(R.id.my_count_text);
			holder.oppo_count_text = (TextView) convertView.findViewById(R.id.oppo_count_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
			holder.item_rela = (RelativeLayout) convertView.findViewById(R.id.video_lin);
			holder.room_name=(TextView)convertView.findViewById(R.id.roomName_text);
			holder.tFrms_text = (TextView) convertView.findViewById(R.id.tFrms_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final OffLineGameBean item=offLineGameList.get(position);
		holder.my_title_text.setText("我");
		holder.oppo_title_text.setText(item.getOppoName());
		// Concatenating with "" passes text to setText. A bare int would be looked up as a string
		// resource id instead.
		holder.my_count_text.setText(""+item.getMyCount());
		holder.oppo_count_text.setText(""+item.getHisCount());
		String WFrms = item.getWFrms()+"";
		// A value of 0 shows "自由". Any other value, for example 5, shows "(抢5)".
		if("0".equals(WFrms)){
			WFrms = "自由";
		}else{
			WFrms = "(抢" + WFrms + ")";
		}
		holder.tFrms_text.setText(WFrms);
		// Room name and table number are joined with no separator; for example, room "A" and table
		// 3 show "A3号桌".
		holder.room_name.setText(item.getRoomName() + item.getTableNo()+"号桌");
		Date date;
		try {
			// Slashes become dashes, so times stored with either separator parse with one pattern.
			// On a parse failure the exception is logged, and both date views are cleared.
			date = sdf3.parse(item.getTime().replace("/", "-"));
			// For a stored "yyyy/MM/dd HH:mm:ss" value, time_text gets the HH:mm part and day_text
			// gets the yyyy-MM-dd part.
			holder.time_text.setText(sdf.format(date));
			holder.day_text.setText(sdf2.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.time_text.setText("");
			holder.day_text.setText("");
		}
		return convertView;
	}
	
	/**
	 * Views looked up once at inflation and kept in the row's tag for later binds.
	 */
	class Holder{
		ImageView img;
		TextView my_title_text,oppo_title_text,my_count_text,oppo_count_text,time_text,day_text,tFrms_text;
		RelativeLayout item_rela;
		TextView room_name;
	}
	
	class ClickClass implements View.OnClickListener{
		private int type;
		private String sPlyId;
		private String sVId;
		private OffLineGameBean bean;
		public ClickClass(int type,String sPlyId,String sVId,OffLineGameBean bean){
			this.type = type;
			this.sPlyId = sPlyId;
			this.sVId = sVId;
			this.bean = bean;
		}
		@Override
		public void onClick(View v) {
			if(type!=0){
			}
		}
		
	}

}
