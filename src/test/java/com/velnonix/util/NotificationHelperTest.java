/*
 * Checks that showNotification posts exactly one notification whose ticker is the given text.
 * Sending its content intent must start TabHostFragmentActivity with FLAG_ACTIVITY_NEW_TASK, and
 * cancelNotification must remove it again.
 */
package com.velnonix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velnonix.forum.TabHostFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own notification (the update download's progress) opens the tab host when tapped. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
	@Test
	public void notificationOpensTheTabHostAndIsCancelled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHelper.showNotification(app, "下载通知", "已经下载50%");
		assertEquals(1, shadowOf(manager).size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("已经下载50%", shown.tickerText.toString());

		// Under Robolectric, sending the PendingIntent records the activity start on the
		// application's shadow, where getNextStartedActivity reads it.
		shown.contentIntent.send();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TabHostFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		NotificationHelper.cancelNotification(app);
		assertEquals(0, shadowOf(manager).size());
	}
}
