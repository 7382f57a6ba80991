/*
 * Covers the app's launch: WelcomeActivity with the server's start image, the guide on a first
 * run, then TabHostFragmentActivity and its five tabs. StartApp.launch and StartApp.open build
 * each activity from the intent the previous one started. TABS and TAB_IDS are parallel arrays:
 * index i names both a tab's fragment class and its bar button, and assertShown relies on that
 * pairing. Before each test the backend starts and VersionChecker's instance is cleared, as in a
 * fresh process.
 */
package com.velnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.forum.CircleTabFragment;
import com.velnonix.forum.HomeFragment;
import com.velnonix.forum.MallNewFragment;
import com.velnonix.forum.MessageFragment;
import com.velnonix.forum.MineFragment;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.util.VersionChecker;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The app's start: splash, guide on a first run, the tab host, and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Kept in the same order as TAB_IDS; reordering one without the other breaks assertShown.
	 */
	private static final Class<?>[] TABS = { HomeFragment.class, MallNewFragment.class,
			CircleTabFragment.class, MessageFragment.class, MineFragment.class };
	private static final int[] TAB_IDS = { R.id.tab_home_page, R.id.tab_juyouhui, R.id.tab_circle,
			R.id.tab_message, R.id.tab_mine };

	@Before
	public void newProcess() {
		// Starts the backend and puts the device on Wi-Fi before any activity reads the network
		// state.
		Wait.backend();
		// Each launch below is a new process for the app: its once-per-process version check runs again.
		ReflectionHelpers.setStaticField(VersionChecker.class, "instance", null);
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
	}

	@Test
	public void firstLaunchShowsTheServersStartImageThenTheGuideThenTheTabHost() {
		Activity welcome = StartApp.launch(launcher());
		ImageView image = (ImageView) welcome.findViewById(R.id.welcome_iv);
		// Waits until the drawable's bitmap is wider than 48 pixels, which this test takes as the
		// server's start image having loaded.
		assertTrue(Wait.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48));
		assertFalse(welcome.isFinishing());
		// The welcome screen moves on after a delay. Idling the paused looper for 3 seconds runs
		// that delay, after which the guide has been started and welcome is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = StartApp.open(welcome);
		assertEquals(GuideActivity.class, guide.getClass());
		assertTrue(welcome.isFinishing());
		assertTrue(StartApp.enterFromGuide(guide) instanceof TabHostFragmentActivity);
		// The First flag defaults to true when unset and reads false once the guide has been
		// passed.
		assertFalse(new ProtocolPrefs(guide).getPreferences().getBoolean(WelcomeActivity.First, true));
	}

	@Test
	public void laterLaunchGoesStraightToTheTabHost() {
		Activity first = StartApp.launch(launcher());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class, StartApp.open(first).getClass());
		// Clearing the singleton again makes the second launch run its version check as a new
		// process would.
		ReflectionHelpers.setStaticField(VersionChecker.class, "instance", null);
		Activity welcome = StartApp.launch(launcher());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Because the first launch's stored preferences are kept, the second launch goes straight
		// to the tab host.
		assertEquals(TabHostFragmentActivity.class, StartApp.open(welcome).getClass());
	}

	@Test
	public void eachTabOpensFromTheBarAndFromItsEventString() {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		assertShown(host, 0);
		// Clicks run from the last tab down, so every click changes the shown tab and tab 0 is
		// reselected last.
		for (int i = TABS.length - 1; i >= 0; i--) {
			host.findViewById(TAB_IDS[i]).performClick();
			assertShown(host, i);
		}
		for (int i = 1; i < TABS.length; i++) {
			// Posting the strings "1" to "4" selects the tab with that index.
			EventBus.getDefault().post("" + i);
			assertShown(host, i);
		}
		// "5" is past the last index, yet the host still shows tab 4, the mine tab.
		EventBus.getDefault().post("5");
		assertShown(host, 4);
	}

	@Test
	public void messageTabLoadsTheMessageTypesWhenShown() {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_message).performClick();
		MessageFragment messages = (MessageFragment) visible(host);
		ListView list = (ListView) messages.getView().findViewById(R.id.prl_listview);
		assertTrue(Wait.until(() -> list.getCount() > 1));
	}

	@Test
	public void unreadCountsArePolledAfterLoginAndClearedOnLogout() {
		// A stored UserId makes the host poll unread counts, and those counts turn the badge
		// visible.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", "1").commit();
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		View badge = host.findViewById(R.id.tab_message_notice);
		assertTrue(Wait.until(() -> badge.getVisibility() == View.VISIBLE));
		// Logging out clears the stored counts (MineSettingActivity), then posts "stoptime".
		UserInfoPrefs prefs = new UserInfoPrefs(host);
		prefs.setPushMsgCount("0");
		prefs.setReplyCount("0");
		// With both counts at "0", posting "stoptime" hides the badge at once.
		EventBus.getDefault().post("stoptime");
		assertEquals(View.GONE, badge.getVisibility());
		// Two minutes of looper time would let any pending poll run, so a badge that stays hidden
		// shows polling stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// A condition that is never true just spins the looper for 500 ms, letting replies from
		// worker threads land.
		Wait.until(() -> false, 500);
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Returns the first non-null visible fragment, or null if none; the manager's list can hold
	 * null entries.
	 */
	private static Fragment visible(FragmentActivity host) {
		for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Requires both the expected fragment class and the selected state of the matching bar button.
	 */
	private static void assertShown(FragmentActivity host, int tab) {
		Fragment shown = visible(host);
		assertNotNull(shown);
		assertEquals(TABS[tab], shown.getClass());
		assertTrue(host.findViewById(TAB_IDS[tab]).isSelected());
	}
}
