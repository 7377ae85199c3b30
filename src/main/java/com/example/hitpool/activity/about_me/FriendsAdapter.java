/*
 * Fills a list of members, grouped under initial-letter headers, with one check box per row for
 * picking members. The constructor calls sort, which marks the first member of each run of equal
 * first letters with state 1. getView reads that state to show the header and to set the row
 * height to 75dp instead of 55dp. The chooseList map is shared with the caller: tapping a row's
 * info area adds or removes that member and toggles its box, and each box change posts
 * "checkonefriend" or "uncheckonefriend" on the default EventBus. Tapping the avatar opens
 * PeopleDetailActivity.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

	private List<MemberInfo> memberList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both 0 and 1 pick the header layout with a visible check box and turn on the click handlers;
	 * getView inflates a layout only for these two values.
	 */
	private int type;
	private BitmapUtils    bitmapUtils;
	private String lastStr = "";
	/**
	 * Keyed by member number; each value is the member's image path, a "?", then the nickname, as
	 * written when a row is tapped.
	 */
	public HashMap<String, String> chooseList;

	public FriendsAdapter(List<MemberInfo> memberList, Context context,
			int type,HashMap<String, String> chooseList) {
		this.memberList = memberList;
		this.context = context;
		this.type=type;
		this.chooseList=chooseList;
		inflater = LayoutInflater.from(context);
		// 排序
		sort();
		bitmapUtils    = BitmapHelp.getBitmapUtils(context);
		// Used both while an image loads and when it fails, so a row never shows an empty avatar
		// slot during loading.
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
	}

	// Marks the first member of each initial-letter group (state 1) so its header is shown
	private void sort() {
		lastStr = "";
		// Relies on the list already being ordered by first letter, so a letter that appears in
		// two separate runs gets two headers; for example letters A, A, B give states 1, 0, 1.
		// sort runs only from the constructor, so later changes to the list are not re-marked.
		for (int i = 0; i < memberList.size(); i++) {
			MemberInfo info=memberList.get(i);
			String currentStr = info.getFLetter();
			if (lastStr.equals(currentStr)) {
				info.setState(0);
			} else {
				info.setState(1);
			}
			lastStr = currentStr;
		}
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated and its views cached in a Holder tag, otherwise
		// the Holder of the reused row is read back, so every visible field below has to be set
		// again on each call.
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();

			if (type == 0 || type==1) {
				convertView = inflater.inflate(R.layout.friends_list_item_with_title, null);
			}
			holder.rli_head_img   = (ImageView) convertView.findViewById(R.id.fan_head_img);
			holder.p_bar          = (ProgressBar) convertView.findViewById(R.id.p_bar);
			holder.rli_name_text  = (TextView) convertView.findViewById(R.id.fan_name);
			holder.rli_sign_text  = (TextView) convertView.findViewById(R.id.fan_sign);
			holder.rli_isdate     = (ImageView) convertView.findViewById(R.id.fan_appoint);
			holder.rli_sex        = (ImageView) convertView.findViewById(R.id.fan_sex);
			holder.play_ball      = (ImageView) convertView.findViewById(R.id.fan_play_ball);
			holder.play_ball_points=(TextView)convertView.findViewById(R.id.fan_points);
			holder.item_rela       =(RelativeLayout)convertView.findViewById(R.id.item_rela);
			holder.cb         = (CheckBox) convertView.findViewById(R.id.cb);
			holder.alpha_lin  = (LinearLayout) convertView.findViewById(R.id.alpha_lin);
			holder.first_letter = (TextView) convertView.findViewById(R.id.first_letter);
			holder.info_rela  =(RelativeLayout)convertView.findViewById(R.id.info_rela);
			holder.item_lin   =(LinearLayout)convertView.findViewById(R.id.item_lin);
			if (type==0 || type==1) {
				holder.cb.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);	

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MemberInfo info=memberList.get(position);
		String sImg = info.GetsMemberImg();
		// An empty image path shows the member1 picture directly; any other path is loaded by
		// BitmapUtils with the default images set in the constructor.
		if(!sImg.equals("")){

			bitmapUtils.display(holder.rli_head_img, sImg);
		}else{
			holder.rli_head_img.setImageResource(R.drawable.member1);
		}
		
		if(info.GetAppointing() == 0){
			
			holder.rli_isdate.setVisibility(View.GONE);
			
		}else{
			
			holder.rli_isdate.setVisibility(View.VISIBLE);
			
		}
		holder.rli_name_text.setText(info.GetNickName());
		
		if (type == 0 || type == 1) {
			
			// Header visibility and height are set in both branches because a recycled row may
			// come from either a header row or a plain one.
			if(info.getState() == 0){
				holder.alpha_lin.setVisibility(View.GONE);
				RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) holder.item_lin.getLayoutParams();
				param1.height=CommonFun.dip2px(context, 55);
				holder.item_lin.setLayoutParams(param1);
				
			}else if(info.getState() == 1){
				holder.alpha_lin.setVisibility(View.VISIBLE);
				holder.first_letter.setText(info.getFLetter());
				RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) holder.item_lin.getLayoutParams();
				param1.height=CommonFun.dip2px(context, 75);
				holder.item_lin.setLayoutParams(param1);
				
			}
			
			if(TextUtils.isEmpty(info.GetSignature())){
				
				holder.rli_sign_text.setText(R.string.un_write);
				
			}else{
				
				holder.rli_sign_text.setText(info.GetSignature());
			}
			// The check state is restored from chooseList rather than kept in the view, so a
			// reused row shows its current member's choice.
			if(chooseList.containsKey(info.GetMemberNo())){
				holder.cb.setChecked(true);
			}else{
				holder.cb.setChecked(false);
			}
		}

		if(TextUtils.isEmpty(info.GetSex())){
			holder.rli_sex.setVisibility(View.GONE);
		}else if(info.GetSex().equals("1")){
			holder.rli_sex.setVisibility(View.VISIBLE);
			holder.rli_sex.setImageResource(R.drawable.male);
		}else if(info.GetSex().equals("0")){
			holder.rli_sex.setVisibility(View.VISIBLE);
			holder.rli_sex.setImageResource(R.drawable.female);
		}
		
		String sBallType = info.GetsMostPlayBallType();
		// The ball icon and the points are shown or hidden together, so the points never appear
		// without an icon slot.
		if(TextUtils.isEmpty(sBallType)){
			//球类型为空，则隐藏球图标以及球积分
			holder.play_ball.setVisibility(View.GONE);
			holder.play_ball_points.setVisibility(View.GONE);
			
		}else{
			//球类型有值，则根据类型选择不同的图标
			holder.play_ball.setVisibility(View.VISIBLE);
			holder.play_ball_points.setVisibility(View.VISIBLE);
			
			if(sBallType.equals("EightBalls")){
				
				holder.play_ball.setImageResource(R.drawable.eightball);
				
			}
			else if(sBallType.equals("NineBalls")){
				
				holder.play_ball.setImageResource(R.drawable.nineball);
				
			}
			else if(sBallType.equals("Snooker")){
				
				holder.play_ball.setImageResource(R.drawable.snooke);
				
			}
			holder.play_ball_points.setText(info.GetiPointsOfBallType()+"");
		}
		
		if (type == 0 || type == 1) {
			
			// New listeners are bound on every call with this row's member number and position, so
			// a recycled row acts on the member it now shows. Code 0 binds the whole row for
			// choosing, code 1 binds the avatar for opening details.
			viewOnclick click = new viewOnclick(info.GetMemberNo(), context, 0,
					convertView,type,position);
			holder.info_rela.setOnClickListener(click);

			viewOnclick imgClick = new viewOnclick(info.GetMemberNo(), context, 1,
					holder.rli_head_img,type,position);
			holder.rli_head_img.setOnClickListener(imgClick);
			holder.cb.setOnCheckedChangeListener(new CheckChange());
		}
		
		return convertView;
	}
	
	class Holder {
		CheckBox cb;
		ImageView rli_head_img,rli_isdate,play_ball,rli_sex;
		TextView play_ball_points,rli_name_text,rli_sign_text,first_letter;
		Button focus_btn;
		ProgressBar p_bar;
		LinearLayout alpha_lin,item_lin;
		RelativeLayout info_rela,item_rela;
	}

	/**
	 * Handles both kinds of row tap: iType 1 opens member details, iType 0 toggles the member in
	 * chooseList. For iType 0 the stored view must be the row whose tag is a Holder.
	 */
	class viewOnclick implements View.OnClickListener {
		private String sVipNo;
		private Context context;
		private int iType;
		private View view;
		private int openType,position;

		public viewOnclick(String sVipNo, Context context, int type,View view,int openType,int position) {
			this.sVipNo = sVipNo;
			this.context = context;
			this.iType = type;
			this.view=view;
			this.openType=openType;
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			if (iType == 1) {

				Intent intent = new Intent(context, PeopleDetailActivity.class);
				// The member number goes under "VIPName", together with OpenType 5.
				intent.putExtra("VIPName", sVipNo);
				intent.putExtra("OpenType",5);
				context.startActivity(intent);

			} 
			else if(iType == 0){
				Holder holder = (Holder) view.getTag();
				// Reads the member again by position; this local sVipNo hides the field of the
				// same name.
				MemberInfo info=memberList.get(position);
				String sVipNo=info.GetMemberNo();
				if(chooseList.containsKey(sVipNo)){
					chooseList.remove(sVipNo);
				}else{
					chooseList.put(sVipNo, info.GetsMemberImg()+"?"+info.GetNickName());
				}
				// Toggling the box fires CheckChange, so chooseList is already updated by the time
				// the event is posted.
				holder.cb.toggle();
			}
		}

	}
	/**
	 * Posts only a fixed string for each state, so receivers learn that a box changed but not
	 * which member; they must read chooseList for that.
	 */
	class CheckChange implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				
				EventBus.getDefault().post("checkonefriend");
			} else {
				EventBus.getDefault().post("uncheckonefriend");
			}
		}
		
	}
}
