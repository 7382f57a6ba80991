/*
 * Reaches SearchActivity the way a user does: it clicks the search bar on TabHostFragmentActivity
 * and starts the captured intent, after resetting BackendServer. tab finds a result fragment by
 * class and returns its view. Screens.texts reads that view's list rows, so products gives the
 * product tab's titles in order. offers builds the titles the fixture data should return. The
 * tests cover the four result tabs, the hot words, the history saved in MessageStore, the toasts
 * for blank input and no network, the product tab's area and sort popups, and paging.
 */
package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.database.MessageStore;
import com.velnonix.doctor.searchResult.DoctorListFragment;
import com.velnonix.doctor.searchResult.HospitalListFragment;
import com.velnonix.entity.History;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The search screen from the home tab: hot words, history, and its four result tabs with the product filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;

	@Before
	public void openFromTheHomeTab() {
		Wait.backend();
		BackendServer.reset();
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.rl_search).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	/**
	 * Returns the view of the first fragment of the given class that the support manager holds. If
	 * none matches, the test fails with an AssertionError naming the class.
	 */
	private View tab(Class<? extends Fragment> kind) {
		for (Fragment f : search.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(kind);
	}

	private List<String> products() {
		return Screens.texts(tab(ServiceListFragment.class), R.id.tv_title);
	}

	/**
	 * Each number is zero-padded to two digits, so 3 gives "星澜套餐03 水光焕肤" and 11 gives "星澜套餐11
	 * 水光焕肤".
	 */
	private static List<String> offers(int... numbers) {
		List<String> out = new ArrayList<>();
		for (int n : numbers) {
			out.add(String.format("星澜套餐%02d 水光焕肤", n));
		}
		return out;
	}

	@Test
	public void keywordFillsTheFourResultTabs() {
		Screens.type(search, "星澜");
		View posts = tab(PostListFragment.class);
		LinearLayout lables = (LinearLayout) Screens.pull(posts).getRefreshableView().findViewById(R.id.lable_ll_item);
		// All five conditions are polled together because the four tabs and the label row fill
		// separately. The expected state is ten products, two results on each of the other three
		// tabs, and two labels.
		assertTrue(Wait.until(() -> products().size() == 10 && Screens.texts(posts, R.id.content).size() == 2
				&& Screens.texts(tab(DoctorListFragment.class), R.id.tv_name).size() == 2
				&& Screens.texts(tab(HospitalListFragment.class), R.id.tv_hospital_name).size() == 2
				&& lables.getChildCount() == 2));
		// The first page runs from offer 11 down to offer 2. Offer 1 is left for the second page,
		// as the paging test below shows.
		assertEquals(offers(11, 10, 9, 8, 7, 6, 5, 4, 3, 2), products());
		assertEquals(Arrays.asList("求真实反馈。", "补水效果明显，分享一下过程。"), Screens.texts(posts, R.id.content));
		assertEquals(Arrays.asList("星澜周医生", "星澜吴医生"), Screens.texts(tab(DoctorListFragment.class), R.id.tv_name));
		assertEquals(Arrays.asList("星澜美容医院", "星澜整形诊所"),
				Screens.texts(tab(HospitalListFragment.class), R.id.tv_hospital_name));
		assertEquals("星澜水光", ((TextView) lables.getChildAt(0).findViewById(R.id.search_lable_title)).getText().toString());
		// The more-labels row sits inside the post tab's list, so it is found through that list's
		// refreshable view, not through the activity.
		Screens.pull(posts).getRefreshableView().findViewById(R.id.rl_lable_more).performClick();
		Intent more = Screens.started(search, SearchLableActivity.class);
		assertEquals("星澜", more.getStringExtra("key"));
		// A typed search stores its keyword as the newest history entry, at index 0.
		assertEquals("星澜", MessageStore.getHistories(search).get(0).getHistoryWords());
	}

	@Test
	public void hotWordSearchesAndHistoryKeepsTheFiveNewestWithARepeatOnTop() {
		GridView hot = (GridView) search.findViewById(R.id.hot_gridView);
		assertTrue(Wait.until(() -> hot.getAdapter().getCount() > 0));
		// The cell position comes from Screens.cell, so the test does not depend on where 星澜 sits
		// in the grid.
		hot.performItemClick(null, Screens.cell(hot, "星澜"), 0);
		assertEquals(View.GONE, search.findViewById(R.id.hot_search_layout).getVisibility());
		assertTrue(Wait.until(() -> products().size() == 10));
		for (int n : new int[] { 1, 2, 3, 4, 5, 3 }) {
			Screens.type(search, offers(n).get(0));
		}
		// A fresh activity is built so the history is read as it is loaded at startup, both in the
		// list and in MessageStore.
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.search_history_lv);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			shown.add((String) history.getAdapter().getItem(i));
		}
		List<String> expected = offers(3, 5, 4, 2, 1);
		assertEquals(expected, shown);
		List<String> stored = new ArrayList<>();
		for (History h : MessageStore.getHistories(search)) {
			stored.add(h.getHistoryWords());
		}
		assertEquals(expected, stored);
		// Position 1 is offer 5, the second history entry. Tapping it must run that search and
		// also put the word back into the search box.
		history.performItemClick(null, 1, 0);
		assertTrue(Wait.until(() -> products().equals(offers(5))));
		assertEquals(offers(5).get(0), ((EditText) search.findViewById(R.id.textview_search)).getText().toString());
	}

	@Test
	public void blankKeywordOrNoNetworkSearchesNothing() {
		Screens.type(search, "   ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// currentNetworkType is static, so the finally block puts WIFI back and later tests are
		// not left offline.
		NetworkType.currentNetworkType = NetworkType.TYPE_UNKNOWN;
		try {
			Screens.type(search, "星澜");
			assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			NetworkType.currentNetworkType = NetworkType.TYPE_WIFI;
		}
		// The 500 ms pause gives any request started by these attempts time to land, before the
		// product tab is checked to be empty.
		Wait.until(() -> false, 500);
		assertEquals(0, products().size());
	}

	@Test
	public void aBlankKeywordIsNotKeptInTheHistory() {
		Screens.type(search, "   ");
		// A keyword made only of spaces must add nothing, either to the store or to the history
		// list shown.
		assertEquals(0, MessageStore.getHistories(search).size());
		assertEquals(0, ((ListView) search.findViewById(R.id.search_history_lv)).getAdapter().getCount());
	}

	/**
	 * The area and sort choices open as popup windows; the latest popup recorded by the
	 * application shadow holds the list to tap.
	 */
	private static ListView popup() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popdialog);
	}

	@Test
	public void productTabFiltersByProvinceAndSortsByPriceOrSales() {
		Screens.type(search, "星澜");
		View products = tab(ServiceListFragment.class);
		assertTrue(Wait.until(() -> products().size() == 10));
		products.findViewById(R.id.rl_areas).performClick();
		ListView provinces = popup();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			names.add(((TextView) provinces.getAdapter().getView(i, null, provinces).findViewById(R.id.province_text)).getText().toString());
		}
		assertEquals("全国", names.get(0));
		// 全国 heads the province list, and choosing 浙江 narrows the products to offers 4, 3, 2, 1.
		provinces.performItemClick(null, names.indexOf("浙江"), 0);
		assertTrue(Wait.until(() -> products().equals(offers(4, 3, 2, 1))));
		assertEquals("浙江", ((TextView) products.findViewById(R.id.tv_areas)).getText().toString());
		products.findViewById(R.id.rl_intelligent).performClick();
		popup().performItemClick(null, 2, 0);
		assertTrue(Wait.until(() -> products().equals(offers(2, 4, 1, 3))));
		assertEquals("价格最低", ((TextView) products.findViewById(R.id.tv_intelligent)).getText().toString());
		products.findViewById(R.id.rl_intelligent).performClick();
		popup().performItemClick(null, 1, 0);
		assertTrue(Wait.until(() -> products().equals(offers(1, 2, 3, 4))));
	}

	@Test
	public void productTabPagesToTheLastPageAndANewKeywordStartsAtPageOne() {
		Screens.type(search, "星澜");
		View products = tab(ServiceListFragment.class);
		assertTrue(Wait.until(() -> products().size() == 10));
		// The first pull up adds offer 1 as the eleventh row. The second pull up finds nothing
		// more and shows the no_more_data toast.
		Screens.pullUp(products);
		assertTrue(Wait.until(() -> products().size() == 11));
		assertEquals(offers(1), products().subList(10, 11));
		Screens.pullUp(products);
		assertEquals(search.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// A new keyword starts again at page one, so only offer 3 is listed instead of being added
		// to the eleven rows.
		Screens.type(search, offers(3).get(0));
		assertTrue(Wait.until(() -> products().equals(offers(3))));
	}
}
