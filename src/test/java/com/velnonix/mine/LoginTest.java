/*
 * Tests the ways of signing in reached from the Mine tab. loginSelect opens the tab as a visitor
 * and taps through to the login choice, choose goes one screen further, and each test fills fields
 * with type and taps submit. Results are checked through the toast, the backend's records and the
 * user id saved in UserInfoPrefs. mineTabName cycles the tab host to read the nickname it now
 * shows, so it needs host set by an earlier loginSelect.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.dump;
import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.Wait.record;
import static com.velnonix.mine.MineScreens.text;
import static com.velnonix.mine.MineScreens.toast;
import static com.velnonix.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The ways in from the Mine tab — account, phone code, third party, check-in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set by loginSelect and read by mineTabName, so the nickname is read from the same tab host
	 * the login began from.
	 */
	private ActivityController<TabHostFragmentActivity> host;

	@Before
	public void setUp() {
		// Each test starts from MineScreens.reset, with nobody saved as the user.
		MineScreens.reset();
	}

	/** The login choice, as the Mine tab opens it for a visitor. */
	private LoginSelectActivity loginSelect() {
		host = MineScreens.mineTab();
		// For a visitor, the orders entry on the Mine tab leads to the login choice; open returns
		// the screen that tap started.
		host.get().findViewById(R.id.tv_mine_order).performClick();
		return open(host.get());
	}

	private Activity choose(int id) {
		LoginSelectActivity select = loginSelect();
		select.findViewById(id).performClick();
		return open(select);
	}

	private static String savedUserId() {
		// Returns "" when nobody is saved, as the failure tests check.
		return new UserInfoPrefs(RuntimeEnvironment.getApplication()).getUserId();
	}

	private String mineTabName() {
		// Pausing and resuming the host lets the tab refresh its nickname from the newly saved
		// user before it is read.
		host.pause().resume();
		return text(host.get(), R.id.tv_mine_nickname);
	}

	@Test
	public void accountLoginSavesTheUserAndTheMineTabShowsIt() {
		Activity login = choose(R.id.login_select_account);
		type(login, R.id.login_account, "mine_lin");
		type(login, R.id.login_password, "lin150001");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Wait.until(login::isFinishing));
		// LoginSelectActivity.instance is the choice screen; a successful login closes it as well.
		assertTrue(LoginSelectActivity.instance.isFinishing());
		assertEquals(ME, savedUserId());
		assertEquals("林小满", mineTabName());
	}

	@Test
	public void phoneLoginWithTheCodeTheServerSent() {
		Activity login = choose(R.id.login_select_phone);
		type(login, R.id.phoneLogin_et_phoneNumber, "13915000001");
		login.findViewById(R.id.phoneLogin_tv_verifyCode).performClick();
		assertTrue(Wait.until(() -> record("phoneCodes", "Mobile", "13915000001") != null));
		// The code typed is the one the backend recorded for this number, not a fixed value.
		type(login, R.id.phoneLogin_et_verifyCode, record("phoneCodes", "Mobile", "13915000001").get("Code").getAsString());
		login.findViewById(R.id.phoneLogin_btn_submit).performClick();
		assertTrue(Wait.until(login::isFinishing));
		assertEquals(ME, savedUserId());
		assertEquals("林小满", mineTabName());
	}

	@Test
	public void qqLoginThroughTheSignInStandIn() {
		LoginSelectActivity select = loginSelect();
		select.findViewById(R.id.login_select_qq).performClick();
		assertTrue(Wait.until(select::isFinishing));
		// QQ sign-in ends as user "6", not ME, with that user's nickname on the tab.
		assertEquals("6", savedUserId());
		assertEquals("赵小姐", mineTabName());
	}

	@Test
	public void doctorCheckInIsFiledAndClosesBothScreens() {
		Activity checkIn = choose(R.id.login_select_doctor);
		checkIn.findViewById(R.id.doctorLogin_tv_hospital).performClick();
		type(checkIn, R.id.doctorLogin_et_username, "周院长");
		type(checkIn, R.id.doctorLogin_et_hospital, "鼓浪屿整形医院");
		type(checkIn, R.id.doctorLogin_et_phone, "13915000099");
		type(checkIn, R.id.doctorLogin_et_email, "zhou@sampleclinic.example");
		checkIn.findViewById(R.id.doctorLogin_btn_submit).performClick();
		// String.valueOf turns a missing toast into "null", so startsWith never throws while
		// polling.
		assertTrue(Wait.until(() -> record("checkIns", "Mobile", "13915000099") != null && String.valueOf(toast()).startsWith("提交成功")));
		// both screens close half a second after the reply
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(checkIn.isFinishing());
		assertTrue(LoginSelectActivity.instance.isFinishing());
		// The hospital option chosen first is stored as Type "1" on the filed record.
		assertEquals("1", record("checkIns", "Mobile", "13915000099").get("Type").getAsString());
		assertEquals("鼓浪屿整形医院", record("checkIns", "Mobile", "13915000099").get("HospitalName").getAsString());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() {
		Activity account = choose(R.id.login_select_account);
		account.findViewById(R.id.login_forget).performClick();
		Activity reset = open(account);
		type(reset, R.id.forget_et_phoneNumber, "13915000001");
		reset.findViewById(R.id.forget_tv_verifyCode).performClick();
		assertTrue(Wait.until(() -> record("phoneCodes", "Mobile", "13915000001") != null));
		type(reset, R.id.forget_et_verifyCode, record("phoneCodes", "Mobile", "13915000001").get("Code").getAsString());
		type(reset, R.id.fogetLogin_et_password, "newpass15");
		type(reset, R.id.forget_et_confirmPassword, "newpass15");
		reset.findViewById(R.id.forget_btn_submit).performClick();
		assertTrue(Wait.until(reset::isFinishing));

		// The account screen is still open after the reset; the old password is now refused and
		// the new one accepted.
		type(account, R.id.login_account, "mine_lin");
		type(account, R.id.login_password, "lin150001");
		account.findViewById(R.id.login_submit).performClick();
		assertTrue(Wait.until(() -> "密码错误".equals(toast())));
		type(account, R.id.login_password, "newpass15");
		account.findViewById(R.id.login_submit).performClick();
		assertTrue(Wait.until(account::isFinishing));
		assertEquals(ME, savedUserId());
	}

	// ---- rules and error paths ----

	@Test
	public void accountLoginNeedsBothFieldsAndTheRightPassword() {
		Activity login = choose(R.id.login_select_account);
		type(login, R.id.login_account, "mine_lin");
		login.findViewById(R.id.login_submit).performClick();
		// Missing password is caught on the device, so the toast is there at once without waiting.
		assertEquals(login.getString(R.string.empty_username_pwd), toast());
		// One character short of the real password, so the server answers with the wrong-password
		// toast.
		type(login, R.id.login_password, "lin15000");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Wait.until(() -> "密码错误".equals(toast())));
		assertFalse(login.isFinishing());
		assertEquals("", savedUserId());
	}

	@Test
	public void phoneLoginNeedsANumberAndTheCodeSentToIt() {
		Activity login = choose(R.id.login_select_phone);
		login.findViewById(R.id.phoneLogin_tv_verifyCode).performClick();
		assertEquals("请输入手机号码", toast());
		// Without a number no code request is made, so phoneCodes stays empty.
		assertEquals(0, dump("phoneCodes").size());
		type(login, R.id.phoneLogin_et_phoneNumber, "13915000001");
		login.findViewById(R.id.phoneLogin_tv_verifyCode).performClick();
		assertTrue(Wait.until(() -> record("phoneCodes", "Mobile", "13915000001") != null));
		String sent = record("phoneCodes", "Mobile", "13915000001").get("Code").getAsString();
		// Picks a code that surely differs from the one sent.
		type(login, R.id.phoneLogin_et_verifyCode, sent.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.phoneLogin_btn_submit).performClick();
		assertTrue(Wait.until(() -> "验证码错误或已过期".equals(toast())));
		assertFalse(login.isFinishing());
		assertEquals("", savedUserId());
	}

	@Test
	public void checkInNeedsEveryFieldAndAMobileNumber() {
		Activity checkIn = choose(R.id.login_select_doctor);
		type(checkIn, R.id.doctorLogin_et_username, "周院长");
		type(checkIn, R.id.doctorLogin_et_hospital, "鼓浪屿整形医院");
		type(checkIn, R.id.doctorLogin_et_phone, "0592123");
		// The email is still empty, so the empty-fields rule is hit before the number's format is
		// checked.
		checkIn.findViewById(R.id.doctorLogin_btn_submit).performClick();
		assertEquals("输入不能为空", toast());
		type(checkIn, R.id.doctorLogin_et_email, "zhou@sampleclinic.example");
		checkIn.findViewById(R.id.doctorLogin_btn_submit).performClick();
		// With all fields filled, "0592123" is refused as not being a mobile number, and nothing
		// is filed.
		assertEquals("手机号码格式不正确", toast());
		assertEquals(0, dump("checkIns").size());
	}

	@Test
	public void passwordResetNeedsSixCharactersTypedTwiceAndKeepsTheOldOneOtherwise() {
		// The variable first holds the account screen and is then reassigned to the reset screen
		// it opens.
		Activity reset = choose(R.id.login_select_account);
		reset.findViewById(R.id.login_forget).performClick();
		reset = open(reset);
		type(reset, R.id.forget_et_phoneNumber, "13915000001");
		// No code was ever requested for this number, so "123456" passes local checks only to be
		// refused by the server as expired.
		type(reset, R.id.forget_et_verifyCode, "123456");
		type(reset, R.id.fogetLogin_et_password, "abc");
		type(reset, R.id.forget_et_confirmPassword, "abc");
		reset.findViewById(R.id.forget_btn_submit).performClick();
		// Length is checked first: "abc" has 3 characters, fewer than 6.
		assertEquals("新密码至少6位", toast());
		type(reset, R.id.fogetLogin_et_password, "abcdef");
		reset.findViewById(R.id.forget_btn_submit).performClick();
		// Only the first field now reads "abcdef", so the two entries differ.
		assertEquals("两次输入的密码不一致", toast());
		type(reset, R.id.forget_et_confirmPassword, "abcdef");
		reset.findViewById(R.id.forget_btn_submit).performClick();
		Activity screen = reset;
		assertTrue(Wait.until(() -> "验证码已失效，请重新获取".equals(toast())));
		assertFalse(screen.isFinishing());
		// The refused reset leaves the stored password unchanged.
		assertEquals("lin150001", record("users", "UserId", ME).get("Password").getAsString());
	}
}
