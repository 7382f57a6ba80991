/*
 * Tests paying a new order. newOrder drives the coupon order form for buyer 140001 through to the
 * payment screen, order reads back the Order that screen was started with, and started waits for
 * and checks the next activity launched. Before each test the backend returns to its seed. The
 * payment result is chosen through the static PayTask and WXAPIFactory setters before submit is
 * tapped, and @After returns both to their unpaid defaults. Tests then check the order and product
 * records and the complete pages.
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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnonix.Wait;
import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.velnonix.napp.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Paying a new order with Alipay or WeChat Pay through their stand-ins, then the order-complete page. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitActivityTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	@After
	public void unpaidAgain() {
		// A null status and error code -2 are what the unpaid test runs with; restoring them keeps
		// a paying test's setting from reaching the next test.
		PayTask.setResultStatus(null);
		WXAPIFactory.setPayErrCode(-2);
	}

	/** A known buyer orders a product for today; the payment screen it goes on to. */
	static OrderSubmitActivity newOrder(String productId) {
		CouponOrderActivity form = CouponOrderActivityTest.orderForm("140001", productId);
		View screen = form.getWindow().getDecorView();
		// Waits until the form has filled in the buyer's name before today is picked and the form
		// submitted.
		assertTrue(Wait.until(() -> text(screen, R.id.couponOrder_et_person).length() > 0));
		CouponOrderActivityTest.pickToday(form);
		// submitted returns the Intent the form started, which becomes the payment screen's own
		// Intent.
		Intent pay = CouponOrderActivityTest.submitted(form);
		return Robolectric.buildActivity(OrderSubmitActivity.class, pay).setup().get();
	}

	static Order order(OrderSubmitActivity pay) {
		// The payment screen carries the order under "CouponDetail"; the cast assumes an Order is
		// stored there.
		return (Order) pay.getIntent().getSerializableExtra("CouponDetail");
	}

	/** Waits for the activity that the given one starts. */
	static Intent started(Activity from, Class<?> type) {
		ShadowActivity shadow = shadowOf(from);
		// Peeking while polling leaves the queue untouched; getNextStartedActivity then removes
		// the start, so a second call waits for a later one.
		assertTrue(Wait.until(() -> shadow.peekNextStartedActivity() != null));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void alipayPaysTheOrderAndTheCompletePageShowsIt() {
		OrderSubmitActivity pay = newOrder("140002");
		String no = order(pay).getOrderId();
		assertEquals("3800.00", text(pay.getWindow().getDecorView(), R.id.tv_order_total_fee));
		// The product's OrderCount is read before paying so the increase by exactly one can be
		// checked after.
		long sold = Long.parseLong(s(record("products", "ID", "140002"), "OrderCount"));
		// With status "9000" the tap ends with the order at State "1" and the success page
		// started.
		PayTask.setResultStatus("9000");
		pay.findViewById(R.id.tv_order_submit).performClick();
		Intent done = started(pay, OrderSuccessActivity.class);
		assertTrue(pay.isFinishing());
		// payType is "1" for Alipay here and "2" for WeChat Pay in the next test.
		assertEquals("1", done.getStringExtra("payType"));
		assertEquals(no, done.getStringExtra("out_trade_no"));
		JsonObject paid = record("orders", "OrderId", no);
		assertEquals("1", s(paid, "State"));
		// Only the length of the new validation code is fixed: 8 characters.
		assertEquals(8, s(paid, "ValidateCode").length());
		assertEquals(sold + 1, Long.parseLong(s(record("products", "ID", "140002"), "OrderCount")));

		OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, done).setup().get();
		View screen = success.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_order_content).equals("您已成功预约“假体隆胸 水滴款”")));
		assertEquals("医院：西湖美容医院", text(screen, R.id.tv_order_hospital_name));
		success.findViewById(R.id.tv_right).performClick(); // 完成: back to the product
		assertEquals("140002", started(success, CouponDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void weChatPayPaysTheOrderThroughItsPayEntryScreen() {
		// Registering a package named com.tencent.mm lets the app find WeChat; without it submit
		// shows the not-installed toast, as in the unpaid test.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		OrderSubmitActivity pay = newOrder("140003");
		String no = order(pay).getOrderId();
		ListView methods = (ListView) pay.findViewById(R.id.lv_radiobutton);
		// Row 1 of the method list selects WeChat Pay; left untouched, the screen pays with
		// Alipay.
		methods.performItemClick(null, 1, 1);
		// Error code 0 is what the entry screen receives, and with it that screen goes on to the
		// success page.
		WXAPIFactory.setPayErrCode(0);
		pay.findViewById(R.id.tv_order_submit).performClick();
		Intent answer = started(pay, WXPayEntryActivity.class);
		// By the time the entry screen is started the backend already holds the order as paid with
		// PayType "2".
		assertEquals("1", s(record("orders", "OrderId", no), "State"));
		assertEquals("2", s(record("orders", "OrderId", no), "PayType"));
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		Intent done = started(entry, OrderSuccessActivity.class);
		assertEquals("2", done.getStringExtra("payType"));
		assertEquals(no, done.getStringExtra("out_trade_no"));
	}

	@Test
	public void anUnpaidAnswerLeavesTheOrderUnpaid() {
		OrderSubmitActivity pay = newOrder("140002");
		String no = order(pay).getOrderId();
		// No status was set, so the default null makes Alipay fail: a toast, no new screen and
		// State "6".
		pay.findViewById(R.id.tv_order_submit).performClick(); // Alipay: user cancelled
		assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("6", s(record("orders", "OrderId", no), "State"));

		((ListView) pay.findViewById(R.id.lv_radiobutton)).performItemClick(null, 1, 1);
		pay.findViewById(R.id.tv_order_submit).performClick(); // no WeChat on the phone
		assertEquals("您尚未安装微信，请选择其他支付方式支付", ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		// Clears the earlier not-installed toast so the check after the WeChat attempt sees only
		// the toast that attempt produces.
		ShadowToast.reset();
		pay.findViewById(R.id.tv_order_submit).performClick(); // WeChat: user cancelled
		// The default error code -2 reaches the entry screen, which toasts, finishes and starts
		// nothing.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started(pay, WXPayEntryActivity.class)).setup().get();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertEquals("6", s(record("orders", "OrderId", no), "State"));
		// A failed payment must not create any type "8" notice for the buyer.
		assertTrue(records("notices", n -> s(n, "UserId").equals("140001") && s(n, "TypeId").equals("8")).isEmpty());
	}

	@Test
	public void theOtherCompletePageLeadsToMyOrders() {
		// Only the seeded order number is passed; the page fetches the product, hospital and
		// address itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSuccess2Activity.class)
				.putExtra("out_trade_no", "20160901140001");
		OrderSuccess2Activity success = Robolectric.buildActivity(OrderSuccess2Activity.class, intent).setup().get();
		View screen = success.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_order_content).equals("您已成功预约“假体隆胸 经典款”")));
		assertEquals("地址：杭州市西湖区示例路3号", text(screen, R.id.tv_order_hospital_addr));
		// tv_right is looked up inside the title layout so the title's own button is the one
		// tapped.
		success.findViewById(R.id.common_tittle_layout).findViewById(R.id.tv_right).performClick();
		Intent orders = started(success, com.velnonix.mine.OrderActivity.class);
		assertEquals("my_order", orders.getStringExtra("type"));
	}
}
