/*
 * Runs the first registration step, from sending an SMS code through handing the member to
 * RegBActivity. Sending a code to the phone number locks the phone field and send button and
 * starts a 60-second countdown on a Timer. The countdown task posts messages to timeHandler so the
 * button text changes on the main thread. Both requests share getResponseHandler, tagged 10501 for
 * sending and 10502 for checking, and the tag routes each reply to handleSuccessMessage or
 * handleErrorMessage. The smsid from the send reply is kept and sent with the code check, and on
 * success the member built so far goes to RegBActivity.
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
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;

import encrypt.MD5;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegAActivity extends BaseZCActivity implements
		View.OnClickListener {

	private CheckEmptyEditText editPhone;
	private CheckEmptyEditText editPsd;
	private CheckEmptyEditText editCode;
	private Button next;

	private Button sendCodeAction;

	public RegAActivity() {
		activity_LayoutId = R.layout.reg;
	}

	/**
	 * initView creates mTimer as a daemon timer; mTimerTask holds the current countdown and is
	 * replaced on each new send.
	 */
	private Timer mTimer;// 定时器
	private ClockTimerTask mTimerTask;// 任务

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	/**
	 * Created during construction, so it handles messages on the main thread and the timer thread
	 * never touches views. UPDATE_CLOCK shows the remaining seconds; STOP_CLOCK cancels the task
	 * and restores the phone field and send button.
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
		}
	};

	// 定时器任务，每隔1秒钟执行一次
	class ClockTimerTask extends TimerTask {
		static final int UPDATE_CLOCK = 1;
		static final int STOP_CLOCK = 2;

		/**
		 * run sends the value before decrementing, so the button reads 60秒, 59秒 down to 1秒, and
		 * the 61st run, one minute after the first, sees 0 and sends STOP_CLOCK.
		 */
		int cut = 60;

		public ClockTimerTask() {
			super();
			cut = 60;
		}

		@Override
		public void run() {
			int time = cut;
			Message msg = null;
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
	 * Does nothing before initView has created mTimer. A new task is built each time because a
	 * cancelled TimerTask cannot be scheduled again; it starts at once and then repeats every 1000
	 * ms.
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

		mTimer = new Timer(true);// 定时器

		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
		int displaywidth = d.widthPixels;

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		Window dialogWindow = this.getWindow();

		// 设置宽度
		lp.width = displaywidth; // 控件宽度
		dialogWindow.setWindowAnimations(R.style.up_anim); // 添加动画
		dialogWindow.setAttributes(lp);

		findViewById(R.id.login_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		final View imagePhone = findViewById(R.id.login_edit_name_image);
		imagePhone.setEnabled(false);
		editPhone = (CheckEmptyEditText) findViewById(R.id.login_edit_phone);
		editPhone.setDrawLine(true);
		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imagePhone.setEnabled(false);
				} else {
					imagePhone.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		final View imagePSD = findViewById(R.id.login_edit_anhao_image);
		imagePSD.setEnabled(false);
		editPsd = (CheckEmptyEditText) findViewById(R.id.login_edit_anhao);
		editPsd.setDrawLine(true);
		editPsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imagePSD.setEnabled(false);
				} else {
					imagePSD.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		final View imageCODE = findViewById(R.id.login_icon_code);
		imageCODE.setEnabled(false);
		editCode = (CheckEmptyEditText) findViewById(R.id.login_edit_code);
		editCode.setDrawLine(true);
		editCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imageCODE.setEnabled(false);
				} else {
					imageCODE.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sendCodeAction = (Button) findViewById(R.id.login_send_code);
		sendCodeAction.setOnClickListener(this);
		findViewById(R.id.bottom_lay).setOnClickListener(this);
		next = (Button) findViewById(R.id.login_btn_agree);
		next.setOnClickListener(this);
		// The next button stays disabled until a code send succeeds, which enables it in
		// handleSuccessMessage.
		next.setEnabled(false);
		editPhone.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_lay:
			toLog();
			break;
		case R.id.login_send_code:
			sendCode();
			editCode.setFocusable(true);
			break;
		case R.id.login_btn_agree:
			confirmationCode(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a non-empty phone number is sent. The number is stored on loginer now, and the
	 * countdown starts before the reply arrives.
	 */
	private void sendCode() {
		if (editPhone.checkEmpty()) {
			editPhone.setEnabled(false);
			sendCodeAction.setEnabled(false);
			final String phone = editPhone.getText().toString();
			loginer.setMobile(phone);
			startLockTimer();
			ApiRequest.UserSendCode(phone, ZCApplication.DEVICE, "r",
					getResponseHandler(10501));
		}
	}

	public AsyncHttpResponseHandler getResponseHandler(final int method) {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				// Each reply is decrypted and parsed; any failure is printed and the reply is
				// otherwise ignored, so the form stays as it is.
				try {
					String rsp = Encryption.desEncrypt(response);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");

					if (code.equalsIgnoreCase("0")) {
						handleErrorMessage(method, responseJson);
					} else if (code.equalsIgnoreCase("1")) {
						// smsid is read from every code-1 reply, so the send reply supplies the id
						// that the code check later sends back.
						RegAActivity.this.smsid = responseJson.optString("smsid");
						handleSuccessMessage(method, responseJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A network failure is handled like a server refusal for the same tag, with null
				// as the JSON, and a toast is shown as well.
				handleErrorMessage(method, null);
				ToastUtils.showToast(RegAActivity.this, "呜呜，网络出错了~~");
			}
		};
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		switch (method) {
		case 10501:
			this.smsid = object.optString("smsid");
			break;
		}
	}

	/**
	 * Gets the mobile at send time and the MD5 password at confirm time, then travels to
	 * RegBActivity as an intent extra.
	 */
	private Member loginer = new Member();

	@Override
	public int handleSuccessMessage(int method, Object json) {

		switch (method) {
		case 10501:
			// After 10501 succeeds, the user may confirm the code.
			next.setEnabled(true);
			break;
		case 10502:
			// After 10502 succeeds, the progress dialog is closed and the flow moves to the next
			// step.
			this.dissmisProgressDialog();
			actionNext();
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10501: {
			// A failed send stops the countdown at once, and STOP_CLOCK restores the send button
			// and phone field through timeHandler.
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			timeHandler.sendEmptyMessage(ClockTimerTask.STOP_CLOCK);
			break;
		}
		case 10502:
			// A failed check unlocks the fields and next button that confirmationCode locked, and
			// resets the button text.
			editPsd.setEnabled(true);
			editCode.setEnabled(true);
			next.setEnabled(true);
			next.setText("下一步");
			break;
		}
		return super.handleErrorMessage(method, json);
	}

	private void confirmationCode(final View v) {
		// Checks run in order: the password is present, has at least six characters, then the code
		// is present; a short password shows a toast and stops here.
		if (editPsd.checkEmpty()) {
			if (editPsd.getText().length() < 6) {
				ToastUtils.showToast(this, "密码不能少于6位");
				return;
			}

			if (editCode.checkEmpty()) {
				lockView(v);
				editPsd.setEnabled(false);
				editCode.setEnabled(false);
				String code = editCode.getText().toString();
				String password = editPsd.getText().toString();

				// If hashing throws, loginer gets no new password and the check request is still
				// sent.
				try {
					loginer.setPassword(MD5.encryptMD5(password));
				} catch (Exception e) {
					e.printStackTrace();
				}

				next.setText("下一步...");
				String mobile = editPhone.getText().toString();
				ApiRequest.UserCheckCode(mobile, smsid, ZCApplication.DEVICE,
						code, getResponseHandler(10502));
				
			}
		}
	}
	
	private String smsid;

	private void actionNext() {
		// Stops the countdown before the activity finishes, so the task no longer posts messages
		// to it.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		Intent regIntent = new Intent(this, RegBActivity.class);
		regIntent.putExtra("loginer", loginer);
		
		startActivity(regIntent);
		finish();
	}

	private void toLog() {
		// Opens login only when no user is logged in; otherwise showByNoLogin opens nothing.
		finish();
		LoginActivity.showByNoLogin(this);
	}

	public static void showReg(Activity act) {
		act.startActivity(new Intent(act, RegAActivity.class));
		act.overridePendingTransition(R.anim.up_open, 0);// 弹出
	}
}
