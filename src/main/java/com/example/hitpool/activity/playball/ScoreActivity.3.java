package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ScoreActivity extends Activity implements IWeiboHandler.Response{
	/**
	 * The context is held weakly, so the shared helpers reach it through get().
	 */
	private WeakReference<Context> mContext;
	private ListView listView;

	private LinearLayout pbs_user_lin;
	private RelativeLayout lgouttable;
	private RelativeLayout live_score;
	private RelativeLayout share_score;
	private Button playback;
	private RelativeLayout loginoutRela;
	private Button r_back_btn;
	private BitmapUtils bitmapUtils;
	private Button pbs_match_set_btn;
	private Button pbs_login_table_btn;
	private int matchcount = 0;
	private int setcount = -1;
	private ImageView pbs_user_left_img;
	private ImageView pbs_user_right_img;
	private ImageView pbs_user_score_left_type;
	private ImageView pbs_user_score_right_type;
	private TextView pbs_user_left_text;
	private TextView pbs_user_right_text;
	private TextView pbs_user_score_left_text;
	private TextView pbs_user_score_right_text;
	private TextView pbs_match_left_text;
	private TextView pbs_match_right_text;
	private TextView pbs_login_table_text;
	private TextView pbs_login_remind_text;
	
	private LinearLayout pbs_match_data_lin;
	private LinearLayout pbs_match_restart_lin;
	private LinearLayout pbs_match_cancel_lin;
	private LinearLayout pbs_match_shake_lin;
	private BaseUiListener qqShareListener;
	private MyAlertDialog matchSetDlg;
	
	private boolean bMatchFlag = false;
	private Timer setMNubTimer;
	Handler rHandler = new Handler();

	private void initHavePlyUI(List<Map<String, Object>> havePlyList){
		for (int i = 0; i < havePlyList.size(); i++) {
			Map<String, Object> maptemp = havePlyList.get(i);
			String sUserName = maptemp.get("plyName").toString().equals("") ? "匿名用户" : maptemp.get("plyName").toString();
			// Entries with plyType "0" fill the left player and "1" the right; any other value is
			// skipped. Both branches overwrite loginGameType and matchcount, so the last matching
			// entry decides the frame count.
			if("0".equals(maptemp.get("plyType").toString())){
				Mapplication.loginTable_left_score = maptemp.get("wfrms").toString();
				pbs_match_left_text.setText(Mapplication.loginTable_left_score);
				Mapplication.loginTable_left_userId = maptemp.get("plyId").toString();
				pbs_user_left_text.setText(sUserName);
				Mapplication.loginTable_left_userName = sUserName;
				// loginTable_type picks which rating field to show: si for Snooker, ei for
				// EightBalls and ni for NineBalls. Any other type leaves the rating text, icon and
				// loginTable_left_intergral unchanged. Integer.parseInt throws if the field is not
				// numeric.
				if("Snooker".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("si").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("si").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
				}else if("EightBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("ei").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ei").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
				}else if("NineBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_left_text.setText(maptemp.get("ni").toString());
					Mapplication.loginTable_left_intergral = Integer.parseInt(maptemp.get("ni").toString());
					pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
				}
				// The avatar and the stored image path change only when plyImg is present and
				// non-empty. Otherwise the previous image stays.
				if(maptemp.get("plyImg") != null){
					String plyImg = maptemp.get("plyImg").toString();
					if(!"".equals(maptemp.get("plyImg"))){
						bitmapUtils.display(pbs_user_left_img,plyImg);
						Mapplication.loginTable_left_img = plyImg;
					}
				}
				Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString()) ;
				matchcount = Integer.parseInt(maptemp.get("tfrms").toString());
				// A frame count of 0 means a free match with no frame limit. That case is labelled
				// "自由对战" instead of the best-of label.
				if(Mapplication.loginGameType == 0){
						pbs_match_set_btn.setText("自\n由\n对\n战");
				}else{
					// The label reads "N 局 M 胜", where M is the wins needed out of N frames, using
					// integer division. For example, 5 gives (5+1)/2 = 3 and 7 gives 4.
					pbs_match_set_btn.setText(Mapplication.loginGameType+"\n局\n"+(Mapplication.loginGameType+1)/2+"\n胜");
				}
			}else if("1".equals(maptemp.get("plyType").toString())){
				Mapplication.loginTable_right_score = maptemp.get("wfrms").toString();
				pbs_match_right_text.setText(Mapplication.loginTable_right_score);
				Mapplication.loginTable_right_userId = maptemp.get("plyId").toString();
				pbs_user_right_text.setText(sUserName);
				Mapplication.loginTable_right_userName = sUserName;
				if("Snooker".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("si").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("si").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
				}else if("EightBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("ei").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ei").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
				}else if("NineBalls".equals(Mapplication.loginTable_type)){
					pbs_user_score_right_text.setText(maptemp.get("ni").toString());
					Mapplication.loginTable_right_intergral = Integer.parseInt(maptemp.get("ni").toString());
					pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
				}
				if(maptemp.get("plyImg") != null){
					String plyImg = maptemp.get("plyImg").toString();
					if(!"".equals(maptemp.get("plyImg"))){
						bitmapUtils.display(pbs_user_right_img,plyImg);											
						Mapplication.loginTable_right_img = plyImg;
					}
				}
				Mapplication.loginGameType = Integer.parseInt(maptemp.get("tfrms").toString()) ;
				matchcount = Integer.parseInt(maptemp.get("tfrms").toString());
				if(Mapplication.loginGameType == 0){
					pbs_match_set_btn.setText("自\n由\n对\n战");
				}else{
					pbs_match_set_btn.setText(Mapplication.loginGameType+"\n局\n"+(Mapplication.loginGameType+1)/2+"\n胜");
				}
			}
		}
		// The screen switches to playback mode after the loop even when the list is empty.
		playback.setVisibility(View.VISIBLE);
		pbs_login_table_btn.setVisibility(View.GONE);
		pbs_login_table_text.setText("视频回播");
		pbs_login_remind_text.setVisibility(View.GONE);
	}
	private void setListener() {
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
		pbs_match_set_btn.setOnClickListener(btnOnclick);
		pbs_login_table_btn.setOnClickListener(btnOnclick);
		loginoutRela.setOnClickListener(btnOnclick);
		share_score.setOnClickListener(btnOnclick);
		live_score.setOnClickListener(btnOnclick);
		lgouttable.setOnClickListener(btnOnclick);
		TextOnclick textOnclick = new TextOnclick();
		pbs_match_left_text.setOnClickListener(textOnclick);
		pbs_match_right_text.setOnClickListener(textOnclick);
		LinOnclick linOnclick = new LinOnclick();
		playback.setOnClickListener(linOnclick);
		pbs_match_data_lin.setOnClickListener(linOnclick);
		pbs_match_restart_lin.setOnClickListener(linOnclick);
		pbs_match_cancel_lin.setOnClickListener(linOnclick);
		pbs_match_shake_lin.setOnClickListener(linOnclick);
	}
	
	//分享到QQ
	public void share() {
		// Every share path starts from a screenshot of pbs_user_lin drawn over pb_score_bg. A null
		// or empty path means the capture failed.
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", sPath);
			bundle.putString("appName", "");
			// Constants.APPID must be a numeric string, or parseInt throws before the share
			// starts.
			bundle.putInt("appid", Integer.parseInt(Constants.APPID));
			Mapplication.doShareToQQ(0,bundle,ScoreActivity.this,qqShareListener);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	
	//分享到qq空间
	public void shareToQZone() {
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			ArrayList<String> imgUrls = new ArrayList<>();
			imgUrls.add(sPath);
			params.putStringArrayList("imageUrl", imgUrls);
			// The title is the connected room name followed by "比分分享".
			params.putString("title", Mapplication.connectRoomName+"比分分享");
			params.putString("targetUrl","http://www.cueapp.example");
			params.putInt("appid",Integer.parseInt(Constants.APPID));
			Mapplication.doShareToQQ(1,params,ScoreActivity.this,qqShareListener);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	
	//分享到微信好友
	public void shareToMM(){
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			params.add(1);
			params.add(sPath);
			params.add(800);
			params.add(556);
			Mapplication.doShareToMM(0,1,params);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	
	//分享到朋友圈
	private void shareToMMTimeLine(){
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			params.add(1);
			params.add(sPath);
			params.add(800);
			params.add(556);
			Mapplication.doShareToMM(1,1, params);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	
	//分享到微博
	public void shareToWeibo(){
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			List<Object> params= new ArrayList<>();
			ImageObject videoObject = new ImageObject();
			videoObject.identify = Utility.generateGUID();
			videoObject.title = Mapplication.connectRoomName+"比分分享";
			try{
				// Decoding the full screenshot can run out of memory. That case is treated like a
				// failed capture: the user sees the same toast and the file is removed.
				Bitmap bmp = BitmapFactory.decodeFile(sPath);
				videoObject.setImageObject(bmp);
				params.add(videoObject);
				Mapplication.sendMessage(this,1,false,true,false,false,false,false,params);
			}catch(OutOfMemoryError e){
				ShowToast.showToast("截图失败,请重试", mContext.get());
				try {
					File file = new File(sPath);
					file.delete();
				} catch (Exception ex) {
				}
			}
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	//发布到我的动态
	public void shareToDyn() {
		final String sPath = CommonFun.createScreenShot(pbs_user_lin,R.drawable.pb_score_bg);
		if (sPath != null && !sPath.equals("")) {
			// PublishedActivity receives the screenshot path under "scorepath" rather than the
			// image itself.
			Intent intent = new Intent(mContext.get(),PublishedActivity.class);
			intent.putExtra("Into", 3);
			intent.putExtra("scorepath", sPath);
			startActivity(intent);
		} else {
			ShowToast.showToast("截图失败,请重试", mContext.get());
			try {
				File file = new File(sPath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this request code goes to qqShareListener. Other results
		// are dropped.
		if (requestCode == 10103
				&& resultCode == Activity.RESULT_OK) {
			Tencent.handleResultData(data, qqShareListener);
		}
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
        // Error codes other than 0, 1 and 2 are ignored. Only the failure case is written to
        // LogUtil.
        switch (baseResp.errCode) {
	        case 0:
	        	System.out.println("sina weibo share ok");
	            break;
	        case 1:
	        	System.out.println("sina weibo share cancel");
	            break;
	        case 2:
	        	System.out.println("sina weibo share fail,err code" +baseResp.errCode);
	        	LogUtil.getLogUtil().writeLine("sina weibo share fail,err code" +baseResp.errCode);
	            break;
        }
    }
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns its share result through a new intent. handleWeiboResponse passes it back
		// to onResponse on this activity.
		Mapplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	//显示设置局数界面
	private void showSetMatchDialog(){
		View v1 = LayoutInflater.from(mContext.get()).inflate(R.layout.play_ball_set_list, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext.get());
		dialog.setTitle("选择局数");
		dialog.setView(v1);
		dialog.setNegativeButton("取消", null);
		// show() returns the dialog, which the item and confirmation handlers keep so they can
		// dismiss the list.
		final AlertDialog dshow =  dialog.show();
		listView = (ListView) v1.findViewById(R.id.set_match_list);
		String[] titles = getResources().getStringArray(R.array.set_match_item);
		listView.setAdapter(new ArrayAdapter<>(mContext.get(), android.R.layout.simple_expandable_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				String str = listView.getItemAtPosition(position).toString();
				if("自由对战".equals(str)){
					// 0 follows the same free-match convention as loginGameType.
					setcount = 0;
				}else{
					// Each list title must start with the frame count followed by "局". For
					// example, "5局3胜" parses to 5.
					setcount = Integer.parseInt(str.substring(0, str.indexOf("局")));
				}
				// Picking the count already in force only closes the list, so no request is sent.
				if(matchcount == setcount){
					dshow.dismiss();
				}else{
					// The frame count can change without confirmation only when both frame scores
					// show the same text ending in "0", such as 0 to 0. In any other state the
					// change needs confirmation, because it restarts the match.
					if(pbs_match_left_text.getText().toString().endsWith("0") 
							&& pbs_match_left_text.getText().toString().equals(pbs_match_right_text.getText().toString())){
						SetMatchThread setMatchThread = new SetMatchThread(setcount);
						setMatchThread.start();
						dshow.dismiss();
					}else{
						matchSetDlg = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, "乐碰提示",
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SetMatchThread setMatchThread = new SetMatchThread(setcount);
								setMatchThread.start();
								// bMatchFlag is cleared before the 2000 ms check. If it is still
								// false at that point, the loading dialog is shown and an 8000 ms
								// timeout starts.
								bMatchFlag = false;
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(!bMatchFlag){
											showLoadingDialog();
											setMNubTimer = new Timer();
											setMNubTimer.schedule(new TimerTask() {
												@Override
												public void run() {
													// The TimerTask runs on the Timer's own thread.
													// rHandler was created with the activity, so the
													// dialog and message work is posted back to the main
													// thread.
													rHandler.post(new Runnable() {
														public void run() {
															Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
															dismissLoadingDialog();
															// Cancelling ends the Timer thread, and nulling the
															// field records that no timeout is pending.
															if(null != setMNubTimer){
																setMNubTimer.cancel();
																setMNubTimer = null;
															}
														}
													});
												}
											},8000);
										}
									}}, 2000);
								dshow.dismiss();
								matchSetDlg.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dshow.dismiss();
								matchSetDlg.dismiss();
							}
						}, "确定", "取消","设置抢局会重新开始比赛，确定要设置抢局吗?");
						matchSetDlg.setCancelable(false);
						matchSetDlg.setCanceledOnTouchOutside(false);
						// The dialog cannot be cancelled, and this listener consumes the back key.
						// So only the two buttons can close it, and both also close the list
						// dialog.
						matchSetDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return keyCode == KeyEvent.KEYCODE_BACK;
							}
						});
						matchSetDlg.show();
					}
				}
			}
		});
	}
}
