/*
 * Picks a province and then one of its cities on ProvinceActivity, and checks that both are stored
 * in UserInfoPrefs and the picker finishes.
 */
package com.velnonix.mall;

import static com.velnonix.mall.MallFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall's province-then-city picker from the app's province list (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class ProvinceActivityTest {
	@Test
	public void aProvinceShowsItsCitiesAndTheCityPickedIsSavedWithIt() {
		ProvinceActivity picker = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		ListView provinces = (ListView) picker.findViewById(R.id.province_list);
		// row gives the position of the first item matching the predicate; that position is passed
		// as both position and id.
		int zhejiang = row(provinces, p -> "浙江".equals(p));
		provinces.performItemClick(null, zhejiang, zhejiang);
		ListView cities = (ListView) picker.findViewById(R.id.citis_list);
		// The province list gives 浙江 exactly two cities.
		assertEquals(2, cities.getAdapter().getCount());
		int hangzhou = row(cities, c -> "杭州".equals(c));
		cities.performItemClick(null, hangzhou, hangzhou);
		UserInfoPrefs prefs = new UserInfoPrefs(picker);
		assertEquals("浙江", prefs.getProvince());
		assertEquals("杭州", prefs.getCities());
		assertTrue(picker.isFinishing());
	}
}
