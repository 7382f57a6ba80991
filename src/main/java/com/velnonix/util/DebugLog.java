package com.velnonix.util;

import android.util.Log;

import com.velnonix.napp.AppBuildConfig;

/**
 * 日志输出工具（android.util.Log 的封装）<br/>
 * debug, info, warn and log are written only when AppBuildConfig.DEBUG is true, so release
 * builds stay quiet. error and errorWithThrowable are always written.
 */
public class DebugLog {

	private static final boolean ENABLED = AppBuildConfig.DEBUG;

	public static void debug(String tag, String msg) {
		if (ENABLED) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (ENABLED) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (ENABLED) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	/**
	 * Verbose level, used for request tracing.
	 */
	public static void log(String tag, String msg) {
		if (ENABLED) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Writes msg followed by the stack trace of tr.
	 */
	public static void errorWithThrowable(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
