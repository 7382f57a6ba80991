/*
 * Tests the order form that the product screen's order button opens, from the first field through
 * to the payment screen, checking the rows the server stores. `orderForm` logs a user in, loads
 * the product and taps order. The tests then fill fields, use `pickToday` and `typeSmsCode` (which
 * reads the code the server recorded for the phone), and call `submit`, which waits for
 * `OrderSubmitActivity` to start. Screens opened for a result (voucher, name, phone) are built
 * with `MallFixtures.open` and their result is passed back through `deliver`. Which fields show,
 * and whether an SMS check is needed, depend on the user and product loaded.
 */
package com.velnonix.mall;

import static com.velnonix.mall.CouponDetailActivityTest.text;
import static com.velnonix.Wait.record;
import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.entity.Order;
import com.velnonix.entity.Voucher;
import com.velnonix.napp.R;
import com.velnonix.voucher.VoucherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;

/** The order form as the product screen's 预约 button opens it: date, contact, SMS check, count, voucher, submit. */
@RunWith(RobolectricTestRunner.class)
public class CouponOrderActivityTest {
	@Before
	public void seed() {
		// Resetting gives every test the same users, vouchers and SMS-code records, which the
		// counts and ids below depend on.
		Wait.backend();
		BackendServer.reset();
	}

	/** Logs in, opens the product and taps 预约: the form that starts. */
	static CouponOrderActivity orderForm(String userId, String productId) {
		MallFixtures.logIn(userId);
		CouponDetailActivity detail = CouponDetailActivityTest.product(productId).get();
		View screen = detail.getWindow().getDecorView();
		// Tapping order before the product has loaded would act on an empty product, so the helper
		// waits for the type label first.
		assertTrue(Wait.until(() -> text(screen, R.id.coupon_detail_tv_type).length() > 0));
		detail.findViewById(R.id.tv_order).performClick();
		// The product screen finishes itself as it opens the form, so the form is the only screen
		// the test still drives.
		assertTrue(detail.isFinishing());
		return MallFixtures.open(detail, CouponOrderActivity.class);
	}

	static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Opens the date dialog and accepts its default of today; the looper is idled so the dialog's
	 * callback has written the field before it is read.
	 */
	static void pickToday(CouponOrderActivity form) {
		form.findViewById(R.id.couponOrder_et_ordertime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LocalDate today = LocalDate.now();
		// The field shows year, month and day without zero padding, unlike the
		// `LocalDate.toString` form the server stores as `OrderDate`.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(),
				text(form.getWindow().getDecorView(), R.id.couponOrder_et_ordertime));
	}

	/** Taps 获取验证码 on a screen and types the code the server sent to the phone. */
	static void typeSmsCode(Activity screen, String phone) {
		// Counting the codes already held for this phone lets the wait below tell a newly sent
		// code from older ones.
		int before = records("phoneCodes", c -> s(c, "Mobile").equals(phone)).size();
		screen.findViewById(R.id.tv_verifyCode).performClick();
		assertTrue(Wait.until(() -> records("phoneCodes", c -> s(c, "Mobile").equals(phone)).size() > before));
		// After the wait, the last record for the phone is the code just sent, and it is typed
		// into the code field.
		List<JsonObject> codes = records("phoneCodes", c -> s(c, "Mobile").equals(phone));
		set(screen, R.id.et_verifyCode, s(codes.get(codes.size() - 1), "Code"));
	}

	/** Submits and waits for the payment screen: the order it is handed. */
	static Order submit(CouponOrderActivity form) {
		return (Order) submitted(form).getSerializableExtra("CouponDetail");
	}

