/*
 * Robolectric tests for the screen that publishes questions and cases, driven through the
 * Publishing helpers: open it from the posting menu, pick album photos, type text, choose a label,
 * publish. A successful run waits for the success screen, finds the stored post by the TableInfoId
 * that screen's intent carries, and checks the post's fields. A refused run checks the toast, that
 * the post count is unchanged and that no screen was started.
 */
package com.velnonix.circle;

import static com.velnonix.circle.Publishing.await;
import static com.velnonix.circle.Publishing.next;
import static com.velnonix.Wait.record;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A question with labels and photos, a doctor's case, the success page; the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class ConsultActivityTest {
	/**
	 * Long enough to pass the length check that the shorter text in
	 * shortTextOrNoLabelIsRefusedBeforeAnyRequest fails.
	 */
	static final String QUESTION = "双眼皮术后第三天还是很肿，这样正常吗？";

	/** The question screen as the posting menu opens it for circle 1, the protocol accepted before. */
	public static ConsultActivity consult(String userId, String userType) throws Exception {
		Publishing.prepare(userId, userType);
		// User type 0 opens the question item of the menu; any other type opens the case item.
		return Publishing.fromMenu(userType.equals("0") ? R.id.release_question : R.id.release_case, ConsultActivity.class);
	}

	@Test
	public void questionWithLabelsAndPhotosIsPublishedAndTheSuccessPageShown() throws Exception {
		ConsultActivity consult = consult(Publishing.WRITER, "0");
		Publishing.album("Camera/a.jpg", "Camera/b.jpg");
		// Picks the album photos at positions 0 and 1, so the stored ImgUrl holds two
		// comma-separated entries.
		Publishing.pick(consult, consult.findViewById(R.id.consult_gridview), 0, 1);
		Publishing.type(consult, R.id.consult_content, QUESTION);
		Publishing.label(consult);
		assertEquals("眼部整形", text(consult, R.id.tv_label_content));
		Publishing.publish(consult);

		// await returns the intent that started the success screen, and its TableInfoId locates
		// the stored post.
		Intent done = await(consult, PostSendSuccessActivity.class);
		JsonObject post = record("posts", "TableInfoId", done.getStringExtra("TableInfoId"));
		assertEquals(Publishing.WRITER, post.get("UserId").getAsString());
		assertEquals(QUESTION, post.get("DetailContent").getAsString());
		assertEquals("1", post.get("LableIds").getAsString());
		assertEquals(2, post.get("ImgUrl").getAsString().split(",").length);
		// A question goes out with PostType 1.
		assertEquals("1", done.getStringExtra("PostType"));

		PostSendSuccessActivity success = start(PostSendSuccessActivity.class, done);
		assertEquals("您的帖子已发布成功，并已推送给相关达人和医生", text(success, R.id.tv_success));
		assertEquals(View.VISIBLE, success.findViewById(R.id.ll_invite_answer).getVisibility());
		success.findViewById(R.id.check_my_post).performClick();
		// The check-my-post button opens the forum detail for the stored post's ID.
		assertEquals(post.get("ID").getAsString(), next(success, ForumDetailActivity.class).getStringExtra("PostId"));
	}

	/** Doctor 201 of hospital 101 publishes a case, with the given album photos picked first, and the stand-in's record of it. */
	private static JsonObject doctorPublishesACase(String... photos) throws Exception {
		// Doctor and hospital ids are written to the preferences before the screen opens, so the
		// case carries them; commit writes them synchronously.
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit()
				.putString(UserInfoPrefs.DOCTOR_ID_KEY, "201").putString(UserInfoPrefs.HOSPITAL_ID_KEY, "101").commit();
		ConsultActivity consult = consult("2", "2");
		// With no photos, opening the album and picking are skipped entirely.
		if (photos.length > 0) {
			Publishing.album(photos);
			Publishing.pick(consult, consult.findViewById(R.id.consult_gridview), 0);
		}
		Publishing.type(consult, R.id.consult_content, "鼻综合术后一个月，恢复自然。");
		Publishing.label(consult);
		Publishing.publish(consult);

		Intent done = await(consult, PostSendSuccessActivity.class);
		// A case is PostType 4, both in the success intent and in the stored record.
		assertEquals("4", done.getStringExtra("PostType"));
		JsonObject post = record("posts", "TableInfoId", done.getStringExtra("TableInfoId"));
		assertEquals("4", post.get("PostType").getAsString());
		return post;
	}

	@Test
	public void doctorWithoutPhotosPublishesACase() throws Exception {
		JsonObject post = doctorPublishesACase();
		assertEquals("201", post.get("DoctorId").getAsString());
		assertEquals("101", post.get("HospitalId").getAsString());
	}

	@Test
	public void doctorWithPhotosPublishesACaseWithThem() throws Exception {
		assertEquals(1, doctorPublishesACase("Camera/a.jpg").get("ImgUrl").getAsString().split(",").length);
	}

	@Test
	public void shortTextOrNoLabelIsRefusedBeforeAnyRequest() throws Exception {
		ConsultActivity consult = consult(Publishing.WRITER, "0");
		// Post count before publishing, to prove that no refused attempt stored anything.
		int posts = Publishing.dump("posts").size();
		Publishing.type(consult, R.id.consult_content, QUESTION);
		// The text is long enough but no label is chosen, so the label message is expected.
		Publishing.publish(consult);
		assertEquals(consult.getString(R.string.consult_lebels), Publishing.toast());
		// A label is chosen now but the text is too short, so the length message is expected.
		Publishing.type(consult, R.id.consult_content, "太肿了怎么办");
		Publishing.label(consult);
		Publishing.publish(consult);
		assertEquals(consult.getString(R.string.consult_litter), Publishing.toast());
		// A condition that never holds simply waits 300, giving any stray request time to arrive
		// before the count is compared.
		Wait.until(() -> false, 300);
		assertEquals(posts, Publishing.dump("posts").size());
		assertNull(shadowOf(consult).getNextStartedActivity());
	}

	@Test
	public void refusalOfTheServerIsShownAndTheQuestionKept() throws Exception {
		// An empty user id makes the backend refuse the post; its message arrives asynchronously,
		// the screen stays open and the typed question is kept.
		ConsultActivity consult = consult("", "0");
		Publishing.type(consult, R.id.consult_content, QUESTION);
		Publishing.label(consult);
		Publishing.publish(consult);
		assertTrue(Wait.until(() -> "请先登录并填写内容".equals(Publishing.toast())));
		assertFalse(consult.isFinishing());
		assertEquals(QUESTION, text(consult, R.id.consult_content));
		assertNull(shadowOf(consult).getNextStartedActivity());
	}
}
