package com.example.hitpool.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A bottom sheet of buttons (e.g. album / camera) with a cancel button. */
public class ActionSheet extends DialogFragment {
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private String cancelTitle;
	private String[] otherTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	private boolean cancelled = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout lin = new LinearLayout(getActivity());
		lin.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; otherTitles != null && i < otherTitles.length; i++) {
			final int index = i;
			lin.addView(button(otherTitles[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelled = false;
					dismiss();
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			}));
		}
		lin.addView(button(cancelTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(lin);
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	private Button button(String title, View.OnClickListener l) {
		Button b = new Button(getActivity());
		b.setText(title);
		b.setOnClickListener(l);
		return b;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(this, cancelled);
		}
	}

	public static class Builder {
		private FragmentManager fm;
		private ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.otherTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean b) {
			sheet.cancelableOnTouchOutside = b;
			return this;
		}

		public Builder setListener(ActionSheetListener l) {
			sheet.listener = l;
			return this;
		}

		public ActionSheet show() {
			sheet.show(fm, "actionSheet");
			return sheet;
		}
	}
}
