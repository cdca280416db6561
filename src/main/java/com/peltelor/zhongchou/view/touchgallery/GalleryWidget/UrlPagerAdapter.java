/*
 * Pager adapter that builds one full-size UrlTouchImageView for each string in the list. Each view
 * loads its image from its URL using the executor passed in at construction, and is added to the
 * pager's container.
 */
package com.peltelor.zhongchou.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.peltelor.zhongchou.view.touchgallery.TouchView.TouchImageView;
import com.peltelor.zhongchou.view.touchgallery.TouchView.UrlTouchImageView;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class UrlPagerAdapter extends BasePagerAdapter {
    private ExecutorService executor;

	public UrlPagerAdapter(Context context, List<String> list, ExecutorService executor) {
		super(context, list);
        this.executor = executor;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		UrlTouchImageView iv = new UrlTouchImageView(mContext);
        iv.setUrl(mResources.get(position), executor);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The view itself is returned as the page key, so getCurrentView can cast it back to reach
		// the inner TouchImageView.
		collection.addView(iv, 0);

		return iv;
	}

	@Override
	protected TouchImageView getCurrentView(Object object) {
		return ((UrlTouchImageView)object).getImageView();
	}
}
