/*
 * Runs the second step of a password reset: the user types a new password twice. The password is
 * hashed with MD5 and sent together with the phone number and smsid handed over by
 * ForgetAActivity. On a success response the screen logs in with the new credentials through
 * ZCApplication.login and closes once that login succeeds. An error response or a network failure
 * dismisses the progress dialog and unlocks the views.
 */
package com.peltelor.zhongchou.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetBActivity extends BaseZCActivity implements View.OnClickListener {
	private CheckEmptyEditText editNewPsd;
	private CheckEmptyEditText editPsd;
	private View next;
	/**
	 * Built in submit from the phone number and the hashed password, then reused by
	 * handleSuccessMessage to log in.
	 */
	private Member loginer;
	private String smsid;
	private String telephone;

	public ForgetBActivity() {
		activity_LayoutId = R.layout.login_forget_b;
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		// Both extras are read before super.initView, so they already hold the values
		// ForgetAActivity put in the Intent while the base setup runs.
		smsid = getIntent().getStringExtra("smsid");
		telephone = getIntent().getStringExtra("telephone");
		super.initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displaywidth = dm.widthPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Window dialogWindow = getWindow();
		lp.width = displaywidth;
		dialogWindow.setWindowAnimations(R.style.up_anim);
		dialogWindow.setAttributes(lp);

		findViewById(R.id.login_close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		// The login_edit_name field holds the new password here; the icon beside each field is
		// enabled only while that field has text.
		final View imageNewPsd = findViewById(R.id.login_edit_name_image);
		imageNewPsd.setEnabled(false);
		editNewPsd = (CheckEmptyEditText) findViewById(R.id.login_edit_name);
		editNewPsd.setDrawLine(true);
		editNewPsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s.length() == 0) {
					imageNewPsd.setEnabled(false);
				} else {
					imageNewPsd.setEnabled(true);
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

		final View imagePSD = findViewById(R.id.login_edit_anhao_image);
		imagePSD.setEnabled(false);
		editPsd = (CheckEmptyEditText) findViewById(R.id.login_edit_anhao);
		editPsd.setDrawLine(true);
		editPsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s.length() == 0) {
					imagePSD.setEnabled(false);
				} else {
					imagePSD.setEnabled(true);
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

		next = findViewById(R.id.login_btn_login);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			submit(v);
			break;
		default:
			break;
		}
	}

	/** 提交 */
	private void submit(View v) {
		if (editNewPsd.checkEmpty()) {
			if (editNewPsd.getText().length() < 6) {
				ToastUtils.showToast(this, "密码不能少于6位");
			} else if (editPsd.checkEmpty()) {
				String psd = editPsd.getText().toString();
				String newPsd = editNewPsd.getText().toString();
				if (!TextUtils.equals(psd, newPsd)) {
					ToastUtils.showToast(this, "两次输入不同");
				} else {
					// The button and both fields stay locked until handleErrorMessage calls
					// unLockView.
					lockView(v);
					lockView(editNewPsd);
					lockView(editPsd);
					loginer = new Member();
					loginer.setMobile(telephone);

					// An exception from hashing is only printed, and the request is still sent.
					try {
						loginer.setPassword(MD5.encryptMD5(psd));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					ApiRequest.UserUpdateNewPassword(smsid,
							loginer.getMobile(), ZCApplication.DEVICE,
							loginer.getPassword(),
							getResponseHandler(10402));
					showProgressDialog();
				}
			}
		}
	}

	/**
	 * Code "0" goes to handleErrorMessage and "1" to handleSuccessMessage. Any other code, or a
	 * decrypt or parse exception, is only printed.
	 */
	public AsyncHttpResponseHandler getResponseHandler(final int method) {
		return new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handleErrorMessage(method, null);
				ToastUtils.showToast(ForgetBActivity.this, "呜呜，网络出错了~~");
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

	@Override
	public void notifyDataChanged(int methodName, JSONObject response) {
		super.notifyDataChanged(methodName, response);
	}

	@Override
	public int handleSuccessMessage(int actionId, final Object json) {
		switch (actionId) {
		case 10402:
			// The progress dialog stays up through login and is dismissed in both callbacks; the
			// screen finishes only when isLogined reports success.
			ZCApplication.login(loginer, new ZCApplication.LoginSuccess() {
				@Override
				public void isLogined(boolean isSuccess) {
					dissmisProgressDialog();
					if (isSuccess) {
						finish();
					}
				}

				@Override
				public void isFaild() {
					dissmisProgressDialog();
				}
			});
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(actionId, json);
	}

	@Override
	public int handleErrorMessage(int actionId, final Object json) {
		dissmisProgressDialog();
		unLockView();
		return super.handleErrorMessage(actionId, json);
	}
}
