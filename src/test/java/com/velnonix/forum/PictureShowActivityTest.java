/*
 * Drives the full-screen picture viewer from a post detail screen. The test taps the second
 * thumbnail of post 90001, checks the page and the one-based "n/total" indicator, then swipes
 * forward and back and taps to close. The swipe and tap helpers send synthetic touch events
 * straight to the ViewPager, then run the main looper for a second so any page-settle scroll ends
 * before the assertions read the state.
 */
package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.detail;
import static com.velnonix.forum.PostScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A post's pictures full screen: opened at the one tapped, swiped, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class PictureShowActivityTest {
	@Test
	public void openAtTheTappedPictureSwipeAndTapToClose() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		((ViewGroup) question.findViewById(R.id.postQuestion_linear_img)).getChildAt(1).performClick();
		// next builds the viewer from the intent the detail screen started last, so the tapped
		// index reaches it the way it does in the app.
		PictureShowActivity pictures = PostScreens.next(question, PictureShowActivity.class);
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.view_pager);
		// Thumbnail child 1 opens page 1, and the indicator counts from one over three pictures,
		// so it reads "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(pictures, R.id.picture_tv_indicate));

		// Moving from 90% to 10% of the width drags the content left, which advances one page to
		// index 2, shown as "3/3".
		swipe(pager, 0.9f, 0.1f);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", text(pictures, R.id.picture_tv_indicate));
		// The mirror drag, from 10% to 90%, goes back one page, and the indicator returns to
		// "2/3".
		swipe(pager, 0.1f, 0.9f);
		assertEquals("2/3", text(pictures, R.id.picture_tv_indicate));

		// A tap with no movement is not a drag, so the pager passes it on and the viewer finishes.
		tap(pager);
		assertTrue(pictures.isFinishing());
	}

	/**
	 * Sends DOWN at the start fraction, ten MOVEs 10 ms apart that each cover a tenth of the way,
	 * then UP at 110 ms. For example, with a width of 1000, from 0.9 and to 0.1, move i=5 lands at
	 * x = 1000·(0.9 − 0.8·5/10) = 500.
	 */
	private static void swipe(ViewPager pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * to, y, 0));
		// Without idling the looper, the pager's settle scroll would not finish, and
		// getCurrentItem could still report the old page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * DOWN and UP at the centre, 50 ms apart and with no MOVE, so the pager sees a tap and not the
	 * start of a swipe.
	 */
	private static void tap(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
