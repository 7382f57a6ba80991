/*
 * Tests the doctor and hospital list screen started from the home tab. It covers paging by ten,
 * the certified choice in the sort popup, the project class popup for hospitals, the city picker,
 * and the class and province screens that post their pick on EventBus. setUp fixes the current
 * city in UserInfoPrefs so expected counts can come from that city's records; the city test clears
 * it first. Private fields such as lsDoctors and lsHospital are read by reflection to compare ids
 * with what the fragments hold.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.entity.Doctor;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.napp.R;
import com.velnonix.search.CitySelectHDActivity;
import com.velnonix.view.MyLetterListView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The doctor and hospital lists from the home tab, with the city, class and certified filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHospitalListActivityTest {
	private static final String CITY = "杭州";

	@Before
	public void setUp() {
		Screens.fresh();
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).setCurrent(CITY);
	}

	/**
	 * Each call builds a fresh tab host and returns the list activity its home button starts, so
	 * tests do not share list screens.
	 */
	private static DoctorHospitalListActivity fromHome(int button) {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		Screens.tap(host.findViewById(button));
		return Screens.open(host);
	}

	private static Fragment page(DoctorHospitalListActivity list, int index) {
		// Index 0 selects the DoctorFragment and any other index the HospitalFragment; get throws
		// if that fragment is not attached.
		return list.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getClass() == (index == 0 ? DoctorFragment.class : HospitalFragment.class)).findFirst().get();
	}

	private static List<JsonObject> inCity(String kind) {
		return Screens.dump(kind, x -> CITY.equals(Screens.s(x, "City")));
	}

	private static void pick(int position) {
		// Takes the most recently shown popup, so the popup has to be opened just before this
		// call.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) w.getContentView().findViewById(R.id.lv_popdialog);
		shadowOf(l).performItemClick(position);
	}

	@Test
	public void doctorsOfTheCityPageByTenThenTheCertifiedFilterNarrowsThem() {
		DoctorHospitalListActivity list = fromHome(R.id.fragment_home_doctor);
		View doctors = page(list, 0).getView();
		int all = inCity("doctors").size();
		// More than ten doctors are needed so that the pull-up below adds rows.
		assertTrue(all > 10);
		assertTrue(Wait.until(() -> Screens.rows(doctors) == 10));
		shadowOf(((com.velnonix.pulltorefreshview.PullToRefreshListView) doctors.findViewById(R.id.prl_listview)).getRefreshableView()).performItemClick(1);
		Doctor first = ReflectionHelpers.<List<Doctor>>getField(page(list, 0), "lsDoctors").get(0);
		// Clicking position 1 is expected to open the first doctor in the fragment's list, so the
		// started intent's doctorId must match it.
		assertEquals(first.getDoctorId(), shadowOf(list).getNextStartedActivity().getStringExtra("doctorId"));
		Screens.pullUp(doctors);
		// After one pull-up the list holds up to two pages: 14 doctors show 14 rows, 25 show 20.
		assertTrue(Wait.until(() -> Screens.rows(doctors) == Math.min(all, 20)));
		Screens.tap(doctors.findViewById(R.id.rl_intelligent));
		// Position 1 of the sort popup is expected to keep doctors whose CreditLevel is 3 or more,
		// and to relabel the sort field.
		pick(1);
		long certified = inCity("doctors").stream().filter(d -> Long.parseLong(Screens.s(d, "CreditLevel")) >= 3).count();
		assertTrue(Wait.until(() -> Screens.rows(doctors) == certified));
		assertEquals("认证", ((TextView) doctors.findViewById(R.id.tv_intelligent)).getText().toString());
	}

	private static int indexOf(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// The two lists of the class window hold different item types, so the item's class
			// decides which getter supplies its name.
			if (name.equals(o instanceof MallPlasticType ? ((MallPlasticType) o).getClassName() : ((MallTypeObject) o).getClassName())) return i;
		}
		// Failing with the missing name as the message shows which class the window lacked.
		throw new AssertionError(name);
	}

	private static List<String> hospitals(Fragment page) {
		List<String> out = new ArrayList<>();
		for (Hospital h : ReflectionHelpers.<List<Hospital>>getField(page, "lsHospital")) out.add(h.getHospitalId());
		return out;
	}

	@Test
	public void hospitalsFollowTheProjectClassPickedInItsWindow() {
		Fragment hospitals = page(fromHome(R.id.fragment_home_hospital), 1);
		View page = hospitals.getView();
		// Hospital 120001 is the probe: present with no filter, gone under the first class picked,
		// and back under the second.
		assertTrue(Wait.until(() -> hospitals(hospitals).contains("120001")));
		Screens.tap(page.findViewById(R.id.rl_project));
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView groups = (ListView) window.findViewById(R.id.type_list1), classes = (ListView) window.findViewById(R.id.type_list2);
		shadowOf(groups).performItemClick(indexOf(groups, "塑形"));
		shadowOf(classes).performItemClick(indexOf(classes, "吸脂"));
		assertTrue(Wait.until(() -> !hospitals(hospitals).contains("120001")));
		assertEquals("吸脂", ((TextView) page.findViewById(R.id.tv_project)).getText().toString());
		Screens.tap(page.findViewById(R.id.rl_project));
		// The views are looked up again because reopening shows a new popup, and the earlier
		// references belong to the old window.
		window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		groups = (ListView) window.findViewById(R.id.type_list1);
		classes = (ListView) window.findViewById(R.id.type_list2);
		shadowOf(groups).performItemClick(indexOf(groups, "眼部"));
		shadowOf(classes).performItemClick(indexOf(classes, "开眼角"));
		assertTrue(Wait.until(() -> hospitals(hospitals).contains("120001")));
	}

	@Test
	public void cityIsPickedFromTheHotCitiesOrTheLetterIndex() {
		// Clearing the current city makes the list start with no city chosen, before the picker
		// sets one.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).setCurrent("");
		DoctorHospitalListActivity list = fromHome(R.id.fragment_home_doctor);
		View doctors = page(list, 0).getView();
		assertTrue(Wait.until(() -> Screens.rows(doctors) == 10));
		Screens.tap(doctors.findViewById(R.id.rl_areas));
		CitySelectHDActivity cities = Screens.open(list);
		GridView hot = (GridView) cities.findViewById(R.id.gv_city);
		assertTrue(Wait.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
		ListView all = (ListView) cities.findViewById(R.id.lv_city);
		((MyLetterListView.OnTouchingLetterChangedListener) ReflectionHelpers.getField(
				cities.findViewById(R.id.lv_my_letter), "mListener")).onTouchingLetterChanged("C");
		// Idling the main looper lets the jump asked for by the letter listener above take effect
		// before the first visible row is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int row = all.getFirstVisiblePosition();
		com.velnonix.entity.Citys x = (com.velnonix.entity.Citys) all.getItemAtPosition(row);
		// The first visible city's area code must start with C in either case; the code doubles as
		// the failure message.
		assertTrue(x.getAreaCode(), x.getAreaCode().toUpperCase().startsWith("C"));
		// The first hot city in the records is expected at grid position 0, which is the one
		// tapped next.
		String hotCity = Screens.s(Screens.dump("cities", c -> "1".equals(Screens.s(c, "IsHot"))).get(0), "City");
		shadowOf(hot).performItemClick(0);
		assertTrue(cities.isFinishing());
		// Picking a hot city must close the picker and store the city as the second city pref.
		assertEquals(hotCity, new UserInfoPrefs(cities).getCities2());
		long inCity = Screens.dump("doctors", d -> hotCity.equals(Screens.s(d, "City"))).size();
		// The doctor list reloads for the new city and shows up to ten rows, or fewer if that city
		// has fewer doctors.
		assertTrue(Wait.until(() -> Screens.rows(doctors) == Math.min(10, inCity)));
		assertEquals(hotCity, ((TextView) doctors.findViewById(R.id.tv_areas)).getText().toString());
	}

	/**
	 * A subscriber for the default EventBus; each String event is appended to seen in arrival
	 * order, duplicates included.
	 */
	public static class Events {
		final List<String> seen = new ArrayList<>();

		public void onEvent(String e) {
			seen.add(e);
		}
	}

	@Test
	public void classAndProvinceScreensPostWhatTheyPick() {
		Events events = new Events();
		EventBus.getDefault().register(events);
		try {
			DoctorHospitalTypeActivity type = Screens.start(DoctorHospitalTypeActivity.class, new android.content.Intent().putExtra("currenttype", 1));
			ListView groups = (ListView) type.findViewById(R.id.type_list1), classes = (ListView) type.findViewById(R.id.type_list2);
			assertTrue(Wait.until(() -> groups.getAdapter().getCount() > 0));
			shadowOf(groups).performItemClick(indexOf(groups, "鼻部"));
			shadowOf(classes).performItemClick(indexOf(classes, "隆鼻"));
			// The class screen's event joins a prefix, the class id and the class name with
			// colons.
			assertTrue(events.seen.contains("HClass:21:隆鼻"));
			Province2Activity province = Screens.start(Province2Activity.class, new android.content.Intent());
			ListView provinces = (ListView) province.findViewById(R.id.province_list), towns = (ListView) province.findViewById(R.id.citis_list);
			// The province's position depends on adapter order, so it is found by comparing items
			// to the name.
			int zhejiang = 0;
			while (!"浙江".equals(provinces.getAdapter().getItem(zhejiang))) zhejiang++;
			shadowOf(provinces).performItemClick(zhejiang);
			// The first town of the chosen province is picked; the prefs must then hold that
			// province and that town, and the list event must be posted.
			shadowOf(towns).performItemClick(0);
			UserInfoPrefs prefs = new UserInfoPrefs(province);
			assertEquals("浙江", prefs.getProvince2());
			assertEquals(towns.getAdapter().getItem(0), prefs.getCities2());
			assertTrue(events.seen.contains("doctorandhospital"));
		} finally {
			// Unregistering in finally keeps this subscriber from collecting events in later
			// tests, even when an assertion fails.
			EventBus.getDefault().unregister(events);
		}
	}
}
