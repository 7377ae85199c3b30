/*
 * Shows the details of one coupon and lets the user claim it or, when opened from the wallet, go
 * on to use it. onCreate reads the key, origin and list item from the intent, registers three
 * broadcast receivers, and then starts GetCouponInfoThread with the key under a 10 second timeout
 * timer. CouponInfoBroad stops that timer and fills every view from the CouponBean it receives.
 * The button then either opens UseMyCouponActivity or starts GetCoupon under a second 10 second
 * timer, whose outcome arrives through GetCouponBroad. The timer fields and the loading dialog are
 * shared between timer threads, the receivers and onDestroy, which cancels and unregisters
 * whatever is still live.
 */
package com.example.hitpool.activity.discover.coupon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.UseMyCouponActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CouponInfoActivity extends Activity {

	private BitmapUtils bitmapUtils;

	private ProgressBar item_coupon_bar;
	private ImageView item_coupon_img;
	private TextView coupon_name;
	private TextView item_type;
	private TextView room_name;
	private TextView item_validperiod;

	private TextView coupon_type_value;
	private TextView coupon_value_value;
	private TextView coupon_time_value;
	private TextView coupon_range_value;
	private TextView coupon_getraw_value;
	private TextView coupon_useraw_value;
	private TextView coupon_usenum_value;
	private TextView coupon_dayuse_value;
	private TextView coupon_publish_value;
	private TextView coupon_geted_value;
	private TextView coupon_remark_value;
	private Button back;
	private Button room_call_btn;
	private LoadingDialog loadingDialog;

	/**
	 * Every context access in this class goes through this reference, which points at the activity
	 * itself and is set at the start of onCreate.
	 */
	private WeakReference<Context> mContext;
	private LostNetBroad lostNet;
	private CouponInfoBroad couponBroad;
	private GetCouponBroad getCouponBroad;
	/**
	 * Timeout for the coupon-info request; it is nulled by whichever comes first: the timeout
	 * task, CouponInfoBroad or onDestroy.
	 */
	private Timer timer;
	/**
	 * Timeout for the claim request started by room_call_btn, cleared by its own task,
	 * GetCouponBroad or onDestroy.
	 */
	private Timer gTimer;

	/**
	 * Coupon key from the intent, passed to both the info request and the claim request.
	 */
	private String sKey;
	/**
	 * Origin tag from the intent; the value "wallet" switches the button from claiming to using
	 * the coupon.
	 */
	private String sfrom;
	
	/**
	 * Coupon details from the latest getcouponinfo broadcast; it stays null until the first non-1
	 * flag arrives.
	 */
	private CouponBean item;
	/**
	 * Coupon passed in by the caller's intent; this, not item, is what gets forwarded to
	 * UseMyCouponActivity.
	 */
	private CouponBean itemFromList;

	/**
	 * It is created on the main thread during construction, so runnables posted from Timer threads
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
	};

	@Override
	public void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discovery_coupon_info);

		// initUI must run before setBroad and initData, because the request needs sKey and the
		// receivers write to the views. Receivers run on the main thread, so bitmapUtils is
		// configured below before any broadcast can be handled.
		mContext = new WeakReference<Context>(this);
		initUI();
		setBroad();
		initData();
		setlistener();
		
		bitmapUtils = BitmapHelp.getBitmapUtils(CouponInfoActivity.this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);

		super.onCreate(arg0);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponInfoActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponInfoActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows the loading dialog and starts the info request. If no reply cancels the timer within
	 * 10000 ms, the task shows the bad-network toast and hides both the button and the dialog.
	 */
	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(),
				mContext.get().getString(R.string.loading));
		loadingDialog.show();

		new GetCouponInfoThread(sKey).start();
		// Give up waiting for the coupon info after 10 seconds
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				LogUtil.getLogUtil().writeLine("get coupon info timer out");
				// TimerTask runs on the Timer's own thread, so view and toast work is posted to
				// mHandler instead of being done here.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, mContext.get());
						room_call_btn.setVisibility(View.GONE);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				});
				// Cancelling from inside its own task lets the timer thread end after this one
				// run.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
	}

	/**
	 * The three actions are matched by exact string, so senders must use these names unchanged.
	 */
	private void setBroad() {
		lostNet = new LostNetBroad();
		IntentFilter intentFilter = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		mContext.get().registerReceiver(lostNet, intentFilter);
		couponBroad = new CouponInfoBroad();
		IntentFilter couponfilter = new IntentFilter(
				"com.example.myxingmeng.getcouponinfo");
		mContext.get().registerReceiver(couponBroad, couponfilter);
		getCouponBroad = new GetCouponBroad();
		IntentFilter getCouponfilter = new IntentFilter(
				"com.example.myxingmeng.getcoupon");
		mContext.get().registerReceiver(getCouponBroad, getCouponfilter);
	}

	private void setlistener() {
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
		room_call_btn.setOnClickListener(click);
	}

	private void initUI() {
		sKey = getIntent().getStringExtra("key");
		sfrom = getIntent().getStringExtra("from");
		itemFromList = (CouponBean) getIntent().getSerializableExtra("item");
		back = (Button) findViewById(R.id.back);
		item_coupon_bar = (ProgressBar) findViewById(R.id.item_coupon_bar);
		item_coupon_img = (ImageView) findViewById(R.id.item_coupon_img);
		coupon_name = (TextView) findViewById(R.id.coupon_name);
		item_type = (TextView) findViewById(R.id.item_type);
		room_name = (TextView) findViewById(R.id.room_name);
		item_validperiod = (TextView) findViewById(R.id.item_validperiod);

		room_call_btn = (Button) findViewById(R.id.room_call_btn);
		coupon_type_value = (TextView) findViewById(R.id.coupon_type_value);
		coupon_value_value = (TextView) findViewById(R.id.coupon_value_value);
		coupon_time_value = (TextView) findViewById(R.id.coupon_time_value);
		coupon_range_value = (TextView) findViewById(R.id.coupon_range_value);
		coupon_getraw_value = (TextView) findViewById(R.id.coupon_getraw_value);
		coupon_useraw_value = (TextView) findViewById(R.id.coupon_useraw_value);
		coupon_usenum_value = (TextView) findViewById(R.id.coupon_usenum_value);
		coupon_dayuse_value = (TextView) findViewById(R.id.coupon_dayuse_value);
		coupon_publish_value = (TextView) findViewById(R.id.coupon_publish_value);
		coupon_geted_value = (TextView) findViewById(R.id.coupon_geted_value);
		coupon_remark_value = (TextView) findViewById(R.id.coupon_remark_value);

	}

	/**
	 * Receivers are unregistered through the same context they were registered with, and each
	 * field is nulled so a second pass skips it.
	 */
	@Override
	public void onDestroy() {
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (couponBroad != null) {
			mContext.get().unregisterReceiver(couponBroad);
			couponBroad = null;
		}
		if (getCouponBroad != null) {
			mContext.get().unregisterReceiver(getCouponBroad);
			getCouponBroad = null;
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (gTimer != null) {
			gTimer.cancel();
			gTimer = null;
		}

		super.onDestroy();
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				CouponInfoActivity.this.finish();
				break;
			case R.id.room_call_btn:
				// An empty realUserName is treated as not logged in, and nothing is sent.
				if (Mapplication.realUserName.equals("")) {
					ShowToast.showToast("还未登录，请先登录", mContext.get());
				} else if ("wallet".equals(sfrom)){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// If the details have not arrived yet, the click does nothing.
						if (item == null) {
							break;
						}
						// Slashes become dashes so an end date written as yyyy/MM/dd parses with
						// the dash pattern. Today is formatted and reparsed to drop the time of
						// day, so an end date equal to today compares as 0 and is still usable.
						Date sortDate = sdf.parse(item.getEndDate().replace("/", "-"));
						Date nowDate = sdf.parse(sdf.format(new Date()).replace("/", "-"));
						if (sortDate.compareTo(nowDate) >= 0){
							Intent intent = new Intent(mContext.get(),
									UseMyCouponActivity.class);
							intent.putExtra("item", itemFromList);
							mContext.get().startActivity(intent);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}

					// Each click starts a new claim request and assigns a new gTimer to the field.
					new GetCoupon(sKey).start();
					gTimer = new Timer();
					gTimer.schedule(new TimerTask() {
						public void run() {
							LogUtil.getLogUtil().writeLine(
									"coupon info get coupon timer out");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(
											Constants.BADNETWORK,
											mContext.get());
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.hide();
									}
								}
							});
							if (gTimer != null) {
								gTimer.cancel();
								gTimer = null;
							}
						}
					}, 10000);
				}
				break;
			default:
				break;
			}

		}

	}

	class LostNetBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	class CouponInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply has arrived, so the 10 second timeout must not fire afterwards.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			Bundle bundle = intent.getExtras();
			// getInt returns 0 when "flag" is missing, so a broadcast without it is handled as a
			// success. Only 1 is treated as a server error.
			int flag = bundle.getInt("flag");
			if (flag != 1) {

				item = (CouponBean) intent
						.getSerializableExtra("item");
				
				// Outside the wallet, bGet 0 means not yet claimed ("领取"); any other value shows
				// "已领取". In the wallet, the label depends only on the end date.
				if (!"wallet".equals(sfrom)) {
					if (item.getbGet() == 0) {
						room_call_btn.setText("领取");
					} else {
						room_call_btn.setText("已领取");
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date sortDate = sdf.parse(item.getEndDate().replace("/", "-"));
						Date nowDate = sdf.parse(sdf.format(new Date()).replace("/", "-"));
						if (sortDate.compareTo(nowDate) < 0){
							room_call_btn.setText("已过期");
						} else {
							room_call_btn.setText("使用");
						}
					} catch (Exception e) {
						room_call_btn.setText("使用");
					}
				}

				if (!TextUtils.isEmpty(item.getImg())) {

				}
				bitmapUtils.display(item_coupon_img, item.getImg());
				coupon_name.setText(item.getTitle());
				if (item.getType() == 3) {
					item_type.setText(R.string.experiencetype);
				} else if (item.getType() == 2) {
					item_type.setText(R.string.discounttype);
				} else if (item.getType() == 1) {
					item_type.setText(R.string.vouchertype);
				}
				room_name.setText(item.getR_name());
				// Both ends of the validity period are reformatted as yyyy-MM-dd and joined with
				// "至". If either one fails to parse, the whole field is blank.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date beginDate = sdf.parse(item.getStartDate().replace(
							"/", "-"));
					String beginValue = sdf.format(beginDate);
					Date endDate = sdf.parse(item.getEndDate()
							.replace("/", "-"));
					String endValue = sdf.format(endDate);
					String sValue = beginValue + "至" + endValue;
					item_validperiod.setText(sValue);
				} catch (Exception e) {
					item_validperiod.setText("");
				}

				// 0代表时间，其他代表金额
				if (item.getFavorType() == 0) {
					coupon_type_value.setText("时间");
					coupon_value_value.setText(item.getFavorAmount() +"分钟");
				} else {
					coupon_type_value.setText("金额");
					coupon_value_value.setText(item.getFavorAmount() + "元");
				}

				// The usable hours are shown the same way with HH:mm; this parse does not need the
				// slash replacement.
				SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");
				try {
					Date beginTime = sdftime.parse(item.getUseStart().replace(
							"/", "-"));
					String beginValue = sdftime.format(beginTime);
					Date endTime = sdftime.parse(item.getUseEnd().replace("/",
							"-"));
					String endValue = sdftime.format(endTime);
					String sValue = beginValue + "至" + endValue;
					coupon_time_value.setText(sValue);
				} catch (Exception e) {
					coupon_time_value.setText("");
				}

				// For example, useRange "0,1,5" builds "台费,商品费," because unknown codes are
				// skipped, and then the trailing comma is cut to give "台费,商品费". Input with no
				// known code leaves the field empty.
				String userange = item.getUseRange();
				String[] rangeValues = userange.split(",");
				int length = rangeValues.length;
				String userangeValue = "";
				for (int i = 0; i < length; i++) {
					if (rangeValues[i].equals("0")) {
						userangeValue = userangeValue + "台费" + ",";
					} else if (rangeValues[i].equals("1")) {
						userangeValue = userangeValue + "商品费" + ",";
					}
				}

				if (!userangeValue.equals("")) {
					userangeValue = userangeValue.substring(0,
							userangeValue.length() - 1);
				}

				coupon_range_value.setText(userangeValue);

				// For each of these three limits, 0 means unlimited ("无限制"); any other number is
				// shown as a count of sheets.
				if (item.getLimitPerTime() == 0) {
					coupon_getraw_value.setText("无限制");
				} else {
					coupon_getraw_value.setText(item.getLimitPerTime() + "张");
				}

				if (item.getUseType() == 0) {
					coupon_useraw_value.setText("单次使用");
				} else {
					coupon_useraw_value.setText("多次使用");
				}

				if (item.getUseLimit() == 0) {
					coupon_usenum_value.setText("无限制");
				} else {
					coupon_usenum_value.setText(item.getUseLimit() + "张");
				}

				if (item.getDayLimit() == 0) {
					coupon_dayuse_value.setText("无限制");
				} else {
					coupon_dayuse_value.setText(item.getDayLimit() + "张");
				}

				// The claimed count is shown with the suffix "张", which GetCouponBroad later
				// strips to increment it.
				coupon_publish_value.setText(item.getPubCount() + "张");

				coupon_geted_value.setText(item.getGetCount() + "张");

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}

			} else {
				// User feedback here goes through the application-wide handler as a message with
				// what 10, not a local toast.
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR)
						.sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}

		}
	}

	class GetCouponBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (gTimer != null) {
				gTimer.cancel();
				gTimer = null;
			}

			// A missing flag defaults to 1, so it shows the "reached issue count" message.
			int flag = intent.getIntExtra("flag", 1);
			//获取优惠劵返回，0成功；1到达发行数量；2失效；3用户单人限制领取数；4优惠劵到领用最大限制数；其他为失败
			if (flag == 0) {
				Mapplication.mHandler.obtainMessage(10, "领取优惠券成功").sendToTarget();
					room_call_btn.setText("已领取");
					// Drops the last character ("张") and adds one, so "12张" becomes "13张". This
					// depends on the text set by CouponInfoBroad.
					String getCouponNumber = coupon_geted_value.getText()
							.toString();
					String getCouponSubValue = getCouponNumber
							.substring(0, getCouponNumber.length()-1 );
					coupon_geted_value.setText(
							(Integer.parseInt(getCouponSubValue.trim()) + 1) + "张");
			} else if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10, "该优惠券已到发行数量").sendToTarget();
			} else if (flag == 2) {
				Mapplication.mHandler.obtainMessage(10, "该优惠券已失效").sendToTarget();
			} else if (flag == 3) {
				Mapplication.mHandler.obtainMessage(10, "该会员领取数量已超单人限制领取数量").sendToTarget();
			} else if (flag == 4) {
				Mapplication.mHandler.obtainMessage(10, "优惠券已到领用最大限制数量").sendToTarget();
			} else {
				Mapplication.mHandler.obtainMessage(10, "领取优惠券失败").sendToTarget();
			}
			// The dialog is hidden for every flag, success or failure.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
			}

		}
	}
}
