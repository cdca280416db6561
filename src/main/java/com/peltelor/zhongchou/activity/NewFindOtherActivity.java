/*
 * Picks its content from the launching Intent. The flags, or a url naming one of the two list
 * endpoints, select the free-claim or fun-play list. Any other url opens in a JavaScript-enabled
 * WebView that hides the list. List replies are decrypted, checked for code 1 and turned into
 * LifeConcessionItem objects by Gson. Every path closes the full-screen progress view, and the
 * layout id is set in the constructor for the base class.
 */
package com.peltelor.zhongchou.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.adapter.LifeConcessionAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.LifeConcessionItem;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发现页的免费领（flags 768）、开心玩（flags 769）列表，或分类的网页（url）
 */
public class NewFindOtherActivity extends BaseZCActivity {

	public NewFindOtherActivity() {
		activity_LayoutId = R.layout.activity_newfind_other;
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.txt_top_title)).setText(getIntent().getStringExtra("name"));
	}

	@Override
	protected void loadData() {
		// The whole flags value of the Intent is compared with 768 and 769, not single flag bits.
		int flags = getIntent().getFlags();
		String url = getIntent().getStringExtra("url");
		// 分类格子里的 url 也可能正是这两个列表接口
		if (flags == 768 || Urls.FIND_GETFREE.equals(url)) {
			ApiRequest.mianFeiLin(listHandler());
		} else if (flags == 769 || Urls.FIND_GETGAME.equals(url)) {
			ApiRequest.kaiXinWan(listHandler());
		} else {
			// No request is made on this path, so the progress view is closed at once.
			cancelFullProgressView();
			findViewById(R.id.lv_other).setVisibility(View.GONE);
			WebView webView = (WebView) findViewById(R.id.wv_other);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		}
	}

	private AsyncHttpResponseHandler listHandler() {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				cancelFullProgressView();
				try {
					JSONObject obj = new JSONObject(Encryption.desEncrypt(result));
					// Here success means a code of exactly 1; any other code shows the reply's
					// toast.
					if (obj.getInt("code") != 1) {
						ToastUtils.showToast(NewFindOtherActivity.this, obj);
						return;
					}
					// A new adapter is built for each reply and replaces whatever the list showed
					// before.
					List<LifeConcessionItem> list = gson.fromJson(obj.getJSONArray("datalist").toString(),
							new TypeToken<ArrayList<LifeConcessionItem>>() {
							}.getType());
					LifeConcessionAdapter adapter = new LifeConcessionAdapter(NewFindOtherActivity.this);
					adapter.setList(list);
					((ListView) findViewById(R.id.lv_other)).setAdapter(adapter);
				} catch (Exception e) {
					// Any decrypt, JSON or Gson failure shows the bad-data toast.
					ToastUtils.showErrorData(NewFindOtherActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancelFullProgressView();
				ToastUtils.showErrorRequest(NewFindOtherActivity.this);
			}
		};
	}
}
