/*
 * Drives the app's Activities through Robolectric's ActivityController, as a user and the system
 * would. Every screen opened through launch or nextScreen is set up fully and kept in screens.
 * turn looks up the controller to recreate there, and nextScreen destroys the screens in it that
 * are finishing. The input helpers first check that the view is enabled, so a disabled control
 * fails the test instead of taking input. logIn chains these steps into a member's first login.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.MainActivity;

import encrypt.MD5;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a user does on the app's screens (types, taps, touches, picks from a list), and what the system does with the
 * screens: it opens each one the app starts and destroys those that have finished. Only enabled views take input.
 */
public final class User {
	/**
	 * Static; an entry leaves only when nextScreen finds its Activity finishing, so screens still
	 * running stay here.
	 */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** Opens a screen as the launcher does. */
	public static <T extends Activity> T launch(Class<T> type) {
		return open(Robolectric.buildActivity(type));
	}

	/**
	 * Opens the main screen as a new member of the server stand-in (password "secret1") who logs in through the login
	 * screen that the locked message tab opens; returns once the member is logged in and connected to IM.
	 */
	public static MainActivity logIn(String mobile, String nickname) {
		try {
			// The stored password is the MD5 hex of "secret1", the form the app sends. The plain
			// text is typed below.
			HostRunner.server().addMember(mobile, MD5.encryptMD5("secret1"), nickname);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		MainActivity main = launch(MainActivity.class);
		// getChildTabViewAt(1) is the second tab. A down-and-up touch goes through the tab view's
		// own touch handling, as a finger would.
		touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
		// Waits up to 10 s for the screen the tab starts.
		Activity login = nextScreen(10000);
		type(login, R.id.login_edit_name, mobile);
		type(login, R.id.login_edit_anhao, "secret1");
		tap(login, R.id.login_btn_login);
		// Both must hold: ZCApplication.uid is non-null and the IM client reports CONNECTED. Up to
		// 15 s is allowed.
		assertTrue("logged in and connected to IM", AppHost.waitFor(() -> ZCApplication.uid != null
				&& RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 15000));
		return main;
	}

	/** Waits for the app to start a screen of that type and opens it. */
	public static <T extends Activity> T nextScreen(Class<T> type) {
		Activity screen = nextScreen(10000);
		// The started screen is opened before its class is checked, so a wrong class fails the
		// test with that screen already running.
		assertEquals(type, screen.getClass());
		return type.cast(screen);
	}

	/** Waits for the app to start a screen and opens it as the system does; screens that finished meanwhile are destroyed. */
	public static Activity nextScreen(long millis) {
		Intent[] next = new Intent[1];
		assertTrue("no screen was started", AppHost.waitFor(
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis));
		// The intent is resolved through the package manager, so an implicit intent opens the
		// Activity whose filter matches it.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0);
		// Iterates over a copy because screens is changed inside the loop.
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				// A finishing screen goes through pause, stop and destroy, the lifecycle's order.
				screen.pause().stop().destroy();
				screens.remove(screen);
			}
		}
		try {
			// The Activity is built with the started intent, so its getIntent() carries the
			// caller's extras.
			return open(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next[0]));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T open(ActivityController<T> screen) {
		// setup runs create, start, postCreate, resume and visible. The controller is kept for
		// turn and nextScreen.
		screens.add(screen.setup());
		// Lets work that the screen posted during set-up finish before the caller reads it.
		AppHost.waitFor(() -> false, 300);
		return screen.get();
	}

	/** Turns the phone: the system saves the screen's state and makes the screen anew from it; the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T turn(T screen) {
		for (ActivityController<? extends Activity> opened : screens) {
			if (opened.get() == screen) {
				// recreate saves state and rebuilds the Activity within the same controller, so
				// get() now returns the new instance.
				opened.recreate();
				AppHost.waitFor(() -> false, 300);
				return (T) opened.get();
			}
		}
		throw new AssertionError("no screen the user opened");
	}

	/** Hands the result of a finished screen back to the screen that started it for that result, as Android does. */
	public static void handBack(Activity caller, Activity child) {
		// Only a finishing child's result is handed back.
		assertTrue(child.isFinishing());
		// The child's own intent is the one the caller started, which is how receiveResult finds
		// the request code.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static void type(Activity screen, int fieldId, String text) {
		EditText field = (EditText) screen.findViewById(fieldId);
		assertTrue("the field takes input", field.isEnabled());
		// setText fires the field's text watchers, but sends no key events.
		field.setText(text);
	}

	public static void tap(Activity screen, int viewId) {
		tap(screen.findViewById(viewId));
	}

	public static void tap(View view) {
		assertTrue("the view takes a tap", view.isEnabled());
		// performClick calls the click listener directly, with no touch events and no pressed
		// state.
		view.performClick();
	}

	/** Taps the view under root that shows the text. */
	public static void tapText(View root, String text) {
		View view = find(root, text);
		assertNotNull("nothing shows " + text, view);
		tap(view);
	}

	public static View find(View view, String text) {
		// Matches the whole text exactly, case-sensitive. The first match in depth-first order
		// wins. Visibility is not checked, unlike AppHost.texts, so a hidden view can be found.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the row of the list that holds the item. */
	public static void tapItem(AdapterView<?> list, Object item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				// getChildAt takes the index among the rows on screen, hence i -
				// getFirstVisiblePosition(). The item at position 12 with first visible 10 is
				// child 2. An item scrolled off screen passes a null row view.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("the list holds no " + item);
	}

	/** Taps the row of the list that shows the text. */
	public static void tapRow(AdapterView<?> list, String text) {
		// Only rows currently laid out are searched, unlike tapItem, which scans the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				// Converts the child index back to an adapter position: child 2 with first visible
				// 10 is position 12.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** A finger put on the view and lifted. */
	public static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events land at (1, 1) in the view's coordinates, 80 ms apart, and share one down
		// time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A finger put on the view, dragged down (pull to refresh) or up (pull for more) by 300dp, and lifted. */
	public static void pull(View view, boolean down) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Converts 300 dp to pixels; at xxhdpi (density 3) that is 900 px.
		float dy = (down ? 300 : -300) * view.getResources().getDisplayMetrics().density;
		// The gesture starts at the view's centre and moves in two half-distance steps 20 ms
		// apart. It lifts at the end point, so scroll handling sees intermediate moves.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
