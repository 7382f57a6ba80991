/*
 * Tests the comment features of the post detail screen: posting, replying to a comment or to a
 * reply, liking, accepting an answer, deleting, refusing empty text, and failing a reply whose
 * comment is gone. Each test signs in a seed user through PostScreens.start, which also resets the
 * backend. It then checks both the rows the adapter binds and the records in the backend store.
 * write drives ReplyCommentNewActivity to submit and passes its result back into the detail
 * screen. commentRow finds a comment in the journal list, whose rows also hold items that are not
 * comments.
 */
package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.OTHER;
import static com.velnonix.forum.PostScreens.comments;
import static com.velnonix.forum.PostScreens.detail;
import static com.velnonix.forum.PostScreens.list;
import static com.velnonix.Wait.record;
import static com.velnonix.forum.PostScreens.row;
import static com.velnonix.forum.PostScreens.rows;
import static com.velnonix.forum.PostScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.entity.Comment;
import com.velnonix.entity.ListItemModel;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Comments and replies on the post detail screen, written in ReplyCommentNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentsTest {
	/** Writes the text in the reply screen the detail screen started last, submits it, and hands its result back. */
	static ReplyCommentNewActivity write(Activity from, String content) {
		// The for-result request is read before next builds the reply screen, so it can be
		// answered later. It is null when the screen was started without expecting a result, and
		// then no result is delivered.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		ReplyCommentNewActivity reply = PostScreens.next(from, ReplyCommentNewActivity.class);
		((EditText) reply.findViewById(R.id.reply_new_et_content)).setText(content);
		reply.findViewById(R.id.tv_right).performClick();
		// The result code and intent are final only once the reply screen finishes, so the test
		// waits for that before reading them.
		assertTrue(Wait.until(reply::isFinishing));
		if (started != null) {
			// receiveResult delivers the reply screen's result to the detail screen's
			// onActivityResult, which is how the new comment or reply shows in its list.
			shadowOf(from).receiveResult(started.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		}
		return reply;
	}

	/** The list position (after headers) of a journal comment row, or -1. */
	static int commentRow(ListView list, String id) {
		// Journal rows are ListItemModel wrappers around various objects. Only a wrapped Comment
		// with the given ID matches, and the returned index counts from the first row after the
		// headers.
		return PostScreens.find(list, item -> ((ListItemModel) item).getObject() instanceof Comment
				&& ((Comment) ((ListItemModel) item).getObject()).getID().equals(id));
	}

	@Test
	public void aNewCommentShowsAtTheTop() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		ListView comments = comments(question, 2);
		question.findViewById(R.id.forumDetail_ll_comment).performClick();
		write(question, "我也纠结，蹲一个答案");
		// Question 90001 starts with two comments. After posting there are three, and the new one
		// is row 0.
		assertEquals(3, rows(comments));
		assertEquals("我也纠结，蹲一个答案", text(row(comments, 0), R.id.forumDetail_tv_content));
		assertEquals("90001", record("comments", "CommentContent", "我也纠结，蹲一个答案").get("TableInfoId").getAsString());

		ForumDetailActivity journal = detail("2", "90002");
		ListView rows = comments(journal, 7);
		journal.findViewById(R.id.forumDetail_ll_comment).performClick();
		write(journal, "日记写得真好");
		// Journal 90002 goes from seven rows to eight. The new comment and the seeded 90003 and
		// 90005 must all sit after the first row.
		assertEquals(8, rows(rows));
		String added = record("comments", "CommentContent", "日记写得真好").get("ID").getAsString();
		assertTrue(commentRow(rows, added) > 0 && commentRow(rows, "90003") > 0 && commentRow(rows, "90005") > 0);
	}

	@Test
	public void aCommentByAnUnlistedUserTypeShowsWithoutABadge() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		ListView comments = comments(question, 2);
		// The adapter reads this same list, so changing the user type after the load changes what
		// the next getView binds.
		List<Comment> shown = ReflectionHelpers.getField(question, "comments");
		shown.get(0).setUserType("3");
		TextView nickname = (TextView) row(comments, 0).findViewById(R.id.forumDetail_tv_nickname);
		// Index 2 of getCompoundDrawables is the right-hand drawable. A user type the code does
		// not list gets none.
		assertNull(nickname.getCompoundDrawables()[2]);
	}

	@Test
	public void repliesGoUnderTheCommentOrReplyTapped() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		ListView comments = comments(question, 2);
		// Tapping reply on a comment row opens the reply screen for that comment, and the reply is
		// then listed under that row.
		row(comments, 0).findViewById(R.id.ll_reply).performClick();
		write(question, "埋线会掉吗？");
		ViewGroup replies = (ViewGroup) row(comments, 0).findViewById(R.id.forumDetail_linear_replyComment);
		assertEquals(1, replies.getChildCount());
		// The reply line shows the replier's name, the reply marker, the name of the person
		// replied to, and then the text.
		assertEquals("美美日记 回复 路过的小鹿 ： 埋线会掉吗？", text(replies, R.id.comments_tv_content));

		// the doctor's comment holds my reply, then the other user's: reply to theirs
		((ViewGroup) row(comments, 1).findViewById(R.id.forumDetail_linear_replyComment)).getChildAt(1)
				.findViewById(R.id.comments_linear).performClick();
		write(question, "我也想知道");
		// Replying to another user's reply records them as AtUserId, and the reply stays attached
		// to the top comment 90001.
		assertEquals(OTHER, record("replies", "ReplyContent", "我也想知道").get("AtUserId").getAsString());
		assertEquals("90001", record("replies", "ReplyContent", "我也想知道").get("CommentId").getAsString());
		// The doctor's comment held two replies. The new one makes three.
		assertEquals(3, ((ViewGroup) row(comments, 1).findViewById(R.id.forumDetail_linear_replyComment)).getChildCount());

		ForumDetailActivity journal = detail("2", "90002");
		ListView rows = list(journal, R.id.forumDetail_refresh_list);
		// The journal list loads asynchronously, so the test waits until comment 90003 is present
		// before tapping it.
		assertTrue(Wait.until(() -> commentRow(rows, "90003") > 0));
		row(rows, commentRow(rows, "90003")).findViewById(R.id.ll_reply).performClick();
		write(journal, "多谢鼓励");
		// commentRow counts after the headers, so the header count is added back to get the list
		// position.
		Comment other = (Comment) ((ListItemModel) rows.getItemAtPosition(rows.getHeaderViewsCount() + commentRow(rows, "90003"))).getObject();
		assertEquals("多谢鼓励", other.getSubReplies().get(0).getReplyContent());
	}

	@Test
	public void likeACommentAndAcceptAnAnswer() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		ListView comments = comments(question, 2);
		row(comments, 0).findViewById(R.id.ll_good_comment).performClick();
		// The first tap likes the comment and sets the count to 1 on screen and in the store. A
		// second tap returns the count to 0.
		assertTrue(Wait.until(() -> text(row(comments, 0), R.id.forumDetail_tv_goodCount).equals("1")));
		assertEquals("1", record("comments", "ID", "90002").get("GoodCount").getAsString());
		row(comments, 0).findViewById(R.id.ll_good_comment).performClick();
		assertTrue(Wait.until(() -> text(row(comments, 0), R.id.forumDetail_tv_goodCount).equals("0")));

		View doctor = row(comments, 1);
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.tv_to_accept).getVisibility());
		doctor.findViewById(R.id.tv_to_accept).performClick();
		// Accepting the doctor's answer moves it to row 0, which is why row 0's content is checked
		// after the accept.
		assertTrue(Wait.until(() -> text(row(comments, 0), R.id.forumDetail_tv_content).startsWith("肿眼泡建议全切")));
		assertEquals(1, record("posts", "ID", "90001").get("IsAccept").getAsInt());
		assertEquals(1, record("comments", "ID", "90001").get("IsAccept").getAsInt());
		// Once an answer is accepted, the accept button is hidden on the answer row.
		assertEquals(View.GONE, row(comments, 1).findViewById(R.id.tv_to_accept).getVisibility());
	}

	@Test
	public void deleteMyCommentAndMyReply() {
		PostScreens.start(ME);
		ForumDetailActivity post = detail("3", "90004");
		ListView comments = list(post, R.id.forumDetail_refresh_list);
		// Waits until the row is bound with a reply button. The user wrote comment 90004, so the
		// button opens a delete dialog.
		assertTrue(Wait.until(() -> row(comments, 0).findViewById(R.id.ll_reply) != null));
		row(comments, 0).findViewById(R.id.ll_reply).performClick();
		confirmDelete();
		// After the only comment is deleted, row 0 is the placeholder row, which has no content
		// view.
		assertTrue(Wait.until(() -> row(comments, 0).findViewById(R.id.forumDetail_tv_content) == null));
		assertNull(record("comments", "ID", "90004"));

		ForumDetailActivity question = detail("1", "90001");
		ListView answers = comments(question, 2);
		((ViewGroup) row(answers, 1).findViewById(R.id.forumDetail_linear_replyComment)).getChildAt(0)
				.findViewById(R.id.comments_linear).performClick();
		confirmDelete();
		// The doctor's comment held my reply at child 0 and another user's reply. Deleting mine
		// leaves one.
		assertTrue(Wait.until(() -> ((ViewGroup) row(answers, 1).findViewById(R.id.forumDetail_linear_replyComment)).getChildCount() == 1));
		assertNull(record("replies", "ID", "90002"));

		ForumDetailActivity journal = detail("2", "90002");
		ListView rows = list(journal, R.id.forumDetail_refresh_list);
		assertTrue(Wait.until(() -> commentRow(rows, "90005") > 0));
		row(rows, commentRow(rows, "90005")).findViewById(R.id.ll_reply).performClick();
		confirmDelete();
		// -1 means the comment is no longer in any row.
		assertTrue(Wait.until(() -> commentRow(rows, "90005") == -1));
		assertNull(record("comments", "ID", "90005"));
	}

	@Test
	public void aCommentDeletedWhileAnotherDeleteIsOpenLeavesTheRightRows() {
		PostScreens.start(ME);
		ForumDetailActivity journal = detail("2", "90002");
		ListView rows = comments(journal, 7);
		journal.findViewById(R.id.forumDetail_ll_comment).performClick();
		write(journal, "马上删掉");
		String added = record("comments", "CommentContent", "马上删掉").get("ID").getAsString();
		// Opens a delete dialog for 90005 and keeps it aside. A second dialog, for the new
		// comment, is then opened and confirmed first.
		row(rows, commentRow(rows, "90005")).findViewById(R.id.ll_reply).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		row(rows, commentRow(rows, added)).findViewById(R.id.ll_reply).performClick();
		confirmDelete();
		assertTrue(Wait.until(() -> commentRow(rows, added) == -1));
		// The first dialog, confirmed after the other delete, must still remove 90005 and not some
		// other row.
		first.findViewById(R.id.tv_del).performClick();
		assertTrue(Wait.until(() -> commentRow(rows, "90005") == -1));
		// Seven rows plus the new comment, minus the two deleted, leaves six.
		assertEquals(6, rows(rows));
	}

	@Test
	public void emptyTextIsNotSentFromEitherCommentScreen() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		question.findViewById(R.id.forumDetail_ll_comment).performClick();
		ReplyCommentNewActivity reply = PostScreens.next(question, ReplyCommentNewActivity.class);
		// Submitting with no text shows a toast made of the two strings joined, and the screen
		// stays open.
		reply.findViewById(R.id.tv_right).performClick();
		String refusal = reply.getString(R.string.please_input) + reply.getString(R.string.comment_content);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertTrue(!reply.isFinishing());

		// The older comment screen is started directly with the extras it reads, for the same
		// post.
		Intent old = new Intent(reply, ReplyCommentActivity.class).putExtra("PostType", "1").putExtra("PostId", "90001").putExtra("TableInfoId", "90001");
		ReplyCommentActivity older = Robolectric.buildActivity(ReplyCommentActivity.class, old).setup().get();
		// The toast is cleared first, so the assertion below sees the older screen's own toast and
		// not the earlier one.
		ShadowToast.reset();
		older.findViewById(R.id.tv_right).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		// Waits 300 ms so that a request, had one been sent, would have reached the store. The
		// post must still have just its two seeded comments.
		Wait.until(() -> false, 300);
		assertEquals(2, PostScreens.dump("comments").asList().stream().filter(c -> c.getAsJsonObject().get("TableInfoId").getAsString().equals("90001")).count());
	}

	@Test
	public void aReplyToACommentDeletedMeanwhileFailsAndStaysOpen() {
		// Signed in as OTHER, the reply button on the comment by ME opens the reply screen, not a
		// delete dialog.
		PostScreens.start(OTHER);
		ForumDetailActivity post = detail("3", "90004");
		ListView comments = list(post, R.id.forumDetail_refresh_list);
		assertTrue(Wait.until(() -> row(comments, 0).findViewById(R.id.ll_reply) != null));
		row(comments, 0).findViewById(R.id.ll_reply).performClick();
		ReplyCommentNewActivity reply = PostScreens.next(post, ReplyCommentNewActivity.class);
		// Deletes the comment through the backend action while the reply screen is open, so the
		// submit targets a comment that no longer exists.
		PostScreens.action("Post", "DelPostComment", "postType", "3", "commentId", "90004", "userId", ME);
		((EditText) reply.findViewById(R.id.reply_new_et_content)).setText("说得对");
		reply.findViewById(R.id.tv_right).performClick();
		// The backend's error text is shown as a toast, the screen stays open, and no reply is
		// stored.
		assertTrue(PostScreens.toasted("评论不存在"));
		assertTrue(!reply.isFinishing());
		assertNull(record("replies", "ReplyContent", "说得对"));
	}

	@Test
	public void onlyTheAskerIsOfferedToAcceptAnAnswer() {
		PostScreens.start(OTHER);
		ListView answers = comments(detail("1", "90001"), 2);
		// OTHER did not ask question 90001, so neither answer row shows the accept button.
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, row(answers, i).findViewById(R.id.tv_to_accept).getVisibility());
		}
		PostScreens.start(ME);
		// Signed in as the asker, the doctor's answer in row 1 offers accept.
		assertEquals(View.VISIBLE, row(comments(detail("1", "90001"), 2), 1).findViewById(R.id.tv_to_accept).getVisibility());
	}

	private static void confirmDelete() {
		// Uses the dialog opened last, so the caller must open the dialog it means to confirm just
		// before calling this.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_del).performClick();
	}
}
