/*
 * Covers the failure and refusal paths of the doctor and hospital screens: an unknown doctor id, a
 * lost connection, a visitor tapping follow, bookings without a contact or SMS code, a wrong code,
 * an empty name change, and a question that is too short. A lost connection is simulated by
 * pointing AppConfig.apiBaseUrl at an unreachable address. The saved value is restored in finally,
 * so later tests reach the real back-end again. state reads the loading layout's private mState by
 * reflection to compare it with LoadingNetworkLayout constants.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.util.OrderPrefs;
import com.velnonix.view.LoadingNetworkLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The rules and error paths the doctor and hospital screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DoctorRulesTest {
	@Before
	public void setUp() {
		Screens.fresh();
	}

	private static DoctorDetailActivity doctor(String id) {
		return Screens.start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", id));
	}

	private static int state(android.app.Activity a) {
		// Renaming mState in LoadingNetworkLayout would break this reflective read and every test
		// that calls it.
		return ReflectionHelpers.getField(a.findViewById(R.id.ll_loading_layout), "mState");
	}

	@Test
	public void anUnknownDoctorShowsTheServersWordAndALostConnectionTheNetworkError() {
		doctor("129999");
		// An unknown id must show the server's own error message as a toast, not only the network
		// error state.
		assertTrue(Screens.toast("医生不存在"));
		String api = AppConfig.apiBaseUrl;
		// Any request the screen makes while this address is set fails to connect, which the
		// screen must report as a network error.
		AppConfig.apiBaseUrl = "http://api.sampleclinic.example:9/v3";
		try {
			DoctorDetailActivity offline = doctor("120001");
			assertTrue(Wait.until(() -> state(offline) == LoadingNetworkLayout.NETWORK_ERROR));
		} finally {
			AppConfig.apiBaseUrl = api;
		}
	}

	@Test
	public void anUnknownDoctorOffersARetryAndIgnoresABookingTap() {
		Screens.login("120002");
		DoctorDetailActivity unknown = doctor("129999");
		assertTrue(Screens.toast("医生不存在"));
		// Even though the server replied, an unknown doctor ends in the network error state, which
		// gives the retry.
		assertTrue(Wait.until(() -> state(unknown) == LoadingNetworkLayout.NETWORK_ERROR));
		unknown.findViewById(R.id.btn_doctor_booking).performClick();
		// A booking tap starts nothing, because no doctor was loaded.
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void aFollowWhileTheConnectionIsLostFailsAndAVisitorIsSentToLogIn() {
		DoctorDetailActivity visitor = doctor("120001");
		assertTrue(Wait.until(() -> ((TextView) visitor.findViewById(R.id.tv_doctor_name)).getText().length() > 0));
		visitor.findViewById(R.id.tv_follow_d).performClick();
		Intent login = shadowOf(visitor).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
		// The login intent must carry 5 in its last extra; 0 is the default when the extra is
		// missing, so a missing extra fails this check.
		assertEquals(5, login.getIntExtra("last", 0));

		// The same screen is reused after logging in, so the next follow tap gets past the login
		// check and reaches the network.
		Screens.login("120002");
		String api = AppConfig.apiBaseUrl;
		AppConfig.apiBaseUrl = "http://api.sampleclinic.example:9/v3";
		try {
			visitor.findViewById(R.id.tv_follow_d).performClick();
			assertTrue(Screens.toast("关注失败"));
		} finally {
			AppConfig.apiBaseUrl = api;
		}
		// The failed follow must leave no follow record for this user and doctor.
		assertFalse(DoctorDetailActivityTest.follows("120002", "2", "120001"));
	}

	@Test
	public void aBookingWithoutAContactIsNotSentAndAWrongSmsCodeChangesNothing() {
		Screens.login("120002");
		BookingDoctorActivity booking = Screens.start(BookingDoctorActivity.class,
				new Intent().putExtra("doctorName", "徐医生").putExtra("doctorId", "120001"));
		BookingTest.type(booking, R.id.et_phone, "13900120002");
		// Only the phone is filled in, so the missing contact is what must stop the send.
		Screens.tapRight(booking);
		assertTrue(Screens.toast(booking.getString(R.string.emptylinkman)));
		assertFalse(booking.isFinishing());

		ChangeBookingInfoActivity change = Screens.start(ChangeBookingInfoActivity.class,
				new Intent().putExtra("type", "doctor").putExtra("code", "tel"));
		BookingTest.type(change, R.id.et_phone, "13700120002");
		String code = BookingTest.smsCode(change, "13700120002");
		// Types whichever of two fixed codes differs from the real one, so the code is wrong
		// whatever the server sent.
		BookingTest.type(change, R.id.et_verifyCode, code.equals("111111") ? "222222" : "111111");
		Screens.tapRight(change);
		assertTrue(Screens.toast(change.getString(R.string.emptyverifycodewrong)));
		assertFalse(change.isFinishing());
		// After the rejected code, the doctor phone pref stays empty and no doctor booking exists.
		assertEquals("", OrderPrefs.getTelNumDoctor(change));
		assertTrue(BookingTest.bookings("2").isEmpty());
	}

	@Test
	public void aHospitalBookingWithoutTheSmsCodeIsNotSent() {
		Screens.login("120002");
		BookingHospitalActivity visit = Screens.start(BookingHospitalActivity.class,
				new Intent().putExtra("hospitalName", "晨曦医院").putExtra("hospitalId", "120001"));
		assertTrue(Wait.until(() -> visit.findViewById(R.id.ll_verifyCode).getVisibility() == android.view.View.VISIBLE));
		BookingTest.type(visit, R.id.et_person, "小晴");
		BookingTest.type(visit, R.id.et_phone, "13900120002");
		Screens.tapRight(visit);
		assertTrue(Screens.toast(visit.getString(R.string.emptyverifycode)));
		// A hospital booking is awaited for a limited time only, and none may appear in that time.
		assertFalse(Wait.until(() -> !BookingTest.bookings("1").isEmpty(), 2000));
	}

	@Test
	public void theBookingsNameIsChangedOnlyWhenOneIsGiven() {
		Screens.login("120002");
		BookingDoctorActivity booking = Screens.start(BookingDoctorActivity.class,
				new Intent().putExtra("doctorName", "徐医生").putExtra("doctorId", "120001"));
		booking.findViewById(R.id.name_change).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(booking).getNextStartedActivityForResult();
		ChangeBookingInfoActivity change = Screens.start(ChangeBookingInfoActivity.class, forResult.intent);
		// Saving with no name is refused with the empty-contact toast and leaves the screen open
		// for the second try below.
		Screens.tapRight(change);
		assertTrue(Screens.toast(change.getString(R.string.emptylinkman)));
		BookingTest.type(change, R.id.et_person, "晴晴");
		Screens.tapRight(change);
		assertTrue(change.isFinishing());
		shadowOf(booking).receiveResult(forResult.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("晴晴", ((EditText) booking.findViewById(R.id.et_person)).getText().toString());
	}

	@Test
	public void aQuestionUnderTenCharactersIsNotPosted() {
		Screens.login("120002");
		AddPrivateCustomActivity ask = AddPrivateCustomActivityTest.ask();
		((TextView) ask.findViewById(R.id.private_custom_content)).setText("想问问");
		// The three-character question is below the minimum, so it must be refused with a toast,
		// keep the screen open and post nothing.
		Screens.tapRight(ask);
		assertTrue(Screens.toast(ask.getString(R.string.plastic_mood_little)));
		assertFalse(ask.isFinishing());
		assertTrue(AddPrivateCustomActivityTest.questions().isEmpty());
	}
}
