/*
 * Supplies one page per string in mResources and leaves building the pages to subclasses. Each
 * time the pager sets a primary page, the subclass maps that page's object to its TouchImageView.
 * That view gets the shared click and long-click listeners and is stored in the GalleryViewPager's
 * mCurrentView. The container must therefore be a GalleryViewPager, and instantiateItem must
 * return the page view itself for isViewFromObject and destroyItem to work.
 */
package com.peltelor.zhongchou.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.peltelor.zhongchou.view.touchgallery.TouchView.TouchImageView;

import java.util.List;

/**
 * 大图浏览的适配器基类：每页一张图（mResources 中的一项）。
 * 当前页的图片交给 GalleryViewPager 判断手势，它的单击、长按转给 OnPicClick。
 */
public abstract class BasePagerAdapter extends PagerAdapter {
	protected final Context mContext;
	protected final List<String> mResources;
	private OnPicClick mOnPicClick;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnPicClick != null) {
				mOnPicClick.click();
			}
		}
	};

	private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Without an OnPicClick the long press is reported as not handled.
			return mOnPicClick != null && mOnPicClick.longclick();
		}
	};

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	public void setOnPicClickLinster(OnPicClick onPicClick) {
		this.mOnPicClick = onPicClick;
	}

	/** instantiateItem 返回的页面里的图片 */
	protected abstract TouchImageView getCurrentView(Object object);

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		TouchImageView view = getCurrentView(object);
		view.setOnClickListener(clickListener);
		view.setOnLongClickListener(longClickListener);
		((GalleryViewPager) container).mCurrentView = view;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
