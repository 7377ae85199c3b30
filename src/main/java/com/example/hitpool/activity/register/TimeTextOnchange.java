/*
 * Watches the countdown text next to the resend button. When the trimmed text becomes "0", it
 * posts message 10 with a "code not received, tap to resend" prompt to the shared Mapplication
 * handler, and makes the button clickable and blue again.
 */
package com.example.hitpool.activity.register;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;

public class TimeTextOnchange implements TextWatcher {
	private Button btn;
	private Context context;
	
	public TimeTextOnchange(Button button,Context con){
		this.btn = button;
		this.context = con;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming means " 0" also counts. The check runs on every change, so the prompt is posted
		// again each time the text returns to 0.
		if(s.toString().trim().equals("0")){

			Mapplication.mHandler.obtainMessage(10,"没收到验证码，点击 收不到验证码 按钮再次发送").sendToTarget();
			btn.setClickable(true);
			btn.setTextColor(context.getResources().getColor(R.color.login_blue));
		}
	}

}
