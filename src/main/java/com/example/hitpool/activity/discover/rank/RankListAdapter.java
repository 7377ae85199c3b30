/*
 * Binds FriendsBean rows to rank_list_item_new views for a ranking list. getView reuses recycled
 * rows through a Holder tag, then fills nick, score, signature, rank, ball-type icon and avatar.
 * It also attaches a BtnOnclick holding that row's own connect flag and user name. Tapping follow
 * starts a FocusOrCancelFocusThread and arms a shared ten-second Mapplication timer that reports a
 * bad network if nothing cancels it first.
 */
package com.example.hitpool.activity.discover.rank;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.FocusOrCancelFocusThread;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<FriendsBean> list;
	/**
	 * Overwritten on every getView call, so it holds only the row bound last; listeners get its
	 * values copied out instead.
	 */
	private FriendsBean friendsbean = null;
	private BitmapUtils bitmapUtils;
	private String type;
	public RankListAdapter(List<FriendsBean> list, Context context,String sQryStr) {
		super();
		this.list = list;
		this.context = context;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.inflater = LayoutInflater.from(context);
		type = sQryStr;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		friendsbean = list.get(position);
		// No recycled row: inflate one and cache its child views in a Holder tag so later recycles
		// skip findViewById.
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.rank_list_item_new, null);
			holder.rank_list_text = (TextView) convertView.findViewById(R.id.rank_list_text);
			holder.rank_list_nick_text = (TextView) convertView.findViewById(R.id.rank_list_nick_text);
			holder.rank_list_signature_text = (TextView) convertView.findViewById(R.id.rank_list_signature_text);
			holder.rank_list_integral_text = (TextView) convertView.findViewById(R.id.rank_list_integral_text);
			holder.rank_list_type_img = (ImageView) convertView.findViewById(R.id.rank_list_type_img);
			holder.rank_list_focus = (android.widget.Button) convertView.findViewById(R.id.rank_list_focus);
			holder.rank_list_head_img_bar = (ProgressBar) convertView.findViewById(R.id.rank_list_head_img_bar);
			holder.rank_list_head_img = (ImageView) convertView.findViewById(R.id.rank_list_head_img);
			convertView.setTag(holder);
			
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.rank_list_nick_text.setText(friendsbean.getF_nick());
		holder.rank_list_integral_text.setText(friendsbean.getIntegral());
		// An empty or null signature shows the un_write string instead.
		if(TextUtils.isEmpty(friendsbean.getSignature()))
		{
			holder.rank_list_signature_text.setText(R.string.un_write);
		}else {
			holder.rank_list_signature_text.setText(friendsbean.getSignature());
		}
		// Ball type strings match exactly; any other value sets no icon.
		if("EightBalls".equals(friendsbean.getBallType()))
		{
			holder.rank_list_type_img.setBackgroundResource(R.drawable.eightball);
		}else if("NineBalls".equals(friendsbean.getBallType())) {
			holder.rank_list_type_img.setBackgroundResource(R.drawable.nineball);
		}else if("Snooker".equals(friendsbean.getBallType())) {
			holder.rank_list_type_img.setBackgroundResource(R.drawable.snooke);
		}
		holder.rank_list_text.setText(friendsbean.getRanks().trim());
		// The user's own row loses the follow button entirely (GONE); getU_name must not be null
		// here.
		if(friendsbean.getU_name().equals(Mapplication.realUserName))
		{
			holder.rank_list_focus.setVisibility(View.GONE);
		}else {
			holder.rank_list_focus.setVisibility(View.VISIBLE);
			// connect is turned into a string and compared with "1": an already connected row
			// keeps the button's space but hides it (INVISIBLE), otherwise the follow label shows.
			if("1".equals(friendsbean.getConnect() + ""))
			{
				holder.rank_list_focus.setVisibility(View.INVISIBLE);
			}else {
				holder.rank_list_focus.setText("关注");
			}
		}
		String picstr = friendsbean.getF_pic();
		// An empty picture URL shows the default launcher icon; anything else loads through
		// BitmapUtils.
		if(!(picstr.equals("")))
		{
			bitmapUtils.display(holder.rank_list_head_img,picstr);
		}else {
			holder.rank_list_head_img.setImageResource(R.drawable.ic_launcher1);
		}
		// A fresh listener per bind, so a recycled view acts on its current row, not a stale one.
		BtnOnclick click=new BtnOnclick(friendsbean.getConnect(),friendsbean.getU_name());
		holder.rank_list_focus.setOnClickListener(click);
		return convertView;

	}


	/**
	 * Opens PeopleDetailActivity with memberNo as the VIPName extra, except for the logged-in
	 * user.
	 */
	class ViewOnclick implements View.OnClickListener
	{
		private String memberNo = "";
		private Context context;
		public ViewOnclick(String memberNo,Context context)
		{
			this.memberNo = memberNo;
			this.context = context;
		}
		@Override
		public void onClick(View arg0) {
			if(!(memberNo.equals(Mapplication.realUserName)))
			{
				Intent intent = new Intent(context,PeopleDetailActivity.class);
				intent.putExtra("VIPName", memberNo);
				context.startActivity(intent);
			}
			
		}
		
	}
	class BtnOnclick implements View.OnClickListener {

		private int connectType = 0;
		private String memberNo = "";
		public BtnOnclick(int connect,String name) {
			this.connectType = connect;
			this.memberNo = name;
		}

		@Override
		public void onClick(View arg0) {
			// connect 1 sends 1 to FocusOrCancelFocusThread; any other value sends 0 and starts
			// the timeout.
			if(connectType == 1)
			{
				FocusOrCancelFocusThread followThread = new FocusOrCancelFocusThread(1, memberNo);
				followThread.start();
			}else {
				FocusOrCancelFocusThread followThread = new FocusOrCancelFocusThread(0, memberNo);
				followThread.start();
				// One fan-focus timer exists app-wide: a pending one is cancelled before a new one
				// replaces it.
				if(Mapplication.fanFocusTimer != null)
				{
					Mapplication.fanFocusTimer.cancel();
				}
				Mapplication.fanFocusTimer = new Timer();
				// Unless cancelled within 10000 ms, posts message 10 with Constants.BADNETWORK to
				// Mapplication.mHandler, logs, then cancels and clears the shared timer.
				Mapplication.fanFocusTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil().writeLine("rank list fanFocus timer time out");
						Timer timer = Mapplication.fanFocusTimer;
						if(timer != null)
						{
							timer.cancel();
							Mapplication.fanFocusTimer = null;
						}
					}
				}, 10000);
			}
		}

	}

	class Holder {
		TextView rank_list_text;
		TextView rank_list_nick_text;
		TextView rank_list_signature_text;
		TextView rank_list_integral_text;
		ImageView rank_list_type_img;
		Button rank_list_focus;
		ProgressBar rank_list_head_img_bar;
		ImageView rank_list_head_img;
	}

}
