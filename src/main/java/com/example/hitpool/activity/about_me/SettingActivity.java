/*
 * Settings screen that opens the secure and privacy sub-screens and runs logout. Logout starts at
 * a confirmation dialog. On confirm, a user still at a table first sends a quit message to every
 * key in Mapplication.chooseList and a ShotOffThread request. Then a loading dialog,
 * LoginOutThread and a 10 s watchdog timer start. The result arrives as the
 * "com.example.myxingmeng.loginout" broadcast in LoginOutBroad: option 0 clears the login state
 * held in static Mapplication fields and finishes the screen, and option 1 reports failure.
 * Receivers are registered in onCreate and unregistered by clear() on the back path or by
 * onDestroy, whichever runs first.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.activity.playball.ShotOffThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends Activity{
	/**
	 * Weak reference to this activity, read through mContext.get() for receivers, dialogs and
	 * intents.
	 */
	private WeakReference<Context> mContext;
	private Button setting_back;
	private RelativeLayout set_secure,set_privacy;
	private Button set_cancle_login;
	private LoadingDialog loadingDialog;
	private LoginOutBroad loginOutBroad;
	private LostNetBroad lostNetBroad;
	/**
	 * Logout watchdog created in the confirm handler. It is cancelled and nulled by LoginOutBroad,
	 * clear(), onDestroy, or its own task once it fires.
	 */
	private Timer timer;
	private MyAlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView. initUI must run before
		// setListener because the listeners attach to the views it looks up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		mContext = new WeakReference<Context>(this);
		
		initUI();
		setListener();
		setBroad();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长	
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * LoginOutBroad receives the logout result; LostNetBroad is registered too but its onReceive
	 * does nothing.
	 */
	private void setBroad(){
		loginOutBroad = new LoginOutBroad();
		IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.loginout");
		mContext.get().registerReceiver(loginOutBroad, filter1);
		
		lostNetBroad = new LostNetBroad();
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		SettingActivity.this.registerReceiver(lostNetBroad, filter2);
		
	}
	
	private void setListener(){
		ClickClass click = new ClickClass();
		setting_back.setOnClickListener(click);
		set_secure.setOnClickListener(click);
		set_privacy.setOnClickListener(click);
		set_cancle_login.setOnClickListener(click);
	}
	
	private void initUI(){
		setting_back = (Button)findViewById(R.id.setting_back);
		set_secure  = (RelativeLayout)findViewById(R.id.set_secure);
		set_privacy = (RelativeLayout)findViewById(R.id.set_privacy);
		set_cancle_login = (Button)findViewById(R.id.set_cancle_login);
	}
	
	class ClickClass implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.set_cancle_login){
				CancleLogin(mContext.get());
			}else if(id == R.id.setting_back){
				// clear() unregisters the receivers and nulls the fields before finish, so
				// onDestroy skips them instead of unregistering twice.
				Mapplication.bSettintActivityOpen = false;
				SettingActivity.this.clear();
				SettingActivity.this.finish();
			}else if(id == R.id.set_secure){
				Intent intent1 = new Intent(mContext.get(),SecureSettingActivity.class);
				mContext.get().startActivity(intent1);
			}else if(id == R.id.set_privacy){
				// An empty realUserName means no one is logged in, so message 10 with a hint goes
				// to Mapplication.mHandler and the privacy screen is not opened.
				if(Mapplication.realUserName.equals("")){
					//未登录
					Mapplication.mHandler.obtainMessage(10,"尚未登录，请先登录").sendToTarget();
					return;
				}
				Intent intent2 = new Intent(mContext.get(),PrivacySettingActivity.class);
				mContext.get().startActivity(intent2);
			}
		}
	}
	
	
	/**
	 * With no logged-in user this only posts a message. Otherwise it shows a confirm/cancel dialog
	 * whose confirm handler performs the logout steps.
	 */
	private void CancleLogin(Context context)
	{
		if (TextUtils.isEmpty(Mapplication.realUserName))
		{
			Mapplication.mHandler.obtainMessage(10,"已退出登录").sendToTarget();
		}
		else
		{
			dialog = new MyAlertDialog(context,R.style.mycustomDialog,
					null, new View.OnClickListener() {
		        
		        @Override
		        public void onClick(View v) {
		        	// Table steps run only while loginTable_no is non-empty.
		        	if (!Mapplication.loginTable_no.equals(""))
		        	{
		        		if (Mapplication.chooseList.size()!=0)
		        		{
		        			//当连麦人退出登录
		        			int size = Mapplication.chooseList.size();
		        			String[] keyArray = new String[size];
		        			Mapplication.chooseList.keySet().toArray(keyArray);
		        			for (int i=0;i<size;i++)
		        			{
		        				new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, Mapplication.nickName),
		        						mHandler,keyArray[i],
		        						getNickName(Mapplication.chooseList.get(keyArray[i])),"1",false,"0","",getHeadPic(Mapplication.chooseList.get(keyArray[i])))).start();
		        			}   	         			
		        			Mapplication.chooseList.clear();
		        		}	        		
		        		
		        		// Joins the two player numbers with a comma, e.g. "12" and "34" give
		        		// "12,34".
		        		String shotoffstr =  Mapplication.loginTablePlyNo;
		        		shotoffstr +=",";
		        		shotoffstr = shotoffstr +Mapplication.loginTableAnonyPlyNo;
		        		if (!TextUtils.isEmpty(shotoffstr))
		        		{    						
		        			new ShotOffThread(shotoffstr).start();	
		        			// logOutFlag is reset before the delayed check. If the flag is still
		        			// false after 2 s, an 8 s timer is armed, so the table-exit failure
		        			// message appears about 10 s after the request; once armed, the timer
		        			// no longer looks at the flag and cancels itself after one run.
		        			Mapplication.logOutFlag = false;

		        			Mapplication.mHandler.postDelayed(new Runnable(){
		        			
								@Override
								public void run() {
									if(Mapplication.logOutFlag == false)
									{
										Mapplication.logOutTimer = new Timer();
			        					Mapplication.logOutTimer.schedule(new TimerTask(){
			        						@Override
			        						public void run() {
			        							mHandler.post(new Runnable(){
			        								@Override
			        								public void run() {
			        									Mapplication.mHandler.obtainMessage(10,"网络不给力,退出桌台失败").sendToTarget();
			        									if (Mapplication.logOutTimer != null)
			        				        			{				        						
			        				        				Mapplication.logOutTimer.cancel();
			        				        				Mapplication.logOutTimer = null;				        				        				
			        				        			}
			        								}
			        							});
			        						}        						
			        					}, 8000);//超时仍未返回退出结果
									}
								}

		        			}, 2000);//加了延时必须加全局变量用于判断								
		        		}
		        	}
		        	
		        	// Pauses this thread for 500 ms before the logout request starts; an interrupt
		        	// only prints the stack trace and the flow continues.
		        	try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
		        	
		        	Mapplication.bSettintActivityOpen = true;
		        	loadingDialog = new LoadingDialog(mContext.get(),"正在登出...");
		        	loadingDialog.show();

					// The 10 s watchdog runs on the Timer thread, so its toast and dialog hiding
					// are posted to mHandler. It fires only if LoginOutBroad, clear() or onDestroy
					// has not cancelled it first.
					new LoginOutThread().start();
			        timer = new Timer();
			        timer.schedule(new TimerTask() {
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("setting activity logout timer out");
							mHandler.post(new Runnable(){
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null&&loadingDialog.isShowing())
									{
										loadingDialog.hide();
									}
								}
							});
							if (timer != null)
							{				        						
								timer.cancel();
								timer = null;
							}
						}
			        }, 10000);
			        dialog.dismiss();
		        }
		    }, new View.OnClickListener() {
		        
		        @Override
		        public void onClick(View v) {
		        	dialog.dismiss();//取消
		        	
		        }
		    }, "确定", "取消", "您确定要退出登录吗？");
			// An outside touch or BACK cancels the dialog; the key listener consumes BACK after
			// dismissing and lets all other keys through.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {								
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				boolean bflag = false;
    				if (keyCode == KeyEvent.KEYCODE_BACK) {		    						
    					dialog.dismiss();
    					bflag = true;
    				}
    				return bflag;
    			}		    								
    		});
			dialog.show();
		}		
	}
	
	/**
	 * Teardown for the back path. Nulling each field keeps onDestroy from repeating the work.
	 */
	private void clear(){
		if(loginOutBroad!=null){
			mContext.get().unregisterReceiver(loginOutBroad);
			loginOutBroad = null;
		}
		if(lostNetBroad!=null){
			mContext.get().unregisterReceiver(lostNetBroad);
			lostNetBroad = null;
		}
		if (timer != null)
		{				        						
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns the text before the first '?'. The value must contain one: otherwise indexOf gives
	 * -1 and substring(0, -1) throws.
	 */
	private String getHeadPic(String sInfo)
	{		
		int ipos = sInfo.indexOf("?");
		return sInfo.substring(0,ipos);
	}
	
	/**
	 * Returns the text after the first '?'; with no '?' the index is -1 and substring(0) returns
	 * the whole string.
	 */
	private String getNickName(String sInfo)
	{
		int ipos = sInfo.indexOf("?");
		return sInfo.substring(ipos+1);
	}
	@Override
	protected void onDestroy() {
		if(loginOutBroad!=null){
			mContext.get().unregisterReceiver(loginOutBroad);
			loginOutBroad = null;
		}
		if(lostNetBroad!=null){
			mContext.get().unregisterReceiver(lostNetBroad);
			lostNetBroad = null;
		}
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if (timer != null)
		{				        						
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	/**
	 * Created on the main thread with the activity, so Runnables posted from Timer threads run
	 * there; it handles no messages itself.
	 */
	private  Handler mHandler = new Handler(){
		
	};
	/**
	 * The watchdog is cancelled first on any result, so a late BADNETWORK toast cannot follow a
	 * reply. A missing "option" extra defaults to 1, which counts as failure.
	 */
	class LoginOutBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (timer != null)
			{				        						
				timer.cancel();
				timer = null;
			}
			int iFlag = arg1.getIntExtra("option", 1);
			if(iFlag == 0){
				//1.关闭正在加载的框
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				//停止时间结算的service
				Intent intentout = new Intent("com.example.myxingmeng.stop_play_time");
				sendBroadcast(intentout);
				//2.清空数据表格
				Mapplication.initLoginTableData();
				//3.确定要清除密码的账号
				String member = Mapplication.realUserName;
				// For iAction "1" the password is cleared for username instead of realUserName.
				if(Mapplication.iAction.equals("1")){
					//第三方
					member = Mapplication.username;
				}
				PersonerUtil.clearPWDByNo(member);//清除服务器密码
				//4. 上报删除网段记录
				if(!Mapplication.realUserName.equals("")){
					new SetRoomOnLineThread(Mapplication.connectRoomId, 1).start();
					
				}
				// realUserName is kept until after the notification step because both notification
				// maps are keyed by it.
				Mapplication.username = "";
				//5.删除通知ID
				try{
					//删除@我信息的通知ID(极光id)
					if (Mapplication.attMeMap.keySet().contains(Mapplication.realUserName))
					{
						// The value is a comma-separated id list, e.g. "12,15" cancels
						// notifications 12 and 15. A non-numeric entry throws, and the empty catch
						// then skips the remaining ids and the comMeMap step.
						String[] sIdArray = Mapplication.attMeMap.get(Mapplication.realUserName).split(",");
						int idLen = sIdArray.length;
						for (int i=0;i<idLen;i++)
						{
							int unId = Integer.parseInt(sIdArray[i]);
							Mapplication.getNotificationManager().cancel(unId);
						}				
					}
					
					//删除关注我信息的通知ID(极光id)
					if (Mapplication.comMeMap.keySet().contains(Mapplication.realUserName))
					{
						String[] sIdArray = Mapplication.comMeMap.get(Mapplication.realUserName).split(",");
						int idLen = sIdArray.length;
						for (int i=0;i<idLen;i++)
						{
							int unId = Integer.parseInt(sIdArray[i]);
							Mapplication.getNotificationManager().cancel(unId);
						}
					}
				}catch(Exception e){}
				
				Mapplication.realUserName = "";
				  LogUtil.getLogUtil().writeLine("退出登录 realUserName 空");
				
				//6.设置全局变量，更改状态
				Mapplication.isLogin = false;
				//7.发送广播，刷新注册页面
				Intent intent = new Intent("com.example.myxingmeng.refreshBasedata");
				intent.putExtra("isShow", false);
				Mapplication.getContext().sendBroadcast(intent);
				Intent intentLoginout = new Intent("com.example.myxingmeng.refreshafterrealloginout");
				Mapplication.getContext().sendBroadcast(intentLoginout);//刷新meactivity界面
				//先重启进入游客模式
				new LoginOutRoomThread().start();
				//8.注销成功,finish掉这个页面
				Mapplication.bSettintActivityOpen = false;
				SettingActivity.this.finish();
			}else if (iFlag == 1){
				// On failure the screen stays open and the user stays logged in; only the loading
				// dialog is hidden and a message posted.
				Mapplication.bSettintActivityOpen = false;
				//1.关闭正在加载的框
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				//2.出现异常,提示并终止登出操作
				Mapplication.mHandler.obtainMessage(10, "退出登录失败，请重试!").sendToTarget();
			}
		}
		
	}
	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			setting_back.performClick();
			break;
		}
		return super.onKeyDown(keyCode, event);		
	}
}
