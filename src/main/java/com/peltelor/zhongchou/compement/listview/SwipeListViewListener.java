package com.peltelor.zhongchou.compement.listview;

/**
 * Listener for SwipeListView
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * 
	 * @param position
	 *            Position of opened item
	 * @param toRight
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position
	 *            Position of closed item
	 * @param fromRight
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the user clicks on a front view
	 * 
	 * @param position
	 *            Position of front item item
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the user clicks on a back view
	 * 
	 * @param position
	 *            Position of back item item
	 */
	void onClickBackView(int position);

	/**
	 * Called when open animation changes
	 * 
	 * @param position
	 *            Position of back item item
	 * @param x
	 *            Fraction that represents the animation time (Between 0.0 and
	 *            1.0)
	 */
	void onMove(int position, float x);

	/**
	 * Called when dismiss animation executes
	 * 
	 * @param reverseSortedPositions
	 *            All dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when the list changes its size
	 */
	void onListChanged();

	/**
	 * Called when user is going to choice the item
	 */
	void onChoiceStarted();

	/**
	 * Called when user end choice item
	 */
	void onChoiceEnded();

	/**
	 * Called when user is choicing
	 * 
	 * @param position
	 * @param selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when user is going to open an item
	 * 
	 * @param position
	 *            Current position
	 * @param action
	 * @param right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when user is going to close an item
	 * 
	 * @param position
	 *            Current position
	 * @param right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when user uses choice mode
	 * 
	 * @param position
	 */
	int onChangeSwipeMode(int position);

	/**
	 * Called when user scrolls to bottom
	 */
	public void onLastListItem();

	/**
	 * Called when user scrolls to top
	 */
	public void onFirstListItem();

}
