package com.velnonix.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.Wait;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import backend.BackendServer;

/** Test helper for the Mine screens: the app from its tab host, a logged-in user, the stand-in's records. */
final class MineScreens {
	/** The user of this area's seed records. */
	static final String ME = "150001";

	private MineScreens() {
	}

	/** Backend at its seed, storage mounted; the app's singletons that keep a context from an earlier test let go. */
	static void reset() {
		Wait.backend();
		BackendServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Class<?> c : new Class<?>[] { com.pelsaria.velnonix.netapi.UserApi.class,
				com.pelsaria.velnonix.netapi.AccountApi.class, com.pelsaria.velnonix.netapi.FileApi.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
	}

	/** As a login stores it: the user's id and nickname in the app's preferences. */
	static void logIn(String userId, String nickName) {
		new UserInfoPrefs(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("UserId", userId)
				.putString("NickName", nickName).commit();
	}

	/** The tab host with its Mine tab shown. */
	static ActivityController<TabHostFragmentActivity> mineTab() {
		ActivityController<TabHostFragmentActivity> host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup();
		host.get().findViewById(R.id.tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** Taps a row of the Mine tab and opens the screen it starts. */
	static <T extends Activity> T fromMineTab(int rowId) {
		Activity host = mineTab().get();
		host.findViewById(rowId).performClick();
		return open(host);
	}

	/** Builds the activity that the given one started last, with the Intent it gave, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A pull up at the end of the list, as a finger does it. */
	static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** The screen's pull-to-refresh list. */
	static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.prl_listview)).getRefreshableView();
	}

	/** The data rows of a list, its headers and footers aside. */
	static int items(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row shown for an item, below the list's headers. */
	static View row(ListView list, int item) {
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the row of an item, as the list reports it to its listener. */
	static void tapItem(ListView list, int item) {
		list.performItemClick(row(list, item), item + list.getHeaderViewsCount(), 0);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's records of a kind. */
	static JsonArray dump(String kind) {
		JsonArray rows = new JsonArray();
		Wait.dump(kind).forEach(rows::add);
		return rows;
	}
}
