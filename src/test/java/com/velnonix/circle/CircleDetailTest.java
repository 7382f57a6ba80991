/*
 * Robolectric tests for a circle's home screen, the older circle screen, the circle coupon and
 * doctor fragments, and the log-in redirect for visitors. Expected counts come from the backend's
 * own rows. eyeCirclePosts gathers the ids circle 1's lists may show, and ids reads the ids a list
 * does show, so the checks compare sets rather than fixed numbers. Private views are reached
 * through field, a ReflectionHelpers wrapper, and every asynchronous load is awaited with
 * Wait.until.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.velnonix.Wait;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Forum;
import com.velnonix.entity.Preferential;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.view.HorizontalListView;
import com.zennenor.ImLoginManager;
import com.zennenor.OpenImSubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.BackendServer;

/** A circle's home: header, sub-labels, experts, ad, recommended and paged posts, follow, admin chat, posting; the older circle screens. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/** Posts of the eye circle (1): its own, and those under its sub-labels. */
	static Set<String> eyeCirclePosts() {
		// Sub-labels of circle 1 are the labels whose ParentId is 1; 1 itself is then added, so
		// posts tagged with the circle's own label count too.
		Set<String> subs = dump("labels").stream().filter(l -> s(l, "ParentId").equals("1")).map(l -> s(l, "LableId")).collect(Collectors.toSet());
		subs.add("1");
		// A post belongs if its CircleId is 1 or its comma-separated LableIds hold one of these
		// ids as a whole entry. Wrapping "3,11" into ",3,11," keeps ",1," from matching 11.
		return dump("posts").stream().filter(p -> s(p, "CircleId").equals("1")
				|| subs.stream().anyMatch(l -> ("," + s(p, "LableIds") + ",").contains("," + l + ","))).map(p -> s(p, "ID")).collect(Collectors.toSet());
	}

	/**
	 * Ids go into a set, so comparing its size with the row count reveals any post listed twice.
	 */
	static Set<String> ids(ListView list) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < count(list); i++) {
			ids.add(((Forum) rows(list).getItem(i)).getID());
		}
		return ids;
	}

	/**
	 * Generic, so each caller gets the field as the type it assigns to; a mismatch fails with
	 * ClassCastException at the assignment.
	 */
	private static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void circleHomeShowsItsPartsPagesFollowsChatsAndPosts() {
		Screens.login("1");
		CircleDetailNewActivity circle = Screens.start(CircleDetailNewActivity.class, "circleId", "1", "className", "眼部整形");
		PullToRefreshListView pull = (PullToRefreshListView) circle.findViewById(R.id.prl_listview);
		ListView posts = pull.getRefreshableView();
		HorizontalListView subLabels = field(circle, "horizon_listview");
		LinearLayout recommended = field(circle, "ll_circle_layout");
		Set<String> all = eyeCirclePosts();
		long subs = dump("labels").stream().filter(l -> s(l, "ParentId").equals("1")).count();
		// The first page holds 10 posts, the sub-label strip shows one more entry than there are
		// sub-labels, and the recommended strip holds up to 4 of the circle's posts.
		assertTrue(Wait.until(() -> count(posts) == 10 && subLabels.getAdapter().getCount() == subs + 1
				&& recommended.getChildCount() == Math.min(4, all.size())
				&& ((View) field(circle, "iv_super_1")).getVisibility() == View.VISIBLE
				&& ((View) field(circle, "ll_circle_ads")).getVisibility() == View.VISIBLE));
		assertEquals("眼部整形", ((TextView) field(circle, "tv_center")).getText().toString());
		assertEquals("圈主：王达人", ((TextView) field(circle, "tv_quan_main")).getText().toString());
		// Pulling up loads the next page, so the list grows to 20 posts, or to all of them if
		// fewer exist; 14 posts give 14.
		Screens.pullUp(pull);
		assertTrue(Wait.until(() -> count(posts) == Math.min(20, all.size())));
		// Every shown post belongs to the circle, and none repeats across the two pages.
		assertTrue(all.containsAll(ids(posts)) && ids(posts).size() == count(posts));
		// This tab narrows the list to the circle's posts with IsRecommend 1, showing a first page
		// of up to 10.
		circle.findViewById(R.id.circle_juyouhui).performClick();
		Set<String> offers = dump("posts").stream().filter(p -> all.contains(s(p, "ID")) && s(p, "IsRecommend").equals("1"))
				.map(p -> s(p, "ID")).collect(Collectors.toSet());
		assertTrue(Wait.until(() -> count(posts) == Math.min(10, offers.size()) && offers.containsAll(ids(posts))));
		((View) field(circle, "tv_right")).performClick();
		// The wait covers both the stored follow and the button's text turning into the followed
		// label.
		assertTrue(Wait.until(() -> Screens.follows("1", "5", "1")
				&& circle.getString(R.string.concerned).equals(((TextView) field(circle, "tv_right")).getText().toString())));

		((View) field(circle, "iv_quan_message")).performClick();
		// The message icon starts a chat activity addressed to the circle admin named in the
		// header.
		Intent chat = shadowOf(circle).getNextStartedActivity();
		assertEquals(OpenImSubActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("王达人", chat.getStringExtra("admin"));
		// Starting the chat intent must leave a conversation, keyed by the intent's subKefuId,
		// that holds the expected message.
		Screens.start(chat);
		List<YWConversation> talks = ImLoginManager.getInstance().getIMKit().getConversationService().getConversationList();
		assertTrue(talks.stream().anyMatch(t -> t.getConversationId().equals(chat.getStringExtra("subKefuId"))
				&& t.getMessages().stream().anyMatch(m -> m.getContent().equals("1:1:5"))));

		// The float button opens the posting menu, and its post tab leads to the protocol screen.
		circle.findViewById(R.id.float_to_post).performClick();
		circle.findViewById(R.id.ll_tab_post).performClick();
		assertEquals(ProtocolActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		// Returning to the posts tab brings back the unfiltered first page of 10.
		circle.findViewById(R.id.circle_tiezi).performClick();
		assertTrue(Wait.until(() -> count(posts) == 10));
		// Strip position 1 is matched with entry 1 of the lables field, so the strip and that list
		// share indexes; every reloaded post must carry that label.
		subLabels.performItemClick(null, 1, 0);
		String sub = ((List<CircleLable>) field(circle, "lables")).get(1).getLableId();
		assertTrue(Wait.until(() -> count(posts) > 0 && ids(posts).stream().allMatch(id -> dump("posts").stream()
				.anyMatch(p -> s(p, "ID").equals(id) && ("," + s(p, "LableIds") + ",").contains("," + sub + ",")))));
	}

	@Test
	public void olderCircleScreenShowsHeaderPostsAndEssenceAndFollows() {
		Screens.login("1");
		CircleDetailActivity circle = Screens.start(CircleDetailActivity.class, "circleId", "1", "className", "眼部整形");
		TextView name = (TextView) circle.findViewById(R.id.tv_quan_name);
		Set<String> all = eyeCirclePosts();
		assertTrue(Wait.until(() -> "眼部整形".equals(name.getText().toString())));
		// The older screen hosts its two lists as fragments, found here by type in the fragment
		// manager.
		CircleForumFragment forum = null;
		CircleRecommendFragment essence = null;
		for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
			if (f instanceof CircleForumFragment) {
				forum = (CircleForumFragment) f;
			} else if (f instanceof CircleRecommendFragment) {
				essence = (CircleRecommendFragment) f;
			}
		}
		ListView forumList = (ListView) forum.getView().findViewById(R.id.fresh_listview);
		ListView essenceList = (ListView) essence.getView().findViewById(R.id.fresh_listview);
		Set<String> recommended = dump("posts").stream().filter(p -> all.contains(s(p, "ID")) && s(p, "IsRecommend").equals("1"))
				.map(p -> s(p, "ID")).collect(Collectors.toSet());
		// Each fragment shows a first page of up to 10 posts, and the essence list shows only
		// recommended ones.
		assertTrue(Wait.until(() -> count(forumList) == Math.min(10, all.size())
				&& count(essenceList) == Math.min(10, recommended.size()) && recommended.containsAll(ids(essenceList))));
		circle.findViewById(R.id.tv_quan_attention).performClick();
		assertTrue(Wait.until(() -> Screens.follows("1", "5", "1")));
	}

	@Test
	public void circleCouponsAndDoctorsPagesShowInAHost() {
		Screens.login("1");
		// A bare FragmentActivity hosts both fragments; executePendingTransactions adds them at
		// once, so getView returns their views below.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CouponFragment coupons = CouponFragment.newInstance("1");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coupons)
				.add(android.R.id.content, DoctorFragment.newInstance("1")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) coupons.getView().findViewById(R.id.fresh_listview);
		assertTrue(Wait.until(() -> count(list) > 0));
		Preferential first = (Preferential) rows(list).getItem(0);
		// The first coupon must be a stored product whose comma-wrapped ClassIds contain ",1".
		assertTrue(dump("products").stream().anyMatch(p -> s(p, "ID").equals(first.getID()) && ("," + s(p, "ClassIds") + ",").contains(",1")));
		list.performItemClick(null, 0, 0);
		// Tapping a coupon opens its detail, with the coupon's ID passed as the ID extra.
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getID(), detail.getStringExtra("ID"));
	}

	/**
	 * Each call takes one started intent from the shadow, so consecutive calls on one screen check
	 * one tap each.
	 */
	private static void sentToLogIn(android.app.Activity screen, View tapped) {
		tapped.performClick();
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitorsAreSentToLogInBeforeFollowingJoiningVotingOrSigningUp() {
		// No Screens.login here, so every tap below is made by a visitor.
		CircleDetailNewActivity circle = Screens.start(CircleDetailNewActivity.class, "circleId", "1", "className", "眼部整形");
		sentToLogIn(circle, field(circle, "tv_right"));
		// Each tapped control on these screens needs a logged-in user, so it opens the log-in
		// choice instead of acting.
		AskPlasticDetailActivity contest = Screens.start(AskPlasticDetailActivity.class, "adId", "301");
		sentToLogIn(contest, contest.findViewById(R.id.tv_askplastic));
		sentToLogIn(contest, contest.findViewById(R.id.tv_vote));
		SignUpDetailActivity signUp = Screens.start(SignUpDetailActivity.class, "PostType", "7", "TableInfoId", "109001", "Id", "109001");
		sentToLogIn(signUp, signUp.findViewById(R.id.tv_baoming));
		sentToLogIn(signUp, signUp.findViewById(R.id.tv_shuo));
	}
}
