/*
 * Draws white rectangle outlines onto a bitmap and returns the bitmap that was drawn on. drawRect
 * and drawRects both go through drawRectThickness with the 3-pixel default stroke.
 */
package com.solvotix.facedetect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.opencv.core.Rect;

/**
 * 在位图上画检测结果的矩形框。可变位图直接画在原图上，不可变位图画在可变副本上；返回画好的位图。
 * 矩形为 null 时不画。
 */
public class RectDrawer {
	private static final int RECT_COLOR = Color.WHITE;
	private static final int DEFAULT_THICKNESS = 3;

	public static Bitmap drawRect(Bitmap bmp, Rect rect) {
		return drawRectThickness(bmp, rect, DEFAULT_THICKNESS);
	}

	public static Bitmap drawRects(Bitmap bmp, Rect[] rects) {
		Bitmap result = bmp;
		if (rects != null) {
			for (Rect rect : rects) {
				// Feeding each result back in means an immutable input is copied once, and every
				// later rectangle lands on that copy; null entries leave it unchanged.
				result = drawRectThickness(result, rect, DEFAULT_THICKNESS);
			}
		}
		return result;
	}

	public static Bitmap drawRectThickness(Bitmap bmp, Rect rect, int thickness) {
		if (bmp == null || rect == null) {
			return bmp;
		}
		Bitmap result = bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColor(RECT_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		// OpenCV Rect gives x, y, width and height, while Canvas wants edges; x=10 with width=50
		// gives a right edge of 60.
		new Canvas(result).drawRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, paint);
		return result;
	}
}
