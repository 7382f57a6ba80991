/*
 * Tests the class product list (`MallClassifyActivity`) opened for one class, using paging and its
 * three filter pop-ups. Each test opens the breast class in `openBreastClass`, holds the
 * activity's `listData` list by reflection and waits on it, so the checks depend on the activity
 * filling that same list object in place. Pop-ups are opened with `tap` to get past the fast-click
 * guard, and rows are chosen by matching their adapter items with `row`. Expected ids are either
 * fixed or derived from the server records.
 */
package com.velnonix.mall;

import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.row;
import static com.velnonix.mall.MallFixtures.s;
import static com.velnonix.mall.MallFixtures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.Province;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** A class's products as the mall tab's class grid opens them, with the class, province and sort filters. */
@RunWith(RobolectricTestRunner.class)
public class MallClassifyActivityTest {
	private MallClassifyActivity screen;
	private List<MallItemObject> shown;

	@Before
	public void openBreastClass() {
		Wait.backend();
		BackendServer.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallClassifyActivity.class)
				.putExtra("classId", "140001").putExtra("className", "胸部");
		screen = Robolectric.buildActivity(MallClassifyActivity.class, intent).setup().get();
		// Captured once, so every later wait sees the activity's changes only as long as it keeps
		// filling this list rather than replacing it.
		shown = ReflectionHelpers.getField(screen, "listData");
	}

	private static List<String> ids(List<MallItemObject> items) {
		return items.stream().map(MallItemObject::getID).collect(Collectors.toList());
	}

	@Test
	public void showsTheClassPageByPageThenFiltersByProvinceAndSortsByPrice() {
		// The first page holds ten products, a pull-up adds the eleventh, and a further pull-up
		// only shows the no-more-data toast.
		assertTrue(Wait.until(() -> shown.size() == 10));
		assertEquals("胸部", ((TextView) screen.findViewById(R.id.tv_project)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.prl_listview);
		MallFixtures.pullUp(list);
		assertTrue(Wait.until(() -> shown.size() == 11));
		// Every id in the class starts with 14, which shows that no product outside the seed set
		// is listed.
		assertTrue(ids(shown).stream().allMatch(id -> id.startsWith("14")));
		MallFixtures.pullUp(list);
		assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

		tap(screen.findViewById(R.id.rl_areas));
		ListView provinces = ReflectionHelpers.getField(screen, "cityListView");
		int sichuan = row(provinces, p -> "四川".equals(((Province) p).getProvince()));
		provinces.performItemClick(null, sichuan, sichuan);
		assertEquals("四川", ((TextView) screen.findViewById(R.id.tv_areas)).getText().toString());
		// Choosing a province reloads the list with only that province's products, here three, in
		// descending id order.
		assertTrue(Wait.until(() -> ids(shown).equals(List.of("140010", "140009", "140008"))));

		tap(screen.findViewById(R.id.rl_intelligent));
		ListView sorts = ReflectionHelpers.getField(screen, "intelligentListView");
		// Sort option 2 is price lowest first, as the label check that follows confirms.
		sorts.performItemClick(null, 2, 2);
		assertEquals("价格最低", ((TextView) screen.findViewById(R.id.tv_intelligent)).getText().toString());
		// The expected order sorts the same three ids by stored `PreferPrice` ascending; the
		// stable sort keeps equal prices in their descending-id order.
		assertTrue(Wait.until(() -> ids(shown).equals(List.of("140010", "140009", "140008").stream().sorted((a, b) ->
				Long.compare(price(a), price(b))).collect(Collectors.toList()))));
	}

	@Test
	public void aSubClassFromTheClassPopupNarrowsTheList() {
		assertTrue(Wait.until(() -> shown.size() == 10));
		tap(screen.findViewById(R.id.rl_project));
		ListView tops = ReflectionHelpers.getField(screen, "typelist1");
		// The first top-level class is 全部, so the class rows follow it.
		assertEquals("全部", ((MallPlasticType) tops.getAdapter().getItem(0)).getClassName());
		int breast = row(tops, t -> "胸部".equals(((MallPlasticType) t).getClassName()));
		tops.performItemClick(null, breast, breast);
		ListView subs = ReflectionHelpers.getField(screen, "typelist2");
		int implant = row(subs, t -> "假体隆胸".equals(((MallTypeObject) t).getClassName()));
		subs.performItemClick(null, implant, implant);
		assertEquals("假体隆胸", ((TextView) screen.findViewById(R.id.tv_project)).getText().toString());
		// The expected list is computed from the records: products on sale (`State` 1) in the
		// chosen sub-class, by id, highest first.
		List<String> expected = records("products", p -> s(p, "ClassIds").equals("140011") && s(p, "State").equals("1"))
				.stream().map(p -> s(p, "ID")).sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList());
		assertTrue(Wait.until(() -> ids(shown).equals(expected)));
	}

	@Test
	public void aProvinceWithoutTheClassEmptiesTheListAndAPullUpFindsNoMore() {
		assertTrue(Wait.until(() -> shown.size() == 10));
		tap(screen.findViewById(R.id.rl_areas));
		ListView provinces = ReflectionHelpers.getField(screen, "cityListView");
		int guangdong = row(provinces, p -> "广东".equals(((Province) p).getProvince()));
		provinces.performItemClick(null, guangdong, guangdong);
		// A province with no product in the class empties the list instead of keeping the earlier
		// rows.
		assertTrue(Wait.until(() -> shown.isEmpty()));
		MallFixtures.pullUp((PullToRefreshListView) screen.findViewById(R.id.prl_listview));
		assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads a product's stored `PreferPrice`; this fails with an exception if the value is not a
	 * whole number.
	 */
	private static long price(String id) {
		return Long.parseLong(s(Wait.record("products", "ID", id), "PreferPrice"));
	}
}
