// Small working replacement for the cn.swu SwipeMenuListView: a ListView whose rows slide left to show their menu buttons.
package cn.swu.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
	/** position is the row's position in the adapter given to setAdapter (header views not counted). */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private float downX, downY;
	private Row touchRow, openRow;
	private boolean swiping;
	private int startScroll;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipe(ev))
			return true;
		onPull(ev);
		return super.onTouchEvent(ev);
	}

	/** For subclasses: sees every touch that is not a row swipe, before the list handles it. */
	protected void onPull(MotionEvent ev) {
	}

	/** Tracks a horizontal drag on a row; returns true while the drag is a swipe. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = child instanceof Row && ((Row) child).menuWidth() > 0 ? (Row) child : null;
			if (openRow != null && (openRow != touchRow || downX < getWidth() - openRow.menuWidth())) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchRow == null)
				return false;
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY))
					return false;
				swiping = true;
				startScroll = touchRow.getScrollX();
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (onSwipeListener != null)
					onSwipeListener.onSwipeStart(touchRow.position);
			}
			touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth(), startScroll - (int) dx)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping)
				return false;
			swiping = false;
			boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
			touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
			openRow = open ? touchRow : null;
			if (onSwipeListener != null)
				onSwipeListener.onSwipeEnd(touchRow.position);
			return true;
		}
		return swiping;
	}

	/** Wraps each row of the caller's adapter in a Row with its menu. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = (Row) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || content != row.getChildAt(0)) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null)
					menuCreator.create(menu);
				row = new Row(content, menu);
			}
			row.position = position;
			row.scrollTo(0, 0);
			return row;
		}
	}

	/** The caller's row view with the menu laid out just right of it; scrolling the row reveals the menu. */
	private class Row extends ViewGroup {
		private final LinearLayout menuView;
		int position;

		Row(View content, final SwipeMenu menu) {
			super(content.getContext());
			addView(content);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				View button = item.createView();
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						scrollTo(0, 0);
						openRow = null;
						if (onMenuItemClickListener != null)
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int menuWidth() {
			return menuView.getMeasuredWidth();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = getChildAt(0);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			getChildAt(0).layout(0, 0, r - l, b - t);
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}
}
