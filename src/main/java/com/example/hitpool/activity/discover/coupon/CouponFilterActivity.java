/*
 * Filter screen for choosing a room type and a coupon type, each coded 0 to 3. initUI reads the
 * starting choices and the mode from the intent extras and shows the matching check marks. A
 * single ClickClass handles every row: tapping a row updates the byte field and shows only that
 * row's mark. The Back button, or the hardware back key, returns both bytes to the caller with
 * result code 1. In mode type 1 the room-type section is hidden, so only coupon filters are
 * offered.
 */
package com.example.hitpool.activity.discover.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class CouponFilterActivity extends Activity {
	private RelativeLayout choice1_rela; // 按房间类型选择
	private RelativeLayout choice2_rela, choice3_rela, choice4_rela;
	private ImageView choosemark1, choosemark2, choosemark3,choosemark5;
	private RelativeLayout allcoupon_rela, experience_rela,discount_rela ,voucer_rela;
	private ImageView choosemark4,choosemarkex,choosemarkdis,choosemarkvou;

	private byte coupontype;// 0所有优惠，1礼券，2折扣,3体验卡
	private byte roomtype;// 0所有,1网吧，2网咖，3游戏馆

	
	private LinearLayout frp_been_lin,frp_near_lin;

	private View third_line,fourth_line,fifth_line,eighth_line;

	private Button back;
	/**
	 * Weak reference to this activity, used only as the Context for building the result intent.
	 */
	private WeakReference<Context> mContext;
	private int type;

	/**
	 * setContentView must run before initUI, because initUI resolves every widget with
	 * findViewById and would get nulls without the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filter_coupon);
		mContext = new WeakReference<Context>(this);
		initUI();
		setlistener();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponFilterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponFilterActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI() {
		choice1_rela = (RelativeLayout) findViewById(R.id.choice1_rela);
		choice2_rela = (RelativeLayout) findViewById(R.id.choice2_rela);
		choice3_rela = (RelativeLayout) findViewById(R.id.choice3_rela);
		choice4_rela = (RelativeLayout) findViewById(R.id.choice4_rela);
		allcoupon_rela = (RelativeLayout) findViewById(R.id.allcoupon_rela);
		experience_rela = (RelativeLayout) findViewById(R.id.experience_rela);
		voucer_rela = (RelativeLayout) findViewById(R.id.voucer_rela);
		choosemark1 = (ImageView) findViewById(R.id.choosemark1);
		choosemark2 = (ImageView) findViewById(R.id.choosemark2);
		choosemark3 = (ImageView) findViewById(R.id.choosemark3);
		choosemark5 = (ImageView) findViewById(R.id.choosemark5);
		choosemark4 = (ImageView) findViewById(R.id.choosemark4);
		choosemarkex = (ImageView) findViewById(R.id.choosemarkex);
		choosemarkdis = (ImageView) findViewById(R.id.choosemarkdis);
		choosemarkvou = (ImageView) findViewById(R.id.choosemarkvou);
		frp_been_lin = (LinearLayout) findViewById(R.id.frp_been_lin);
		frp_near_lin = (LinearLayout) findViewById(R.id.frp_near_lin);
		discount_rela = (RelativeLayout) findViewById(R.id.discount_rela);
		third_line = findViewById(R.id.third_line);
		fourth_line = findViewById(R.id.fourth_line);
		fifth_line = findViewById(R.id.fifth_line);
		eighth_line = findViewById(R.id.eighth_line);
		back = (Button) findViewById(R.id.back);

		// The intent must carry extras, because getExtras() is dereferenced directly. A missing
		// roomtype or coupontype key reads as 0, which selects "all".
		roomtype = this.getIntent().getExtras().getByte("roomtype");
		coupontype = this.getIntent().getExtras().getByte("coupontype");
		type = this.getIntent().getExtras().getInt("type");
		// Mode 1 hides every room-type row and divider, then anchors the coupon block below
		// top_rela so it sits right under the title bar instead of following the hidden section.
		if(type==1){
			this.frp_been_lin.setVisibility(View.GONE);
			
			this.choice1_rela.setVisibility(View.GONE);
			this.third_line.setVisibility(View.GONE);
			this.choice2_rela.setVisibility(View.GONE);
			this.fourth_line.setVisibility(View.GONE);
			this.choice3_rela.setVisibility(View.GONE);
			this.fifth_line.setVisibility(View.GONE);

			this.choice4_rela.setVisibility(View.GONE);
			this.eighth_line.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.frp_near_lin.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.top_rela);
			this.frp_near_lin.setLayoutParams(lp);
		}
		// 房间类型
		if (roomtype == 0) {
			// A value outside 0 to 3 matches no branch, so no room mark is switched on.
			choosemark1.setVisibility(View.VISIBLE);
		} else if (roomtype == 1) {
			choosemark2.setVisibility(View.VISIBLE);
		} else if (roomtype == 2) {
			choosemark3.setVisibility(View.VISIBLE);
		}else if (roomtype == 3) {
			choosemark5.setVisibility(View.VISIBLE);
		}
		
		//优惠类型
		if (coupontype == 0) {
			// The branches here are not in numeric order. Code 3 maps to the experience row and
			// code 1 to the voucher row, matching the codes set in ClickClass.
			choosemark4.setVisibility(View.VISIBLE);
		} else if(coupontype == 3){
			choosemarkex.setVisibility(View.VISIBLE);
		} else if(coupontype == 2){
			choosemarkdis.setVisibility(View.VISIBLE);
		} else if(coupontype == 1){
			choosemarkvou.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener instance serves all rows plus Back, so it tells them apart by view id.
	 */
	private void setlistener() {
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
		choice1_rela.setOnClickListener(click);
		choice2_rela.setOnClickListener(click);
		choice3_rela.setOnClickListener(click);
		choice4_rela.setOnClickListener(click);
		allcoupon_rela.setOnClickListener(click);
		experience_rela.setOnClickListener(click);
		discount_rela.setOnClickListener(click);
		voucer_rela.setOnClickListener(click);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through the Back button sets the result before the default back
		// handling finishes the activity, so the caller receives the chosen filters either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every selection branch sets exactly one mark in its group to VISIBLE and the other three to
	 * GONE, which keeps a single visible choice per group.
	 */
	class ClickClass implements View.OnClickListener {

		public void onClick(View arg0) {
			int id = arg0.getId();
			if (id == R.id.back) {
				// The bytes are put as byte extras, the same type initUI reads with getByte. The
				// target class does not matter here, because the intent only carries result data.
				Intent intent = new Intent(mContext.get(),CouponActivity.class);
				intent.putExtra("roomtype", roomtype);
				intent.putExtra("coupontype", coupontype);
				// Result code 1 is what the caller receives with this intent. It is set before
				// finish() so that it is delivered.
				CouponFilterActivity.this.setResult(1,intent);
				finish();

			} else if (id == R.id.choice1_rela) {
				roomtype = 0;
				choosemark1.setVisibility(View.VISIBLE);
				choosemark2.setVisibility(View.GONE);
				choosemark3.setVisibility(View.GONE);
				choosemark5.setVisibility(View.GONE);
			} else if (id == R.id.choice2_rela) {
				roomtype = 1;
				choosemark1.setVisibility(View.GONE);
				choosemark2.setVisibility(View.VISIBLE);
				choosemark3.setVisibility(View.GONE);
				choosemark5.setVisibility(View.GONE);
			} else if (id == R.id.choice3_rela) {
				roomtype = 2;
				choosemark1.setVisibility(View.GONE);
				choosemark2.setVisibility(View.GONE);
				choosemark3.setVisibility(View.VISIBLE);
				choosemark5.setVisibility(View.GONE);
			} else if (id == R.id.choice4_rela) {
				roomtype = 3;
				choosemark1.setVisibility(View.GONE);
				choosemark2.setVisibility(View.GONE);
				choosemark3.setVisibility(View.GONE);
				choosemark5.setVisibility(View.VISIBLE);
			} else if (id == R.id.allcoupon_rela) {
				coupontype = 0;
				choosemark4.setVisibility(View.VISIBLE);
				choosemarkex.setVisibility(View.GONE);
				choosemarkdis.setVisibility(View.GONE);
				choosemarkvou.setVisibility(View.GONE);
			} else if (id == R.id.experience_rela) {
				// The experience row stores 3, not the next number in row order. This follows the
				// field's coding, where 1 is the voucher and 2 is the discount.
				coupontype = 3;
				choosemark4.setVisibility(View.GONE);
				choosemarkex.setVisibility(View.VISIBLE);
				choosemarkdis.setVisibility(View.GONE);
				choosemarkvou.setVisibility(View.GONE);
			} else if (id == R.id.discount_rela) {
				coupontype = 2;
				choosemark4.setVisibility(View.GONE);
				choosemarkex.setVisibility(View.GONE);
				choosemarkdis.setVisibility(View.VISIBLE);
				choosemarkvou.setVisibility(View.GONE);
			} else if (id == R.id.voucer_rela) {
				coupontype = 1;
				choosemark4.setVisibility(View.GONE);
				choosemarkex.setVisibility(View.GONE);
				choosemarkdis.setVisibility(View.GONE);
				choosemarkvou.setVisibility(View.VISIBLE);
			} 
		}

	}

}
