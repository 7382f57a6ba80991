/*
 * Drives the message screen opened from the Mine tab, whose pager shows replies on page 0 and
 * notifications on page 1. Showing a page hides its badge and stores its unread count as "0".
 * Setup seeds non-zero counts so that change is visible. Two tests follow a reply into
 * ReplyCommentActivity: a successful one that must create exactly one matching backend reply, and
 * refused ones with empty text or a comment id the backend rejects.
 */
package com.velnonix.mine;

import static com.velnonix.message.MessageScreens.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.doctor.Screens;
import com.velnonix.forum.ReplyCommentActivity;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.message.MessageScreens;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older message screen, from the Mine tab: replies to me and notifications, and a reply to one of them. */
@RunWith(RobolectricTestRunner.class)
public class MineMessageActivityTest {
	/**
	 * Kept so tests can read back the counts the screen resets.
	 */
	private UserInfoPrefs prefs;

	@Before
	public void signedInWithUnreadCounts() {
		MessageScreens.fresh(ME);
		prefs = new UserInfoPrefs(RuntimeEnvironment.getApplication());
		// Starting at 2 and 3 rather than zero, so the later checks for "0" can only pass if the
		// screen cleared them.
		prefs.setReplyCount("2");
		prefs.setPushMsgCount("3");
	}

	private static MineMessageActivity fromMineTab() {
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		// The Mine tab is clicked before its message row, as a user would.
		host.findViewById(R.id.tab_mine).performClick();
		host.findViewById(R.id.tv_mine_message).performClick();
		// Screens.open builds the activity the host started last, with the type taken from the
		// call site.
		return Screens.open(host);
	}

	private static ListView page(MineMessageActivity screen, int index) {
		// The pager child index picks the page, 0 for replies and 1 for notifications, and
		// MessageScreens.list finds the ListView inside it.
		return MessageScreens.list(((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpage)).getChildAt(index));
	}

	@Test
	public void repliesToMeLoadAndClearTheirBadge() {
		MineMessageActivity screen = fromMineTab();
		ListView replies = page(screen, 0);
		// rowWith gives a data index, or a negative value when no row has the text, so >= 0 means
		// the row is present.
		assertTrue(Wait.until(() -> MessageScreens.rowWith(replies, "阿珍：恢复得真快！") >= 0));
		assertTrue(MessageScreens.rowWith(replies, "我的评论：我也刚做完") >= 0);
		// Showing the replies page hides notice1 and zeroes the reply count. notice2 stays visible
		// because the notifications are still unread.
		assertEquals(View.GONE, screen.findViewById(R.id.notice1).getVisibility());
		assertEquals("0", prefs.getReplyCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notice2).getVisibility());
	}

	@Test
	public void openingNotificationsShowsThemAndClearsTheirBadge() {
		MineMessageActivity screen = fromMineTab();
		// text2 switches the pager to the notifications page.
		screen.findViewById(R.id.text2).performClick();
		ListView notices = page(screen, 1);
		assertTrue(Wait.until(() -> MessageScreens.rowWith(notices, "您的预约已确认") >= 0));
		assertEquals(View.GONE, screen.findViewById(R.id.notice2).getVisibility());
		assertEquals("0", prefs.getPushMsgCount());
	}

	@Test
	public void replyToAReplyAddressedToMe() {
		MineMessageActivity screen = fromMineTab();
		ListView replies = page(screen, 0);
		assertTrue(Wait.until(() -> MessageScreens.rowWith(replies, "多久消肿的？") >= 0));
		// rowWith returns a data index while the adapter takes a list position, so the header
		// count is added.
		View row = replies.getAdapter().getView(replies.getHeaderViewsCount() + MessageScreens.rowWith(replies, "多久消肿的？"), null, replies);
		row.findViewById(R.id.forumDetail_ll_handler).performClick();
		// The started Intent is read from the application's shadow, not from the screen's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("160002", intent.getStringExtra("commentId"));
		assertEquals("160003", intent.getStringExtra("atUserId"));

		// The captured Intent is replayed into a real ReplyCommentActivity, as the system would
		// start it.
		ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.replyComment_et_content)).setText("两周左右");
		reply.findViewById(R.id.tv_right).performClick();
		assertTrue(Wait.until(reply::isFinishing));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// Exactly one reply must match all four fields, so a second copy or a wrong comment or
		// target id fails the count.
		assertEquals(1, Screens.dump("replies", x -> Screens.s(x, "ReplyContent").equals("两周左右") && Screens.s(x, "UserId").equals(ME)
				&& Screens.s(x, "CommentId").equals("160002") && Screens.s(x, "AtUserId").equals("160003")).size());
	}

	@Test
	public void aReplyNeedsTextAndAStillExistingComment() {
		// Built by hand with commentId 169999, for which the backend answers with the toast
		// checked below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class).putExtra("isCommentReply", true)
				.putExtra("PostType", "2").putExtra("PostId", "1").putExtra("TableInfoId", "1").putExtra("commentId", "169999").putExtra("atUserId", "160003");
		ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
		reply.findViewById(R.id.tv_right).performClick();
		// Empty content is refused before anything is sent; the toast joins two string resources.
		assertEquals(reply.getString(R.string.please_input) + reply.getString(R.string.comment_content), ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.replyComment_et_content)).setText("还在吗");
		reply.findViewById(R.id.tv_right).performClick();
		assertTrue(Wait.until(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast())));
		// A rejected reply keeps the screen open and stores nothing.
		assertFalse(reply.isFinishing());
		assertTrue(Screens.dump("replies", x -> Screens.s(x, "ReplyContent").equals("还在吗")).isEmpty());
	}
}
