package com.example.hitpool.activity.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * 验证码输入框监听：输入了验证码时“下一步”可点击，清空时不可点击
 */
public class ReStep2EditChangeListen implements TextWatcher {
	private Button btn;

	public ReStep2EditChangeListen(Button button) {
		this.btn = button;
	}

	@Override
	public void afterTextChanged(Editable s) {
		btn.setClickable(s.toString().trim().length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
