package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.items;
import static com.velnonix.mine.MineScreens.list;
import static com.velnonix.mine.MineScreens.row;
import static com.velnonix.mine.MineScreens.tapItem;
import static com.velnonix.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My posts, and the posts I replied to, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PostsAndRepliesActivityTest extends MineUser {
	@Test
	public void myPostsAndThePostsIRepliedTo() {
		PostsAndRepliesActivity posts = MineScreens.fromMineTab(R.id.tv_mine_posts);
		assertEquals(posts.getString(R.string.mine_posts), text(posts, R.id.tv_center));
		ListView mine = list(posts);
		// The list fills asynchronously, so the count is polled before the first row is read.
		assertTrue(Wait.until(() -> items(mine) == 1));
		assertEquals("想了解双眼皮，大家多指教。", text(row(mine, 0), R.id.content));

		PostsAndRepliesActivity replies = MineScreens.fromMineTab(R.id.tv_mine_replies);
		ListView replied = list(replies);
		assertTrue(Wait.until(() -> items(replied) == 2));
		tapItem(replied, 1);
		// Under Robolectric the tap only records the started intent, so the test reads its target
		// class and extras without opening the detail screen.
		Intent post = shadowOf(replies).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
		// The second replied post carries "2" as both PostId and TableInfoId.
		assertEquals("2", post.getStringExtra("PostId"));
		assertEquals("2", post.getStringExtra("TableInfoId"));
	}
}
