/*
 * Copies extra t into name on the intent before OtherUrlActivity's onCreate runs, so the parent
 * finds the title under its own key.
 */
package com.peltelor.zhongchou.view;

import android.os.Bundle;

import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;

/**
 * 网页：标题在 extra "t"，地址在 "url"；就是 OtherUrlActivity（它的标题 extra 叫 "name"）。
 */
public class WebActivity extends OtherUrlActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("name", getIntent().getStringExtra("t"));
		super.onCreate(savedInstanceState);
	}
}
