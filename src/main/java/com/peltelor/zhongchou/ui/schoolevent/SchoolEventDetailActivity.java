package com.peltelor.zhongchou.ui.schoolevent;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;

/**
 * 校园活动详情：活动的名称、时间、地点、图片，下面是活动网页（eventurl）
 */
public class SchoolEventDetailActivity extends BaseZCActivity {

	public SchoolEventDetailActivity() {
		activity_LayoutId = R.layout.activity_schoolevent_detail;
	}

	@Override
	protected void loadData() {
		SchoolEventListItem item = (SchoolEventListItem) getIntent().getSerializableExtra("item");
		String url = getIntent().getStringExtra("url");
		showEvent(item.getEventitle(), "时间：" + item.getEventbegintime() + " - " + item.getEventendtime(),
				"地点：" + item.getEventaddr(), item.getEventimage(), TextUtils.isEmpty(url) ? item.getEventurl() : url);
	}

	/** 空的文字不显示；url 为空时不打开网页 */
	protected void showEvent(String title, String time, String addr, String image, String url) {
		cancelFullProgressView();
		showText(R.id.tv_event_title, title);
		showText(R.id.tv_event_time, time);
		showText(R.id.tv_event_addr, addr);
		ZCApplication.downLoadImage((ImageView) findViewById(R.id.iv_event), image);
		if (!TextUtils.isEmpty(url)) {
			WebView webView = (WebView) findViewById(R.id.wv_event);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		}
	}

	private void showText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
