/*
 * Tests the four "more" screens for a keyword. Each is started directly with only a "key" extra,
 * after BackendServer is reset. Lists are read through Screens.texts, and row taps go through
 * clickRow, which checks the detail intent started. The product tests first set user 1 and wait
 * for a page of ten, then page and open details. Two tests point AppConfig.indexUrl at port 1 to
 * make loading fail, restore it in finally, and then check that a retry by tap or by pull up loads
 * normally.
 */
package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.view.LoadingNetworkLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The "more" screens for one keyword: doctors, hospitals, products and posts, each paged. */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/**
	 * Builds the screen with an intent whose only extra is the keyword under "key", and runs it
	 * through setup.
	 */
	private static <T extends Activity> T open(Class<T> screen, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key", key);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent clickRow(Activity screen, int row, Class<? extends Activity> opens) {
		// row + 1 skips the pull header, so row 0 is the first data row, at list position 1.
		Screens.pull(screen.getWindow().getDecorView()).getRefreshableView().performItemClick(null, row + 1, 0);
		return Screens.started(screen, opens);
	}

	@Test
	public void doctorsForAKeyword() {
		SearchDoctorActivity screen = open(SearchDoctorActivity.class, "星澜");
		View root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_name).equals(List.of("星澜周医生", "星澜吴医生"))));
		Intent next = clickRow(screen, 0, DoctorDetailActivity.class);
		assertEquals("130001", next.getStringExtra("doctorId"));
	}

	@Test
	public void hospitalsForAKeyword() {
		SearchHospitalActivity screen = open(SearchHospitalActivity.class, "星澜");
		View root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_hospital_name).equals(List.of("星澜美容医院", "星澜整形诊所"))));
		// Row 1 is the second hospital, 星澜整形诊所, whose intent carries hospitalId 130002.
		Intent next = clickRow(screen, 1, HospitalDetailActivity.class);
		assertEquals("130002", next.getStringExtra("hospitalId"));
	}

	/** The products for "星澜" as user 1, once their first page of ten shows. */
	private static SearchCouponMoreActivity products() {
		// commit stores user 1 at once, before the activity that reads it is built.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", "1").commit();
		SearchCouponMoreActivity screen = open(SearchCouponMoreActivity.class, "星澜");
		assertTrue(Wait.until(() -> Screens.texts(screen.getWindow().getDecorView(), R.id.tv_title).size() == 10));
		return screen;
	}

	@Test
	public void productsForAKeywordPageByPage() {
		SearchCouponMoreActivity screen = products();
		View root = screen.getWindow().getDecorView();
		assertEquals("星澜套餐11 水光焕肤", Screens.texts(root, R.id.tv_title).get(0));
		Screens.pullUp(root);
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).size() == 11));
		Screens.pullUp(root);
		assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// Adapter position 1 is the first product, offer 11, whose detail intent carries ID
		// 130011.
		Screens.pull(root).getRefreshableView().getAdapter().getView(1, null, null).findViewById(R.id.rl_mallItem).performClick();
		Intent next = Screens.started(screen, CouponDetailActivity.class);
		assertEquals("130011", next.getStringExtra("ID"));
		// the list's own item click (a key or trackball press) opens the same detail
		Screens.pull(root).getRefreshableView().performItemClick(null, 1, 0);
		assertEquals("130011", Screens.started(screen, CouponDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void aFailedPullUpLoadsTheSamePageOnTheNextPull() {
		SearchCouponMoreActivity screen = products();
		View root = screen.getWindow().getDecorView();
		// indexUrl is static and shared by later tests, so it is saved here and put back in the
		// finally block.
		String index = AppConfig.indexUrl;
		AppConfig.indexUrl = "http://index.sampleclinic.example:1";
		try {
			Screens.pullUp(root);
			LoadingNetworkLayout state = (LoadingNetworkLayout) screen.findViewById(R.id.ll_loading_layout);
			// With the request sent to port 1, the page-two load ends in the load-error state.
			assertTrue(Wait.until(state::isLoadError));
		} finally {
			AppConfig.indexUrl = index;
		}
		// This pull up, with the URL restored, must still bring offer 1 in as the eleventh row, so
		// the failed attempt must leave the next page unchanged.
		Screens.pullUp(root);
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_title).size() == 11));
	}

	@Test
	public void postsForAKeyword() {
		SearchPostActivity screen = open(SearchPostActivity.class, "星澜");
		View root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.content).equals(List.of("求真实反馈。", "补水效果明显，分享一下过程。"))));
		// Row 1 is the second post. Its intent carries 130001 as both PostId and TableInfoId, and
		// PostType "1".
		Intent next = clickRow(screen, 1, ForumDetailActivity.class);
		assertEquals("130001", next.getStringExtra("PostId"));
		assertEquals("130001", next.getStringExtra("TableInfoId"));
		assertEquals("1", next.getStringExtra("PostType"));
	}

	@Test
	public void failedRequestShowsTheNetworkErrorAndATapRetries() {
		String index = AppConfig.indexUrl;
		AppConfig.indexUrl = "http://index.sampleclinic.example:1";
		SearchDoctorActivity screen;
		LoadingNetworkLayout state;
		try {
			screen = open(SearchDoctorActivity.class, "星澜");
			state = (LoadingNetworkLayout) screen.findViewById(R.id.ll_loading_layout);
			LoadingNetworkLayout shown = state;
			assertTrue(Wait.until(shown::isLoadError));
			// isShown is true only when this layout and all of its ancestors are visible.
			assertTrue(state.isShown());
		} finally {
			AppConfig.indexUrl = index;
		}
		// Tapping the error layout retries the load. With the URL restored, it must list the two
		// doctors and make main_content visible again.
		state.performClick();
		View root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.texts(root, R.id.tv_name).size() == 2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_content).getVisibility());
	}

	@Test
	public void keywordWithNoMatchShowsTheEmptyState() {
		SearchHospitalActivity screen = open(SearchHospitalActivity.class, "无此医院");
		LoadingNetworkLayout state = (LoadingNetworkLayout) screen.findViewById(R.id.ll_loading_layout);
		// NODATA is the LoadingNetworkLayout state for a search that returns no hospitals, and the
		// layout must be on screen.
		assertTrue(Wait.until(() -> state.getState() == LoadingNetworkLayout.NODATA));
		assertTrue(state.isShown());
	}
}
