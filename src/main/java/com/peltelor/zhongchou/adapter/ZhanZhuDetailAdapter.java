/*
 * Pages through views that are built beforehand. The same View object serves as both page and key,
 * which is why isViewFromObject compares identity.
 */
package com.peltelor.zhongchou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 赞助详情的图片翻页：每页是事先做好的一个View。
 */
public class ZhanZhuDetailAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public ZhanZhuDetailAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager can add
		// it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
