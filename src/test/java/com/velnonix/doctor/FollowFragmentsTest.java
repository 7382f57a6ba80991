/*
 * Follows one hospital and two doctors through their detail screens, then opens my follows from
 * the Mine tab and checks its doctor and hospital tabs. Each follow is awaited in the follow
 * records before the next tap, which fixes the order. Doctor 120002 is followed last, so it must
 * head the doctor list. tab finds the attached fragment of an exact class and returns its view.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.mine.MineFollowActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doctors and hospitals I follow, as tabs of my follows from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentsTest {
	@Before
	public void setUp() {
		Screens.fresh();
		Screens.login("120002");
	}

	private static View tab(MineFollowActivity follows, Class<? extends Fragment> type) {
		// get throws when no fragment of that class is attached, so the test fails at the lookup.
		Fragment f = follows.getSupportFragmentManager().getFragments().stream().filter(x -> x.getClass() == type).findFirst().get();
		return f.getView();
	}

	@Test
	public void followedDoctorsAndHospitalsAreListedNewestFirst() {
		HospitalDetailActivity hospital = HospitalDetailActivityTest.open();
		hospital.findViewById(R.id.tv_follow_h).performClick();
		assertTrue(Wait.until(() -> DoctorDetailActivityTest.follows("120002", "4", "120001")));
		// Doctors are followed in array order, so 120002 is the newest follow.
		for (String id : new String[] { "120001", "120002" }) {
			DoctorDetailActivity doctor = Screens.start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", id));
			TextView name = (TextView) doctor.findViewById(R.id.tv_doctor_name);
			assertTrue(Wait.until(() -> name.getText().length() > 0));
			doctor.findViewById(R.id.tv_follow_d).performClick();
			// Waiting for each record before the next tap keeps the follow order fixed for the
			// newest-first check.
			assertTrue(Wait.until(() -> DoctorDetailActivityTest.follows("120002", "2", id)));
		}

		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_mine).performClick();
		host.findViewById(R.id.tv_mine_follow).performClick();
		MineFollowActivity follows = Screens.open(host);
		follows.findViewById(R.id.tv_doctor).performClick();
		View doctors = tab(follows, FollowDoctorFragment.class);
		// Two rows are expected, one for each doctor followed above.
		assertTrue(Wait.until(() -> Screens.rows(doctors) == 2));
		// The fragment's private mineFollows list is read by reflection; its first entry must be
		// the doctor followed last.
		com.velnonix.entity.Doctor newest = org.robolectric.util.ReflectionHelpers.<java.util.List<com.velnonix.entity.Doctor>>getField(
				follows.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof FollowDoctorFragment).findFirst().get(), "mineFollows").get(0);
		assertEquals("120002", newest.getDoctorId());
		follows.findViewById(R.id.tv_hospital).performClick();
		View hospitals = tab(follows, FollowHospitalFragment.class);
		// The hospital tab lists the single hospital followed at the start.
		assertTrue(Wait.until(() -> Screens.rows(hospitals) == 1));
	}
}
