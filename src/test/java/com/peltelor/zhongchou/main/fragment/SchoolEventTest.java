/*
 * Tests tab E of MainActivity, a RecyclerView of campus events in a two-column grid that the
 * server pages. Each test logs a new member in with openEvents and drives the list with real touch
 * events through drag. titles then reads the adapter's data rather than the views. The checks
 * cover the sort buttons, the search box, paging at the end, pull-to-refresh, and the tab bar that
 * hides while scrolling. A fixed 360×640dp xxhdpi screen keeps pixel distances stable. View
 * animations advance only while drawn, which display does frame by frame.
 */
package com.peltelor.zhongchou.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.adapter.MyEventAdapter;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;
import com.peltelor.zhongchou.main.MainActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/** Tab E, the campus events of the server stand-in's seed: 12 events, 10 a page. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolEventTest {
	/**
	 * Checks compare against these: a first page of PAGE, and ALL once paging has reached the end.
	 */
	static final int PAGE = 10, ALL = 12;

	/** View animations run as the screen is drawn, as on a phone (see display). */
	@Before
	public void realViewAnimations() {
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void robolectricViewAnimations() {
		// Turned back off so the setting does not carry over into other test classes.
		ShadowView.setUseRealViewAnimations(false);
	}

	@Test
	public void theEventsShowInATwoColumnGrid() throws Exception {
		MainActivity main = openEvents("13904130001");
		RecyclerView list = list(main);
		assertEquals(PAGE, titles(list).size());
		View first = list.getChildAt(0), second = list.getChildAt(1);
		// Two cards share a row: the same top, with the second starting at or right of the first's
		// right edge.
		assertEquals("side by side", first.getTop(), second.getTop());
		assertTrue(second.getLeft() >= first.getRight());
		assertTrue(AppHost.texts(main).containsAll(titles(list).subList(0, 2)));
		// Saves a picture of the screen under that name.
		AppHost.snapshot(main, "schoolevent-grid");
	}

	@Test
	public void eachSortReloadsTheFirstPageInItsOrderAndTheEndStillLoadsTheNext() {
		MainActivity main = openEvents("13904130002");
		RecyclerView list = list(main);
		// The second page is loaded first, so each sort must really replace the 12 with a fresh
		// first page of 10.
		dragToTheEnd(main, list);
		int[] sorts = { R.id.rb_time, R.id.rb_hot, R.id.rb_classify1, R.id.rb_distance };
		String[] firsts = { "北邮编程马拉松", "北航机器人开放日", "冬季校园歌手大赛", "北师大话剧社新年公演" };
		for (int i = 0; i < sorts.length; i++) {
			String first = firsts[i];
			User.tap(main, sorts[i]);
			assertTrue(first, AppHost.waitFor(() -> titles(list).size() == PAGE && titles(list).get(0).equals(first), 10000));
		}
		// After the last sort, a short drag toward the top and then paging again show that the end
		// still loads more.
		drag(main, list, -600);
		dragToTheEnd(main, list);
	}

	@Test
	public void theEndOfTheListLoadsTheNextPageAndPullingDownRefreshes() {
		MainActivity main = openEvents("13904130003");
		RecyclerView list = list(main);
		List<String> firstPage = titles(list);
		dragToTheEnd(main, list);
		List<String> all = titles(list);
		// The second page follows the first with no repeats: 12 distinct titles.
		assertEquals("the first page, then the next from the offset the server gave", firstPage, all.subList(0, PAGE));
		assertEquals(ALL, new HashSet<String>(all).size());
		drag(main, list, -600);
		// A 1200 px drag up past the end, then 1.5 s of waiting; the count staying 12 shows no
		// further page came.
		drag(main, list, 1200);
		AppHost.waitFor(() -> false, 1500);
		assertEquals("no page after the last", ALL, titles(list).size());

		// Scrolls back up, in at most 20 drags, until the list cannot go up any more, then pulls
		// 900 px down past the top to refresh. The refresh advances through drawn frames, so
		// display drives it.
		for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) drag(main, list, -1000);
		drag(main, list, -900);
		assertTrue("pulled down: the first page again", display(main, () -> titles(list).size() == PAGE, 10000));
		assertEquals(firstPage, titles(list));
	}

	@Test
	public void theSearchBoxListsTheMatchesInTheChosenOrderAndEmptiedListsAllAgain() {
		MainActivity main = openEvents("13904130004");
		RecyclerView list = list(main);
		User.tap(main, R.id.rb_hot);
		assertTrue(AppHost.waitFor(() -> titles(list).get(0).equals("北航机器人开放日"), 10000));

		User.type(main, R.id.search, "跑");
		assertTrue(AppHost.waitFor(() -> titles(list).size() == 2, 10000));
		assertEquals("the hotter first", List.of("清华园跨年夜跑", "地大冬季越野跑"), titles(list));

		User.type(main, R.id.search, "没有这个活动");
		assertTrue(AppHost.waitFor(() -> titles(list).isEmpty(), 10000));

		User.type(main, R.id.search, "");
		assertTrue(AppHost.waitFor(() -> titles(list).size() == PAGE, 10000));
		assertEquals("北航机器人开放日", titles(list).get(0));
	}

	@Test
	public void scrollingHidesOnlyTheTabBarWhichComesBackWhenTheListRestsOrIsAtTheTop() {
		MainActivity main = openEvents("13904130005");
		RecyclerView list = list(main);
		View bar = main.findViewById(android.R.id.tabs);
		View content = main.findViewById(R.id.realtabcontent);
		int[] contentAt = new int[2], now = new int[2];
		content.getLocationOnScreen(contentAt);
		int height = bar.getHeight();

		drag(main, list, 600);
		// Hidden means moved down by its own height.
		assertTrue("hidden while scrolling", display(main, () -> bar.getTranslationY() == height, 2000));
		content.getLocationOnScreen(now);
		// Only the tab bar moves; the content and the TabHost stay put.
		assertEquals("the content stays", contentAt[1], now[1]);
		assertEquals(0f, main.getTabHost().getTranslationY(), 0f);
		display(main, () -> false, 1000);
		assertEquals("still hidden just after the list rests", height, bar.getTranslationY(), 0f);
		// It comes back some time between 1 s and 8 s after the list stops.
		assertTrue("back a while after the list rests", display(main, () -> bar.getTranslationY() == 0, 8000));

		drag(main, list, 600);
		assertTrue(display(main, () -> bar.getTranslationY() == height, 2000));
		drag(main, list, -1200);
		// Reaching the top shows the bar within a second, without that wait.
		assertTrue("back at the top", display(main, () -> bar.getTranslationY() == 0, 1000));
	}

	/** Logs a new member in and opens tab E; returns once its first page shows. */
	public static MainActivity openEvents(String mobile) {
		// The nickname ends in the mobile number's last two digits.
		MainActivity main = User.logIn(mobile, "活动" + mobile.substring(9));
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4));
		assertTrue("the events show", AppHost.waitFor(() -> {
			RecyclerView list = list(main);
			// Ten titles in the adapter and more than one card laid out, so the grid checks have
			// two children to compare.
			return list != null && list.isShown() && titles(list).size() == PAGE && list.getChildCount() > 1;
		}, 15000));
		return main;
	}

	public static RecyclerView list(MainActivity main) {
		return (RecyclerView) main.findViewById(R.id.recyclerview);
	}

	/** The card on screen that shows the event. */
	public static View card(RecyclerView list, String title) {
		// Only cards laid out on screen are searched; an event that is off screen fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
			if (shown != null && title.equals(shown.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no card shows " + title);
	}

	/** The titles of the events the list holds, in order. */
	static List<String> titles(RecyclerView list) {
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() != null) {
			// Reads the adapter's data, so off-screen events count too; no adapter yet gives an
			// empty list.
			for (SchoolEventListItem item : ((MyEventAdapter) list.getAdapter()).getList()) out.add(item.getEventitle());
		}
		return out;
	}

	/** Drags the finger up until the last page has come. */
	static void dragToTheEnd(MainActivity main, RecyclerView list) {
		// Up to 20 long drags, each followed by a short wait for the last page; the final wait
		// allows 10 s for a slow reply.
		for (int i = 0; i < 20 && titles(list).size() < ALL; i++) {
			drag(main, list, 1000);
			AppHost.waitFor(() -> titles(list).size() == ALL, 300);
		}
		assertTrue(AppHost.waitFor(() -> titles(list).size() == ALL, 10000));
	}

	/**
	 * A finger put near the bottom of the view and moved slowly up by dy pixels (near the top and down for a negative
	 * dy), held there and lifted, so the list does not fling.
	 */
	static void drag(MainActivity main, View view, int dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Starts at seven eighths of the height when moving up and one eighth when moving down, so
		// the whole travel stays on the view.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() * (dy > 0 ? 7 : 1) / 8f;
		long down = SystemClock.uptimeMillis(), t = down;
		main.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 0; moved != dy;) {
			// Steps of at most 20 px, 100 ms apart, with the last one cut to what is left so moved
			// lands on dy: dy = 50 moves by 20, 20, then 10.
			moved += Math.max(-20, Math.min(20, dy - moved));
			t += 100;
			main.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y - moved, 0));
		}
		// Held 1 s before lifting, so the velocity at the lift is near zero and no fling follows.
		t += 1000;
		main.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, y - dy, 0));
		// Lets 100 ms pass after the lift.
		AppHost.waitFor(() -> false, 100);
	}

	/**
	 * The display: lets time pass on the main looper a frame at a time and draws the screen at each frame (view
	 * animations advance as they are drawn), until the condition holds.
	 */
	static boolean display(MainActivity main, BooleanSupplier condition, long millis) {
		View decor = main.getWindow().getDecorView();
		// An offscreen bitmap the size of the decor view to draw into each frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			// 16 ms of main-looper time per frame, about 60 frames a second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Animations read the drawing time from the view tree's attach info; setting it to the
			// current uptime moves them along with the looper.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
			try {
				// A short real pause, so that work on other threads and the wall-clock deadline
				// move on too.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return true;
	}
}
