// Small working replacement for handmark PullToRefresh (the fork with isShownHeader/isShownFooter): a vertical LinearLayout of header label, list, footer label; pulling the list past its top (or, in Mode.BOTH, its end) refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
	/**
	 * Only two modes exist here, while handmark's Mode also has others, such as PULL_FROM_END and
	 * DISABLED.
	 */
	public enum Mode {
		/** Pull down at the top only (the default). */
		PULL_FROM_START,
		/** Pull down at the top and up at the end. */
		BOTH
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of both loading layouts (header and footer). */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			header.lastUpdated = footer.lastUpdated = label;
			updateLabels();
		}

		public void setPullLabel(CharSequence label) {
			header.labels[PULL] = footer.labels[PULL] = label;
			updateLabels();
		}

		public void setReleaseLabel(CharSequence label) {
			header.labels[RELEASE] = footer.labels[RELEASE] = label;
			updateLabels();
		}

		public void setRefreshingLabel(CharSequence label) {
			header.labels[REFRESHING] = footer.labels[REFRESHING] = label;
			updateLabels();
		}
	}

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	/** Header or footer: a label whose height follows the pull. */
	private static class LoadingLayout extends TextView {
		final CharSequence[] labels;
		CharSequence lastUpdated;
		int state;

		LoadingLayout(Context context, CharSequence... labels) {
			super(context);
			this.labels = labels;
			setGravity(Gravity.CENTER);
		}

		void show(int height, int state) {
			this.state = state;
			getLayoutParams().height = height;
			requestLayout();
			update();
		}

		void update() {
			setText(lastUpdated == null ? labels[state] : labels[state] + "\n" + lastUpdated);
		}
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean pulling, fromEnd, refreshing;
	private float downY;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新", "释放开始刷新", "正在刷新");
		footer = new LoadingLayout(context, "上拉加载更多", "释放开始加载", "正在加载中...");
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** True while a refresh started at the top runs. */
	public boolean isShownHeader() {
		return refreshing && !fromEnd;
	}

	/** True while a refresh started at the end runs. */
	public boolean isShownFooter() {
		return refreshing && fromEnd;
	}

	/** Refreshes from the top as if pulled. */
	public void setRefreshing() {
		startRefresh(false);
	}

	public void onRefreshComplete() {
		// The labels collapse at once here, while handmark scrolls them back smoothly.
		refreshing = false;
		header.show(0, PULL);
		footer.show(0, PULL);
	}

	private void updateLabels() {
		header.update();
		footer.update();
	}

	private void startRefresh(boolean end) {
		refreshing = true;
		fromEnd = end;
		(end ? footer : header).show(threshold, REFRESHING);
		// Both listeners are called when both are set, because the two setters here leave each
		// other alone; handmark's setters clear the other listener, so only the last one set is
		// called there.
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
		if (onRefreshListener2 != null) {
			if (end)
				onRefreshListener2.onPullUpToRefresh(this);
			else
				onRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/** Watches a drag; returns true once it becomes a pull at an end of the list. */
	private boolean startPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && !refreshableView.canScrollList(-1)) {
				pulling = true;
				fromEnd = false;
			} else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollList(1)) {
				pulling = true;
				fromEnd = true;
			}
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling)
			return startPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		float distance = Math.max(0, fromEnd ? downY - ev.getY() : ev.getY() - downY) / 2;
		LoadingLayout layout = fromEnd ? footer : header;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			layout.show((int) distance, distance > threshold ? RELEASE : PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > threshold)
				startRefresh(fromEnd);
			else
				layout.show(0, PULL);
			break;
		}
		return true;
	}
}
