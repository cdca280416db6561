/*
 * Calls onLoadMore when a downward scroll brings the last item of a staggered grid into view. It
 * remembers the item count at that call, so repeated scroll events at the bottom do not fire again
 * until the count changes or the adapter reports a full change.
 */
package com.peltelor.zhongchou.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流滑到底部时加载更多：向下滑动中最后一项露出来时调用一次 onLoadMore，
 * 列表长度变了（新的一页到了或刷新了）才会再次调用。
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	private final StaggeredGridLayoutManager layoutManager;
	private final int[] lastPositions;
	/** 上次请求加载更多时的条目数 */
	private int loadedCount = -1;
	/** 已监听数据变化的 adapter */
	private RecyclerView.Adapter observed;

	public RecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager, int spanCount) {
		this.layoutManager = layoutManager;
		this.lastPositions = new int[spanCount];
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Upward scrolls and purely horizontal ones (dy <= 0) never trigger loading.
		if (dy <= 0) {
			return;
		}
		// The observer is registered once per adapter; onChanged resets loadedCount so a refreshed
		// list of the same length can load again.
		if (observed != recyclerView.getAdapter()) {
			observed = recyclerView.getAdapter();
			observed.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					loadedCount = -1;
				}
			});
		}
		layoutManager.findLastVisibleItemPositions(lastPositions);
		int last = -1;
		// Each span reports its own last visible position; the largest one is the lowest item on
		// screen.
		for (int position : lastPositions) {
			last = Math.max(last, position);
		}
		int count = layoutManager.getItemCount();
		// With 20 items, seeing position 19 fires once and sets loadedCount to 20; scrolling
		// further waits until the count becomes, say, 40.
		if (last == count - 1 && count != loadedCount) {
			loadedCount = count;
			onLoadMore();
		}
	}

	public abstract void onLoadMore();
}
