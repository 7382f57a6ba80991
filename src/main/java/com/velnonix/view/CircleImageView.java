package com.velnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside a circle (used for avatars). Whatever the ImageView
 * draws (any drawable, any scale type) is cut to the largest circle centred in the area inside
 * the padding; everything outside that circle stays transparent.
 */
public class CircleImageView extends ImageView {
	// Erases whatever the path covers; the path is everything outside the circle.
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mOutside = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		// The image is drawn into a separate layer, then everything outside the circle is erased
		// from it, with an anti-aliased edge. A 100x80 content area gives a circle of radius 40 at
		// its centre.
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mOutside.reset();
		mOutside.setFillType(Path.FillType.INVERSE_WINDING);
		mOutside.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(mOutside, mMaskPaint);
		canvas.restoreToCount(save);
	}
}
