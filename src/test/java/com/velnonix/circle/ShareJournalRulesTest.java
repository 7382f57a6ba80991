/*
 * Robolectric tests for the edge rules of the share-journal screens. A new journal header refuses
 * to publish without a label, then without a before photo, and the back key asks before closing.
 * The before-photo picker stops at four, and choosing no related order leaves the order text empty
 * and the hospital field editable. Other tests cover the doctor-name search's no-match and
 * last-page states, and check that the server refusing another user's share keeps the entry and
 * day screens open. The last test checks that an edited header keeps its saved photos until one is
 * deleted in the viewer. SelectPhotoActivity.hasList is read directly as the shared pick list.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.text;
import static com.velnonix.circle.Publishing.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.velnonix.Wait;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.MallItemObject;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.mine.OrderActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * The rules the share-journal screens rest on: what the header needs, the order and name pickers' edges, a refused entry, an
 * edited header's product and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJournalRulesTest {

	@Test
	public void headerNeedsALabelAndABeforePhotoAndBackAsksFirst() throws Exception {
		// The two refusals come in a fixed order. With neither a label nor a photo the label toast
		// is shown, and only after Publishing.label does the photo toast appear, so the label
		// check runs first.
		ShareCreateNewJournalActivity header = ShareCreateNewJournalActivityTest.header();
		Publishing.publish(header);
		assertEquals("请选择手术项目！", Publishing.toast());
		Publishing.label(header);
		Publishing.publish(header);
		assertEquals("请至少上传一张术前照片", Publishing.toast());

		// Both halves of the back key are dispatched. After them the screen must show a confirm
		// dialog and must not be finishing yet.
		header.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		header.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(header.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the positive button run before finishing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.isFinishing());
	}

	@Test
	public void beforePhotosStopAtFour() throws Exception {
		ShareCreateNewJournalActivity header = ShareCreateNewJournalActivityTest.header();
		// Five album photos are tapped in turn. The fifth must be refused with the four-photo
		// toast, and hasList must end with exactly four entries.
		Publishing.album("Camera/1.jpg", "Camera/2.jpg", "Camera/3.jpg", "Camera/4.jpg", "Camera/5.jpg");
		Publishing.pick(header, header.findViewById(R.id.share_gridview), 0, 1, 2, 3, 4);
		assertEquals("最多选择4张图片", Publishing.toast());
		assertEquals(4, SelectPhotoActivity.hasList.size());
	}

	@Test
	public void noRelatedOrderLeavesTheHeaderWithoutOne() throws Exception {
		ShareCreateNewJournalActivity header = ShareCreateNewJournalActivityTest.header();
		// Tapping the related-order row starts an activity for a result. The test starts that
		// intent itself, taps the no-order choice and hands the result code and intent back
		// through receiveResult.
		header.findViewById(R.id.rl_related_order).performClick();
		IntentForResult pick = Publishing.forResult(header);
		OrderActivity orders = start(OrderActivity.class, pick.intent);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_relative).getVisibility());
		orders.findViewById(R.id.tv_no_relative_order).performClick();
		shadowOf(header).receiveResult(pick.intent, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
		// With no order chosen, the order text stays empty and the hospital field stays enabled
		// for typing.
		assertEquals("", text(header, R.id.tv_related_order));
		assertTrue(header.findViewById(R.id.edit_hospital).isEnabled());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void nameSearchShowsWhenNothingMatchesAndWhenTheLastPageIsReached() throws Exception {
		// A search with no match must show the no-data view and hide the main content. A search
		// with one row, pulled up at its end, must toast no_more_data instead of loading a page.
		Publishing.prepare(Publishing.WRITER, "0");
		SearchDoctorListActivity names = start(SearchDoctorListActivity.class, new Intent().putExtra("searchType", "doctor"));
		PullToRefreshListView pull = names.findViewById(R.id.prl_listview);
		ListView list = pull.getRefreshableView();
		EditText box = names.findViewById(R.id.textview_search);
		box.setText("没有这位医生");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Wait.until(() -> names.findViewById(R.id.loading_nodata).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, names.findViewById(R.id.main_content).getVisibility());

		box.setText("欧阳");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Wait.until(() -> Publishing.rows(list) == 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list is laid out, its end in sight
		long t = SystemClock.uptimeMillis();
		// An upward drag from y 200 to y 10 within 50 ms forms the pull-up gesture at the list's
		// end.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(names.getString(R.string.no_more_data), Publishing.toast());
	}

	@Test
	public void entryIntoSomeoneElsesShareIsRefused() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		// share 1 of the seed is another user's
		ShareTwoActivitys entry = start(ShareTwoActivitys.class, new Intent().putExtra("shareId", "1"));
		type(entry, R.id.share_content, ShareActivitysTest.DAY);
		Publishing.followedLabel(entry);
		Publishing.publish(entry);
		assertTrue(Wait.until(() -> "没有这篇分享".equals(Publishing.toast())));
		assertFalse(entry.isFinishing());
		assertNull(Wait.record("subLogs", "ShareId", "1"));
	}

	@Test
	public void anEntryTheServerRefusesIsNotCalledPublished() throws Exception {
		// The same refusal goes through ShareWriteJournalActivity. It is opened with the
		// lableEvent extra so the label is already set, and only the text is typed before
		// publishing.
		Publishing.prepare(Publishing.WRITER, "0");
		// as an order's "add entry" opens it, but for share 1 of the seed, another user's
		ShareWriteJournalActivity day = start(ShareWriteJournalActivity.class,
				new Intent().putExtra("shareId", "1").putExtra("lableEvent", "PostLables:1:眼部整形"));
		type(day, R.id.share_content, ShareCreateNewJournalActivityTest.DAY);
		Publishing.publish(day);
		assertTrue(Wait.until(() -> "没有这篇分享".equals(Publishing.toast())));
		assertFalse(day.isFinishing());
	}

	@Test
	public void anEditedHeaderReadsAProductWithoutADoctorAndKeepsItsSavedPhotosUntilOneIsDeleted() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		// The saved share is read from the posts record by TableInfoId and given a product with a
		// title and hospital but no doctor. The doctor field must still show the saved doctor's
		// name.
		ForumShare saved = new Gson().fromJson(Wait.record("posts", "TableInfoId", Publishing.SHARE), ForumShare.class);
		MallItemObject product = new MallItemObject();
		product.setTitle("全切双眼皮 自然款");
		product.setHospitalName("鹭岛医院");
		saved.setProduct(Collections.singletonList(product));
		// a before photo that is no longer on the server, then the saved one
		saved.setImgUrl3("http://api.sampleclinic.example/upload/gone.jpg," + saved.getImgUrl3());
		ShareCreateNewJournalActivity header = ShareCreateNewJournalActivityTest.editing(saved);
		assertEquals("李医生", text(header, R.id.edit_doctor));
		GridView before = header.findViewById(R.id.share_gridview);
		// Two URLs are set but one photo cell is expected, since the URL missing from the server
		// must not yield a cell. Wait.until allows for the load.
		assertTrue(Wait.until(() -> Publishing.photoCells(before) == 1));

		Publishing.tapItem(before, 0);
		IntentForResult viewer = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(PictureDeleteActivity.class.getName(), viewer.intent.getComponent().getClassName());
		// Cancelling the viewer must leave the saved photo's cell in place.
		shadowOf(header).receiveResult(viewer.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, Publishing.photoCells(before));

		// a new pick beside it, then the saved photo is deleted in the viewer: that one alone goes
		Publishing.album("Camera/new.jpg");
		// Picking one new photo adds a second cell beside the saved one.
		Publishing.pick(header, before, 0);
		assertEquals(2, Publishing.photoCells(before));
		Publishing.tapItem(before, 0);
		IntentForResult shown = Publishing.forResult(header);
		PictureDeleteActivity photo = start(PictureDeleteActivity.class, shown.intent);
		// Publishing.publish is the viewer's action here. Returning its result must leave one cell
		// and one hasList entry, the new pick.
		Publishing.publish(photo);
		shadowOf(header).receiveResult(shown.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertEquals(1, Publishing.photoCells(before));
		assertEquals(1, SelectPhotoActivity.hasList.size());
	}
}
