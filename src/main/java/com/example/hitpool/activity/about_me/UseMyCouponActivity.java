/*
 * Shows a single coupon for use: its details, its key split into three text groups, a barcode
 * drawn on the spot, and a QR image built on a background thread. The coupon comes from the "item"
 * intent extra. GetCouponInfoThread fetches the favour type and amount, and the reply arrives as a
 * broadcast handled by CouponInfoBroad. A 10-second Timer posts a network-error message to
 * mHandler if no reply comes first. UseCouponBroad listens for use results for this coupon's key
 * and updates the remaining amount shown. The three receivers and the timer are released either by
 * Clear (back button or key) or by onDestroy, and nulling each one keeps it from being released
 * twice.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.coupon.GetCouponInfoThread;
import com.example.hitpool.activity.discover.coupon.QRCodeThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class UseMyCouponActivity extends Activity {
    
    private Button back;
    private BitmapUtils bitmapUtils;
    private WeakReference<Context> mContext;
    private ImageView item_coupon_img;
    private TextView coupon_name;
    private TextView item_type;
    private TextView room_name;
    private TextView item_validperiod;
    private TextView item_useDateperiod;
    private ProgressBar item_coupon_bar;
    
    private TextView coupon_type_value;
    private TextView coupon_value_value;
    private TextView coupon_time_value;
    
    
    private ImageView coupon_2dcode_pic;
    private ImageView coupon_1dcode_pic;
    private TextView coupon_textcode1;
    private TextView coupon_textcode2;
    private TextView coupon_textcode3;
    
    
    private CouponBean item;
    /**
     * Remaining amount taken from the intent extra; CouponInfoBroad shows it once the favour type,
     * and so the unit, is known.
     */
    private double dLeftAmount;
    private UseCouponBroad useBroad;
    private CouponInfoBroad couponBroad;
    private Timer timer;
    private LostNetBroad lostNet;
    private LoadingDialog loadingDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.discovery_coupon_use);
        mContext = new WeakReference<Context>(UseMyCouponActivity.this);
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
        
        initUI();
        // Receivers are registered before initData starts GetCouponInfoThread, so its reply
        // broadcast cannot arrive before anyone listens.
        setBroad();
        initData();
        setlistener();
        super.onCreate(savedInstanceState);
    }
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UseMyCouponActivity");
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UseMyCouponActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI(){
	    back = (Button) findViewById(R.id.back);
        item_coupon_bar = (ProgressBar) findViewById(R.id.item_coupon_bar);
        item_coupon_img = (ImageView) findViewById(R.id.item_coupon_img);
        coupon_name = (TextView) findViewById(R.id.coupon_name);
        item_type = (TextView) findViewById(R.id.item_type);
        room_name = (TextView) findViewById(R.id.room_name);
        item_validperiod = (TextView) findViewById(R.id.item_validperiod);
        item_useDateperiod = (TextView) findViewById(R.id.item_useDateperiod);
        coupon_type_value = (TextView) findViewById(R.id.coupon_type_value);
        coupon_value_value = (TextView) findViewById(R.id.coupon_value_value);
        coupon_time_value = (TextView) findViewById(R.id.coupon_time_value);
        coupon_2dcode_pic = (ImageView) findViewById(R.id.coupon_2dcode_pic);
        coupon_1dcode_pic = (ImageView) findViewById(R.id.coupon_1dcode_pic);
        coupon_textcode1 = (TextView) findViewById(R.id.coupon_textcode1);
        coupon_textcode2 = (TextView) findViewById(R.id.coupon_textcode2);
        coupon_textcode3 = (TextView) findViewById(R.id.coupon_textcode3);
	}
	
	private void initData(){
	    
        item = (CouponBean) getIntent().getSerializableExtra("item");
        bitmapUtils.display(item_coupon_img,item.getImg());   //优惠券图片
        coupon_name.setText(item.getTitle());         //优惠券名称
        // Types 3, 2 and 1 map to string resources; any other value leaves the view's text
        // unchanged.
        if(item.getType() == 3){                       //优惠类型
        	item_type.setText(R.string.experiencetype);
        }else if(item.getType() == 2){
        	item_type.setText(R.string.discounttype);
        }else if(item.getType() == 1){
        	item_type.setText(R.string.vouchertype);
        }
        room_name.setText(item.getR_name());          //场馆名称
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {                                             //优惠券时间段
            // Slashes become dashes so the yyyy-MM-dd pattern can parse the value, and format then
            // re-emits it zero-padded. If either date fails to parse, the period is left blank.
            item_validperiod.setText(sdf.format(sdf.parse(item.getStartDate().replace("/", "-"))) + "--" + sdf.format(sdf.parse(item.getEndDate().replace("/", "-"))));
        } catch (Exception e) {
            item_validperiod.setText("");
        }
        try {
            item_useDateperiod.setText(sdf.format(sdf.parse(item.getG_date().replace("/", "-"))));
        } catch (Exception e) {
            item_useDateperiod.setText("获取服务器数据出错");
        }

        String keyNum = item.getG_key();
        
        // The key must have at least 8 characters or substring throws. A 12-character key splits
        // into characters 0–3, 4–7 and 8–11, and the last group takes whatever remains.
        coupon_textcode1.setText(keyNum.substring(0, 4));
        coupon_textcode2.setText(keyNum.substring(4, 8));
        coupon_textcode3.setText(keyNum.substring(8, keyNum.length()));
        
        // The barcode is drawn synchronously at 200×50; the QR image comes later through mHandler
        // message 2.
        coupon_1dcode_pic.setImageBitmap(CommonFun.getBarcode(item.getG_key(), 200, 50));
        coupon_1dcode_pic.setVisibility(View.VISIBLE);
        
        dLeftAmount = item.getLeftAmount();
        
        new QRCodeThread(mHandler, mContext.get(), item.getG_key()).start();
        loadingDialog = new LoadingDialog(mContext.get(),mContext.get().getString(R.string.loading));
        loadingDialog.show();
        // Timeout fallback: if no coupon-info broadcast cancels this within 10000 ms, DisTimetast
        // posts message 1.
        timer=new Timer();
        timer.schedule(new DisTimetast(), 10000L);
        new GetCouponInfoThread(item.getKey()).start();
	}
	private void setBroad(){
	    useBroad = new UseCouponBroad();
        IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.usecoupon");
        mContext.get().registerReceiver(useBroad, filter3);
        
        couponBroad = new CouponInfoBroad();
        IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.getcouponinfo");
        mContext.get().registerReceiver(couponBroad, filter1);
        
        lostNet = new LostNetBroad();
        IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
        mContext.get().registerReceiver(lostNet, filter2);
	}
	
	private void setlistener() {
        ClickClass click = new ClickClass();
        back.setOnClickListener(click);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:        // 返回键同返回按钮
			// The back key goes through the same click handler, so receivers and the timer are
			// released before the activity finishes.
			back.performClick();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onDestroy() {
	    // A null field means Clear already unregistered that receiver. Unregistering twice would
	    // throw IllegalArgumentException.
	    if(lostNet != null){
            mContext.get().unregisterReceiver(lostNet);
            lostNet = null;
        }
	    if(useBroad != null){
            mContext.get().unregisterReceiver(useBroad);
            useBroad = null;
        }
	    if(couponBroad != null){
            mContext.get().unregisterReceiver(couponBroad);
            couponBroad = null;
        }
	    if(loadingDialog != null){
            loadingDialog.dismiss();
        }
	    if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
	
	/**
	 * Releases receivers and the timer before finishing. Unlike onDestroy, it leaves the loading
	 * dialog alone.
	 */
	private void Clear(){
	    if(lostNet != null){
            mContext.get().unregisterReceiver(lostNet);
            lostNet = null;
        }
        if(useBroad != null){
            mContext.get().unregisterReceiver(useBroad);
            useBroad = null;
        }
        if(couponBroad != null){
            mContext.get().unregisterReceiver(couponBroad);
            couponBroad = null;
        }
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	class ClickClass implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.back){
                Clear();
                UseMyCouponActivity.this.finish();
            }
        }
    }
	
	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}
	}

	class UseCouponBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Flag 0 means success. Any other flag only shows a failure toast.
			int aFlag = arg1.getExtras().getInt("flag");
			if (aFlag == 0) {
				String sKey = arg1.getExtras().getString("key");
				// Broadcasts for other coupons' keys are ignored.
				if(sKey.equals(item.getKey())){
				    double useAmount = arg1.getExtras().getDouble("useamount");
				    double leftAmount = arg1.getExtras().getDouble("leftamount");
				    item.setLeftAmount(leftAmount);
				    
                    // The unit follows the favour type that CouponInfoBroad copied into item: 0
                    // means minutes, anything else means yuan. For example, useamount 30 and
                    // leftamount 90 with type 0 send "本次使用30.0分钟,剩余90.0分钟", because the doubles
                    // are concatenated with their ".0".
                    if(item.getFavorType() == 0){
                        
                        Mapplication.mHandler.obtainMessage(10, "本次使用" + useAmount + "分钟,剩余" + leftAmount +"分钟").sendToTarget();
                        coupon_time_value.setText(item.getLeftAmount() + "分钟");
                    }else{
                        
                        Mapplication.mHandler.obtainMessage(10, "本次使用" + useAmount + "元,剩余" + leftAmount +"元").sendToTarget();
                        coupon_time_value.setText(item.getLeftAmount() + "元");
                    }
				}
			} else {
				ShowToast.showToast("操作失败，请重试", mContext.get());
			}
		}
	}
	
	class DisTimetast extends TimerTask {

		@Override
		public void run() {

			// Runs on the Timer thread, so it only posts to mHandler, which touches the views on
			// the main thread.
			mHandler.obtainMessage(1).sendToTarget();
		}

	}
	
	class CouponInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Cancelling first keeps the 10-second timeout from reporting a network error after a
			// reply has already arrived.
			if(timer != null){
			    timer.cancel();
			    timer = null;
			}
		    if(arg1.getExtras().getInt("flag") == 1){
                Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget(); 
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.hide();
                }
            }else{
                // This local shadows the field, so the favour type is copied explicitly onto the
                // activity's item; later use broadcasts rely on it to pick the unit.
                CouponBean item = (CouponBean) arg1.getSerializableExtra("item");
                UseMyCouponActivity.this.item.setFavorType(item.getFavorType());
                if(item.getFavorType() == 0){
                    coupon_type_value.setText("时间");
                    coupon_value_value.setText(item.getFavorAmount() + "分钟");
                    // Shows the amount left from the original intent extra, not from this reply.
                    coupon_time_value.setText(dLeftAmount + "分钟");
                }else{
                    coupon_type_value.setText("金额");
                    coupon_value_value.setText(item.getFavorAmount() + "元");
                    coupon_time_value.setText(dLeftAmount + "元");
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.hide();
                }
            }
		}
		
	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
            // Timeout path from DisTimetast: shows the bad-network toast, stops the timer and
            // hides the dialog.
            case 1:
                ShowToast.showToast(Constants.BADNETWORK, mContext.get());
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.hide();
                }
                break;
                
            case 2:
                // The QR result arrives as an ImageView whose drawable must be a BitmapDrawable;
                // its bitmap is copied into the QR view. A null object leaves the view as it is.
                ImageView image_One = (ImageView)msg.obj;
                if(image_One != null){
                    coupon_2dcode_pic.setImageBitmap(((BitmapDrawable)image_One.getDrawable()).getBitmap());
                    coupon_2dcode_pic.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };
	
}
