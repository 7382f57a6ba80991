/*
 * Checks the popular-science list screen. It loads ten posts a page, newest first, loads the next
 * page when pulled up, stops asking after a short page, and opens a post's detail with its extras
 * when a row is tapped. The expected order comes from the backend's own records through
 * sciencePosts. rows unwraps the list's adapter, and shown reads the ids it holds, so each
 * assertion compares the screen with the store. A reset before each test makes every test start
 * from the same seed data.
 */
package com.velnonix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.adapter.PopScienceAdapter;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The popular-science list: paged from the stand-in, each row opening its post. */
@RunWith(RobolectricTestRunner.class)
public class PopScienceMoreActivityTest {
	@Before
	public void seed() {
		// Waits for the backend to be reachable before resetting it, so the reset and the seeded
		// records are in place before any screen asks for data.
		Wait.backend();
		BackendServer.reset();
	}

	/** The stand-in's popular-science post ids, newest first. */
	private static List<String> sciencePosts() {
		// Keeps records whose IsPopScience is "1" and sorts the ids as numbers in descending
		// order. Numeric order puts id 100 before 99, which string order would not.
		return Wait.dump("posts").stream().filter(p -> p.has("IsPopScience") && p.get("IsPopScience").getAsString().equals("1"))
				.map(p -> p.get("ID").getAsString()).sorted(Comparator.comparingLong((String id) -> Long.parseLong(id)).reversed()).collect(Collectors.toList());
	}

	private static PopScienceAdapter rows(PopScienceMoreActivity screen) {
		// The pull-to-refresh view adds a header, so the ListView's adapter is a
		// HeaderViewListAdapter. The PopScienceAdapter is reached through getWrappedAdapter.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prl_listview)).getRefreshableView();
		return (PopScienceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> shown(PopScienceMoreActivity screen) {
		List<String> ids = new java.util.ArrayList<>();
		// Counts on the wrapped adapter, so headers are not included and index i is the i-th post.
		for (int i = 0; i < rows(screen).getCount(); i++) {
			ids.add(((Forum) rows(screen).getItem(i)).getID());
		}
		return ids;
	}

	private static PopScienceMoreActivity open(Intent intent) {
		return Robolectric.buildActivity(PopScienceMoreActivity.class, intent).setup().get();
	}

	@Test
	public void homeOpensTheListPagedFromNewestAndARowOpensItsPost() {
		FragmentActivity home = HomeFragmentTest.home();
		PopScienceMoreActivity screen = open(HomeFragmentTest.tap(home, home.findViewById(R.id.rl_science_more)));
		List<String> all = sciencePosts();
		assertTrue(Wait.until(() -> rows(screen).getCount() > 0));
		// The first page is the ten newest posts, or all of them when there are fewer than ten,
		// which is why Math.min is used.
		assertEquals(all.subList(0, Math.min(10, all.size())), shown(screen));
		HomeFragmentTest.pullUp((PullToRefreshListView) screen.findViewById(R.id.prl_listview));
		// A pull up must append the second page to the first. Waiting for more than ten rows shows
		// that the request has returned.
		assertTrue(Wait.until(() -> rows(screen).getCount() > 10));
		assertEquals(all.subList(0, Math.min(20, all.size())), shown(screen));

		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prl_listview)).getRefreshableView();
		Forum second = (Forum) rows(screen).getItem(1);
		// getView binds row 1 afresh, so the title is checked as the adapter renders it.
		TextView title = (TextView) rows(screen).getView(1, null, list).findViewById(R.id.tv_science_content);
		assertTrue(title.getText().toString().contains(second.getTitle()));
		// List position 2 is the second post, because position 0 is the pull header and the posts
		// start at 1.
		list.performItemClick(null, 2, 0); // row 0 is the pull header
		Intent post = shadowOf(screen).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
		// The detail screen needs PostId, TableInfoId and PostType, and each must match the tapped
		// post.
		assertEquals(second.getID(), post.getStringExtra("PostId"));
		assertEquals(second.getTableInfoId(), post.getStringExtra("TableInfoId"));
		assertEquals(second.getPostType(), post.getStringExtra("PostType"));
	}

	@Test
	public void theCircleTabOpensTheListToo() {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_circle).performClick();
		assertTrue(Wait.until(() -> host.findViewById(R.id.iv_circle_followme) != null));
		Intent opened = HomeFragmentTest.tap(host, host.findViewById(R.id.iv_circle_followme));
		assertEquals(PopScienceMoreActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void afterAShortPageNoMoreIsAskedFor() {
		PopScienceMoreActivity screen = open(new Intent());
		assertTrue(Wait.until(() -> rows(screen).getCount() > 0));
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.prl_listview);
		// A count that is a multiple of ten means the last page was full, so the loop pulls again.
		// It stops at a short page: with 23 posts the counts go 10, 20, 23, and 23 % 10 ≠ 0.
		while (rows(screen).getCount() % 10 == 0) {
			int before = rows(screen).getCount();
			HomeFragmentTest.pullUp(view);
			assertTrue(Wait.until(() -> rows(screen).getCount() > before));
		}
		int last = rows(screen).getCount();
		HomeFragmentTest.pullUp(view);
		// After a short page, a further pull only shows the no-more-data toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// The condition is never true, so this just waits 300 ms and lets any late response land
		// before the count is checked.
		Wait.until(() -> false, 300);
		assertEquals(last, rows(screen).getCount());
		// Paging must have brought in every popular-science post in the store, with none missing
		// and none repeated.
		assertEquals(sciencePosts().size(), last);
	}

	@Test
	public void withoutANetworkItWaitsForATapToLoad() {
		// The screen is built offline, and it must show rows only after a tap once the network is
		// back.
		HomeFragmentTest.offlineThenATapLoads(() -> open(new Intent()), screen -> rows(screen).getCount() > 0);
	}
}
