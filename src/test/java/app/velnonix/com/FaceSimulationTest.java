/*
 * Drives the face features end to end: a gallery photo through cropping into the editor, a model
 * face downloaded from the backend, a drag that warps and a reset, and scoring and sharing a real
 * photo. Intents are passed by hand. A result started by one screen is fed back through
 * receiveResult, and the next activity is built on the intent that screen produced. The static
 * helpers, shared with FaceRulesTest, reset state, build activities and drain the main looper, and
 * send touch drags. They also write test images of known colours to the cache directory and read
 * the backend's records over HTTP.
 */
package app.velnonix.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsaria.velnonix.CropImageActivity;
import com.pelsaria.velnonix.MainActivity;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.view.CropImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The face jobs from the entry screen, as HomeFragment starts it, on a 720x1280 screen. Every face test
 * (this class and FaceRulesTest) has this same configuration, so OpenCV and the project's native
 * libraries bind to one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSimulationTest {
	/**
	 * A fixed path outside the project; every test that uses this photo needs the file there.
	 */
	static final String ASTRONAUT = "/usr/local/share/napp/astronaut.png";

	@Before
	public void setUp() throws Exception {
		prepare();
	}

	/** Backend up, storage mounted, on Wi-Fi, FileApi unbound. */
	static void prepare() throws Exception {
		Wait.backend();
		// FileApi keeps its first caller's context, and each test has its own data directory
		Field fileApi = FileApi.class.getDeclaredField("instance");
		fileApi.setAccessible(true);
		fileApi.set(null, null);
		// Mounted again every time because a test may leave storage unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// on Wi-Fi (Robolectric's default network, mobile with an unknown radio, counts as none here)
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		// Called only after the Wi-Fi info is set, so it reads the Wi-Fi state.
		NetworkType.getNetworkType2(RuntimeEnvironment.getApplication());
	}

	@Test
	public void galleryPhotoIsCroppedThreeByFourRotatedAndOpenedInTheEditor() throws Exception {
		// a 600x800 photo, red above and blue below, handed back by the gallery as a media content address
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The content resolver returns the halves image for this address, so the app reads real
		// pixels from the picked Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new FileInputStream(halves("gallery.jpg")));
		FaceLiftingSimulateActivity simulate = start(FaceLiftingSimulateActivity.class, null);
		simulate.findViewById(R.id.choosephoto_btn).performClick();
		ShadowActivity shadow = shadowOf(simulate);
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Delivers the gallery's answer: RESULT_OK with the picked Uri as data.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The cropper is built on the very intent the first screen started.
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		CropImageView cropView = cropper.findViewById(R.id.cropImg);
		assertTrue(Wait.until(() -> cropView.mDrawable != null));
		cropper.findViewById(R.id.cropImg_tv_rotating).performClick();
		cropper.findViewById(R.id.cropImg_tv_save).performClick();
		assertTrue(cropper.isFinishing());
		// The cropper's own result code and intent are fed back to the first screen, which then
		// starts the editor.
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		Intent editor = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		Bitmap cropped = BitmapFactory.decodeFile(editor.getStringExtra("cropedPhoto"));
		// the rotated photo is 800x600; the 3:4 frame takes its full height, 450x600
		assertEquals(600, cropped.getHeight(), 1);
		assertEquals(450, cropped.getWidth(), 1);
		// a quarter turn clockwise: the red top is now on the right
		assertTrue(isRed(cropped.getPixel(cropped.getWidth() * 9 / 10, 300)));
		assertTrue(isBlue(cropped.getPixel(cropped.getWidth() / 10, 300)));
		// The 450-wide crop scaled to 720 is 1.6 times larger, so 600 rows become 960, within two
		// pixels; x 700 lies in the red right part.
		Bitmap shown = shown(start(MainActivity.class, editor));
		assertEquals(720, shown.getWidth());
		assertEquals(960, shown.getHeight(), 2);
		assertTrue(isRed(shown.getPixel(700, 480)));
	}

	@Test
	public void modelFaceFromTheServerIsDownloadedAndOpenedInTheEditor() throws Exception {
		FaceLiftingSimulateActivity simulate = start(FaceLiftingSimulateActivity.class, null);
		simulate.findViewById(R.id.choosemodel_btn).performClick();
		IntentForResult model = shadowOf(simulate).getNextStartedActivityForResult();
		// The picker must be opened for a result under REQEST_CODE_MODEL.
		assertEquals(FaceLiftingSimulateActivity.REQEST_CODE_MODEL, model.requestCode);

		FaceLiftingModelActivity picker = Robolectric.buildActivity(FaceLiftingModelActivity.class, model.intent).setup().get();
		Gallery gallery = picker.findViewById(R.id.choose_gallery);
		assertTrue(Wait.until(() -> gallery.getAdapter().getCount() == 4));
		// The loading view must be gone once the four items have arrived.
		assertEquals(View.GONE, picker.findViewById(R.id.linear_load).getVisibility());
		gallery.performItemClick(null, 1, 1);
		picker.findViewById(R.id.confirm_choose_btn).performClick();
		assertTrue(Wait.until(picker::isFinishing));

		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// The file handed to the editor must match, byte for byte, what the backend serves for the
		// second model picture.
		byte[] served = new URL(url("/img/model2_600x800.jpg")).openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(editor.getStringExtra("cropedPhoto")).toPath()));
		Bitmap shown = shown(start(MainActivity.class, editor));
		assertEquals(720, shown.getWidth());
		// 600x800 scaled by 720 / 600 = 1.2 gives 960.
		assertEquals(960, shown.getHeight());
	}

	@Test
	public void dragWarpsThePixelsUnderTheFingerAndResetRestoresThem() throws Exception {
		MainActivity main = editor(gradient("liquify.png").getPath());
		Bitmap before = shown(main).copy(Bitmap.Config.ARGB_8888, false);
		// the 720x960 image is centre-cropped into a 720x320 view: view y 160 is bitmap row 480
		drag(main.findViewById(R.id.imageview), 300, 360, 160);
		Bitmap after = shown(main);
		// Red rises from left to right: it is 127 at x 360 and 106 at the drag start x 300, so a
		// drop of more than 10 shows pixels from further left now sit under the finger.
		assertTrue(Color.red(after.getPixel(360, 480)) < Color.red(before.getPixel(360, 480)) - 10);
		// A pixel far from the drag must stay exactly as it was.
		assertEquals(before.getPixel(50, 400), after.getPixel(50, 400));
		main.findViewById(R.id.face_lifting_reset_btn).performClick();
		// Reset must restore the bitmap exactly, not approximately.
		assertTrue(shown(main).sameAs(before));
	}

	@Test
	public void faceOnARealPhotoIsDetectedAndScoredAndTheScoreTextShown() throws Exception {
		// Counted before scoring, so exactly one new faceScores record can be checked.
		int stored = dump("faceScores").size();
		MainActivity main = editor(ASTRONAUT);
		Bitmap photo = shown(main).copy(Bitmap.Config.ARGB_8888, false);
		scored(main);
		JsonArray scores = dump("faceScores");
		assertEquals(stored + 1, scores.size());
		int score = last(scores).get("Score").getAsInt();
		assertTrue(score > 20 && score <= 100);
		TextView describe = main.findViewById(R.id.main_tv_describe);
		// The text begins with the stored score, e.g. "颜值72分" for a score of 72.
		assertTrue(describe.getText().toString().startsWith("颜值" + score + "分"));
		// the face is framed and labelled on the picture shown; the rest is as it was
		Bitmap shown = shown(main);
		assertEquals(photo.getWidth(), shown.getWidth());
		assertFalse(shown.sameAs(photo));
		assertEquals(photo.getPixel(700, 700), shown.getPixel(700, 700));
	}

	@Test
	public void scoredFaceIsUploadedAndSharedWithTheServersLink() throws Exception {
		MainActivity main = scored(editor(ASTRONAUT));
		ShareAction.clearShared();
		main.findViewById(R.id.main_tv_shareAfter).performClick();
		assertTrue(Wait.until(() -> ShareAction.openBoardPlatforms() != null));
		JsonObject upload = last(dump("faceShares"));
		String text = ((TextView) main.findViewById(R.id.main_tv_describe)).getText().toString();
		// The upload must carry the shown result text as CompareResult.
		assertEquals(text, upload.get("CompareResult").getAsString());
		String faceUrl = upload.get("FaceUrl").getAsString();
		// The stored URL names the host without a port; inserting the backend's port after
		// ".example" lets the test fetch it.
		Bitmap served = BitmapFactory.decodeStream(new URL(faceUrl.replace(".example/", ".example:" + BackendServer.port() + "/")).openStream());
		assertEquals(756, served.getWidth(), 1);

		assertTrue(ShareAction.clickBoard(SHARE_MEDIA.WEIXIN));
		String shared = ShareAction.shared().get(0);
		assertTrue(shared, shared.startsWith("WEIXIN title=我的颜值是"));
		// The WEIXIN share must carry the upload's record ID and the uploaded image URL.
		assertTrue(shared, shared.contains("ID=" + upload.get("ID").getAsString() + " image=" + faceUrl));
	}

	// ---- helpers, also used by FaceRulesTest ----

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// A null intent gets a plain one for the type; setup runs the lifecycle through to
		// visible, and idling the main looper runs what those callbacks posted.
		T activity = Robolectric.buildActivity(type,
				intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The editor as the entry screen opens it on a cropped photo. */
	static MainActivity editor(String photo) {
		// The photo path travels in the "cropedPhoto" extra, the same key the crop and model flows
		// set.
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("cropedPhoto", photo));
	}

	/** The editor after a tap on the face score, once the result shows. */
	static MainActivity scored(MainActivity main) {
		main.findViewById(R.id.main_iv_faceValue).performClick();
		TextView describe = main.findViewById(R.id.main_tv_describe);
		// Requires both a visible view and some text before returning.
		assertTrue(longWait(() -> describe.getVisibility() == View.VISIBLE && describe.getText().length() > 0));
		return main;
	}

	static boolean longWait(BooleanSupplier condition) {
		// Up to six Wait.until rounds; false only if every round fails.
		for (int i = 0; i < 6; i++) {
			if (Wait.until(condition)) {
				return true;
			}
		}
		return false;
	}

	static Bitmap shown(Activity activity) {
		// The casts assume the ImageView holds a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview)).getDrawable()).getBitmap();
	}

	/** A horizontal drag by a finger at view row y from x0 to x1. */
	static void drag(View view, float x0, float x1, float y) {
		// Down at x0, a move to the midpoint and to x1, then up, 10 ms apart; e.g. 300 to 360
		// passes 330.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** 600x800, red above and blue below. */
	static File halves(String name) throws IOException {
		Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		// Blue fill first, then the top 400 of 800 rows overwritten with red.
		b.eraseColor(Color.BLUE);
		int[] red = new int[600 * 400];
		java.util.Arrays.fill(red, Color.RED);
		b.setPixels(red, 0, 600, 0, 0, 600, 400);
		return save(b, name);
	}

	/** 720x960, red rising from left to right, green from top to bottom. */
	static File gradient(String name) throws IOException {
		Bitmap b = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 960; y++) {
			for (int x = 0; x < 720; x++) {
				// x 0 gives red 0 and x 719 gives 255; x 360 gives 360 × 255 / 719 = 127 after
				// integer division, and green follows the same rule over 959 rows.
				b.setPixel(x, y, Color.rgb(x * 255 / 719, y * 255 / 959, 0));
			}
		}
		return save(b, name);
	}

	static File save(Bitmap b, String name) throws IOException {
		// Written in the cache directory; reusing a name overwrites the earlier file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Names ending in .png are saved as lossless PNG; any other is JPEG at quality 95,
			// whose small colour shifts the loose isRed and isBlue thresholds allow for.
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	static boolean isRed(int c) {
		// A colour counts as red with red above 200 and blue below 60; green is not checked.
		return Color.red(c) > 200 && Color.blue(c) < 60;
	}

	static boolean isBlue(int c) {
		return Color.blue(c) > 200 && Color.red(c) < 60;
	}

	static String url(String path) {
		// Requests go to the backend's host on the port BackendServer reports.
		return "http://api.sampleclinic.example:" + BackendServer.port() + path;
	}

	/** The backend stand-in's records of a kind. */
	static JsonArray dump(String kind) throws IOException {
		// Reads all records of one kind and returns the "Data" array, which Gson gives as null
		// when that member is absent.
		String body = new String(new URL(url("/__backend/dump?kind=" + kind)).openStream().readAllBytes(), StandardCharsets.UTF_8);
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Data");
	}

	static JsonObject last(JsonArray records) {
		assertNotNull(records);
		// Throws for an empty array, since there is no last element.
		return records.get(records.size() - 1).getAsJsonObject();
	}
}
