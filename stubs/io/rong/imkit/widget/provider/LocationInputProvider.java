// Stand-in for the RongCloud IM SDK: the "location" plugin of the chat input bar (the stand-in chat
// screen shows no plugins).
package io.rong.imkit.widget.provider;

import android.view.View;

import io.rong.imkit.RongContext;

public class LocationInputProvider {
	public LocationInputProvider(RongContext context) {
	}

	public void onPluginClick(View view) {
	}
}
