package com.velnonix;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMessageQueue;

/**
 * Robolectric plugin (registered in META-INF/services): before each test sets up its application,
 * drops what the previous test's background threads (an image load finishing late) posted to the
 * main looper after Robolectric had reset it, so that it does not run before the new application
 * exists.
 */
public final class LeftoverMessages implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		Looper main = Looper.getMainLooper();
		if (main != null) {
			((ShadowMessageQueue) Shadow.extract(main.getQueue())).reset();
		}
	}
}
