// Small working replacement for ZProgressHUD: a dialog with a spinner and a message, built in code.
package com.thuongnh.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZProgressHUD extends Dialog {
	private static final int[] SPINNER_STYLES = { android.R.attr.progressBarStyleSmall,
			android.R.attr.progressBarStyle, android.R.attr.progressBarStyleLarge };
	private final LinearLayout panel;
	private final TextView messageView;

	private ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(pad, pad, pad, pad);
		panel.setBackgroundColor(0xCC000000);
		panel.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		panel.addView(messageView);
		setContentView(panel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** A HUD for the given (activity) context. */
	public static ZProgressHUD getInstance(Context context) {
		return new ZProgressHUD(context);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/** 0 small, 1 normal, 2 large spinner. */
	public void setSpinnerType(int type) {
		panel.removeViewAt(0);
		int style = SPINNER_STYLES[Math.max(0, Math.min(type, SPINNER_STYLES.length - 1))];
		panel.addView(new ProgressBar(getContext(), null, style), 0);
	}
}
