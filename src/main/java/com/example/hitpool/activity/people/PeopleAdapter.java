/*
 * Binds rows of a list for one of five list kinds fixed by the constructor's type: types 0 to 2
 * show members from MemberInfo, type 3 shows appointments to play ball from DateBeanForFindPeople,
 * and type 4 shows chats from TalkBean. Every adapter override branches on that type, so the list
 * passed in must hold the matching bean class. getView inflates the row layout for the type,
 * caches its view lookups in a Holder tag, and rebinds every field on each call. Each row gets a
 * ViewOnClick that opens the member detail screen or, for chat rows, the talk screen, after a 100
 * ms guard against the shared Mapplication.lastTime.
 */
package com.example.hitpool.activity.people;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.DateBeanForFindPeople;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeopleAdapter extends BaseAdapter {
	
	private Context context;
	private BitmapUtils bitmapUtils;
	private List<MemberInfo> memberList;
	private List<TalkBean> talkList;
	private List<DateBeanForFindPeople> dateList;
	/**
	 * Selects the list in use, the row layout and the click target; values 0, 1 and 2 all share
	 * memberList.
	 */
	private int type;
	private LayoutInflater inflater;
	private String lastStr = "";
	
	/**
	 * The raw List goes unchecked into one field picked by type, so a wrong element class only
	 * fails at the cast in getView. Any other type leaves all three lists null, and getCount then
	 * returns 0. Both default images are member1, so avatars show it while loading and when
	 * loading fails.
	 */
	public PeopleAdapter(List list, Context context, int type) {
		this.context = context;
		this.type = type;
		if (type == 0 || type == 1 || type == 2) {
			this.memberList = list;
		} else if (type == 3) {
			dateList = list;
		} else if (type == 4) {
			this.talkList = list;
		}
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		
	}

	// 标记每个首字母分组中的第一项
	private void sort() {
		lastStr = "";
		for (int i=0; i< memberList.size(); i++) {
			MemberInfo member = memberList.get(i);
			String currentStr = member.getFLetter();
			if (lastStr.equals(currentStr)) {
				member.setState(0);
			} else {
				member.setState(1);
			}
			lastStr = currentStr;
		}
	}
	
	@Override
	public int getCount() {
		int size = 0;
		if (type == 0 || type == 1 || type == 2) {
			size = memberList.size();
		} else if (type == 3) {
			size = dateList.size();
		} else if (type == 4) {
			size = talkList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (type == 0 || type == 1 || type == 2) {
			obj = memberList.get(position);
		} else if (type == 3) {
			obj = dateList.get(position);
		} else if (type == 4) {
			obj = talkList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		// 人员列表
		if (type == 0 || type == 1 || type == 2) {
			MemberInfo member = memberList.get(position);
			
			// Type never changes after construction, so a recycled convertView always comes from
			// this same layout and its tag is a Holder with these fields set.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.people_friends_item, null);
				holder.rli_head_img = (ImageView) convertView.findViewById(R.id.fan_head_img);
				holder.rli_name_text = (TextView) convertView.findViewById(R.id.fan_name);
				holder.rli_sign_text = (TextView) convertView.findViewById(R.id.fan_sign);
				holder.rli_isdate = (ImageView) convertView.findViewById(R.id.fan_appoint);
				holder.rli_sex = (ImageView) convertView.findViewById(R.id.fan_sex);
				holder.play_ball = (ImageView) convertView.findViewById(R.id.fan_play_ball);
				holder.play_ball_points = (TextView) convertView.findViewById(R.id.fan_points);
				holder.alpha_lin = (LinearLayout) convertView.findViewById(R.id.alpha_lin);
				holder.first_letter = (TextView) convertView.findViewById(R.id.first_letter);
				holder.item_lin = (LinearLayout) convertView.findViewById(R.id.item_lin);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			bitmapUtils.display(holder.rli_head_img,member.GetsMemberImg());
			holder.rli_name_text.setText(member.GetNickName());
			// Member rows never show the appointment icon, which only type 3 rows make visible.
			holder.rli_isdate.setVisibility(View.GONE);
			
			if (type == 0 || type == 2) { // 显示签名
				if (TextUtils.isEmpty(member.GetSignature())) {
					holder.rli_sign_text.setText(R.string.un_write);
				} else {
					holder.rli_sign_text.setText(member.GetSignature());
				}
			} else if (type == 1) { // 粉丝列表
				String sWhere = "";
				// The reason code picks the subtitle text: 0 for phone contacts, 1 for followed
				// me, 3 for same billiard hall, 4 for active in the same city. Code 2 and any
				// other code set an empty string, which also clears text left by a recycled row.
				int iReason = member.GetiReason();
    			if (iReason == 0) {
    				sWhere = "来自手机通讯录";
    			} else if (iReason == 1) {
    				sWhere = "关注了我";
    			} else if (iReason == 2) {
    				
    			} else if (iReason == 3) {
    				sWhere = "属于同一家球房";
    			} else if (iReason == 4) {
    				sWhere = "同城活跃份子";
    			}
    			holder.rli_sign_text.setText(sWhere);
			}
			
			// Visibility is reset first because a recycled row may have hidden the icon; an empty
			// sex hides it, "1" shows the male image and "0" the female one.
			holder.rli_sex.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(member.GetSex())) {
				holder.rli_sex.setVisibility(View.GONE);
			} else if (member.GetSex().equals("1")) {
				holder.rli_sex.setImageResource(R.drawable.male);
			} else if (member.GetSex().equals("0")) {
				holder.rli_sex.setImageResource(R.drawable.female);
			}
			
			String sBallType = member.GetsMostPlayBallType();
			// With no favourite game, the icon and the points hide together; otherwise both are
			// made visible again for recycled rows.
			if (TextUtils.isEmpty(sBallType)) {
				holder.play_ball.setVisibility(View.GONE);
				holder.play_ball_points.setVisibility(View.GONE);
			} else {
				holder.play_ball.setVisibility(View.VISIBLE);
				holder.play_ball_points.setVisibility(View.VISIBLE);
				if (sBallType.equals("EightBalls")) {// 8球
					holder.play_ball.setImageResource(R.drawable.eightball);
				} else if (sBallType.equals("NineBalls")) {// 9球
					holder.play_ball.setImageResource(R.drawable.nineball);
				} else if (sBallType.equals("Snooker")) {// 斯诺克
					holder.play_ball.setImageResource(R.drawable.snooke);
				}
				// Appending "" turns the value into a String, so setText treats it as text and not
				// as a resource id when it is an int.
				holder.play_ball_points.setText(member.GetiPointsOfBallType()+"");
			}
			
			// 类型 0 和 2 显示首字母分组
			if (type == 0 || type == 2) {
				// 是否第一次 出现该字母
				if (position != 0 && member.getFLetter().equals(memberList.get(position - 1).getFLetter()) ) {
					// A row shares its predecessor's letter only past position 0. For letters A,
					// A, B, rows 0 and 2 get a header and row 1 does not. Header rows are 75dp
					// tall and plain rows 55dp, and the height is set both ways because reused
					// views keep their old height.
					holder.alpha_lin.setVisibility(View.GONE);
					@SuppressWarnings("deprecation")
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.item_lin.getLayoutParams();
        			params.height = CommonFun.dip2px(context, 55);
        			holder.item_lin.setLayoutParams(params);
				} else if (position == 0 || ( position != 0 && !member.getFLetter().equals(memberList.get(position - 1).getFLetter()) ) ) {
					holder.alpha_lin.setVisibility(View.VISIBLE);
        			holder.first_letter.setText(member.getFLetter());
        			@SuppressWarnings("deprecation")
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.item_lin.getLayoutParams();
        			params.height = CommonFun.dip2px(context, 75);
        			holder.item_lin.setLayoutParams(params);   
				}
			} else if (type == 1) { // 粉丝
				// Follower lists never show letter headers, so each row gets the short 55dp
				// height.
				holder.alpha_lin.setVisibility(View.GONE);
				@SuppressWarnings("deprecation")
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.item_lin.getLayoutParams();
    			params.height = CommonFun.dip2px(context, 55);
    			holder.item_lin.setLayoutParams(params);
			}
			// A new listener on every bind replaces the recycled view's old one, so a click
			// follows the member now shown.
			convertView.setOnClickListener(new ViewOnClick(member.GetMemberNo(), type, context));
		
		} else if (type == 3) { // 约球
			DateBeanForFindPeople dbff = dateList.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.people_main_appoint, null);
				holder.rli_head_img = (ImageView) convertView.findViewById(R.id.fan_head_img);
				holder.rli_name_text = (TextView) convertView.findViewById(R.id.fan_name);
				holder.rli_sign_text = (TextView) convertView.findViewById(R.id.fan_sign);
				holder.rli_isdate = (ImageView) convertView.findViewById(R.id.fan_appoint);
				holder.rli_sex = (ImageView) convertView.findViewById(R.id.fan_sex);
				holder.play_ball = (ImageView) convertView.findViewById(R.id.fan_play_ball);
				holder.play_ball_points = (TextView) convertView.findViewById(R.id.fan_points);
				holder.ball_points_lin = (LinearLayout) convertView.findViewById(R.id.ball_points_lin);
				holder.date_period = (TextView) convertView.findViewById(R.id.date_period);
        		holder.date_room = (TextView) convertView.findViewById(R.id.date_room);
        		holder.rli_distance_text = (TextView) convertView.findViewById(R.id.dis_text);
        		holder.rli_time_text = (TextView) convertView.findViewById(R.id.time_text);
        		holder.time_sep = (TextView) convertView.findViewById(R.id.time_sep);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			bitmapUtils.display(holder.rli_head_img,dbff.getMemberImg());
			holder.rli_name_text.setText(dbff.getN_name());
			holder.rli_isdate.setVisibility(View.VISIBLE);
			// The subtitle joins the period and the room name with a bar.
			holder.rli_sign_text.setText(dbff.getPeriod()+"|"+dbff.getRoomName());
			holder.rli_sex.setVisibility(View.GONE);
			
			String sBallType = dbff.getMostPlayBallType();
			if (TextUtils.isEmpty(sBallType)) {
				// INVISIBLE keeps the block's space in the row, unlike the GONE used for member
				// rows.
				holder.ball_points_lin.setVisibility(View.INVISIBLE);
			} else {
				holder.ball_points_lin.setVisibility(View.VISIBLE);
				if (sBallType.equals("EightBalls")) {// 8球
					holder.play_ball.setImageResource(R.drawable.eightball);
				} else if (sBallType.equals("NineBalls")) {// 9球
					holder.play_ball.setImageResource(R.drawable.nineball);
				} else if (sBallType.equals("Snooker")) {// 斯诺克
					holder.play_ball.setImageResource(R.drawable.snooke);
				}
				holder.play_ball_points.setText(dbff.getPointsOfBallType()+"");
			}
			holder.date_room.setText(dbff.getRoomName());
			holder.date_period.setText("|"+dbff.getPeriod());
				
			// 设置距离
			double dDistance = dbff.getDistantce();
			// Both -1 and -2 leave the text empty. Any other value is rounded to one decimal:
			// 3.456 × 10 = 34.56, which rounds to 35, and 35 / 10 gives 3.5KM.
			if (dDistance == -1) {
				holder.rli_distance_text.setText("");
			} else if (dDistance == -2) {
				holder.rli_distance_text.setText("");
			} else {
				double d = Math.round(dbff.getDistantce() * 10) / (double)10;
				holder.rli_distance_text.setText(d + "KM");
			}
			
			// 设置最后活跃
			String sLastTime = dbff.getLastActiveTime();
			// sLastTime must not be null; an empty string means no time is known and blanks the
			// label.
			if (sLastTime.equals("")) { // 未填写最后活跃时间
				holder.rli_time_text.setText("");
			} else {
		        Calendar c = Calendar.getInstance();
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        try {
		        	// Slashes become dashes so that either separator matches the pattern. A parse
		        	// failure lands in the catch and blanks the text.
		        	Date d2 = sdf.parse(sLastTime.replace("/", "-"));
		
		        	long diff = c.getTime().getTime() - d2.getTime();
		        	
		        	long diffSeconds = diff / 1000;
		            // diffMinutes is only the minute part within the hour, while diffHours and
		            // diffDays are whole totals. For example, 45 minutes gives diffHours 0 and
		            // shows 45 minutes ago, 150 minutes shows 2 hours ago, 49 hours shows 2 days
		            // ago, and more than 720 hours shows the long-ago text.
		            long diffMinutes = diff / (60 * 1000) % 60;
		            long diffHours = diffSeconds / 3600;
		            long diffDays = diff / (24 * 60 * 60 * 1000);
		            String sContent = null;
		            if (diffHours == 0) {
		            	sContent = Long.toString(diffMinutes) + "分钟前";
		            	holder.rli_time_text.setText(sContent);
		            } else if (diffHours < 24) {
		            	sContent = Long.toString(diffHours) + "小时前";
		            	holder.rli_time_text.setText(sContent);
		            } else if (diffHours >= 24 && diffHours <= 30*24) {
		            	sContent = Long.toString(diffDays) + "天前";
		            	holder.rli_time_text.setText(sContent);
		            } else {
		            	sContent = "很久前";
		            	holder.rli_time_text.setText(sContent);
		            }
		        } catch (Exception e) {
		        	holder.rli_time_text.setText("");
		        }
			}
			// The separator between distance and time is cleared when there is no distance to
			// separate.
			if (holder.rli_distance_text.getText().toString().equals("")) {
				holder.time_sep.setText("");
			}
			// Appointment rows open the detail screen with the user name instead of a member
			// number.
			convertView.setOnClickListener(new ViewOnClick(dbff.getU_name(), type, context));
		} else if (type == 4) { // 聊天列表
			TalkBean talk = talkList.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.people_main_contact, null);
				holder.rli_head_img = (ImageView) 
						 convertView.findViewById(R.id.people_main_contact_headImg);
				holder.rli_name_text = (TextView) 
						convertView.findViewById(R.id.people_main_contact_name);
				holder.people_main_contact_time = (TextView) 
						convertView.findViewById(R.id.people_main_contact_time);
				holder.people_main_contact_remark = (TextView) 
						convertView.findViewById(R.id.people_main_contact_remark);
				holder.new_count = (TextView) 
						convertView.findViewById(R.id.new_count);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			bitmapUtils.display(holder.rli_head_img,talk.getReceiverPic());
			// 设置时间
        	String date = talk.getDate();
        	// Slashes are replaced so that either date separator parses with the dash pattern
        	// below.
        	date = date.replace("/", "-");
       
        	Calendar cc = Calendar.getInstance();
        	// Yesterday is found by taking the current time minus one day through Calendar, so
        	// comparing YEAR and DAY_OF_YEAR also holds across a year boundary.
        	Calendar yesterday = (Calendar) cc.clone();
        	yesterday.add(Calendar.DAY_OF_YEAR, -1);
        	
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	SimpleDateFormat df0 = new SimpleDateFormat("HH:mm");
        	SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        	Date dat;
			try {
				dat = df.parse(date);
				Calendar cd = Calendar.getInstance();
	        	cd.setTime(dat);
	        	
	        	// Today's messages show only HH:mm, yesterday's show the yesterday prefix plus
	        	// HH:mm, and older ones show the full date and minute. A parse failure blanks the
	        	// time.
	        	if (cd.get(Calendar.YEAR) == cc.get(Calendar.YEAR) && cd.get(Calendar.DAY_OF_YEAR) == cc.get(Calendar.DAY_OF_YEAR)) {
	        		holder.people_main_contact_time.setText(df0.format(dat));
	        	} else if (cd.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && cd.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
	        		holder.people_main_contact_time.setText("昨天"+ df0.format(dat));
	        	} else {
	        		holder.people_main_contact_time.setText(df1.format(dat));
	        	}
	        	
			} catch (Exception e) {
				holder.people_main_contact_time.setText("");
			}
			
			holder.rli_name_text.setText(talk.getTn_name());
			try {
				// The SPANNABLE buffer lets the remark keep its spans. An exception is printed and
				// the remark keeps whatever text it had before.
				holder.people_main_contact_remark.setText(talk.getNr(), TextView.BufferType.SPANNABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 未读消息数
			try {
				// Counts unread messages from this chat partner to the current user by querying
				// the local database on every bind, on the thread that calls getView.
				List<TalkBean> dataList = Mapplication.getDbUtils().findAll(Selector.from(TalkBean.class).where("isReaded", "=", "0")
							.and("state", "=", "0").and("tu_name", "=", talk.getTu_name()).and("u_name", "=", Mapplication.realUserName));
				// A positive count shows in a 14dp badge. Otherwise the badge is shrunk to 0dp
				// with the text "0", which hides it while keeping the view in the layout.
				if (dataList != null && dataList.size() > 0) {
					holder.new_count.setText(dataList.size()+""); 
					RelativeLayout.LayoutParams linearParams = 
			                (RelativeLayout.LayoutParams) holder.new_count.getLayoutParams();
					linearParams.width = CommonFun.dip2px(context, 14);
					linearParams.height = CommonFun.dip2px(context, 14);
					holder.new_count.setLayoutParams(linearParams);
				} else {
					holder.new_count.setText("0");
					RelativeLayout.LayoutParams linearParams = 
			                (RelativeLayout.LayoutParams) holder.new_count.getLayoutParams();
					linearParams.width = CommonFun.dip2px(context, 0);
					linearParams.height = CommonFun.dip2px(context, 0);
					holder.new_count.setLayoutParams(linearParams);
				}
			} catch (DbException e) {
				e.printStackTrace();
				// On a database error the badge is also shrunk to zero size so that a recycled
				// row's count does not linger.
				holder.new_count.setWidth(0);
				holder.new_count.setHeight(0);
			}
			// Chat rows also pass the partner's nickname and picture so that the talk screen can
			// show them.
			convertView.setOnClickListener(new ViewOnClick(talk.getTu_name(), 
					type, context,talk.getTn_name(),talk.getReceiverPic()));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the values captured when the row was bound. The three-argument constructor leaves
	 * nickName and sImg null, and only the type 4 branch reads them.
	 */
	class ViewOnClick implements View.OnClickListener {

		private String sVipNo;
		private int type;
		private Context context;
		private String nickName;
		private String sImg;

		public ViewOnClick(String sVipNo, int type, Context context) {
			super();
			this.sVipNo = sVipNo;
			this.type = type;
			this.context = context;
		}
		
		public ViewOnClick(String sVipNo, int type, Context context, String nickName,
				String sImg) {
			super();
			this.sVipNo = sVipNo;
			this.type = type;
			this.context = context;
			this.nickName = nickName;
			this.sImg = sImg;
		}

		@Override
		public void onClick(View v) {
			if (type == 0 || type == 1 || type == 2 || type == 3) {
				// Stores this click's time in the shared lastClickTime before the guard, which
				// compares against the separate shared field lastTime. The guard's two halves test
				// the gap on either side, so a click 50 ms before or after lastTime is dropped,
				// while one exactly equal to it passes.
				Mapplication.lastClickTime = System.currentTimeMillis();
				System.out.println("918 click time lasttime" + System.currentTimeMillis() + "," + Mapplication.lastTime);
				// 与 lastTime 相差不足 100 毫秒时忽略点击
				if ((System.currentTimeMillis()- Mapplication.lastTime<100
						&& System.currentTimeMillis() > Mapplication.lastTime) || 
						(Mapplication.lastTime - System.currentTimeMillis()<100 && System.currentTimeMillis() <Mapplication.lastTime) ) {
					return;
				}
				// Clicking one's own entry does nothing.
				if (sVipNo.equals(Mapplication.realUserName))
					return;
				Intent intent = new Intent(context, PeopleDetailActivity.class);
				intent.putExtra("VIPName", sVipNo);
				// The detail screen receives the member key as VIPName together with OpenType 1.
				intent.putExtra("OpenType", 1);
				context.startActivity(intent);
			} else if (type == 4) {
				// Chat rows use the same 100 ms guard but do not update lastClickTime.
				if ((System.currentTimeMillis()- Mapplication.lastTime<100
						&& System.currentTimeMillis() > Mapplication.lastTime) || 
						(Mapplication.lastTime - System.currentTimeMillis()<100 && System.currentTimeMillis() <Mapplication.lastTime) ) {
					return;
				}
				// An empty realUserName means no user is logged in. Message 10 with a notice text
				// goes to the shared handler, and no chat is opened.
				if (Mapplication.realUserName.equals("")) {
					Mapplication.mHandler.obtainMessage(10, "还未登录").sendToTarget();
				} else {
					Intent intent = new Intent(context, TalkActivity.class);
					intent.putExtra("talkToUName", sVipNo);
					intent.putExtra("talkToNName", nickName);
					intent.putExtra("state", "0");
					intent.putExtra("isRoom", false);
					intent.putExtra("img", sImg);
					context.startActivity(intent);
				}
				
			}
		}
		
	}
	
	/**
	 * Holds the views of all three layouts; each layout fills only its own subset, and the rest
	 * stay null.
	 */
	class Holder {
		LinearLayout item_lin;
		LinearLayout alpha_lin;
		ImageView rli_head_img,rli_isdate,rli_sex,play_ball;
		TextView rli_name_text,rli_sign_text,play_ball_points,first_letter,
				 date_period,date_room,rli_time_text,rli_distance_text,people_main_contact_remark,
				 people_main_contact_time,new_count,time_sep;
		LinearLayout ball_points_lin;
	}
}
