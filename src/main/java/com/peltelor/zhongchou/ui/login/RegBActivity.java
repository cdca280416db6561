/*
 * Collects the new user's nickname, gender, city, school and avatar, and writes them into the
 * Member that arrives in the "loginer" extra. City, school and avatar come from picker activities
 * started for a result, and the request codes they use are matched again in onActivityResult.
 * submit checks the fields, fills the Member and disables the button. It then starts RegAsyn,
 * which uploads the avatar in the background and posts the registration with a handler tagged
 * 10504. That handler decrypts the reply and sends code "1" to handleSuccessMessage, which opens
 * login, and code "0" to handleErrorMessage, which re-enables the button.
 */
package com.peltelor.zhongchou.ui.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.City;
import com.peltelor.zhongchou.entity.College;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.service.SendService;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.TempDirUtils;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.peltelor.zhongchou.view.CityChooseActivity;
import com.peltelor.zhongchou.view.SchoolChooseActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegBActivity extends BaseZCActivity implements View.OnClickListener{
	public View closeBtn;
	private Member mloginer;
	
	private ImageView head;
	private CheckEmptyEditText name;
	private RadioGroup sexGroup;
	private Button btnAgree;
	private CheckEmptyEditText txtSchool;
	private CheckEmptyEditText txtCity;
	
	private College chooseSchool;
	private City chooseCity;
	private View agreeAction;
	
	
	public RegBActivity(){
		activity_LayoutId = R.layout.reg_b;
	}
	
	@Override
	protected void initView() {
		super.initView();
		mloginer = (Member) getIntent().getSerializableExtra("loginer");
		
		closeBtn = findViewById(R.id.login_close);
		
		// Finishes the activity with no enter animation and up_close as the exit animation.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegBActivity.this.finish();
				RegBActivity.this.overridePendingTransition(0, R.anim.up_close);
			}
		});
		
		head = (ImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		
		name = (CheckEmptyEditText) findViewById(R.id.login_edit_name);
		name.setDrawLine(true);
		
		sexGroup = (RadioGroup) findViewById(R.id.login_sex_group);
		findViewById(R.id.ll_school).setOnClickListener(this);
		findViewById(R.id.ll_city).setOnClickListener(this);
		btnAgree = (Button) findViewById(R.id.login_btn_agree);
		
		txtSchool = (CheckEmptyEditText) findViewById(R.id.txt_school);
		txtSchool.setDrawLine(true);
		txtSchool.setOnClickListener(this);
		
		txtCity = (CheckEmptyEditText) findViewById(R.id.txt_city);
		txtCity.setDrawLine(true);
		txtCity.setOnClickListener(this);
		
		// Preselects the city from the application's current city name; when no city is found,
		// chooseCity stays null and the field is left empty.
		if(!TextUtils.isEmpty(ZCApplication.cityName)){
			chooseCity = IwantDao.getInstance().getCitys(ZCApplication.cityName);
		}
		
		txtCity.setText(chooseCity==null ? "" : chooseCity.getName());
		// Same view as btnAgree, since both are looked up with login_btn_agree.
		agreeAction = findViewById(R.id.login_btn_agree);
		agreeAction.setOnClickListener(this);
	}
	

	
	@Override
	protected void loadData() {
		super.loadData();
		// There is nothing to fetch here, so loading only hides the full-screen progress view.
		cancelFullProgressView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head:
			Intent intent = new Intent(RegBActivity.this, AddImageActivity.class);
			intent.putExtra("choose_type_key", 1);
			startActivityForResult(intent, 10008);
			break;
		case R.id.login_btn_agree:
			submit();
			break;
		case R.id.ll_city:
		case R.id.txt_city:
			Intent chooseCityintent = new Intent(RegBActivity.this,CityChooseActivity.class);
			// The current text is passed along so the picker can start from it.
			chooseCityintent.putExtra("edit_content_key", txtCity.getText().toString());
			startActivityForResult(chooseCityintent, 10014);
			break;
		case R.id.ll_school:
		case R.id.txt_school:
			Intent chooseSchoolintent = new Intent(RegBActivity.this,SchoolChooseActivity.class);
			// The school picker gets city_key only when a city was resolved; otherwise it is
			// started without one.
			if(chooseCity!=null)
				chooseSchoolintent.putExtra("city_key", chooseCity.getId());
			chooseSchoolintent.putExtra("edit_content_key", txtSchool.getText().toString());
			startActivityForResult(chooseSchoolintent, 10015);
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers return other result codes and leave the fields and the Member
		// untouched.
		if(resultCode==RESULT_OK){
			if (requestCode == 10014) {
				String cityStr = data.getStringExtra("edit_content_key");
				// The city is looked up again by name so that a later school pick can pass its id;
				// an unknown name leaves chooseCity null.
				chooseCity = IwantDao.getInstance().getCitys(cityStr);
				txtCity.setText(cityStr);
				mloginer.setCity(cityStr);
			} else if (requestCode == 10015) {
				String schoolStr = data.getStringExtra("edit_content_key");
				txtSchool.setText(schoolStr);
				mloginer.setSchool(schoolStr);
			}else if (requestCode == 10008) {
				@SuppressWarnings("unchecked")
				String imagePath = data.getStringArrayListExtra("data").get(0);
				// The picked path is kept in the view's tag; submit copies it into the Member as
				// the header url.
				head.setTag(imagePath);
				ZCApplication.downLoadHead(head, imagePath, R.drawable.head_oval);
			}
		}
	}
	
	private void submit(){
		// When checkEmpty returns false, the method does nothing more.
		if(name.checkEmpty()){
			String nameStr = name.getText().toString();
			//sex
			int checkedSexId = sexGroup.getCheckedRadioButtonId();
			String gender;
			// -1 means no radio button is checked, so gender stays null; any checked button other
			// than male counts as "f".
			if(checkedSexId==-1){
				gender = null;
			}else if(checkedSexId== R.id.login_sex_male){
				gender = "m";
			}else {
				gender = "f";
			}
			mloginer.setNickname(nameStr);
			mloginer.setGender(gender);
			String txtCityStr = txtCity.getText().toString();
			// An empty city field keeps whatever city the Member already holds.
			if(!TextUtils.isEmpty(txtCityStr)){
				mloginer.setCity(txtCityStr);
			}
			if(chooseSchool!=null){
				mloginer.setSchool(chooseSchool.getName());
			}
			if(head.getTag()!=null){
				mloginer.setHeaderurl(head.getTag().toString());
			}
			// This check runs after the Member was updated, so a failed check still leaves the
			// nickname, gender and avatar set on it.
			if(txtSchool.getText().toString().length()==0|| txtCity.getText().toString().length()==0){
				ToastUtils.showToast(getApplication(), "城市或学校是必填项哦~~");
				return;
			}
			// The button stays disabled while the request is pending, and only handleErrorMessage
			// restores it.
			btnAgree.setText("注册中...");
			btnAgree.setEnabled(false);
			actionNext();
		}
	}
	
	private void actionNext(){
		new RegAsyn().execute();
	}

	/**
	 * Builds a handler that decrypts the reply and dispatches it by its result code.
	 */
	public AsyncHttpResponseHandler getResponseHandler(final int method) {
		return new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable throwable) {
				// A network failure goes down the error path with null json, so the button is
				// reset.
				handleErrorMessage(method, null);
				ToastUtils.showToast(getApplication(), "呜呜，网络出错了~~");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				try {
					String rsp = Encryption.desEncrypt(responseBody);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					// Only codes "0" and "1" are dispatched; other codes, and decrypt or JSON
					// exceptions, are just printed and leave the button disabled.
					if (code.equalsIgnoreCase("0")) {
						handleErrorMessage(method, responseJson);
					} else if (code.equalsIgnoreCase("1")) {
						handleSuccessMessage(method, responseJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Runs in RegAsyn's background step, so the upload may block. The avatar is copied into a temp
	 * dir named by the current time in milliseconds, that copy is uploaded, and the dir is
	 * deleted. The method returns null when no avatar was picked.
	 */
	private String getCompressFile() {
		String compressFile;
		if (mloginer.getHeaderurl() == null) {
			compressFile = null;
		} else {
			String tempDir = System.currentTimeMillis() + "";
			String newFilePaht = TempDirUtils.changePath(this, tempDir, mloginer
					.getHeaderurl());
			compressFile = SendService.getInstance().uploadFile(newFilePaht);
			TempDirUtils.delPath(this, tempDir);
		}
		return compressFile;
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10504:
			// The activity finishes before the login screen is shown, so back navigation does not
			// return to this form.
			finish();
			LoginActivity.showByNoLogin(this);
			ToastUtils.showToast(getApplication(), "恭喜你注册成功，请登录哦~~");
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10504:
			dissmisProgressDialog();
			btnAgree.setText("完成注册");
			btnAgree.setEnabled(true);
			break;
		}
		return super.handleErrorMessage(method, json);
	}
	
	class RegAsyn extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getCompressFile();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after the upload; a null result is sent as the header url.
			// Location is sent as strings of the application's mlat and mlng.
			ApiRequest.UserReg(mloginer.getMobile(), mloginer.getPassword()
					, mloginer.getNickname(), mloginer.getGender(), result, mloginer.getCity()
					, mloginer.getSchool(), String.valueOf(ZCApplication.mlat), String.valueOf(ZCApplication.mlng), getResponseHandler(10504));
		}
	}
}
