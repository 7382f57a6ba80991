package com.pelsaria.velnonix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the picture viewer. It can be locked, so the pages stay put while a zoomed
 * picture is panned; and it ignores the IllegalArgumentException ViewPager may throw for a
 * pointer index when a pinch zoom on a page ends.
 */
public class HackyViewPager extends ViewPager {
	private boolean mLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pointer that is already gone: the event is not taken from the page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mLocked && super.onTouchEvent(ev);
	}

	public void setLocked(boolean locked) {
		mLocked = locked;
	}

	public boolean isLocked() {
		return mLocked;
	}
}
