/*
 * Tests the share journal's header screen, reached either from the share screen's new-journal row
 * or started directly with an editObj extra, as the detail page does for its author. Pickers that
 * return results (photos, name search, related order) are driven as their own activities. Their
 * result code and intent are then handed back to the header with receiveResult, because separately
 * built Robolectric activities don't deliver results to each other. A new header leads on to
 * ShareWriteJournalActivity for the first day; an edited one finishes with RESULT_OK.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Publishing.await;
import static com.velnonix.circle.Publishing.next;
import static com.velnonix.Wait.record;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.text;
import static com.velnonix.circle.Publishing.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.SubLog;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.OrderActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

/**
 * A share journal's header (label, related order, hospital and doctor found by name, fee, before photos), created with its
 * first day or edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCreateNewJournalActivityTest {
	static final String DAY = "术后第一天，冰敷了一整天，还算顺利。";

	/** The header screen as the share screen's "new journal" row opens it. */
	static ShareCreateNewJournalActivity header() throws Exception {
		ShareActivitys share = ShareActivitysTest.share();
		share.findViewById(R.id.rl_create_journal).performClick();
		return start(ShareCreateNewJournalActivity.class, next(share, ShareCreateNewJournalActivity.class));
	}

	/** The header screen editing a saved share of the writer's, as the journal's detail page opens it for its author. */
	static ShareCreateNewJournalActivity editing(ForumShare saved) {
		// The TableInfoId and shareId extras both point to the seed's SHARE, whose saved fields
		// the screen shows.
		return start(ShareCreateNewJournalActivity.class, new Intent()
				.putExtra("from", "日记详情").putExtra("TableInfoId", Publishing.SHARE).putExtra("shareId", Publishing.SHARE)
				.putExtra("LableIds", "1").putExtra("LableNames", "眼部整形").putExtra("showLables", "share").putExtra("editObj", saved));
	}

	/** Picks by name search: the row (doctor or hospital), the keyword, the one result; its name and id go back to the screen. */
	static void found(Activity screen, int row, String keyword) {
		screen.findViewById(row).performClick();
		// forResult drops the plain started intent first, then takes the one started for a result.
		IntentForResult search = Publishing.forResult(screen);
		SearchDoctorListActivity names = start(SearchDoctorListActivity.class, search.intent);
		ListView list = ((com.velnonix.pulltorefreshview.PullToRefreshListView) names.findViewById(R.id.prl_listview)).getRefreshableView();
		// More than one row before searching shows the unfiltered list has loaded; the search must
		// then narrow it to one.
		assertTrue(Wait.until(() -> Publishing.rows(list) > 1));
		EditText box = names.findViewById(R.id.textview_search);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Wait.until(() -> Publishing.rows(list) == 1));
		// Positions are in the header-wrapped adapter, so 1 is the single result when one header
		// view precedes it.
		Publishing.tapItem(list, 1);
		shadowOf(screen).receiveResult(search.intent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
	}

	@Test
	public void newJournalIsCreatedWithItsFirstDay() throws Exception {
		ShareCreateNewJournalActivity header = header();
		Publishing.label(header);
		found(header, R.id.rl_hospital, "闽江");
		found(header, R.id.rl_doctor, "欧阳");
		assertEquals("闽江整形医院", text(header, R.id.edit_hospital));
		assertEquals("欧阳晴", text(header, R.id.edit_doctor));
		type(header, R.id.edit_fee, "3000");
		Publishing.album("Camera/before.jpg", "Camera/after.jpg");
		GridView before = header.findViewById(R.id.share_gridview);
		Publishing.pick(header, before, 0, 1);
		assertEquals(2, Publishing.photoCells(before));
		// Deleting the second photo's cell leaves one, which is why the record holds a single
		// before-photo URL.
		before.getAdapter().getView(1, null, before).findViewById(R.id.iv_lable_cancel).performClick();
		assertEquals(1, Publishing.photoCells(before));
		Publishing.publish(header);

		ShareWriteJournalActivity day = start(ShareWriteJournalActivity.class, next(header, ShareWriteJournalActivity.class));
		assertEquals("眼部整形", text(day, R.id.tv_label_content));
		Publishing.pick(day, day.findViewById(R.id.share_gridview), 0);
		type(day, R.id.share_content, DAY);
		Publishing.publish(day);

		Intent detail = await(day, ForumDetailActivity.class);
		JsonObject journal = record("posts", "TableInfoId", detail.getStringExtra("TableInfoId"));
		assertEquals(Publishing.WRITER, journal.get("UserId").getAsString());
		// Both ids come from the search results chosen above, not from the typed names.
		assertEquals("110001", journal.get("HospitalId").getAsString());
		assertEquals("110001", journal.get("DoctorId").getAsString());
		assertEquals("3000", journal.get("Price").getAsString());
		// The label id matches the first tag of the first category that Publishing.label picks.
		assertEquals("1", journal.get("LableIds").getAsString());
		assertEquals(1, journal.get("ImgUrl3").getAsString().split(",").length);
		assertTrue(journal.get("ImgUrl3").getAsString().contains("/upload/"));
		SubLog first = Publishing.entries(detail).get(0);
		assertEquals(DAY, first.getContent());
		assertTrue(first.getImgUrls().contains("/upload/"));
	}

	@Test
	public void relatedOrderFillsAndLocksTheHeader() throws Exception {
		ShareCreateNewJournalActivity header = header();
		header.findViewById(R.id.rl_related_order).performClick();
		IntentForResult pick = Publishing.forResult(header);
		// The "type" extra tells OrderActivity to act as a picker for the header.
		assertEquals("related_order", pick.intent.getStringExtra("type"));
		OrderActivity orders = start(OrderActivity.class, pick.intent);
		ListView list = ((com.velnonix.pulltorefreshview.PullToRefreshListView) orders.findViewById(R.id.prl_listview)).getRefreshableView();
		assertTrue(Wait.until(() -> Publishing.rows(list) == 2));
		// With the seed's two orders, position 2 is the second order when one header view precedes
		// the rows.
		Publishing.tapItem(list, 2);
		shadowOf(header).receiveResult(pick.intent, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());

		assertEquals("全切双眼皮 自然款", text(header, R.id.tv_related_order));
		assertEquals("鹭岛医院", text(header, R.id.edit_hospital));
		assertEquals("9800", text(header, R.id.edit_fee));
		// Once an order is linked, the hospital field is disabled and tapping its row only shows a
		// toast.
		assertFalse(header.findViewById(R.id.edit_hospital).isEnabled());
		header.findViewById(R.id.rl_hospital).performClick();
		assertEquals("因关联了订单,该项不可修改!", Publishing.toast());
	}

	@Test
	public void savedJournalHeaderIsEdited() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		// The seed's SHARE record becomes the editObj from which the screen fills its fields.
		ForumShare saved = new Gson().fromJson(record("posts", "TableInfoId", Publishing.SHARE), ForumShare.class);
		saved.setProduct(new ArrayList<>());
		ShareCreateNewJournalActivity header = editing(saved);
		assertEquals("鹭岛医院", text(header, R.id.edit_hospital));
		GridView before = header.findViewById(R.id.share_gridview);
		assertTrue(Wait.until(() -> Publishing.photoCells(before) == 1)); // the saved before photo, fetched off the main thread
		type(header, R.id.edit_fee, "5200");
		Publishing.publish(header);

		// Editing finishes the screen with RESULT_OK instead of starting the day screen, and
		// saving may take up to 20 seconds.
		assertTrue(Wait.until(header::isFinishing, 20000));
		assertEquals(Activity.RESULT_OK, shadowOf(header).getResultCode());
		JsonObject journal = record("posts", "TableInfoId", Publishing.SHARE);
		assertEquals("5200", journal.get("Price").getAsString());
		// The hospital id stays the saved one, since only the fee was changed.
		assertEquals("101", journal.get("HospitalId").getAsString());
		assertTrue(journal.get("ImgUrl3").getAsString().contains("/upload/"));
	}
}
