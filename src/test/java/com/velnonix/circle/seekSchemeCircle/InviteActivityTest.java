/*
 * Robolectric tests for InviteActivity, opened from the detail of post 90002 through open, which
 * waits for the doctor section to fill. One test invites the single followed user, the first
 * doctor and the first expert in turn, checking each invite record and the invitee's UserType. It
 * then shares the invitation to WeChat, checking the call ShareAction records. The other test
 * seeds an earlier invite and four follows, expects the invited row greyed and disabled, and pages
 * the followed section twice.
 */
package com.velnonix.circle.seekSchemeCircle;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.OTHER;
import static com.velnonix.Wait.record;
import static com.velnonix.forum.PostScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.PostScreens;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inviting people to answer my post, from its detail screen, or sharing the invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
	/** The invite screen opened from my journal's "邀请回答", once its lists show. */
	static InviteActivity open() {
		ForumDetailActivity journal = PostScreens.detail("2", "90002");
		assertEquals("邀请回答", text(journal, R.id.tv_to_invite));
		journal.findViewById(R.id.tv_to_invite).performClick();
		InviteActivity invite = PostScreens.next(journal, InviteActivity.class);
		ViewGroup doctors = (ViewGroup) invite.findViewById(R.id.ll_doctor_layout);
		assertTrue(Wait.until(() -> doctors.getChildCount() > 0));
		return invite;
	}

	/** Taps a row's invite button, after the screen's half-second guard against double taps. */
	static void tapInvite(View row) {
		// Waiting on a condition that never holds just lets 550 ms pass, 50 ms beyond the guard.
		Wait.until(() -> false, 550);
		row.findViewById(R.id.IsInvite).performClick();
	}

	@Test
	public void inviteWhomIFollowADoctorAndAnExpertThenShareTheInvitation() {
		PostScreens.start(ME);
		InviteActivity invite = open();
		ViewGroup followed = (ViewGroup) invite.findViewById(R.id.ll_my_focus_layout);
		assertEquals(1, followed.getChildCount());
		assertEquals("路过的小鹿", text(followed.getChildAt(0), R.id.ItemText));
		tapInvite(followed.getChildAt(0));
		assertEquals("已邀请", text(followed.getChildAt(0), R.id.IsInvite));
		assertTrue(PostScreens.toasted("邀请发送成功"));
		// The invite is found by its invited user, and its PostId must be this post.
		assertEquals("90002", record("invites", "InvitedUserId", OTHER).get("PostId").getAsString());

		int[] sections = { R.id.ll_doctor_layout, R.id.ll_super_layout };
		String[] userTypes = { "2", "5" };
		// Index i pairs a section with the UserType its first row must have: doctors 2, experts 5.
		// The invite count grows to 2, then 3, and the newest record is the last one in dump.
		for (int i = 0; i < 2; i++) {
			tapInvite(((ViewGroup) invite.findViewById(sections[i])).getChildAt(0));
			int count = i + 2;
			assertTrue(Wait.until(() -> PostScreens.dump("invites").size() == count));
			String invited = PostScreens.dump("invites").get(count - 1).getAsJsonObject().get("InvitedUserId").getAsString();
			assertEquals(userTypes[i], record("users", "UserId", invited).get("UserType").getAsString());
		}

		// Clearing first makes shared().get(0) the WeChat share made here.
		ShareAction.clearShared();
		Wait.until(() -> false, 550);
		invite.findViewById(R.id.invite_wx).performClick();
		String shared = ShareAction.shared().get(0);
		assertTrue(shared, shared.startsWith("WEIXIN title=邀请您参与评论"));
		assertTrue(shared, shared.contains("url=" + AppConfig.sharePostInviteUrl("90002", "2")));
	}

	@Test
	public void whoIsInvitedShowsGreyAndMorePagesUntilTheLast() {
		PostScreens.start(ME);
		// The earlier invite of OTHER must show on its row as already invited, with the button
		// disabled.
		PostScreens.action("Post", "AddInviteByUserId", "userId", ME, "postId", "90002", "invitedUserId", OTHER, "invitedUserType", "0");
		for (String user : new String[] { "1", "2", "3", "5" }) {
			PostScreens.action("User", "AddAttentionUser", "myUserId", ME, "toUserId", user);
		}
		InviteActivity invite = open();
		ViewGroup followed = (ViewGroup) invite.findViewById(R.id.ll_my_focus_layout);
		assertEquals(4, followed.getChildCount());
		assertEquals("已邀请", text(followed.getChildAt(0), R.id.IsInvite));
		assertTrue(!followed.getChildAt(0).findViewById(R.id.IsInvite).isEnabled());
		assertEquals("邀请", text(followed.getChildAt(1), R.id.IsInvite));
		// Each press of focus_more must replace the section with a single row showing the same
		// user.
		for (int page = 0; page < 2; page++) {
			Wait.until(() -> false, 550);
			invite.findViewById(R.id.focus_more).performClick();
			assertTrue(Wait.until(() -> followed.getChildCount() == 1));
			assertEquals("小美", text(followed.getChildAt(0), R.id.ItemText));
		}
	}
}
