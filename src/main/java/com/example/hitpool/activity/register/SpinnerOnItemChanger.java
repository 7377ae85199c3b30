/*
 * Keeps two spinners on the same position: whichever one fires sets both to the position it
 * selected. When a spinner reports nothing selected, that spinner is hidden.
 */
package com.example.hitpool.activity.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerOnItemChanger implements AdapterView.OnItemSelectedListener {
	private Spinner conNum,conName;
	
	public SpinnerOnItemChanger(Spinner num,Spinner name){
		conNum = num;
		conName = name;
	}

	//让两个下拉框保持相同的选中项
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Setting the spinner that fired to the position it already has is harmless, so one
		// listener can serve both spinners.
		conName.setSelection(position);
		conNum.setSelection(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.GONE);
	}

}
