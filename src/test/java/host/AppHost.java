/*
 * Drives Robolectric's main looper and reads or draws an Activity's window. waitFor is the polling
 * loop that the other helpers and the test classes build on. Each pass drains the main looper,
 * checks the condition, then sleeps 20 ms so background threads can post more work. Calling it
 * with a condition that is always false lets the app settle for a fixed time. texts walks the
 * decor view tree depth-first, and snapshot renders that same tree into a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.peltelor.zhongchou.R;


/** What the host does for the app: run its main looper, read and draw its screens. */
public final class AppHost {

	/** Runs the main looper (and lets the app's own threads work) until the condition holds; false after the time. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The deadline is checked only after the condition, so at least one idle pass always runs,
		// and a condition that already holds returns true even when millis is 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling runs every task queued on the main looper so far, so work that the app's
			// threads posted to the main thread takes effect before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				// Gives the app's real threads time to finish and post. The 20 ms also bounds how
				// late a condition that has become true is noticed.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Swipes the first-run guide to its last page, as a user does; returns the button shown there. */
	public static View swipeGuideToEnd(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerGuide);
		// smoothScroll is false, so the switch needs no animation frames. The last index is
		// getCount() - 1, e.g. 3 for a four-page guide.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		// Lets layout and page-change work run for 300 ms, so the new page's views exist and
		// report their visibility.
		waitFor(() -> false, 300);
		// The pager keeps neighbouring pages as children too, so the last page is found by whose
		// start button is shown, not by child index. Every child page is expected to contain
		// btn_start.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (button.isShown()) return button;
		}
		throw new AssertionError("the guide's last page has no start button");
	}

	/** The texts the screen shows, in view order (hints of empty fields in brackets). */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE, or lies wholly off screen (getGlobalVisibleRect false), is
		// skipped with its whole subtree. This keeps off-screen pager pages and hidden content out
		// of the list.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Non-empty text wins. Only an empty EditText adds its hint, as "[hint]". An empty
			// plain TextView adds nothing.
			if (text.length() > 0) out.add(text.getText().toString());
			else if (view instanceof EditText && text.getHint() != null) out.add("[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order after their parent, which gives the depth-first
			// order the list is in.
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Draws the screen into a PNG. */
	public static File snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. A window not yet laid out has width or
		// height 0, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. Calling again with the same
		// name overwrites the earlier picture.
		File file = new File("target/screens", name + ".png");
		// The result of mkdirs is ignored: it is false for an existing directory too.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
