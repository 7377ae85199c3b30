/*
 * Shows a one-button help dialog: when the dialog is created, the title and message passed to the
 * five-argument constructor go into the help_info_dialog layout, and the caller's listener is
 * attached to the confirm area.
 */
package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;

public class MyHelpInfoDialog extends Dialog {
	Context context;
	private int theme;
	private String title = null;
	private String sMsg = null;
	private TextView dialog_title;//对话框的主题
	private TextView dialog_msg;//主题框的具体信息
	private LinearLayout md_sureBtn;//确定按钮
	private TextView dialog_confirm;//确定按钮的文字
	private View.OnClickListener sureOn;//确定按钮的监听器
	
	public MyHelpInfoDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyHelpInfoDialog(Context context, int theme,String title,
			View.OnClickListener sureOn,String message) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.theme = theme;
		this.sureOn = sureOn;
		this.sMsg = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_info_dialog);
		
		// initUI must run first, because initData and setListener use the views it looks up, and
		// those exist only after setContentView.
		initUI();
		initData();
		setListener();
	}

	private void initData(){
		dialog_title.setText(title);
		dialog_msg.setText(sMsg);
	}
	
	private void setListener(){
		// With a null listener nothing is attached, and a tap on the confirm area does nothing
		// from this class.
		if(sureOn!=null){
			md_sureBtn.setOnClickListener(sureOn);
		}
	}
	
	private void initUI(){
		dialog_title = (TextView)findViewById(R.id.dialog_title2);
		dialog_msg = (TextView)findViewById(R.id.dialog_msg);
		md_sureBtn = (LinearLayout)findViewById(R.id.dialog_sureBtn);
	}

}
