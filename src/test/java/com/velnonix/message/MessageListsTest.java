/*
 * Opens each message type from the message tab as a user would and checks where the row with a
 * known text leads. tapRow waits for that row, taps it and returns the started Intent. assertPost
 * checks the target class, PostType, TableInfoId and an empty typeJump. Before each test the
 * backend is reset and ME is signed in.
 */
package com.velnonix.message;

import static com.velnonix.message.MessageScreens.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.PersonalSpaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each message category, opened from the message tab, lists what the stand-in holds for the user and opens what a row links to. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
	@Before
	public void signedIn() {
		MessageScreens.fresh(ME);
	}

	/** Waits for the row showing the text, taps it, and returns what it started (null: nothing). */
	static Intent tapRow(Activity screen, String text) {
		ListView list = MessageScreens.list(screen.getWindow().getDecorView());
		// The failure message names the missing text when the row never appears.
		assertTrue("no row shows " + text, Wait.until(() -> MessageScreens.rowWith(list, text) >= 0));
		// The row is looked up again after the wait because the list may have grown while waiting.
		MessageScreens.tap(list, MessageScreens.rowWith(list, text));
		// Returns null when the tap started nothing, which the service tips test relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	static void assertPost(Intent next, Class<?> screen, String postType, String post) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(postType, next.getStringExtra("PostType"));
		assertEquals(post, next.getStringExtra("TableInfoId"));
		// Every post opened from a message list carries an empty typeJump.
		assertEquals("", next.getStringExtra("typeJump"));
	}

	@Test
	public void noticesOpenThePostTheyName() {
		Intent next = tapRow(MessageScreens.openType("1"), "你的日记被推荐到首页");
		assertPost(next, ForumDetailActivity.class, "2", "160001");
		assertEquals("160001", next.getStringExtra("PostId"));
	}

	@Test
	public void commentsOnMyPostsOpenThePost() {
		Intent next = tapRow(MessageScreens.openType("2"), "恢复得真快！");
		assertPost(next, ForumDetailActivity.class, "2", "160001");
		assertEquals("160001", next.getStringExtra("PostId"));
	}

	@Test
	public void likesOpenTheLikedPost() {
		Intent next = tapRow(MessageScreens.openType("3"), "阿珍");
		assertPost(next, ForumDetailActivity.class, "2", "160001");
	}

	@Test
	public void newFollowersOpenTheirPage() {
		// A follower's row opens that follower's space; viewUserId is the signed-in user.
		Intent next = tapRow(MessageScreens.openType("4"), "小林");
		assertEquals(PersonalSpaceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("160003", next.getStringExtra("userId"));
		assertEquals(ME, next.getStringExtra("viewUserId"));
	}

	@Test
	public void invitationsOpenTheContest() {
		assertPost(tapRow(MessageScreens.openType("5"), "最美双眼皮评选"), AskPlasticPostDetailActivity.class, "8", "160003");
	}

	@Test
	public void acceptedAnswersOpenTheSignUp() {
		Intent next = tapRow(MessageScreens.openType("6"), "周末变美沙龙报名");
		assertPost(next, SignUpDetailActivity.class, "7", "160002");
		assertEquals("160002", next.getStringExtra("Id"));
	}

	@Test
	public void votesOpenTheContest() {
		assertPost(tapRow(MessageScreens.openType("7"), "小林"), AskPlasticPostDetailActivity.class, "8", "160003");
	}

	@Test
	public void serviceTipsShowTheirTextAndOpenNothing() {
		// A service tip only shows text; tapping it starts nothing.
		assertNull(tapRow(MessageScreens.openType("8"), "请于8月30日到院。"));
	}

	@Test
	public void journalNoticesShowTheQuotedTitleAndOpenTheJournal() {
		Intent next = tapRow(MessageScreens.openType("9"), "鼻综合恢复日记");
		assertPost(next, ForumDetailActivity.class, "2", "160001");
	}

	@Test
	public void askPlasticNoticesOpenTheirAd() {
		// Type "1" also holds ask-plastic notices, which open AskPlasticDetailActivity by adId
		// rather than a post.
		Intent next = tapRow(MessageScreens.openType("1"), "鼻综合专家问答");
		assertEquals(AskPlasticDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("160001", next.getStringExtra("adId"));
	}
}