	/** Submits and waits for the payment screen to start: its intent. */
	static Intent submitted(CouponOrderActivity form) {
		form.findViewById(R.id.couponOrde_btn_submit).performClick();
		ShadowActivity shadow = shadowOf(form);
		// `peekNextStartedActivity` does not consume the intent, so polling it leaves the intent
		// for the `getNextStartedActivity` call that follows.
		assertTrue(Wait.until(() -> shadow.peekNextStartedActivity() != null));
		Intent pay = shadow.getNextStartedActivity();
		assertEquals(OrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen is started with `type` 1, and the form closes once it has handed over
		// the order.
		assertEquals("1", pay.getStringExtra("type"));
		assertTrue(form.isFinishing());
		return pay;
	}

	@Test
	public void aNewBuyerChecksTheSmsCodeAndOrdersTwo() {
		CouponOrderActivity form = orderForm("140002", "140004");
		View screen = form.getWindow().getDecorView();
		// The voucher count is filled by its own request, so it marks when the form is ready.
		assertTrue(Wait.until(() -> text(screen, R.id.tv_voucher_count).equals("可使用代金券0张")));
		// A user with no stored contact details sees the SMS-code row and the count editor; a
		// known user sees neither.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_verifyCode).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_numedit).getVisibility());
		pickToday(form);
		set(form, R.id.couponOrder_et_person, "王女士");
		set(form, R.id.couponOrder_et_phone, "13900140002");
		typeSmsCode(form, "13900140002");
		((ViewGroup) form.findViewById(R.id.net_product_count)).getChildAt(2).performClick(); // +
		assertEquals("应付金额：¥1360.00", text(screen, R.id.tv_order_total_fee));
		Order placed = submit(form);
		JsonObject stored = record("orders", "OrderId", placed.getOrderId());
		assertEquals("140002", s(stored, "UserId"));
		assertEquals("140004", s(stored, "AdId"));
		assertEquals("2", s(stored, "DealCount"));
		assertEquals("1360", s(stored, "Prepayment"));
		// A new order is stored with `State` 6 and today's date, and the `Prepayment` handed to
		// the payment screen matches the stored one.
		assertEquals("6", s(stored, "State"));
		assertEquals("王女士", s(stored, "UserName"));
		assertEquals(LocalDate.now().toString(), s(stored, "OrderDate"));
		assertEquals("1360", placed.getPrepayment());
	}

	@Test
	public void aKnownBuyerChangesNameAndPhoneAndTakesAVoucher() {
		CouponOrderActivity form = orderForm("140001", "140001");
		View screen = form.getWindow().getDecorView();
		// A known buyer's name and phone are filled in from the server, so the form waits for the
		// name before checking the rows hidden for such users.
		assertTrue(Wait.until(() -> text(screen, R.id.couponOrder_et_person).equals("林小姐")));
		assertEquals("13900140001", text(screen, R.id.couponOrder_et_phone));
		assertEquals(View.GONE, form.findViewById(R.id.ll_verifyCode).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_numedit).getVisibility());
		assertTrue(Wait.until(() -> text(screen, R.id.tv_voucher_count).equals("可使用代金券2张")));

		form.findViewById(R.id.rl_voucher).performClick();
		VoucherActivity vouchers = MallFixtures.open(form, VoucherActivity.class);
		ListView list = (ListView) vouchers.findViewById(R.id.voucher_listview);
		// Finds the voucher row by its item's id, because the list may hold items that are not
		// `Voucher` rows.
		int big = MallFixtures.row(list, v -> v instanceof Voucher && "140004".equals(((Voucher) v).getId()));
		list.performItemClick(null, big, big);
		// The voucher screen is started with request code 1; passing its result back lowers the
		// amount due to ¥2700.00.
		deliver(form, 1, vouchers);
		assertEquals("应付金额：¥2700.00", text(screen, R.id.tv_order_total_fee));

		form.findViewById(R.id.tv_change_name).performClick();
		MallChangeNameActivity name = MallFixtures.open(form, MallChangeNameActivity.class);
		set(name, R.id.et_name, "林女士");
		name.findViewById(R.id.tv_right).performClick();
		// Name and phone changes come back through their own request codes, and the form copies
		// the returned value into its field.
		deliver(form, CouponOrderActivity.REQUEST_CODE_3, name);
		assertEquals("林女士", text(screen, R.id.couponOrder_et_person));

		form.findViewById(R.id.tv_change_phone).performClick();
		MallChangePhoneActivity phone = MallFixtures.open(form, MallChangePhoneActivity.class);
		set(phone, R.id.et_phone, "13900140009");
		typeSmsCode(phone, "13900140009");
		phone.findViewById(R.id.tv_right).performClick();
		// The phone screen finishes only after its SMS check passes on the server, so the result
		// is passed back only once that has happened.
		assertTrue(Wait.until(phone::isFinishing));
		deliver(form, CouponOrderActivity.REQUEST_CODE_2, phone);
		assertEquals("13900140009", text(screen, R.id.couponOrder_et_phone));

		pickToday(form);
		Order placed = submit(form);
		JsonObject stored = record("orders", "OrderId", placed.getOrderId());
		assertEquals("林女士", s(stored, "UserName"));
		assertEquals("13900140009", s(stored, "mobile"));
		assertEquals("140004", s(stored, "VoucherId"));
		assertEquals("2700", s(stored, "Prepayment"));
		// Using the voucher sets its stored `State` to 1, and the order records its id as
		// `VoucherId`.
		assertEquals("1", s(record("vouchers", "Id", "140004"), "State"));
	}

