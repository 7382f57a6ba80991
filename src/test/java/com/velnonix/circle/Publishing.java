package com.velnonix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.napp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Test helper for the publishing screens: a signed-in user, screens started as their callers start them, the store. */
public final class Publishing {
	/** The seed's journal writer (issue 11's range), who follows circle 1 and has two orders and one share. */
	public static final String WRITER = "110001";
	public static final String SHARE = "110001";

	private Publishing() {
	}

	/** Backend at its seed, storage mounted, FileApi unbound (it keeps its first caller's context), signed in. */
	public static void prepare(String userId, String userType) throws Exception {
		Wait.backend();
		BackendServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field fileApi = FileApi.class.getDeclaredField("instance");
		fileApi.setAccessible(true);
		fileApi.set(null, null);
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", userId)
				.putString(UserInfoPrefs.USER_TYPE_KEY, userType).commit();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The screen the given one started last, checked to be of the given class. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the title bar's right button. */
	public static void publish(Activity screen) {
		screen.findViewById(R.id.tv_right).performClick();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void tapItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** A 300x400 photo file of one colour. */
	public static File photo(String name, int color) throws IOException {
		Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	public static File photo(String name) throws IOException {
		return photo(name, Color.RED);
	}

	public static String url(String path) {
		return path.replace("sampleclinic.example/", "sampleclinic.example:" + BackendServer.port() + "/");
	}

	public static byte[] fetch(String url) throws IOException {
		return new URL(url(url)).openStream().readAllBytes();
	}

	/** The backend stand-in's records of a kind. */
	public static JsonArray dump(String kind) throws IOException {
		String body = new String(fetch("http://api.sampleclinic.example/__backend/dump?kind=" + kind), StandardCharsets.UTF_8);
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Data");
	}

	/** The stored record of a kind whose key holds the value, or null. */
	public static JsonObject record(String kind, String key, String value) throws IOException {
		JsonArray all = dump(kind);
		for (int i = 0; i < all.size(); i++) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (r.has(key) && value.equals(r.get(key).getAsString())) {
				return r;
			}
		}
		return null;
	}
}
