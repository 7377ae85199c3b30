/*
 * Binds CouponBean items to rows of the coupon list and sets each row's use button label from the
 * coupon's start and end dates. It holds the list passed in, which the activity keeps editing
 * before calling notifyDataSetChanged. Each row gets two viewOnclick listeners: the row opens the
 * coupon details, and the button opens the use screen only when its label is the use label and a
 * user name is stored.
 */
package com.example.hitpool.activity.about_me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.example.hitpool.activity.discover.coupon.CouponInfoActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的钱包优惠券列表适配
 */
public class MyCouponListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Same list object the activity edits; getCount and getItem read it live.
	 */
	List<CouponBean> couponList; // 列表数据
	Context context;
	private BitmapUtils bitmapUtils;
	private Handler handler;
	private Timer timer;
	private LoadingDialog loadingDialog;
	
	public MyCouponListAdapter(List<CouponBean> couponList, Context context, Handler handler, Timer timer, LoadingDialog loadingDialog){
		this.couponList = couponList;
		this.context = context;
		inflater = LayoutInflater.from(context);// 创建视图容器并设置上下文
		// Loading and failed images both fall back to the same default drawable.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
        this.handler = handler;
        this.timer = timer;
        this.loadingDialog = loadingDialog;
	}
	

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and builds a new Holder; convertView is not reused.
		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.discover_coupon_item, null);
		
		holder.rli_head_img = (ImageView) convertView.findViewById(R.id.item_coupon_img);
		holder.rli_name_text = (TextView) convertView.findViewById(R.id.coupon_name);
		holder.rli_type_text = (TextView) convertView.findViewById(R.id.item_type);
		holder.rli_room_text = (TextView) convertView.findViewById(R.id.room_name);
		holder.rli_validperiod = (TextView) convertView.findViewById(R.id.item_validperiod);
		holder.item_rela = (RelativeLayout) convertView.findViewById(R.id.item_rela);
		holder.pBar = (ProgressBar) convertView.findViewById(R.id.item_coupon_bar);
		holder.btnUse = (Button) convertView.findViewById(R.id.room_call_btn);
		
		convertView.setTag(holder);
		
		// Even and odd positions get different backgrounds; positions are never negative, so one
		// branch always applies.
		if (position % 2 == 0) {
			holder.item_rela
					.setBackgroundResource(R.drawable.background_white_no_rim);
		} else if (position % 2 == 1) {
			holder.item_rela.setBackgroundResource(R.drawable.bg_fan_white);
		}
		
		CouponBean coupon = couponList.get(position);
		
		TextUtils.isEmpty(coupon.getImg());
		bitmapUtils.display(holder.rli_head_img, coupon.getImg());
		holder.rli_name_text.setText(coupon.getTitle());
		// 优惠券类型
		byte type = coupon.getType();
		// Types 3, 2 and 1 map to experience, discount and voucher labels; any other value leaves
		// the layout's text.
		if(type == 3){
			holder.rli_type_text.setText(context.getString(R.string.experiencetype));
		}else if(type == 2){
			holder.rli_type_text.setText(context.getString(R.string.discounttype));
		}else if(type == 1){
			holder.rli_type_text.setText(context.getString(R.string.vouchertype));
		}
		
		holder.rli_room_text.setText(coupon.getR_name());
		// Dates may use '/' or '-' as separator; each is normalised to '-' before parsing with
		// yyyy-MM-dd, and reformatting pads month and day to two digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

		try {
			holder.rli_validperiod.setText(sdf.format(sdf.parse(coupon
					.getStartDate().replace("/", "-")))
					+ "--"
					+ sdf.format(sdf.parse(coupon.getEndDate()
							.replace("/", "-"))));

		} catch (Exception e) {
			// A null or unparsable date leaves the validity text empty.
			holder.rli_validperiod.setText("");
		}
		try {
			// 当前优惠券结束时间
			Date endDate = sdf.parse(coupon.getEndDate().replace("/", "-")); 
			// Formatting and reparsing today drops the time of day, so comparisons are by whole
			// days and a coupon ending today is still usable.
			Date currentDate = sdf.parse(sdf.format(new Date()).replace("/", "-"));
			// 如果结束时间小于当前则优惠券过期
			if(endDate.compareTo(currentDate) < 0){
				holder.btnUse.setText("已过期");
			}else{
				Date startDate = sdf.parse(coupon.getStartDate().replace("/", "-")); 
				// A start after today shows not started; a start on or before today shows the use
				// label.
				if(startDate.compareTo(currentDate) > 0){
					holder.btnUse.setText("未开始");
				}else{
					holder.btnUse.setText("使用");
				}
			}
		} catch (Exception e) {
			// If any date fails to parse, the button falls back to the use label.
			holder.btnUse.setText("使用");
		}
		// Type 0 handles the row click, type 1 the button click.
		viewOnclick click = new viewOnclick(coupon, context, 0);
		viewOnclick btnClick = new viewOnclick(coupon, context, 1);
		holder.btnUse.setOnClickListener(btnClick);
		convertView.setOnClickListener(click);
		
		return convertView;
	}
	
	class Holder {
		ImageView rli_head_img;
		TextView rli_name_text;
		TextView rli_type_text;
		RelativeLayout item_rela;
		ProgressBar pBar;
		TextView rli_room_text;
		TextView rli_validperiod;
		Button btnUse;
	}
	
	class viewOnclick implements View.OnClickListener {
		private Context context;
		private int type;
		private CouponBean item;
		private String sKey;

		public viewOnclick(CouponBean item, Context context, int type) {
			this.item = item;
			this.context = context;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			if (type == 0) {
				intent = new Intent(context, CouponInfoActivity.class);
				intent.putExtra("key", item.getKey());
				intent.putExtra("from", "wallet");
				intent.putExtra("item", item);
				context.startActivity(intent);
			}else if(type == 1){
				Button btn = (Button) v;
				// The label set in getView decides the action: expired or not-started buttons
				// return without doing anything.
				if(!btn.getText().toString().equals("使用")){
					return ;
				}
				// An empty realUserName counts as not logged in and only shows a toast.
				if(Mapplication.realUserName.equals("")){
					ShowToast.showToast("还未登录，请先登录", context);
				}else{
					intent = new Intent(context, UseMyCouponActivity.class);
					intent.putExtra("item", item);
					context.startActivity(intent);
				}
				
			}
		}
	}
	
	/**
	 * 计时线程
	 */
	class DisTimetast extends TimerTask{

		@Override
		public void run() {
			// Posts message 1 to the handler given at construction.
			handler.obtainMessage(1).sendToTarget();
		}
		
	}

}
