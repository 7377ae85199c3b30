package com.example.hitpool.activity.discover.lepengmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.util.MyBaseAdapter;

import java.util.List;

/**
 * Rows of stored LePeng messages: title, time and content.
 */
public class LePengMsgAdapter extends MyBaseAdapter<LePeng, ListView> {

	public LePengMsgAdapter(Context context, List<LePeng> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lepeng_msg_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.lepeng_msg_title);
			vh.time = (TextView) convertView.findViewById(R.id.lepeng_msg_time);
			vh.content = (TextView) convertView.findViewById(R.id.lepeng_msg_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LePeng lePeng = list.get(position);
		vh.title.setText(lePeng.getTitle());
		vh.time.setText(lePeng.getTime());
		vh.content.setText(lePeng.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
	}
}
