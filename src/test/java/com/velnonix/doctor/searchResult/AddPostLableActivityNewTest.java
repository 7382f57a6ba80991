/*
 * Drives both post-label pickers against the consult posting screen and checks the label text that
 * screen shows once a picker is confirmed. Each test gets a picker open (the newer one from the
 * intent the posting screen started, the older one from a hand-built intent), opens the first
 * category through firstCategory, picks one tag there, adds a second label through search, and
 * confirms. Both helpers poll for the backend's replies before touching rows, because categories
 * and search results load asynchronously. The consult screen built in setUp is read at the end of
 * both tests.
 */
package com.velnonix.doctor.searchResult;

import static com.velnonix.circle.Publishing.next;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.tapItem;
import static com.velnonix.circle.Publishing.text;
import static com.velnonix.circle.Publishing.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.Wait;
import com.velnonix.circle.ConsultActivity;
import com.velnonix.circle.ConsultActivityTest;
import com.velnonix.circle.Publishing;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post's labels picked by category and by keyword, in the label screen and in its older form. */
@RunWith(RobolectricTestRunner.class)
public class AddPostLableActivityNewTest {
	private ConsultActivity consult;

	@Before
	public void setUp() throws Exception {
		// A new consult screen for each test, opened as the writer account; its label field is the
		// final check of both tests.
		consult = ConsultActivityTest.consult(Publishing.WRITER, "0");
	}

	/** Types a keyword and ticks its one result. */
	private static void search(android.app.Activity picker, String keyword) {
		// Typing starts a search whose reply arrives later, so waiting for exactly one row both
		// lets it land and checks that the keyword matches a single label; tapping row 0 picks it.
		type(picker, R.id.textview_search, keyword);
		ListView found = picker.findViewById(R.id.prl_listview);
		assertTrue(Wait.until(() -> Publishing.rows(found) == 1));
		tapItem(found, 0);
	}

	/** Opens the first category and returns its tags. */
	private static ViewGroup firstCategory(android.app.Activity picker) {
		ListView categories = picker.findViewById(R.id.type_list1);
		// The category list is filled by a backend reply, so it is polled until it holds at least
		// one entry before the first one is tapped.
		assertTrue(Wait.until(() -> categories.getAdapter().getCount() > 0));
		tapItem(categories, 0);
		// Tapping a category fills this group with that category's tags as child views, which
		// callers click and check by their selected state.
		return picker.findViewById(R.id.type_list2);
	}

	@Test
	public void labelsArePickedByCategoryAndKeyword() throws Exception {
		consult.findViewById(R.id.rl_add_lable).performClick();
		// next reads the intent the consult screen started when the add-label row was clicked, so
		// the picker gets the same extras it would in the app.
		AddPostLableActivityNew picker = start(AddPostLableActivityNew.class, next(consult, AddPostLableActivityNew.class));
		ViewGroup tags = firstCategory(picker);
		tags.getChildAt(1).performClick();
		// The tag's selected state is how the screen marks it as picked.
		assertTrue(tags.getChildAt(1).isSelected());
		search(picker, "埋线");
		picker.findViewById(R.id.add_cancle).performClick(); // 确定
		// The strip of chosen labels holds one entry per pick: the tag from the category plus the
		// searched label gives 2.
		assertEquals(2, ((AdapterView<?>) picker.findViewById(R.id.horizon_listview)).getAdapter().getCount());
		picker.findViewById(R.id.add_ok).performClick();
		// Confirming hands the chosen names back as one comma-joined string, the category tag
		// first and the searched label second.
		assertEquals("鼻部整形,埋线双眼皮", text(consult, R.id.tv_label_content));
	}

	@Test
	public void olderLabelScreenPicksAndDropsLabels() throws Exception {
		// nothing starts it; the extras are those every posting screen gives the label screens
		AddPostLableActivity picker = start(AddPostLableActivity.class, new Intent().putExtra("circleid", "1")
				.putExtra("LableIds", "1").putExtra("LableNames", "眼部整形"));
		ViewGroup chips = firstCategory(picker);
		// The LableIds and LableNames extras pre-pick a label, so the first chip of the first
		// category starts selected.
		assertTrue(chips.getChildAt(0).isSelected());
		chips.getChildAt(1).performClick();
		search(picker, "埋线");
		picker.findViewById(R.id.search_ok).performClick();
		AdapterView<?> chosen = picker.findViewById(R.id.gv_lable_gridView);
		// Three chosen labels: the pre-picked one from the extras, chip 1 and the search result.
		assertEquals(3, chosen.getAdapter().getCount());
		int shown = chips.getChildCount();
		// Row 0 of the chosen grid is the pre-picked label; each row inflates its own cancel icon,
		// clicked here to drop it.
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.iv_lable_cancel).performClick();
		// the dropped label's chip stays in its category, no longer picked
		assertEquals(shown, chips.getChildCount());
		assertEquals("眼部整形", ((TextView) chips.getChildAt(0)).getText().toString());
		assertFalse(chips.getChildAt(0).isSelected());
		picker.findViewById(R.id.add_ok).performClick();
		// With the pre-picked label dropped, only chip 1 and the searched label remain.
		assertEquals("鼻部整形,埋线双眼皮", text(consult, R.id.tv_label_content));
	}
}
