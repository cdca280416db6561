package com.peltelor.zhongchou.ui.schoolevent;

import android.view.View;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.ToastUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 校园活动报名页：活动详情加报名按钮
 */
public class SchoolEventSignActivity extends SchoolEventDetailActivity {

	public SchoolEventSignActivity() {
		activity_LayoutId = R.layout.activity_schoolevent_sign;
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitApply();
			}
		});
	}

	/** 报名 event/submitapply，提示服务器返回的 msg */
	private void submitApply() {
		SchoolEventListItem item = (SchoolEventListItem) getIntent().getSerializableExtra("item");
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", ZCApplication.uid);
			jsonObj.put("token", IWantPreference.getValue(this, "user_token"));
			jsonObj.put("eventid", item.getEventid());
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			showProgressDialog();
			client.postRequest(this, Urls.SCHOOL_EVENT_SUBMIT, entity, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					dissmisProgressDialog();
					try {
						ToastUtils.showToast(SchoolEventSignActivity.this, new JSONObject(Encryption.desEncrypt(result)));
					} catch (Exception e) {
						ToastUtils.showErrorData(SchoolEventSignActivity.this);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dissmisProgressDialog();
					ToastUtils.showErrorRequest(SchoolEventSignActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
