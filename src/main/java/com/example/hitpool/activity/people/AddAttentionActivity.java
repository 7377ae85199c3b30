/*
 * Lets the user look up another member by the number typed into the search field. A tap on the
 * search control starts VeryfyMemberThread with that number and arms a 10-second Timer.
 * VerifyAccountBroad, registered in onCreate for the verify-result action, cancels that timer and
 * then either posts a text to Mapplication.mHandler or opens PeopleDetailActivity for the found
 * member. If no broadcast arrives in time, the timer shows the bad-network toast instead. The
 * timer field is shared by the click handler, the receiver, the timer thread and onDestroy, and
 * each of them cancels it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.playball.LoginTableActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AddAttentionActivity extends Activity {

    	private WeakReference<Context> mContext;
    
    	private LinearLayout people_add_common_glass = null;
    	private Button add_people_back = null;
    	private RelativeLayout scanrela = null;
    	private EditText people_add_common_number = null;
    	/**
    	 * Read from the launch Intent's iOpenType extra; 0 and 1 are the values the back button
    	 * acts on.
    	 */
    	int iOpenType = 0;
    	/**
    	 * Null whenever no lookup is waiting; a new search cancels the old timer first, so only
    	 * one timeout is pending at a time.
    	 */
    	private Timer timer = null;
    	private Handler mHandler = new Handler() {
    	};
    	
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    	
    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	        setContentView(R.layout.add_people_common);
    	        mContext =  new WeakReference<Context>(this);
    	        initUI();
    	        setListener();
    	        setBroad();
    		super.onCreate(savedInstanceState);
    	}
    	
    	@Override
    	public void onResume() {
    		super.onResume();
    		MobclickAgent.onPageStart("AddAttentionActivity"); 
    		MobclickAgent.onResume(this);
    	}

    	@Override
    	public void onPause() {
    		super.onPause();
    		MobclickAgent.onPageEnd("AddAttentionActivity"); 
    		MobclickAgent.onPause(this);
    	}

    	
    	private void initUI() {
    		
    		/*
    		 * 绑定控件
    		 */
    		add_people_back = (Button) this.findViewById(R.id.add_people_back);
    		people_add_common_number = (EditText) this.findViewById(R.id.people_add_common_number);
    		people_add_common_glass = (LinearLayout) this.findViewById(R.id.people_add_common_glass);
    		scanrela = (RelativeLayout) this.findViewById(R.id.scanrela);
    		//判断是从哪里打开的
    		Intent intent = this.getIntent();
    		Bundle bd = intent.getExtras();
    		// getExtras() is used directly, so the activity expects to be started with extras; a
    		// missing iOpenType key reads as 0.
    		iOpenType = bd.getInt("iOpenType");
    	}
    
    	private void setListener() {
    		BtnOnClick btnClick = new BtnOnClick();
    		add_people_back.setOnClickListener(btnClick);
    		people_add_common_glass.setOnClickListener(btnClick);
    		scanrela.setOnClickListener(btnClick);
    		
    	}
    	
    	//搜索返回广播
    	private VerifyAccountBroad verifyBroad = null;

	private void setBroad() {
    		IntentFilter ift = new IntentFilter();
    		// Lookup results arrive as broadcasts with this action; the receiver is removed again
    		// in onDestroy.
    		ift.addAction("com.example.myxingmeng.sendverifyaccountresult");
    		verifyBroad = new VerifyAccountBroad();
    		mContext.get().registerReceiver(verifyBroad, ift);
    	}
    	
    	@Override
    	public void onDestroy() {
    		if(verifyBroad !=null) {
    			this.unregisterReceiver(verifyBroad);
    			verifyBroad = null;
    		}
    		if(timer !=null) {
    			timer.cancel();
    			timer = null;
    		}
    		super.onDestroy();
    	}
    	
        class BtnOnClick implements View.OnClickListener{

        	@Override
        	public void onClick(View v) {
        		if (v.getId() == R.id.add_people_back) {
        			// Both known open types just finish; any other value leaves the back button
        			// without effect.
        			if (iOpenType == 0) {
        				AddAttentionActivity.this.finish(); 
        			}
        			if (iOpenType == 1) {
        				AddAttentionActivity.this.finish(); 
        			}
        		}else if(v.getId() == R.id.people_add_common_glass) {
        			// The emptiness check uses the untrimmed text, so input of spaces alone passes
        			// it and an empty trimmed string is sent.
        			if(!TextUtils.isEmpty(people_add_common_number.getText().toString())) {
        				if (getCurrentFocus() != null) {
                  		InputMethodManager imm =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        				}
        				new VeryfyMemberThread(people_add_common_number.getText().toString().trim()).start();
						// A repeated tap cancels the previous timeout, so only the newest search
						// can report a bad network.
						if(timer != null) {
							timer.cancel();
						}
						timer = new Timer();
			  			TimerTask task = new TimerTask() {
	        		             @Override
	        	      		public void run() {
	        	      			// TimerTask.run executes on the Timer thread, so the toast is
	        	      			// posted through mHandler instead of being shown here.
	        	      			mHandler.post(new Runnable() {
	        	      			@Override
						public void run() {
	        			  			ShowToast.showToast(Constants.BADNETWORK, mContext.get());
	        	      			}
	        	  			});
	        	  		      LogUtil.getLogUtil().writeLine("add attn timer out");
						if(timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				};
				// Fires once after 10,000 ms unless the receiver cancels the timer first.
				timer.schedule(task, 10*1000);
        			}
		    }else if(v.getId() == R.id.scanrela){
					Intent intent = new Intent(mContext.get(),LoginTableActivity.class);
					mContext.get().startActivity(intent);
				}
		  }
        }
class VerifyAccountBroad extends BroadcastReceiver {

	@Override
		public void onReceive(Context arg0, Intent intent) {
		  // Any broadcast, success or failure, ends the wait, so the bad-network toast cannot
		  // follow a real answer.
		  if(timer !=null) {
			timer.cancel();
			timer = null;
		}
		// A missing flag defaults to 1 and is treated as a server error; values other than 0 and 1
		// do nothing.
		int flag = intent.getIntExtra("flag", 1);			//是否有异常
		if(flag == 0) {
			int iResult = intent.getExtras().getInt("verifyresult");		//搜索结果
			String sVipNo = intent.getExtras().getString("vipno");			//会员号
			// verifyresult 0 means not found and 1 means found; any other value does nothing.
			if(iResult == 0) {
				Mapplication.mHandler.obtainMessage(10, "查找的手机号/会员号不存在").sendToTarget();
			}else if(iResult == 1) {

				// When the found number is the logged-in user's own, a message is shown instead of
				// opening a detail page; the check is skipped while realUserName is empty.
				if(Mapplication.realUserName.equals("") == false) {
					if(Mapplication.realUserName.equals(sVipNo)) {
						Mapplication.mHandler.obtainMessage(10, "搜索到了我").sendToTarget();
						return;
					}
				}
				Intent sIntent = new Intent(mContext.get(),PeopleDetailActivity.class);
				sIntent.putExtra("OpenType", 0);
				sIntent.putExtra("VIPName", sVipNo);
				mContext.get().startActivity(sIntent);
			}
		}else if(flag == 1) {
			Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
		}
	}
	
}

}
