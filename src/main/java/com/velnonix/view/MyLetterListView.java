package com.velnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar at the side of a city list: "A" to "Z" and "#" from top to bottom, each letter
 * in an equal share of the height. Touching or sliding over the bar reports the letter under the
 * finger each time it changes; the bar is shaded while it is touched.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	// Index of the letter last reported during the current touch, -1 when none.
	private int mChosen = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = (float) getHeight() / LETTERS.length;
		float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextSize(Math.min(cellHeight * 0.8f, maxSize));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits so the letter is centred in its cell.
			float y = cellHeight * i + (cellHeight - mPaint.ascent() - mPaint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(0x40000000);
			reportLetterAt(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			reportLetterAt(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(0x00000000);
			mChosen = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * On a bar 270px high each letter has 10px: y 0 to 9 is "A", y 265 is "#". Positions above or
	 * below the bar count as its first or last letter.
	 */
	private void reportLetterAt(float y) {
		if (getHeight() <= 0) {
			return;
		}
		int index = (int) (y / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (index != mChosen) {
			mChosen = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
