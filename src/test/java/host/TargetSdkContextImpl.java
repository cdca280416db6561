/*
 * Shadows ContextImpl so that service intents are checked against the app's declared target SDK.
 * ShadowContextImpl's check runs only when targetSdkVersion is LOLLIPOP (21) or higher.
 */
package host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's rule for service intents, as Android has it: an implicit one is refused only from target SDK 21 on
 * (Robolectric refuses it always). The app targets an SDK below that and binds its own service implicitly.
 */
@Implements(className = "android.app.ContextImpl")
public class TargetSdkContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
