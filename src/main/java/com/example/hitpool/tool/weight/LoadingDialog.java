package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.hitpool.R;

/** The "loading" box shown while a request is under way, with an optional message. */
public class LoadingDialog extends Dialog {
	private String msg;
	private boolean cancelable = true;

	public LoadingDialog(Context context) {
		this(context, R.style.dialog, "", true);
	}

	public LoadingDialog(Context context, String msg) {
		this(context, R.style.dialog, msg, true);
	}

	public LoadingDialog(Context context, int theme, String msg) {
		this(context, theme, msg, true);
	}

	public LoadingDialog(Context context, int theme, String msg, boolean cancelable) {
		super(context, theme);
		this.msg = msg;
		this.cancelable = cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		TextView text = (TextView) findViewById(R.id.loading_msg);
		text.setText(msg == null || msg.equals("") ? getContext().getString(R.string.loading) : msg);
		setCancelable(cancelable);
	}
}
