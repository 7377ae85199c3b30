/*
 * A list footer that shows one of five states: hidden, loading, load more, network error with a
 * retry button, or no more data. setStatus switches which child views show and records the state
 * for getStatus, and the footer starts in the load-more state.
 */
package com.example.hitpool.activity.people;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;

public class FooterView extends LinearLayout{

	public static final int LOADING = 2;
	public static final int MORE = 1;
	public static final int HIDE = 0;
	public static final int BADNETWORK = 3;
	public static final int DOWN = 4;
	private int curStatus;
	private ProgressBar progressBar;
	private TextView textView;
	private Button btn;
	private Context mContext;
	/**
	 * Receives clicks both on the whole footer and on the retry button, which is visible only in
	 * the BADNETWORK state.
	 */
	private OnClickListener clickListener;
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public FooterView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_list_no_connect, this, true);
		progressBar = (ProgressBar)findViewById(R.id.footer_loading);
		textView = (TextView)findViewById(R.id.footview_text);
		btn = (Button) findViewById(R.id.footview_button);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener !=null) {
				  clickListener.onClick(v);	
				}
			}
		});
		setStatus(MORE);
	}
	
	/**
	 * Stores the listener so the inner button can forward to it, and passes it on so taps on the
	 * footer itself reach it too.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
		super.setOnClickListener(clickListener);
	}
	
	public void setStatus(int status) {
		this.curStatus = status;
		// A value outside the five constants is still stored in curStatus but changes no view.
		switch (status) {
		// Only the footer itself is hidden; the children keep the visibility of the previous state
		// until the next setStatus call resets them.
		case HIDE:
			this.setVisibility(View.GONE);
			break;
		case LOADING:
			progressBar.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("正在加载...");
			this.setVisibility(View.VISIBLE);
			break;
		case MORE:
			progressBar.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("点击加载更多");
			this.setVisibility(View.VISIBLE);
			break;
		case BADNETWORK:
			progressBar.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("网络连接有问题");
			this.setVisibility(View.VISIBLE);
			break;
		case DOWN:
			progressBar.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getResources().getString(R.string.p2refresh_refresh_nomoredata));
			this.setVisibility(View.VISIBLE);
			break;
	      }
	}
	
	public int getStatus() {
		return curStatus;
	}
	
}
