/*
 * Exercises the circle tab of the main tab host: the recommended label strip, pinned posts and the
 * paged hot list, the followed list behind login, the Q&A list, and the activities page reached
 * both as a tab page and as a screen from the circle header. Expected counts and ids come from the
 * backend's own records through dump, filtered by the same flags the screens are meant to use, so
 * the tests hold for whatever the seed contains. page builds a tab host, switches to the circle
 * tab and waits for the wanted child page to have a view; list and ids then read that page's
 * pull-to-refresh list.
 */
package com.velnonix.forum;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleInvolvementActivity;
import com.velnonix.circle.Screens;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.entity.Forum;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The circle tab: labels, pinned posts, the hot, followed and Q&A lists, and the activities page. */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {
	@Before
	public void seed() {
		// Every test reseeds the backend so the counts read through dump match what the screens
		// load.
		Wait.backend();
		BackendServer.reset();
	}

	/** The circle tab's page of the given type, from the app's tab host. */
	static <T extends Fragment> T page(Class<T> type) {
		// A new tab host is built on each call; nothing is shared between calls.
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_circle).performClick();
		for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
			if (tab instanceof CircleTabFragment) {
				// The activities page is reached by clicking its header tab first; other page
				// types are looked for without switching.
				if (type == CircleActivityFragment.class) {
					tab.getView().findViewById(R.id.tv_activity).performClick();
				}
				// A one-element array lets the lambda record the match, since a lambda can only
				// capture effectively final locals.
				Fragment[] found = new Fragment[1];
				// Child pages attach and inflate asynchronously, so the search repeats until a
				// page of the wanted type has a view; the wait's result is not checked, and a miss
				// comes back as null from cast.
				Wait.until(() -> {
					for (Fragment f : tab.getChildFragmentManager().getFragments()) {
						if (type.isInstance(f) && f.getView() != null) {
							found[0] = f;
						}
					}
					return found[0] != null;
				});
				return type.cast(found[0]);
			}
		}
		// Reached only when the host holds no circle tab fragment at all.
		throw new AssertionError("no circle tab");
	}

	private static ListView list(Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.prl_listview)).getRefreshableView();
	}

	/**
	 * A set of post ids over the data rows, so callers can compare against an expected set
	 * regardless of order, or compare its size with the row count to spot duplicates.
	 */
	private static Set<String> ids(ListView list) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < count(list); i++) {
			ids.add(((Forum) rows(list).getItem(i)).getID());
		}
		return ids;
	}

	@Test
	public void circleTabShowsLabelsPinnedPostsAndPagesTheHotList() {
		CircleFragment circle = page(CircleFragment.class);
		View view = circle.getView();
		HorizontalListView labels = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		LinearLayout pinned = (LinearLayout) view.findViewById(R.id.ll_top_circle_layout);
		ListView list = list(circle);
		// Recommended labels are the records flagged HomeRecommend 1; the first page shows 10
		// posts and at most 5 pinned posts, so with 7 pinned records 5 appear.
		long recommended = dump("labels").stream().filter(l -> s(l, "HomeRecommend").equals("1")).count();
		long top = dump("posts").stream().filter(p -> s(p, "IsTop").equals("1")).count();
		assertTrue(Wait.until(() -> labels.getAdapter().getCount() == recommended && count(list) == 10
				&& pinned.getChildCount() == Math.min(5, top)));
		// Pulling up asks for page two: with 15 posts the list reaches 15, with 30 it stops at 20.
		Screens.pullUp((PullToRefreshListView) view.findViewById(R.id.prl_listview));
		int posts = dump("posts").size();
		assertTrue(Wait.until(() -> count(list) == Math.min(20, posts)));
		// Equal sizes mean page two added no post that page one already showed.
		assertEquals(count(list), ids(list).size());
		Forum first = (Forum) rows(list).getItem(0);
		// Position 2 is expected to open the first data row, and the detail intent must carry that
		// post's TableInfoId and PostType.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(circle.getActivity()).getNextStartedActivity();
		assertEquals(first.getTableInfoId(), detail.getStringExtra("TableInfoId"));
		assertEquals(first.getPostType(), detail.getStringExtra("PostType"));
	}

	@Test
	public void followedListNeedsALoginAndQuestionsListShowsQandA() {
		CircleFragment circle = page(CircleFragment.class);
		ListView list = list(circle);
		assertTrue(Wait.until(() -> count(list) > 0));
		// This test sets no user id, so the followed tab sends the user to the login chooser
		// instead of loading a list.
		circle.getView().findViewById(R.id.tv_refresh).performClick();
		assertEquals(LoginSelectActivity.class.getName(),
				shadowOf(circle.getActivity()).getNextStartedActivity().getComponent().getClassName());
		circle.getView().findViewById(R.id.tv_question).performClick();
		Set<String> qfa = dump("posts").stream().filter(p -> s(p, "IsQFA").equals("1")).map(p -> s(p, "ID")).collect(Collectors.toSet());
		// The Q&A list must hold exactly the posts flagged IsQFA 1, order ignored.
		assertTrue(Wait.until(() -> ids(list).equals(qfa)));
	}

	@Test
	public void followedListShowsWhatTheUserFollows() {
		// The user id is stored before the tab host is built, so the followed list is requested
		// for user 1.
		Screens.login("1");
		CircleFragment circle = page(CircleFragment.class);
		ListView list = list(circle);
		assertTrue(Wait.until(() -> count(list) > 0));
		circle.getView().findViewById(R.id.tv_refresh).performClick();
		// user 1 follows user 5 and circle 2 in the seed
		Set<String> followed = dump("posts").stream().filter(p -> s(p, "UserId").equals("5") || s(p, "CircleId").equals("2")
				|| ("," + s(p, "LableIds") + ",").contains(",2,")).map(p -> s(p, "ID")).collect(Collectors.toSet());
		// A subset check, because the list may show only one page of matching posts; the non-empty
		// test keeps an empty list from passing.
		assertTrue(Wait.until(() -> !ids(list).isEmpty() && followed.containsAll(ids(list))));
	}

	@Test
	public void activitiesPageListsContestsAndSignUpsAndOpensEach() {
		CircleActivityFragment activities = page(CircleActivityFragment.class);
		ListView list = list(activities);
		// Only ads named activity belong on this page, 10 to a page.
		List<JsonObject> ads = dump("ads").stream().filter(a -> s(a, "AdEName").equals("activity")).collect(Collectors.toList());
		assertTrue(Wait.until(() -> count(list) == Math.min(10, ads.size())));
		Activity host = activities.getActivity();
		for (int i = 0; i < count(list); i++) {
			Ads ad = (Ads) rows(list).getItem(i);
			// Here position i + 1 opens item i, one row ahead of the data.
			list.performItemClick(null, i + 1, 0);
			Intent next = shadowOf(host).getNextStartedActivity();
			// A type 1 ad opens the ask detail with its ad id; any other type opens the sign-up
			// detail keyed by TableInfoId with post type 7.
			if (ad.getType().equals("1")) {
				assertEquals(AskPlasticDetailActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(ad.getID(), next.getStringExtra("adId"));
			} else {
				assertEquals(SignUpDetailActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(ad.getTableInfoId(), next.getStringExtra("TableInfoId"));
				assertEquals("7", next.getStringExtra("PostType"));
			}
		}
	}

	@Test
	public void activitiesScreenFromTheCircleHeaderListsTheSameActivities() {
		CircleFragment circle = page(CircleFragment.class);
		circle.getView().findViewById(R.id.iv_circle_activity).performClick();
		// The header icon starts a separate screen; open builds it from the intent the tab host
		// started.
		CircleInvolvementActivity screen = (CircleInvolvementActivity) Screens.open(circle.getActivity());
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prl_listview)).getRefreshableView();
		long ads = dump("ads").stream().filter(a -> s(a, "AdEName").equals("activity")).count();
		assertTrue(Wait.until(() -> count(list) == Math.min(10, ads)));
	}

	@Test
	public void theLastPageOfActivitiesAsksForNoMore() {
		CircleActivityFragment activities = page(CircleActivityFragment.class);
		ListView list = list(activities);
		long ads = dump("ads").stream().filter(a -> s(a, "AdEName").equals("activity")).count();
		// Needs fewer than 10 activity ads in the seed, so the first page is also the last.
		assertTrue(ads < 10 && Wait.until(() -> count(list) == ads));
		Screens.pullUp((PullToRefreshListView) activities.getView().findViewById(R.id.prl_listview));
		assertEquals(activities.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// A condition that never holds, used as a 300 ms pause so a late extra page, if one were
		// requested, would land before the count is checked.
		Wait.until(() -> false, 300);
		assertEquals(ads, count(list));
	}
}
