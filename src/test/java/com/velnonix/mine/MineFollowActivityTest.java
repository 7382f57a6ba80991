/*
 * Checks the followers and following screens reached from the Mine tab: following a follower back,
 * opening their personal page, and unfollowing after a confirm dialog. Further tests cover a
 * cancelled dialog that changes nothing, a visitor with no user id being sent to login, and a user
 * with no followers getting the empty view. Each check looks at both the rendered row text and the
 * backend's follow records, which follow() reads.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.velnonix.view.LoadingNetworkLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My followers, and whom I follow, from the Mine tab; following back and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class MineFollowActivityTest extends MineUser {
	/** The stand-in's follow of one user by another, or null. */
	static JsonObject follow(String who, String whom) {
		// A fresh copy of every follow is fetched on each call, so polling this inside Wait.until
		// sees changes the screen makes. The first record matching both follower and target is
		// returned.
		JsonArray all = MineScreens.dump("follows");
		for (int i = 0; i < all.size(); i++) {
			JsonObject f = all.get(i).getAsJsonObject();
			if (f.get("UserId").getAsString().equals(who) && f.get("TargetId").getAsString().equals(whom)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void myFollowerIsFollowedBackAndTheirPageOpened() {
		MineFansActivity fans = MineScreens.fromMineTab(R.id.tv_mine_fans);
		ListView list = list(fans);
		assertTrue(Wait.until(() -> items(list) == 1));
		View fan = row(list, 0);
		assertEquals("mine_fan", text(fan, R.id.tv_content));
		assertEquals("+关注", text(fan, R.id.tv_attention));
		fan.findViewById(R.id.tv_attention).performClick();
		// row() builds a new view from the adapter on every call, so the poll sees the adapter's
		// current label rather than the view captured before the click.
		assertTrue(Wait.until(() -> "已关注".equals(text(row(list, 0), R.id.tv_attention))));
		// The follow-back must also be stored: a record from ME to user 150002 now exists.
		assertNotNull(follow(ME, "150002"));

		tapItem(list, 0);
		Intent space = shadowOf(fans).getNextStartedActivity();
		assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("150002", space.getStringExtra("userId"));
		// The personal page is told both whose page it is and who is viewing it.
		assertEquals(ME, space.getStringExtra("viewUserId"));
	}

	@Test
	public void followedUserIsUnfollowedAfterConfirming() {
		MineFollowActivity follows = MineScreens.fromMineTab(R.id.tv_mine_follow);
		ListView list = list(follows);
		assertTrue(Wait.until(() -> items(list) == 2));
		View star = row(list, 1);
		assertEquals("mine_star", text(star, R.id.tv_content));
		assertEquals("已关注", text(star, R.id.tv_attention));
		star.findViewById(R.id.tv_attention).performClick();
		// Unfollowing goes through the confirm dialog's positive button; the third test shows the
		// negative button leaves the follow in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The record removal and the relabelled row are each waited for, then the record is
		// checked once more to be gone.
		assertTrue(Wait.until(() -> follow(ME, "150003") == null));
		assertTrue(Wait.until(() -> "+关注".equals(text(row(list, 1), R.id.tv_attention))));
		assertNull(follow(ME, "150003"));
	}

	// ---- rules and error paths ----

	@Test
	public void unfollowWaitsForConfirmingAndAVisitorIsSentToLogIn() {
		MineFollowActivity follows = MineScreens.fromMineTab(R.id.tv_mine_follow);
		ListView list = list(follows);
		assertTrue(Wait.until(() -> items(list) == 2));
		row(list, 1).findViewById(R.id.tv_attention).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The condition never holds, so this only lets time pass, giving any request a chance to
		// reach the backend before the follow is checked.
		Wait.until(() -> false, 300);
		assertNotNull(follow(ME, "150003"));
		assertEquals("已关注", text(row(list, 1), R.id.tv_attention));

		// An empty stored user id, together with an empty viewUserId in the Intent below, makes
		// the page's follow button act for a visitor.
		MineScreens.logIn("", "");
		Intent visit = new Intent(RuntimeEnvironment.getApplication(), PersonalSpaceActivity.class)
				.putExtra("userId", "150003").putExtra("viewUserId", "");
		PersonalSpaceActivity page = Robolectric.buildActivity(PersonalSpaceActivity.class, visit).setup().get();
		page.findViewById(R.id.tv_follow).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
		// getIntExtra falls back to 0, so a login Intent without "last" set to 5 fails here.
		assertEquals(5, login.getIntExtra("last", 0));
	}

	@Test
	public void userWithoutFollowersSeesTheEmptyView() {
		// User 150002 replaces the default user; with no followers in the backend, the loading
		// layout settles on NODATA.
		MineScreens.logIn("150002", "阿青");
		MineFansActivity fans = MineScreens.fromMineTab(R.id.tv_mine_fans);
		LoadingNetworkLayout state = fans.findViewById(R.id.ll_loading_layout);
		assertTrue(Wait.until(() -> state.getState() == LoadingNetworkLayout.NODATA));
		assertTrue(state.isShown());
		// The empty state replaces the content: the loading layout shows and main_content does
		// not.
		assertFalse(fans.findViewById(R.id.main_content).isShown());
	}
}
