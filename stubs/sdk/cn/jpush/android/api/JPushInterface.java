// Stand-in for JPush's JPushInterface: nothing is pushed from outside; a test hands a push to deliver(),
// which sends it as the broadcast the app's receiver (app.velnonix.com.jpush.MyReceiver) handles.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	/** String: the push's extra JSON. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** String: the notification text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** int. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** boolean: connected. */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static void init(Context context) {
	}

	private static String alias;

	/** Stands for setAlias(Context, String, TagAliasCallback): keeps the alias pushes are addressed to. */
	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static String getAlias() {
		return alias;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * For tests: sends one push (an ACTION_* with its EXTRA_* values) as a broadcast limited to this
	 * app's package. The receiver must be declared in the manifest with an intent-filter for the action.
	 */
	public static void deliver(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras == null ? new Bundle() : extras);
		context.sendBroadcast(intent);
	}
}
