/*
 * Tests the offers list screen, opened with no extras as the home and mall tabs open it. The
 * expected order is computed from product records whose State is empty or "1", with ids sorted as
 * numbers in descending order. The shown list is read live from the screen's listData field
 * through reflection, and the test pulls up once per full page until all products are listed, then
 * once more to get the no-more-data toast. A second test checks that a visitor who taps an offer
 * is sent to log in, and that the same tap after login opens the offer's detail.
 */
package com.velnonix.mall;

import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.MallItemObject;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** All offers (聚优惠), newest first, ten a page, as the home and mall tabs open it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
	@Before
	public void seed() {
		// Waits for the backend and resets it, so both tests see the seeded products.
		Wait.backend();
		BackendServer.reset();
	}

	@Test
	public void pagesThroughEveryOfferOnSaleToTheLastPage() {
		CouponActivity offers = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// This is the screen's own list, so later pages show in it without reading the field
		// again.
		List<MallItemObject> shown = ReflectionHelpers.getField(offers, "listData");
		List<String> onSale = records("products", p -> s(p, "State").isEmpty() || s(p, "State").equals("1")).stream()
				.map(p -> s(p, "ID")).sorted((a, b) -> Long.compare(Long.parseLong(b), Long.parseLong(a))).collect(Collectors.toList());
		PullToRefreshListView list = (PullToRefreshListView) offers.findViewById(R.id.fragment_mall_listview);
		// Runs size/10+1 pages. With 23 products the expected counts are 10, 20 and 23, and a pull
		// follows only pages 1 and 2. With exactly 20 the last step waits at 20 without pulling.
		for (int page = 1; page <= onSale.size() / 10 + 1; page++) {
			int expected = Math.min(onSale.size(), page * 10);
			assertTrue(Wait.until(() -> shown.size() == expected));
			if (page <= onSale.size() / 10) {
				MallFixtures.pullUp(list);
			}
		}
		assertEquals(onSale, shown.stream().map(MallItemObject::getID).collect(Collectors.toList()));
		MallFixtures.pullUp(list);
		// A pull past the last page only shows the no-more-data toast.
		assertEquals(offers.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVisitorTappingAnOfferIsSentToLogIn() {
		CouponActivity offers = Robolectric.buildActivity(CouponActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) offers.findViewById(R.id.fragment_mall_listview)).getRefreshableView();
		// Waits until the adapter holds enough positions, headers included, for the first offer
		// row to be bound.
		assertTrue(Wait.until(() -> list.getAdapter().getCount() > 3));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.mallItem_rl).performClick();
		Intent next = shadowOf(offers).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with the extra "last" set to 5.
		assertEquals(5, next.getIntExtra("last", 0));
		MallFixtures.logIn("140001");
		// The same bound row is tapped again after login, and this time it opens the offer's
		// detail instead of login.
		row.findViewById(R.id.mallItem_rl).performClick();
		Intent detail = shadowOf(offers).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the ID of the first offer in listData, which is the row that was
		// tapped.
		assertEquals(((List<MallItemObject>) ReflectionHelpers.getField(offers, "listData")).get(0).getID(), detail.getStringExtra("ID"));
	}
}
