/*
 * Binds recorded video entries to rows with a thumbnail, title, opponent nickname, room name and
 * start time. Rows are recycled through Holder. The constructor builds one parsing format (sdf3)
 * and two display formats (sdf for the clock time, sdf2 for the day), so getView only parses and
 * formats. The thumbnail is requested again on each bind, so a recycled row shows the current
 * entry's image, with a placeholder while it loads or if loading fails.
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
import com.example.hitpool.common.bean.VideoBean;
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
public class VideoListAdapter extends BaseAdapter {
	
	private List<VideoBean> videoList;
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	private SimpleDateFormat sdf,sdf2,sdf3;

	public VideoListAdapter(Context context,List<VideoBean> videoList) {
		this.context = context;
		this.videoList = videoList;
		inflater = LayoutInflater.from(context);// 获取布局填充器
		bitmapUtils = BitmapHelp.getBitmapUtils(context);// 图片加载器
		// The same placeholder image is used while a thumbnail loads and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);// 图片等待加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);// 图片加载失败图片
		sdf = new SimpleDateFormat("HH:mm");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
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
			convertView = inflater.inflate(R.layout.video_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
			holder.item_rela = (RelativeLayout) convertView.findViewById(R.id.video_lin);
			holder.oppo_text = (TextView) convertView.findViewById(R.id.oppo_text);
			holder.room_name=(TextView)convertView.findViewById(R.id.room_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final VideoBean item=videoList.get(position);
		// Loaded on every bind, so a recycled row's previous thumbnail is replaced.
		bitmapUtils.display(holder.img, item.getSVImg());
		holder.title_text.setText(item.getSTitle());
		holder.oppo_text.setText(item.getBPlyNickName());
		holder.room_name.setText(item.getSRoomName());
		Date date;
		try {
			// Slashes become dashes, so either separator parses with one pattern. A parse failure
			// is logged, and the date views are cleared.
			date = sdf3.parse(item.getStartTime().replace("/", "-"));
			// For a stored "yyyy/MM/dd HH:mm:ss" start time, time_text shows only HH:mm and
			// day_text shows yyyy-MM-dd.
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
	 * Views looked up once at inflation and kept in the row's tag for reuse.
	 */
	class Holder{
		ImageView img;
		TextView title_text,oppo_text,time_text,day_text;
		RelativeLayout item_rela;
		TextView room_name;
	}
	
	class ClickClass implements View.OnClickListener{
		private int type;
		private String sPlyId;
		private String sVId;
		private VideoBean bean;
		public ClickClass(int type,String sPlyId,String sVId,VideoBean bean){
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
