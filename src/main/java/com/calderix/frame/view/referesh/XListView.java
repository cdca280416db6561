/*
 * Adds a collapsible header and a footer to a ListView. A downward drag at the top grows the
 * header by the finger distance divided by 1.8. On release past headerHeight the list enters
 * refreshing and calls onRefresh, and the header animates to headerHeight while refreshing, or to
 * zero otherwise. An upward drag at the bottom pads the footer's parent in the same way. A release
 * past headerHeight, a footer tap or, with auto load on, reaching the last row calls onLoadMore.
 * The caller ends each one with stopRefresh or stopLoadMore, which clear the flags that block
 * repeats.
 */
package com.calderix.frame.view.referesh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderix.frame.R;

/**
 * 下拉刷新, 上拉加载更多的列表. 在顶部下拉超过头部高度后松开调用 onRefresh;
 * 在底部上拉超过头部高度后松开, 滚动到底部 (自动加载) 或点击底部调用 onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * Drag resistance: 90px of finger movement changes the header height or footer padding by
	 * 50px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean autoLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * -1 means no y has been recorded yet, for example when a move arrives without a preceding
	 * down.
	 */
	private float lastY = -1;
	/** 在底部上拉的距离 */
	private float pulledUp = 0;
	/** 这次触摸拉动过头部或底部: 抬起时不是点击 */
	private boolean pulled = false;
	/**
	 * Kept so that a new reset can cancel an animation still running.
	 */
	private ValueAnimator animator;

	private final View headerLayout;
	private final View headerArrow;
	private final View headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * Both the refresh threshold and the load-more threshold use this height.
	 */
	private final int headerHeight;

	private final View footerLayout;
	private final View footerProgress;
	private final View footerHint;

	public XListView(Context context)
	{
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.vw_header, this, false);
		headerLayout = header.findViewById(R.id.header_layout);
		headerArrow = header.findViewById(R.id.header_arrow);
		headerProgress = header.findViewById(R.id.header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.header_hint_text);
		headerTime = (TextView) header.findViewById(R.id.header_hint_time);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
		// Added as not selectable, so taps on the header do not reach the item click listener.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.vw_footer, this, false);
		footerLayout = footer.findViewById(R.id.footer_layout);
		footerProgress = footer.findViewById(R.id.footer_progressbar);
		footerHint = footer.findViewById(R.id.footer_hint_text);
		// A footer tap loads more, with the same enable and busy checks as a pull.
		footerLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// The list listens to its own scrolling for auto load, so a scroll listener set later
		// replaces this one and auto load stops.
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener)
	{
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable)
	{
		pullLoadEnable = enable;
		// Disabling also ends a load in progress without any callback, and it resets the footer to
		// its hint.
		if (!enable)
			loading = false;
		footerLayout.setVisibility(enable ? VISIBLE : GONE);
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
	}

	public void setAutoLoadEnable(boolean enable)
	{
		autoLoadEnable = enable;
	}

	/** 显示刷新头部并调用 onRefresh, 如同下拉后松开 */
	public void autoRefresh()
	{
		if (refreshing)
			return;
		refreshing = true;
		// The height is set first because setHeaderState reads it.
		setVisibleHeight(headerHeight);
		setHeaderState(true);
		if (listener != null)
			listener.onRefresh();
	}

	public void stopRefresh()
	{
		if (refreshing)
		{
			refreshing = false;
			setHeaderState(false);
			// With refreshing now false, resetHeader animates the header closed.
			resetHeader();
		}
	}

	public void stopLoadMore()
	{
		if (loading)
		{
			loading = false;
			footerProgress.setVisibility(GONE);
			footerHint.setVisibility(VISIBLE);
		}
	}

	public void setRefreshTime(String time)
	{
		// The time is inserted into the pull_to_refresh_time format string resource.
		headerTime.setText(getContext().getString(R.string.pull_to_refresh_time, time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// lastY is -1 when the down went to a child or after a release; the first move
				// then just records its position, which gives a delta of 0.
				if (lastY == -1)
					lastY = ev.getRawY();
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header's layout height is the current pull distance.
				int visible = headerLayout.getLayoutParams().height;
				// Takes the drag while the first row is shown and the finger moves down or the
				// header is already open, so pushing back up also shrinks the header.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0))
				{
					pulled = true;
				setVisibleHeight((int) (visible + deltaY / PULL_RATIO));
					setHeaderState(false);
					// Keeps the list pinned to its top while the header grows. Returning true
					// stops ListView from also scrolling on the same move.
					setSelection(0);
					return true;
				}
				// canScrollVertically(1) is false when the list is at its bottom.
				if (pullLoadEnable && !loading && !canScrollVertically(1) && (pulledUp > 0 || deltaY < 0))
				{
					pulled = true;
					// deltaY is negative while pulling up, so pulledUp grows; the max keeps it
					// from going below 0.
					pulledUp = Math.max(0, pulledUp - deltaY / PULL_RATIO);
					((View) footerLayout.getParent()).setPadding(0, 0, 0, (int) pulledUp);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// After a pull, the release is turned into a cancel, so ListView does not treat it
				// as a click on a row.
				if (pulled)
					ev.setAction(MotionEvent.ACTION_CANCEL);
				pulled = false;
				// Example: with a 60px header, a release at 75px starts a refresh and the header
				// settles at 60px; a release at 50px collapses the header.
				if (pullRefreshEnable && !refreshing && headerLayout.getLayoutParams().height > headerHeight)
				{
					refreshing = true;
					setHeaderState(true);
					if (listener != null)
						listener.onRefresh();
				}
				resetHeader();
				// A release past the same threshold at the bottom starts loading; startLoadMore
				// still checks pullLoadEnable and loading itself.
				if (pulledUp > headerHeight)
					startLoadMore();
				pulledUp = 0;
				((View) footerLayout.getParent()).setPadding(0, 0, 0, 0);
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setVisibleHeight(int height)
	{
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		// Negative heights clamp to 0, which hides the header fully.
		lp.height = Math.max(0, height);
		headerLayout.setLayoutParams(lp);
	}

	/** 刷新中显示进度条; 否则箭头朝下为下拉刷新, 超过头部高度时朝上为松开刷新 */
	private void setHeaderState(boolean refresh)
	{
		headerProgress.setVisibility(refresh ? VISIBLE : GONE);
		headerArrow.setVisibility(refresh ? GONE : VISIBLE);
		boolean ready = headerLayout.getLayoutParams().height > headerHeight;
		headerArrow.setRotation(ready ? 180 : 0);
		headerHint.setText(refresh ? R.string.pull_to_refresh_refreshing_label
				: ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	/** 刷新中停在头部高度, 否则收起 */
	private void resetHeader()
	{
		int from = headerLayout.getLayoutParams().height;
		int to = refreshing ? headerHeight : 0;
		if (animator != null)
			animator.cancel();
		// When the heights are already equal no animation is needed; any running one was cancelled
		// above.
		if (from == to)
			return;
		// Animates the height over 250 ms, calling setVisibleHeight on each frame.
		animator = ValueAnimator.ofInt(from, to).setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void startLoadMore()
	{
		// The loading flag blocks repeat calls from scrolls, taps and pulls until stopLoadMore
		// clears it.
		if (!pullLoadEnable || loading)
			return;
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerHint.setVisibility(GONE);
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Fires on every scroll callback while the last row is in view; the loading flag keeps
		// this to one onLoadMore. totalItemCount includes the header and footer rows.
		if (autoLoadEnable && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
	}

	public interface IXListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}
}
