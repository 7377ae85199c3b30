/*
 * Shows "nickname 关注了我" rows for PushAttMeBean items, each with a time and an avatar loaded
 * through xUtils BitmapUtils. The adapter keeps its own list and context next to the base class
 * ones. Count, item and id are all read from that list, so later changes must go to the same list
 * instance before the view is refreshed.
 */
package com.example.hitpool.activity.discover.lepengmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.MyBaseAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class LePengPointAdapter extends MyBaseAdapter<PushAttMeBean, ListView> {

	private List<PushAttMeBean> list = new ArrayList<PushAttMeBean>();
	private Context context;
	private PushAttMeBean tmpBean;
	private BitmapUtils bitmapUtils;

	public LePengPointAdapter(Context context, List<PushAttMeBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
		// A single BitmapUtils from BitmapHelp handles all avatar loads for this adapter.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids shift whenever items are added or removed.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.point_me, null);
			vh.point_text = (TextView) convertView.findViewById(R.id.point_text);
			vh.point_time = (TextView) convertView.findViewById(R.id.point_time);
			vh.point_img_bar = (ProgressBar) convertView.findViewById(R.id.point_img_bar);
			vh.point_head_img = (ImageView) convertView.findViewById(R.id.point_head_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// tmpBean is overwritten on each bind and holds only the last bound row.
		tmpBean = list.get(position);
		String head_img =tmpBean.getSImg();
		// An empty URL skips loading and clears any image left from a recycled row.
		if( !"".equals(head_img) )
		{
			bitmapUtils.display(vh.point_head_img, head_img);
		} else {
			vh.point_head_img.setImageResource(R.drawable.ic_launcher1);
		}
		vh.point_time.setText(tmpBean.getSTime());
		// The row text is the nickname followed by a fixed suffix.
		vh.point_text.setText(tmpBean.getSNickName() + "关注了我");
		return convertView;
	}
	
	class ViewHolder {
		private TextView point_text;
		private TextView point_time;
		private ProgressBar point_img_bar;
		private ImageView point_head_img;
	}

}
