package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.open;
import static com.velnonix.mine.MineScreens.record;
import static com.velnonix.mine.MineScreens.text;
import static com.velnonix.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** Job 6: a service I bought is reviewed from the Mine tab — stars, text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest extends MineUser {
	@Test
	public void usedServiceIsReviewedWithStarsTextAndAPhoto() throws Exception {
		ServiceReviewActivity waiting = MineScreens.fromMineTab(R.id.tv_mine_service_review);
		ListView list = waiting.findViewById(R.id.common_listview);
		assertTrue(Wait.until(() -> list.getCount() == 1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ReviewActivity review = open(waiting);
		assertEquals("全切双眼皮 自然款", text(review, R.id.review_tv_title));

		((RatingBar) review.findViewById(R.id.review_rb_commentstat)).setRating(4);
		type(review, R.id.review_et_content, "医生很耐心，恢复很快。");
		GridView photos = review.findViewById(R.id.review_gridview);
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(review).getNextStartedActivityForResult();
		Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(ImageFileUtils.getCameraImagePath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(review).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());

		review.findViewById(R.id.review_btn_submit).performClick();
		assertTrue(Wait.until(() -> record("couponComments", "OrderId", "150004") != null));
		JsonObject comment = record("couponComments", "OrderId", "150004");
		assertEquals("4", comment.get("CommentStart").getAsString());
		assertEquals("医生很耐心，恢复很快。", comment.get("CommentContent").getAsString());
		assertTrue(comment.get("ImgUrls").getAsString().contains("/upload/"));
		assertEquals("5", record("orders", "ID", "150004").get("State").getAsString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(review.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
	}
}
