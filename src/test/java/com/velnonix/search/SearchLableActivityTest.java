/*
 * Opens SearchLableActivity with key 星澜 and waits until the list titles equal MINE, in that order.
 * One test taps a row and checks the CircleDetailNewActivity intent it starts. The other pulls up
 * and expects the no_more_data toast, with the list unchanged.
 */
package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velnonix.Wait;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Every label for a keyword (from the post tab's "more labels", extra key), each opening its circle. */
@RunWith(RobolectricTestRunner.class)
public class SearchLableActivityTest {
	/**
	 * Eleven labels, fewer than the twenty a full page would hold, so this single page is also the
	 * last.
	 */
	private static final List<String> MINE = List.of("星澜水光", "星澜热玛吉", "星澜光子", "星澜瘦脸", "星澜补水", "星澜抗衰",
			"星澜祛斑", "星澜美白", "星澜紧致", "星澜嫩肤", "星澜焕肤");
	private SearchLableActivity screen;
	private View root;

	@Before
	public void open() {
		Wait.backend();
		BackendServer.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLableActivity.class).putExtra("key", "星澜");
		screen = Robolectric.buildActivity(SearchLableActivity.class, intent).setup().get();
		root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.search_lable_title).equals(MINE)));
	}

	@Test
	public void labelOpensItsCircle() {
		// Position 2 is the second label, 星澜热玛吉, because the pull header takes position 0. Its
		// circle id is 130002.
		Screens.pull(root).getRefreshableView().performItemClick(null, 2, 0);
		Intent next = Screens.started(screen, CircleDetailNewActivity.class);
		assertEquals("130002", next.getStringExtra("circleId"));
		assertEquals("星澜热玛吉", next.getStringExtra("className"));
	}

	@Test
	public void aPageOfFewerThanTwentyLabelsIsTheLast() {
		Screens.pullUp(root);
		assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(MINE, Screens.texts(root, R.id.search_lable_title));
	}
}
