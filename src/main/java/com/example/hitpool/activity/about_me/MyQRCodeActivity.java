/*
 * Shows a QR code for the "key" intent extra with "M:" put in front of it. onCreate reads the
 * extra and starts a QRCodeThread with mHandler, the activity and that text. mHandler handles a
 * message whose what is 2 by copying the bitmap of the ImageView in obj into coupon_2dcode_pic and
 * making it visible.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.coupon.QRCodeThread;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class MyQRCodeActivity extends Activity{

	private Button login_back;
	private ImageView coupon_2dcode_pic;
	private String sKey;
	
	private WeakReference<Context> mContext;	
	
	/**
	 * handler消息
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled. Its obj must be an ImageView holding a BitmapDrawable, or
			// the cast throws.
			switch(msg.what){
			//二维码
			case 2:
				ImageView ivQR = (ImageView) msg.obj;
				if (ivQR != null) {
					coupon_2dcode_pic.setImageBitmap(((BitmapDrawable)ivQR.getDrawable()).getBitmap());
					coupon_2dcode_pic.setVisibility(View.VISIBLE);
				}
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qrcode);
		mContext = new WeakReference<Context>(this);		
		
		initUI();
		initData();
		setListener();		

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyQRCodeActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyQRCodeActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initUI(){
		login_back=(Button)findViewById(R.id.login_back);
		coupon_2dcode_pic=(ImageView) findViewById(R.id.coupon_2dcode_pic);
		sKey=getIntent().getStringExtra("key");
		// A missing extra gives the text "M:null", because string concatenation renders null that
		// way.
		sKey="M:"+sKey;
	}

	private void initData() {
		//生成二维码
		new QRCodeThread(mHandler, mContext.get(), sKey)
				.start();
	}

	private void setListener() {
		Click click=new Click();
		login_back.setOnClickListener(click);
	}

	
	/**
	 * Dispatches clicks by view id. Only the back button is wired to it, and it finishes the
	 * activity.
	 */
	class Click implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.login_back)
			{
				finish();
			}
		}

	}
}
