package com.velnonix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Test helper for the mall screens: the backend stand-in's records, login, and list gestures. */
public final class MallFixtures {
	private MallFixtures() {
	}

	/** The backend stand-in's records of a kind that pass the filter. */
	public static List<JsonObject> records(String kind, Predicate<JsonObject> filter) {
		return Wait.dump(kind).stream().filter(filter).collect(Collectors.toList());
	}

	public static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static void logIn(String userId) {
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", userId).commit();
	}

	/** Builds the activity that the given one started, as the system would. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first list position (headers counted) whose adapter item passes the test; -1 if none. */
	public static int row(AdapterView<?> list, Predicate<Object> item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.test(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a view whose handler drops taps within 500 ms of the last one (AppUtils.isFastClick). */
	public static void tap(View view) {
		ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
		view.performClick();
	}

	/** Scrolls the pull-to-refresh list to its last row (its footer follows) and pulls up there. */
	public static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(view, 200, 10);
	}

	private static void drag(PullToRefreshListView view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
