package com.velnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page, titled with the adapter's getPageTitle, all
 * of the same width. A tap on a tab shows its page. The tab of the shown page uses the selected
 * text colour, and an indicator line under the tabs follows the pager while it scrolls. A thin
 * underline runs along the bottom, and dividers separate the tabs.
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private ViewPager mPager;
	// The page at the left of the indicator and how far (0 to 1) the pager has moved on to the next.
	private int mCurrentPosition;
	private float mCurrentOffset;

	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerWidth;
	private int mDividerPadding;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTextSize;

	private final Paint mPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = Math.max(1, (int) density);
		mDividerWidth = Math.max(1, (int) density);
		mDividerPadding = (int) (12 * density);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	/**
	 * Shows one tab per page of the pager's adapter and follows the pager from now on. The
	 * adapter must be set on the pager first. The pager's OnPageChangeListener is taken by this
	 * strip.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(new PageListener());
		mCurrentPosition = pager.getCurrentItem();
		mCurrentOffset = 0f;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	private void updateTabStyles() {
		int selected = mPager == null ? -1 : mPager.getCurrentItem();
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == selected ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	/** Height of the indicator line in pixels; 0 hides it. */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		mDividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/** Text colour of the tab whose page is shown. */
	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/** Text size of the tab titles in pixels. */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setStyle(Paint.Style.FILL);

		// The indicator slides from the current tab to the next one as the pager scrolls: at an
		// offset of 0.25 between a tab at 0..100 and one at 100..200 it covers 25..125.
		View current = getChildAt(Math.min(mCurrentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
			View next = getChildAt(mCurrentPosition + 1);
			left += (next.getLeft() - left) * mCurrentOffset;
			right += (next.getRight() - right) * mCurrentOffset;
		}
		if (mIndicatorHeight > 0 && Color.alpha(mIndicatorColor) > 0) {
			mPaint.setColor(mIndicatorColor);
			canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		}

		if (Color.alpha(mUnderlineColor) > 0) {
			mPaint.setColor(mUnderlineColor);
			canvas.drawRect(0, height - mUnderlineHeight, getWidth(), height, mPaint);
		}

		if (Color.alpha(mDividerColor) > 0) {
			mPaint.setColor(mDividerColor);
			for (int i = 0; i < count - 1; i++) {
				int x = getChildAt(i).getRight();
				canvas.drawRect(x, mDividerPadding, x + mDividerWidth, height - mDividerPadding, mPaint);
			}
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentOffset = 0f;
				invalidate();
			}
		}
	}
}
