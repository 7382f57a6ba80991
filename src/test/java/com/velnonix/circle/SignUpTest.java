/*
 * Robolectric tests for sign-up activity 109001. The detail screen shows its text, title and
 * comment list, and a comment written through ReplyCommentActivity appears first after the screen
 * resumes. A sign-up with an SMS code is stored and turns the button to its signed-up state. Each
 * test starts the backend and resets its data in seed, so dump and comments see only the seed plus
 * that test's writes. The form helper fills AddSignUpActivity and taps its title action, and a
 * wrong code or an ended activity must leave the form open.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.entity.Comment;
import com.velnonix.forum.ReplyCommentActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A sign-up activity: its text and comments, commenting on it, and signing up with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/** The sign-up activity as the activities list opens it. */
	static ActivityController<SignUpDetailActivity> signUp() {
		// The controller runs create, start and resume through setup(). It is returned so the test
		// can later pause and resume the screen to have it show fresh data.
		return Robolectric.buildActivity(SignUpDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignUpDetailActivity.class)
				.putExtra("PostType", "7").putExtra("TableInfoId", "109001").putExtra("Id", "109001").putExtra("typeJump", "")).setup();
	}

	static long comments() {
		// Counts comments whose PostType is 7 and TableInfoId is 109001, the same keys the intent
		// sends. The screen's list must reach this count.
		return dump("comments").stream().filter(c -> s(c, "PostType").equals("7") && s(c, "TableInfoId").equals("109001")).count();
	}

	@Test
	public void readCommentAndSignUpWithAnSmsCode() {
		Screens.login("1");
		ActivityController<SignUpDetailActivity> controller = signUp();
		SignUpDetailActivity detail = controller.get();
		// The screen's own comments list is read by reflection, so its size can be watched while
		// loading runs.
		List<Comment> shown = ReflectionHelpers.getField(detail, "comments");
		long before = comments();
		TextView intro = (TextView) detail.findViewById(R.id.tv_circle_content);
		assertTrue(Wait.until(() -> shown.size() == before && intro.getText().toString().contains("免费焕肤体验")
				&& "夏日焕肤体验会".equals(((TextView) Screens.title(detail, R.id.tv_center)).getText().toString())));

		detail.findViewById(R.id.tv_shuo).performClick();
		ReplyCommentActivity reply = (ReplyCommentActivity) Screens.open(detail);
		((EditText) reply.findViewById(R.id.replyComment_et_content)).setText("我也想参加");
		Screens.title(reply, R.id.tv_right).performClick();
		assertTrue(Wait.until(reply::isFinishing));
		controller.pause().resume();
		// The new comment must lift the count by one and sit at index 0, ahead of the older ones.
		assertTrue(Wait.until(() -> shown.size() == before + 1 && "我也想参加".equals(shown.get(0).getCommentContent())));

		detail.findViewById(R.id.tv_baoming).performClick();
		AddSignUpActivity form = (AddSignUpActivity) Screens.open(detail);
		((EditText) form.findViewById(R.id.et_person)).setText("小美");
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000009");
		form.findViewById(R.id.tv_verifyCode).performClick();
		// The code is read back from the backend's phoneCodes. reduce keeps the last matching
		// record in case several were sent for the number.
		assertTrue(Wait.until(() -> dump("phoneCodes").stream().anyMatch(c -> s(c, "Mobile").equals("13800000009"))));
		String code = s(dump("phoneCodes").stream().filter(c -> s(c, "Mobile").equals("13800000009")).reduce((a, b) -> b).get(), "Code");
		((EditText) form.findViewById(R.id.et_verifyCode)).setText(code);
		((EditText) form.findViewById(R.id.et_requirements)).setText("周末有空");
		Screens.title(form, R.id.tv_right).performClick();
		assertTrue(Wait.until(form::isFinishing));
		assertTrue(dump("signups").stream().anyMatch(x -> s(x, "UserId").equals("1") && s(x, "TableInfoId").equals("109001")
				&& s(x, "PhoneNum").equals("13800000009") && s(x, "Remark").equals("周末有空")));
		controller.pause().resume();
		TextView signUp = (TextView) detail.findViewById(R.id.tv_baoming);
		assertTrue(Wait.until(() -> "已报名".equals(signUp.getText().toString())));
		signUp.performClick();
		// Once signed up, a tap on the button must start nothing.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/**
	 * Each call starts a fresh form, so one test can try its cases in turn, and the title tap
	 * sends whatever was set.
	 */
	private static AddSignUpActivity form(String tableInfoId, String person, String phone, String code) {
		AddSignUpActivity form = Screens.start(AddSignUpActivity.class, "TableInfoId", tableInfoId, "Id", tableInfoId);
		((EditText) form.findViewById(R.id.et_person)).setText(person);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_verifyCode)).setText(code);
		Screens.title(form, R.id.tv_right).performClick();
		return form;
	}

	@Test
	public void signUpFormChecksItsFieldsAndTheSmsCode() {
		Screens.login("1");
		// Each call leaves one field wrong, in the order name, empty phone, phone format, code,
		// and the latest toast must name that field.
		form("109001", "", "13800000009", "1");
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		form("109001", "小美", "", "1");
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		AddSignUpActivity badPhone = form("109001", "小美", "1234", "1");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// The SMS-code button runs its own phone check, with a toast that differs from the form's.
		badPhone.findViewById(R.id.tv_verifyCode).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		form("109001", "小美", "13800000009", "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		AddSignUpActivity wrongCode = form("109001", "小美", "13800000009", "000000");
		// A well-formed but wrong code is refused by the server after a delay, so the test waits.
		// The form stays open and nothing is stored.
		assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!wrongCode.isFinishing());
		assertTrue(dump("signups").isEmpty());
	}

	@Test
	public void anEndedSignUpTakesNoMore() {
		Screens.login("1");
		// The server must refuse a sign-up for activity 302 and keep the form open.
		AddSignUpActivity form = form("302", "小美", "13800000009", "1");
		assertTrue(Wait.until(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!form.isFinishing());
	}
}
