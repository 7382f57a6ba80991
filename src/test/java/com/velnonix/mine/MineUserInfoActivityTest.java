/*
 * Drives the profile editor that the Mine tab's avatar opens, under Robolectric, and checks what
 * the backend stores in the users record. Each test starts logged in as ME through the inherited
 * @Before. profile() opens the screen and waits until its loading overlay is gone. croppedAvatar()
 * walks the gallery pick and then the crop by hand, feeding each started activity's result back
 * with receiveResult. The full save reads the user's record and downloads the uploaded avatar. The
 * other tests point one static AppConfig URL at an address that fails, and put the old value back
 * in finally so later tests reach the real backend.
 */
package com.velnonix.mine;

import static com.velnonix.mine.MineScreens.ME;
import static com.velnonix.Wait.record;
import static com.velnonix.mine.MineScreens.text;
import static com.velnonix.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.CropImageActivity;
import com.pelsaria.velnonix.view.CropImageView;
import com.velnonix.Wait;
import com.velnonix.app.AppConfig;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import backend.BackendServer;
import kankan.wheel.widget.WheelView;

/** My profile from the Mine tab's avatar — new avatar picked and cropped, nickname, gender, area, signature. */
@RunWith(RobolectricTestRunner.class)
public class MineUserInfoActivityTest extends MineUser {
	/**
	 * Returns only after linear_load is GONE, so the fields already hold the loaded profile. The
	 * result of until is asserted, so a load that never ends fails here and not at a later field
	 * check.
	 */
	private static MineUserInfoActivity profile() {
		MineUserInfoActivity profile = MineScreens.fromMineTab(R.id.iv_mine_head);
		assertTrue(Wait.until(() -> profile.findViewById(R.id.linear_load).getVisibility() == View.GONE));
		return profile;
	}

	/** Avatar: the gallery hands back a green photo, which is cropped square. */
	private static void croppedAvatar(MineUserInfoActivity profile) throws Exception {
		// The JPEG of a 400x300 solid green bitmap is registered under the picked Uri, so when the
		// activity reads that Uri through the ContentResolver it gets this image. Because 400x300
		// is not square, a square upload later shows the image went through the crop.
		Uri picked = Uri.parse("content://media/external/images/media/15");
		Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		profile.findViewById(R.id.setting_iv_head).performClick();
		// Item 1 of the avatar dialog is the choice that starts ACTION_PICK, as the next assertion
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// No gallery runs, so the test hands the pick result carrying the Uri straight back to the
		// activity.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertTrue(crop.intent.getBooleanExtra("isCropHead", false));
		// The cropper is built from the exact intent the profile started, so it sees the same
		// extras. Its drawable loads asynchronously, which is why the test waits before it taps
		// Save.
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		CropImageView cropView = cropper.findViewById(R.id.cropImg);
		assertTrue(Wait.until(() -> cropView.mDrawable != null));
		cropper.findViewById(R.id.cropImg_tv_save).performClick();
		// Forwards the result code and data the cropper itself set on Save, so the profile
		// receives the real cropped output.
		shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void editedProfileWithACroppedAvatarIsSaved() throws Exception {
		// Keeps the host controller instead of calling fromMineTab, because the same host is
		// resumed at the end to check that the Mine tab shows the new values.
		ActivityController<TabHostFragmentActivity> host = MineScreens.mineTab();
		host.get().findViewById(R.id.iv_mine_head).performClick();
		MineUserInfoActivity profile = MineScreens.open(host.get());
		assertTrue(Wait.until(() -> profile.findViewById(R.id.linear_load).getVisibility() == View.GONE));
		// Checks the seeded values before editing, so the later assertions prove that a change
		// happened.
		assertEquals("林小满", text(profile, R.id.setting_et_nickname));
		assertEquals("福建 厦门", text(profile, R.id.setting_tv_district));

		croppedAvatar(profile);

		type(profile, R.id.setting_et_nickname, "林满满");
		type(profile, R.id.setting_et_content, "新的签名");
		profile.findViewById(R.id.setting_tv_gender).performClick();
		// Item 0 of the gender dialog is what the backend later stores as Sex "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		profile.findViewById(R.id.setting_tv_district).performClick();
		AlertDialog area = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) area.findViewById(R.id.area_province)).setCurrentItem(1);
		area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's handling update setting_tv_district before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// Splits on the single space, so "福建 厦门" gives province "福建" and city "厦门".
		String[] chosen = text(profile, R.id.setting_tv_district).trim().split(" ");
		profile.findViewById(R.id.tv_right).performClick();
		assertTrue(Wait.until(profile::isFinishing));

