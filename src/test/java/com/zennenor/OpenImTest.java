/*
 * Robolectric tests of the app's IM chat screens, each opened with the intent its caller builds.
 * They cover customer service from the message tab, the dedicated adviser when online or offline,
 * and a private letter that reaches its recipient unread. They also cover a circle admin through a
 * sub-account, a product consultation, the once-a-day greeting and a letter with no recipient.
 * Before each test, signedIn() resets the message screens for ME and logs ME in, both in the app
 * and in IM. The package-visible helpers chat, title, say and contents find and drive a
 * ChattingFragment.
 */
package com.zennenor;

import static com.velnonix.message.MessageScreens.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingFragment;
import com.alibaba.mobileim.ConversationListActivity;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.doctor.Screens;
import com.velnonix.forum.MessageFragment;
import com.velnonix.message.MessageScreens;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Chats on the IM stand-in: customer service, a dedicated adviser, a user, a circle admin, a product. */
@RunWith(RobolectricTestRunner.class)
public class OpenImTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		MessageScreens.fresh(ME);
		logIn(ME);
	}

	/** What a login does for IM (UserInfoPrefs.saveUserData). */
	private void logIn(String userId) {
		Screens.login(userId);
		// The previous IM session is ended first, so calling logIn again within a test, as the
		// letter test does for 160002, changes the IM user.
		ImLoginManager.getInstance().logout2();
		ImLoginManager.getInstance().loginMain(app, userId);
	}

	static ChattingFragment chat(FragmentActivity screen) {
		// The chat fragment may be added after setup() returns, so the lookup polls until the
		// container holds it.
		assertTrue(Wait.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.wx_conversation_container) != null));
		return (ChattingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wx_conversation_container);
	}

	static String title(ChattingFragment chat) {
		return ((TextView) chat.getView().findViewById(R.id.tv_center)).getText().toString();
	}

	static void say(ChattingFragment chat, String text) {
		((EditText) chat.getView().findViewWithTag(ChattingFragment.TAG_INPUT)).setText(text);
		chat.getView().findViewWithTag(ChattingFragment.TAG_SEND).performClick();
	}

	static String contents(YWConversation conversation) {
		StringBuilder all = new StringBuilder();
		// Joins every message of the conversation, one per line, including ones the chat list does
		// not show, such as the greeting.
		for (YWMessage m : conversation.getMessages()) all.append(m.getContent()).append('\n');
		return all.toString();
	}

	/** Taps a message type's row on the message tab and returns the screen it started. */
	private Intent tapType(String typeId) {
		ListView tab = MessageScreens.messageTab();
		MessageScreens.tap(tab, MessageScreens.typeRow(tab, typeId));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void customerServiceFromTheMessageTab() {
		// Row 11 is the customer-service row; its intent carries last = 5.
		Intent next = tapType("11");
		assertEquals(5, next.getIntExtra("last", 0));
		ChattingFragment chat = chat(Robolectric.buildActivity(OpenImActivity.class, next).setup().get());
		YWConversation conversation = chat.getConversation();
		assertEquals(conversation.getConversationId(), title(chat));
		// the title bar is one row: back at the left, the title right of it, the bar a small part of the screen
		View back = chat.getView().findViewById(R.id.tv_left), center = chat.getView().findViewById(R.id.tv_center);
		assertTrue(Wait.until(() -> chat.getView().getHeight() > 0));
		assertTrue(back.getTop() == center.getTop() && back.getRight() <= center.getLeft());
		// The title bar's parent must be shorter than an eighth of the chat view: for a chat view
		// 1280 high, under 160.
		assertTrue(((View) center.getParent()).getHeight() * 8 < chat.getView().getHeight());
		// the once-a-day greeting goes out hidden
		assertTrue(contents(conversation).contains("你好"));
		say(chat, "想问双眼皮价格");
		String shown = ((TextView) chat.getView().findViewWithTag(ChattingFragment.TAG_MESSAGES)).getText().toString();
		assertTrue(shown.contains("想问双眼皮价格"));
		// The greeting stays out of the shown messages, and no unset field prints as the text
		// null.
		assertFalse(shown.contains("你好"));
		assertFalse(shown, shown.contains("null"));
	}

	/** Taps the dedicated adviser's row once the tab knows whether the user's adviser is online. */
	private Intent adviser(String kefu) {
		// ali_kefu names the user's adviser account. MessageFragment's private doctorOnline field,
		// read by reflection, stays null until the online check has answered, so the row is tapped
		// only after that.
		PreferenceUtils.putPreference(app, "com.velnonix.infor", "ali_kefu", kefu);
		ListView tab = MessageScreens.messageTab();
		MessageFragment messages = (MessageFragment) ((FragmentActivity) tab.getContext()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
		assertTrue(Wait.until(() -> ReflectionHelpers.getField(messages, "doctorOnline") != null));
		MessageScreens.tap(tab, MessageScreens.typeRow(tab, "10"));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dedicatedAdviserWhenOnline() {
		Intent next = adviser("kefu_doctor201");
		// An online adviser opens the exclusive chat, with the adviser's account as the
		// conversation id.
		assertEquals(OpenImExclusiveActivity.class.getName(), next.getComponent().getClassName());
		ChattingFragment chat = chat(Robolectric.buildActivity(OpenImExclusiveActivity.class, next).setup().get());
		assertEquals("kefu_doctor201", chat.getConversation().getConversationId());
		say(chat, "医生您好");
		// The message just sent leaves one unread message on the adviser's side.
		assertEquals(1, YWConversationService.of("kefu_doctor201").getAllUnreadCount());
	}

	@Test
	public void letterToAUserArrivesUnreadInTheirPrivateChatRow() {
		ChattingFragment chat = chat(Robolectric.buildActivity(OpenImLetterActivity.class,
				new Intent(app, OpenImLetterActivity.class).putExtra("targetId", "160002")).setup().get());
		say(chat, "周末一起去面诊吗");

		// The test becomes the recipient; row 100 of their message tab must show one unread in
		// notice1.
		logIn("160002");
		ListView tab = MessageScreens.messageTab();
		int row = MessageScreens.typeRow(tab, "100");
		assertEquals("1", ((TextView) tab.getAdapter().getView(row, null, tab).findViewById(R.id.notice1)).getText().toString());
		MessageScreens.tap(tab, row);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(YWIMKit.ACTION_CONVERSATION_LIST, next.getAction());

		FragmentActivity conversations = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
		View root = conversations.getWindow().getDecorView();
		assertEquals("私信", ((TextView) root.findViewById(R.id.title_txt)).getText().toString());
		ListView list = find(root);
		assertEquals(1, list.getCount());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().contains("周末一起去面诊吗"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A condition that never holds makes Wait.until simply wait out its limit, giving the item
		// click time to mark the conversation read; its result is ignored.
		Wait.until(() -> false, 200);
		assertEquals(0, YWConversationService.of("160002").getAllUnreadCount());
	}

	/**
	 * Depth-first search for the first ListView under a view, or null when there is none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void circleAdminThroughTheirSubAccount() {
		// as the circle page does before it opens the chat
		ImLoginManager.getInstance().updateBaichuanData(app, ME, "5");
		ChattingFragment chat = chat(Robolectric.buildActivity(OpenImSubActivity.class, new Intent(app, OpenImSubActivity.class)
				.putExtra("admin", "王达人").putExtra("subKefuId", "circle_kefu_1")).setup().get());
		assertEquals("王达人", title(chat));
		assertTrue(contents(chat.getConversation()).contains("1:" + ME + ":5"));
	}

	@Test
	public void productConsultationSendsTheProductLink() {
		ChattingFragment chat = chat(Robolectric.buildActivity(OpenImFocusActivity.class,
				new Intent(app, OpenImFocusActivity.class).putExtra("ID", "3")).setup().get());
		// Opening the focus chat for product 3 sends productDetailUrl followed by that id.
		assertTrue(contents(chat.getConversation()).contains(AppConfig.productDetailUrl + "3"));
	}

	@Test
	public void anOfflineAdviserSendsTheUserToCustomerService() {
		Intent next = adviser("kefu_doctor202");
		assertEquals(OpenImActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("last", 0));
	}

	@Test
	public void theGreetingGoesOutOnceADay() {
		Intent intent = new Intent(app, OpenImActivity.class).putExtra("last", 5);
		chat(Robolectric.buildActivity(OpenImActivity.class, intent).setup().get());
		// The chat is opened twice on one day. split with limit -1 keeps trailing empty pieces, so
		// the piece count minus one is the number of greetings, expected to be 1.
		YWConversation conversation = chat(Robolectric.buildActivity(OpenImActivity.class, intent).setup().get()).getConversation();
		assertEquals(1, contents(conversation).split("你好", -1).length - 1);
	}

	@Test
	public void aChatWithNobodyCloses() {
		FragmentActivity letter = Robolectric.buildActivity(OpenImLetterActivity.class, new Intent(app, OpenImLetterActivity.class)).setup().get();
		// With no targetId, the letter screen closes at once and shows 暂时无法联系对方.
		assertTrue(letter.isFinishing());
		assertEquals("暂时无法联系对方", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
