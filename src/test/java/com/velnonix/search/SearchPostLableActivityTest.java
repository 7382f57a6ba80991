/*
 * Robolectric tests of the label picker that the share screen opens. Labels chosen from the
 * followed grid, the hot grid and a search come back to the share as one comma-joined line, and a
 * pick that would make six labels is refused. setUp builds a fresh share screen before each test.
 * open() must run before the grid helpers, since it sets picker, followed and hot.
 */
package com.velnonix.search;

import static com.velnonix.circle.Publishing.next;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.tapItem;
import static com.velnonix.circle.Publishing.text;
import static com.velnonix.circle.Publishing.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.circle.Publishing;
import com.velnonix.circle.ShareActivitys;
import com.velnonix.circle.ShareActivitysTest;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share's labels from the ones I follow, the hot ones and a search; at most five. */
@RunWith(RobolectricTestRunner.class)
public class SearchPostLableActivityTest {
	private ShareActivitys share;
	private SearchPostLableActivity picker;
	private GridView followed, hot;

	@Before
	public void setUp() throws Exception {
		share = ShareActivitysTest.share();
	}

	private void open(Intent intent) {
		picker = start(SearchPostLableActivity.class, intent);
		followed = picker.findViewById(R.id.follow_gridView);
		hot = picker.findViewById(R.id.hot_gridView);
		// Waits for one followed label and at least two hot ones, so the first test can always
		// find a hot label that differs from its followed pick.
		assertTrue(Wait.until(() -> followed.getAdapter().getCount() > 0 && hot.getAdapter().getCount() > 1));
	}

	private static String name(GridView grid, int i) {
		// Builds the item view straight from the adapter, with no recycled view, so a name can be
		// read before the grid lays out its children.
		return ((android.widget.TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_lable)).getText().toString();
	}

	@Test
	public void labelsComeFromFollowedHotAndSearched() throws Exception {
		share.findViewById(R.id.rl_add_lable).performClick();
		open(next(share, SearchPostLableActivity.class));
		assertEquals("眼部整形", name(followed, 0));
		tapItem(followed, 0);
		// When the first hot label is the one already picked from the followed grid, the second is
		// taken, so three distinct labels are chosen.
		int other = name(hot, 0).equals("眼部整形") ? 1 : 0;
		String hotName = name(hot, other);
		tapItem(hot, other);
		type(picker, R.id.textview_search, "埋线");
		ListView found = picker.findViewById(R.id.prl_listview);
		assertTrue(Wait.until(() -> Publishing.rows(found) == 1));
		tapItem(found, 0);
		picker.findViewById(R.id.search_ok).performClick();
		picker.findViewById(R.id.add_ok).performClick();
		// Names appear in pick order: followed, hot, then the searched 埋线双眼皮.
		assertEquals("眼部整形," + hotName + ",埋线双眼皮", text(share, R.id.tv_label_content));
	}

	@Test
	public void sixthLabelIsRefused() throws Exception {
		// The intent already carries five chosen labels, so one more followed label makes six.
		// add_ok then shows the limit toast, the picker stays open and the share's label line is
		// still empty.
		open(new Intent().putExtra("circleid", "1").putExtra("showLables", "share")
				.putExtra("LableIds", "2,3,4,201,101").putExtra("LableNames", "鼻部整形,皮肤美容,减肥塑形,李医生,鹭岛医院"));
		tapItem(followed, 0);
		picker.findViewById(R.id.add_ok).performClick();
		assertEquals("请选择小于等于五个标签", Publishing.toast());
		assertFalse(picker.isFinishing());
		assertEquals("", text(share, R.id.tv_label_content));
	}
}
