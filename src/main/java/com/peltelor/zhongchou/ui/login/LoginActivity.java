/*
 * Shows the login form as a full-width window and sends the phone number and MD5-hashed password
 * to the login API, along with the stored push ids, device, version and location. A click on the
 * login button only checks and locks the form, then posts a LoginEvent. The EventBus delivers that
 * event on the main thread to onEventMainThread, which runs dologin. The static login and
 * getResponseHandler can be used without this screen: the handler decrypts the reply, stores the
 * token, saves the member into application-wide state and reports back through a LoginSuccess
 * listener.
 */
package com.peltelor.zhongchou.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.push.PushUtils;
import com.peltelor.zhongchou.ui.login.eventbus.IMTokenEvent;
import com.peltelor.zhongchou.ui.login.eventbus.LoginEvent;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.calderix.frame.service.SystemConfigService;

import de.greenrobot.event.EventBus;

import encrypt.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseZCActivity implements
		View.OnClickListener {

	private CheckEmptyEditText editPhone;
	private CheckEmptyEditText editPsd;

	private Button btnLogin;
	private View next;

	public LoginActivity() {
		activity_LayoutId = R.layout.login;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Removes the full-screen progress view straight after the inherited load, since nothing
		// on this form waits for data.
		cancelFullProgressView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay paired with the unregister in onDestroy; without it onEventMainThread never
		// receives the LoginEvent posted by submit.
		EventBus.getDefault().register(this);

		PushManager.startWork(getApplication(),
				0,
				PushUtils.getMetaValue(getApplication(), "api_key"));
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Every registered LoginActivity receives the event and logs in with its own fields; next is
	 * passed so that button is the one unlocked when the reply arrives.
	 */
	public void onEventMainThread(LoginEvent event) {
		dologin(next);
	}

	@Override
	protected void initView() {
		super.initView();

		// The window is stretched to the full screen width and given the up_anim animation, so the
		// screen opens as a full-width panel.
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
		// The icon starts disabled, and the watcher below keeps it enabled only while the field
		// holds text: typing one digit enables it and deleting that digit disables it again.
		imagePhone.setEnabled(false);
		editPhone = (CheckEmptyEditText) findViewById(R.id.login_edit_name);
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
		findViewById(R.id.bottom_lay).setOnClickListener(this);
		next = findViewById(R.id.login_btn_login);
		next.setOnClickListener(this);
		btnLogin = (Button) next;
		findViewById(R.id.forget_pwd).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_lay:
			toReg();
			break;
		case R.id.login_btn_login:
			submit(v);
			break;
		case R.id.forget_pwd:
			forget();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishing first closes the login panel, so only the registration screen stays on the stack.
	 */
	private void toReg() {
		this.finish();
		RegAActivity.showReg(this);
	}

	public void dologin(final View v) {

		String psd = editPsd.getText().toString();
		final String nameStr = editPhone.getText().toString();

		Member loginer = new Member();
		loginer.setMobile(nameStr);

		// If hashing throws, the member keeps no password and the request is still sent.
		try {
			loginer.setPassword(MD5.encryptMD5(psd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoginActivity.login(loginer, new ZCApplication.LoginSuccess() {

			@Override
			public void isLogined(boolean isSuccess) {
				// Passing true re-enables the inputs and button whatever the outcome.
				lockForSubmit(v, true);
				if (isSuccess) {
					ToastUtils.showToast(getApplication(), "登录成功~~");

					// Replaces the push tags with the single city-school tag that the response
					// handler set just before this callback.
					List<String> list = new ArrayList<String>();
					list.clear();
					list.add(ZCApplication.citySchool);

					PushManager.setTags(LoginActivity.this, list);

					sendBroadcast(new Intent("loadImage"));
					finish();
				}
			}

			@Override
			public void isFaild() {
				lockForSubmit(v, true);
				btnLogin.setText("登录");
			}

		});
	}

	/**
	 * The listener may be null; getResponseHandler checks it before each call.
	 */
	public static void login(Member loginer, final ZCApplication.LoginSuccess successListener) {

		String localChannelid = IWantPreference.getValue(
				ZCApplication.getApplication(),
				"channelid_key");
		String localUid = IWantPreference.getValue(
				ZCApplication.getApplication(), "bduid_key");

		// Longitude and latitude are turned into strings by string concatenation.
		ApiRequest
				.UserLogin(loginer.getMobile(), loginer.getPassword(),
						localChannelid, localUid, ZCApplication.DEVICE,
						ZCApplication.version, ZCApplication.mlng + "",
						ZCApplication.mlat + "", getResponseHandler(loginer,successListener));

	}
	
	public static AsyncHttpResponseHandler getResponseHandler(
			final Member loginer, final ZCApplication.LoginSuccess successListener) {

		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				// isFaild runs first for every reply that reaches onSuccess, so the form is
				// unlocked and the button reads 登录 again even when the server refuses; isLogined
				// follows only for code 1.
				if (successListener != null) {
					successListener.isFaild();
				}
				try {
					// The body is decrypted with Encryption.desEncrypt before parsing; any failure
					// in decrypting or parsing is printed and swallowed by the outer catch.
					String rsp = Encryption.desEncrypt(response);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");

					// Code 0 shows the server's msg as a toast; codes other than 0 and 1 are
					// ignored.
					if (code.equalsIgnoreCase("0")) {
						String err = responseJson
								.getString("msg");
						ToastUtils.showToast(ZCApplication.getApplication(),
								err);
					} else if (code.equalsIgnoreCase("1")) {
						// If data is absent, objdata is null and the toString below throws into
						// the outer catch, so nothing is saved and isLogined is not called.
						JSONObject objdata = responseJson.optJSONObject("data");

						Member newLoginer = new Gson().fromJson(objdata.toString(),
								Member.class);
						String usertoken = "";
						// A missing token or partylist throws JSONException, which is caught here
						// so the login still completes; usertoken stays empty when the token
						// itself is missing.
						try {
							usertoken = objdata.getString("token");
							IWantPreference.setValue(ZCApplication.getApplication(), "user_token", objdata.getString("token"));

							JSONArray partyArray = objdata.getJSONArray("partylist");
							
							for(int pi = 0;partyArray!=null&&pi < partyArray.length();pi++){
								   JSONObject plist  =(JSONObject) partyArray.get(pi);
								   String partyid = plist.getString("partyid");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Carries the hashed password from the request over to the member parsed
						// from the reply before it is saved.
						newLoginer.setPassword(loginer.getPassword());
						// Builds the push tag from two parts, so city A and school B give A-B.
						ZCApplication.citySchool = objdata.optString("city")
								+ "-" + objdata.optString("school");
						// Saving happens before the listener is told, so dologin's callback
						// already sees the new member state.
						login(newLoginer);
						if (successListener != null) {
							successListener.isLogined(true);
						}

						// A stored IM token is reused through an IMTokenEvent; a new one is
						// requested with the fresh user token only when none is stored.
						String imtoken = IWantPreference.getValue(
								ZCApplication.getApplication(),
								"im_token");

						if (imtoken.length() == 0) {
							ApiRequest.GetIMToken("android",
									newLoginer.getMemberid(),
									newLoginer.getNickname(),
									newLoginer.getHeaderurl(), usertoken,
									ZCApplication.getResponseHandler(newLoginer));
						} else {
							EventBus.getDefault().post(new IMTokenEvent(imtoken));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				if (successListener != null) {
					successListener.isFaild();
				}
				ToastUtils.showToast(ZCApplication.getApplication(), "呜呜，网络出错了~~");
			}
		};
	}

	/**
	 * Saves the member twice, as the savePass result under member and as an object under m, then
	 * sets the application-wide loginer and uid; once uid is non-null, showByNoLogin no longer
	 * opens this screen.
	 */
	public static void login(Member nloginer) {
		SystemConfigService.getInstance().setValue("member", nloginer.savePass());
		SystemConfigService.saveDataToLocate(ZCApplication.getApplication(),
				"m", nloginer);
		ZCApplication.loginer = nloginer;
		
		ZCApplication.uid = nloginer.getMemberid();
	}

	private void submit(View v) {
		if (editPhone.checkEmpty() && editPsd.checkEmpty()) {
			// Turns the button into a single-line marquee that shows the progress text while the
			// request runs.
			btnLogin.setText("登录中...");
			btnLogin.setSingleLine(true);
			btnLogin.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			btnLogin.setMarqueeRepeatLimit(-1);
			btnLogin.setFocusable(true);
			btnLogin.setFocusableInTouchMode(true);
			// false disables both inputs and the button so a second request cannot start;
			// isLogined and isFaild pass true to undo this.
			lockForSubmit(v, false);
			EventBus.getDefault().post(new LoginEvent());
		}
	}

	/**
	 * The lock flag goes straight to setEnabled, so true enables the views and false disables
	 * them.
	 */
	private void lockForSubmit(View v, boolean lock) {
		editPhone.setEnabled(lock);
		editPsd.setEnabled(lock);
		v.setEnabled(lock);
	}

	private void forget() {
		ForgetAActivity.showFoget(this);
		finish();
	}

	/**
	 * 未登录的情况下
	 * 
	 * @param act
	 * @return true:来自未登录
	 */
	public static boolean showByNoLogin(Activity act) {
		// A null uid counts as not logged in: the login panel opens with the up_open animation and
		// true is returned.
		if (ZCApplication.uid == null) {
			act.startActivity(new Intent(act, LoginActivity.class));
			act.overridePendingTransition(R.anim.up_open, 0);// 弹出
			return true;
		}
		return false;
	}
}
