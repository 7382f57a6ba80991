/*
 * Tests the order detail screen under Robolectric, against a BackendServer that each test resets
 * to its seed and into which user 140001 is logged. An order reaches the screen in one of two
 * ways. It comes from the payment screen's back button with OrderType "1", or fromServer fetches
 * it as the list screens receive it and fromMyOrders opens it with OrderType "2". Each test taps
 * buttons and accepts the latest dialog through confirm. It then checks both the text on screen
 * and the backend's "orders" record, polling with Wait.until because replies and countdown ticks
 * arrive asynchronously.
 */
package com.velnonix.mall;

import static com.velnonix.mall.CouponDetailActivityTest.text;
import static com.velnonix.Wait.record;
import static com.velnonix.mall.MallFixtures.s;
import static com.velnonix.mall.OrderSubmitActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.velnonix.Wait;
import com.velnonix.circle.ShareCreateNewJournalActivity;
import com.velnonix.circle.ShareWriteJournalActivity;
import com.velnonix.entity.Order;
import com.velnonix.mine.ReviewActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import backend.BackendServer;

/** An order's detail: state, validation code, countdown; cancel or refund, change the date, review, journal. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
	/**
	 * Runs before every test: waits for the backend, restores its seed data and logs in 140001, so
	 * each test sees the seeded orders no matter what an earlier test changed.
	 */
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
		MallFixtures.logIn("140001");
	}

	/** An order as the server gives it to the order lists (Order.json GetOrderDetail). */
	static Order fromServer(String no) {
		// The port is read from BackendServer at call time so the request reaches the running
		// backend; the order number travels as the id parameter.
		String url = "http://api.sampleclinic.example:" + BackendServer.port() + "/v3/Order.json?action=GetOrderDetail&id=" + no;
		try {
			String body = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			// The reply's "Data" array holds the order first; only element 0 is mapped onto Order
			// by Gson, so an empty array throws instead of yielding null.
			return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Data").get(0), Order.class);
		} catch (IOException e) {
			// A failed request becomes an AssertionError, failing the calling test without it
			// having to declare IOException.
			throw new AssertionError(e);
		}
	}

	/** Opens the detail as "my orders" does: the order and OrderType "2". */
	static ActivityController<OrderDetailActivity> fromMyOrders(Order order) {
		// OrderType "2" marks the "my orders" entry, as opposed to the "1" that the payment
		// screen's back button sends (checked in the first test).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("Order", order).putExtra("OrderType", "2");
		// setup() drives the activity through create, start and resume, so its views and first
		// requests exist before the test touches it.
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
	}

	static void confirm() {
		// Clicks OK on the most recently shown AlertDialog, so it must follow right after the tap
		// that opens the dialog; idling the main looper then runs whatever that click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An order placed moments ago shows the unpaid state and a running countdown, and cancelling
	 * it from the detail sets its backend State to "2".
	 */
	@Test
	public void anUnpaidOrderCountsDownAndIsCancelledFromItsDetail() {
		OrderSubmitActivity pay = OrderSubmitActivityTest.newOrder("140005");
		String no = OrderSubmitActivityTest.order(pay).getOrderId();
		// The left title button on the payment screen finishes it and starts this order's detail.
		pay.findViewById(R.id.tv_left).performClick(); // back from paying: the order's detail
		assertTrue(pay.isFinishing());
		Intent intent = started(pay, OrderDetailActivity.class);
		assertEquals("1", intent.getStringExtra("OrderType"));
		ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
		OrderDetailActivity detail = controller.get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("等待支付", text(screen, R.id.tv_order_statu));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_pay).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_order_other).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_invitation_code).getVisibility());
		// The regex accepts 29 minutes and 50–59 seconds, allowing for the few seconds spent
		// between creating the order and the first countdown tick within the 3 s wait.
		assertTrue(Wait.until(() -> text(screen, R.id.tv_order_pay).matches("请在29分5\\d秒内完成支付"), 3000));

		detail.findViewById(R.id.tv_order_canncel).performClick();
		confirm();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_order_statu).equals("订单已取消")));
		// The same State "2" appears in the last test, where the countdown cancels the order by
		// itself.
		assertEquals("2", s(record("orders", "OrderId", no), "State"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_order_pay).getVisibility());
		controller.pause().stop().destroy();
	}

	/**
	 * Seeded order 20160901140001 is already paid, so the detail shows its validation code, its
	 * consumption status and the booked person.
	 */
	@Test
	public void aPaidOrderShowsItsCodeMovesItsDateAndAsksForARefund() {
		OrderDetailActivity detail = fromMyOrders(fromServer("20160901140001")).get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("订单支付成功", text(screen, R.id.tv_order_statu));
		assertEquals("81400011", text(screen, R.id.tv_invitation_code));
		assertEquals("未消费", text(screen, R.id.tv_invitation_code_consume));
		assertEquals("林小姐", text(screen, R.id.tv_invitation_name));

		// Accepting the change-date dialog without picking anything leaves today's date, which the
		// three checks below expect.
		detail.findViewById(R.id.iv_change_time).performClick();
		confirm();
		LocalDate today = LocalDate.now();
		// Year, month and day are joined without zero padding, so a day in March shows month 3,
		// whereas LocalDate.toString used for the toast and the record writes 03.
		String picked = today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_invit_time).equals(picked)));
		assertEquals("预约时间已改为" + today, ShadowToast.getTextOfLatestToast());
		assertEquals(today.toString(), s(record("orders", "ID", "140001"), "OrderDate"));

		// After the refund is confirmed, the status, refund label and code status all change, and
		// the record's State becomes "7".
		detail.findViewById(R.id.tv_invitation_refund).performClick();
		confirm();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_order_statu).equals("申请退款中")));
		assertEquals("已申请退款", text(screen, R.id.tv_invitation_refund));
		assertEquals("不可消费", text(screen, R.id.tv_invitation_code_consume));
		assertEquals("7", s(record("orders", "ID", "140001"), "State"));
	}

	/**
	 * Seeded order 20160801140002 is done. It can be reviewed only once, and because a journal
	 * already exists the journal button continues it. The paid order without a journal starts a
	 * new one.
	 */
	@Test
	public void aDoneOrderIsReviewedOnceAndItsJournalWrittenOrContinued() {
		ActivityController<OrderDetailActivity> controller = fromMyOrders(fromServer("20160801140002"));
		OrderDetailActivity done = controller.get();
		done.findViewById(R.id.tv_order_comment).performClick();
		// Robolectric records a startActivityForResult in both the for-result queue and the plain
		// started queue; draining the plain one here lets the later assertNull see only new
		// starts.
		ShadowActivity.IntentForResult review = shadowOf(done).getNextStartedActivityForResult();
		shadowOf(done).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.intent.getComponent().getClassName());
		assertEquals("2", review.intent.getStringExtra("type"));
		assertEquals("140004", ((Order) review.intent.getSerializableExtra("commenList")).getAdId());
		// Returning RESULT_OK from the review marks the order as reviewed, so the second tap on
		// the same button starts nothing.
		shadowOf(done).receiveResult(review.intent, Activity.RESULT_OK, new Intent());
		done.findViewById(R.id.tv_order_comment).performClick();
		assertNull(shadowOf(done).getNextStartedActivity());

		// Because the done order already has a journal, the button reads "追加日志" and opens the
		// write screen on journal 140001 with its label event.
		assertEquals("追加日志", text(done.getWindow().getDecorView(), R.id.tv_order_write));
		done.findViewById(R.id.tv_order_write).performClick();
		Intent more = started(done, ShareWriteJournalActivity.class);
		assertEquals("140001", more.getStringExtra("shareId"));
		assertEquals("PostLables:1:眼部整形", more.getStringExtra("lableEvent"));

		// The paid order has no journal yet, so the button starts a new one: empty shareId and the
		// order itself under "orders".
		OrderDetailActivity paid = fromMyOrders(fromServer("20160901140001")).get();
		assertEquals("写日志", text(paid.getWindow().getDecorView(), R.id.tv_order_write));
		paid.findViewById(R.id.tv_order_write).performClick();
		Intent first = started(paid, ShareCreateNewJournalActivity.class);
		assertEquals("分享日记", first.getStringExtra("from"));
		assertEquals("", first.getStringExtra("shareId"));
		assertEquals("140001", ((Order) first.getSerializableExtra("orders")).getID());
	}

	/**
	 * Three orders get AddTime values that make their half hour end within seconds. The unpaid one
	 * still on screen is cancelled. The unpaid one whose detail was closed stays "6". The paid one
	 * stays "1".
	 */
	@Test
	public void onlyAnUnpaidOrderStillOnScreenIsCancelledWhenItsHalfHourEnds() {
		OrderSubmitActivity pay1 = OrderSubmitActivityTest.newOrder("140006");
		Order waiting = fromServer(OrderSubmitActivityTest.order(pay1).getOrderId());
		OrderSubmitActivity pay2 = OrderSubmitActivityTest.newOrder("140007");
		Order leaving = fromServer(OrderSubmitActivityTest.order(pay2).getOrderId());
		Order paid = fromServer("20160901140001");
		// 29 min 57 s ago leaves 3 s of the 30-minute window; 29 min 54 s leaves 6 s.
		waiting.setAddTime(minutesAgo(29, 57)); // 3 s left
		leaving.setAddTime(minutesAgo(29, 54)); // 6 s left
		paid.setAddTime(minutesAgo(29, 57));
		OrderDetailActivity waitingDetail = fromMyOrders(waiting).get();
		ActivityController<OrderDetailActivity> leavingDetail = fromMyOrders(leaving);
		OrderDetailActivity paidDetail = fromMyOrders(paid).get();
		// Tapping pay finishes this detail, and it is then destroyed before its 6 s run out.
		leavingDetail.get().findViewById(R.id.tv_order_pay).performClick(); // on to pay: the detail closes
		assertTrue(leavingDetail.get().isFinishing());
		leavingDetail.pause().stop().destroy();

		// Allows 6 s for the 3 s left on the waiting order to expire and its cancel to reach the
		// screen.
		assertTrue(Wait.until(() -> text(waitingDetail.getWindow().getDecorView(), R.id.tv_order_statu).equals("订单已取消"), 6000));
		assertEquals("2", s(record("orders", "OrderId", waiting.getOrderId()), "State"));
		// The condition is never true, so this just sleeps 5 s, by which time the leaving order's
		// 6 s have passed too; it must still be unpaid, not cancelled.
		Wait.until(() -> false, 5000);
		assertEquals("6", s(record("orders", "OrderId", leaving.getOrderId()), "State"));
		assertEquals("1", s(record("orders", "OrderId", paid.getOrderId()), "State"));
		assertEquals("订单支付成功", text(paidDetail.getWindow().getDecorView(), R.id.tv_order_statu));

		Order late = fromServer(leaving.getOrderId()); // unpaid, and over half an hour old: nothing to count down
		// 30 min 20 s ago is already past the window, so after 1.5 s the pay button still shows
		// its plain label and no countdown.
		late.setAddTime(minutesAgo(30, 20));
		OrderDetailActivity lateDetail = fromMyOrders(late).get();
		Wait.until(() -> false, 1500);
		assertEquals("去支付", text(lateDetail.getWindow().getDecorView(), R.id.tv_order_pay));
	}

	/**
	 * Seconds total minutes*60+seconds, then times 1000L in long arithmetic; for 29, 57 that is
	 * 1,797,000 ms before now, formatted in the default time zone as yyyy-MM-dd HH:mm:ss.
	 */
	static String minutesAgo(int minutes, int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (minutes * 60 + seconds) * 1000L));
	}
}
