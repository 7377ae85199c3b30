/*
 * Wraps an Android DatePickerDialog that opens on a stored year, month and day. With the built-in
 * listener, the picked date is written into the given TextView as year-month-day, with the month
 * and day padded to two digits. A createPickDialog method must run before showPickDialog or
 * dismisssDlg do anything, because both skip a null dialog. The setters change only the stored
 * date, which is used by the next create call.
 */
package com.example.hitpool.activity.about_me;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

public class MyDatePickerDialog {

	/**日期段*/
	private int mYear;
	private int mMonth;
	private int mDay;
	/**窗口*/
    DatePickerDialog dialog;
    private Context context;
    /**显示控件*/
    TextView viewEdit;
    
	public MyDatePickerDialog(Context context,TextView view, int year, int month, int day) {
		viewEdit = view;
        mYear = year;
        mMonth = month;
        mDay = day;
    	this.context = context;
    }
	
	public DatePickerDialog createPickDialog(){
		dialog = new DatePickerDialog(context,
				mDateSetListener, mYear, mMonth, mDay);
		return dialog;
	}
	
	/**
	 * With a caller's listener, the built-in listener is not attached, so a pick leaves the
	 * TextView and the stored fields unchanged.
	 */
	public DatePickerDialog createPickDialog(OnDateSetListener listener){
		dialog = new DatePickerDialog(context,
				listener, mYear, mMonth, mDay);
		return dialog;
	}
	
	/**
	 * Returns null until a createPickDialog method has run.
	 */
	public DatePickerDialog getPickDialog(){
		return dialog;
	}
	public void showPickDialog(){
		if(dialog != null){
			dialog.show();
		}
	}
	/**选定后回调*/
	private OnDateSetListener mDateSetListener = 
            new OnDateSetListener() {
            // After a pick, mMonth holds the 0-based month, like the value given to the
            // constructor; the text shows it 1-based.
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
            	mYear = year;
            	String dateStr1;
            	String dateStr2;
				// monthOfYear 8 becomes 9 and is padded to "09", while 9 becomes "10" with no
				// padding.
				if (monthOfYear <= 8) {
					dateStr1 = "0"+((mMonth = monthOfYear) + 1);
				} else {
					dateStr1 = String.valueOf((mMonth = monthOfYear) + 1);
				}
				if (dayOfMonth <= 9) {
					dateStr2 = "0"+(mDay = dayOfMonth);
				} else {
					dateStr2 = String.valueOf(mDay = dayOfMonth);
				}
				// For example, month 0 and day 5 produce the text "year-01-05".
				viewEdit.setText(new StringBuilder().append(mYear)
						.append("-").append(dateStr1).append("-")
						.append(dateStr2));
            }
    };
    private OnDateSetListener dateSetListener = null;
    public int getYear(){
    	return this.mYear;
    }
    public int getMonth(){
    	return this.mMonth;
    }
    public int getDay(){
    	return this.mDay;
    }
    
    public void setYear(int y){
    	this.mYear = y;
    }
    public void setMonth(int M){
    	this.mMonth = M;
    }
    public void setDay(int d){
    	this.mDay = d;
    }
    
    public void dismisssDlg(){
    	if(dialog != null)
    		dialog.dismiss();
    }
    
}
