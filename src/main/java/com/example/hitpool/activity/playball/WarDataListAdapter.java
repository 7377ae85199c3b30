/*
 * Fills the rows of a match list from WarDataBean items, showing both player names, their avatars,
 * the score, the time range and the game type. getView reuses recycled rows through a Holder
 * stored in the view's tag and sets each view again for the current bean. When the left player's
 * number equals Mapplication.realUserName, the row is mirrored so that player's name, avatar and
 * score sit on the right. Avatars load through an xUtils BitmapUtils obtained from BitmapHelp.
 */
package com.example.hitpool.activity.playball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class WarDataListAdapter extends BaseAdapter {
	private List<WarDataBean> list;
	private LayoutInflater layoutInflater;
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Shared bitmap loader. The constructor sets member1 as both its loading and load-failed
	 * image, so a row shows member1 while an avatar downloads or after the download fails.
	 */
	private BitmapUtils bitmapUtils;
	public WarDataListAdapter(List<WarDataBean> list,Context context){
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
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
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder;
		// Views are inflated and looked up only for new rows, because a recycled row already
		// carries its Holder in the tag.
		if(v==null){
			holder = new Holder();
			v = layoutInflater.inflate(R.layout.war_data_list_item_new, null);
			holder.wardata_left_text = (TextView)v.findViewById(R.id.wardata_left_text);
			holder.wardata_right_text = (TextView)v.findViewById(R.id.wardata_right_text);
			holder.wardata_list_time_text = (TextView)v.findViewById(R.id.wardata_list_time_text);
			holder.wardata_score_text = (TextView)v.findViewById(R.id.wardata_score_text);
			holder.wardata_disc_info_text = (TextView)v.findViewById(R.id.wardata_disc_info_text);
			holder.wardata_left_win_img = (ImageView)v.findViewById(R.id.wardata_left_win_img);
			holder.wardata_right_win_img = (ImageView)v.findViewById(R.id.wardata_right_win_img);
			holder.wardata_left_img = (ImageView)v.findViewById(R.id.wardata_left_img);
			holder.wardata_right_img = (ImageView)v.findViewById(R.id.wardata_right_img);
			v.setTag(holder);
		}else{
			holder = (Holder)v.getTag();
		}

		WarDataBean wdb = list.get(pos);
		// 得分
		int ileftpoint = 0;
		// A null or empty point string counts as 0, both for the win icons and for the score text
		// built below.
		if((wdb.getLeftPoint()!= null) && (!"".equals(wdb.getLeftPoint())))
			ileftpoint = Integer.parseInt(wdb.getLeftPoint());
		int irightpoint = 0;
		if((wdb.getRightPoint() != null) && (!"".equals(wdb.getRightPoint())))
			irightpoint = Integer.parseInt(wdb.getRightPoint());
		// 当前用户
		String scorestr = "";
		if(wdb.getLeftNo().equals(Mapplication.realUserName))
		{
			holder.wardata_left_text.setText(wdb.getRightName());
			holder.wardata_right_text.setText(wdb.getLeftName());
			// With the left player as the current user, the win icons are mirrored: left 5 against
			// right 3 shows the right icon, since the user's column is on the right.
			if(ileftpoint > irightpoint)
			{
				holder.wardata_left_win_img.setVisibility(View.GONE);
				holder.wardata_right_win_img.setVisibility(View.VISIBLE);
			}
			else if(ileftpoint < irightpoint)
			{
				holder.wardata_left_win_img.setVisibility(View.VISIBLE);
				holder.wardata_right_win_img.setVisibility(View.GONE);
			}
			else
			{
				holder.wardata_left_win_img.setVisibility(View.GONE);
				holder.wardata_right_win_img.setVisibility(View.GONE);
			}
			// The score is built from the parsed ints in mirrored order, so left 5 and right 3
			// read 3 : 5.
			scorestr = irightpoint + " : " + ileftpoint;
			holder.wardata_score_text.setText(scorestr);
			
			// The left player's avatar goes into the right-hand view to match the swap. An empty
			// or null URL skips loading, and the view shows member1.
			String sLeftImg = wdb.getLeftImg();
			if(sLeftImg != null && !sLeftImg.equals(""))
				bitmapUtils.display(holder.wardata_right_img, sLeftImg);
			else
				holder.wardata_right_img.setImageResource(R.drawable.member1);
			String sRightImg = wdb.getRightImg();
			if(sRightImg != null && !sRightImg.equals(""))
				bitmapUtils.display(holder.wardata_left_img, sRightImg);
			else
				holder.wardata_left_img.setImageResource(R.drawable.member1);
		}
		else
		{
			holder.wardata_left_text.setText(wdb.getLeftName());
			holder.wardata_right_text.setText(wdb.getRightName());
			if(ileftpoint > irightpoint)
			{
				holder.wardata_left_win_img.setVisibility(View.VISIBLE);
				holder.wardata_right_win_img.setVisibility(View.GONE);
			}
			else if(ileftpoint < irightpoint)
			{
				holder.wardata_left_win_img.setVisibility(View.GONE);
				holder.wardata_right_win_img.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.wardata_left_win_img.setVisibility(View.GONE);
				holder.wardata_right_win_img.setVisibility(View.GONE);
			}
			scorestr = ileftpoint + " : " + irightpoint;
			holder.wardata_score_text.setText(scorestr);

			// Each avatar view is set on every call, either by a load or by member1, so a recycled
			// row does not keep the previous match's picture.
			String sLeftImg = wdb.getLeftImg();
			if(sLeftImg != null && !sLeftImg.equals(""))
				bitmapUtils.display(holder.wardata_left_img, sLeftImg);
			else
				holder.wardata_left_img.setImageResource(R.drawable.member1);
			String sRightImg = wdb.getRightImg();
			if(sRightImg != null && !sRightImg.equals(""))
				bitmapUtils.display(holder.wardata_right_img, sRightImg);
			else
				holder.wardata_right_img.setImageResource(R.drawable.member1);
		}
		// Start and end are cut to their first five characters, so a value such as 14:30:15 shows
		// as 14:30; shorter values stay as they are.
		String startstr = wdb.getStart();
		if(startstr.length() > 5)
			startstr = startstr.substring(0,5);
		String endstr = wdb.getEnd();
		if(endstr.length() > 5)
			endstr = endstr.substring(0,5);

		String timestr = startstr + "~" + endstr;
		holder.wardata_list_time_text.setText(timestr);
		// 局数
		String gametypestr = "";
		String gameType = wdb.getGameType();
		// Game type 0 shows free play. Other values N show 抢((N+1)/2) using integer division, so 7
		// gives 抢(4).
		if("0".equals(wdb.getGameType()))
			gametypestr = "自由对战";
		else
		{
			int setCount = Integer.parseInt(gameType);
			gametypestr = "抢(" + (setCount + 1)/2 + ")";
		}
		String infostr = "  (" + gametypestr + ")  ";
		holder.wardata_disc_info_text.setText(infostr);

		return v;
	}
	
	/**
	 * Caches the row's child views so a recycled row can be refilled without findViewById.
	 */
	class Holder{
		TextView wardata_left_text;
		TextView wardata_right_text;
		TextView wardata_list_time_text;
		TextView wardata_score_text;
		TextView wardata_disc_info_text;
		ImageView wardata_left_win_img;
		ImageView wardata_right_win_img;
		ImageView wardata_left_img;
		ImageView wardata_right_img;
	}
}
