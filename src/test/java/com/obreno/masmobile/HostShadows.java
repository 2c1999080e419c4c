/*
 * Robolectric shadows that AppTestBase registers. The three empty shadows replace Robolectric's
 * own shadows for the tab classes; they declare no Implementation methods, so calls run the
 * framework's code. The fourth replaces a hidden SDK-sandbox check, answering false, so no started
 * intent is treated as a sandbox activity.
 */
package com.obreno.masmobile;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the real TabHost, TabSpec and TabActivity run under Robolectric, so the tabs'
 * activities start for real (see ../shared/ANDROID-HOST.md).
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * The class is named by string with isInAndroidSdk false, because it is not in the public SDK
	 * and cannot be referenced directly.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
