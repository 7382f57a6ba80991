/*
 * Runs Robolectric tests with native graphics on a 720x1280 screen that pin down the rules behind
 * the face features, from native pixel arithmetic and colour maths to the cropper, detector,
 * editor and share flows. Before each test, FaceSimulationTest.prepare resets the shared backend,
 * storage, network and FileApi state, so no test sees another's leftovers. Screens are driven and
 * images generated through FaceSimulationTest's static helpers. Their halves and gradient images
 * have known colours at every position, so assertions check expected colours at chosen pixels.
 */
package app.velnonix.com;

import static app.velnonix.com.FaceSimulationTest.ASTRONAUT;
import static app.velnonix.com.FaceSimulationTest.drag;
import static app.velnonix.com.FaceSimulationTest.dump;
import static app.velnonix.com.FaceSimulationTest.editor;
import static app.velnonix.com.FaceSimulationTest.gradient;
import static app.velnonix.com.FaceSimulationTest.halves;
import static app.velnonix.com.FaceSimulationTest.isBlue;
import static app.velnonix.com.FaceSimulationTest.longWait;
import static app.velnonix.com.FaceSimulationTest.shown;
import static app.velnonix.com.FaceSimulationTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsaria.velnonix.CropImageActivity;
import com.pelsaria.velnonix.FaceScoreManager;
import com.pelsaria.velnonix.MainActivity;
import com.pelsaria.velnonix.view.CropImageView;
import com.solvotix.facedetect.FaceDetector;
import com.solvotix.imgdispose.BitmapUtils;
import com.solvotix.imgdispose.ColorConverter;
import com.solvotix.imgdispose.ColorSimilarity;
import com.solvotix.imgdispose.FaceImageUtils;
import com.solvotix.imgdispose.ImgDisposeJniC;
import com.solvotix.imgdispose.ImgDisposeJniCpp;
import com.solvotix.imgdispose.SpotDetector;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The rules under the face jobs. Same configuration as FaceSimulationTest: one sandbox for the native libraries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRulesTest {
	/**
	 * Runs before every test, since a FileApi bound to an earlier test's context, or storage left
	 * unmounted by the camera test, would otherwise carry over.
	 */
	@Before
	public void setUp() throws Exception {
		FaceSimulationTest.prepare();
	}

	@Test
	public void nativeMagnifierAndAutoExposureOnSmallImages() {
		// 5x5, red = 10 * column: a 2x magnifier of radius 2 at (2, 2) shows column 2 + d / 2 at column 2 + d
		int[] px = new int[25];
		// Pixel i sits in column i % 5, so i = 7 gives column 2 and red 20.
		for (int i = 0; i < 25; i++) {
			px[i] = Color.rgb(10 * (i % 5), 0, 0);
		}
		// Copied so the next assertion can show the native call leaves its input array as it was.
		int[] in = px.clone();
		int[] out = ImgDisposeJniC.toFangdajing(px, 5, 5, 2, 2, 2, 2f);
		assertArrayEquals(in, px);
		// Traced with the rule above: the centre column 2 shows column 2 (red 20), column 4 (d =
		// 2) shows column 3 (red 30), and column 3 (d = 1) shows column 2.5, interpolated to about
		// 25.
		assertEquals(20, Color.red(out[2 * 5 + 2]));
		assertEquals(30, Color.red(out[2 * 5 + 4]));
		assertEquals(25, Color.red(out[2 * 5 + 3]), 1);
		// Its distance from the centre, sqrt(8) ≈ 2.83, exceeds the radius of 2.
		assertEquals(px[0], out[0]); // outside the circle
		// A 24-element array for a 5x5 image must raise IllegalArgumentException; if the call
		// returns instead, the AssertionError fails the test, since the catch only takes
		// IllegalArgumentException.
		try {
			ImgDisposeJniC.toFangdajing(new int[24], 5, 5, 2, 2, 2, 2f);
			throw new AssertionError("a short array was read");
		} catch (IllegalArgumentException expected) {
		}
		// the source face (grey 50 and 150, mean 100) is brought to the reference's brightness (200)
		Bitmap src = Bitmap.createBitmap(new int[] { Color.rgb(50, 50, 50), Color.rgb(150, 150, 150) }, 2, 1, Bitmap.Config.ARGB_8888);
		Bitmap ref = Bitmap.createBitmap(new int[] { Color.rgb(200, 200, 200) }, 1, 1, Bitmap.Config.ARGB_8888);
		// The asserted values show a scale rather than a shift: the ratio 200 / 100 = 2 takes grey
		// 50 to 100 and grey 150 to 300, which clamps to 255.
		Bitmap exposed = BitmapUtils.autoExposure(src, ref);
		assertEquals(Color.rgb(100, 100, 100), exposed.getPixel(0, 0));
		assertEquals(Color.WHITE, exposed.getPixel(1, 0)); // 300, clamped
		// Grey 100 goes in and grey 50 comes out, with the first input's 0x80 alpha carried over
		// rather than the 0xff of the second array.
		int[] half = ImgDisposeJniCpp.autoExplosure(new int[] { 0x80646464 }, new int[] { 0xff323232 }, new int[] { 0x80646464 });
		assertEquals(0x80323232, half[0]); // alpha kept
	}

	@Test
	public void headCropIsSquareNothingIsSavedBeforeThePhotoLoadsAndFittingTheHeightLeavesWhiteBeside() throws Exception {
		// as the profile screen starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("PATH", "file://" + halves("head.jpg").getPath()).putExtra("isCropHead", true);
		// the photo starts loading in onStart: a save before it does nothing
		ActivityController<CropImageActivity> started = Robolectric.buildActivity(CropImageActivity.class, intent).create();
		CropImageActivity cropper = started.get();
		// Only create() has run, not onStart, so no photo is loaded yet; the save tap must leave
		// the activity open.
		cropper.findViewById(R.id.cropImg_tv_save).performClick();
		assertFalse(cropper.isFinishing());
		// The rest of the lifecycle starts the photo loading; the test then waits until the view's
		// drawable is set.
		started.start().postCreate(null).resume().visible();
		CropImageView view = cropper.findViewById(R.id.cropImg);
		assertTrue(Wait.until(() -> view.mDrawable != null));
		// the frame is two thirds of the 720-pixel screen wide, with the shade beside it
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// Two thirds of 720 is 480, so the centred frame spans x 120 to 600: x 60 falls in the
		// dark shade and x 360 inside it, on a row expected in the red upper half.
		int shaded = drawn.getPixel(60, view.getHeight() / 2 - 100), inside = drawn.getPixel(360, view.getHeight() / 2 - 100);
		assertTrue(Integer.toHexString(shaded), Color.red(shaded) < 100 && Color.blue(shaded) < 100);
		assertTrue(Integer.toHexString(inside), Color.red(inside) > 200);
		// The 600-wide photo fitted to the width gives a 600-pixel square, within one pixel.
		Bitmap square = view.getCropImageHD();
		assertEquals(600, square.getWidth(), 1);
		assertEquals(square.getWidth(), square.getHeight());
		cropper.findViewById(R.id.cropImg_tv_switch).performClick(); // fit the width: the same
		assertTrue(view.getCropImageHD().sameAs(square));
		// Fitting the 800-pixel height gives an 800x800 crop of a 600-wide photo, so 200 columns
		// of the square lie beside the photo. x 20 is among them and white, while x 400 at row 700
		// is photo in the blue lower half.
		cropper.findViewById(R.id.cropImg_tv_switch).performClick(); // fit the height: 800 high
		cropper.findViewById(R.id.cropImg_tv_save).performClick();
		// The cropper hands back the saved file's path in the "croped_image" result extra.
		Bitmap saved = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("croped_image"));
		assertEquals(800, saved.getHeight(), 1);
		assertEquals(saved.getHeight(), saved.getWidth());
		int beside = saved.getPixel(20, 700);
		assertTrue(Color.red(beside) > 240 && Color.blue(beside) > 240);
		assertTrue(isBlue(saved.getPixel(400, 700)));
	}

	@Test
	public void cameraPhotoIsCroppedACancelledCropOpensNothingAndWithoutStorageTheCameraStaysShut() throws Exception {
		FaceLiftingSimulateActivity simulate = start(FaceLiftingSimulateActivity.class, null);
		// The take-photo button must start an image capture whose output file lies under
		// velnonix/camera on external storage.
		simulate.findViewById(R.id.takephoto_btn).performClick();
		ShadowActivity shadow = shadowOf(simulate);
		IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory() + "/velnonix/camera/"));
		// Writing the file before delivering RESULT_OK lets the activity find a real photo at the
		// output path.
		Files.copy(halves("shot.jpg").toPath(), new File(output.getPath()).toPath()); // what the camera writes
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("file://" + output.getPath(), crop.intent.getStringExtra("PATH"));
		// Cleared so the null check below sees only what the cancelled crop result starts.
		shadow.clearNextStartedActivities();
		shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		// The unmounted state lasts until prepare mounts storage again before the next test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FaceLiftingSimulateActivity noCard = start(FaceLiftingSimulateActivity.class, null);
		noCard.findViewById(R.id.takephoto_btn).performClick();
		// Without storage the button starts no activity and shows the no_sdCard toast instead.
		assertNull(shadowOf(noCard).getNextStartedActivityForResult());
		assertEquals(noCard.getString(R.string.no_sdCard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faceAndItsPartsAreFoundWhereTheyAreOnARealPhotoAndNoneOnAPlainOne() throws Exception {
		// OpenCV's Java bindings must be loaded before any cascade or Mat work.
		System.loadLibrary("opencv_java"); // as MainActivity loads it
		FaceDetector.loadCascades(RuntimeEnvironment.getApplication());
		// the photo as the editor holds it on this screen: 720 wide; her face is round (316, 169)
		Bitmap photo = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(ASTRONAUT), 720, 720, true);
		Rect[] faces = FaceDetector.detectAllFacesScaled(photo, 2);
		assertEquals(1, faces.length);
		Rect face = faces[0];
		// Exactly one face must be found, covering the known point and wider than 100 pixels.
		assertTrue(face.toString(), face.contains(new org.opencv.core.Point(316, 169)) && face.width > 100);
		Rect left = FaceDetector.detectLeftEyeInFace(photo, face);
		Rect right = FaceDetector.detectRightEyeInFace(photo, face);
		Rect nose = FaceDetector.detectNoseInFace(photo, face);
		Rect mouth = FaceDetector.detectMouthInFace(photo, face);
		double middle = face.x + face.width / 2.0;
		// Image y grows downward, so the eyes have the smallest centre y and the mouth the
		// largest; the eyes must sit either side of the face's vertical midline.
		assertTrue(cx(left) < middle && middle < cx(right));
		assertTrue(cy(left) < cy(nose) && cy(right) < cy(nose) && cy(nose) < cy(mouth));
		// The nose centre may stray at most an eighth of the face width from the midline, e.g. 20
		// pixels for a 160-wide face.
		assertTrue(Math.abs(cx(nose) - middle) < face.width / 8.0);
		int value = FaceScoreManager.getInstance().toFaceValue(FaceImageUtils.scoreFeatures(photo, face));
		// The value must lie above the 20 that toFaceValue gives for 0, and at most 100.
		assertTrue(value > 20 && value <= 100);
		// A plain gradient yields null, not an empty array.
		assertNull(FaceDetector.detectAllFacesScaled(BitmapFactory.decodeFile(gradient("plain.png").getPath()), 2));
	}

	@Test
	public void photoWithoutAFaceGetsTheNoFaceTextAndNoScoreAndBackReturnsToEditing() throws Exception {
		// Counted before the tap, to prove the no-face result stores no score.
		int stored = dump("faceScores").size();
		MainActivity main = editor(gradient("noface.png").getPath());
		main.findViewById(R.id.main_iv_faceValue).performClick();
		TextView describe = main.findViewById(R.id.main_tv_describe);
		// longWait gives the detection several Wait.until rounds before failing.
		assertTrue(longWait(() -> describe.getVisibility() == View.VISIBLE));
		assertEquals(main.getResources().getStringArray(R.array.face_no_value)[0], describe.getText().toString());
		assertEquals(stored, dump("faceScores").size());

		// The first back press only hides the result and returns to editing; the activity finishes
		// only on the second press.
		main.findViewById(R.id.main_iv_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, describe.getVisibility());
		assertFalse(main.isFinishing());
		// Copied so later changes to the shown bitmap cannot alter the baseline.
		Bitmap before = shown(main).copy(Bitmap.Config.ARGB_8888, false);
		drag(main.findViewById(R.id.imageview), 300, 360, 160);
		assertFalse(shown(main).sameAs(before)); // liquify works again
		main.findViewById(R.id.main_iv_back).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void editorOnAPhotoThatCannotBeReadClosesAtOnce() {
		// The file is never created, so the photo cannot be decoded.
		MainActivity main = editor(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aModelPictureThatCannotBeSavedLeavesThePickerOpenAndSaysSo() {
		// a folder stands where the picture is saved
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "croped_img.jpg").mkdirs());
		FaceLiftingModelActivity picker = Robolectric.buildActivity(FaceLiftingModelActivity.class).setup().get();
		Gallery gallery = picker.findViewById(R.id.choose_gallery);
		// Waits for the four model pictures to arrive before choosing one.
		assertTrue(Wait.until(() -> gallery.getAdapter().getCount() == 4));
		// Chooses the item at position 1, the second picture.
		gallery.performItemClick(null, 1, 1);
		picker.findViewById(R.id.confirm_choose_btn).performClick();
		// The failure must show the network_request_failed toast, and the picker stays open.
		assertTrue(Wait.until(() -> picker.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(picker.isFinishing());
	}

	@Test
	public void seekBarSnapsToThreeStopsAndALowerStopWarpsASmallerArea() throws Exception {
		MainActivity main = editor(gradient("levels.png").getPath());
		SeekBar seekBar = main.findViewById(R.id.face_lifting_seekbar);
		// Taps at 55% and 20% of the width snap to the stops 100 and 0, and one at the last pixel
		// snaps to 200.
		tap(seekBar, seekBar.getWidth() * 0.55f);
		assertEquals(100, seekBar.getProgress());
		tap(seekBar, seekBar.getWidth() * 0.2f);
		assertEquals(0, seekBar.getProgress());
		// Measured at stop 0, then compared with stop 200, which must change more than twice as
		// many pixels.
		int weakest = warped(main);
		tap(seekBar, seekBar.getWidth() - 1);
		assertEquals(200, seekBar.getProgress());
		assertTrue(warped(main) > 2 * weakest);
	}

	@Test
	public void saveStoresTheEditAndOffersItOnTheShareBoard() throws Exception {
		MainActivity main = editor(gradient("save.png").getPath());
		drag(main.findViewById(R.id.imageview), 300, 360, 160);
		// Clears recorded shares so get(0) below is the one made by this save.
		ShareAction.clearShared();
		main.findViewById(R.id.face_lifting_save_btn).performClick();
		File saved = new File(main.getFilesDir(), "model_img.jpg");
		// The edit is written at the full 720-pixel width to model_img.jpg in the files directory,
		// and exactly one copy goes to the velnonix/facelifting album.
		assertEquals(720, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		File[] album = new File(Environment.getExternalStorageDirectory(), "velnonix/facelifting").listFiles();
		assertEquals(1, album.length);
		// The share board offers five platforms; choosing QQ records the title, text, link and the
		// saved file as the image.
		assertEquals(5, ShareAction.openBoardPlatforms().size());
		assertTrue(ShareAction.clickBoard(SHARE_MEDIA.QQ));
		assertEquals("QQ title=整形圈 text=整形圈 url=http://app.sampleclinic.example image=" + saved.getPath(),
				ShareAction.shared().get(0));
	}

	@Test
	public void scoreRankColourAndSpotArithmetic() {
		FaceScoreManager scores = FaceScoreManager.getInstance();
		assertEquals(20, scores.toFaceValue(0));
		assertEquals(60, scores.toFaceValue(5000));
		assertEquals(100, scores.toFaceValue(10000));
		// Paired by index: 100 and 96 rank 0, 95 ranks 1, 37 ranks 12, 1 ranks 19, and 0 and 101
		// fall outside and give -1.
		int[] raw = { 100, 96, 95, 37, 1, 0, 101 };
		int[] rank = { 0, 0, 1, 12, 19, -1, -1 };
		for (int i = 0; i < raw.length; i++) {
			assertEquals("rank of " + raw[i], rank[i], scores.getRankIndex(raw[i]));
		}
		// Identical colours score 1.0, so colorDistance grows with likeness; the second pair
		// scores 0.5.
		assertEquals(1.0, ColorSimilarity.colorDistance(new Scalar(216, 186, 175), new Scalar(216, 186, 175)), 1e-9);
		assertEquals(0.5, ColorSimilarity.colorDistance(new Scalar(110, 110, 330), new Scalar(220, 220, 220)), 1e-9);
		assertArrayEquals(new double[] { 0, 1, 1 }, ColorConverter.rgbToHsv(new double[] { 255, 0, 0 }), 1e-9);
		// For (102, 102, 204): hue 240 for a blue maximum, saturation (204 - 102) / 204 = 0.5,
		// value 204 / 255 = 0.8; hsvToRgb must take it back exactly.
		assertArrayEquals(new double[] { 240, 0.5, 0.8 }, ColorConverter.rgbToHsv(new double[] { 102, 102, 204 }), 1e-9);
		assertArrayEquals(new double[] { 102, 102, 204 }, ColorConverter.hsvToRgb(new double[] { 240, 0.5, 0.8 }), 1e-9);
		System.loadLibrary("opencv_java");
		// One row of two four-channel pixels: a skin tone and a grey.
		Mat skin = new Mat(1, 2, CvType.CV_8UC4);
		skin.put(0, 0, 150, 100, 60, 255, 128, 128, 128, 255); // hue 27, saturation 60, value 59; grey
		// Only the skin-tone pixel counts for SPOT_TWO, and the first spot found lies at column 0.
		assertEquals(1f, SpotDetector.countPixels(skin, SpotDetector.SPOT_TWO), 0);
		assertEquals(Integer.valueOf(0), SpotDetector.findSpots(skin, SpotDetector.SPOT_TWO).get(0).get("col"));
		// A reduction from 200 to 150 must be graded with the label "有效".
		assertEquals("有效", SpotDetector.gradeLabel(SpotDetector.reductionPercent(200, 150)));
	}

	// ---- helpers ----

	private static double cx(Rect r) {
		// The centre is computed in double, so odd widths keep their half pixel.
		return r.x + r.width / 2.0;
	}

	private static double cy(Rect r) {
		return r.y + r.height / 2.0;
	}

	private static void tap(View view, float x) {
		// A down and an up at the same x, 50 ms apart on row 10, make a tap at that position.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** Pixels changed by a drag, then the edit is reset. */
	private static int warped(MainActivity main) {
		// Copied so the count compares against the picture as it was before the drag.
		Bitmap before = shown(main).copy(Bitmap.Config.ARGB_8888, false);
		drag(main.findViewById(R.id.imageview), 300, 360, 160);
		Bitmap after = shown(main);
		int changed = 0;
		for (int y = 0; y < before.getHeight(); y++) {
			for (int x = 0; x < before.getWidth(); x++) {
				// Every pixel is compared, so the count is the changed area of the shown image.
				changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
			}
		}
		// Resetting afterwards lets the next measurement start from the unwarped photo.
		main.findViewById(R.id.face_lifting_reset_btn).performClick();
		return changed;
	}
}
