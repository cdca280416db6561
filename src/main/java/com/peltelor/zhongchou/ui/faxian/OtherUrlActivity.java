package com.peltelor.zhongchou.ui.faxian;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 标题为 name 的网页；带 comid 时（生活优惠）url 是 item/lifeitemdetail 接口，显示商家详情
 */
public class OtherUrlActivity extends BaseZCActivity {

	private WebView webView;

	public OtherUrlActivity() {
		activity_LayoutId = R.layout.activity_faxian_lifelistweb;
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.txt_top_title)).setText(getIntent().getStringExtra("name"));
		webView = (WebView) findViewById(R.id.wv_otherurl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void loadData() {
		String comid = getIntent().getStringExtra("comid");
		if (comid == null) {
			cancelFullProgressView();
			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
			return;
		}
		ApiRequest.findLifeItemDetail(comid, getIntent().getStringExtra("memberid"), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				cancelFullProgressView();
				try {
					JSONObject obj = new JSONObject(Encryption.desEncrypt(result));
					if (obj.getInt("code") != 1) {
						ToastUtils.showToast(OtherUrlActivity.this, obj);
						return;
					}
					JSONObject data = obj.getJSONObject("data");
					webView.setVisibility(View.GONE);
					findViewById(R.id.sv_lifedetail).setVisibility(View.VISIBLE);
					ZCApplication.downLoadImage((ImageView) findViewById(R.id.iv_lifedetail), data.optString("companyicon"));
					((TextView) findViewById(R.id.tv_lifedetail)).setText(data.optString("companyname")
							+ "\n地址：" + data.optString("addr")
							+ "\n优惠价：￥" + data.optString("newprice") + "（原价￥" + data.optString("oldprice") + "）"
							+ "\n电话：" + data.optString("telephone")
							+ "\n\n" + data.optString("detail"));
				} catch (Exception e) {
					ToastUtils.showErrorData(OtherUrlActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancelFullProgressView();
				ToastUtils.showErrorRequest(OtherUrlActivity.this);
			}
		});
	}
}
