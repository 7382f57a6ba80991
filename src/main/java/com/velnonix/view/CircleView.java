/*
 * Draws a TextView over a filled circle, for use as a count badge. onMeasure forces a square of
 * the larger measured side, and draw paints the circle with mBgPaint before TextView draws the
 * text on top. setBackgroundColor is redirected so it recolors that circle paint.
 */
package com.velnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 円形の背景でテキストを表示する View
 *
 */
public class CircleView extends TextView {
	public CircleView(Context context) {
		super(context);
		// Field initializers run before this body, so mBgPaint already exists here; red is the
		// default circle color.
		mBgPaint.setColor(Color.RED);
		mBgPaint.setAntiAlias(true);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint.setColor(Color.RED);
		mBgPaint.setAntiAlias(true);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBgPaint.setColor(Color.RED);
		mBgPaint.setAntiAlias(true);
	}

	// 色を保存の変数
	private Paint mBgPaint = new Paint();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// E.g. text measuring 30x18 becomes 30x30, so the circle drawn in draw fits the view
		// exactly.
		int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(max, max);
	}

	/**
	 * 背景の色を変更する
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Only the circle paint changes; the view's real background is left as it is, and the new
		// color shows on the next draw.
		mBgPaint.setColor(color);
	}

	/*
	 * 最新のメッセージ数を文字の内容を設定する
	 */
	public void setNotifiText(int count) {
		// Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7"; setNotifiHomeText caps
		// at a plain "99" instead.
		setText(count > 99 ? "99+" : count + "");
	}

	/**		HOMEで表示数設定
	 * 最新のメッセージ数を文字の内容を設定する
	 */
	public void setNotifiHomeText(int count) {
		setText(count > 99 ? 99 + "" : count + "");
	}

	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		// The circle goes first so super.draw paints the text over it; a radius of half the larger
		// side fills the square that onMeasure set.
		canvas.drawCircle(getWidth() / 2 , getHeight() / 2,
				Math.max(getWidth(), getHeight()) / 2, mBgPaint);
		super.draw(canvas);
	}
}
