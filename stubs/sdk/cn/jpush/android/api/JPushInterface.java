// Stand-in for JPush's JPushInterface: nothing is pushed from outside; a test hands a push to deliver(),
// which sends it as the broadcast the app's receiver (app.velnonix.com.jpush.MyReceiver) handles.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.command.BaseCommand;
import cn.jpush.command.Packet;
import cn.jpush.command.SetAliasCommand;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
	private static final List<Packet> SENT = new ArrayList<Packet>();
	/** The session with the push server that the stand-in pretends to hold. */
	private static final String SESSION_KEY = "stand-in-session";

	/**
	 * Stands for setAlias(Context, String, TagAliasCallback): keeps the alias pushes are addressed to, and sends it
	 * to the push server as a set-alias packet (kept in sentPackets()).
	 */
	public static synchronized void setAlias(Context context, String newAlias) {
		alias = newAlias;
		JsonObject command = new JsonObject();
		command.addProperty("alias", newAlias);
		SENT.add(BaseCommand.fromJson(command.toString(), SetAliasCommand.class).toPacket(SENT.size() + 1, SESSION_KEY));
	}

	/** The packets sent to the push server, oldest first. */
	public static synchronized List<Packet> sentPackets() {
		return new ArrayList<Packet>(SENT);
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
