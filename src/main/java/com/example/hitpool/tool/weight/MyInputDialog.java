/*
 * Builds a text-input dialog from the input_dialog layout, with confirm and cancel areas whose
 * labels and click listeners come from the seven-argument constructor. onCreate inflates the
 * layout, binds the views and attaches both listeners, and the caller then reads the entered text
 * with getInputText. The public helpers use input_text, which is set only during onCreate, so they
 * need the dialog to have been created, for example by showing it, first.
 */
package com.example.hitpool.tool.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;

public class MyInputDialog extends Dialog {
	Context context;
	private View.OnClickListener sureOn;
	private View.OnClickListener cancelOn;
	private LinearLayout sureLin;
	private LinearLayout cancelLin;
	private EditText input_text;
	private TextView sure_text;
	private TextView cancel_text;
	private String sure;
	private String cancle;
	private String text;
	int theme;
	
	public MyInputDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyInputDialog(Context context,int theme,View.OnClickListener sureOn,
			View.OnClickListener cancelOn,String sure,String cancel,String text) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.sureOn = sureOn;
		this.cancelOn = cancelOn;
		this.sure = sure;
		this.cancle = cancel;
		this.text = text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView comes before initUI because findViewById finds none of these views until
		// the layout is set.
		setContentView(R.layout.input_dialog);
		initUI();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	private void setListener(){
		sureLin.setOnClickListener(sureOn);
		cancelLin.setOnClickListener(cancelOn);
	}

	private void initUI(){
		sureLin = (LinearLayout)this.findViewById(R.id.sure_lin);
		cancelLin = (LinearLayout)this.findViewById(R.id.cancel_lin);
		input_text = (EditText)this.findViewById(R.id.input_text);
		input_text.requestFocus();
		sure_text = (TextView)this.findViewById(R.id.sure_text);
		cancel_text = (TextView)this.findViewById(R.id.cancel_text);
		// A null text leaves whatever the layout holds, so the field is prefilled only when a
		// value is given.
		if(text!=null){
			input_text.setText(text);
		}
		sure_text.setText(sure);
		cancel_text.setText(cancle);
	}
	
	public String getInputText(){
		// Leading and trailing whitespace is removed, so an input of only spaces returns an empty
		// string.
		return input_text.getText().toString().trim();
	}
	
	public void setInputText(String value){
		input_text.setText(value);
	}
	
	public void showKeyboard(){
		// Before onCreate, input_text is still null, and then no keyboard is requested.
		if(input_text!=null){
			input_text.setFocusable(true);
			input_text.setFocusableInTouchMode(true);
			input_text.requestFocus();
			InputMethodManager inputManager=(InputMethodManager)input_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(input_text, 0); 
		}
	}
	
	public void setSelection(int pos){
		input_text.setSelection(pos);
	}
	
	
	
	
}
