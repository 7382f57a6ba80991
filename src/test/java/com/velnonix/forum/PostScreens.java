package com.velnonix.forum;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import backend.BackendServer;

/** Test helpers for the post screens: a signed-in user, screens opened as their callers open them, the backend's state. */
public final class PostScreens {
	/** Seed users of these tests: the author of the posts 90001 and 90002, and the one they follow. */
	public static final String ME = "90001", OTHER = "90002";

	private PostScreens() {
	}

	/** Starts from the seed, signed in as the given user ("" = nobody). */
	public static void start(String userId) {
		Wait.backend();
		BackendServer.reset();
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", userId).commit();
	}

	/** The detail screen of one post, started with the extras the home and circle lists give, once the post shows. */
	public static ForumDetailActivity detail(String postType, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
		intent.putExtra("PostType", postType);
		intent.putExtra("TableInfoId", id);
		intent.putExtra("PostId", id);
		intent.putExtra("typeJump", "");
		return loaded(Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get());
	}

	public static ForumDetailActivity loaded(ForumDetailActivity screen) {
		TextView title = (TextView) screen.findViewById(R.id.forumDetail_tv_title);
		assertTrue("post not shown", Wait.until(() -> title.getText().length() > 0));
		return screen;
	}

	public static ListView list(Activity screen, int id) {
		return list(screen.getWindow().getDecorView(), id);
	}

	public static ListView list(View parent, int id) {
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	/** The detail screen's list once it holds the given number of rows (more than one: an empty list shows one placeholder row). */
	public static ListView comments(ForumDetailActivity screen, int count) {
		ListView list = list(screen, R.id.forumDetail_refresh_list);
		assertTrue("rows: " + rows(list), Wait.until(() -> rows(list) == count));
		return list;
	}

	/** The first row (after the headers) whose item passes the test, or -1. */
	public static int find(ListView list, Predicate<Object> test) {
		for (int i = 0; i < rows(list); i++) {
			if (test.test(list.getItemAtPosition(list.getHeaderViewsCount() + i))) {
				return i;
			}
		}
		return -1;
	}

	/** The number of rows the list's adapter holds. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The screen's own header in the list, after the pull header. */
	public static View head(ListView list) {
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
	}

	/** Row i after the list's headers, as the adapter binds it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Whether the toast with this text shows within the wait. */
	public static boolean toasted(String text) {
		return Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity the screen started last, built from that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Records of a kind in the backend's store. */
	public static JsonArray dump(String kind) {
		return call("/__backend/dump?kind=" + kind).getAsJsonArray("Data");
	}

	/** Calls an action of the backend as the app does (GET), with name and value pairs. */
	public static JsonObject action(String module, String action, String... pairs) {
		StringBuilder q = new StringBuilder("/v3/" + module + ".json?action=" + action);
		for (int i = 0; i < pairs.length; i += 2) {
			q.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return call(q.toString());
	}

	private static JsonObject call(String path) {
		try (InputStream in = new URL("http://api.sampleclinic.example:" + BackendServer.port() + path).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
