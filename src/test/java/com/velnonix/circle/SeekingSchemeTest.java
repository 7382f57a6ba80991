package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The "求方案" circle: pinned posts, and its Q&A hottest first or newest first. */
@RunWith(RobolectricTestRunner.class)
public class SeekingSchemeTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/**
	 * Position among the wrapped adapter's rows, or -1 when the post is absent, which fails the
	 * ordering checks below since each first requires a position of at least 0.
	 */
	private static int row(ListView list, String id) {
		for (int i = 0; i < count(list); i++) {
			if (((Forum) rows(list).getItem(i)).getID().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void questionsShowHottestThenNewestFirst() {
		SeekingSchemeActivity screen = Screens.start(SeekingSchemeActivity.class, "LableId", "3129", "className", "求方案");
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prl_listview)).getRefreshableView();
		LinearLayout pinned = (LinearLayout) screen.findViewById(R.id.ll_top_circle_layout);
		long questions = dump("posts").stream().filter(p -> s(p, "IsQFA").equals("1")).count();
		// Commas around both sides make 3129 match only a whole id, so LableIds "13129,5" becomes
		// ",13129,5," and is not counted.
		long inCircle = dump("posts").stream().filter(p -> ("," + s(p, "LableIds") + ",").contains(",3129,")).count();
		// 100014 has many likes and is old; 100015 has none and is the newest
		assertTrue(Wait.until(() -> count(list) == Math.min(10, questions) && pinned.getChildCount() == Math.min(5, inCircle)
				&& row(list, "100014") >= 0 && row(list, "100014") < row(list, "100015")));
		// The wait below passes only once 100015 sits above 100014, the reverse of the first
		// order.
		screen.findViewById(R.id.tv_refresh).performClick();
		assertTrue(Wait.until(() -> row(list, "100015") >= 0 && row(list, "100015") < row(list, "100014")));
	}
}
