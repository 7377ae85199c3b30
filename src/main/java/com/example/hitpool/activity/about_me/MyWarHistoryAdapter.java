/*
 * Turns a list of match records into rows for an AdapterView, reusing each row's views through a
 * Holder kept in the row's tag. For each record, getView fills in an optional month header, the
 * opponent's image, name and score, the user's score, a winner marker, a two-line time label and a
 * sets label. The header and the time label both come from the record's end string, parsed with
 * SimpleDateFormat. A parse failure blanks that text instead of breaking the row.
 */
package com.example.hitpool.activity.about_me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyWarHistoryAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes to it show up once the adapter is
	 * notified.
	 */
	private List<WarDataBean> schList;

	private LayoutInflater inflater;

	private Context context;
	private BitmapUtils bitmapUtils;

	public MyWarHistoryAdapter(List<WarDataBean> list, Context c) {
		super();
		schList = list;
		context = c;
		inflater = LayoutInflater.from(c);
		// member1 is shown both while an image loads and when loading fails.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);

	}

	@Override
	public int getCount() {
		return schList.size();
	}

	@Override
	public Object getItem(int position) {
		return schList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows are inflated and have their views looked up; recycled rows take the Holder back
		// from their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_war_item, null);

			holder.wardata_left_img = (ImageView) convertView
					.findViewById(R.id.wardata_left_img);
			holder.wardata_left_text = (TextView) convertView
					.findViewById(R.id.wardata_left_text);
			holder.wardata_list_time_text = (TextView) convertView
					.findViewById(R.id.wardata_list_time_text);
			holder.opponents_name = (TextView) convertView
					.findViewById(R.id.opponents_name);
			holder.opponents_games = (TextView) convertView
					.findViewById(R.id.opponents_games);
			holder.opponents_points = (TextView) convertView
					.findViewById(R.id.opponents_points);
			holder.left_win_pic = (ImageView) convertView
					.findViewById(R.id.left_win_pic);
			holder.right_win_pic = (ImageView) convertView
					.findViewById(R.id.right_win_pic);
			holder.wardata_score_text = (TextView) convertView
					.findViewById(R.id.wardata_score_text);
			holder.my_games = (TextView) convertView.findViewById(R.id.my_games);
			holder.my_points = (TextView) convertView.findViewById(R.id.my_points);
			holder.wardata_right_text = (TextView) convertView
					.findViewById(R.id.wardata_right_text);
			holder.wardata_pbar = (ProgressBar) convertView
					.findViewById(R.id.wardata_pbar);

			holder.wardata_list_time_lin = (LinearLayout) convertView
					.findViewById(R.id.wardata_list_time_lin);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

	    WarDataBean item = schList.get(position);
		
		
		// The current year and month decide whether the header shows the year. MONTH is
		// zero-based, hence the +1.
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int year;
		int month;
		
		// Status 0 hides the month header; any other status shows it with the month of the end
		// string.
		if(item.getStatus() == 0){
			holder.wardata_list_time_lin.setVisibility(View.GONE);
		}else{
			holder.wardata_list_time_lin.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Date dDate;
			try {
				// Slashes become dashes so the yyyy-MM pattern matches; parse reads from the start
				// and ignores the rest. A month in the current year shows as month plus 月, and any
				// other year as year 年 month 月.
				dDate = sdf.parse(item.getEnd().replace("/", "-"));
				
				calendar.setTime(dDate);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				
				if(year == curYear){
					holder.wardata_list_time_text.setText(month + "月");
				}else{
					holder.wardata_list_time_text.setText(year + "年" + month
							+ "月");
				}
				
				
				
			} catch (Exception e) {
				holder.wardata_list_time_text.setText("");
			}
		}

		
		
		
		
		
		String sLeftImg = item.getLeftImg();
		// An empty image string leaves the image view untouched and starts no load.
		if (!sLeftImg.equals("")) {
			bitmapUtils.display(holder.wardata_left_img, sLeftImg);
		}
		
		
		// The left values fill the opponent fields and the right values fill the user's own.
		String leftGame = item.getLeftPoint();
		String rightGame = item.getRightPoint();


		holder.wardata_left_text.setText(item.getLeftName());
		holder.opponents_name.setText("对手");
		holder.opponents_games.setText(leftGame);
		holder.opponents_points.setText("积分+" + item.getLeftPoints());
		
		holder.my_games.setText(rightGame);
		holder.my_points.setText("积分+" + item.getRightPoints());
		
		
		// Both game strings are parsed as integers, so each must hold a whole number. The higher
		// count shows its win marker and a tie hides both; for example, 3 against 1 shows only the
		// left marker.
		if(Integer.parseInt(leftGame) > Integer.parseInt(rightGame)){
			holder.left_win_pic.setVisibility(View.VISIBLE);
			holder.right_win_pic.setVisibility(View.GONE);
		}else if(Integer.parseInt(leftGame) < Integer.parseInt(rightGame)){
			holder.left_win_pic.setVisibility(View.GONE);
			holder.right_win_pic.setVisibility(View.VISIBLE);
		}else{
			holder.left_win_pic.setVisibility(View.GONE);
			holder.right_win_pic.setVisibility(View.GONE);
		}
		
		
	
		// This parse reads the end string as given, down to the minute. Hour 9 and minute 7 come
		// out as 09:07 after zero padding.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date startDate = sdf.parse(item.getEnd());
			calendar.setTime(startDate);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			String sHour;
			String sMin;

			if (hour < 10) {
				sHour = "0" + hour;
			} else {
				sHour = hour + "";
			}

			if (min < 10) {
				sMin = "0" + min;
			} else {
				sMin = min + "";
			}

			String sTime = (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日 " + sHour + ":"
					+ sMin;

			// The one space between the day part and the time splits the text into two pieces, so
			// the date goes on the first line and the time on the second.
			holder.wardata_right_text.setText(sTime.split(" ")[0] + "\n"
					+ sTime.split(" ")[1]);

		} catch (Exception e) {
			holder.wardata_right_text.setText("");
		}

		// Zero total sets shows the freegame string. Otherwise the label shows (total+1)/2 with
		// integer division, so 5 gives 3 and 4 gives 2.
		if (item.gettotalSets() == 0) {
			holder.wardata_score_text.setText(R.string.freegame);
		} else {
			int sets = (item.gettotalSets()+1)/2;
			holder.wardata_score_text.setText("抢(" + sets + ")");
		}
		
		
		
		
		return convertView;
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class Holder {
		ImageView wardata_left_img;
		TextView wardata_left_text;
		TextView wardata_list_time_text;
		TextView opponents_name;
		TextView opponents_games;
		TextView opponents_points;
		ImageView left_win_pic;
		ImageView right_win_pic;
		TextView wardata_score_text;
		TextView my_games;
		TextView my_points;
		
		TextView wardata_right_text;
		ProgressBar wardata_pbar;
		LinearLayout wardata_list_time_lin;
	}

}
