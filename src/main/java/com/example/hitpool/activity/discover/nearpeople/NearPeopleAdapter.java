/*
 * Binds MemberInfo records to rows of a people list, showing avatar, appointment marker, nickname,
 * sex icon, signature, most-played ball type with its points, distance, and a relative last-active
 * time. Rows are recycled through an AppointHolder kept as the view tag, so every field must be
 * set or cleared on each bind, or a recycled row shows the old member's data. Distance and
 * last-active time share one separator view, time_sep. Several steps change its visibility, and a
 * final check overrides them, so the order of those steps decides what is shown.
 */
package com.example.hitpool.activity.discover.nearpeople;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NearPeopleAdapter extends BaseAdapter {

	private List<MemberInfo> list;
	private Context context;

	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;

	/**
	 * The same member1 drawable is shown while an avatar loads and when loading fails.
	 */
	public NearPeopleAdapter(List<MemberInfo> list, Context context) {
		this.list = list;
		this.context = context;

		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		AppointHolder holder = null;
		// Child views are looked up only for a freshly inflated row. nearline is made visible here
		// and never changed during binding, so it stays visible on every row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.people_main_appoint, null);

			holder = new AppointHolder();

			holder.rli_head_img = (ImageView) convertView
					.findViewById(R.id.fan_head_img);

			holder.rli_progressBar = (ProgressBar) convertView
					.findViewById(R.id.p_bar);

			holder.rli_fan_appoint = (ImageView) convertView
					.findViewById(R.id.fan_appoint);

			holder.rli_name_text = (TextView) convertView
					.findViewById(R.id.fan_name);

			holder.rli_fan_sex = (ImageView) convertView
					.findViewById(R.id.fan_sex);

			holder.rli_remark_text = (TextView) convertView
					.findViewById(R.id.fan_sign);

			holder.date_room_lin = (LinearLayout) convertView
					.findViewById(R.id.date_room_lin);

			holder.ball_points_lin = (LinearLayout) convertView
					.findViewById(R.id.ball_points_lin);

			holder.rli_balltype_text = (ImageView) convertView
					.findViewById(R.id.fan_play_ball);

			holder.rli_ballpoints_text = (TextView) convertView
					.findViewById(R.id.fan_points);

			holder.item_lin = (LinearLayout) convertView
					.findViewById(R.id.item_lin);

			holder.time_sep = (TextView) convertView
					.findViewById(R.id.time_sep);

			holder.rli_distance_text = (TextView) convertView
					.findViewById(R.id.dis_text);

			holder.rli_time_text = (TextView) convertView
					.findViewById(R.id.time_text);

			holder.nearline = convertView.findViewById(R.id.nearline);
			holder.nearline.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (AppointHolder) convertView.getTag();
		}

		MemberInfo member = list.get(position);

		// 设置头像
		String sImg = member.GetsMemberImg();
		// sImg is expected to be non-null, since equals is called on it. An empty value sets the
		// default drawable explicitly, which also replaces an avatar left on a recycled row.
		if (!sImg.equals("")) {
			bitmapUtils.display(holder.rli_head_img, sImg);
		} else {
			holder.rli_head_img.setImageResource(R.drawable.member1);
		}

		// A flag of 0 hides the appointment marker; any other value shows it.
		if (member.GetAppointing() == 0) {
			holder.rli_fan_appoint.setVisibility(View.GONE);
		} else {
			holder.rli_fan_appoint.setVisibility(View.VISIBLE);
		}

		// 设置昵称
		holder.rli_name_text.setText(member.GetNickName());

		// 设置性别
		if (member.GetSex().equals("0")) { // female
			// Sex code "0" shows the female icon, "1" shows the male icon and "" hides the icon.
			// Any other value changes nothing, so the icon keeps its recycled state.
			holder.rli_fan_sex.setVisibility(View.VISIBLE);
			holder.rli_fan_sex.setImageResource(R.drawable.female);
		} else if (member.GetSex().equals("1")) { // male
			holder.rli_fan_sex.setVisibility(View.VISIBLE);
			holder.rli_fan_sex.setImageResource(R.drawable.male);
		} else if (member.GetSex().equals("")) {
			holder.rli_fan_sex.setVisibility(View.GONE);
		}

		// 设置个性签名
		String sSign = member.GetSignature();
		// Both null and empty signatures set "" so text from a recycled row is cleared.
		if (!TextUtils.isEmpty(sSign)) {
			holder.rli_remark_text.setText(sSign);
		} else {
			holder.rli_remark_text.setText("");
		}

		// 约球日期
		holder.date_room_lin.setVisibility(View.GONE);

		// A null or empty ball type hides the whole block. The three known names each pick an
		// icon; any other name keeps the previous icon but still shows the points.
		if (TextUtils.isEmpty(member.GetsMostPlayBallType())) {
			holder.ball_points_lin.setVisibility(View.GONE);
		} else {
			holder.ball_points_lin.setVisibility(View.VISIBLE);
			String sBallType = member.GetsMostPlayBallType();
			if (sBallType.equals("EightBalls")) {
				holder.rli_balltype_text.setImageResource(R.drawable.eightball);
			} else if (sBallType.equals("NineBalls")) {
				holder.rli_balltype_text.setImageResource(R.drawable.nineball);
			} else if (sBallType.equals("Snooker")) {
				holder.rli_balltype_text.setImageResource(R.drawable.snooke);
			}

			holder.rli_ballpoints_text.setText(member.GetiPointsOfBallType()+"");
		}

		// 设置距离
		double dDistance = member.GetLastActiveDistance();
		// -1 hides both distance and separator, and -2 hides only the distance. Any other value is
		// rounded to one decimal: 3.14159 becomes round(31.4159) = 31, then 3.1, shown as "3.1KM".
		if (dDistance == -1) {
			holder.rli_distance_text.setVisibility(View.GONE);
			holder.time_sep.setVisibility(View.GONE);
		}
		else if(dDistance == -2){//测距不明确
			holder.rli_distance_text.setVisibility(View.GONE);
		}
		else {
			double dDis = (Math
					.round(member.GetLastActiveDistance() * 10) / 10.0);
			holder.rli_distance_text.setVisibility(View.VISIBLE);
			holder.rli_distance_text.setText(dDis + "KM");
		}

		// 设置点击事件
		convertView.setOnClickListener(new ViewOnClick(member
				.GetMemberNo(), context));

		// 设置最后活跃时间
		int flag = -1;

		// An empty last-active time hides the time and the separator; any other value shows the
		// relative time.
		String sLastTime = member.GetLastActiveTime();
		if (sLastTime.equals(""))
			flag = -1;
		else
			flag = 1;

		if (flag == -1) {
			holder.rli_time_text.setVisibility(View.GONE);
			holder.time_sep.setVisibility(View.GONE);
		} else {
			holder.time_sep.setVisibility(View.VISIBLE);
			holder.rli_time_text.setVisibility(View.VISIBLE);
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat sdformat1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date dtTalk = sdformat1.parse(sLastTime.replace("/", "-"));
				// diff is in whole seconds. 3000 s gives hour 0 and "50分钟前"; 5400 s gives hour 1
				// and "1小时前"; 50 hours gives day 2 and "2天前". Anything past 720 hours (30 days)
				// shows "很久前". A parse failure blanks the text.
				long diff = (calendar1.getTime().getTime() - dtTalk
						.getTime()) / 1000;
				long hour = (diff / 3600);
				long minute = (diff % 3600) / 60;
				long second = (diff % 60);

				String sContent = "";
				if (hour == 0) {
					sContent = Long.toString(minute) + "分钟前";
					holder.rli_time_text.setText(sContent);
				} else if (hour < 24) {
					sContent = Long.toString(hour) + "小时前";
					holder.rli_time_text.setText(sContent);
				} else if (hour >= 24 && hour <= 30 * 24) {
					long day = hour / 24;
					sContent = Long.toString(day) + "天前";
					holder.rli_time_text.setText(sContent);
				} else {
					sContent = "很久前";
					holder.rli_time_text.setText(sContent);
				}
			} catch (Exception e) {
				holder.rli_time_text.setText("");
			}
		}

		// This check runs last, so it overrides the VISIBLE set in the time block. As a result,
		// the separator shows only when both distance and time are shown.
		if (holder.rli_distance_text.getVisibility() == View.GONE) {
			holder.time_sep.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	class AppointHolder {

		ImageView rli_head_img, rli_fan_sex, rli_fan_appoint,
				rli_balltype_text;
		TextView rli_name_text, rli_remark_text, rli_distance_text,
				rli_time_text, rli_ballpoints_text, time_sep;
		LinearLayout item_lin;
		RelativeLayout rightlin;
		LinearLayout date_room_lin, ball_points_lin;
		ProgressBar rli_progressBar;
		View nearline;
	}
}
