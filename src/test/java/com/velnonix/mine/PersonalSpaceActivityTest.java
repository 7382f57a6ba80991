package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.mine.MineScreens.items;
import static com.velnonix.mine.MineScreens.list;
import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.mine.MineScreens.row;
import static com.velnonix.mine.MineScreens.tapItem;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.zennenor.ImLoginManager;
import com.zennenor.OpenImLetterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/** A user's page, opened from the users I follow — header, the three post tabs, unfollow and follow, a private message. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceActivityTest extends MineUser {
	/**
	 * Waits for exactly two followed users and taps index 1. That user's page is the one the
	 * follow checks address as "150003".
	 */
	private static PersonalSpaceActivity starsPage() {
		MineFollowActivity follows = MineScreens.fromMineTab(R.id.tv_mine_follow);
		ListView followed = list(follows);
		assertTrue(Wait.until(() -> items(followed) == 2));
		tapItem(followed, 1);
		return open(follows);
	}

	/** The post ids the page lists, in order. */
	private static String shown(ListView posts) {
		// Appends each row's content text with a trailing '|', so rows A and B give "A|B|" and a
		// startsWith check matches the first row.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items(posts); i++) {
			ids.append(text(row(posts, i), R.id.content)).append('|');
		}
		return ids.toString();
	}

	@Test
	public void headerTabsFollowAndPrivateMessage() {
		PersonalSpaceActivity page = starsPage();
		// The page's list is a pull-to-refresh wrapper, and its rows live in the inner ListView
		// that getRefreshableView returns.
		ListView posts = ((com.velnonix.pulltorefreshview.PullToRefreshListView) page.findViewById(R.id.personal_space_listview)).getRefreshableView();
		assertTrue(Wait.until(() -> "叶达人".equals(text(page, R.id.personal_tv_name))));
		assertEquals("三年变美日记", text(page, R.id.personal_tv_content));
		assertEquals("已关注", text(page, R.id.tv_follow));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_follow_letter).getVisibility());
		assertEquals("1", text(page, R.id.tv_fans_number));
		// share journals, then all newest first, then questions only
		assertTrue(Wait.until(() -> items(posts) == 1));
		assertTrue(shown(posts), shown(posts).startsWith("从肿到自然"));
		assertTrue(posts.isShown());
		page.findViewById(R.id.tv_refresh_1).performClick();
		// Waits for both the new first row and the count of 3, so it passes only once the whole
		// list has replaced the single share post.
		assertTrue(Wait.until(() -> shown(posts).startsWith("鼻翼有点宽") && items(posts) == 3));
		page.findViewById(R.id.tv_question_1).performClick();
		assertTrue(Wait.until(() -> items(posts) == 1));

		// A tap while following unfollows: the label flips and the follow record for the pair is
		// gone. The second tap restores it, leaving the follow as it was before the test.
		page.findViewById(R.id.tv_follow).performClick();
		assertTrue(Wait.until(() -> "+ 关注".equals(text(page, R.id.tv_follow))));
		assertNull(MineFollowActivityTest.follow(ME, "150003"));
		page.findViewById(R.id.tv_follow).performClick();
		assertTrue(Wait.until(() -> "已关注".equals(text(page, R.id.tv_follow))));
		assertNotNull(MineFollowActivityTest.follow(ME, "150003"));

		page.findViewById(R.id.tv_letter).performClick();
		OpenImLetterActivity letter = open(page);
		// The conversation list fills asynchronously, so the test waits until it holds a
		// conversation whose id is the followed user's.
		Predicate<YWConversation> withStar = c -> "150003".equals(c.getConversationId());
		assertTrue(Wait.until(() -> ImLoginManager.getInstance().getIMKit().getConversationService()
				.getConversationList().stream().anyMatch(withStar)));
		assertNotNull(letter.getSupportFragmentManager().findFragmentById(R.id.wx_conversation_container));
	}

	@Test
	public void ownPageOffersNeitherFollowNorMessage() {
		PersonalSpaceActivity page = MineScreens.fromMineTab(R.id.tv_mine_space);
		assertTrue(Wait.until(() -> "林小满".equals(text(page, R.id.personal_tv_name))));
		assertEquals(View.GONE, page.findViewById(R.id.ll_follow_letter).getVisibility());
		// isShown is false for both buttons because their container ll_follow_letter is GONE.
		assertFalse(page.findViewById(R.id.tv_follow).isShown());
		assertFalse(page.findViewById(R.id.tv_letter).isShown());
	}
}
