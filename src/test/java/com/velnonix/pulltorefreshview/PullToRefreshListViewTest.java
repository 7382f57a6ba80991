/*
 * Builds a PullToRefreshListView on a Robolectric activity and checks three things. First, the
 * wrapped ListView carries one header, so adapter items shift by one position. Second, with
 * Mode.BOTH a downward drag calls onPullDownToRefresh once while the refresh runs, and an upward
 * drag after onRefreshComplete calls onPullUpToRefresh. Third, the default mode ignores an upward
 * drag. Each drag is a DOWN at one y and an UP at another 50 ms later, with no MOVE event between
 * them.
 */
package com.velnonix.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The pull header is the list's header 0, and a pull past the top or bottom calls the listener. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void rowNMapsToItemNMinusOne() {
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		ListView list = view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		// The single header takes position 0, so item "a" sits at position 1 and "c", the third
		// item, at position 3.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals("c", list.getItemAtPosition(3));
	}

	@Test
	public void pullDownAndUpCallTheListenerOnceEachUntilComplete() {
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity,
				android.R.layout.simple_list_item_1, Arrays.asList("a")));
		activity.setContentView(view);
		// The view is attached and the main looper idled so that queued layout work has run before
		// the mode is set and the drags are sent.
		shadowOf(Looper.getMainLooper()).idle();
		view.setMode(PullToRefreshBase.Mode.BOTH);
		final int[] calls = new int[2];
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh() {
				calls[1]++;
			}
		});
		drag(view, 10, 200);
		drag(view, 10, 200);
		assertEquals(1, calls[0]);
		assertTrue(view.isRefreshing());
		// The refresh is ended here so the pull-up that follows does not start while isRefreshing
		// is still true.
		view.onRefreshComplete(false, true);
		drag(view, 200, 10);
		assertEquals(1, calls[1]);
	}

	@Test
	public void defaultModeOnlyRefreshesFromTheTop() {
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		final int[] up = new int[1];
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
			}

			@Override
			public void onPullUpToRefresh() {
				up[0]++;
			}
		});
		// Without setMode, this drag from y=200 up to y=10 is a pull up, and it must leave the
		// pull-up count at zero.
		drag(view, 200, 10);
		assertEquals(0, up[0]);
	}

	/**
	 * Both events are at x=10; a fromY greater than toY makes a pull up, and a toY greater than
	 * fromY makes a pull down, as the tests use them.
	 */
	private static void drag(PullToRefreshListView view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
