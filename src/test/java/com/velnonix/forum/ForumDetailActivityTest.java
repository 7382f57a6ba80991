/*
 * Opens post detail screens through PostScreens with a chosen viewer (ME, OTHER's posts, or no
 * user) and checks what each post type renders; how likes, favourites and follows change both the
 * screen and the backend's records; sharing; deleting from the circle list; a journal's tags,
 * links and sort order; the login redirect for visitors; a refused like; and comment paging. Each
 * test calls PostScreens.start first to set the viewer, then detail with a post type and id. Small
 * helpers turn a post id into a list position, check which screen and extra an action started,
 * read a journal entry's title, and drag a list past its end.
 */
package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.OTHER;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.entity.ListItemModel;
import com.velnonix.entity.SubLog;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The post detail screen: each post type with its comments, likes, favourites, follows, share, delete, tags. */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailActivityTest {
	@Test
	public void eachPostTypeShowsItsBodyAndComments() {
		PostScreens.start(ME);
		// Question 90001 of type 1: title, body, three images, and two comments, the second being
		// a doctor's comment with a hospital line and two inline replies.
		ForumDetailActivity question = detail("1", "90001");
		assertEquals("双眼皮选全切还是埋线？", text(question, R.id.forumDetail_tv_title));
		assertTrue(text(question, R.id.postQuestion_tv_detailContent).contains("肿眼泡"));
		assertEquals(3, ((ViewGroup) question.findViewById(R.id.postQuestion_linear_img)).getChildCount());
		ListView comments = PostScreens.comments(question, 2);
		assertEquals("我是埋线，半年了还可以。", text(row(comments, 0), R.id.forumDetail_tv_content));
		View doctor = row(comments, 1);
		assertEquals("主任医师 鹭岛医院", text(doctor, R.id.forumDetail_tv_hospital));
		assertEquals(2, ((ViewGroup) doctor.findViewById(R.id.forumDetail_linear_replyComment)).getChildCount());

		ForumDetailActivity journal = detail("2", "90002");
		// Journal 90002 loads 7 rows, whose first three are day entries listed newest day first.
		ListView rows = PostScreens.comments(journal, 7);
		String[] days = { "第30天", "第7天", "第1天" };
		for (int i = 0; i < 3; i++) {
			assertEquals(days[i], entry(rows, i));
		}
		assertEquals("全切双眼皮 自然款", text(journal, R.id.tv_title));
		assertEquals("鹭岛医院", text(journal, R.id.tv_hospital));
		assertEquals("李医生", text(journal, R.id.tv_doctor));

		// The other post types each render a distinctive piece of body text in their own content
		// view.
		assertTrue(text(detail("2", "90003"), R.id.postShare_tv_content).contains("冷敷"));
		assertTrue(text(detail("3", "90004"), R.id.postQuestion_tv_detailContent).contains("一周"));
		assertTrue(text(detail("4", "90005"), R.id.postQuestion_tv_detailContent).contains("三个月"));
		assertTrue(text(detail("6", "90006"), R.id.postQuestion_tv_detailContent).contains("面诊"));
	}

	@Test
	public void likeFavouriteAndFollowChangeWhatTheServerHolds() {
		PostScreens.start(ME);
		ForumDetailActivity screen = detail("3", "90004");
		View post = PostScreens.head(list(screen, R.id.forumDetail_refresh_list));
		// The first tap likes the post, raising the count from 1 to 2 on screen and in the post
		// record; the second tap removes the like and its record.
		screen.findViewById(R.id.forumDetail_ll_praise).performClick();
		assertTrue(Wait.until(() -> text(post, R.id.forumDetail_tv_goodCount).equals("2")));
		assertEquals("2", record("posts", "ID", "90004").get("GoodCount").getAsString());
		screen.findViewById(R.id.forumDetail_ll_praise).performClick();
		assertTrue(Wait.until(() -> text(post, R.id.forumDetail_tv_goodCount).equals("1")));
		assertNull(record("likes", "TargetId", "90004"));

		// The submit button toggles the favourite; the stored record must belong to ME.
		screen.findViewById(R.id.common_submit).performClick();
		assertTrue(PostScreens.toasted("收藏成功"));
		assertEquals(ME, record("favorites", "FavTypeId", "90004").get("UserId").getAsString());
		screen.findViewById(R.id.common_submit).performClick();
		assertTrue(PostScreens.toasted("已取消收藏"));
		assertNull(record("favorites", "FavTypeId", "90004"));

		// ME already follows the poster in the seed, so the first tap unfollows and the second
		// follows again.
		assertEquals("已关注", text(post, R.id.forumDetail_tv_poster));
		post.findViewById(R.id.forumDetail_tv_poster).performClick();
		assertTrue(Wait.until(() -> text(post, R.id.forumDetail_tv_poster).equals("+关注")));
		assertNull(record("follows", "TargetId", OTHER));
		post.findViewById(R.id.forumDetail_tv_poster).performClick();
		assertTrue(Wait.until(() -> text(post, R.id.forumDetail_tv_poster).equals("已关注")));
		assertEquals(ME, record("follows", "TargetId", OTHER).get("UserId").getAsString());
	}

	@Test
	public void shareOpensTheBoardWithThePostsLink() {
		PostScreens.start(ME);
		// Cleared so that shared().get(0) below is this post's share.
		ShareAction.clearShared();
		ForumDetailActivity post = detail("1", "90001");
		post.findViewById(R.id.common_right).performClick();
		assertTrue(ShareAction.clickBoard(SHARE_MEDIA.WEIXIN));
		String shared = ShareAction.shared().get(0);
		assertTrue(shared, shared.startsWith("WEIXIN title=双眼皮选全切还是埋线？"));
		// The shared link must be the one AppConfig builds for post 90001 of type 1.
		assertTrue(shared, shared.contains("url=" + AppConfig.sharePostUrl("90001", "1")));
	}

	@Test
	public void deletingMyPostClosesItAndDropsItFromTheCircleList() {
		PostScreens.start(ME);
		FragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		host.findViewById(R.id.tab_circle).performClick();
		// A condition that never holds, used as a 200 ms pause so the circle tab can attach its
		// pages; circleFragment does not wait by itself.
		Wait.until(() -> false, 200);
		Fragment circles = circleFragment(host);
		circles.getView().findViewById(R.id.tv_refresh).performClick();
		ListView posts = list(circles.getView(), R.id.prl_listview);
		// Waiting for a position above 0 means the list has loaded with post 90001 among its rows.
		assertTrue(Wait.until(() -> position(posts, "90001") > 0));
		posts.performItemClick(null, position(posts, "90001"), 0);
		ForumDetailActivity post = PostScreens.loaded(PostScreens.next(host, ForumDetailActivity.class));

		post.findViewById(R.id.forumDetail_btn_delete).performClick();
		// Delete first asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> record("posts", "ID", "90001") == null));
		// the screen closes 500 ms after the reply, which may come a little after the store changed
		assertTrue(Wait.until(() -> {
			// Each poll moves the main looper 500 ms ahead so the delayed close can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return post.isFinishing();
		}));
		// The circle list no longer holds the post, without any further refresh by the test.
		assertEquals(-1, position(posts, "90001"));
	}

	private static Fragment circleFragment(FragmentActivity host) {
		for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
			if (tab instanceof CircleTabFragment) {
				for (Fragment page : tab.getChildFragmentManager().getFragments()) {
					if (page instanceof CircleFragment) {
						return page;
					}
				}
			}
		}
		throw new AssertionError("no circle list");
	}

	/** The list position of a post, or -1. */
	private static int position(ListView list, String tableInfoId) {
		// find gives a data-row index; adding the header count turns it into the position
		// performItemClick takes, so row 0 behind two headers is position 2.
		int row = PostScreens.find(list, item -> ((Forum) item).getTableInfoId().equals(tableInfoId));
		return row < 0 ? -1 : list.getHeaderViewsCount() + row;
	}

	@Test
	public void tagsHospitalDoctorProductAndSortOfAJournal() {
		PostScreens.start(ME);
		ForumDetailActivity journal = detail("2", "90002");
		ViewGroup tags = (ViewGroup) journal.findViewById(R.id.horizon_listview);
		// Each entry holds the screen a tag opens, the extra's name and its value; tags must
		// appear in this order.
		Object[][] opens = { { CircleDetailNewActivity.class, "circleId", "1" }, { HospitalDetailActivity.class, "hospitalId", "101" },
				{ DoctorDetailActivity.class, "doctorId", "201" }, { AskPlasticDetailActivity.class, "adId", "301" },
				{ SuperCircleAcrivity.class, "LableId", "401" }, { SeekingSchemeActivity.class, "LableId", "3129" } };
		assertEquals(opens.length, tags.getChildCount());
		for (int i = 0; i < opens.length; i++) {
			tags.getChildAt(i).performClick();
			assertOpened(journal, opens[i]);
		}
		// The hospital and doctor blocks open the same screens and ids as their tags, and the
		// product block opens coupon 1.
		journal.findViewById(R.id.bodyPart_rl_hospital).performClick();
		assertOpened(journal, opens[1]);
		journal.findViewById(R.id.bodyPart_rl_doctor).performClick();
		assertOpened(journal, opens[2]);
		journal.findViewById(R.id.bodyPart_ll_product).performClick();
		assertOpened(journal, new Object[] { CouponDetailActivity.class, "ID", "1" });

		ListView rows = list(journal, R.id.forumDetail_refresh_list);
		// The sort label switches between two texts on each tap; the first tap puts day 1 first,
		// the second brings day 30 back to the top.
		assertEquals("倒序查看", text(journal, R.id.tv_post_sort));
		journal.findViewById(R.id.tv_post_sort).performClick();
		assertEquals("正序查看", text(journal, R.id.tv_post_sort));
		assertEquals("第1天", entry(rows, 0));
		assertEquals("第30天", entry(rows, 2));
		journal.findViewById(R.id.tv_post_sort).performClick();
		// After the second tap the rows load again, so the wait covers all 7 rows and day 30 at
		// the top.
		assertTrue(Wait.until(() -> rows(rows) == 7 && "第30天".equals(entry(rows, 0))));
		assertEquals("倒序查看", text(journal, R.id.tv_post_sort));
	}

	private static void assertOpened(Activity from, Object[] screen) {
		// Each call takes the next started intent off the activity, so an unchecked start left
		// behind would shift every later check by one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(((Class<?>) screen[0]).getName(), next.getComponent().getClassName());
		assertEquals(screen[2], next.getStringExtra((String) screen[1]));
	}

	private static String entry(ListView list, int i) {
		// Journal rows wrap their objects in ListItemModel; only SubLog entries have a title, any
		// other row gives null.
		Object item = ((ListItemModel) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getObject();
		return item instanceof SubLog ? ((SubLog) item).getTitle() : null;
	}

	@Test
	public void aVisitorIsSentToLoginFromEachAction() {
		PostScreens.start("");
		ForumDetailActivity post = detail("3", "90004");
		// Praise, comment, favourite and follow must each send a visitor to the login chooser with
		// last set to 5, and the like must never reach the backend.
		for (int id : new int[] { R.id.forumDetail_ll_praise, R.id.forumDetail_ll_comment, R.id.common_submit, R.id.forumDetail_tv_poster }) {
			post.findViewById(id).performClick();
			Intent next = shadowOf(post).getNextStartedActivity();
			assertEquals(LoginSelectActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(5, next.getIntExtra("last", 0));
		}
		assertNull(record("likes", "TargetId", "90004"));
	}

	@Test
	public void aLikeTheServerRefusesLeavesTheCount() {
		PostScreens.start(ME);
		ForumDetailActivity screen = detail("3", "90004");
		View post = PostScreens.head(list(screen, R.id.forumDetail_refresh_list));
		// liked meanwhile from another device
		PostScreens.action("Post", "SetPostSupportCount", "postType", "3", "tableInfoId", "90004", "type", "1", "userId", ME);
		screen.findViewById(R.id.forumDetail_ll_praise).performClick();
		assertTrue(PostScreens.toasted("已经赞过了"));
		assertEquals("1", text(post, R.id.forumDetail_tv_goodCount));
		assertEquals("2", record("posts", "ID", "90004").get("GoodCount").getAsString());
	}

	@Test
	public void commentsComeTenAPageUntilTheLastPage() {
		PostScreens.start(ME);
		// Ten new comments from OTHER plus the seed's one make 11, more than one page of 10.
		for (int i = 1; i <= 10; i++) {
			PostScreens.action("Post", "AddPostComment", "postType", "3", "postId", "90004", "tableInfoId", "90004", "userId", OTHER, "content", "第" + i + "条");
		}
		ForumDetailActivity post = detail("3", "90004");
		ListView comments = PostScreens.comments(post, 10);
		// Newest first, so comment 10 leads page one and page two brings the seed's comment as row
		// 10.
		assertEquals("第10条", text(row(comments, 0), R.id.forumDetail_tv_content));
		pullUp(comments);
		assertTrue(Wait.until(() -> rows(comments) == 11));
		assertEquals("清淡饮食，多吃蛋白质。", text(row(comments, 10), R.id.forumDetail_tv_content));
		// A further pull past all 11 rows finds nothing more and leaves the count unchanged.
		pullUp(comments);
		assertTrue(PostScreens.toasted(post.getString(R.string.no_more_data)));
		assertEquals(11, rows(comments));
	}

	/** Scrolls to the end of the list and drags it up. */
	private static void pullUp(ListView list) {
		// Scrolls a list height at a time until the last row is visible, capped at 50 steps so a
		// list that never reaches its end cannot loop forever.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		// The touch goes to the pull-to-refresh parent that handles the drag; going from y 300
		// down to y 20 in 50 ms is an upward drag of 280 px.
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 20, 0));
	}
}
