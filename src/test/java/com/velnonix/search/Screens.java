package com.velnonix.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the search screens: what their lists and hot-word grids show, a pull up, the screen a tap starts. */
public final class Screens {
	private Screens() {
	}

	public static PullToRefreshListView pull(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.prl_listview);
	}

	/** The text each data row of the list shows in the given view, in order. */
	public static List<String> texts(View root, int textId) {
		ListView list = pull(root).getRefreshableView();
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(((TextView) rows.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Types the keyword into the screen's search box and presses the keyboard's search key. */
	public static void type(Activity screen, String keyword) {
		EditText box = (EditText) screen.findViewById(R.id.textview_search);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Position of the hot-word cell that shows the word, or -1. */
	public static int cell(GridView grid, String word) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (word.equals(((TextView) cell.findViewById(R.id.search_title)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The intent the screen started last, checked to open the given screen. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Scrolls to the end and drags the list up, as a user asks for the next page. */
	public static void pullUp(View root) {
		PullToRefreshListView view = pull(root);
		ListView list = view.getRefreshableView();
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
