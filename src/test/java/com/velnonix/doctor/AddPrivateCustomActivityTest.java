/*
 * Robolectric tests for a private question from user 120002 to doctor 120001, run after
 * Screens.fresh. ask opens the doctor's screen, waits for the name, taps the custom button and
 * returns the question screen. pickPhotoAndWrite answers the album request itself: it writes a
 * small JPEG to the cache, adds it to SelectPhotoActivity.hasList and returns RESULT_SELECTED.
 * questions reads the asker's stored private posts, so each test checks the backend, not just the
 * screen. The tests cover a full send with labels, a photo deleted before sending, and a resend
 * after a failed send.
 */
package com.velnonix.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.napp.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Asking a doctor privately with text, a photo and labels. */
@RunWith(RobolectricTestRunner.class)
public class AddPrivateCustomActivityTest {
	@Before
	public void setUp() {
		Screens.fresh();
		Screens.login("120002");
	}

	static AddPrivateCustomActivity ask() {
		DoctorDetailActivity doctor = Screens.start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "120001"));
		assertTrue(Wait.until(() -> ((TextView) doctor.findViewById(R.id.tv_doctor_name)).getText().length() > 0));
		doctor.findViewById(R.id.btn_doctor_customized).performClick();
		return Screens.open(doctor);
	}

	static List<JsonObject> questions() {
		return Screens.dump("posts", p -> "1".equals(Screens.s(p, "IsPrivate")) && "120002".equals(Screens.s(p, "UserId")));
	}

	@Test
	public void questionWithAPhotoAndLabelsReachesTheDoctorPrivately() throws IOException {
		AddPrivateCustomActivity ask = ask();
		assertEquals("徐医生", ((TextView) ask.findViewById(R.id.doctor_name_consult)).getText().toString());
		ask.findViewById(R.id.rl_add_lable).performClick();
		assertEquals(AddPostLableActivityNew.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		// Labels arrive as an EventBus string of ids then names, and the screen must show the
		// names alone.
		EventBus.getDefault().post("PostLables:1,2:眼部整形,鼻部整形");
		assertEquals("眼部整形,鼻部整形", ((TextView) ask.findViewById(R.id.tv_label_content)).getText().toString());

		pickPhotoAndWrite(ask);
		Screens.tapRight(ask);
		assertTrue(Wait.until(() -> questions().size() == 1 && ask.isFinishing()));
		JsonObject q = questions().get(0);
		assertEquals("120001", Screens.s(q, "DoctorId"));
		assertEquals("1,2", Screens.s(q, "LableIds"));
		// ImgUrl must hold an uploaded path, showing the photo was sent before the question.
		assertTrue(Screens.s(q, "ImgUrl"), Screens.s(q, "ImgUrl").contains("/upload/"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoThatCannotBeSentClosesTheSendingDialogAndSaysSo() throws IOException {
		AddPrivateCustomActivity ask = ask();
		// Deleting the file after it is picked leaves hasList pointing at a missing photo. Sending
		// must then toast failure, close the sending dialog, keep the screen open and store
		// nothing.
		assertTrue(pickPhotoAndWrite(ask).delete());
		Screens.tapRight(ask);
		assertTrue(Screens.toast(ask.getString(R.string.network_request_failed)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ask.isFinishing());
		assertTrue(questions().isEmpty());
	}

	@Test
	public void aQuestionSentAgainAfterItFailedCarriesItsPhotoOnce() throws IOException {
		AddPrivateCustomActivity ask = ask();
		pickPhotoAndWrite(ask);
		String api = AppConfig.apiBaseUrl;
		// AppConfig.apiBaseUrl is static state shared by the other tests, so the finally restores
		// it even when the wait fails.
		AppConfig.apiBaseUrl = "http://down.example:1";
		try {
			Screens.tapRight(ask);
			assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			AppConfig.apiBaseUrl = api;
		}
		Screens.tapRight(ask);
		assertTrue(Wait.until(() -> questions().size() == 1 && ask.isFinishing()));
		String urls = Screens.s(questions().get(0), "ImgUrl");
		// After a failed send and a retry, the stored ImgUrl must hold one URL. For example,
		// 'a.jpg' passes and 'a.jpg,a.jpg' fails.
		assertEquals(urls, 1, urls.split(",").length);
	}

	/** Picks one photo from the album and writes a question long enough to send. */
	static File pickPhotoAndWrite(AddPrivateCustomActivity ask) throws IOException {
		GridView grid = (GridView) ask.findViewById(R.id.private_custom_gridview);
		// Tapping the first cell opens a chooser, and its item 1 must start SelectPhotoActivity
		// for a result.
		shadowOf(grid).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(ask).getNextStartedActivityForResult();
		assertEquals(SelectPhotoActivity.class.getName(), album.intent.getComponent().getClassName());
		File photo = new File(ask.getCacheDir(), "eye.jpg");
		// A 64 by 48 bitmap of one colour is compressed at quality 90, giving a real JPEG file at
		// a known path.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoInfo info = new PhotoInfo();
		info.setPath_absolute(photo.getPath());
		info.setPath_file("file://" + photo.getPath());
		// The photo goes into the static hasList before receiveResult delivers RESULT_SELECTED,
		// since the test relies on the screen finding it there.
		SelectPhotoActivity.hasList.add(info);
		shadowOf(ask).receiveResult(album.intent, SelectPhotoActivity.RESULT_SELECTED, null);
		((TextView) ask.findViewById(R.id.private_custom_content)).setText("单眼皮肿眼泡，适合埋线还是全切？");
		return photo;
	}
}
