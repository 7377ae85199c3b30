/*
 * Shares one fixed image, the saoyisao drawable, to five targets through Mapplication helpers, one
 * per click. Views are looked up and listeners attached in onResume. On screens whose width is
 * nearer 480 than 720 px, onResume also shrinks the image sizes. The QQ and QZone paths first save
 * the drawable to the SD card and pass the returned path; the Weibo path sends the bitmap
 * currently shown in iv. QQ results come back through onActivityResult into BaseUiListener, Weibo
 * results through handleWeiboResponse into onResponse, and onDestroy deletes the files under
 * land/qz_img/.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.util.LogUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareHitpoolActivity extends Activity implements IWeiboHandler.Response{
	private WeakReference<Context> mContext;

	private BaseUiListener qqShareListener;
	private Button share_back;
	private ImageView iv;
	private LinearLayout share_to_mmtline1;
	private LinearLayout share_to_mm1;
	private LinearLayout share_to_weibo1;
	private LinearLayout share_to_qq1;
	private LinearLayout share_to_qzone1;
	private RelativeLayout img_rela;
	private View first_line;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_hitpool);
        mContext = new WeakReference<Context>(this);
        qqShareListener = new BaseUiListener();
        ////////////////sina weibo//////////////////////////
        if (savedInstanceState != null) {
            Mapplication.mWeiboShareAPI.handleWeiboResponse(ShareHitpoolActivity.this.getIntent(), this);
        }
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onResume() {
		// Views and listeners are bound on every resume, so shareToWeibo, which reads iv, depends
		// on onResume having run.
		share_back = (Button)findViewById(R.id.share_back);
		iv = (ImageView)findViewById(R.id.share_image);
		share_to_mmtline1 = (LinearLayout)findViewById(R.id.share_to_mmtline1);
		share_to_mm1 = (LinearLayout)findViewById(R.id.share_to_mm1);
		share_to_weibo1 = (LinearLayout)findViewById(R.id.share_to_weibo1);
		share_to_qq1 = (LinearLayout)findViewById(R.id.share_to_qq1);
		share_to_qzone1 = (LinearLayout)findViewById(R.id.share_to_qzone1);
		img_rela = (RelativeLayout)findViewById(R.id.img_rela);
		first_line = findViewById(R.id.first_line);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;   // 屏幕高度（像素）
        int iStaticWidth = 480;
        // Picks the nearer width: 540 px gives 60 against 180, and 600 px gives 120 against 120,
        // so both shrink. 720 px gives 240 against 0 and keeps the layout sizes. The parameters
        // are edited in place and get the same values on each resume.
        if(Math.abs(width-iStaticWidth) <=Math.abs(width-720) )//屏幕宽度更接近480
        {
        	///////////////////
        	RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img_rela.getLayoutParams(); //取控件当前的布局参数
        	// The image frame becomes a 110 dp square with a 15 dp top margin, the divider gets a
        	// 20 dp top margin, and the image itself becomes 104 dp square.
        	linearParams.setMargins(CommonFun.dip2px(mContext.get(), 0), CommonFun.dip2px(mContext.get(), 15), 0, 0);
        	linearParams.width = CommonFun.dip2px(mContext.get(), 110);
        	linearParams.height = CommonFun.dip2px(mContext.get(), 110);
        	img_rela.setLayoutParams(linearParams);//使设置好的布局参数应用到控件中
        	////////////////////
        	RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) first_line.getLayoutParams(); //取控件当前的布局参数
        	linearParams1.setMargins(CommonFun.dip2px(mContext.get(), 0), CommonFun.dip2px(mContext.get(), 20), 0, 0);
        	first_line.setLayoutParams(linearParams1);//使设置好的布局参数应用到控件中
        	///////////////////
        	RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) iv.getLayoutParams(); //取控件当前的布局参数
        	linearParams2.width = CommonFun.dip2px(mContext.get(), 104);
        	linearParams2.height = CommonFun.dip2px(mContext.get(), 104);
        	iv.setLayoutParams(linearParams2);//使设置好的布局参数应用到控件中
        	
        	
        }

		super.onResume();
		MobclickAgent.onPageStart("ShareHitpoolActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长	
		
		share_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ShareHitpoolActivity.this.finish();
			}
		});
		
		ClickClass click = new ClickClass();
		share_to_mmtline1.setOnClickListener(click);
		share_to_mm1.setOnClickListener(click);
		share_to_weibo1.setOnClickListener(click);
		share_to_qq1.setOnClickListener(click);
		share_to_qzone1.setOnClickListener(click);
	}
	class ClickClass implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.share_to_mm1){
				shareToMM();
			}else if(id == R.id.share_to_mmtline1){
				shareToMMTimeLine();
			}else if(id == R.id.share_to_weibo1){
				shareToWeibo();
			}else if(id == R.id.share_to_qq1){
				share();
			}else if(id == R.id.share_to_qzone1){
				shareToQZone();
			}
		}
	}
	/**
	 * 分享信息到微信朋友圈
	 */
	private void shareToMMTimeLine(){
		// Same list as shareToMM, a leading 0 then the drawable id; the two paths differ only in
		// the first argument, 1 here and 0 there.
		List<Object> list =new ArrayList<Object>();
        list.add(0);	
        list.add(R.drawable.saoyisao);
        Mapplication.doShareToMM(1, 1, list);//type,line-index,list
	}
	/**
	 * 分享信息到微信好友
	 */
	public void shareToMM(){
		List<Object> list =new ArrayList<Object>();
        list.add(0);
        list.add(R.drawable.saoyisao);
        Mapplication.doShareToMM(0, 1, list);//type,line-index,list
	}
	/****************分享到QQ********************/
	public void share()
	{
        // If saving the drawable returns null, nothing is shared and no message is shown.
        String imgLoalPath = CommonFun.saveResToSDCard(R.drawable.saoyisao);
        if (imgLoalPath!=null)
        {                
                final Bundle params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", imgLoalPath);
                params.putString("appName", "");             
                // Constants.APPID must be a decimal integer string, or parseInt throws
                // NumberFormatException before the share starts.
                params.putInt("appid", Integer.parseInt(Constants.APPID));
                
                Mapplication.doShareToQQ(0, params, this, qqShareListener);
        }        
}
	/**
	 * 分享到QQ空间
	 */
	public void shareToQZone(){
		// Unlike share(), this passes the saved path inside a one-element list, adds a title and
		// target link, and calls doShareToQQ with 1 instead of 0.
		String localPath = CommonFun.saveResToSDCard(R.drawable.saoyisao);
		if(localPath!=null){
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			ArrayList<String>list = new ArrayList<String>();
			list.add(localPath);
			params.putStringArrayList("imageUrl", list);
			params.putString("title", "扫一扫,下载乐碰台球App");
			params.putString("targetUrl", "http://www.cuegame.example");
			params.putInt("appid", Integer.parseInt(Constants.APPID));
			Mapplication.doShareToQQ(1, params, this, qqShareListener);
		}		
	}
	
	/**
	 * 分享内容到微博
	 */
	public void shareToWeibo(){
		List<Object> list =new ArrayList<Object>();
		ImageObject videoObject = new ImageObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = "扫一扫,下载乐碰台球App";
        // The cast needs iv to hold a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable btp = (BitmapDrawable)iv.getDrawable();
        videoObject.setImageObject(btp.getBitmap());
        list.add(videoObject);
        Mapplication.sendMessage(this,1, false, true,false,false,false,false,list);
	}
	
	/**
	 * qq分享回调函数
	 * 
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}

		protected void doComplete(Object values) {

		}

		@Override
		public void onError(UiError e) {
		    System.out.println("onErrorcode:" + e.errorCode
		            + ", msg:" + e.errorMessage
		            + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			  System.out.println("onCancel");
		}
	}
	
	/**
	 * 接收微博 SDK 返回的分享结果
	 * @param baseResp 由微博 SDK 返回的响应
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0 and 1 are only printed, 2 is also written to the app log, and other codes are
		// ignored.
		switch (baseResp.errCode) {
	        case 0:
	            System.out.println("sina weibo share ok");
	            break;
	        case 1:
	        	 System.out.println("sina weibo share cancel");
	            break;
	        case 2:
	        	System.out.println("sina weibo share fail,err code" + baseResp.errCode);
	        	LogUtil.getLogUtil().writeLine("sina weibo share fail,err code" + baseResp.errCode);
	            break;
	    }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo delivers its share result to this running instance as a new intent, which is
		// handed to the same response handling as in onCreate.
		Mapplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 10103 with RESULT_OK reaches the QQ listener; other results are
		// dropped, and super is not called.
		if(requestCode == 10103) {
			if(resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	}	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShareHitpoolActivity");
		MobclickAgent.onPause(this);
	}
	
	public void onBackPressed() {
    	super.onBackPressed();
    	finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Deletes each entry directly under the folder; a subfolder that still holds files stays,
		// since File.delete fails on a non-empty directory.
		String sPicPath = Mapplication.SDPATH + "land/qz_img/";
		File picFile = new File(sPicPath);
		if (picFile.exists())
		{
			File filearry[] = picFile.listFiles();
			int len = filearry.length;
			for(int i=0;i<len;i++)
			{
				filearry[i].delete();
			}			
		}
	}
}
