/*
 * Opens the tab host, switches to the mall tab with its tab button, and finds MallNewFragment
 * among the fragment manager's fragments. Its views are searched within the fragment's own root,
 * so ids it shares with the home tab resolve to the mall's copies. The private fields listData,
 * hotAds and viewGridViews are read by reflection and polled while the fragment fills them from
 * the backend. The expected counts come from MallFixtures.records, filtered the same way each
 * assertion needs.
 */
package com.velnonix.forum;

import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static com.velnonix.mall.MallFixtures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.entity.Ads;
import com.velnonix.entity.MallItemObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mall.MallClassifyActivity;
import com.velnonix.mall.MallFixtures;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.search.CitySelectActivity;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/** The mall tab: banner, hot ads, the class grid eight a page, the products page by page, and a city change. */
@RunWith(RobolectricTestRunner.class)
public class MallNewFragmentTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	private FragmentActivity host;

	/** The mall tab, opened from the tab bar; its views are looked up in it (the home tab has views of the same ids). */
	private View mallTab() {
		host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		// Clicking the tab button adds or shows the mall fragment. The loop keeps the last
		// MallNewFragment among the manager's fragments, and mallTab returns its root view.
		host.findViewById(R.id.tab_juyouhui).performClick();
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (f instanceof MallNewFragment) {
				mall = (MallNewFragment) f;
			}
		}
		return mall.getView();
	}

	private MallNewFragment mall;

	private List<MallItemObject> products() {
		// The live list is returned, so waits on it see rows as the fragment adds them.
		return ReflectionHelpers.getField(mall, "listData");
	}

	@Test
	public void mallTabShowsBannerHotAdsClassPagesAndProductsPageByPage() {
		View tab = mallTab();
		PullToRefreshListView view = (PullToRefreshListView) tab.findViewById(R.id.prl_listview);
		List<MallItemObject> shown = products();
		// The first page holds ten products.
		assertTrue(Wait.until(() -> shown.size() == 10));
		int onSale = records("products", p -> s(p, "State").isEmpty() || s(p, "State").equals("1")).size();
		MallFixtures.pullUp(view);
		// The pull-up adds the next page; the total is capped at twenty by what is on sale.
		assertTrue(Wait.until(() -> shown.size() == Math.min(onSale, 20)));
		// The first and tenth products are compared so the list is ordered by order count, highest
		// first.
		assertTrue(Long.parseLong(shown.get(0).getOrderCount()) >= Long.parseLong(shown.get(9).getOrderCount()));

		LinearLayout dots = (LinearLayout) tab.findViewById(R.id.dotLayout);
		int banners = records("ads", a -> s(a, "AdEName").equals("mall_banner")).size();
		// One dot per mall_banner record. Unlike the home banner, hidden records are not filtered
		// out here.
		assertTrue(Wait.until(() -> dots != null && dots.getChildCount() == banners));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_mall_hotads).getVisibility());
		ImageView ad1 = (ImageView) tab.findViewById(R.id.iv_ad1);
		// Waits until the tile holds a drawable more than 100 px wide, so the tap below is made on
		// the loaded ad image.
		assertTrue(Wait.until(() -> ad1.getDrawable() != null && ad1.getDrawable().getIntrinsicWidth() > 100));
		Ads hot = ((List<Ads>) ReflectionHelpers.getField(mall, "hotAds")).get(0);
		assertEquals("2", hot.getAdType()); // a product's link opens that product
		tap(ad1);
		Intent product = shadowOf(host).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), product.getComponent().getClassName());
		// The started product's ID must appear in the ad's link after "ProductId=".
		assertTrue(hot.getLinkUrl().contains("ProductId=" + product.getStringExtra("ID")));

		// the grid holds eight classes a page: the first class of page 2 opens its products
		List<JsonObject> tops = records("classes", c -> s(c, "ParentId").isEmpty() || s(c, "ParentId").equals("0"));
		ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.view_pager_content)).getChildAt(0);
		// Page count is the ceiling of classes over eight: 11 top classes give (11+7)/8 = 2 pages,
		// 16 give 2, and 17 give 3.
		assertTrue(Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == (tops.size() + 7) / 8));
		List<View> grids = ReflectionHelpers.getField(mall, "viewGridViews");
		// the grid's two rows fit its container, and the hot ads follow within the first screen
		View grid = tab.findViewById(R.id.view_pager_content);
		assertTrue(Wait.until(() -> ((GridView) grids.get(0)).getChildCount() == 8));
		// The eighth cell's bottom, which is the end of the grid's second row, must lie inside the
		// container's height.
		assertTrue(((GridView) grids.get(0)).getChildAt(7).getBottom() <= grid.getHeight());
		assertTrue(tab.findViewById(R.id.ll_mall_hotads).getTop() < DeviceInfo.screenHeight);
		pager.setCurrentItem(1);
		GridView page2 = (GridView) grids.get(1);
		// This holds only with 9 to 16 top classes, where page 2 holds the remainder, for example
		// 11 - 8 = 3.
		assertEquals(tops.size() - 8, page2.getAdapter().getCount());
		page2.performItemClick(null, 0, 0);
		Intent classify = shadowOf(host).getNextStartedActivity();
		assertEquals(MallClassifyActivity.class.getName(), classify.getComponent().getClassName());
		// Cell 0 of page 2 is the ninth top class, at index 8.
		assertEquals(s(tops.get(8), "PlasticClassId"), classify.getStringExtra("classId"));
		assertEquals(s(tops.get(8), "ClassName"), classify.getStringExtra("className"));
	}

	@Test
	public void pickingACityReloadsTheProductsOfThatCity() {
		View tab = mallTab();
		List<MallItemObject> shown = products();
		assertTrue(Wait.until(() -> shown.size() == 10));
		tap(tab.findViewById(R.id.province_tv));
		CitySelectActivity cities = MallFixtures.open(host, CitySelectActivity.class);
		ListView list = (ListView) cities.findViewById(R.id.lv_city);
		// More than five entries means the city list has loaded beyond any fixed rows.
		assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5));
		int row = -1;
		// Starts after the header rows and stops at the first match; the matched row is then
		// clicked with its adapter id.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() && row < 0; i++) {
			if ("杭州".equals(((com.velnonix.entity.Citys) list.getAdapter().getItem(i)).getCity())) {
				row = i;
			}
		}
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		assertTrue(cities.isFinishing());
		assertEquals("杭州", ((TextView) tab.findViewById(R.id.province_tv)).getText().toString());
		int inCity = records("products", p -> (s(p, "State").isEmpty() || s(p, "State").equals("1"))
				&& (s(p, "City").isEmpty() || s(p, "City").equals("杭州"))).size();
		// The reload replaces the list. It is complete when it holds min(10, products on sale in
		// that city or with no city) and every product is in that city or has none.
		assertTrue(Wait.until(() -> shown.size() == Math.min(10, inCity) && shown.stream().allMatch(p -> p.getCity().isEmpty() || p.getCity().equals("杭州"))));
	}

	@Test
	public void offlineTheTabLoadsNothingUntilItIsTappedOnceTheNetworkIsBack() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network and then reading the network type makes the app see itself
		// offline before the tab opens.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NetworkType.getNetworkType2(app);
		View tab = mallTab();
		LoadingNetworkLayout loading = (LoadingNetworkLayout) tab.findViewById(R.id.ll_loading_layout);
		// The condition is never true, so this just waits one second for the failed first load to
		// settle.
		Wait.until(() -> false, 1000);
		assertTrue(loading.isLoadError());
		assertTrue(products().isEmpty());
		Wait.backend(); // Wi-Fi again
		loading.performClick();
		// The tap retries the load with the network back, and the first page of ten arrives.
		assertTrue(Wait.until(() -> products().size() == 10));
		assertEquals(LoadingNetworkLayout.HIDE_LAYOUT, loading.getState());
	}
}
