/*
 * Exercises the ask-plastic contest screens against the backend, which each test starts and resets
 * to its seed data. Entries are read back from the server's "posts" records with PostType 8 and
 * AdId 301. Lists are reached through the inner list of the PullToRefreshListView. Screens.open
 * builds the activity a screen started, and answer returns a result for the next pending
 * startActivityForResult. The tests cover joining with parts and photos, the duplicate and coin
 * refusals, finding an entry by code to vote and comment, input checks and an ended contest.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.entity.Comment;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** An ask-plastic contest: its entries, joining with parts and photos, finding an entry by its code, voting and commenting. */
@RunWith(RobolectricTestRunner.class)
public class AskPlasticTest {
	@Before
	public void seed() {
		Wait.backend();
		// Resetting restores the seed, so records added by one test do not change the counts in
		// the next.
		BackendServer.reset();
	}

	static List<JsonObject> entries() {
		// Contest 301's entries are the posts with PostType "8" and AdId "301"; all other posts
		// are ignored.
		return dump("posts").stream().filter(p -> s(p, "PostType").equals("8") && s(p, "AdId").equals("301")).collect(Collectors.toList());
	}

	static ListView list(Activity screen) {
		// The refreshable view is the inner ListView that holds the rows.
		return ((PullToRefreshListView) screen.findViewById(R.id.refresh_list)).getRefreshableView();
	}

	/** Answers the screen's last request for a result. */
	private static void answer(Activity screen, Intent data) {
		// Takes the next pending result request and answers it with RESULT_OK and the given data,
		// so calls must follow the order the screen asked in.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void joinAContestWithPartsAndAPhoto() {
		Screens.login("1");
		AskPlasticDetailActivity contest = Screens.start(AskPlasticDetailActivity.class, "adId", "301");
		ListView list = list(contest);
		int before = entries().size();
		// The list shows at most 10 rows, so 14 seeded entries settle at a count of 10. The title
		// check also waits for the contest details to arrive.
		assertTrue(Wait.until(() -> count(list) == Math.min(10, before)
				&& "晒照求方案大赛".equals(((TextView) Screens.title(contest, R.id.tv_center)).getText().toString())));
		contest.findViewById(R.id.tv_askplastic).performClick();
		// The positive button confirms the entry fee, and the step screen opens only once the
		// server accepts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> shadowOf(contest).peekNextStartedActivity() != null));
		AskPlasticStepActivity step = (AskPlasticStepActivity) Screens.open(contest);
		GridView parts = (GridView) step.findViewById(R.id.gv_post_circle);
		assertTrue(Wait.until(() -> parts.getAdapter().getCount() >= 2));
		// Positions 0 and 1 pick two parts, stored as ClassIds "1,2" as the assert below confirms.
		parts.performItemClick(null, 0, 0);
		parts.performItemClick(null, 1, 0);
		Screens.title(step, R.id.tv_right).performClick();
		AddAskPlasticActivity post = (AddAskPlasticActivity) Screens.open(step);
		((EditText) post.findViewById(R.id.askplastic_content)).setText("眼睛和鼻子都想改善一下，请大家帮我投票");
		GridView photos = (GridView) post.findViewById(R.id.askplastic_gridview);
		// Cell 0 opens the source dialog. Item 1 asks for a picked image, answered with a content
		// URI, and the second answer returns a 300x300 magenta bitmap in "data".
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(post, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.MAGENTA);
		answer(post, new Intent().putExtra("data", cropped));
		// One photo plus the add cell makes two.
		assertEquals(2, photos.getAdapter().getCount());
		Screens.title(post, R.id.tv_right).performClick();
		// Publishing finishes the post screen and the step screen behind it.
		assertTrue(Wait.until(post::isFinishing));
		assertTrue(step.isFinishing());
		JsonObject mine = entries().stream().filter(p -> s(p, "UserId").equals("1")).findFirst().get();
		assertEquals("1,2", s(mine, "ClassIds"));
		assertTrue(s(mine, "ImgUrl").contains("/upload/"));
		// User 1's Zxb reads "10" after joining, and a ZXB row of "-10" records the payment.
		assertEquals("10", s(dump("users").stream().filter(u -> s(u, "UserId").equals("1")).findFirst().get(), "Zxb"));
		// the 10 points paid are in my points history
		assertTrue(dump("zxbDetails").stream().anyMatch(x -> s(x, "UserId").equals("1") && s(x, "ZXB").equals("-10")));
		// The post screen then opens the new entry's detail by its TableInfoId.
		Intent detail = shadowOf(post).getNextStartedActivity();
		assertEquals(s(mine, "TableInfoId"), detail.getStringExtra("TableInfoId"));
		// The list reloads with the new entry, still capped at 10.
		assertTrue(Wait.until(() -> count(list) == Math.min(10, before + 1)));
	}

