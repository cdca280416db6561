/*
 * Backs a looping image banner with fragments. The constructor appends copies of elements 1 and 0
 * to the caller's list, and getCount leaves those two out. getItem resolves each pager position
 * through LoopViewPager.toRealPosition. For example, [A,B,C] becomes [A,B,C,B,A] with a count of
 * 3.
 */
package com.peltelor.zhongchou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peltelor.zhongchou.main.fragment.FindImageFragment;
import com.peltelor.zhongchou.view.LoopViewPager;

import java.util.List;

public class FindImageAdapter extends FragmentPagerAdapter {
	private List<FindImageFragment> findImageFragment;
	
	public FindImageAdapter(FragmentManager fm, List<FindImageFragment> findImageFragment) {
		super(fm);
		this.findImageFragment = findImageFragment;
		//两个额外的页面供循环使用，不计入getCount
		this.findImageFragment.add(findImageFragment.get(1));
		this.findImageFragment.add(findImageFragment.get(0));
	}

	@Override
	public Fragment getItem(int position) {
		int toRealPosition = LoopViewPager.toRealPosition(position, getCount());
		return findImageFragment.get(toRealPosition);
	}

	@Override
	public int getCount() {
		return findImageFragment.size()-2;
	}
}
