/*
 * Checks the service-review flow opened from the Mine tab's waiting list against the backend's
 * couponComments and orders records. The main test supplies a camera photo by writing the image
 * file itself and then delivering the camera result. reviewNeedsStarsAndText builds ReviewActivity
 * directly from an intent that order() fills from the orders record. It checks that a missing
 * rating and blank text are each refused. waitingListLoadsOnceTheNetworkIsBack starts with no
 * active network and expects the loading layout's error state, then a tap on it loads the list.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.Wait.record;
import static com.velnonix.mine.MineScreens.text;
import static com.velnonix.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.velnonix.Wait;
import com.velnonix.entity.Order;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** A service I bought is reviewed from the Mine tab — stars, text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest extends MineUser {
	@Test
	public void usedServiceIsReviewedWithStarsTextAndAPhoto() throws Exception {
		ServiceReviewActivity waiting = MineScreens.fromMineTab(R.id.tv_mine_service_review);
		ListView list = waiting.findViewById(R.id.common_listview);
		assertTrue(Wait.until(() -> list.getCount() == 1));
		// The click passes the row view the adapter builds, so the list's item-click handler runs
		// as it would for a real tap.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ReviewActivity review = open(waiting);
		assertEquals("全切双眼皮 自然款", text(review, R.id.review_tv_title));

		((RatingBar) review.findViewById(R.id.review_rb_commentstat)).setRating(4);
		type(review, R.id.review_et_content, "医生很耐心，恢复很快。");
		GridView photos = review.findViewById(R.id.review_gridview);
		// Tapping grid item 0 opens the photo dialog, in which item 0 starts the camera.
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(review).getNextStartedActivityForResult();
		// No camera runs, so a 120x90 magenta JPEG is written to the path ImageFileUtils gives for
		// camera images before RESULT_OK arrives with null data. The activity reads the photo from
		// that path.
		Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(ImageFileUtils.getCameraImagePath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(review).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());

		review.findViewById(R.id.review_btn_submit).performClick();
		// The submit is asynchronous, so the test polls until the backend holds a comment for the
		// order.
		assertTrue(Wait.until(() -> record("couponComments", "OrderId", "150004") != null));
		JsonObject comment = record("couponComments", "OrderId", "150004");
		assertEquals("4", comment.get("CommentStart").getAsString());
		assertEquals("医生很耐心，恢复很快。", comment.get("CommentContent").getAsString());
		assertTrue(comment.get("ImgUrls").getAsString().contains("/upload/"));
		// Reviewing moves the order's State to "5".
		assertEquals("5", record("orders", "ID", "150004").get("State").getAsString());
		// The finish comes after a delay, so the main looper's clock is advanced 500 ms before the
		// test checks isFinishing and the result code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(review.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
	}

	// ---- rules and error paths ----

	@Test
	public void reviewNeedsStarsAndText() {
		// Builds the screen directly with the extras it reads, so this test skips the waiting
		// list.
		Intent fromOrders = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class)
				.putExtra("commenList", order("150004")).putExtra("type", "1");
		ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, fromOrders).setup().get();
		// The comment count taken first lets the final check prove that neither refused submit
		// stored anything.
		int comments = MineScreens.dump("couponComments").size();
		type(review, R.id.review_et_content, "不错");
		review.findViewById(R.id.review_btn_submit).performClick();
		assertEquals(review.getString(R.string.empty_comment_star), MineScreens.toast());
		((RatingBar) review.findViewById(R.id.review_rb_commentstat)).setRating(5);
		// A rating with only a space as text still gets the empty-content toast, so
		// whitespace-only text counts as empty.
		type(review, R.id.review_et_content, " ");
		review.findViewById(R.id.review_btn_submit).performClick();
		assertEquals(review.getString(R.string.empty_comment_content), MineScreens.toast());
		assertFalse(review.isFinishing());
		assertEquals(comments, MineScreens.dump("couponComments").size());
	}

	@Test
	public void waitingListLoadsOnceTheNetworkIsBack() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		NetworkType.getNetworkType2(RuntimeEnvironment.getApplication());
		ServiceReviewActivity waiting = MineScreens.fromMineTab(R.id.tv_mine_service_review);
		LoadingNetworkLayout state = waiting.findViewById(R.id.ll_loading_layout);
		// With no active network the screen opens in the error state of its loading layout.
		assertTrue(state.isLoadError());
		assertTrue(state.isShown());
		Wait.backend();
		// Once Wait.backend() returns, a tap on the error layout retries the load, and the list
		// then shows its one order.
		state.performClick();
		ListView list = waiting.findViewById(R.id.common_listview);
		assertTrue(Wait.until(() -> list.getCount() == 1));
		assertTrue(list.isShown());
	}

	/** The order as the stand-in lists it to the waiting-for-review screen. */
	private static Order order(String id) {
		// Only ID and Title are taken from the backend's orders record, and the other Order fields
		// stay unset.
		Order order = new Order();
		JsonObject o = Wait.record("orders", "ID", id);
		order.setID(id);
		order.setTitle(o.get("Title").getAsString());
		return order;
	}
}
