package com.example.hitpool.tool;

import android.app.AlertDialog;
import android.content.Context;

/** A plain message box with an OK button. */
public class CustomDialog {
	public static void ShowDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
