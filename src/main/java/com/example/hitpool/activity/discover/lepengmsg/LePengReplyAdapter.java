/*
 * Shows PushCommentMeBean items as rows with a "nickname 回复了我的动态" header, the comment text, its
 * time and an avatar loaded through xUtils BitmapUtils. Count, item and id are read from the list
 * given to the constructor, which is kept in a field beside the base class copy. Changes must
 * therefore go to that same list before notifyDataSetChanged.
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
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.MyBaseAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class LePengReplyAdapter extends MyBaseAdapter<PushCommentMeBean, ListView> {

	private List<PushCommentMeBean> list = new ArrayList<PushCommentMeBean>();
	private Context context;
	private PushCommentMeBean commentbean;
	private BitmapUtils bitmapUtils;

	public LePengReplyAdapter(Context context, List<PushCommentMeBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Child views are looked up once per inflated row and cached in the tag holder, and
		// recycled rows reuse them.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.reply_me, null);
			vh.reply_main = (TextView) convertView.findViewById(R.id.reply_main);
			vh.reply_text = (TextView) convertView.findViewById(R.id.reply_text);
			vh.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
			vh.reply_img_bar = (ProgressBar) convertView.findViewById(R.id.reply_img_bar);
			vh.reply_head_img = (ImageView) convertView.findViewById(R.id.reply_head_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// commentbean is shared across calls and reflects only the most recently bound row.
		commentbean = list.get(position);
		String head_img = commentbean.getSImg();
		// An empty URL skips loading and clears the avatar left on a recycled row.
		if( !"".equals(head_img) )
		{
			bitmapUtils.display(vh.reply_head_img, head_img);
		}
		else
		{
			vh.reply_head_img.setImageResource(R.drawable.ic_launcher1);
		}
		vh.reply_time.setText(commentbean.getSTime());
		// The header is the nickname plus a fixed suffix, and the comment body goes in its own
		// view below it.
		vh.reply_main.setText(commentbean.getSNickName()+"回复了我的动态");
		vh.reply_text.setText(commentbean.getSContent());
		return convertView;
	}
	
	class ViewHolder {
		private TextView reply_main;
		private TextView reply_text;
		private TextView reply_time;
		private ProgressBar reply_img_bar;
		private ImageView reply_head_img;
	}

}
