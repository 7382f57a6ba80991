/*
 * Checks MineOrderActivity, reached from the Mine tab, with its state filters, paging, empty view
 * and order detail. Also checks OrderActivity opened with type "related_order" to pick an order
 * for a journal; it returns the choice as the "result" extra of its result Intent. Each test waits
 * for the list to load from the backend, then acts and checks rows, started Intents or results.
 * With type "my_order" and a user who has a single order, OrderActivity opens that order's detail
 * at once and finishes.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.items;
import static com.velnonix.mine.MineScreens.list;
import static com.velnonix.mine.MineScreens.row;
import static com.velnonix.mine.MineScreens.tapItem;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.Order;
import com.velnonix.mall.OrderDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders by state from the Mine tab, one opened; the order list that picks an order for a journal. */
@RunWith(RobolectricTestRunner.class)
public class MineOrderActivityTest extends MineUser {
	@Test
	public void ordersByStateAndOneOpened() {
		MineOrderActivity orders = MineScreens.fromMineTab(R.id.tv_mine_order);
		ListView list = list(orders);
		// The first page holds 10 orders; an 11th arrives only after a pull-up, as the paging test
		// shows.
		assertTrue(Wait.until(() -> items(list) == 10));
		// Each state tab reloads the same list with a filtered set: one unpaid order, then two
		// consumed ones.
		orders.findViewById(R.id.tv_no_payment).performClick();
		assertTrue(Wait.until(() -> items(list) == 1));
		assertEquals("未付款", text(row(list, 0), R.id.tv_state));
		orders.findViewById(R.id.tv_consume).performClick();
		assertTrue(Wait.until(() -> items(list) == 2));
		assertEquals("已消费", text(row(list, 1), R.id.tv_state));
		assertEquals("已评价", text(row(list, 0), R.id.tv_evaluate));

		tapItem(list, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The order travels as a Serializable Order, with its type as a separate String extra.
		assertEquals("150005", ((Order) detail.getSerializableExtra("Order")).getID());
		assertEquals("2", detail.getStringExtra("OrderType"));
		// Building the detail screen from that Intent checks that it can start with what the list
		// passes.
		Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
	}

	@Test
	public void journalPicksARelatedOrderOrNone() {
		Intent pick = relatedOrderPick();
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, pick).setup().get();
		ListView list = list(orders);
		// states 1, 3, 4 and 5 only: 8 of the 11
		assertTrue(Wait.until(() -> items(list) == 8));
		// In picker mode the option to pick no order is shown.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_no_relative_order).getVisibility());
		tapItem(list, 0);
		// Picking finishes the screen at once with RESULT_OK, carrying the first row's order,
		// 150011.
		assertTrue(orders.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());
		assertEquals("150011", ((Order) shadowOf(orders).getResultIntent().getSerializableExtra("result")).getID());

		// A second picker is built from the same Intent because the first one has finished.
		OrderActivity none = Robolectric.buildActivity(OrderActivity.class, pick).setup().get();
		none.findViewById(R.id.tv_no_relative_order).performClick();
		// Choosing no order still returns an Order, with an empty id.
		assertEquals("", ((Order) shadowOf(none).getResultIntent().getSerializableExtra("result")).getID());
	}

	/** The related-order picker's Intent, as the journal screen starts it. */
	private static Intent relatedOrderPick() {
		return new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", "related_order").putExtra("userId", ME);
	}

	// ---- rules and error paths ----

	@Test
	public void aScrollWhileAPullDownReloadsAsksForNoRowThatHasGone() {
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, relatedOrderPick()).setup().get();
		ListView list = list(orders);
		assertTrue(Wait.until(() -> items(list) == 8));
		PullToRefreshListView pull = orders.findViewById(R.id.prl_listview);
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to y 200, 190 pixels, starts the pull-down reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));
		// a scroll before the reply asks for no row that has gone
		list.scrollListBy(list.getHeight());
		// While the reload is in flight the list has no data rows, and the scroll must not ask for
		// rows that are gone; the same 8 come back afterwards.
		assertEquals(0, items(list));
		assertTrue(Wait.until(() -> items(list) == 8));
	}

	@Test
	public void pagingStopsAtTheLastPageAndOrdersWithoutDetailStayPut() {
		MineOrderActivity orders = MineScreens.fromMineTab(R.id.tv_mine_order);
		ListView list = list(orders);
		assertTrue(Wait.until(() -> items(list) == 10));
		// pullUp scrolls to the end in at most 100 steps, then drags up from y 400 to y 100 to
		// load the next page.
		MineScreens.pullUp((PullToRefreshListView) orders.findViewById(R.id.prl_listview));
		assertTrue(Wait.until(() -> items(list) == 11));
		// getItemAtPosition takes a list position with headers counted, unlike the data indexes
		// that the helpers take.
		assertEquals("150001", ((Order) list.getItemAtPosition(11)).getID());
		MineScreens.pullUp((PullToRefreshListView) orders.findViewById(R.id.prl_listview));
		// A second pull-up finds no further page: the no_more_data toast appears and the count
		// stays at 11.
		assertEquals(orders.getString(R.string.no_more_data), MineScreens.toast());
		assertEquals(11, items(list));

		// the HdType "0" order (150008) opens nothing
		tapItem(list, 3);
		// getNextStartedActivity gives null only when nothing was started by the tap.
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void userWithoutOrdersSeesTheEmptyView() {
		// User 150003 has no orders in the backend, so the no-data view shows and main_content is
		// hidden.
		MineScreens.logIn("150003", "叶达人");
		MineOrderActivity orders = MineScreens.fromMineTab(R.id.tv_mine_order);
		assertTrue(Wait.until(() -> orders.findViewById(R.id.loading_nodata).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, orders.findViewById(R.id.main_content).getVisibility());
	}

	@Test
	public void aSingleOrderOpensItsDetailOnlyInMyOrders() {
		MineScreens.logIn("150002", "阿青");
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("type", "related_order").putExtra("userId", "150002");
		OrderActivity related = Robolectric.buildActivity(OrderActivity.class, pick).setup().get();
		assertTrue(Wait.until(() -> items(list(related)) == 1));
		// In picker mode a single order is still listed for choosing, not opened.
		assertFalse(related.isFinishing());

		// The same Intent with its type overwritten to my_order: with one order the screen skips
		// the list, starts the detail and finishes.
		OrderActivity mine = Robolectric.buildActivity(OrderActivity.class, pick.putExtra("type", "my_order")).setup().get();
		assertTrue(Wait.until(mine::isFinishing));
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("150012", ((Order) detail.getSerializableExtra("Order")).getID());
	}
}
