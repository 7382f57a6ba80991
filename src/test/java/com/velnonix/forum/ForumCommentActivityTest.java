/*
 * Follows one comment from the question post's comment list into its own comment screen, adds a
 * reply through the reply composer, then deletes one of the user's replies from the row menu. The
 * comment screen's controller is kept so the screen can be paused and stopped while the composer
 * runs and restarted afterwards, and the wait for the new reply follows that restart. menu reads
 * the latest popup window, where both the header's handle menu and a row's menu appear.
 */
package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.detail;
import static com.velnonix.forum.PostScreens.list;
import static com.velnonix.Wait.record;
import static com.velnonix.forum.PostScreens.row;
import static com.velnonix.forum.PostScreens.rows;
import static com.velnonix.forum.PostScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/** One comment with its replies, opened from the post's comment list: reply to it, delete my reply. */
@RunWith(RobolectricTestRunner.class)
public class ForumCommentActivityTest {
	private static View menu() {
		// Returns the content of the most recently shown popup, so it must be called right after
		// the tap that opens the wanted menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void readReplyAndDeleteMyReply() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		// Comment row 1 is the comment whose two replies the comment screen is expected to list;
		// its reply button starts that screen.
		row(PostScreens.comments(question, 2), 1).findViewById(R.id.forumDetail_tv_reply).performClick();
		ActivityController<ForumCommentActivity> controller = Robolectric.buildActivity(ForumCommentActivity.class,
				shadowOf(question).getNextStartedActivity()).setup();
		ForumCommentActivity screen = controller.get();
		assertEquals("肿眼泡建议全切，效果持久。", text(screen, R.id.commentHead_tv_content));
		ListView replies = list(screen, R.id.prl_listview);
		assertTrue(Wait.until(() -> rows(replies) == 2));
		assertEquals("美美日记 回复李医生 : 谢谢医生！", text(row(replies, 0), R.id.forumComment_tv_content));

		screen.findViewById(R.id.commentHead_iv_handler).performClick();
		menu().findViewById(R.id.commentHandle_tv_reply).performClick();
		// Pausing and stopping the comment screen before the composer opens, and restarting it
		// after, runs the lifecycle of leaving the screen and coming back.
		controller.pause().stop();
		ReplyCommentActivity reply = PostScreens.next(screen, ReplyCommentActivity.class);
		((EditText) reply.findViewById(R.id.replyComment_et_content)).setText("能约面诊吗？");
		reply.findViewById(R.id.tv_right).performClick();
		// The composer finishes itself once the backend accepts the reply.
		assertTrue(Wait.until(reply::isFinishing));
		controller.restart().resume();
		assertTrue(Wait.until(() -> rows(replies) == 3));
		// The newest reply is listed first.
		assertEquals("美美日记 回复李医生 : 能约面诊吗？", text(row(replies, 0), R.id.forumComment_tv_content));

		// my first reply is now the second row: tap it and delete it from its menu
		int mine = replies.getHeaderViewsCount() + 1;
		// Selecting scrolls the row into view and the 100 ms idle lets layout run, so the row's
		// view is found at its position minus the first visible position.
		replies.setSelection(mine);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		replies.performItemClick(replies.getChildAt(mine - replies.getFirstVisiblePosition()), mine, 0);
		menu().findViewById(R.id.commentHandle_tv_delete).performClick();
		assertTrue(Wait.until(() -> rows(replies) == 2));
		// The deleted reply must be gone from the backend's replies records, not only from the
		// list.
		assertEquals(null, record("replies", "ReplyContent", "谢谢医生！"));
	}
}
