/*
 * Reaches SearchMallClassifyActivity from MallClassifyActivity for class 3, 皮肤, with user 1
 * written into UserInfoPrefs. It gets there by clicking the class list's search entry and starting
 * the captured intent. One test searches from a hot word and opens a product detail in two ways.
 * The other pages once, then types a narrower keyword and expects the list to start over with one
 * result.
 */
package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mall.MallClassifyActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The mall's product search, from a class's product list: hot keywords, then paged results. */
@RunWith(RobolectricTestRunner.class)
public class SearchMallClassifyActivityTest {
	private SearchMallClassifyActivity search;
	private View root;

	@Before
	public void openFromAClassList() {
		Wait.backend();
		BackendServer.reset();
		// commit writes the user id at once, so the activities built next read user 1.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", "1").commit();
		Intent classList = new Intent(RuntimeEnvironment.getApplication(), MallClassifyActivity.class)
				.putExtra("classId", "3").putExtra("className", "皮肤");
		Activity mall = Robolectric.buildActivity(MallClassifyActivity.class, classList).setup().get();
		mall.findViewById(R.id.ll_type_search).performClick();
		search = Robolectric.buildActivity(SearchMallClassifyActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		root = search.getWindow().getDecorView();
	}

	@Test
	public void hotKeywordFindsProductsThatOpenTheirDetail() {
		GridView hot = (GridView) search.findViewById(R.id.hot_gridView);
		assertTrue(Wait.until(() -> hot.getAdapter().getCount() > 0));
		hot.performItemClick(null, Screens.cell(hot, "星澜"), 0);
		// Ten rows is a full first page, and its first title is offer 11.
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).size() == 10));
		assertEquals("星澜套餐11 水光焕肤", Screens.texts(root, R.id.tv_title).get(0));
		ListView list = Screens.pull(root).getRefreshableView();
		// Adapter position 1 is the first product, just after the header. Clicking its rl_mallItem
		// opens the detail for id 130011, which matches offer 11.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_mallItem).performClick();
		Intent next = Screens.started(search, CouponDetailActivity.class);
		assertEquals("130011", next.getStringExtra("ID"));
		// the list's own item click (a key or trackball press) opens the same detail
		list.performItemClick(null, 1, 0);
		assertEquals("130011", Screens.started(search, CouponDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void typedKeywordAfterPagingStartsAtPageOne() {
		Screens.type(search, "星澜");
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).size() == 10));
		Screens.pullUp(root);
		// The pull up brings in the eleventh row. The keyword typed next must replace the list
		// with its single match, not add to it.
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).size() == 11));
		Screens.type(search, "星澜套餐03");
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).equals(java.util.List.of("星澜套餐03 水光焕肤"))));
	}
}
