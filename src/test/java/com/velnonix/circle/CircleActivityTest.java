/*
 * Robolectric tests for the circle picker and the circle application form, run against a backend
 * that is reset before each test. Each test starts a fresh activity, drives its views and waits
 * with Wait.until for asynchronous loads and submissions. It then checks the rows read back
 * through Screens.dump, the next started intent or the latest toast.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.Circle;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Attaching a post to a circle, and applying to create a circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {
	@Before
	public void seed() {
		// The backend is awaited first and then reset, so each test starts from the same seeded
		// rows whatever an earlier test wrote.
		Wait.backend();
		BackendServer.reset();
	}

	@Test
	public void attachAPostToTheChosenCircle() {
		// Extras are given as key/value pairs; post 3 is the one that must end up in circle 1.
		CircleActivity picker = Screens.start(CircleActivity.class, "PostType", "1", "TableInfoId", "3", "PostId", "3");
		ListView list = (ListView) picker.findViewById(R.id.plastic_listview);
		long circles = dump("circles").size();
		// The list fills asynchronously, and its row count matching the number of stored circles
		// shows every circle is listed.
		assertTrue(Wait.until(() -> count(list) == circles));
		// Stays -1 if no row holds circle id 1.
		int eyes = -1;
		for (int i = 0; i < count(list); i++) {
			if ("1".equals(((Circle) rows(list).getItem(i)).getCircleId())) {
				eyes = i;
			}
		}
		list.performItemClick(null, eyes, 0);
		assertTrue(Wait.until(picker::isFinishing));
		// Reads post 3 back from the backend, because choosing the row must have written circle id
		// 1 onto it.
		assertEquals("1", s(dump("posts").stream().filter(p -> s(p, "ID").equals("3")).findFirst().get(), "CircleId"));
		// After attaching, the picker opens the post's detail with the same TableInfoId it was
		// started with.
		Intent detail = shadowOf(picker).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("TableInfoId"));
	}

	@Test
	public void applyToCreateACircle() {
		// The application is submitted under this logged-in user, whose id 1 is expected on the
		// stored record.
		Screens.login("1");
		AddCircleActivity form = Screens.start(AddCircleActivity.class);
		((EditText) form.findViewById(R.id.et_circle_name)).setText("牙齿矫正");
		((EditText) form.findViewById(R.id.et_phone_number)).setText("13800000001");
		form.findViewById(R.id.btn_submit).performClick();
		// The form finishing marks a successful submission; the stored application must then hold
		// user, name and phone exactly as typed.
		assertTrue(Wait.until(form::isFinishing));
		assertTrue(dump("circleApplies").stream().anyMatch(a -> s(a, "UserId").equals("1") && s(a, "CircleName").equals("牙齿矫正")
				&& s(a, "Mobile").equals("13800000001")));
	}

	@Test
	public void anApplicationNeedsANameAValidPhoneAndANewName() {
		Screens.login("1");
		AddCircleActivity form = Screens.start(AddCircleActivity.class);
		EditText name = (EditText) form.findViewById(R.id.et_circle_name);
		EditText phone = (EditText) form.findViewById(R.id.et_phone_number);
		// Each tap fills one more field, so the messages follow the checks in order: empty name,
		// empty phone, malformed phone, then the server's answer.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("创建圈子名称不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("眼部整形");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("1234");
		form.findViewById(R.id.btn_submit).performClick();
		// This message comes from a string resource, so it is compared through getString rather
		// than a literal.
		assertEquals(form.getString(R.string.phone_number_invalid), ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		form.findViewById(R.id.btn_submit).performClick();
		// The last refusal comes back from the backend asynchronously, hence the wait; the name is
		// one the backend will not accept as new.
		assertTrue(Wait.until(() -> "圈子已存在或正在审核: 眼部整形".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!form.isFinishing());
	}
}
