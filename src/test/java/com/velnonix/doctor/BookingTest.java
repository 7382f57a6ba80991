/*
 * Runs a logged-in user through booking a doctor, then booking a hospital whose form starts filled
 * from that first booking, then changing the phone on the change-info screen before sending. Each
 * step is checked against records that Screens.dump returns. smsCode compares how many phoneCodes
 * entries a number has before and after the code button is tapped. bookings filters the user's
 * bookings by order type: "2" for the doctor booking and "1" for the hospital booking. The
 * hospital half depends on the doctor half, because it expects the contact and phone to carry over
 * and the code row to stay hidden.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Booking a doctor and a hospital with contact, phone, SMS code and notes, and changing the booking's phone. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	@Before
	public void setUp() {
		Screens.fresh();
		Screens.login("120002");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone typed, and returns the code the SMS carried. */
	static String smsCode(Activity a, String phone) {
		// The count taken before the tap lets the wait below tell a newly sent code apart from
		// codes already stored for the same number.
		int sent = Screens.dump("phoneCodes", c -> phone.equals(Screens.s(c, "Mobile"))).size();
		a.findViewById(R.id.tv_verifyCode).performClick();
		assertTrue(Wait.until(() -> Screens.dump("phoneCodes", c -> phone.equals(Screens.s(c, "Mobile"))).size() > sent));
		assertTrue(Screens.toast("验证码已发送，请注意查收")); // the reply reached the screen
		List<JsonObject> codes = Screens.dump("phoneCodes", c -> phone.equals(Screens.s(c, "Mobile")));
		// The last matching entry is taken as the code just sent, so its Code field is what gets
		// typed.
		return Screens.s(codes.get(codes.size() - 1), "Code");
	}

	static List<JsonObject> bookings(String type) {
		// Only bookings of the user logged in by setUp count, so records from other users cannot
		// meet or break the size checks.
		return Screens.dump("bookings", b -> "120002".equals(Screens.s(b, "UserId")) && type.equals(Screens.s(b, "OrderType")));
	}

	@Test
	public void doctorIsBookedWithTheSmsCodeThenTheHospitalWithTheSavedContactAndAChangedPhone() {
		DoctorDetailActivity doctor = Screens.start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "120001"));
		assertTrue(Wait.until(() -> ((TextView) doctor.findViewById(R.id.tv_doctor_name)).getText().length() > 0));
		doctor.findViewById(R.id.btn_doctor_booking).performClick();
		BookingDoctorActivity booking = Screens.open(doctor);
		// The code row has to be visible before anything is typed into it, so the test waits for
		// it.
		assertTrue(Wait.until(() -> booking.findViewById(R.id.ll_verifyCode).getVisibility() == View.VISIBLE));
		type(booking, R.id.et_person, "小晴");
		type(booking, R.id.et_phone, "13900120002");
		type(booking, R.id.et_verifyCode, smsCode(booking, "13900120002"));
		type(booking, R.id.et_requirements, "想了解埋线双眼皮");
		Screens.tapRight(booking);
		// Waiting for exactly one doctor booking also shows that one tap sent a single booking.
		assertTrue(Wait.until(() -> bookings("2").size() == 1));
		JsonObject b = bookings("2").get(0);
		assertEquals("120001", Screens.s(b, "DoctorId"));
		assertEquals("13900120002", Screens.s(b, "Mobile"));
		assertEquals("想了解埋线双眼皮", Screens.s(b, "Require"));
		assertTrue(Wait.until(booking::isFinishing));

		HospitalDetailActivity hospital = HospitalDetailActivityTest.open();
		hospital.findViewById(R.id.btn_hospital_booking).performClick();
		BookingHospitalActivity visit = Screens.open(hospital);
		EditText phone = (EditText) visit.findViewById(R.id.et_phone);
		// The phone fills in asynchronously from the earlier booking, so it is awaited; with a
		// known number the code row is expected to stay hidden.
		assertTrue(Wait.until(() -> "13900120002".equals(phone.getText().toString())));
		assertEquals("小晴", ((EditText) visit.findViewById(R.id.et_person)).getText().toString());
		assertEquals(View.GONE, visit.findViewById(R.id.ll_verifyCode).getVisibility());

		visit.findViewById(R.id.tel_change).performClick();
		// Robolectric only records the started intent, so the change screen is started by hand
		// from it and its result is handed back to the booking screen through receiveResult.
		ShadowActivity.IntentForResult forResult = shadowOf(visit).getNextStartedActivityForResult();
		ChangeBookingInfoActivity change = Screens.start(ChangeBookingInfoActivity.class, forResult.intent);
		type(change, R.id.et_phone, "13700120002");
		type(change, R.id.et_verifyCode, smsCode(change, "13700120002"));
		Screens.tapRight(change);
		assertTrue(change.isFinishing());
		shadowOf(visit).receiveResult(forResult.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// After the result comes back, the booking form must show the new number before it is
		// sent.
		assertEquals("13700120002", phone.getText().toString());
		Screens.tapRight(visit);
		assertTrue(Wait.until(() -> bookings("1").size() == 1));
		assertEquals("13700120002", Screens.s(bookings("1").get(0), "Mobile"));
		assertEquals("120001", Screens.s(bookings("1").get(0), "HospitalId"));
	}
}
