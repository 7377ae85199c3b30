/*
 * Binds a list of MemberInfo rows in one of two layouts chosen by type: 0 uses the fan row with a
 * follow button, 1 the focus row without one. Each row shows the head image, nickname, signature
 * or a placeholder, sex, appointment flag, and most-played ball type with points. Clicking a row
 * opens PeopleDetailActivity. Clicking the follow button starts FocusOrCancelFocusThread, and a
 * follow also arms the shared Mapplication.fanFocusTimer. The last clicked button and nickname
 * view are kept in public fields for other code to read.
 */
package com.example.hitpool.activity.about_me;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.FocusOrCancelFocusThread;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FanAdapter extends BaseAdapter {
	private Context context;
	private List<MemberInfo> memberList;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	/**
	 * Last follow button touched by a click; clicks on type 1 rows leave it unchanged.
	 */
	public Button clickBtn;
	/**
	 * 0 for fan rows with a follow button, 1 for focus rows without one.
	 */
	private int type;
	/**
	 * Nickname view of the most recently clicked row.
	 */
	public TextView txtNickName;

	public FanAdapter(List<MemberInfo> data, Context c, int type) {
		this.memberList = data;
		this.context = c;
		this.type = type;
		inflater = LayoutInflater.from(c);
		// The same member1 image serves as the loading placeholder and as the fallback when a
		// download fails.
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return memberList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// The passed-in view is replaced by a fresh inflation for both types; only type 0 rows
		// have a focus_btn, so it stays null for type 1.
		Holder holder = new Holder();
		if (type == 0) {
			view = inflater.inflate(R.layout.fan_list_item, null);
			holder.focus_btn = (Button) view.findViewById(R.id.fan_focus);
		} else if (type == 1) {
			view = inflater.inflate(R.layout.focus_list_item, null);
		}
		holder.rli_head_img = (ImageView) view.findViewById(R.id.fan_head_img);
		holder.p_bar = (ProgressBar) view.findViewById(R.id.p_bar);
		holder.rli_name_text = (TextView) view.findViewById(R.id.fan_name);
		holder.rli_sign_text = (TextView) view.findViewById(R.id.fan_sign);
		holder.rli_isdate = (ImageView) view.findViewById(R.id.fan_appoint);
		holder.rli_sex = (ImageView) view.findViewById(R.id.fan_sex);
		holder.play_ball = (ImageView) view.findViewById(R.id.fan_play_ball);
		holder.play_ball_points = (TextView) view.findViewById(R.id.fan_points);
		holder.item_rela = (RelativeLayout) view.findViewById(R.id.item_rela);

		view.setTag(holder);
		// Even positions get the plain white background and odd ones bg_fan_white, so the rows
		// alternate.
		if (position % 2 == 0) {
			holder.item_rela
					.setBackgroundResource(R.drawable.background_white_no_rim);
		} else if (position % 2 == 1) {
			holder.item_rela.setBackgroundResource(R.drawable.bg_fan_white);
		}

		MemberInfo member = memberList.get(position);
		String headImgUrl = member.GetsMemberImg();
		// An empty URL skips loading and leaves the layout's own image.
		if (!headImgUrl.equals("")) {
			bitmapUtils.display(holder.rli_head_img, headImgUrl);
		}
		if (member.GetAppointing() == 0) {
			holder.rli_isdate.setVisibility(View.GONE);
		} else {
			holder.rli_isdate.setVisibility(View.VISIBLE);
		}
		holder.rli_name_text.setText(member.GetNickName());

		if (type == 0) {
			if (TextUtils.isEmpty(member.GetSignature())) {
				holder.rli_sign_text.setText(R.string.un_write);
			} else
				holder.rli_sign_text.setText(member.GetSignature());
		} else if (type == 1) {
			if (TextUtils.isEmpty(member.GetSignature())) {
				holder.rli_sign_text.setText(R.string.un_write);
			} else
				holder.rli_sign_text.setText(member.GetSignature());
		}
		// Sex "1" shows the male icon and "0" the female icon; an empty value hides the icon, and
		// any other value leaves the layout's image.
		if (TextUtils.isEmpty(member.GetSex())) {
			holder.rli_sex.setVisibility(View.GONE);
		} else {
			if (member.GetSex().equals("1")) {
				holder.rli_sex.setImageResource(R.drawable.male);
			} else if (member.GetSex().equals("0")) {
				holder.rli_sex.setImageResource(R.drawable.female);
			}
		}
		String ball = member.GetsMostPlayBallType();
		if (TextUtils.isEmpty(ball)) {
			holder.play_ball.setVisibility(View.GONE);
			holder.play_ball_points.setVisibility(View.GONE);
		} else {
			holder.play_ball.setVisibility(View.VISIBLE);
			holder.play_ball_points.setVisibility(View.VISIBLE);
			// Only EightBalls, NineBalls and Snooker map to icons; other non-empty types keep the
			// layout's image but still show the points.
			if (ball.equals("EightBalls")) {
				holder.play_ball.setImageResource(R.drawable.eightball);
			} else if (ball.equals("NineBalls")) {
				holder.play_ball.setImageResource(R.drawable.nineball);
			} else if (ball.equals("Snooker")) {
				holder.play_ball.setImageResource(R.drawable.snooke);
			}
			holder.play_ball_points.setText(member.GetiPointsOfBallType() + "");
		}

		// The row listener uses mode 0 (open details); the follow button gets mode 1 and passes
		// itself as the view whose text decides the action.
		viewOnclick click = new viewOnclick(member.GetMemberNo(), context, 0,
				view, type);
		view.setOnClickListener(click);
		if (type == 0) {
			// Already followed members (non-zero) get an INVISIBLE button that keeps its space;
			// its listener is still attached.
			if (member.GetFocusHim() == 0) {
				holder.focus_btn.setText("关注");
			} else
				holder.focus_btn.setVisibility(View.INVISIBLE);
			viewOnclick click1 = new viewOnclick(member.GetMemberNo(), context,
					1, holder.focus_btn, type);
			holder.focus_btn.setOnClickListener(click1);
		}

		return view;
	}

	/**
	 * iType chooses the action (0 opens details, 1 toggles follow); openType is the adapter type
	 * and tells whether the row has a fan_focus button.
	 */
	class viewOnclick implements View.OnClickListener {
		private String sVipNo;
		private Context context;
		private int iType;
		private View view;
		private int openType;

		public viewOnclick(String VipNo, Context c, int type, View v, int openType) {
			this.sVipNo = VipNo;
			this.context = c;
			this.iType = type;
			this.view = v;
			this.openType = openType;
		}

		@Override
		public void onClick(View arg0) {
			if (this.iType == 0) {
				Intent intentTemp = new Intent(context,
						PeopleDetailActivity.class);
				intentTemp.putExtra("VIPName", this.sVipNo);
				intentTemp.putExtra("OpenType", 4);
				context.startActivity(intentTemp);
				// Only fan rows contain fan_focus, so the lookup is skipped for focus rows.
				if (openType == 0) {
					clickBtn = (Button) arg0.findViewById(R.id.fan_focus);
				}
				txtNickName = (TextView) arg0.findViewById(R.id.fan_name);
			} else if (this.iType == 1) {
				// The action depends on the button's current text, not on member data. 关注 starts
				// the thread in mode 0 and 取消关注 in mode 1; any other text does nothing.
				clickBtn = (Button) view;
				String sBtnText = ((Button) view).getText().toString();
				if (sBtnText.equals("关注")) {
					FocusOrCancelFocusThread pthread = new FocusOrCancelFocusThread(
							0, sVipNo);
					pthread.start();
					// The timer is one shared static: a new follow click cancels the previous
					// timeout, then arms a 10-second one that sends message 10 with SERVERERROR to
					// Mapplication.mHandler and clears itself.
					if (Mapplication.fanFocusTimer != null) {
						Mapplication.fanFocusTimer.cancel();
					}
					Mapplication.fanFocusTimer = new Timer();
					Mapplication.fanFocusTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							Mapplication.mHandler.obtainMessage(10,
									Constants.SERVERERROR).sendToTarget();
							LogUtil.getLogUtil().writeLine(
									"fanFocus timer time out");
							Timer timer = Mapplication.fanFocusTimer;
							if (timer != null) {
								timer.cancel();
								Mapplication.fanFocusTimer = null;
							}
						}
					}, 10 * 1000);
				} else if (sBtnText.equals("取消关注")) {
					// Unfollowing arms no timeout.
					FocusOrCancelFocusThread pthread = new FocusOrCancelFocusThread(
							1, sVipNo);
					pthread.start();
				}
			}
		}
	}

	/**
	 * Per-row view lookups; focus_btn is filled only for type 0 rows.
	 */
	class Holder {
		/** 关注人头像 */
		ImageView rli_head_img;
		/** 名称 */
		TextView rli_name_text;
		/** 个人签名 */
		TextView rli_sign_text;
		/** 是否有预约图标 */
		ImageView rli_isdate;
		/** 性别图标 */
		ImageView rli_sex;
		/** 主打球种 */
		ImageView play_ball;
		ProgressBar p_bar;
		TextView play_ball_points;
		RelativeLayout item_rela;
		Button focus_btn;
	}

}
