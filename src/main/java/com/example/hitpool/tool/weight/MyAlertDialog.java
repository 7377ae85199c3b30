/*
 * Builds a dialog with a title, a message and up to two buttons whose labels and click listeners
 * come from the long constructor. onCreate sets the layout and looks up the views first. Only then
 * do the text, visibility and listener steps run, because they use those views.
 */
package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;

public class MyAlertDialog extends Dialog{

	Context context;
	private int theme;
	private String title;
	private String sure;
	private String cancle;
	private String sMsg;
	private View.OnClickListener sureOn;
	private View.OnClickListener cancelOn;

	private TextView md_title;
	private TextView dialog_msg;
	private TextView txtsure;
	private TextView txtcancel;
	private LinearLayout md_sureBtn, md_canleBtn;
	private View dialog_line;

	/**
	 * Leaves every label and listener null, so onCreate hides both buttons and attaches no
	 * listeners.
	 */
	public MyAlertDialog(Context context){
		super(context);
		this.context = context;
	}

	public MyAlertDialog(Context context, int theme, String title,
			View.OnClickListener sureOn, View.OnClickListener cancelOn, String sure,
			String cancel, String s) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.title = title;
		this.sureOn = sureOn;
		this.cancelOn = cancelOn;
		this.sure = sure;
		this.cancle = cancel;
		this.sMsg = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myalertdialog);
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}

	private void setListener() {
		// A null listener leaves that button with no click handler of its own.
		if (sureOn != null)
			md_sureBtn.setOnClickListener(sureOn);
		if (cancelOn != null)
			md_canleBtn.setOnClickListener(cancelOn);

	}

	private void initUI() {
		md_title = (TextView) findViewById(R.id.md_title);
		dialog_msg = (TextView) findViewById(R.id.dialog_msg);
		md_sureBtn = (LinearLayout)findViewById(R.id.md_sureBtn);
		md_canleBtn = (LinearLayout)findViewById(R.id.md_canleBtn);
		txtsure = (TextView) findViewById(R.id.txtsure);
		txtcancel = (TextView) findViewById(R.id.txtcancel);
		this.dialog_line = findViewById(R.id.dialog_line);
	}

	private void initData() {
		md_title.setText(title);
		dialog_msg.setText(sMsg);
		// The divider ends up visible only when both labels are non-empty. A missing confirm label
		// hides it, and the cancel branch then copies the confirm button's GONE state or hides it
		// too.
		if (sure != null && !sure.equals("")) {
			md_sureBtn.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(View.VISIBLE);
			txtsure.setText(sure);
		} else {
			md_sureBtn.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		}
		if (cancle != null && !cancle.equals("")) {
			md_canleBtn.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(md_sureBtn.getVisibility());
			txtcancel.setText(cancle);
		} else {
			md_canleBtn.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		}
	}

}
