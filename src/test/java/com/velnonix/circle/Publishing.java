package com.velnonix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.entity.ListItemModel;
import com.velnonix.entity.SubLog;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.PostScreens;
import com.velnonix.napp.R;
import com.velnonix.search.SearchPostLableActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Test helper for the publishing screens: a signed-in user, screens started as their callers start them, the store. */
public final class Publishing {
	/** The seed's journal writer, who follows circle 1 and has two orders and one share. */
	public static final String WRITER = "110001";
	public static final String SHARE = "110001";
	/** The writer's other, newer share. */
	public static final String NEWER_SHARE = "110002";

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

	/** A posting screen as the posting menu of circle 1 opens it (the given entry), the protocol accepted before. */
	public static <T extends Activity> T fromMenu(int entry, Class<T> screen) {
		new ProtocolPrefs(RuntimeEnvironment.getApplication()).setAccepted(true);
		ReleaseActivity menu = start(ReleaseActivity.class, new Intent().putExtra("circleId", "1"));
		menu.findViewById(entry).performClick();
		return start(screen, next(menu, screen));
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

	/** The screen the given one started last for a result (taken off the started screens too). */
	public static ShadowActivity.IntentForResult forResult(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Waits for the screen to start the next one (after its requests), checked to be of the given class. */
	public static Intent await(Activity from, Class<?> expected) {
		assertTrue(Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
		return next(from, expected);
	}

	/** Labels for a posting screen: its "add label" row, then in AddPostLableActivityNew the first category's first tag, "完成". */
	public static AddPostLableActivityNew label(Activity screen) {
		screen.findViewById(R.id.rl_add_lable).performClick();
		AddPostLableActivityNew picker = start(AddPostLableActivityNew.class, next(screen, AddPostLableActivityNew.class));
		ListView categories = picker.findViewById(R.id.type_list1);
		assertTrue(Wait.until(() -> categories.getAdapter().getCount() > 0));
		tapItem(categories, 0);
		((ViewGroup) picker.findViewById(R.id.type_list2)).getChildAt(0).performClick();
		picker.findViewById(R.id.add_ok).performClick();
		return picker;
	}

	/** Labels for a share: its "add label" row, then in SearchPostLableActivity the first label I follow, "完成". */
	public static SearchPostLableActivity followedLabel(Activity screen) {
		screen.findViewById(R.id.rl_add_lable).performClick();
		SearchPostLableActivity picker = start(SearchPostLableActivity.class, next(screen, SearchPostLableActivity.class));
		GridView followed = picker.findViewById(R.id.follow_gridView);
		assertTrue(Wait.until(() -> followed.getAdapter().getCount() > 0));
		tapItem(followed, 0);
		picker.findViewById(R.id.add_ok).performClick();
		return picker;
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

	/** Rows of a list, its header and footer views (the pull-to-refresh ones) left out. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Cells of a photo grid that show a photo (those with a delete mark). */
	public static int photoCells(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			n += grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_lable_cancel).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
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

	/** The device's albums: photos named "bucket/name", each written as a file and listed by the media store. */
	public static void album(String... photos) throws IOException {
		Object[][] rows = new Object[photos.length][];
		for (int i = 0; i < photos.length; i++) {
			String[] bucketAndName = photos[i].split("/");
			rows[i] = new Object[] { i + 1, photo(bucketAndName[1], COLORS[i % COLORS.length]).getAbsolutePath(), bucketAndName[0] };
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media(rows));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
	}

	/** The media store as the album screen queries it. */
	private static final class Media extends ContentProvider {
		private final Object[][] rows;

		Media(Object[][] rows) {
			this.rows = rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/**
	 * Picks photos for a posting screen: its grid's add cell, "相册" in the dialog, the first album ("所有图片"), the photos at the
	 * given places, "完成"; the picker's result goes back to the screen.
	 */
	public static SelectPhotoActivity pick(Activity screen, GridView grid, int... places) {
		tapItem(grid, grid.getAdapter().getCount() - 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = forResult(screen);
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, album.intent);
		tapItem((AdapterView<?>) picker.findViewById(R.id.album_list), 0);
		for (int place : places) {
			tapItem((AdapterView<?>) picker.findViewById(R.id.photo_grid), place);
		}
		publish(picker);
		shadowOf(screen).receiveResult(album.intent, shadowOf(picker).getResultCode(), null);
		return picker;
	}

	public static String url(String path) {
		return path.replace("sampleclinic.example/", "sampleclinic.example:" + BackendServer.port() + "/");
	}

	public static byte[] fetch(String url) throws IOException {
		return new URL(url(url)).openStream().readAllBytes();
	}

	/** The journal entries that the share's detail screen, opened with the given intent, shows in its order. */
	public static List<SubLog> entries(Intent detail) {
		ListView rows = PostScreens.list(start(ForumDetailActivity.class, detail), R.id.forumDetail_refresh_list);
		List<SubLog> shown = new ArrayList<>();
		Wait.until(() -> {
			shown.clear();
			for (int i = 0; i < PostScreens.rows(rows); i++) {
				Object item = ((ListItemModel) rows.getItemAtPosition(rows.getHeaderViewsCount() + i)).getObject();
				if (item instanceof SubLog) shown.add((SubLog) item);
			}
			return !shown.isEmpty();
		});
		return shown;
	}

	/** The backend stand-in's records of a kind. */
	public static JsonArray dump(String kind) {
		JsonArray rows = new JsonArray();
		Wait.dump(kind).forEach(rows::add);
		return rows;
	}
}
