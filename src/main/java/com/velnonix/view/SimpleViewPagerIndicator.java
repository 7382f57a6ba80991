package com.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal bar of page titles above a ViewPager; its titles come from its layout. The app
 * uses only its click interface, OnTextViewClickListener (CircleDetailActivity implements it).
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	public SimpleViewPagerIndicator(Context context) {
		super(context);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told when a page title is clicked; the clicked title's view id is the index of its page.
	 */
	public interface OnTextViewClickListener {
		void OnClickTitle(View view);
	}
}
