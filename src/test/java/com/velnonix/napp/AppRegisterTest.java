/*
 * Checks the app's WeChat hooks under Robolectric. A WeChat refresh broadcast must append the
 * app's WX_APP_ID to WXAPIFactory's registered ids. The WeChat and Weibo share callback activities
 * must be finishing as soon as setup completes.
 */
package com.velnonix.napp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnonix.napp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's refresh broadcast registers the app with WeChat; the WeChat and Weibo share callbacks close at once. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {
	@Test
	public void weChatsRefreshBroadcastRegistersTheAppsId() {
		// Counts ids before the broadcast, so the test holds whatever was registered earlier, and
		// expects the new id at exactly that index.
		int before = WXAPIFactory.registeredAppIds().size();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper lets the broadcast receiver run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> registered = WXAPIFactory.registeredAppIds();
		assertEquals(before + 1, registered.size());
		assertEquals(ApiKeys.WX_APP_ID, registered.get(before));
	}

	@Test
	public void shareCallbacksFinishAtOnce() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WBShareActivity.class, new Intent()).setup().get().isFinishing());
	}
}
