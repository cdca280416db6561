/*
 * Shows a progress dialog with a frame animation and a message. `setMessage` only stores the text,
 * which `onCreate` applies, while `updateMsg` changes it later by posting to the main thread. A
 * pre-draw hook starts the animation, and `hide` stops it and dismisses the dialog.
 */
package com.peltelor.zhongchou.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

public class ThemeProgressDialog extends AlertDialog {
	private TextView msg;
	private CharSequence msgt;
	AnimationDrawable animDance;

	public ThemeProgressDialog(Context context) {
		super(context, R.style.normal_dialog);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.theme_progress_alert);

		// The `img_progress` background must be an `AnimationDrawable`, or this cast throws.
		animDance = (AnimationDrawable) findViewById(R.id.img_progress)
				.getBackground();
		msg = (TextView) findViewById(R.id.dialog_msg);
		msg.setText(msgt);
		findViewById(R.id.img_progress).getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Starts the animation once per showing (hide() stops it); the draws of
						// its frames then pass at once.
						if (!animDance.isRunning()) {
							// Pauses the drawing thread for 500 ms before the first frame of each
							// run.
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							animDance.start();
						}
						return true;
					}
				});
	}

	@Override
	public void hide() {
		super.hide();
		if (animDance != null) {
			if (animDance.isRunning()) {
				animDance.stop();
			}
		}
		// After stopping the animation, `hide` goes on to dismiss, which ends the dialog rather
		// than just making it invisible.
		dismiss();
	}

	/**
	 * Can be called from any thread; the text view it updates exists only after `onCreate`.
	 */
	public void updateMsg(CharSequence newMessage) {
		msgt = newMessage;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				msg.setText(msgt);
			}
		});
	}

	/**
	 * Stores the text only; it is shown when `onCreate` runs.
	 */
	@Override
	public void setMessage(CharSequence message) {
		msgt = message;
	}
}
