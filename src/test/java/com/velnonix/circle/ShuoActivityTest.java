/*
 * Tests the 求方案 post screen, reached from the posting menu for circle 1 through shuo, which setUp
 * runs before each test. A plea with one album photo, typed text and a label must publish and lead
 * to PostSendSuccessActivity. That screen's intent carries needHelp and the new post's
 * TableInfoId, and the stored post is checked field by field. A plea without a photo must be
 * refused with a toast, start no screen and store nothing.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Publishing.await;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A 求方案 post with photos and labels. */
@RunWith(RobolectricTestRunner.class)
public class ShuoActivityTest {
	/**
	 * PLEA is both typed in and used to look the post up, so the refusal test can prove that no
	 * stored post holds this text.
	 */
	static final String PLEA = "鼻头有点大，想做鼻综合，求推荐方案。";
	private ShuoActivity shuo;

	/** The 求方案 screen as the posting menu opens it for circle 1, the protocol accepted before. */
	public static ShuoActivity shuo() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		return Publishing.fromMenu(R.id.release_custom, ShuoActivity.class);
	}

	@Before
	public void setUp() throws Exception {
		shuo = shuo();
	}

	@Test
	public void pleaWithPhotosAndLabelsIsPublishedAsASeekingPlanPost() throws Exception {
		Publishing.album("Camera/nose.jpg");
		Publishing.pick(shuo, shuo.findViewById(R.id.shuo_gridview), 0);
		Publishing.type(shuo, R.id.shuo_content, PLEA);
		Publishing.label(shuo);
		// The label line lists the post's own 求方案 tag before the picked label.
		assertEquals("求方案,眼部整形", text(shuo, R.id.tv_label_content));
		Publishing.publish(shuo);

		Intent done = await(shuo, PostSendSuccessActivity.class);
		assertEquals("needHelp", done.getStringExtra("comePost"));
		JsonObject post = Wait.record("posts", "TableInfoId", done.getStringExtra("TableInfoId"));
		assertEquals(PLEA, post.get("DetailContent").getAsString());
		// IsQFA must be 1 for this post. LableIds holds two ids, one for each name in the label
		// line, and one picked photo gives one ImgUrl entry.
		assertEquals("1", post.get("IsQFA").getAsString());
		assertEquals("1,3129", post.get("LableIds").getAsString());
		assertEquals(1, post.get("ImgUrl").getAsString().split(",").length);
		PostSendSuccessActivity success = start(PostSendSuccessActivity.class, done);
		// The success screen must offer the invite-to-answer block for this kind of post.
		assertEquals(View.VISIBLE, success.findViewById(R.id.ll_invite_answer).getVisibility());
	}

	@Test
	public void pleaWithoutAPhotoIsRefused() throws Exception {
		Publishing.type(shuo, R.id.shuo_content, PLEA);
		Publishing.label(shuo);
		Publishing.publish(shuo);
		assertEquals("请上传图片去求方案", Publishing.toast());
		assertNull(shadowOf(shuo).getNextStartedActivity());
		assertTrue(Wait.record("posts", "DetailContent", PLEA) == null);
	}
}
