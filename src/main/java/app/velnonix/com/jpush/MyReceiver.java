/*
 * Receives JPush broadcasts and logs each one with its extras. It acts only when the user opens a
 * notification. The JSON extra of that notification is parsed for MsgType, LinkUrl and Title, and
 * MsgType picks the screen to open: a forum post, an ad detail or a web page. Every other action
 * is only logged.
 */
package app.velnonix.com.jpush;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.util.DebugLog;
import com.velnonix.webview.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "JPush";
	public static final String ID_KEY = "id";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		DebugLog.debug(LOG_TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + formatExtras(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 接受用户注册信息
			// 用户注册成功
			DebugLog.debug(LOG_TAG, "JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			DebugLog.debug(LOG_TAG, "接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			DebugLog.debug(LOG_TAG, "接受到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			DebugLog.debug(LOG_TAG, "用户点击打开了通知");
			// An empty or missing payload means a tapped notification opens no screen.
			String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
			DebugLog.debug(LOG_TAG, "birch用户接收str：" + str);
			if (!TextUtils.isEmpty(str)) {
				try {
					JSONObject object = new JSONObject(str);
					// getString throws when a key is absent, so all three keys must be present;
					// otherwise the catch below skips navigation, even for message types that
					// never use Title.
					String msgType = object.getString("MsgType");
					String lineUrl = object.getString("LinkUrl");
					String title = object.getString("Title");

					DebugLog.debug(
							LOG_TAG,
							"birch用户接收message："
									+ bundle.getString(JPushInterface.EXTRA_ALERT)
									+ ">MsgType:" + msgType + ">LinkUrl:"
									+ lineUrl);
					if (msgType.equals("1")) {
						DebugLog.debug(LOG_TAG, "birchMsgType：" + msgType);
						// For type 1, LinkUrl holds the post id, table info id and post type
						// separated by commas, so "12,3,2" opens post 12 with TableInfoId 3 and
						// PostType 2.
						String[] urlArr = lineUrl.split(",");
						String id = urlArr[0];
						String tableInfoId = urlArr[1];
						String postType = urlArr[2];
						DebugLog.debug(LOG_TAG, "postId：" + id
								+ ">tableInfoId:" + tableInfoId + ">postType:"
								+ postType);
						Intent intent1 = new Intent();
						intent1.setClass(context, ForumDetailActivity.class);
						intent1.putExtra("PostType", postType);
						intent1.putExtra("TableInfoId", tableInfoId);
						intent1.putExtra("PostId", id);
						intent1.putExtra("typeJump", "");
						// A receiver's context is not an activity, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK; each launch in this method sets it.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					} else {
						if (msgType.equals("6")) {
							DebugLog.debug(LOG_TAG, "birchMsgType：" + msgType
									+ "::adId:" + lineUrl);
							// Type 6 takes only the text before the first comma as the ad id, and
							// a LinkUrl with no comma is used whole.
							String adId = lineUrl.split(",")[0];
							Intent intent_ad = new Intent(context,
									AskPlasticDetailActivity.class);
							intent_ad.putExtra("adId", adId);
							intent_ad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent_ad);
						} else {
							DebugLog.debug(LOG_TAG, "birchMsgType：" + msgType);
							// Any other type, including unknown ones, opens LinkUrl as a web page
							// titled with Title.
							Intent web = new Intent(context, WebActivity.class);
							web.putExtra("url", lineUrl);
							web.putExtra("title", title);
							web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(web);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			DebugLog.debug(LOG_TAG, "[MyReceiver] ACTION_RICHPUSH_CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			DebugLog.warn(LOG_TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			DebugLog.debug(LOG_TAG, "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	/**
	 * Reads each value with the getter that matches its type: the notification id is an int and
	 * the connection flag is a boolean, and getString would return null for both. Every other
	 * value is logged as a string.
	 */
	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
