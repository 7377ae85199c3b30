/*
 * Renders KuaiXun items as rows with a title, formatted time, description and remote picture,
 * reusing row views through a ViewHolder tag. Tapping a row's parent layout opens
 * LepengMsgDetailActivity with that item passed as a Serializable under the key "bean". The list
 * is held by reference, so items the caller adds appear after notifyDataSetChanged.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.lepengmsg.LepengMsgDetailActivity;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.IntentUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class KuaiXunAdapter extends BaseAdapter {

	private Context context;
	private List<KuaiXun> list;
	private BitmapUtils bitmapUtils;
	public KuaiXunAdapter(Context context, List<KuaiXun> list) {
		this.context = context;
		this.list = list;
		// Loading and failure images are both bg_kuaixun, so a row shows that background until its
		// picture arrives, or for good if loading fails.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_kuaixun);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_kuaixun);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// The row position doubles as the id, so ids change whenever items shift position in the
		// list.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView =View.inflate(context, R.layout.discover_kuaixun_item,null);
			holder.title=(TextView)convertView.findViewById(R.id.kuaixun_title);
			holder.time=(TextView)convertView.findViewById(R.id.kuaixun_time);
			holder.img=(ImageView)convertView.findViewById(R.id.kuaixun_pic);
			holder.desc=(TextView)convertView.findViewById(R.id.kuaixun_desc);
			holder.parent=(RelativeLayout)convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.time.setText(DateUtils.getTimeFormatText(list.get(position).getTime()));
		bitmapUtils.display(holder.img, list.get(position).getImg());
		holder.desc.setText(list.get(position).getDesc());
	    // A new listener is made on each bind, so a recycled row opens the item at its current
	    // position rather than the one it first showed.
	    holder.parent.setOnClickListener(new Click(position));
		convertView.setClickable(false);
		return convertView;
	}
	
	class ViewHolder{
		private TextView title,time,desc;
		private ImageView img;
		private RelativeLayout parent;
	}
	
	class Click implements View.OnClickListener{
		private int position;
		
		public Click(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View arg0) {
			   Bundle bunder = new Bundle();
			   // The cast requires each KuaiXun to be Serializable, and the item is read at click
			   // time, so the list's content at that moment is what gets sent.
			   bunder.putSerializable("bean", (Serializable) list.get(position));
			   IntentUtil.goToActivity(context, LepengMsgDetailActivity.class,bunder);
		}
		
	}

}
