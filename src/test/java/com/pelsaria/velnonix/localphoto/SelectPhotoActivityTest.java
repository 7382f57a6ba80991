package com.pelsaria.velnonix.localphoto;

import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.velnonix.circle.ConsultActivity;
import com.velnonix.circle.ConsultActivityTest;
import com.velnonix.circle.Publishing;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Photos for a post from the device's albums and the camera, one removed before posting. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
	private ConsultActivity consult;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		consult = ConsultActivityTest.consult(Publishing.WRITER, "0");
		grid = consult.findViewById(R.id.consult_gridview);
	}

	@Test
	public void photosArePickedTakenAndRemoved() throws Exception {
		Publishing.album("Camera/a.jpg", "Camera/b.jpg", "WeiXin/c.jpg");
		SelectPhotoActivity picker = Publishing.pick(consult, grid, 0, 2);
		ListView albums = picker.findViewById(R.id.album_list);
		assertEquals(3, albums.getAdapter().getCount()); // all photos, then one per folder
		assertEquals(2, SelectPhotoActivity.hasList.size());
		assertEquals(3, grid.getAdapter().getCount()); // two photos and the add cell

		// the camera writes its photo where the app asked
		tapItem(grid, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = Publishing.forResult(consult);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(Publishing.photo("shot.jpg").toPath(), shot.toPath());
		shadowOf(consult).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(shot.getPath(), SelectPhotoActivity.hasList.get(2).getPath_absolute());

		// the first photo is viewed and deleted
		tapItem(grid, 0);
		IntentForResult view = Publishing.forResult(consult);
		assertEquals(30, view.requestCode);
		PictureDeleteActivity viewer = start(PictureDeleteActivity.class, view.intent);
		assertEquals("1/3", Publishing.text(viewer, R.id.tv_center));
		Publishing.publish(viewer);
		// a layout pass before the viewer is gone, as an image load finishing asks for, must not throw
		viewer.findViewById(R.id.picture_delete_pager).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(consult).receiveResult(view.intent, shadowOf(viewer).getResultCode(), null);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(SelectPhotoActivity.hasList.get(0).getPath_absolute().endsWith("c.jpg"));

		// and one more with the grid's own delete mark
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_lable_cancel).performClick();
		assertEquals(1, SelectPhotoActivity.hasList.size());
		assertEquals(2, grid.getAdapter().getCount());
	}
}
