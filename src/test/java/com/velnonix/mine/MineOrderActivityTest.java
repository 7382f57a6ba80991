package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.items;
import static com.velnonix.mine.MineScreens.list;
import static com.velnonix.mine.MineScreens.row;
import static com.velnonix.mine.MineScreens.tapItem;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.Order;
import com.velnonix.mall.OrderDetailActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: my orders by state from the Mine tab, one opened; the order list that picks an order for a journal. */
@RunWith(RobolectricTestRunner.class)
public class MineOrderActivityTest extends MineUser {
	@Test
	public void ordersByStateAndOneOpened() {
		MineOrderActivity orders = MineScreens.fromMineTab(R.id.tv_mine_order);
		ListView list = list(orders);
		assertTrue(Wait.until(() -> items(list) == 10));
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
		assertEquals("150005", ((Order) detail.getSerializableExtra("Order")).getID());
		assertEquals("2", detail.getStringExtra("OrderType"));
		Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
	}

	@Test
	public void journalPicksARelatedOrderOrNone() {
		// as the journal screen starts it
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("type", "related_order").putExtra("userId", ME);
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, pick).setup().get();
		ListView list = list(orders);
		// states 1, 3, 4 and 5 only: 8 of the 11
		assertTrue(Wait.until(() -> items(list) == 8));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_no_relative_order).getVisibility());
		tapItem(list, 0);
		assertTrue(orders.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());
		assertEquals("150011", ((Order) shadowOf(orders).getResultIntent().getSerializableExtra("result")).getID());

		OrderActivity none = Robolectric.buildActivity(OrderActivity.class, pick).setup().get();
		none.findViewById(R.id.tv_no_relative_order).performClick();
		assertEquals(null, ((Order) shadowOf(none).getResultIntent().getSerializableExtra("result")).getID());
	}
}
