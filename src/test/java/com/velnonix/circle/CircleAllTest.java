/*
 * Robolectric tests for the all-circles screen and for the label switcher of a circle's home. They
 * check the grid of followed circles, the follow records in the backend and the intents started.
 * The helper followed reads the label ids shown in the followed grid, and row finds a circle's
 * position in the full list. Tests poll these helpers with Wait.until because both views fill from
 * asynchronous backend calls.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Screens.count;
import static com.velnonix.circle.Screens.dump;
import static com.velnonix.circle.Screens.follows;
import static com.velnonix.circle.Screens.rows;
import static com.velnonix.circle.Screens.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.Circle;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Lable;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import backend.BackendServer;

/** All circles, following and unfollowing one, and switching a circle's label. */
@RunWith(RobolectricTestRunner.class)
public class CircleAllTest {
	@Before
	public void seed() {
		Wait.backend();
		BackendServer.reset();
	}

	/**
	 * Collects the label id of each grid item into a set, so order and duplicates do not matter
	 * when it is compared with Set.of.
	 */
	private static Set<String> followed(GridView grid) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((Circle) grid.getAdapter().getItem(i)).getLableId());
		}
		return ids;
	}

	/**
	 * Returns the first row whose circle has the given label id, or -1 if none does, so waiting on
	 * a result of at least 0 waits for that row to load.
	 */
	private static int row(ListView list, String lableId) {
		for (int i = 0; i < count(list); i++) {
			if (((Circle) rows(list).getItem(i)).getLableId().equals(lableId)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void allCirclesFollowAndUnfollowOne() {
		Screens.login("1");
		CircleAllActivity screen = Screens.start(CircleAllActivity.class);
		ListView all = (ListView) screen.findViewById(R.id.ll_all_circle);
		GridView mine = (GridView) screen.findViewById(R.id.gv_circle_post);
		// Seeded state for user 1: circle 1 is listed but not followed, and circle 2 is the only
		// one followed.
		assertTrue(Wait.until(() -> row(all, "1") >= 0 && followed(mine).equals(Set.of("2"))));
		// The follow button sits inside the row's view, so getView builds that row and its button
		// is clicked directly.
		rows(all).getView(row(all, "1"), null, all).findViewById(R.id.tv_attention).performClick();
		assertTrue(Wait.until(() -> followed(mine).equals(Set.of("1", "2"))));
		// Screens.follows checks that the backend stored the follow, not only that the grid
		// changed.
		assertTrue(follows("1", "5", "1"));
		rows(all).getView(row(all, "2"), null, all).findViewById(R.id.tv_attention).performClick();
		// Unfollowing asks for confirmation, and it happens only once the positive button is
		// clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> followed(mine).equals(Set.of("1"))));
		assertTrue(!follows("1", "5", "2"));
		// Tapping the row itself, rather than its button, opens the circle's home with its id as
		// circleId.
		all.performItemClick(null, row(all, "1"), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CircleDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("circleId"));
	}

	@Test
	public void switchingTheLabelReloadsTheCircleWithTheChosenOne() {
		// Posts must have loaded before the switch so that the later reload is judged against a
		// filled list.
		CircleDetailNewActivity circle = Screens.start(CircleDetailNewActivity.class, "circleId", "1", "className", "眼部整形");
		ListView posts = ((PullToRefreshListView) circle.findViewById(R.id.prl_listview)).getRefreshableView();
		assertTrue(Wait.until(() -> count(posts) > 0));
		((android.view.View) ReflectionHelpers.getField(circle, "tv_center")).performClick();
		CircleAllLablesActivity labels = (CircleAllLablesActivity) Screens.open(circle);
		ListView kinds = (ListView) labels.findViewById(R.id.type_list1);
		ListView subs = (ListView) labels.findViewById(R.id.type_list2);
		// More than one row shows the kind list has loaded.
		assertTrue(Wait.until(() -> count(kinds) > 1));
		int face = -1;
		for (int i = 0; i < count(kinds); i++) {
			if ("五官".equals(((Lable) rows(kinds).getItem(i)).getLableName())) {
				face = i;
			}
		}
		// The sub list is read right after this click with no wait, so choosing a kind fills it at
		// once.
		kinds.performItemClick(null, face, 0);
		int noseRow = -1;
		for (int i = 0; i < count(subs); i++) {
			if ("2".equals(((CircleLable) rows(subs).getItem(i)).getLableId())) {
				noseRow = i;
			}
		}
		subs.performItemClick(null, noseRow, 0);
		// Choosing a sub-label finishes the picker straight away.
		assertTrue(labels.isFinishing());
		// Posts under label 2 are those in circle 2 or whose comma-separated LableIds hold 2 as a
		// whole entry. For example, "1,2" becomes ",1,2,", which contains ",2,", while "12" does
		// not.
		Set<String> nose = dump("posts").stream().filter(p -> s(p, "CircleId").equals("2") || ("," + s(p, "LableIds") + ",").contains(",2,"))
				.map(p -> s(p, "ID")).collect(Collectors.toSet());
		// Every post the reloaded list shows must come from that set.
		assertTrue(Wait.until(() -> count(posts) > 0 && nose.containsAll(CircleDetailTest.ids(posts))));
	}
}
