/*
 * Registering these shadows for TabHost and TabSpec, with no method of their own, lets Robolectric
 * run TabHost's real code in place of its built-in shadow.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host runs TabHost's own code, as a phone does: Robolectric's shadows of it add no tab to the tab bar and
 * report every setCurrentTab as a change.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
