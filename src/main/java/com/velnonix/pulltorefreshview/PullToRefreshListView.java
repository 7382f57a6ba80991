/*
 * Hosts a ListView built from the same attrs and adds the base class's labels as its
 * non-selectable header and footer. The base class then tests the top and bottom through the
 * list's first and last visible positions.
 */
package com.velnonix.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；下拉头部是列表的第 0 个 header，调用者按 position - 1 取数据
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private final ListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Position 0 is the header label, so the list counts as at the top when the header row is
		// visible.
		return listView.getFirstVisiblePosition() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// getCount includes the header and footer: 10 items give 12, so this is true once position
		// 11, the footer, is visible.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1;
	}
}