	@Test
	public void findAnEntryByItsCodeVoteAndComment() {
		Screens.login("1");
		AskPlasticDetailActivity contest = Screens.start(AskPlasticDetailActivity.class, "adId", "301");
		contest.findViewById(R.id.tv_vote).performClick();
		// The vote screen takes an entry code; 100013 is a seeded entry of this contest.
		AskPlasticVoteActivity code = (AskPlasticVoteActivity) Screens.open(contest);
		((EditText) code.findViewById(R.id.et_vote)).setText("100013");
		Screens.title(code, R.id.tv_right).performClick();
		assertTrue(Wait.until(code::isFinishing));
		AskPlasticPostDetailActivity entry = (AskPlasticPostDetailActivity) Screens.open(code);
		// comments is the detail screen's own list, read by reflection so the asserts see it grow.
		List<Comment> comments = ReflectionHelpers.getField(entry, "comments");
		TextView tip = (TextView) entry.findViewById(R.id.title_vote_tip);
		assertTrue(Wait.until(() -> tip.getText().toString().contains("100013")));
		// ll_vote stays hidden until this user has voted.
		assertEquals(View.GONE, entry.findViewById(R.id.ll_vote).getVisibility());
		int before = comments.size();

		((View) ReflectionHelpers.getField(entry, "tv_vote")).performClick();
		Dialog vote = ShadowDialog.getLatestDialog();
		GridView options = (GridView) vote.findViewById(R.id.gv_vote_post);
		// The dialog offers the entry's two parts; choosing option 0 is recorded below as ClassIds
		// "2".
		assertEquals(2, options.getAdapter().getCount());
		options.performItemClick(null, 0, 0);
		((EditText) vote.findViewById(R.id.et_vote_content)).setText("鼻子先做");
		vote.findViewById(R.id.tv_dialog_vote).performClick();
		LinearLayout results = (LinearLayout) entry.findViewById(R.id.ll_vote_result);
		// After the vote, two result rows appear, and the first shows one vote.
		assertTrue(Wait.until(() -> entry.findViewById(R.id.ll_vote).getVisibility() == View.VISIBLE && results.getChildCount() == 2
				&& "1".equals(((TextView) results.getChildAt(0).findViewById(R.id.tv_vote)).getText().toString())));
		assertTrue(dump("votes").stream().anyMatch(v -> s(v, "UserId").equals("1") && s(v, "PostId").equals("100013") && s(v, "ClassIds").equals("2")));
		// The vote's text is also added as a comment at the top of the list.
		assertTrue(Wait.until(() -> comments.size() == before + 1 && "鼻子先做".equals(comments.get(0).getCommentContent())));

		((View) ReflectionHelpers.getField(entry, "tv_vote")).performClick();
		assertEquals(View.VISIBLE, entry.findViewById(R.id.ll_comment).getVisibility());
		((EditText) entry.findViewById(R.id.et_vote_content)).setText("期待术后效果");
		entry.findViewById(R.id.tv_dialog_vote).performClick();
		assertTrue(Wait.until(() -> comments.size() == before + 2 && "期待术后效果".equals(comments.get(0).getCommentContent())));
		// Sending the comment hides the box again.
		assertEquals(View.GONE, entry.findViewById(R.id.ll_comment).getVisibility());
	}

