// Stand-in for the RongCloud IM SDK: the IMKit context handed to input providers.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	public RongContext(Context base) {
		super(base);
	}
}
