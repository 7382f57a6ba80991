package com.velnonix.circle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/** Test helper for the circle screens: login, the next screen started, list rows, a pull-up, the stand-in's records. */
public final class Screens {
	private Screens() {
	}

	public static void login(String userId) {
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", userId).commit();
	}

	/** Starts the screen that the given one asked for, with the Intent it gave. */
	public static Activity open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A screen as its caller starts it, with extras given as name, value pairs. */
	public static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return start(intent);
	}

	/** A view of the title bar that BaseActivity puts above each screen (tv_right, iv_right, tv_center). */
	public static View title(Activity screen, int id) {
		return screen.findViewById(R.id.common_title_view).findViewById(id);
	}

	/** The list's own rows, headers and footers left out. */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	/** What a pull from the bottom calls. */
	public static void pullUp(PullToRefreshBase<?> view) {
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(view, "listener");
		listener.onPullUpToRefresh();
	}

	/** The stand-in's records of a kind, as it holds them now. */
	public static List<JsonObject> dump(String kind) {
		return Wait.dump(kind);
	}

	/** Whether the stand-in holds a follow of the target by the user (type "5" a circle, "1" an expert, "user" a user). */
	public static boolean follows(String user, String type, String target) {
		return dump("follows").stream().anyMatch(f -> s(f, "UserId").equals(user) && s(f, "Type").equals(type) && s(f, "TargetId").equals(target));
	}

	public static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