		JsonObject me = record("users", "UserId", ME);
		assertEquals("林满满", me.get("NickName").getAsString());
		assertEquals("新的签名", me.get("PerSignature").getAsString());
		assertEquals("1", me.get("Sex").getAsString());
		assertEquals(chosen[0], me.get("Province").getAsString());
		assertEquals(chosen[1], me.get("City").getAsString());
		assertTrue(!"福建".equals(chosen[0]));
		String face = me.get("UserFace").getAsString();
		assertTrue(face, face.contains("/upload/"));
		// The stored URL has a host ending in ".example" with no port, so the running backend's
		// port is spliced in before the file is downloaded.
		Bitmap avatar = BitmapFactory.decodeStream(new URL(face.replace(".example/", ".example:" + BackendServer.port() + "/")).openStream());
		assertEquals(avatar.getWidth(), avatar.getHeight());
		// JPEG shifts colours slightly, so the centre pixel is checked against ranges (green over
		// 200, red under 60) instead of an exact GREEN.
		int middle = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
		assertTrue(Color.green(middle) > 200 && Color.red(middle) < 60);

		// back on the Mine tab, the new nickname and avatar show
		host.pause().resume();
		assertEquals("林满满", text(host.get(), R.id.tv_mine_nickname));
		ImageView head = host.get().findViewById(R.id.iv_mine_head);
		// The Mine tab's avatar loads asynchronously, so the drawable is read again on each poll
		// until its centre pixel is green.
		assertTrue(Wait.until(() -> {
			Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
			return Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200;
		}));
	}

	@Test
	public void emptyNicknameIsNotSaved() {
		MineUserInfoActivity profile = profile();
		type(profile, R.id.setting_et_nickname, "");
		profile.findViewById(R.id.tv_right).performClick();
		// The empty nickname is refused with a toast, the screen stays open and the stored
		// nickname keeps its seeded value.
		assertEquals("昵称不能为空,请重新输入", MineScreens.toast());
		assertFalse(profile.isFinishing());
		assertEquals("林小满", record("users", "UserId", ME).get("NickName").getAsString());
	}

	@Test
	public void aSaveBeforeTheProfileHasLoadedSavesNothing() {
		ActivityController<TabHostFragmentActivity> host = MineScreens.mineTab();
		host.get().findViewById(R.id.iv_mine_head).performClick();
		// apiBaseUrl is swapped before the screen opens, so the profile never loads and a save
		// only shows the loading string. AppConfig is static, so the finally block puts the real
		// value back before the record is read through the backend.
		String api = AppConfig.apiBaseUrl;
		AppConfig.apiBaseUrl = "http://down.example:1";
		try {
			MineUserInfoActivity profile = MineScreens.open(host.get());
			type(profile, R.id.setting_et_nickname, "林满满");
			profile.findViewById(R.id.tv_right).performClick();
			assertEquals(profile.getString(R.string.loading), MineScreens.toast());
			assertFalse(profile.isFinishing());
		} finally {
			AppConfig.apiBaseUrl = api;
		}
		assertEquals("林小满", record("users", "UserId", ME).get("NickName").getAsString());
	}

	@Test
	public void anAvatarThatFailsToUploadClosesTheSavingDialog() throws Exception {
		MineUserInfoActivity profile = profile();
		croppedAvatar(profile);
		// The upload URL is swapped only after the avatar is cropped, so the only step that fails
		// is the avatar upload during save.
		String upload = AppConfig.uploadFileAltUrl;
		AppConfig.uploadFileAltUrl = "http://down.example:1/UploadFile.json?action=UploadFile";
		try {
			profile.findViewById(R.id.tv_right).performClick();
			// Taken right after the click, the latest dialog is the saving dialog. It has to close
			// when the upload fails, while the screen stays open.
			Dialog saving = ShadowDialog.getLatestDialog();
			assertTrue(Wait.until(() -> !saving.isShowing()));
			assertFalse(profile.isFinishing());
		} finally {
			AppConfig.uploadFileAltUrl = upload;
		}
	}
}
