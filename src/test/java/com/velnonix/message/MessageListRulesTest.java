/*
 * Tests the rules shared by the message list screens: paging in tens, the no-data and
 * network-error states with tap-to-retry, and where rows lead. start opens a screen with TypeName
 * and TypeId extras, and rows counts list items without header and footer views. state reads the
 * LoadingNetworkLayout state. Tests that point AppConfig.apiBaseUrl at an unreachable address are
 * undone by @After.
 */
package com.velnonix.message;

import static com.velnonix.message.MessageScreens.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.Screens;
import com.velnonix.entity.Comment;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.VotePostRequest;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the message lists rest on: pages of ten up to the last, the empty and failed states, rows that open pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageListRulesTest {
	/**
	 * The base URL captured at class load, restored after each test and partway through the
	 * network-error tests.
	 */
	private static final String API = AppConfig.apiBaseUrl;

	@After
	public void serverBack() {
		AppConfig.apiBaseUrl = API;
	}

	private static <T extends android.app.Activity> T start(Class<T> screen, String typeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TypeName", "消息").putExtra("TypeId", typeId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int rows(ListView list) {
		// getCount includes header and footer views added to the ListView; e.g. 10 items, 1 header
		// and 1 footer give 12 − 1 − 1 = 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int state(android.app.Activity screen) {
		return ((LoadingNetworkLayout) screen.findViewById(R.id.ll_loading_layout)).getState();
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() {
		MessageScreens.fresh(ME);
		// Both pull-ups pass only if the user has between 11 and 20 type "7" notices: the second
		// page must finish the list and the third must be empty.
		int votes = MessageScreens.notices("7").size();
		MessageVoteActivity screen = start(MessageVoteActivity.class, "7");
		View root = screen.getWindow().getDecorView();
		ListView list = MessageScreens.list(root);
		assertTrue(Wait.until(() -> rows(list) == 10));
		Screens.pullUp(root);
		assertTrue(Wait.until(() -> rows(list) == votes));
		Screens.pullUp(root);
		// Once the last page is loaded, pulling up shows the no_more_data toast and adds no rows.
		assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(votes, rows(list));
	}

	@Test
	public void nothingToListShowsTheEmptyState() {
		// An empty id signs nobody in, so the list comes back empty.
		MessageScreens.fresh("");
		MessageSupportActivity screen = start(MessageSupportActivity.class, "3");
		assertTrue(Wait.until(() -> state(screen) == LoadingNetworkLayout.NODATA));
		assertEquals(View.GONE, screen.findViewById(R.id.main_content).getVisibility());
		assertTrue(screen.findViewById(R.id.ll_loading_layout).isShown());
	}

	@Test
	public void aFailedRequestShowsTheNetworkErrorAndATapRetries() {
		MessageScreens.fresh(ME);
		// Port 1 makes the request fail, so the screen shows NETWORK_ERROR; the real URL is put
		// back before the tap so the retry succeeds.
		AppConfig.apiBaseUrl = "http://api.sampleclinic.example:1/v3";
		MessagePromptActivity screen = start(MessagePromptActivity.class, "1");
		assertTrue(Wait.until(() -> state(screen) == LoadingNetworkLayout.NETWORK_ERROR));
		AppConfig.apiBaseUrl = API;
		screen.findViewById(R.id.ll_loading_layout).performClick();
		assertTrue(Wait.until(() -> MessageScreens.rowWith(MessageScreens.list(screen.getWindow().getDecorView()), "你的日记被推荐到首页") >= 0));
	}

	@Test
	public void aFailedSupportListShowsTheNetworkErrorAndATapRetries() {
		MessageScreens.fresh(ME);
		AppConfig.apiBaseUrl = "http://api.sampleclinic.example:1/v3";
		MessageSupportActivity screen = start(MessageSupportActivity.class, "3");
		assertTrue(Wait.until(() -> state(screen) == LoadingNetworkLayout.NETWORK_ERROR));
		AppConfig.apiBaseUrl = API;
		screen.findViewById(R.id.ll_loading_layout).performClick();
		// After the retry the loading layout must be hidden and the list must have rows.
		assertTrue(Wait.until(() -> state(screen) == LoadingNetworkLayout.HIDE_LAYOUT && rows(MessageScreens.list(screen.getWindow().getDecorView())) > 0));
	}

	@Test
	public void noticesWithoutAPostOpenTheirWebPage() {
		MessageScreens.fresh(ME);
		MessagePromptActivity screen = start(MessagePromptActivity.class, "1");
		// Takes the first type "1" notice with an empty UserId, a broadcast with no post; get()
		// throws if none exists.
		String title = Screens.s(MessageScreens.notices("1").stream().filter(x -> Screens.s(x, "UserId").isEmpty()).findFirst().get(), "Title");
		Intent next = MessageListsTest.tapRow(screen, title);
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(title, next.getStringExtra("title"));
		assertTrue(next.getStringExtra("url").contains("/page/notice/"));
	}

	@Test
	public void aVoteCastOnMyEntryJoinsMyVoteList() {
		MessageScreens.fresh(ME);
		// A one-element array lets the anonymous listener set a flag the lambda below can read; a
		// failed vote leaves it false, so the wait times out.
		boolean[] voted = new boolean[1];
		new VotePostRequest(RuntimeEnvironment.getApplication(), "160002", "160003", "160003", "", "1", "", "").postRequst(new JRequestListener<Comment>() {
			@Override
			public void onRequSuccess(ReturnData<Comment> data) {
				voted[0] = true;
			}

			@Override
			public void onRequFail(boolean busy, Exception e, ReturnData<Comment> data) {
			}
		});
		assertTrue(Wait.until(() -> voted[0]));
		MessageVoteActivity screen = start(MessageVoteActivity.class, "7");
		ListView list = MessageScreens.list(screen.getWindow().getDecorView());
		assertTrue(Wait.until(() -> rows(list) > 0));
		// The fresh vote makes the list non-empty, and its first row opens contest post 160003.
		MessageScreens.tap(list, 0);
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		MessageListsTest.assertPost(next, com.velnonix.circle.AskPlasticPostDetailActivity.class, "8", "160003");
	}
}
