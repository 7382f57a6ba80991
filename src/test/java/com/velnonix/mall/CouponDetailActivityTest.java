/*
 * Drives the product detail screen (`CouponDetailActivity`) under Robolectric against
 * `BackendServer`, which each test resets first. Every test opens the screen through `product`,
 * waits with `Wait.until` for the asynchronous load to fill the views, and then taps views and
 * reads back the activities started, the toasts shown, or the records the server now holds. `next`
 * and `MallFixtures.open` both consume the next started intent, so the taps and checks must run in
 * the order the screen starts things. Login is a stored `UserId`, so a test that never calls
 * `logIn` acts as a visitor.
 */
package com.velnonix.mall;

import static com.velnonix.Wait.record;
import static com.velnonix.mall.MallFixtures.records;
import static com.velnonix.mall.MallFixtures.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CouponComment;
import com.velnonix.entity.Order;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.webview.WebActivity;
import com.zennenor.ImLoginManager;
import com.zennenor.OpenImFocusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/** A product as a list row opens it ("ID"): details, comments, hospital, consult, favourite, share, service page. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailActivityTest {
	@Before
	public void seed() {
		// The backend must be ready before `reset` restores its seed data, so every test starts
		// from the same products, comments and favourites.
		Wait.backend();
		BackendServer.reset();
		// Clears earlier shares so that `shared().get(0)` in the share check is the share made by
		// this test.
		ShareAction.clearShared();
	}

	/**
	 * `setup()` takes the activity through create, start and resume, so its data requests are
	 * already under way when the controller returns; tests that need to pause and resume keep the
	 * controller.
	 */
	static ActivityController<CouponDetailActivity> product(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("ID", id);
		return Robolectric.buildActivity(CouponDetailActivity.class, intent).setup();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductItsCommentsAndHospitalAndOpensWhatItLinksTo() {
		MallFixtures.logIn("140001");
		CouponDetailActivity detail = product("140001").get();
		View screen = detail.getWindow().getDecorView();
		// The type label is filled only after the product request returns, so this wait gates
		// every later assertion on loaded data.
		assertTrue(Wait.until(() -> text(screen, R.id.coupon_detail_tv_type).equals("假体隆胸 经典款")));
		assertEquals("¥32000", text(screen, R.id.coupon_detail_tv_couponprice));
		assertEquals("西湖美容医院", text(screen, R.id.tv_hospital_name));
		assertEquals("杭州市西湖区示例路3号", text(screen, R.id.tv_hospital_add));
		assertEquals("收藏", text(screen, R.id.tv_favorits));
		// The service page WebView is loaded with a URL whose end carries the product id as
		// `ProductId`.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/coupon/Service.aspx?ProductId=140001"));
		ListView comments = (ListView) detail.findViewById(R.id.couponDetail_lv_usercomment);
		// The top list shows exactly three comments even though the product has more; the full
		// list is on the comments screen.
		assertTrue(Wait.until(() -> comments.getAdapter().getCount() == 3));
		// Reads the activity's private `comments` list by reflection to check the order of the
		// rows, not just their count.
		List<CouponComment> top = ReflectionHelpers.getField(detail, "comments");
		assertEquals("140011", top.get(0).getID());
		// The overall score is the star total divided by the comment count, shown to one decimal:
		// 47 / 11 = 4.27…, shown as 4.3.
		assertEquals("综合评分：4.3", text(screen, R.id.tv_total_level)); // 47 stars over 11 comments

		detail.findViewById(R.id.rl_hospital).performClick();
		// Each `next` call consumes one started intent, so every click must be followed by its own
		// check before the next click.
		assertEquals("140001", next(detail, HospitalDetailActivity.class).getStringExtra("hospitalId"));
		detail.findViewById(R.id.ll_consultation).performClick();
		OpenImFocusActivity consult = MallFixtures.open(detail, OpenImFocusActivity.class);
		// Consulting sends the product's detail URL (`productDetailUrl` plus the id) as a chat
		// message, so the test searches every conversation for that content.
		assertTrue(Wait.until(() -> ImLoginManager.getInstance().getIMKit().getConversationService().getConversationList().stream()
				.anyMatch(c -> c.getMessages().stream().anyMatch(m -> m.getContent().equals(AppConfig.productDetailUrl + "140001")))));
		assertTrue(!consult.isFinishing());
		detail.findViewById(R.id.rl_mall_post_ad).performClick();
		Intent post = next(detail, ForumDetailActivity.class);
		assertEquals("1", post.getStringExtra("TableInfoId"));
		assertEquals("2", post.getStringExtra("PostType"));
		detail.findViewById(R.id.ll_coupon_ensure).performClick();
		assertEquals(AppConfig.safeServiceUrl("140001"), next(detail, WebActivity.class).getStringExtra("url"));

		detail.findViewById(R.id.iv_right).performClick();
		// `clickBoard` picks the chat target on the share board that the share icon opened; it
		// returns true when the board is showing.
		assertTrue(ShareAction.clickBoard(SHARE_MEDIA.WEIXIN));
		String shared = ShareAction.shared().get(0);
		// The share text is built from the product type as title and the hospital name as text;
		// `startsWith` leaves room for anything the share adds after the URL.
		assertTrue(shared, shared.startsWith("WEIXIN title=假体隆胸 经典款 text=西湖美容医院 url=" + AppConfig.shareCouponUrl("140001")));
	}

	/**
	 * Fails unless the next started activity is of the expected class, and returns its intent so
	 * the caller can check extras.
	 */
	static Intent next(CouponDetailActivity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void favouriteAndUnfavouriteChangeWhatTheServerHolds() {
		MallFixtures.logIn("140001");
		CouponDetailActivity detail = product("140002").get();
		View screen = detail.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.tv_favorits).equals("收藏")));
		detail.findViewById(R.id.ll_favorits).performClick();
		// The label changes from 收藏 to 已收藏 only after the server has taken the favourite, so the
		// record check that follows does not race it.
		assertTrue(Wait.until(() -> text(screen, R.id.tv_favorits).equals("已收藏")));
		// Exactly one favourite row must exist for this user and product, which also shows the tap
		// did not store a duplicate.
		assertEquals(1, records("favorites", f -> s(f, "UserId").equals("140001") && s(f, "FavTypeId").equals("140002")).size());
		// a new visit shows it as a favourite; tapping again takes it off
		CouponDetailActivity again = product("140002").get();
		View screen2 = again.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen2, R.id.tv_favorits).equals("已收藏")));
		again.findViewById(R.id.ll_favorits).performClick();
		assertTrue(Wait.until(() -> text(screen2, R.id.tv_favorits).equals("收藏")));
		assertTrue(records("favorites", f -> s(f, "UserId").equals("140001") && s(f, "FavTypeId").equals("140002")).isEmpty());
	}

	@Test
	public void allCommentsPageByPageUnderTheirSummary() {
		MallFixtures.logIn("140001");
		CouponDetailActivity detail = product("140001").get();
		ListView top = (ListView) detail.findViewById(R.id.couponDetail_lv_usercomment);
		assertTrue(Wait.until(() -> top.getAdapter().getCount() == 3));
		detail.findViewById(R.id.couponDetail_rl_recommend).performClick();
		CouponCommentNewActivity all = MallFixtures.open(detail, CouponCommentNewActivity.class);
		List<CouponComment> shown = ReflectionHelpers.getField(all, "comments");
		// The expected total is counted from the server's records, so the test follows the seed
		// data instead of a fixed number.
		int total = records("couponComments", c -> s(c, "ProductId").equals("140001")).size();
		// The first page holds ten comments; the tenth is 140002, and after paging the last is
		// 140001, so the comments are ordered by id, highest first.
		assertTrue(Wait.until(() -> shown.size() == 10));
		View screen = all.getWindow().getDecorView();
		assertEquals(total + "条评价", text(screen, R.id.tv_comment_count));
		assertEquals("140002", shown.get(9).getID());
		assertEquals("小美", shown.get(9).getUserNickName());
		MallFixtures.pullUp((PullToRefreshListView) all.findViewById(R.id.lv_coupon_comment));
		assertTrue(Wait.until(() -> shown.size() == total));
		assertEquals("140001", shown.get(total - 1).getID());
		MallFixtures.pullUp((PullToRefreshListView) all.findViewById(R.id.lv_coupon_comment));
		// A pull-up once every comment is shown loads nothing and only shows the no-more-data
		// toast.
		assertEquals(all.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServicePageShowsTheProductsPageAndLeadsToConsultOrReserve() {
		MallFixtures.logIn("140001");
		// The service screen takes the product as a serialized `Order` in the `CouponDetail`
		// extra, so the test builds one with the stored service URL.
		Order product = new Order();
		product.setServiceUrl(s(record("products", "ID", "140001"), "ServiceUrl"));
		product.setTitle("假体隆胸 经典款");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponServiceDetailActivity.class)
				.putExtra("ID", "140001").putExtra("CouponDetail", product);
		CouponServiceDetailActivity service = Robolectric.buildActivity(CouponServiceDetailActivity.class, intent).setup().get();
		assertEquals(product.getServiceUrl(), shadowOf((WebView) service.findViewById(R.id.couponServiceDetail_webView)).getLastLoadedUrl());
		service.findViewById(R.id.couponService_btn_consultation).performClick();
		Intent consult = shadowOf(service).getNextStartedActivity();
		assertTrue(consult.getStringExtra("url").startsWith(AppConfig.customerServiceUrl + "&username="));
		// The consult URL ends with the product id in brackets and the user id as `ucust_id`, both
		// 140001 here.
		assertTrue(consult.getStringExtra("url").endsWith("(140001)&ucust_id=140001"));
		service.findViewById(R.id.couponService_btn_reservation).performClick();
		Intent reserve = shadowOf(service).getNextStartedActivity();
		assertEquals(CouponOrderActivity.class.getName(), reserve.getComponent().getClassName());
		assertEquals("140001", reserve.getStringExtra("ID"));
		assertNotNull(reserve.getSerializableExtra("CouponDetail"));
	}

	@Test
	public void aProductOffSaleOrUnknownClosesTheScreen() {
		// An off-sale product (140012) and an id with no record (149999) take the same path: a
		// 该产品已下架 toast, then the screen finishes.
		for (String id : new String[] { "140012", "149999" }) {
			CouponDetailActivity detail = product(id).get();
			assertTrue(Wait.until(detail::isFinishing));
			assertEquals("该产品已下架", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void comingBackToTheScreenDoesNotRepeatTheTopComments() {
		MallFixtures.logIn("140001");
		ActivityController<CouponDetailActivity> controller = product("140001");
		ListView comments = (ListView) controller.get().findViewById(R.id.couponDetail_lv_usercomment);
		assertTrue(Wait.until(() -> comments.getAdapter().getCount() == 3));
		controller.pause().resume();
		// The result is deliberately not asserted: the wait only gives any repeated load time to
		// add rows, and the next line then checks that the count is still three.
		Wait.until(() -> comments.getAdapter().getCount() > 3, 1500);
		assertEquals(3, comments.getAdapter().getCount());
	}

	@Test
	public void visitorsLogInFirstAndTooFewPointsKeepTheOrderClosed() {
		// No `logIn` call, so this first screen is seen by a visitor.
		CouponDetailActivity visitor = product("140011").get();
		View screen = visitor.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen, R.id.coupon_detail_tv_type).length() > 0));
		visitor.findViewById(R.id.ll_favorits).performClick();
		// Both favouriting and ordering send a visitor to the login choice screen with `last` set
		// to 5.
		assertEquals(5, next(visitor, LoginSelectActivity.class).getIntExtra("last", 0));
		visitor.findViewById(R.id.tv_order).performClick();
		assertEquals(5, next(visitor, LoginSelectActivity.class).getIntExtra("last", 0));

		MallFixtures.logIn("140002"); // 0 points; the product asks for 50
		CouponDetailActivity poor = product("140011").get();
		View screen2 = poor.getWindow().getDecorView();
		assertTrue(Wait.until(() -> text(screen2, R.id.coupon_detail_tv_type).length() > 0));
		assertEquals(View.VISIBLE, poor.findViewById(R.id.couponDetail_aboutzxb).getVisibility());
		poor.findViewById(R.id.tv_order).performClick();
		// The toast is formatted with the user's points, 0 here, because the product asks for more
		// points than the user has.
		assertEquals(poor.getString(R.string.coupon_currency_unmeet, "0"), ShadowToast.getTextOfLatestToast());
		// `null` means the order tap started nothing, and the screen also stays open.
		assertNull(shadowOf(poor).getNextStartedActivity());
		assertTrue(!poor.isFinishing());
	}
}
