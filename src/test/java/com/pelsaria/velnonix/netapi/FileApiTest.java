/*
 * Publishes a post with picked photos through the post screen, and checks that the photos
 * round-trip through the backend started by Wait.backend. The first test picks two album photos
 * and publishes the post. It then reads the writer's posts back with UserPostsRequest and fetches
 * each comma-separated image URL to test the colour at its centre. The second test deletes the
 * picked file before publishing and expects the failure toast, no new post record and no started
 * screen. Native graphics mode lets BitmapFactory decode real pixels.
 */
package com.pelsaria.velnonix.netapi;

import static com.velnonix.circle.Publishing.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.velnonix.Wait;
import com.velnonix.circle.PostSendSuccessActivity;
import com.velnonix.circle.Publishing;
import com.velnonix.circle.ShuoActivity;
import com.velnonix.circle.ShuoActivityTest;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.UserPostsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A post's photos go up through FileApi and HttpUploader, the stand-in serves them back at the URLs it names, and the post
 * reads back with them. Real pictures (native graphics, as the face tests have it, so all share one sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileApiTest {

	@Test
	public void postPhotosAreUploadedServedBackAndReadWithThePost() throws Exception {
		ShuoActivity shuo = ShuoActivityTest.shuo();
		Publishing.album("Camera/red.jpg", "Camera/green.jpg");
		// Indices 0 and 1 are the two album photos just added; the asserts below expect red then
		// green in the post's URLs.
		Publishing.pick(shuo, shuo.findViewById(R.id.shuo_gridview), 0, 1);
		Publishing.type(shuo, R.id.shuo_content, "眼睛一大一小，想知道怎么调整比较好。");
		Publishing.label(shuo);
		Publishing.publish(shuo);
		await(shuo, PostSendSuccessActivity.class);

		List<Forum> mine = new ArrayList<>();
		// The request is answered asynchronously, and only success fills the list. A failure
		// leaves it empty, so the Wait.until below times out and fails.
		new UserPostsRequest(RuntimeEnvironment.getApplication(), Publishing.WRITER, "", 1).sendRequst(new JRequestListener<Forum>() {
			@Override
			public void onRequSuccess(ReturnData<Forum> data) {
				mine.addAll(data.getData());
			}

			@Override
			public void onRequFail(boolean netError, Exception e, ReturnData<Forum> data) {
			}
		});
		assertTrue(Wait.until(() -> !mine.isEmpty()));
		// ImgUrl holds the uploaded URLs joined by commas, so two photos give two URLs.
		String[] urls = mine.get(0).getImgUrl().split(",");
		assertEquals(2, urls.length);
		assertTrue(isRed(served(urls[0])));
		assertTrue(isGreen(served(urls[1])));
	}

	@Test
	public void photoGoneBeforeSendingFailsTheUploadAndNothingIsPosted() throws Exception {
		ShuoActivity shuo = ShuoActivityTest.shuo();
		Publishing.album("Camera/gone.jpg");
		Publishing.pick(shuo, shuo.findViewById(R.id.shuo_gridview), 0);
		// The file is removed after it is picked, so when publish runs the upload has nothing to
		// read.
		new File(SelectPhotoActivity.hasList.get(0).getPath_absolute()).delete();
		// The post count is taken first, so the later assert can show that publishing added no
		// record.
		int posts = Publishing.dump("posts").size();
		Publishing.type(shuo, R.id.shuo_content, "眼睛一大一小，想知道怎么调整比较好。");
		Publishing.label(shuo);
		Publishing.publish(shuo);
		assertTrue(Wait.until(() -> shuo.getString(R.string.network_request_failed).equals(Publishing.toast())));
		assertEquals(posts, Publishing.dump("posts").size());
		assertTrue(shadowOf(shuo).getNextStartedActivity() == null);
	}

	/** The centre pixel of the picture served at a URL. */
	private static int served(String url) throws Exception {
		byte[] bytes = Publishing.fetch(url);
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// Reads the pixel at half width and half height; a 640x480 picture gives pixel (320, 240).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean isRed(int c) {
		// Red needs a red channel above 200 and a green channel below 60. Blue is not checked, so
		// colour shifts within those bounds still pass.
		return Color.red(c) > 200 && Color.green(c) < 60;
	}

	private static boolean isGreen(int c) {
		return Color.green(c) > 200 && Color.red(c) < 60;
	}
}
