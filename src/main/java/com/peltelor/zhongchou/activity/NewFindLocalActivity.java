/*
 * Hosts the life-deal list fragment declared in the layout and starts its first load.
 * findFragmentById can find the fragment right after setContentView because the layout declares
 * it.
 */
package com.peltelor.zhongchou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.fragment.NewFindLifeConcessionsFragment;

/**
 * 发现页本地分类：生活优惠列表（列表的返回键关闭本页）
 */
public class NewFindLocalActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfind_lifeconcession);
		// 列表只在下拉/上拉时加载，首屏由这里发起
		((NewFindLifeConcessionsFragment) getSupportFragmentManager().findFragmentById(R.id.frag_lifeconcession)).loadData();
	}
}
