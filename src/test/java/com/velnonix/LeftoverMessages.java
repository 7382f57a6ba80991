package com.velnonix;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import com.velnonix.util.AppUtils;

/**
 * Robolectric plugin (registered in META-INF/services): before each test sets up its application,
 * waits for the previous test's worker threads (image loads, requests, uploads) to finish, then
 * drops what they posted to the main looper. Robolectric runs the main looper while it makes the
 * new test's activity thread, before that thread is set, so a late reply or image posted there
 * would run with no application and fail the new test.
 * It also forgets the last accepted tap (AppUtils.isFastClick): its time is on the previous test's clock,
 * which starts again with each test, so a first tap could be taken for a second one and dropped.
 */
public final class LeftoverMessages implements TestEnvironmentLifecyclePlugin {
	/** The name prefixes of the threads the app's executors, image loader and own threads run on. */
	private static final String[] WORKERS = { "pool-", "uil-pool-", "AsyncTask #", "Thread-" };

	@Override
	public void onSetupApplicationState() {
		long deadline = System.currentTimeMillis() + 3000;
		while (busyWorker() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		Looper main = Looper.getMainLooper();
		if (main != null) {
			((ShadowMessageQueue) Shadow.extract(main.getQueue())).reset();
		}
		ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
	}

	/** Whether a worker thread is running rather than waiting for its next task. */
	private static boolean busyWorker() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Thread.State state = t.getState();
			if (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) {
				continue;
			}
			for (String prefix : WORKERS) {
				if (t.getName().startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
}
