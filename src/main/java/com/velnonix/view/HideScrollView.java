/*
 * ScrollView that reports each scroll change to one optional listener, passing itself along with
 * the new and old offsets.
 */
package com.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动动画的滚动事件
 *
 */
public class HideScrollView extends ScrollView {

	public HideScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HideScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, then the listener; with no listener set, only super runs.
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != mOnScrollChangedListener) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * 监听滚动
     */
    public void setOnScrollChangedListener(
            OnScrollChangedListener onScrollChangedListener) {
        // Replaces any earlier listener; null stops the callbacks.
        mOnScrollChangedListener = onScrollChangedListener;
    }

    /**
     * 滚动时
     */
	public interface OnScrollChangedListener {

		/**
		 * x and y are the new horizontal and vertical scroll offsets, and oldx and oldy the
		 * previous ones.
		 */
		public void onScrollChanged(ScrollView scrollView, int x, int y,
				int oldx, int oldy);
	}
}
