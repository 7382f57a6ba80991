/*
 * Hosts MallFragment in a plain FragmentActivity with a province and city stored in UserInfoPrefs,
 * then checks the rows it loads into its private mallData list and the class filter chosen through
 * MallTypeActivity. seed stores the city before adding the fragment, so the fragment's first
 * request already uses it. Executing the pending transaction makes the fragment's view exist
 * before any test reads it. MallFragment.classId is a static that the type screen writes, and
 * allClasses puts it back to "0" after each test so a class picked in one test does not filter the
 * next.
 */
package com.velnonix.forum;

import static com.velnonix.mall.MallFixtures.row;
import static com.velnonix.mall.MallFixtures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.entity.MallObject;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.mall.MallFixtures;
import com.velnonix.mall.MallSpecialActivity;
import com.velnonix.mall.MallTypeActivity;
import com.velnonix.napp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/**
 * The older mall tab (MallFragment; nothing in the app hosts it, so a plain activity does): the city's
 * offers and the recommended ones, a class picked in MallTypeActivity, and the city's "more" page.
 */
@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {
	private FragmentActivity host;
	private MallFragment mall;

	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
		UserInfoPrefs prefs = new UserInfoPrefs(RuntimeEnvironment.getApplication());
		prefs.setProvince("四川");
		prefs.setCities("成都");
		// The stored city is written before this point, so the fragment sees it when it is
		// created.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		mall = new MallFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commit();
		// commit() only schedules the transaction; running it now attaches the fragment and builds
		// its view before the test reads getView().
		host.getSupportFragmentManager().executePendingTransactions();
	}

	@After
	public void allClasses() {
		// Without this reset, the class picked in aClassPickedInTheTypeScreenFiltersTheOffers
		// would stay in force for later tests.
		MallFragment.classId = "0";
	}

	private List<MallObject> rows() {
		// The tests keep this reference and poll it, so they rely on the fragment filling this
		// same list object rather than replacing it.
		return ReflectionHelpers.getField(mall, "mallData");
	}

	@Test
	public void showsTheCitysOffersThenTheRecommendedOnes() {
		List<MallObject> rows = rows();
		// Rows of type "2" mark the recommended section; waiting for one means both requests have
		// landed.
		assertTrue(Wait.until(() -> rows.stream().anyMatch(r -> "2".equals(r.getType()))));
		assertEquals("1", rows.get(0).getType());
		int recommended = 0;
		while (!"2".equals(rows.get(recommended).getType())) {
			recommended++;
		}
		// Row 0 is a type "1" row, and the first type "2" row sits at index 4, so three city
		// offers come between them.
		assertEquals(4, recommended);
		for (int i = 1; i < recommended; i++) {
			String city = rows.get(i).getItem().getCity();
			assertTrue(city, city.isEmpty() || city.equals("成都"));
		}
		assertTrue(rows.size() > recommended + 1);
		for (int i = recommended + 1; i < rows.size(); i++) {
			// Every row after the recommended marker is expected to carry coupon type "5".
			assertEquals("5", rows.get(i).getItem().getCouponType());
		}
		ListView list = (ListView) mall.getView().findViewById(android.R.id.list);
		// Running pending main-looper tasks lets the adapter's state settle before row views are
		// built from it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Position getHeaderViewsCount() is the first data row, which is built as the city
		// section's header showing the city name plus a suffix.
		View header = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("成都专场", ((TextView) header.findViewById(R.id.coupon_tv_clazzName)).getText().toString());
		header.findViewById(R.id.coupon_rl_more).performClick();
		Intent special = shadowOf(host).getNextStartedActivity();
		assertEquals(MallSpecialActivity.class.getName(), special.getComponent().getClassName());
		// No class has been picked, so the "more" page is asked for class "0", meaning all
		// classes.
		assertEquals("0", special.getStringExtra("classId"));
	}

	@Test
	public void aClassPickedInTheTypeScreenFiltersTheOffers() {
		List<MallObject> rows = rows();
		// Waiting for the first load means the later reload check cannot be satisfied by data that
		// was already there.
		assertTrue(Wait.until(() -> rows.size() > 1));
		tap(mall.getView().findViewById(R.id.ll_type_search));
		MallTypeActivity types = MallFixtures.open(host, MallTypeActivity.class);
		ListView tops = (ListView) types.findViewById(R.id.type_list1);
		assertTrue(Wait.until(() -> row(tops, t -> "胸部".equals(((MallPlasticType) t).getClassName())) >= 0));
		// The first top-level row is fixed ahead of the server's classes.
		assertEquals("热门项目", ((MallPlasticType) tops.getAdapter().getItem(0)).getClassName());
		int breast = row(tops, t -> "胸部".equals(((MallPlasticType) t).getClassName()));
		tops.performItemClick(null, breast, breast);
		ListView subs = (ListView) types.findViewById(R.id.type_list2);
		int implant = row(subs, t -> "假体隆胸".equals(((MallTypeObject) t).getClassName()));
		subs.performItemClick(null, implant, implant);
		// Picking a subclass finishes the type screen and writes the picked class into
		// MallFragment.classId; the fragment then shows its name and reloads.
		assertTrue(types.isFinishing());
		assertEquals("140011", MallFragment.classId);
		assertEquals("假体隆胸", ((TextView) mall.getView().findViewById(R.id.searchView1)).getText().toString());
		// After the reload, row 1 holds the first offer of the picked class.
		assertTrue(Wait.until(() -> rows.size() > 1 && rows.get(1).getItem() != null && "140008".equals(rows.get(1).getItem().getID())));
	}
}
