// Small working replacement for the cn.swu swipe-menu list: the menu items of one row, filled by a SwipeMenuCreator.
package cn.swu.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
