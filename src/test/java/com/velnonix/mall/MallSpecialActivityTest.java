/*
 * Tests the special-offer list (`MallSpecialActivity`), opened with a class id and a title passed
 * as `city`. With a stored province and city it lists only products for that city or products with
 * no city. With no stored city it shows a recommendation banner and lists all the class's products
 * page by page. Checks read the activity's `listData` by reflection and compare it with the
 * server's product records.
 */
package com.velnonix.mall;

import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.entity.MallItemObject;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/** The city's "special" page as the older mall tab's "more" link opens it (classId, city). */
@RunWith(RobolectricTestRunner.class)
public class MallSpecialActivityTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	private static MallSpecialActivity open(String classId, String city) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSpecialActivity.class)
				.putExtra("classId", classId).putExtra("city", city);
		return Robolectric.buildActivity(MallSpecialActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheOffersOfMyCity() {
		UserInfoPrefs prefs = new UserInfoPrefs(RuntimeEnvironment.getApplication());
		// The province and city stored in the user preferences, not the `city` extra, decide which
		// offers are listed.
		prefs.setProvince("四川");
		prefs.setCities("成都");
		MallSpecialActivity special = open("0", "成都专场");
		List<MallItemObject> shown = ReflectionHelpers.getField(special, "listData");
		// Counts products on sale whose `City` is empty or the stored city; the list shows at most
		// one page of these.
		int inCity = records("products", p -> s(p, "State").equals("1") && (s(p, "City").isEmpty() || s(p, "City").equals("成都"))).size();
		// The first page holds at most ten rows, so the expected size is the smaller of ten and
		// that count.
		assertTrue(Wait.until(() -> shown.size() == Math.min(10, inCity)));
		assertTrue(shown.stream().allMatch(p -> p.getCity().isEmpty() || p.getCity().equals("成都")));
		assertEquals("成都专场", ((TextView) special.findViewById(R.id.tv_center)).getText().toString());
		// With a city stored, the recommendation banner stays hidden.
		assertEquals(View.GONE, special.findViewById(R.id.tv_recommend_text).getVisibility());
	}

	@Test
	public void withoutACityItRecommendsEverywhereAndPages() {
		// No city is stored in this test, so the screen falls back to recommending all products.
		MallSpecialActivity special = open("140001", "聚优惠");
		List<MallItemObject> shown = ReflectionHelpers.getField(special, "listData");
		assertTrue(Wait.until(() -> shown.size() == 10));
		TextView banner = (TextView) special.findViewById(R.id.tv_recommend_text);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("为您推荐所有整形项目", banner.getText().toString());
		MallFixtures.pullUp((PullToRefreshListView) special.findViewById(R.id.prl_listview));
		// With ten products on the first page, one pull-up brings in the eleventh.
		assertTrue(Wait.until(() -> shown.size() == 11));
	}
}
