// Stand-in for Umeng analytics' obfuscated internal class c (page resume/pause); records through MobclickAgent.
package com.umeng.analytics;

import android.content.Context;

public class c {

	// b(Context): stands for onResume(Context)
	public static void b(Context context) {
		MobclickAgent.onResume(context);
	}

	// a(Context): stands for onPause(Context)
	public static void a(Context context) {
		MobclickAgent.onPause(context);
	}
}
