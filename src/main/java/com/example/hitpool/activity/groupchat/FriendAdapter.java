package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * One row per chat group member: avatar and name.
 */
public class FriendAdapter extends BaseAdapter {
    private Context context;
    private List<Friend> list;
    private BitmapUtils bitmapUtils;

    public FriendAdapter(Context context, List<Friend> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_item, parent, false);
        }
        Friend friend = list.get(position);
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.member_img), friend.getIcon());
        ((TextView) convertView.findViewById(R.id.member_name)).setText(friend.getName());
        return convertView;
    }
}
