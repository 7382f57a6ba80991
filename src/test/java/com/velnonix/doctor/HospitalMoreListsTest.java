/*
 * Opens each list behind a hospital's more links (comments, doctors, offers and cases) and pages
 * it to the end. The final row count must equal the matching records from Screens.dump. more waits
 * for a link to show, taps it and returns the screen it starts. pageToTheEnd pulls up repeatedly
 * and treats a pull that adds no rows as the last page. The cases test also follows the first
 * case's poster from that case's row.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All comments, doctors, offers and cases of a hospital, paged to the end, and following a case's poster. */
@RunWith(RobolectricTestRunner.class)
public class HospitalMoreListsTest {
	private static final String ID = "120001";

	@Before
	public void setUp() {
		Screens.fresh();
	}

	private static Activity more(HospitalDetailActivity detail, int link) {
		assertTrue(Wait.until(() -> detail.findViewById(link).getVisibility() == View.VISIBLE));
		detail.findViewById(link).performClick();
		return Screens.open(detail);
	}

	/** Pulls up until the screen says there is no more, and returns how many rows it then holds. */
	private static int pageToTheEnd(Activity screen) {
		View root = screen.getWindow().getDecorView();
		assertTrue(Wait.until(() -> Screens.rows(root) > 0));
		// Five pulls cap the loop, so a list that needs more than five extra pages fails with "no
		// last page".
		for (int pulls = 0; pulls < 5; pulls++) {
			int before = Screens.rows(root);
			String last = screen.getString(R.string.no_more_data);
			// Resetting the toast record first means only a no-more-data toast from this pull can
			// end the wait.
			org.robolectric.shadows.ShadowToast.reset();
			Screens.pullUp(root);
			assertTrue(Wait.until(() -> Screens.rows(root) > before || last.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
			// A pull that leaves the count unchanged marks the end: with pages of ten and 12
			// doctors, the counts run 10, 12, 12, and 12 is returned.
			if (Screens.rows(root) == before) return before;
		}
		throw new AssertionError("no last page");
	}

	@Test
	public void commentsDoctorsAndOffersOfTheHospitalAreListedToTheLastPage() {
		HospitalDetailActivity detail = HospitalDetailActivityTest.open();
		int comments = Screens.dump("hospitalComments", c -> ID.equals(Screens.s(c, "HospitalId"))).size();
		assertEquals(comments, pageToTheEnd(more(detail, R.id.rl_evaluation)));
		int doctors = Screens.dump("doctors", d -> ID.equals(Screens.s(d, "HospitalId"))).size();
		// More than ten doctors make at least one pull add rows, so the paging itself is
		// exercised.
		assertTrue(doctors > 10);
		assertEquals(doctors, pageToTheEnd(more(detail, R.id.tv_load_more_doctor)));
		int offers = Screens.dump("products", p -> ID.equals(Screens.s(p, "HospitalId")) && "1".equals(Screens.s(p, "State"))).size();
		assertEquals(offers, pageToTheEnd(more(detail, R.id.tv_load_more_discount)));
	}

	@Test
	public void casesOfTheHospitalAreListedAndTheirPosterFollowed() {
		Screens.login("120002");
		HospitalDetailActivity detail = HospitalDetailActivityTest.open();
		String owner = Screens.s(Screens.dump("hospitals", h -> ID.equals(Screens.s(h, "HospitalId"))).get(0), "UserId");
		int cases = Screens.dump("posts", p -> !"1".equals(Screens.s(p, "IsPrivate")) && (ID.equals(Screens.s(p, "HospitalId"))
				|| owner.equals(Screens.s(p, "UserId")))).size();
		Activity all = more(detail, R.id.tv_load_more_case);
		assertEquals(cases, pageToTheEnd(all));
		ListView list = ((PullToRefreshListView) all.findViewById(R.id.prl_listview)).getRefreshableView();
		com.velnonix.entity.Case first = org.robolectric.util.ReflectionHelpers.<java.util.List<com.velnonix.entity.Case>>getField(all, "lsCases").get(0);
		// Child 1 is taken to be the row of the first case in lsCases, whose follow button is
		// tapped.
		View row = list.getChildAt(1);
		TextView follow = (TextView) row.findViewById(R.id.follow);
		follow.performClick();
		// Following from a case row is stored with type "user" and the case poster's user id as
		// the target.
		assertTrue(Wait.until(() -> DoctorDetailActivityTest.follows("120002", "user", first.getUserId())));
	}
}
