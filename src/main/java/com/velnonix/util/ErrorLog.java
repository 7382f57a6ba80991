package com.velnonix.util;

/**
 * 错误日志：untagged messages, written through DebugLog.error under the tag "ErrorLog".
 */
public class ErrorLog {
	public static void logError(String msg) {
		DebugLog.error("ErrorLog", msg);
	}
}
