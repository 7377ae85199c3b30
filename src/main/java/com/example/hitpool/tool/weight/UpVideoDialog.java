/*
 * Collects a title and a share choice before a video upload. The caller passes the starting title,
 * the confirm and cancel labels and listeners, and optionally a type. onCreate inflates
 * upvideodialog, then initUI binds the views, initData fills them and setListener wires the
 * buttons, in that order because each step uses what the one before it set. Eight tag buttons each
 * prepend a bracketed label to the typed title, and a SlidButton, switched on by default, holds
 * the share choice that the caller reads with getIfShareToDyn alongside getTitle.
 */
package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;

/**
 * 上传视频之前的dialog
 */
public class UpVideoDialog extends Dialog {
	Context context;
	private EditText title_input;//标题的输入框
	private int theme;
	private String title;
	private View.OnClickListener sureOn;
	private View.OnClickListener cancelOn;
	private TextView md_title;
	private LinearLayout md_sureBtn;//确定按钮
	private LinearLayout md_canleBtn;//取消按钮
	private TextView txtsure;//确定按钮的文字
	private TextView txtcancel;//取消按钮的文字
	private Button title_flag1;
	private Button title_flag2;
	private Button title_flag3;
	private Button title_flag4;
	private Button title_flag5;
	private Button title_flag6;
	private Button title_flag7;
	private Button title_flag8;
	private LinearLayout confirm_lin;
	private RadioGroup rg_sharedyn;
	private String sure;
	private String cancle;
	private String sMsg;//主题框的具体信息
	private View dialog_line;//横线
	private View sec_line;
	private RelativeLayout share_rela;
	private SlidButton myBtn;
	/**
	 * Layout variant: 1 hides the sharing row and the line above it, while the default 0 or any
	 * other value keeps them.
	 */
	private int type=0;
	/**
	 * Builds the dialog with type 0, so the sharing row is shown.
	 */
	public UpVideoDialog(Context context, int theme,String title,
			View.OnClickListener sureOn,View.OnClickListener cancelOn,
			String sure,String cancel,String message) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.title = title;
		this.sureOn = sureOn;
		this.cancelOn = cancelOn;
		this.sure = sure;
		this.cancle = cancel;
		this.sMsg = message;
	}
	public UpVideoDialog(Context context, int theme,String title,
			View.OnClickListener sureOn,View.OnClickListener cancelOn,
			String sure,String cancel,String message,int type) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.title = title;
		this.sureOn = sureOn;
		this.cancelOn = cancelOn;
		this.sure = sure;
		this.cancle = cancel;
		this.sMsg = message;
		this.type = type;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.upvideodialog);
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}

	
	private void setListener(){
		// A null listener leaves that button without a handler from this class. Whether the button
		// shows at all is decided by its label in initData.
		if(sureOn!=null){
			md_sureBtn.setOnClickListener(sureOn);
		}
		if(cancelOn!=null){
			md_canleBtn.setOnClickListener(cancelOn);
		}
		
		//小标题的按钮都加了自己的标识，以识别点击的是哪个
		title_flag1.setOnClickListener(new click());
		title_flag2.setOnClickListener(new click());
		title_flag3.setOnClickListener(new click());
		title_flag4.setOnClickListener(new click());
		title_flag5.setOnClickListener(new click());
		title_flag6.setOnClickListener(new click());
		title_flag7.setOnClickListener(new click());
		title_flag8.setOnClickListener(new click());
		
		// Passes the reported state back to setChecked, and getIfShareToDyn later reads that state
		// through isChecked.
		myBtn.SetOnChangedListener(new SlidButton.OnChangedListener() {	 
			@Override  
		        public void OnChanged(boolean checkState) {
					myBtn.setChecked(checkState);  
		        }   
		    });
	}
	
	private void initUI(){
		title_input = (EditText)findViewById(R.id.title_input);
		md_title = (TextView)findViewById(R.id.md_title);
		md_sureBtn = (LinearLayout)findViewById(R.id.md_sureBtn);
		md_canleBtn = (LinearLayout)findViewById(R.id.md_canleBtn);
		txtsure = (TextView)findViewById(R.id.txtsure);
		txtcancel = (TextView)findViewById(R.id.txtcancel);
		dialog_line = findViewById(R.id.dialog_line);
		rg_sharedyn = (RadioGroup)findViewById(R.id.rg_sharedyn);
		title_flag1 = (Button)findViewById(R.id.title_flag1);
		title_flag2 = (Button)findViewById(R.id.title_flag2);
		title_flag3 = (Button)findViewById(R.id.title_flag3);
		title_flag4 = (Button)findViewById(R.id.title_flag4);
		title_flag5 = (Button)findViewById(R.id.title_flag5);
		title_flag6 = (Button)findViewById(R.id.title_flag6);
		title_flag7 = (Button)findViewById(R.id.title_flag7);
		title_flag8 = (Button)findViewById(R.id.title_flag8);
		myBtn = (SlidButton)findViewById(R.id.slidBtn);		
		sec_line = findViewById(R.id.sec_line);
		share_rela = (RelativeLayout)findViewById(R.id.share_rela);		
		confirm_lin = (LinearLayout)findViewById(R.id.confirm_lin);
		// type is read only here, during onCreate, so it has to be set through the constructor.
		if(this.type==1){
			sec_line.setVisibility(View.GONE);
			share_rela.setVisibility(View.GONE);
		}
	}
	
	
	private void initData(){
		// The constructor's title prefills the input, and the user may then edit it or add tags.
		title_input.setText(title);
		// Sharing starts switched on, so getIfShareToDyn returns 1 unless the user turns it off.
		myBtn.setChecked(true);
		// A null or empty label hides its button. Both checks set dialog_line, and the cancel
		// check runs second, so the line ends up visible exactly when the cancel label is
		// non-empty. For example, sure "OK" with cancel "" leaves the line hidden.
		if(sure!=null && !sure.equals("")){
			md_sureBtn.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(View.VISIBLE);
			txtsure.setText(sure);
		}else{
			md_sureBtn.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		}
		if(cancle!=null && !cancle.equals("")){
			md_canleBtn.setVisibility(View.VISIBLE);
			dialog_line.setVisibility(View.VISIBLE);
			txtcancel.setText(cancle);
		}else{
			md_canleBtn.setVisibility(View.GONE);
			dialog_line.setVisibility(View.GONE);
		}
	}
	
	public int getIfShareToDyn(){
		return myBtn.isChecked()?1:0;
	}
	
	public String getTitle(){
		// Reads the live input text rather than the title field, so edits typed after the last tag
		// click are included. Unlike MyInputDialog, this does not trim.
		return title_input.getText().toString();
	}
	
	/**
	 * Each case takes the current input, prepends the tag's string resource in square brackets,
	 * stores the result in title and writes it back to the input. Tags stack on repeated clicks:
	 * with input "trip" and tag labels A then B, the text becomes "[A]trip" and then "[B][A]trip".
	 * An id outside the eight cases changes nothing.
	 */
	class click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.title_flag1:
					String userinput1 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag1)+"]"+userinput1;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag2:
					String userinput2 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag2)+"]"+userinput2;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag3:
					String userinput3 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag3)+"]"+userinput3;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag4:
					String userinput4 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag4)+"]"+userinput4;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag5:
					String userinput5 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag5)+"]"+userinput5;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag6:
					String userinput6 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag6)+"]"+userinput6;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag7:
					String userinput7 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag7)+"]"+userinput7;
					title_input.setText("");
					title_input.setText(title);
					break;
				case R.id.title_flag8:
					String userinput8 = title_input.getText().toString();
					title = "["+context.getResources().getString(R.string.title_flag8)+"]"+userinput8;
					title_input.setText("");
					title_input.setText(title);
					break;
			}
		}
	}
}
