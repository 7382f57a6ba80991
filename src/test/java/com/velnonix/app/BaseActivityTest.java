/*
 * Tests BaseActivity through Screen, a minimal subclass that uses the welcome layout, sets a
 * centre title in initView and counts doAfterReConnectNewWork calls. One test drives the title
 * bar: the right button's callback, the left button finishing the screen, and hiding the bar. The
 * other sends connectivity broadcasts and checks NetworkType.currentNetworkType and how many times
 * the reconnect callback ran.
 */
package com.velnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The title bar, its buttons, and the reconnect callback that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	public static class Screen extends BaseActivity {
		/**
		 * Incremented by each reconnect callback and read directly by the test.
		 */
		int reconnects;

		@Override
		protected int getLayoutId() {
			return R.layout.activity_welcome;
		}

		@Override
		protected void initView() {
			setCenterTitleText("标题");
		}

		@Override
		protected void initData() {
		}

		@Override
		protected void doAfterReConnectNewWork() {
			reconnects++;
		}
	}

	@Test
	public void titleBarShowsTheTitleHidesOnRequestAndItsButtonsAct() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertEquals("标题", ((TextView) screen.findViewById(R.id.tv_center)).getText().toString());
		final boolean[] right = new boolean[1];
		// A one-element array lets the lambda record the click, because captured locals must be
		// effectively final.
		screen.setOnRightViewClick(() -> right[0] = true);
		screen.setRightTitleText("保存");
		screen.findViewById(R.id.tv_right).performClick();
		assertTrue(right[0]);
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.tv_left).performClick();
		assertTrue(screen.isFinishing());
		// Passing true hides the bar, leaving it GONE.
		screen.setTitleVisible(true);
		assertEquals(View.GONE, screen.findViewById(R.id.common_title_view).getVisibility());
	}

	@Test
	public void reconnectingAfterNoNetworkCallsTheScreenOnce() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info is how the app sees no connection, and the broadcast records
		// TYPE_UNKNOWN.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NetworkType.TYPE_UNKNOWN, NetworkType.currentNetworkType);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Two broadcasts after reconnecting test duplicates: only the change from no network to
		// Wi-Fi calls the screen, so the count stays at 1.
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NetworkType.TYPE_WIFI, NetworkType.currentNetworkType);
		assertEquals(1, screen.reconnects);
	}
}
