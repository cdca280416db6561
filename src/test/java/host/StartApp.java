/*
 * A single test that walks the app's start-up twice and records every screen it reaches. The
 * screens come from User, and AppHost prints and draws them. The configured qualifiers give a
 * 360×640 dp screen at xxhdpi, so the PNGs have a fixed size.
 */
package host;

import android.app.Activity;
import android.view.View;

import com.peltelor.zhongchou.ui.HelpActivity;
import com.peltelor.zhongchou.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app started in Robolectric the way a phone starts it (StartActivity, then the
 * screen it opens), printing each screen's texts and writing a PNG of it to target/screens. A first start shows the
 * guide, whose button leads to the main screen; a second start goes straight to the main screen.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity guide = startOnce("1-first-start");
		// The guide is optional. If the first screen is not HelpActivity, only the two starts are
		// recorded.
		if (guide instanceof HelpActivity) {
			View start = AppHost.swipeGuideToEnd(guide);
			show(guide, "2-guide-last-page");
			start.performClick();
			// The start button's click starts the next screen, which is awaited for up to 10 s.
			show(User.nextScreen(10000), "3-after-guide");
		}
		startOnce("4-second-start");
	}

	private Activity startOnce(String name) throws Exception {
		User.launch(StartActivity.class);
		// Waits up to 30 s for the screen StartActivity opens.
		return show(User.nextScreen(30000), name);
	}

	private Activity show(Activity screen, String name) throws Exception {
		// Prints one line per screen, e.g. "== 1-first-start: HelpActivity [...]", followed by the
		// path of its picture.
		System.out.println("== " + name + ": " + screen.getClass().getSimpleName() + " " + AppHost.texts(screen));
		System.out.println("   picture: " + AppHost.snapshot(screen, name));
		return screen;
	}
}
