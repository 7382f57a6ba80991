package com.velnonix.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velnonix.Wait;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.napp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;
import java.util.function.Predicate;

import backend.BackendServer;

/** Test helper for the doctor and hospital screens: start what a screen started, log in, read the stand-in's state. */
public final class Screens {
	private Screens() {
	}

	/** Backend from its seed, nobody logged in. */
	static void fresh() {
		Wait.backend();
		BackendServer.reset();
		login("");
	}

	public static void login(String userId) {
		PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "com.velnonix.infor", "UserId", userId);
	}

	/** Builds the activity that the given one started last, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** A tap spaced from the one before, as a person's are (the app drops taps 500 ms apart or closer). */
	static void tap(View v) {
		com.velnonix.mall.MallFixtures.tap(v);
	}

	static void tapRight(Activity a) {
		a.findViewById(R.id.tv_right).performClick();
	}

	/** Waits until the latest toast reads the given text. */
	static boolean toast(String text) {
		return Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rows a pull-to-refresh list holds (its header row aside). */
	static int rows(View root) {
		ListView list = ((com.velnonix.pulltorefreshview.PullToRefreshListView) root.findViewById(R.id.prl_listview)).getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What a pull past the list's end does. */
	public static void pullUp(View root) {
		Object list = root.findViewById(R.id.prl_listview);
		((com.velnonix.pulltorefreshview.PullToRefreshBase.OnRefreshListener2) org.robolectric.util.ReflectionHelpers.getField(list, "listener")).onPullUpToRefresh();
	}

	/** Records of one kind in the stand-in that match. */
	public static List<JsonObject> dump(String kind, Predicate<JsonObject> p) {
		return Wait.dump(kind).stream().filter(p).collect(Collectors.toList());
	}

	public static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
