/*
 * Opens CitySelectActivity against a reset BackendServer and waits until the city list holds more
 * than five rows before each test. The tests then drive the letter bar, the search box, the first
 * list row, the hot-city grid and the 全国 view. They check which city the list shows, whether the
 * activity finishes, and which city is saved through UserInfoPrefs. A pick is confirmed by reading
 * the stored city back from the prefs, not from the screen.
 */
package com.velnonix.search;

import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.entity.Citys;
import com.velnonix.napp.R;
import com.velnonix.view.MyLetterListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The mall's city picker: the A–Z bar, the search box, the hot cities and 全国. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {
	private CitySelectActivity picker;
	private ListView cities;

	@Before
	public void open() {
		Wait.backend();
		BackendServer.reset();
		picker = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		cities = (ListView) picker.findViewById(R.id.lv_city);
		// More than five rows is the sign that the city load has finished; every test below reads
		// from this list.
		assertTrue(Wait.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 5));
	}

	@Test
	public void aLetterOnTheBarScrollsToTheFirstCityOfThatLetter() {
		MyLetterListView bar = (MyLetterListView) picker.findViewById(R.id.lv_my_letter);
		// 2.5/27 of the bar's height is the middle of the third of 27 equal slices; for a bar 540
		// pixels high that is y = 50.
		float y = bar.getHeight() * (2.5f / 27); // "C": 成都 (chengdu) comes first
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// A condition that never holds makes this call a plain 200 ms pause, so the scroll can
		// settle before the first visible row is read.
		Wait.until(() -> false, 200);
		assertEquals("成都", ((Citys) cities.getItemAtPosition(cities.getFirstVisiblePosition())).getCity());
	}

	@Test
	public void aTapOnTheHeadBesideItsButtonsPicksNoCity() {
		// Position 0 is the head of the city list; tapping it away from its buttons must pick
		// nothing, so the picker stays open.
		cities.performItemClick(cities.getChildAt(0), 0, cities.getItemIdAtPosition(0));
		assertFalse(picker.isFinishing());
	}

	@Test
	public void thePinyinSearchNarrowsTheListAndTheCityPickedIsSaved() {
		((EditText) picker.findViewById(R.id.et_search)).setText("hangz");
		ListView found = (ListView) picker.findViewById(R.id.lv_search_city);
		assertTrue(Wait.until(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null));
		// "hangz" must narrow the results to exactly one city, and the main city layout is hidden
		// while search results show.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(View.GONE, picker.findViewById(R.id.rl_city_layout).getVisibility());
		// The tap is passed with a null view and position 0, the single result, and it must save
		// 杭州 and finish the picker.
		found.performItemClick(null, 0, 0);
		assertEquals("杭州", new UserInfoPrefs(picker).getCities());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void hotCitiesAndTheWholeCountryArePickedFromTheHead() {
		GridView hot = (GridView) picker.findViewById(R.id.gv_city);
		// Hot cities are the fixture records whose IsHot is "1". The grid must hold one cell per
		// such record, in the same order, so indexOf gives the cell position for 厦门.
		List<String> hotCities = records("cities", c -> s(c, "IsHot").equals("1")).stream().map(c -> s(c, "City")).collect(Collectors.toList());
		assertEquals(hotCities.size(), hot.getAdapter().getCount());
		int xiamen = hotCities.indexOf("厦门");
		hot.performItemClick(null, xiamen, xiamen);
		assertEquals("厦门", new UserInfoPrefs(picker).getCities());
		// A second picker is built because the first has finished after the hot-city tap; the 全国
		// choice is read back through the first activity's prefs.
		CitySelectActivity again = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		again.findViewById(R.id.tv_city_quanguo).performClick();
		assertEquals("全国", new UserInfoPrefs(picker).getCities());
		assertTrue(again.isFinishing());
	}
}
