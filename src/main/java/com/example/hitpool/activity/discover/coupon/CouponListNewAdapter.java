/*
 * Binds a list of CouponBean rows to coupon list items and turns taps on them into actions.
 * getView builds each row from its bean: image, title, type label, room name and validity range.
 * It then attaches two viewOnclick listeners that carry the coupon key. Mode 0 on the whole row
 * opens CouponInfoActivity, and mode 1 on the claim button sends a GetCoupon request on a new
 * thread. The claim path keeps its timeout timer in the static Mapplication.cGetCouponTimer, so a
 * new claim replaces any timer already stored there.
 */
package com.example.hitpool.activity.discover.coupon;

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
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CouponListNewAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so edits to the caller's list appear here once
	 * notifyDataSetChanged is called.
	 */
	private List<CouponBean> couponList;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public CouponListNewAdapter(List<CouponBean> list, Context context) {
		this.couponList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// The same placeholder drawable is shown both while an image is loading and when loading
		// fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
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
		// The id is just the position, so a given coupon's id changes when rows are inserted or
		// removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row instead of reusing convertView, and the Holder stored as
		// the tag is not read back anywhere in this class.
		Holder roomHolder = new Holder();
		convertView = inflater.inflate(R.layout.discover_coupon_item, null);
		roomHolder.rli_head_img = (ImageView) convertView.findViewById(R.id.item_coupon_img);
		roomHolder.rli_name_text = (TextView) convertView.findViewById(R.id.coupon_name);
		roomHolder.rli_type_text = (TextView) convertView.findViewById(R.id.item_type);
		roomHolder.rli_room_text = (TextView) convertView.findViewById(R.id.room_name);
		roomHolder.rli_validperiod = (TextView) convertView.findViewById(R.id.item_validperiod);
		roomHolder.item_rela = (RelativeLayout) convertView.findViewById(R.id.item_rela);
		roomHolder.pBar = (ProgressBar) convertView.findViewById(R.id.item_coupon_bar);
		roomHolder.btnGet = (Button) convertView.findViewById(R.id.room_call_btn);
		convertView.setTag(roomHolder);
		// Even positions (0, 2, 4 …) get the plain white background and odd ones the other
		// drawable. Positions are never negative, so the two branches cover every row.
		if (position % 2 == 0) {
			roomHolder.item_rela.setBackgroundResource(R.drawable.background_white_no_rim);
		} else if (position % 2 == 1) {
			roomHolder.item_rela.setBackgroundResource(R.drawable.bg_fan_white);
		}
		CouponBean bean = couponList.get(position);
		if (TextUtils.isEmpty(bean.getImg())) {
			
		} else {
			
		}
		bitmapUtils.display(roomHolder.rli_head_img, bean.getImg());
		
		roomHolder.rli_name_text.setText(bean.getTitle());

		// Types 1, 2 and 3 pick the voucher, discount and experience labels. Any other value
		// leaves the label as it was inflated.
		byte type = bean.getType();

		if (type == 3) {
			roomHolder.rli_type_text.setText(context.getString(R.string.experiencetype));
		} else if (type == 2) {
			roomHolder.rli_type_text.setText(context.getString(R.string.discounttype));
		} else if (type == 1) {
			roomHolder.rli_type_text.setText(context.getString(R.string.vouchertype));
		}

		roomHolder.rli_room_text.setText(bean.getR_name());
		// Slashes are turned into dashes before parsing, so either separator is accepted, and
		// re-formatting pads month and day to two digits. The two dates are joined with 至. A null
		// or unparsable date throws into the catch, which blanks the whole period rather than
		// showing half of it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			roomHolder.rli_validperiod.setText(new StringBuilder(sdf.format(sdf.parse(bean.getStartDate().replace("/", "-")))).append("至")
					.append(sdf.format(sdf.parse(bean.getEndDate().replace("/", "-")))).toString());
		} catch (Exception e) {
			roomHolder.rli_validperiod.setText("");
		}
		// 判断是否已被领取
		if (bean.getbGet() == 0) {
			// A bGet of 0 is treated as not yet claimed and shows 领取; any other value shows 已领取.
			// The claim listener is attached in both cases.
			roomHolder.btnGet.setText("领取");
		} else {
			roomHolder.btnGet.setText("已领取");
		}
		viewOnclick viewOnclick = new viewOnclick(bean.getKey(), context, 0);
		viewOnclick viewOnclick2 = new viewOnclick(bean.getKey(), context, 1);
		roomHolder.btnGet.setOnClickListener(viewOnclick2);
		convertView.setOnClickListener(viewOnclick);
		return convertView;
	}

	class Holder {
		RelativeLayout item_rela;
		ImageView rli_head_img;
		TextView rli_name_text;
		TextView rli_type_text;
		TextView rli_room_text;
		TextView rli_validperiod;
		ProgressBar pBar;
		Button btnGet;
	}
	
	/**
	 * Click handler bound to one coupon key. Type 0 opens the detail screen and type 1 claims the
	 * coupon; any other type does nothing.
	 */
	class viewOnclick implements View.OnClickListener{
		
		private String sKey;
		private Context context;
		private int type;
		
		public viewOnclick(String sKey,Context context,int type) {
			this.sKey = sKey;
			this.context = context;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 0) {
				Intent intent = new Intent(context, CouponInfoActivity.class);
				intent.putExtra("key", sKey);
				intent.putExtra("from", "list");
				context.startActivity(intent);
			} else if (type == 1) {
				Button btn = (Button) v;
				// An empty realUserName counts as logged out: only a toast is shown, and no
				// request or timer is started.
				if (Mapplication.realUserName.equals("")) {
					ShowToast.showToast("还未登录，请先登录", context);
				} else {
					// The send runs on its own thread. Any earlier claim timeout is then cancelled
					// and replaced, so repeated taps restart the 10 second window instead of
					// stacking timers. Unless something cancels it first, the task sends message
					// 10 with the bad-network text to Mapplication.mHandler after 10 s, logs the
					// timeout and clears the shared timer.
					new GetCoupon(sKey).start();
					if (Mapplication.cGetCouponTimer != null) {
						Mapplication.cGetCouponTimer.cancel();
					}
					Mapplication.cGetCouponTimer = new Timer();
					Mapplication.cGetCouponTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
							LogUtil.getLogUtil().writeLine("coupon adapter get coupon timer out");
							if (Mapplication.cGetCouponTimer != null) {
								Mapplication.cGetCouponTimer.cancel();
								Mapplication.cGetCouponTimer = null;
							}
						}
					}, 10 * 1000);
				}
			}
		}

	}

}
