/*
 * Opens the doctor and hospital search screen the way a user does, from the search button of the
 * doctor list, then checks that one keyword fills both result tabs, that a row in each opens the
 * matching detail screen with its id, and how paging and a blank keyword behave. Each test starts
 * from a reset backend, so the two doctors and two hospitals matching the keyword are known. tab
 * reads a result page by its index in the fragment manager: 0 holds doctors, 1 holds hospitals.
 */
package com.velnonix.doctor.searchResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.DoctorHospitalListActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.search.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Doctor and hospital search from the doctor list screen: one keyword fills both tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctor_HospitalActivityTest {
	private SearchDoctor_HospitalActivity search;

	@Before
	public void openFromTheDoctorList() {
		Wait.backend();
		// The backend must be up and reseeded before the list screen is built, because building it
		// with setup already requests data.
		BackendServer.reset();
		Activity list = Robolectric.buildActivity(DoctorHospitalListActivity.class, new Intent().putExtra("type", 0)).setup().get();
		list.findViewById(R.id.tv_search).performClick();
		// Building the search screen from the intent the list actually started carries over
		// whatever extras the list passed.
		search = Robolectric.buildActivity(SearchDoctor_HospitalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private View tab(int index) {
		// The fragment is looked up again on each call instead of kept, so a polling wait always
		// reads the view present at that moment.
		Fragment f = search.getSupportFragmentManager().getFragments().get(index);
		return f.getView();
	}

	@Test
	public void keywordFillsTheDoctorAndHospitalTabs() {
		Screens.type(search, "星澜");
		// The two tabs are filled by separate replies, so one condition waits for both counts.
		assertTrue(Wait.until(() -> Screens.texts(tab(0), R.id.tv_name).size() == 2
				&& Screens.texts(tab(1), R.id.tv_hospital_name).size() == 2));
		assertEquals(Arrays.asList("星澜周医生", "星澜吴医生"), Screens.texts(tab(0), R.id.tv_name));
		assertEquals(Arrays.asList("星澜美容医院", "星澜整形诊所"), Screens.texts(tab(1), R.id.tv_hospital_name));
		ListView doctors = Screens.pull(tab(0)).getRefreshableView();
		// Item positions include the list's header rows, so they are not plain indexes into the
		// names asserted above.
		doctors.performItemClick(null, 2, 0);
		Intent doctor = Screens.started(search, DoctorDetailActivity.class);
		assertEquals("130002", doctor.getStringExtra("doctorId"));
		Screens.pull(tab(1)).getRefreshableView().performItemClick(null, 1, 0);
		Intent hospital = Screens.started(search, HospitalDetailActivity.class);
		assertEquals("130001", hospital.getStringExtra("hospitalId"));
	}

	@Test
	public void aShortPageIsTheLastAndABlankBoxHidesTheResults() {
		Screens.type(search, "星澜");
		assertTrue(Wait.until(() -> Screens.texts(tab(0), R.id.tv_name).size() == 2));
		// Two results make a short page, which the screen treats as the last, so a pull for more
		// shows the no-more-data toast instead of asking for another page.
		Screens.pullUp(tab(0));
		assertEquals(search.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// A keyword of only a space is refused with a prompt toast, and the whole results area is
		// hidden.
		Screens.type(search, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.main_content).getVisibility());
	}
}
