// Small working replacement for the handmark fork's PullToRefreshSlideLeftBtnListView: PullToRefreshBase around a cn.swu SwipeMenuListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import cn.swu.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSlideLeftBtnListView extends PullToRefreshBase<SwipeMenuListView> {
	public PullToRefreshSlideLeftBtnListView(Context context, AttributeSet attrs) {
		super(context, attrs, new SwipeMenuListView(context, null));
	}
}
