/*
 * Checks the points screen opened from the Mine tab against the backend's users record and its
 * zxbRules dump, then checks the history screen behind the balance. The first test signs in on the
 * circle tab first, so the history has a fresh newest row. The second test logs in as a user the
 * backend refuses.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.Wait.record;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.mall.MallFixtures;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My points from the Mine tab — balance, the earning rules, and the history behind the balance. */
@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest extends MineUser {
	@Test
	public void balanceRulesAndHistory() {
		// the circle tab's sign button earns points first
		Activity host = MineScreens.mineTab().get();
		host.findViewById(R.id.tab_circle).performClick();
		MallFixtures.tap(host.findViewById(R.id.tv_sign));
		// The sign-in is asynchronous, so the test waits for its toast before reading the balance,
		// which must already include the +5.
		assertTrue(Wait.until(() -> "签到成功，积分+5".equals(MineScreens.toast())));
		host.findViewById(R.id.tab_mine).performClick();
		MallFixtures.tap(host.findViewById(R.id.tv_mine_money));
		MoneyActivity money = open(host);
		assertEquals(money.getString(R.string.mine_money), text(money, R.id.tv_center));
		assertTrue(Wait.until(() -> money.findViewById(R.id.linear_load).getVisibility() == View.GONE));
		// The balance is compared with the stored Zxb field, not a fixed number, so it follows
		// whatever the sign-in and the seed produced.
		assertEquals(record("users", "UserId", ME).get("Zxb").getAsString(), text(money, R.id.money_conut));
		ListView rules = money.findViewById(R.id.money_rule_list);
		// Expects one list row per zxbRules record.
		assertEquals(MineScreens.dump("zxbRules").size(), rules.getCount());
		assertEquals("每日签到", text(rules.getAdapter().getView(0, null, rules), R.id.money_rule_MRBName));

		money.findViewById(R.id.money_conut).performClick();
		MoneyDetailActivity history = open(money);
		assertTrue(Wait.until(() -> history.findViewById(R.id.linear_load).getVisibility() == View.GONE));
		ListView rows = history.findViewById(R.id.money_rule_list);
		// Four rows, the newest being the sign-in just made.
		assertEquals(4, rows.getCount());
		// newest first, and the rows add up to the balance
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("每日签到", text(newest, R.id.money_detail_MRBName));
		assertEquals("+5", text(newest, R.id.money_detail_ZXB));
		int sum = 0;
		// Integer.parseInt accepts a leading sign, so "+5" adds 5, and the rows' total must equal
		// the stored Zxb.
		for (int i = 0; i < rows.getCount(); i++) {
			sum += Integer.parseInt(text(rows.getAdapter().getView(i, null, rows), R.id.money_detail_ZXB));
		}
		assertEquals(record("users", "UserId", ME).get("Zxb").getAsString(), String.valueOf(sum));
	}

	@Test
	public void refusedBalanceShowsTheServersMessageAndNoRules() {
		// Replaces the @Before login with a user id the backend does not know.
		MineScreens.logIn("159999", "无此人");
		MoneyActivity money = MineScreens.fromMineTab(R.id.tv_mine_money);
		assertTrue(Wait.until(() -> "用户不存在".equals(MineScreens.toast())));
		// The condition never holds, so this only lets Wait.until run out its timeout. Any late
		// reply then has time to fill the list before the test asserts that it stayed empty.
		Wait.until(() -> false, 300);
		assertEquals(0, ((ListView) money.findViewById(R.id.money_rule_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, money.findViewById(R.id.linear_load).getVisibility());
	}
}
