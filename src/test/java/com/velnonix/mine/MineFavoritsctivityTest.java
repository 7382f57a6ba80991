/*
 * Opens the favourites screen from the Mine tab and checks both pages of its pager. The first page
 * lists posts and the second lists offers, reached by clicking tv_coupon. On each page the test
 * waits for the rows to load, taps one and checks the Intent the screen starts.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.items;
import static com.velnonix.mine.MineScreens.row;
import static com.velnonix.mine.MineScreens.tapItem;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My favourite posts and offers from the Mine tab, each opened. */
@RunWith(RobolectricTestRunner.class)
public class MineFavoritsctivityTest extends MineUser {
	@Test
	public void favouritePostsAndOffersAreListedAndOpened() {
		MineFavoritsctivity favourites = MineScreens.fromMineTab(R.id.tv_mine_collect);
		ViewPager pager = favourites.findViewById(R.id.circle_viewpager);
		// The pager's children are its pages in order, so child 0 holds the posts list.
		// getRefreshableView unwraps the inner ListView that the MineScreens helpers count and
		// tap.
		ListView posts = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.prl_listview)).getRefreshableView();
		// Rows arrive asynchronously, so the count is polled until both seeded posts are there.
		assertTrue(Wait.until(() -> items(posts) == 2));
		tapItem(posts, 1);
		Intent post = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
		// Tapping data item 1, the second post, must pass that post's id and type as String
		// extras.
		assertEquals("150001", post.getStringExtra("PostId"));
		assertEquals("2", post.getStringExtra("PostType"));

		favourites.findViewById(R.id.tv_coupon).performClick();
		// Child 1 of the pager holds the offers list, looked up only after the tab click.
		ListView offers = ((PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.prl_listview)).getRefreshableView();
		assertTrue(Wait.until(() -> items(offers) == 1));
		assertEquals("韩式微创双眼皮", text(row(offers, 0), R.id.tv_title));
		tapItem(offers, 0);
		Intent offer = shadowOf(favourites).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("2", offer.getStringExtra("ID"));
	}
}
