/*
 * Robolectric tests for expert circle 401 on SuperCircleAcrivity, each starting the backend and
 * resetting its data. The expected post ids are built from seeded posts whose LableIds include 401
 * and compared with the list. The first page holds up to ten, the recommended strip up to four,
 * and one pull-up loads up to twenty. Other tests switch to the recommended posts through
 * tv_refresh and open the expert ranking from the header to follow the first expert.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.follows;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.entity.SuperCircle;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.BackendServer;

/** An expert circle: its posts, recommended posts and experts, following it, and its expert ranking. */
@RunWith(RobolectricTestRunner.class)
public class SuperCircleTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	@Test
	public void expertCirclePagesItsPostsAndIsFollowed() {
		Screens.login("1");
		SuperCircleAcrivity circle = Screens.start(SuperCircleAcrivity.class, "LableId", "401", "className", "变美达人圈");
		PullToRefreshListView pull = (PullToRefreshListView) circle.findViewById(R.id.prl_listview);
		ListView posts = pull.getRefreshableView();
		LinearLayout recommended = ReflectionHelpers.getField(circle, "ll_top_circle_layout");
		List<SuperCircle> experts = ReflectionHelpers.getField(circle, "superCircles");
		// Both sides are wrapped in commas so 401 matches only as a whole id. For example,
		// '1401,5' becomes ',1401,5,', which holds no ',401,'.
		Set<String> all = dump("posts").stream().filter(p -> ("," + s(p, "LableIds") + ",").contains(",401,")).map(p -> s(p, "ID"))
				.collect(Collectors.toSet());
		TextView follow = (TextView) Screens.title(circle, R.id.tv_right);
		// Math.min keeps the checks right when the seed has fewer posts than a page. For example,
		// with 13 matching posts the first page shows 10 and the pull-up brings it to 13.
		assertTrue(Wait.until(() -> count(posts) == Math.min(10, all.size()) && recommended.getChildCount() == Math.min(4, all.size())
				&& !experts.isEmpty() && "+关注".equals(follow.getText().toString())));
		Screens.pullUp(pull);
		assertTrue(Wait.until(() -> count(posts) == Math.min(20, all.size())));
		// After paging, the shown ids must equal the whole set, no more and no fewer.
		assertEquals(all, CircleDetailTest.ids(posts));
		follow.performClick();
		assertTrue(Wait.until(() -> "已关注".equals(follow.getText().toString())));
		// The follow must reach the backend, not only change the button text.
		assertTrue(follows("1", "5", "401"));
	}

	@Test
	public void theSecondTabListsTheCirclesRecommendedPosts() {
		Screens.login("1");
		SuperCircleAcrivity circle = Screens.start(SuperCircleAcrivity.class, "LableId", "401", "className", "变美达人圈");
		ListView posts = ((PullToRefreshListView) circle.findViewById(R.id.prl_listview)).getRefreshableView();
		Set<String> recommended = dump("posts").stream().filter(p -> ("," + s(p, "LableIds") + ",").contains(",401,")
				&& s(p, "IsRecommend").equals("1")).map(p -> s(p, "ID")).collect(Collectors.toSet());
		assertTrue(Wait.until(() -> count(posts) > 0));
		((View) ReflectionHelpers.getField(circle, "tv_refresh")).performClick();
		assertTrue(Wait.until(() -> CircleDetailTest.ids(posts).equals(recommended)));
	}

	@Test
	public void expertRankingListsTheCirclesExpertsAndFollowsOne() {
		Screens.login("1");
		SuperCircleAcrivity circle = Screens.start(SuperCircleAcrivity.class, "LableId", "401", "className", "变美达人圈");
		View experts = circle.findViewById(R.id.rl_super_circle);
		assertTrue(Wait.until(experts::hasOnClickListeners)); // set when the circle's header arrives
		experts.performClick();
		SuperCircleTopActivity ranking = (SuperCircleTopActivity) Screens.open(circle);
		ListView list = (ListView) ranking.findViewById(R.id.mine_circle_list);
		assertTrue(Wait.until(() -> count(list) >= 2));
		SuperCircle first = (SuperCircle) rows(list).getItem(0);
		// The first expert starts unfollowed, so the tap below must change that state in the
		// backend.
		assertEquals("0", first.getIsAttention());
		// A row view is built straight from the adapter, and its follow button is tapped.
		rows(list).getView(0, null, list).findViewById(R.id.IsAttention).performClick();
		assertTrue(Wait.until(() -> follows("1", "1", first.getUserId())));
	}
}
