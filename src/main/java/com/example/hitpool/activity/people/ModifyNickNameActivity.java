/*
 * Lets the user change a member's nickname. The screen reads the open type, member number and
 * current nickname from the launching intent. Confirm checks the field, hides the keyboard, starts
 * a ChangeNickNameThread with the member number and the typed name, and arms a 10-second timeout
 * toast. A receiver registered in onCreate stops that timeout when the result broadcast arrives.
 * On success it rewrites the nickname in the local database, broadcasts a refresh and closes the
 * screen. The timer field is shared by the click handler, the timer task, the receiver and
 * onDestroy.
 */
package com.example.hitpool.activity.people;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyNickNameActivity extends Activity{

	private Button r_back_btn;
	/*修改昵称,确认按钮*/
	private Button people_change_nickname_confirm;
	/*修改后的昵称*/
	private EditText people_change_nickname_aftername;
	String sVipNo;
	String sNickName;
	
	private WeakReference<Context> mContext;
	
	private Timer timer;
	int iOpenType;
	
	/**修改昵称广播*/
	private ChangeNickNameBroad changenicknameBroad;
	
	/**
	 * This handler has no overrides and is created on the main thread. It carries the timeout
	 * toast from the timer's background thread back to the UI thread.
	 */
	private Handler mHandler = new Handler(){

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This call must come before setContentView. The layout must be set before initUI, because
		// initUI calls findViewById.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.people_change_nicknamenew);
        mContext = new WeakReference<Context>(this);

        initUI();
        setListener();
        setBroad();
		super.onCreate(savedInstanceState);
	}
	
	@Override  
    public void onResume() {  
       super.onResume();  
       MobclickAgent.onPageStart("ModifyNickNameActivity");
	   MobclickAgent.onResume(this); 
    }  
	
	@Override  
    public void onPause() {  
       super.onPause();  
       MobclickAgent.onPageEnd("ModifyNickNameActivity"); 
	   MobclickAgent.onPause(this);
    } 

	private void initUI() {
		/**获得打开方式、会员号和当前昵称*/
		iOpenType = this.getIntent().getExtras().getInt("iOpenType");
		sVipNo = this.getIntent().getExtras().getString("VipNo");
		sNickName = this.getIntent().getExtras().getString("NickName");
		people_change_nickname_confirm = (Button)findViewById(R.id.people_change_nickname_confirm);
		people_change_nickname_aftername = (EditText) findViewById(R.id.people_change_nickname_aftername);
		// The old nickname is only a hint, so the field starts empty and the user must type a new
		// name.
		people_change_nickname_aftername.setHint(sNickName);
		r_back_btn = (Button)findViewById(R.id.r_back_btn);
	}

	private void setListener() {
		BtnOnClick onClick = new BtnOnClick();
		people_change_nickname_confirm.setOnClickListener(onClick);
		r_back_btn.setOnClickListener(onClick);
	}
	
	class BtnOnClick implements View.OnClickListener{
		public void onClick(View v) {
			if(v.getId() == R.id.r_back_btn){
				// The back button finishes the screen only when the open type is 0; for any other
				// value the tap does nothing.
				if(iOpenType == 0){
					ModifyNickNameActivity.this.finish();
				}
				
			}else if(v.getId() == R.id.people_change_nickname_confirm){
				
				// The trim rejects a name made only of spaces. The text passed on is untrimmed, so
				// "  a " is sent as typed.
				if(TextUtils.isEmpty(people_change_nickname_aftername.getText().toString().trim())){
					Mapplication.mHandler.obtainMessage(10, "备注名不能为空").sendToTarget();
				}else{
					 InputMethodManager imm = (InputMethodManager)
					                  getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					                         InputMethodManager.HIDE_NOT_ALWAYS);
					ChangeNickNameThread changeNickNameThread = new ChangeNickNameThread(sVipNo, people_change_nickname_aftername.getText().toString());
					changeNickNameThread.start();
					/*10秒内未收到结果广播则提示网络不佳*/
					if (timer != null) {
						timer.cancel();
					}
					final Timer newTimer = new Timer();
					timer = newTimer;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.post(new Runnable() {
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											mContext.get());
								}
							});
							LogUtil.getLogUtil().writeLine("modify nickname timer out");
							newTimer.cancel();
							// Clear the field only if it still points at this task's timer. A
							// later tap may have replaced it, and clearing that newer reference
							// would stop the receiver or onDestroy from cancelling it.
							if (timer == newTimer) {
								timer = null;
							}

						}
					}, 10 * 1000);
				}

		
			}
		}
	};
	
	private void setBroad(){
		// This action must match the action of the result broadcast, or the receiver never fires
		// and only the timeout toast appears.
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.playerchangenickname");
		changenicknameBroad = new ChangeNickNameBroad();
		mContext.get().registerReceiver(changenicknameBroad, filter);
	}
	
	class ChangeNickNameBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Cancel the timeout first, so the bad-network toast cannot follow an answer that has
			// already arrived.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			int iHasDone = intent.getExtras().getInt("hasDone");
			// A hasDone of 0 means success; any other value shows the retry message and leaves the
			// screen open.
			if(iHasDone == 0){
				
				//sendBroadcast刷新列表	
				Intent refreshIntent = new Intent("com.example.myxingmeng.refreshnickname");
				// The name is read from the field when the broadcast arrives, not taken from the
				// value given to the thread.
				refreshIntent.putExtra("nickname",people_change_nickname_aftername.getText().toString());
				refreshIntent.putExtra("sVipNo", sVipNo);
				
				// The database is updated before the refresh is broadcast and before the screen
				// finishes.
				UpdateUtil(sVipNo,people_change_nickname_aftername.getText().toString());
				Mapplication.getContext().sendBroadcast(refreshIntent);
				ModifyNickNameActivity.this.finish();
			}else{
				Mapplication.mHandler.obtainMessage(10, "操作失败，请稍后重试").sendToTarget();
			}
		}
		
	}
	
	/**
	 * Finds every PushAttMeBean and PushCommentMeBean row with this member number, sets the new
	 * name on each, and writes back only the sNickName column. If the first query throws, the
	 * second table is skipped and the error is only printed.
	 */
	private void UpdateUtil(String sVipNo, String sNewNickName){
		DbUtils dbUtils = Mapplication.getDbUtils();
		
		try {
			List<PushAttMeBean> lstAttMe = dbUtils.findAll(Selector
					.from(PushAttMeBean.class).where("sVipNo", "=",
							sVipNo));
			// When findAll returns no list, that table's update is skipped.
			if(lstAttMe != null){
				for(PushAttMeBean lePeng : lstAttMe){
					lePeng.setSNickName(sNewNickName);
				}
				dbUtils.updateAll(lstAttMe, "sNickName");
			}
			
			List<PushCommentMeBean> lstComment = dbUtils.findAll(Selector
					.from(PushCommentMeBean.class).where("sVipNo", "=",
							sVipNo));
			if(lstComment != null){
				for(PushCommentMeBean lePeng : lstComment){
					lePeng.setSNickName(sNewNickName);
				}
				dbUtils.updateAll(lstComment, "sNickName");
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if (changenicknameBroad != null) {
			// The receiver was registered through the weak context, which is this activity, so it
			// is unregistered here to avoid leaking it.
			this.unregisterReceiver(changenicknameBroad);
			changenicknameBroad = null;
		}
		super.onDestroy();
	}
}
