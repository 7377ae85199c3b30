/*
 * Renders one row per WarDataBean in a list of matches, turning the two players, their scores, the
 * game type and the start and end times into text and win icons. getView reuses a recycled row
 * through the Holder kept in its tag, then fills each view from the current bean. The row is
 * mirrored when the left player's number equals Mapplication.realUserName, so that player is shown
 * on the right side. Time and fee come from PlayBallUtil, which takes the start and end strings
 * together with the rate and discount held in Mapplication.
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
import com.example.hitpool.common.util.PlayBallUtil;

import java.util.List;

public class WarDataForBillAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given, not copied, and size and items are read from it on each
	 * call.
	 */
	private List<WarDataBean> list;
	private LayoutInflater layoutInflater;
	@SuppressWarnings("unused")
	private Context context;
	public WarDataForBillAdapter(List<WarDataBean> list,Context context){
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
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
		// Ids are positions, so an id names a slot in the list rather than a particular match.
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder;
		// A null view means there is no recycled row, so the layout is inflated and its child
		// views are cached in a Holder on the tag; later calls can then skip findViewById.
		if(v==null){
			holder = new Holder();
			v = layoutInflater.inflate(R.layout.war_data_bill_list_item_new, null);
			holder.wdb_time_info_text = (TextView)v.findViewById(R.id.wdb_time_info_text);
			holder.wdb_name_left_text = (TextView)v.findViewById(R.id.wdb_name_left_text);
			holder.wdb_name_right_text = (TextView)v.findViewById(R.id.wdb_name_right_text);
			holder.wdb_score_left_text = (TextView)v.findViewById(R.id.wdb_score_left_text);
			holder.wdb_score_type_text = (TextView)v.findViewById(R.id.wdb_score_type_text);
			holder.wdb_score_right_text = (TextView)v.findViewById(R.id.wdb_score_right_text);
			holder.wdb_time_text = (TextView)v.findViewById(R.id.wdb_time_text);
			holder.wdb_price_text = (TextView)v.findViewById(R.id.wdb_price_text);
			holder.wdb_win_left_img = (ImageView)v.findViewById(R.id.wdb_win_left_img);
			holder.wdb_win_right_img = (ImageView)v.findViewById(R.id.wdb_win_right_img);
			v.setTag(holder);
		}else{
			holder = (Holder)v.getTag();
		}

		WarDataBean wdb = list.get(pos);
		// 得分
		int leftpoint = 0;
		// Points arrive as strings, and a null point counts as 0 in the win comparison; a string
		// that is not a whole number makes parseInt throw NumberFormatException.
		if(wdb.getLeftPoint()!= null)
			leftpoint = Integer.parseInt(wdb.getLeftPoint());
		int rightpoint = 0;
		if(wdb.getRightPoint() != null)
			rightpoint = Integer.parseInt(wdb.getRightPoint());
		// 当前用户
		if(wdb.getLeftNo().equals(Mapplication.realUserName))
		{
			// Mirrored case: the left player is the current user, so names, scores and win icons
			// swap sides; with left 5 and right 3, the user's 5 shows on the right and the right
			// win icon is visible.
			holder.wdb_name_left_text.setText(wdb.getRightName());
			holder.wdb_name_right_text.setText(wdb.getLeftName());
			// 对战信息
			// 胜负关系
			if(leftpoint > rightpoint)
			{
				holder.wdb_win_left_img.setVisibility(View.GONE);
				holder.wdb_win_right_img.setVisibility(View.VISIBLE);
			}
			else if(leftpoint < rightpoint)
			{
				holder.wdb_win_left_img.setVisibility(View.VISIBLE);
				holder.wdb_win_right_img.setVisibility(View.GONE);
			}
			else
			{
				// Equal points, including both missing, show no win icon.
				holder.wdb_win_left_img.setVisibility(View.GONE);
				holder.wdb_win_right_img.setVisibility(View.GONE);
			}
			// The score text shows the point strings as received, while the win icons use the
			// parsed values.
			holder.wdb_score_left_text.setText(wdb.getRightPoint() + "");
			holder.wdb_score_right_text.setText(wdb.getLeftPoint() + "");
		}
		else
		{
			holder.wdb_name_left_text.setText(wdb.getLeftName());
			holder.wdb_name_right_text.setText(wdb.getRightName());
			// 对战信息
			// 胜负关系
			if(leftpoint > rightpoint)
			{
				holder.wdb_win_left_img.setVisibility(View.VISIBLE);
				holder.wdb_win_right_img.setVisibility(View.GONE);
			}
			else if(leftpoint < rightpoint)
			{
				holder.wdb_win_left_img.setVisibility(View.GONE);
				holder.wdb_win_right_img.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.wdb_win_left_img.setVisibility(View.GONE);
				holder.wdb_win_right_img.setVisibility(View.GONE);
			}
			holder.wdb_score_left_text.setText(wdb.getLeftPoint() + "");
			holder.wdb_score_right_text.setText(wdb.getRightPoint() + "");
		}
		// 局数
		String gametypestr = "";
		String gameType = wdb.getGameType();
		// Game type 0 is free play. Any other value N shows a race to (N+1)/2 using integer
		// division, so 5 gives 抢(3) and 4 gives 抢(2).
		if("0".equals(wdb.getGameType()))
			gametypestr = "自由对战";
		else
		{
			int setCount = Integer.parseInt(gameType);
			gametypestr = "抢(" + (setCount + 1)/2 + ")";
		}
		holder.wdb_score_type_text.setText("(" + gametypestr + ")");
		String timediffstr = "";
		// Time and fee are set only when both start and end are non-empty. Otherwise these views
		// are cleared.
		if(wdb.getStart()!= null && !wdb.getStart().equals("")
				&& wdb.getEnd()!= null && !wdb.getEnd().equals(""))
		{
			timediffstr = PlayBallUtil.diffTime(wdb.getStart(), wdb.getEnd());
			holder.wdb_time_text.setText("用时" + timediffstr);
			// The fee uses the same start and end strings with the table fee rate and discount
			// stored in Mapplication.
			double pricestr = PlayBallUtil.calcMoney(wdb.getStart(), wdb.getEnd(),
					Mapplication.loginTableFeeRate, Mapplication.loginTableDiscount);
			holder.wdb_price_text.setText("台费：" + pricestr);			
		}
		else
		{
			// These views are cleared because a recycled row may still show the previous match's
			// time and fee.
			holder.wdb_time_text.setText("");
			holder.wdb_price_text.setText("");
		}

		return v;
	}
	
	/**
	 * Holds the row's child views so a recycled row can be filled without searching the layout
	 * again.
	 */
	class Holder{
		TextView wdb_time_info_text;
		TextView wdb_name_left_text;
		TextView wdb_name_right_text;
		TextView wdb_score_left_text;
		TextView wdb_score_type_text;
		TextView wdb_score_right_text;
		TextView wdb_time_text;
		TextView wdb_price_text;
		ImageView wdb_win_left_img;
		ImageView wdb_win_right_img;
	}
}
