/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * then submits that code for checking. sendCode locks the phone field, starts a 60-second
 * countdown and sends a request whose response stores smsid. confirmationCode then sends the phone
 * number, smsid and the typed code. Each response is decrypted, parsed and routed by action id to
 * handleSuccessMessage or handleErrorMessage. The countdown runs on a Timer thread and reaches the
 * views only through timeHandler.
 */
package com.peltelor.zhongchou.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetAActivity extends BaseZCActivity implements View.OnClickListener {
	private CheckEmptyEditText editPhone;
	private CheckEmptyEditText editCode;
	private Button sendCodeAction;
	/**
	 * Set by a successful send-code response and needed by confirmationCode, which sends it with
	 * the typed code; it is also passed on to ForgetBActivity.
	 */
	private String smsid;
	private Button next;
	/**
	 * At most one countdown task is live, since starting, failing and leaving all cancel the
	 * current task first.
	 */
	private ClockTimerTask mTimerTask;
	private Timer mTimer;

	public ForgetAActivity() {
		activity_LayoutId = R.layout.login_forget;
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	/**
	 * Does nothing until initView has created mTimer. A cancelled TimerTask can't be rescheduled,
	 * so each countdown gets a new task starting again at 60, with its first tick at once and then
	 * one every second.
	 */
	public void startLockTimer() {
		if (mTimer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new ClockTimerTask();
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTimer = new Timer(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displaywidth = dm.widthPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Window dialogWindow = getWindow();
		// The window is stretched to the full display width and given the up_anim window
		// animation.
		lp.width = displaywidth;
		dialogWindow.setWindowAnimations(R.style.up_anim);
		dialogWindow.setAttributes(lp);

		findViewById(R.id.login_close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		final View imagePhone = findViewById(R.id.login_edit_name_image);
		imagePhone.setEnabled(false);
		editPhone = (CheckEmptyEditText) findViewById(R.id.login_edit_name);
		editPhone.setDrawLine(true);
		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s.length() == 0) {
					imagePhone.setEnabled(false);
				} else {
					imagePhone.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		final View imageCODE = findViewById(R.id.login_icon_code);
		imageCODE.setEnabled(false);
		editCode = (CheckEmptyEditText) findViewById(R.id.login_edit_code);
		editCode.setDrawLine(true);
		// next follows whether a code has been typed; next is assigned further down, which works
		// because no text event fires before initView ends.
		editCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s.length() == 0) {
					imageCODE.setEnabled(false);
					next.setEnabled(false);
				} else {
					imageCODE.setEnabled(true);
					next.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		sendCodeAction = (Button) findViewById(R.id.login_send_code);
		sendCodeAction.setOnClickListener(this);
		findViewById(R.id.bottom_lay).setOnClickListener(this);
		next = (Button) findViewById(R.id.login_btn_login);
		next.setEnabled(false);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_lay:
			toLog();
			break;
		case R.id.login_btn_login:
			confirmationCode(v);
			break;
		case R.id.login_send_code:
			sendCode();
			break;
		default:
			break;
		}
	}

	/** 发送验证码 */
	private void sendCode() {
		// Proceeds only when checkEmpty returns true for the phone field. The field and button are
		// locked and the countdown started before the request; handleErrorMessage undoes both on
		// failure.
		if (editPhone.checkEmpty()) {
			editPhone.setEnabled(false);
			sendCodeAction.setEnabled(false);
			String phone = editPhone.getText().toString();
			startLockTimer();
			ApiRequest.UserSendCode(phone, ZCApplication.DEVICE, "p",
					getSMSCode(10505));
		}
	}

	/**
	 * Code "0" goes to handleErrorMessage, and code "1" stores smsid and goes to
	 * handleSuccessMessage. Any other code, or a decrypt or parse exception, is only printed and
	 * leaves the countdown running.
	 */
	public AsyncHttpResponseHandler getSMSCode(final int method) {
		return new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handleErrorMessage(method, null);
				ToastUtils.showToast(ForgetAActivity.this, "呜呜，网络出错了~~");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {

					String rsp = Encryption.desEncrypt(responseString);
					JSONObject response = new JSONObject(rsp);
					String code = response.getString("code");
					if (code.equalsIgnoreCase("0")) {
						handleErrorMessage(method, response);

					} else if (code.equalsIgnoreCase("1")) {
						smsid = response.optString("smsid");
						handleSuccessMessage(method, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void notifyDataChanged(int methodName, JSONObject response) {
		switch (methodName) {
		case 10505:
			smsid = response.optString("smsid");
			break;
		default:
			break;
		}
	}

	@Override
	public int handleSuccessMessage(int actionId, final Object json) {
		switch (actionId) {
		// Both send-code ids enable next; the code-check id dismisses the progress dialog and
		// moves on to the next screen.
		case 10501:
			next.setEnabled(true);
			break;
		// 检测验证码
		case 10502:
			dissmisProgressDialog();
			actionNext();
			break;
		case 10505:
			next.setEnabled(true);
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(actionId, json);
	}

	@Override
	public int handleErrorMessage(int actionId, final Object json) {
		// For the send-code ids the countdown stops and the phone field unlocks, while STOP_CLOCK
		// lets timeHandler restore the send button on the UI thread. For the code check, the code
		// field and locked views are released.
		switch (actionId) {
		case 10505:
		case 10501:
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			editPhone.setEnabled(true);
			timeHandler.sendEmptyMessage(ClockTimerTask.STOP_CLOCK);
			break;
		case 10502:
			editCode.setEnabled(true);
			unLockView();
			dissmisProgressDialog();
			break;
		default:
			break;
		}
		return super.handleErrorMessage(actionId, json);
	}

	/**
	 * ClockTimerTask runs on the Timer's thread, so it only posts messages and every view change
	 * happens here. UPDATE_CLOCK shows arg1 seconds; STOP_CLOCK cancels the task and re-enables
	 * the phone field and send button.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ClockTimerTask.UPDATE_CLOCK) {
				sendCodeAction.setText(msg.arg1 + "秒");
			} else if (msg.what == ClockTimerTask.STOP_CLOCK) {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				editPhone.setEnabled(true);
				sendCodeAction.setEnabled(true);
				sendCodeAction.setText("发送验证码");
			}
		};
	};

	/**
	 * Each run posts one message with the current count in arg1. Runs 1 to 60 post UPDATE_CLOCK
	 * with 60 down to 1, and run 61 posts STOP_CLOCK with 0.
	 */
	class ClockTimerTask extends TimerTask {

		static final int UPDATE_CLOCK = 1;
		static final int STOP_CLOCK = 2;

		int cut = 60;

		public ClockTimerTask() {
			cut = 60;
		}

		public void run() {
			int time = cut;
			Message msg = null;

			// 判断倒计时是否结束
			if (time <= 0) {
				msg = timeHandler.obtainMessage(STOP_CLOCK);
			} else {
				msg = timeHandler.obtainMessage(UPDATE_CLOCK);
			}
			cut--;

			msg.arg1 = time;
			msg.sendToTarget();
		}

	}

	/**
	 * The button and code field stay locked until handleErrorMessage releases them or actionNext
	 * leaves the screen.
	 */
	private void confirmationCode(View v) {
		if (editCode.checkEmpty()) {
			lockView(v);
			editCode.setEnabled(false);
			showProgressDialog();
			String code = editCode.getText().toString();
			String mobile = editPhone.getText().toString();
			ApiRequest.UserCheckCode(mobile, smsid, ZCApplication.DEVICE, code,
					getResponseHandler(10502));
		}
	}

	public AsyncHttpResponseHandler getResponseHandler(final int method) {
		return new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handleErrorMessage(method, null);
				ToastUtils.showToast(ForgetAActivity.this, "呜呜，网络出错了~~");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject response = new JSONObject(rsp);
					String code = response.getString("code");
					if (code.equalsIgnoreCase("0")) {
						handleErrorMessage(method, response);
					} else if (code.equalsIgnoreCase("1")) {
						handleSuccessMessage(method, response);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * The countdown is cancelled before leaving, and this screen finishes so Back doesn't return
	 * to it.
	 */
	private void actionNext() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		Intent intent = new Intent(this, ForgetBActivity.class);
		intent.putExtra("smsid", smsid);
		intent.putExtra("telephone", editPhone.getText().toString());
		startActivity(intent);
		finish();
	}

	private void toLog() {
		LoginActivity.showByNoLogin(this);
		finish();
	}

	/**
	 * Opens this screen from act with the up_open enter animation and no exit animation.
	 */
	public static void showFoget(Activity act) {
		act.startActivity(new Intent(act, ForgetAActivity.class));
		act.overridePendingTransition(R.anim.up_open, 0);
	}

}
