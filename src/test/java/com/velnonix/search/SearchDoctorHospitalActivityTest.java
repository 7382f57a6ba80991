/*
 * Starts SearchDoctorHospitalActivity with no intent extras, after resetting BackendServer, and
 * checks the combined doctor and hospital results. A hot word or a typed keyword fills two
 * LinearLayouts of rows, and names reads them back by text id. Taps on a row or on the more
 * buttons are checked by the intent each one starts. A keyword with no match must show the no-data
 * view and hide the main content.
 */
package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The combined doctor and hospital search (no caller in the app; started as its code reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorHospitalActivityTest {
	private SearchDoctorHospitalActivity search;

	@Before
	public void open() {
		Wait.backend();
		BackendServer.reset();
		search = Robolectric.buildActivity(SearchDoctorHospitalActivity.class).setup().get();
	}

	/**
	 * Reads the text view with the given id from each child row, in order. These rows are plain
	 * children of a layout, not adapter rows, so Screens.texts cannot read them.
	 */
	private static List<String> names(LinearLayout rows, int textId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	@Test
	public void hotWordShowsDoctorsAndHospitalsWithTheirMoreScreens() {
		GridView hot = (GridView) search.findViewById(R.id.hot_gridView);
		assertTrue(Wait.until(() -> hot.getAdapter().getCount() > 0));
		int at = Screens.cell(hot, "星澜");
		// 星澜 must be in the hot grid and placed before 鹭岛, so the grid's order is part of what is
		// checked.
		assertTrue(at >= 0 && at < Screens.cell(hot, "鹭岛"));
		hot.performItemClick(null, at, 0);
		LinearLayout doctors = (LinearLayout) search.findViewById(R.id.doctor_ll_item);
		LinearLayout hospitals = (LinearLayout) search.findViewById(R.id.hosital_ll_item);
		assertTrue(Wait.until(() -> doctors.getChildCount() == 2 && hospitals.getChildCount() == 2));
		assertEquals(List.of("星澜周医生", "星澜吴医生"), names(doctors, R.id.tv_name));
		assertEquals(List.of("星澜美容医院", "星澜整形诊所"), names(hospitals, R.id.tv_hospital_name));
		// The click goes to the row's searchitem_rl view. The intent it starts carries the first
		// doctor's id as the string "130001".
		doctors.getChildAt(0).findViewById(R.id.searchitem_rl).performClick();
		Intent doctor = Screens.started(search, DoctorDetailActivity.class);
		assertEquals("130001", doctor.getStringExtra("doctorId"));
		// Both more buttons pass the current keyword on under "key". Each started intent is read
		// before the next click, so each check sees its own intent.
		search.findViewById(R.id.rl_doctor_more).performClick();
		Intent more = Screens.started(search, SearchDoctorActivity.class);
		assertEquals("星澜", more.getStringExtra("key"));
		search.findViewById(R.id.rl_hosital_more).performClick();
		more = Screens.started(search, SearchHospitalActivity.class);
		assertEquals("星澜", more.getStringExtra("key"));
	}

	@Test
	public void keywordWithNoDoctorOrHospitalShowsNoData() {
		Screens.type(search, "无此医院");
		// The empty state is loading_nodata visible while main_content is gone.
		assertTrue(Wait.until(() -> search.findViewById(R.id.loading_nodata).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, search.findViewById(R.id.main_content).getVisibility());
	}
}
