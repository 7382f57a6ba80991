/*
 * Detects pull gestures from raw touches. dispatchTouchEvent keeps the Y of each ACTION_DOWN. On
 * ACTION_UP it compares the travel with PULL_DISTANCE, asks the subclass whether its view is at
 * the top or bottom, and checks the mode. A match shows the header or footer label and calls the
 * listener. refreshing blocks new triggers until onRefreshComplete hides both labels; subclasses
 * must add headerView and footerView to their own view.
 */
package com.velnonix.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.napp.R;

/**
 * 下拉刷新、上拉加载的容器：拖动可刷新的视图越过顶端或底端时回调 OnRefreshListener2
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** 拖动多少像素后触发 */
	private static final int PULL_DISTANCE = 60;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	protected final TextView headerView;
	protected final TextView footerView;
	/**
	 * By default only a pull at the top triggers; a pull at the bottom needs PULL_FROM_END or
	 * BOTH.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2 listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = newLabel(context, R.string.pull_refresh_pull_label);
		footerView = newLabel(context, R.string.pull_refresh_from_bottom_pull_label);
	}

	private static TextView newLabel(Context context, int text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(android.view.Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		// The labels start hidden, and only startRefresh makes one visible.
		label.setVisibility(GONE);
		return label;
	}

	public abstract T getRefreshableView();

	/** 可刷新视图已在顶端 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底端 */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
			// A positive dy means the finger moved down. A down at 100 and an up at 170 gives 70,
			// above 60, so it is a pull-down; -70 is a pull-up.
			float dy = ev.getY() - downY;
			if (dy > PULL_DISTANCE && isReadyForPullStart()
					&& (mode == Mode.BOTH || mode == Mode.PULL_FROM_START)) {
				startRefresh(headerView, R.string.pull_refresh_refreshing_label);
				listener.onPullDownToRefresh();
			} else if (dy < -PULL_DISTANCE && isReadyForPullEnd()
					&& (mode == Mode.BOTH || mode == Mode.PULL_FROM_END)) {
				startRefresh(footerView, R.string.pull_refresh_from_bottom_refreshing_label);
				listener.onPullUpToRefresh();
			}
		}
		// The event is always passed on, so scrolling and clicks in the child still work; this
		// method only watches.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(TextView label, int text) {
		// Set before the listener is called, so further touches cannot trigger again until
		// onRefreshComplete.
		refreshing = true;
		label.setText(text);
		label.setVisibility(VISIBLE);
	}

	/** 刷新结束，收起头部与底部 */
	public void onRefreshComplete(boolean showHeader, boolean showFooter) {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}
}