	@Test
	public void anEntryNeedsTwoPartsAndTenCharacters() {
		Screens.login("1");
		int before = entries().size();
		AskPlasticStepActivity step = Screens.start(AskPlasticStepActivity.class, "adId", "301");
		GridView parts = (GridView) step.findViewById(R.id.gv_post_circle);
		assertTrue(Wait.until(() -> parts.getAdapter().getCount() >= 2));
		Screens.title(step, R.id.tv_right).performClick();
		// With no part chosen the screen shows chioces_plastic. With one part it asks for two or
		// more, and no screen opens.
		assertEquals(step.getString(R.string.chioces_plastic), ShadowToast.getTextOfLatestToast());
		parts.performItemClick(null, 0, 0);
		Screens.title(step, R.id.tv_right).performClick();
		assertEquals("请选择两个或者两个以上部位", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(step).getNextStartedActivity());
		// Starting the post screen directly with parts "1,2" skips the step screen.
		AddAskPlasticActivity post = Screens.start(AddAskPlasticActivity.class, "PlasticClass", "1,2", "adId", "301");
		Screens.title(post, R.id.tv_right).performClick();
		// Empty content gives plastic_mood. Four characters are still too few and give
		// plastic_mood_little.
		assertEquals(post.getString(R.string.plastic_mood), ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.askplastic_content)).setText("想改眼睛");
		Screens.title(post, R.id.tv_right).performClick();
		assertEquals(post.getString(R.string.plastic_mood_little), ShadowToast.getTextOfLatestToast());
		// Spins the looper for 300 ms so that any stray post request would land before the entries
		// are counted.
		Wait.until(() -> false, 300);
		assertEquals(before, entries().size());
	}

	/** Taps "join" and confirms the coin dialog; returns whether the step screen opened. */
	private static boolean join(String user, String refusal) {
		Screens.login(user);
		AskPlasticDetailActivity contest = Screens.start(AskPlasticDetailActivity.class, "adId", "301");
		// adDetail is set once the contest has loaded, and join is tapped only after that.
		assertTrue(Wait.until(() -> ReflectionHelpers.getField(contest, "adDetail") != null));
		contest.findViewById(R.id.tv_askplastic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// True only if the refusal toast appears and no screen was started.
		return Wait.until(() -> refusal.equals(ShadowToast.getTextOfLatestToast())) && shadowOf(contest).getNextStartedActivity() == null;
	}

	@Test
	public void entrantsAndUsersShortOfCoinsCannotJoin() {
		// user 5 has an entry in the seed; user 2 has no coins
		assertTrue(join("5", "您已经参加过该活动"));
		// A balance too small for the 10-coin fee is refused before the step screen opens.
		assertTrue(join("2", "虹币不足，参加需要10虹币"));
	}

	@Test
	public void anUnknownCodeOrAnEmptyVoteIsRefused() {
		Screens.login("1");
		AskPlasticVoteActivity code = Screens.start(AskPlasticVoteActivity.class);
		Screens.title(code, R.id.tv_right).performClick();
		assertEquals("请输入好友的参赛ID", ShadowToast.getTextOfLatestToast());
		((EditText) code.findViewById(R.id.et_vote)).setText("999999");
		Screens.title(code, R.id.tv_right).performClick();
		// The toast names the unknown code, and the code screen stays open.
		assertTrue(Wait.until(() -> "没有参赛ID为999999的作品".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!code.isFinishing());
		AskPlasticPostDetailActivity entry = Screens.start(AskPlasticPostDetailActivity.class, "PostType", "8", "TableInfoId", "100013", "typeJump", "");
		assertTrue(Wait.until(() -> ReflectionHelpers.getField(entry, "forumShare") != null));
		// Before a vote the comment field is hidden, and sending an empty vote is refused by
		// toast.
		assertTrue(!entry.findViewById(R.id.et_vote_content).isShown());
		((View) ReflectionHelpers.getField(entry, "tv_vote")).performClick();
		Dialog vote = ShadowDialog.getLatestDialog();
		vote.findViewById(R.id.tv_dialog_vote).performClick();
		assertEquals("投票或者留言不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedContestOffersNoJoiningOrVoting() {
		// Contest 109002 has ended in the seed, so it hides both join and vote, and no login is
		// needed to see that.
		AskPlasticDetailActivity contest = Screens.start(AskPlasticDetailActivity.class, "adId", "109002");
		assertTrue(Wait.until(() -> ReflectionHelpers.getField(contest, "adDetail") != null));
		assertTrue(!contest.findViewById(R.id.tv_askplastic).isShown() && !contest.findViewById(R.id.tv_vote).isShown());
	}
}
