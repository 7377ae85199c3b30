package com.example.hitpool.activity.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Grid of members (avatar and nickname), in list order: PeopleGridView opens list.get(position).
 */
public class ItemAdapter extends BaseAdapter {
	private Context context;
	private List<MemberInfo> list;
	private BitmapUtils bitmapUtils;
	private boolean footreViewEnable;

	public ItemAdapter(Context context, List<MemberInfo> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	public void setFootreViewEnable(boolean enable) {
		footreViewEnable = enable;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.member_item, parent, false);
		}
		MemberInfo info = list.get(position);
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.member_img), info.GetsMemberImg());
		((TextView) convertView.findViewById(R.id.member_name)).setText(info.GetNickName());
		return convertView;
	}
}
