/*
 * Horizontal scroll view that takes touches from its children only for gestures the detector
 * judges mostly horizontal. Vertical drags are left to the inner views.
 */
package com.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 作用：解决HorizontalScrollView嵌套滚动时水平与垂直滚动事件误判的问题，
 * 只有水平滑动距离大于垂直滑动距离时才拦截事件，垂直事件交由内部控件处理
 *    
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private static final String TAG = "CustomHScrollView";
	private GestureDetector mGestureDetector;
	private View.OnTouchListener mGestureListener;


	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);

		// Each constructor builds the detector and turns off the fading edge; a new constructor
		// must do the same, or onInterceptTouchEvent reaches a null detector.
		mGestureDetector = new GestureDetector(new ScrollGestureListener());
		setFadingEdgeLength(0);

	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mGestureDetector = new GestureDetector(new ScrollGestureListener());
		setFadingEdgeLength(0);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(new ScrollGestureListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of &&, the detector is asked only when the superclass already wants to
		// intercept, and both must agree.
		return (super.onInterceptTouchEvent(ev)&& mGestureDetector
				.onTouchEvent(ev));
	}
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			// The distances are since the previous event: dx 12 and dy 5 count as horizontal, dx 3
			// and dy 8 do not.
			return (Math.abs(distanceX) > Math.abs(distanceY));
		}

	}
}
