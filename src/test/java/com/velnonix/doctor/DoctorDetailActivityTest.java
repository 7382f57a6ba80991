/*
 * Opens one doctor's detail screen and checks the name, the case rows and the case total against
 * records from Screens.dump. It then taps follow twice and shares through the share board. setUp
 * clears the ShareAction log so that the first shared entry belongs to this test. Other tests
 * reuse follows to look up follow records.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A doctor's profile and cases; follow, unfollow and share. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {
	@Before
	public void setUp() {
		Screens.fresh();
		ShareAction.clearShared();
	}

	/**
	 * True when at least one follow record matches user, type and target; in these tests type "2"
	 * marks doctors, "4" hospitals and "user" case posters.
	 */
	static boolean follows(String user, String type, String target) {
		return !Screens.dump("follows", f -> user.equals(Screens.s(f, "UserId")) && type.equals(Screens.s(f, "Type"))
				&& target.equals(Screens.s(f, "TargetId"))).isEmpty();
	}

	@Test
	public void profileAndCasesShowAndTheDoctorIsFollowedUnfollowedAndShared() {
		Screens.login("120002");
		JsonObject doctor = Screens.dump("doctors", d -> "120001".equals(Screens.s(d, "DoctorId"))).get(0);
		// Counts public cases that name the doctor or were posted by the doctor's own user
		// account; one filter pass counts a post that matches both only once.
		long cases = Screens.dump("posts", p -> !"1".equals(Screens.s(p, "IsPrivate")) && ("120001".equals(Screens.s(p, "DoctorId"))
				|| Screens.s(doctor, "UserId").equals(Screens.s(p, "UserId")))).size();
		DoctorDetailActivity detail = Screens.start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "120001"));
		TextView name = (TextView) detail.findViewById(R.id.tv_doctor_name);
		assertTrue(Wait.until(() -> Screens.s(doctor, "DoctorName").equals(name.getText().toString())));
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.ll_hospital_case);
		// The screen lists at most three cases: with five cases it shows three rows, while the
		// total label still shows five.
		assertTrue(Wait.until(() -> rows.getChildCount() == Math.min(3, cases)));
		assertEquals("共" + cases + "篇", ((TextView) detail.findViewById(R.id.tv_load_more_case)).getText().toString());

		TextView follow = (TextView) detail.findViewById(R.id.tv_follow_d);
		follow.performClick();
		assertTrue(Wait.until(() -> "已关注".equals(follow.getText().toString())));
		// The first tap must both change the label and create a follow record; the second tap must
		// undo both.
		assertTrue(follows("120002", "2", "120001"));
		follow.performClick();
		assertTrue(Wait.until(() -> detail.getString(R.string.not_concerned).equals(follow.getText().toString())));
		assertTrue(!follows("120002", "2", "120001"));

		detail.findViewById(R.id.common_right).performClick();
		assertTrue(ShareAction.clickBoard(ShareAction.openBoardPlatforms().get(0)));
		// The shared text doubles as the failure message, so a mismatch shows what was actually
		// shared.
		assertTrue(ShareAction.shared().get(0), ShareAction.shared().get(0).contains("url=" + AppConfig.shareDoctorUrl("120001")));
	}
}
