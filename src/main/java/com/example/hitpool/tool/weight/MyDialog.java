package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;

/**
 * 自定义的Dialog
 * 包含标题、标题下的区域、确定按钮、取消按钮
 * 需要动态添加视图
 */
public class MyDialog extends Dialog {
	private int theme;
	private Context context;
	private String title;
	private View midView;
	private String sure;
	private View.OnClickListener sureOn;
	private String cancle;
	private View.OnClickListener cancleOn;
	private Dialog dialog;
	
	private TextView md_title;//标题
	private LinearLayout md_midLin;//标题下方的视图区域
	private LinearLayout md_sureBtn;//确定按钮
	private LinearLayout md_canleBtn;//取消按钮
	private TextView txtsure;//确定按钮的文字
	private TextView txtcancel;//取消按钮的文字
	
	public MyDialog(Context context) {
		super(context);
	}
	
	public MyDialog(Context context, int theme,String title,View midView,String sure
			,View.OnClickListener sureOn,String cancle,View.OnClickListener cancleOn) {
		super(context, theme);
		this.theme = theme;
		this.title = title;
		this.midView = midView;
		this.sure = sure;
		this.sureOn = sureOn;
		this.cancle = cancle;
		this.cancleOn = cancleOn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated first, since initUI looks its views up by id.
		setContentView(R.layout.my_dialog);
		this.dialog = this;
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		// Nothing here dismisses the dialog; the listener passed in has to do that itself.
		if(sureOn!=null){
			md_sureBtn.setOnClickListener(sureOn);
		}
		if(cancleOn!=null){
			md_canleBtn.setOnClickListener(cancleOn);
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI(){
		md_title = (TextView)findViewById(R.id.md_title);
		md_midLin = (LinearLayout)findViewById(R.id.md_midLin);
		md_sureBtn = (LinearLayout)findViewById(R.id.md_sureBtn);
		md_canleBtn = (LinearLayout)findViewById(R.id.md_canleBtn);
		txtsure = (TextView)findViewById(R.id.txtsure);
		txtcancel = (TextView)findViewById(R.id.txtcancel);
	}
	
	/**
	 * 给UI填充数据，没有文字的按钮隐藏
	 */
	private void initData(){
		md_title.setText(title);
		// The supplied view becomes a child of this area, so it must not already have another
		// parent when the dialog is created.
		md_midLin.addView(midView);
		// A null or empty text hides the button with GONE, so it takes no space; the cancel button
		// follows the same rule.
		if(sure!=null && !sure.equals("")){
			md_sureBtn.setVisibility(View.VISIBLE);
			txtsure.setText(sure);
		}else{
			md_sureBtn.setVisibility(View.GONE);
		}
		if(cancle!=null && !cancle.equals("")){
			md_canleBtn.setVisibility(View.VISIBLE);
			txtcancel.setText(cancle);
		}else{
			md_canleBtn.setVisibility(View.GONE);
		}
	}
}