	@Test
	public void eachRequiredFieldIsAskedForInTurnAndAWrongCodeOrdersNothing() {
		CouponOrderActivity form = orderForm("140002", "140003");
		View screen = form.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_voucher_count).length() > 0));
		// Each loop step fills one more field and submits. Step 0 fills nothing and gets the
		// empty-date toast; step 1 picks the date and gets the empty-contact toast; step 2 sets
		// the name and gets the empty-phone toast; step 3 sets 12345 and gets the phone-format
		// toast; step 4 sets a valid phone and gets the empty-code toast.
		int[] fields = { R.id.couponOrder_et_person, R.id.couponOrder_et_phone, R.id.couponOrder_et_phone, R.id.et_verifyCode };
		String[] values = { "王女士", "12345", "13900140002", "000000" };
		int[] asked = { R.string.emptyordertime, R.string.emptylinkman, R.string.emptylinkphone, R.string.format_linkphone, R.string.emptyverifycode };
		// The checks must come in this order: each submit stops at the first empty or invalid
		// field, which is why one toast is expected per step.
		for (int i = 0; i < asked.length; i++) {
			if (i == 1) {
				pickToday(form);
			} else if (i > 1) {
				set(form, fields[i - 2], values[i - 2]);
			}
			form.findViewById(R.id.couponOrde_btn_submit).performClick();
			assertEquals(form.getString(asked[i]), ShadowToast.getTextOfLatestToast());
		}
		// Counted before the wrong-code submit so the test can show that the failed submit stored
		// no order.
		int orders = records("orders", o -> true).size();
		typeSmsCode(form, "13900140002");
		set(form, R.id.et_verifyCode, "x" + text(screen, R.id.et_verifyCode)); // not the code sent
		form.findViewById(R.id.couponOrde_btn_submit).performClick();
		// The wrong code is rejected by the server, so its toast arrives asynchronously and has to
		// be waited for.
		assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(orders, records("orders", o -> true).size());
	}

	@Test
	public void goodsAreForTomorrowAndNeedAnAddress() {
		CouponOrderActivity form = orderForm("140002", "9"); // CouponType 6: goods sent to the buyer
		View screen = form.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_voucher_count).length() > 0));
		set(form, R.id.couponOrder_et_person, "王女士");
		set(form, R.id.couponOrder_et_phone, "13900140002");
		typeSmsCode(form, "13900140002");
		form.findViewById(R.id.couponOrde_btn_submit).performClick();
		// Without an address in the requirements field, submitting goods stops at the
		// address-format toast, even with contact details and a valid SMS code.
		assertEquals(form.getString(R.string.format_address), ShadowToast.getTextOfLatestToast());
		set(form, R.id.couponOrder_et_requirements, "成都市锦江区示例路5号");
		Order placed = submit(form);
		JsonObject stored = record("orders", "OrderId", placed.getOrderId());
		// Goods orders are dated tomorrow, and the address typed in the requirements field is
		// stored as `Remark`.
		assertEquals(LocalDate.now().plusDays(1).toString(), s(stored, "OrderDate"));
		assertEquals("成都市锦江区示例路5号", s(stored, "Remark"));
	}

	/** Hands a finished screen's result back to the form, as the system does. */
	static void deliver(CouponOrderActivity form, int requestCode, Activity finished) {
		// Only a finished screen has set its final result, so the helper checks that first.
		assertTrue(finished.isFinishing());
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// Checking the request code makes sure the result goes back to the request that opened
		// this screen.
		assertEquals(requestCode, asked.requestCode);
		// `receiveResult` calls the form's `onActivityResult` with the finished screen's result
		// code and data, as the system would.
		shadowOf(form).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
