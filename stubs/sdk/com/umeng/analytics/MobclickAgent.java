// Stand-in for Umeng analytics' MobclickAgent: records the page resume/pause calls it is told, in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> recorded = new ArrayList<String>();

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	/** For tests: what was recorded so far, as "onResume <class name>" / "onPause <class name>". */
	public static synchronized List<String> recorded() {
		return new ArrayList<String>(recorded);
	}

	/** For tests: forgets what was recorded. */
	public static synchronized void clearRecorded() {
		recorded.clear();
	}

	private static synchronized void record(String what, Context context) {
		recorded.add(what + " " + (context == null ? "null" : context.getClass().getName()));
	}
}
