package com.velnonix.search;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.velnonix.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the search screens' pull-to-refresh lists: what their rows show, and a pull up. */
public final class Lists {
	private Lists() {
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
