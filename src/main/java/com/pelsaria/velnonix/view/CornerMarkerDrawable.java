/*
 * Draws a rectangle outline with a small square drawable stamped over each of its four corners.
 * setBounds(Rect) widens the bounds by half a corner on every side, and draw() insets the outline
 * by the same half. As a result, the outline lies on the rectangle the caller passed, and each
 * corner square is centred on a corner of it.
 */
package com.pelsaria.velnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class CornerMarkerDrawable extends Drawable{

private Paint strokePaint; 
	
	private Drawable cornerDrawable;
	
	private Context context;
	
	public CornerMarkerDrawable(Context context){
		strokePaint = new Paint();
		strokePaint.setARGB(200, 50, 50, 50);
		strokePaint.setStrokeWidth(1f);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.WHITE);
	
		this.context = context;
		
		
		initCornerDrawable();
	}
	
	private void initCornerDrawable(){
		cornerDrawable = new ColorDrawable(Color.WHITE);
	}
	
	@Override
	public void draw(Canvas canvas) {
	    int left = getBounds().left;
	    int top = getBounds().top;
	    int right = getBounds().right;
	    int bottom = getBounds().bottom;
	    
	    // Worked example: with a 20x20 corner and setBounds(Rect(100,100,300,200)), the stored
	    // bounds are (90,90,310,210), and this outline is drawn at (100,100,300,200).
	    canvas.drawRect(new Rect(left + (cornerDrawable.getIntrinsicWidth() / 2), top + (cornerDrawable.getIntrinsicHeight() / 2), 
	    		right - (cornerDrawable.getIntrinsicWidth() / 2), bottom - (cornerDrawable.getIntrinsicHeight() / 2)), strokePaint);

	    // The single corner drawable is re-bounded before each draw, in the order top-left,
	    // top-right, bottom-left, bottom-right; in the example, the top-left square is
	    // (90,90,110,110).
	    cornerDrawable.setBounds(left, top, left + cornerDrawable.getIntrinsicWidth(), top + cornerDrawable.getIntrinsicHeight());
	    cornerDrawable.draw(canvas);

	    cornerDrawable.setBounds(right - cornerDrawable.getIntrinsicWidth(), top, right, top + cornerDrawable.getIntrinsicHeight());
	    cornerDrawable.draw(canvas);

	    cornerDrawable.setBounds(left, bottom - cornerDrawable.getIntrinsicHeight(), left + cornerDrawable.getIntrinsicWidth(), bottom);
	    cornerDrawable.draw(canvas);

	    cornerDrawable.setBounds( right - cornerDrawable.getIntrinsicWidth(), bottom - cornerDrawable.getIntrinsicHeight(), right, bottom);
	    cornerDrawable.draw(canvas);
	    
	    
	}

	public int getCornerWidth(){
		return cornerDrawable.getIntrinsicWidth();
	}
	
	public int getCornerHeight(){
		return cornerDrawable.getIntrinsicHeight();
	}
	
	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	
	/**
	 * Only this Rect overload is widened; setBounds(int, int, int, int) stores its values
	 * unchanged.
	 */
	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(new Rect(bounds.left - (cornerDrawable.getIntrinsicWidth() / 2), bounds.top - (cornerDrawable.getIntrinsicHeight() / 2),
				bounds.right + (cornerDrawable.getIntrinsicWidth() / 2), bounds.bottom + (cornerDrawable.getIntrinsicHeight() / 2) ));
	}
	
	
}
