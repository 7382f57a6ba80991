/*
 * Opens the tab host with the backend up, clicks the Mine tab button, then clicks entries and
 * reads the intent the host started. Without a UserId in UserInfoPrefs, the posts entry sends the
 * visitor to the login choice with an extra saying which tab to return to. With UserId and
 * IsInvited written before the host is built, each entry opens its screen with those values as
 * extras.
 */
package com.velnonix.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.MineShareActivity;
import com.velnonix.mine.PostsAndRepliesActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab sends a visitor to log in, and a user to each Mine screen with what it reads. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	private FragmentActivity mineTab() {
		// Brings the backend up before the host is built, since building it loads its tabs.
		Wait.backend();
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_mine).performClick();
		return host;
	}

	@Test
	public void visitorIsSentToLoginWithTheMineTabToReturnTo() {
		FragmentActivity host = mineTab();
		host.findViewById(R.id.tv_mine_posts).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), next.getComponent().getClassName());
		// The default of 5 differs from the expected 4, so a missing "last" extra fails the check.
		assertEquals(4, next.getIntExtra("last", 5));
	}

	@Test
	public void userOpensMineScreensWithTheirExtras() {
		UserInfoPrefs prefs = new UserInfoPrefs(org.robolectric.RuntimeEnvironment.getApplication());
		// commit() writes synchronously before the host is built, so the Mine tab reads the
		// signed-in user when it is created.
		prefs.getPreferences().edit().putString("UserId", "1").putString("IsInvited", "1").commit();
		FragmentActivity host = mineTab();
		host.findViewById(R.id.tv_mine_posts).performClick();
		Intent posts = shadowOf(host).getNextStartedActivity();
		assertEquals(PostsAndRepliesActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(host.getString(R.string.mine_posts), posts.getStringExtra("title"));
		assertEquals("1", posts.getStringExtra("userId"));
		host.findViewById(R.id.tv_mine_share).performClick();
		Intent share = shadowOf(host).getNextStartedActivity();
		assertEquals(MineShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives the stored IsInvited value unchanged.
		assertEquals("1", share.getStringExtra("IsInvited"));
	}
}
