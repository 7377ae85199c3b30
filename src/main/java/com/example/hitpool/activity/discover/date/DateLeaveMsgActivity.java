/*
 * Lets the user edit a message passed in through the msg extra and hands the result back by
 * broadcast. onCreate looks up the views, prefills the editor, then attaches one Click listener to
 * both buttons. Confirm broadcasts the trimmed text on the com.example.myxingmeng.dateleavemsg
 * action and closes the screen, while back closes it without sending anything. Umeng page tracking
 * starts in onResume and ends in onPause.
 */
package com.example.hitpool.activity.discover.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.example.hitpool.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class DateLeaveMsgActivity extends Activity{

	/**
	 * Weak reference to this activity, used by the click handler as the Context for sending the
	 * broadcast.
	 */
	private WeakReference<Context> mContext;
	private Button r_back_btn;
	private Button btn_confirm;
	private EditText edt_msg;
	private String sMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_leave_msg);
		mContext = new WeakReference<Context>(this);
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DateLeaveMsgActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DateLeaveMsgActivity");
		MobclickAgent.onPause(this);
	}
	
	private void setListener() {
		Click clickClass = new Click();
		r_back_btn.setOnClickListener(clickClass);
		btn_confirm.setOnClickListener(clickClass);
	}
	
	private void initData() {
		// A missing extra yields null, which the EditText shows as empty text.
		sMsg = getIntent().getStringExtra("msg");
		edt_msg.setText(sMsg);
	}
	
	private void initUI() {
		r_back_btn = (Button) findViewById(R.id.r_back_btn);
		btn_confirm = (Button) findViewById(R.id.people_change_nickname_confirm);
		edt_msg = (EditText) findViewById(R.id.edt_msg);
	}
	
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()) {
			case R.id.r_back_btn:
				finish();
				break;
			case R.id.people_change_nickname_confirm:
				// 广播留言内容
				Intent intent = new Intent("com.example.myxingmeng.dateleavemsg");
				// Trimming strips leading and trailing whitespace, so an all-blank message is
				// broadcast as an empty string. A receiver has to register for this exact action
				// string to get it.
				intent.putExtra("msg", edt_msg.getText().toString().trim());
				mContext.get().sendBroadcast(intent);
				finish();
			break;
			}
		}
		
	}
}
