/*
 * Posts and removes a single status-bar notification that opens TabHostFragmentActivity when
 * tapped. Both methods use the same NOTIFICATION_ID, so each showNotification call replaces the
 * previous notification and cancelNotification clears it.
 */
package com.velnonix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;

import java.util.Calendar;

/**
 * 启动通知<br>
 */
public class NotificationHelper {

	private static final int NOTIFICATION_ID = 0x1001;

	public static void showNotification(Context context, String title, String content) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar ca = Calendar.getInstance();

		Intent mainIntent = new Intent(context, TabHostFragmentActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code counts milliseconds since the start of the current 12-hour half-day. At
		// 3:25:10.500 it is 10,800,000 + 1,500,000 + 10,000 + 500 = 12,310,500, and the same time
		// in the afternoon gives the same code.
		int req = ca.get(Calendar.HOUR) * 60 * 60 * 1000 + ca.get(Calendar.MINUTE) * 60 * 1000 + ca.get(Calendar.SECOND) * 1000;
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code before
		// this one is created.
		PendingIntent pending = PendingIntent.getActivity(context, ca.get(Calendar.MILLISECOND) + req,
				mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon_logo;
		notification.tickerText = content;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pending;
		// The custom layout shows both title and content, while the ticker shows only the content.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_view);
		contentView.setTextViewText(R.id.content_title, title);
		contentView.setTextViewText(R.id.content_content, content);
		notification.contentView = contentView;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
