package com.velnonix.view.arcview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children on a quarter circle around its bottom-right corner (where the floating
 * button of the menu sits), from the left end of the arc up to its top end, evenly spread and in
 * child order. The arc is as large as fits with every child inside the layout. Children keep the
 * size they ask for (wrap_content when they ask for match_parent).
 */
public class ArcLayout extends ViewGroup {

	public ArcLayout(Context context) {
		super(context);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : wrap;
			int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : wrap;
			child.measure(widthSpec, heightSpec);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int largest = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// The centre is half the largest child in from the corner, so the children at both ends
		// of the arc stay inside the layout.
		int centerX = getWidth() - getPaddingRight() - largest / 2;
		int centerY = getHeight() - getPaddingBottom() - largest / 2;
		int radius = Math.max(0, Math.min(centerX - getPaddingLeft(), centerY - getPaddingTop()) - largest / 2);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Angles run from 180 degrees (left) to 270 (up). Three children sit at 180, 225 and
			// 270; a single child sits at 225.
			double degrees = count == 1 ? 225 : 180 + 90.0 * i / (count - 1);
			double angle = Math.toRadians(degrees);
			int x = centerX + (int) Math.round(radius * Math.cos(angle));
			int y = centerY + (int) Math.round(radius * Math.sin(angle));
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			child.layout(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
		}
	}
}
