/*
 * Checks hospital 120001's detail screen against records read through Screens.dump and drives its
 * actions: dialing, following, sharing and opening the introduction. open starts the screen with a
 * hospitalId and a creditLevel of 3, and returns once the name has loaded; other tests use it to
 * get a loaded hospital screen. setUp clears the ShareAction log so that the first shared entry is
 * this test's.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.List;

/** A hospital's profile, rating, team, offers and cases; call, follow, share and its introduction. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDetailActivityTest {
	private static final String ID = "120001";

	@Before
	public void setUp() {
		Screens.fresh();
		ShareAction.clearShared();
	}

	static HospitalDetailActivity open() {
		// The credit level comes from the intent, and the introduction is later expected to show
		// the certified-hospital label.
		HospitalDetailActivity detail = Screens.start(HospitalDetailActivity.class, new Intent().putExtra("hospitalId", ID).putExtra("creditLevel", 3));
		TextView name = (TextView) detail.findViewById(R.id.tv_hospital_name);
		assertTrue(Wait.until(() -> name.getText().length() > 0));
		return detail;
	}

	private static String text(HospitalDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileRatingTeamOffersAndCasesShow() {
		JsonObject hospital = Screens.dump("hospitals", h -> ID.equals(Screens.s(h, "HospitalId"))).get(0);
		List<JsonObject> comments = Screens.dump("hospitalComments", c -> ID.equals(Screens.s(c, "HospitalId")));
		int doctors = Screens.dump("doctors", d -> ID.equals(Screens.s(d, "HospitalId"))).size();
		int offers = Screens.dump("products", p -> ID.equals(Screens.s(p, "HospitalId")) && "1".equals(Screens.s(p, "State"))).size();
		// Cases are public posts that name the hospital or were posted by the hospital's own user;
		// one filter pass counts a post that matches both only once.
		int cases = Screens.dump("posts", p -> !"1".equals(Screens.s(p, "IsPrivate")) && (ID.equals(Screens.s(p, "HospitalId"))
				|| Screens.s(hospital, "UserId").equals(Screens.s(p, "UserId")))).size();
		HospitalDetailActivity detail = open();
		assertEquals(Screens.s(hospital, "HospitalName"), text(detail, R.id.tv_hospital_name));
		ViewGroup team = (ViewGroup) detail.findViewById(R.id.ll_hospital_doctor), server = (ViewGroup) detail.findViewById(R.id.ll_hospital_server),
				caseRows = (ViewGroup) detail.findViewById(R.id.ll_hospital_case);
		// Each section shows at most three rows, so all three counts are awaited together: five
		// offers give three rows, two give two.
		assertTrue(Wait.until(() -> team.getChildCount() == Math.min(3, doctors) && server.getChildCount() == Math.min(3, offers)
				&& caseRows.getChildCount() == Math.min(3, cases)));
		assertEquals("共" + comments.size() + "人评论", text(detail, R.id.tv_evaluation));
		// The mean of all comment scores; getAsDouble throws if there are no comments, so the data
		// needs at least one.
		double mean = comments.stream().mapToDouble(c -> Double.parseDouble(Screens.s(c, "CommentScore"))).average().getAsDouble();
		// The 0.5 tolerance lets the bar differ from the raw mean by up to half a point, so a mean
		// of 4.2 passes against 4.0 or 4.5.
		assertEquals(mean, ((android.widget.RatingBar) detail.findViewById(R.id.rb_hospital_evaluation)).getRating(), 0.5);
		assertEquals("共" + doctors + "人", text(detail, R.id.tv_load_more_doctor));
		assertEquals("共" + offers + "个", text(detail, R.id.tv_load_more_discount));
		assertEquals("共" + cases + "篇", text(detail, R.id.tv_load_more_case));
	}

	@Test
	public void hospitalIsCalledFollowedSharedAndIntroduced() {
		Screens.login("120002");
		HospitalDetailActivity detail = open();
		detail.findViewById(R.id.iv_hospital_tel).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in, so only the intent's action and
		// tel data are checked.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		TextView follow = (TextView) detail.findViewById(R.id.tv_follow_h);
		follow.performClick();
		assertTrue(Wait.until(() -> "已关注".equals(follow.getText().toString())));
		assertTrue(DoctorDetailActivityTest.follows("120002", "4", ID));

		detail.findViewById(R.id.common_right).performClick();
		assertTrue(ShareAction.clickBoard(ShareAction.openBoardPlatforms().get(0)));
		assertTrue(ShareAction.shared().get(0).contains("url=" + AppConfig.shareHospitalUrl(ID)));

		detail.findViewById(R.id.rl_intro).performClick();
		HospitalIntroActivity intro = Screens.open(detail);
		String description = Screens.s(Screens.dump("hospitals", h -> ID.equals(Screens.s(h, "HospitalId"))).get(0), "Description");
		// The description is stored as HTML, so the expected text is its plain-text form from
		// Html.fromHtml.
		assertEquals(android.text.Html.fromHtml(description).toString(), ((TextView) intro.findViewById(R.id.tv_hospital_intro)).getText().toString());
		assertTrue(((TextView) intro.findViewById(R.id.tv_creditLevel)).getText().toString().contains("认证医院"));
	}
}
