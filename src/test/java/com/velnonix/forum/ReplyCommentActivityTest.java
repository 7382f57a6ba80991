/*
 * Tests the older comment screen with photos. It opens the screen on post 90004, picks two album
 * photos, submits text, and checks that the stored comment lists two upload addresses, each
 * matching an upload record. The album step is simulated: picture files fetched from the backend's
 * image service are placed in SelectPhotoActivity's static hasList, and then the selected result
 * is delivered. The uploads run before the comment is sent, so the wait for the screen to finish
 * is longer here.
 */
package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.Wait.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

/** The older comment screen: photos are uploaded one by one, then the comment is sent with their addresses. */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentActivityTest {
	/**
	 * A fresh folder is made for each test and deleted afterwards, and it holds the downloaded
	 * picture files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aCommentWithTwoPhotos() throws Exception {
		PostScreens.start(ME);
		// started as a sign-up's "说" starts it, here on a post
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class)
				.putExtra("PostType", "3").putExtra("PostId", "90004").putExtra("TableInfoId", "90004");
		ReplyCommentActivity screen = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
		GridView photos = (GridView) screen.findViewById(R.id.replyComment_gridview);
		photos.performItemClick(null, 0, 0);
		// Tapping grid cell 0 opens a choice dialog. Item 1 leads to the album, as the assertion
		// on the started activity then checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectPhotoActivity.class.getName(), album.intent.getComponent().getClassName());
		for (int i = 1; i <= 2; i++) {
			// The screen reads the chosen photos from this static list when the result arrives, so
			// the list is filled before receiveResult.
			SelectPhotoActivity.hasList.add(photo("photo" + i));
		}
		shadowOf(screen).receiveResult(album.intent, SelectPhotoActivity.RESULT_SELECTED, null);
		// Two photos give the grid three cells.
		assertEquals(3, photos.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.replyComment_et_content)).setText("术后第三天的样子");
		screen.findViewById(R.id.tv_right).performClick();
		// A 20-second limit covers uploading each photo before the comment is sent.
		assertTrue(Wait.until(screen::isFinishing, 20000));
		JsonObject comment = record("comments", "CommentContent", "术后第三天的样子");
		String[] urls = comment.get("ImgUrls").getAsString().split(",");
		// ImgUrls is one comma-separated string with one address per photo.
		assertEquals(2, urls.length);
		for (String url : urls) {
			// Each address must match an upload record, so every listed image was actually
			// uploaded.
			assertEquals(url, record("uploads", "Url", url).get("Url").getAsString());
		}
		assertEquals(ME, comment.get("UserId").getAsString());
	}

	/** A picture file as the album hands it on, fetched from the backend's image service. */
	private PhotoInfo photo(String name) throws Exception {
		// The file is created under the temporary folder and filled with a PNG fetched from the
		// backend, so the upload sends real image bytes.
		File file = folder.newFile(name + ".png");
		try (InputStream in = new URL("http://api.sampleclinic.example:" + BackendServer.port() + "/img/" + name + "_320x240.png").openStream()) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		PhotoInfo info = new PhotoInfo();
		info.setPath_absolute(file.getPath());
		info.setPath_file("file://" + file.getPath());
		return info;
	}
}
