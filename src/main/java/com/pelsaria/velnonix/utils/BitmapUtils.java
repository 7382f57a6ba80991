/*
 * Draws a View onto a Bitmap in one of two placements, both built on toMutable and layoutIfNeeded.
 * Each first makes sure the target is mutable, then lays out a view that has no size yet within
 * the bitmap's width. Drawing is skipped when the view still has zero width or height.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.opencv.core.Rect;

/**
 * 把界面上的控件（说明文字、分数标签）画到位图上。可变位图直接画在原图上，不可变位图画在可变副本上；
 * 返回画好的位图。还没有布局过的控件先按内容量出大小（宽不超过位图宽）。
 */
public class BitmapUtils {

	/** 控件画在位图底部、水平居中，比位图宽时缩小到位图宽 */
	public static Bitmap drawViewOnBitmap(Context context, Bitmap bitmap, View view) {
		Bitmap result = toMutable(bitmap);
		layoutIfNeeded(view, result.getWidth());
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return result;
		}
		// Example: a 1080-wide view on a 720-wide bitmap scales by 0.667 and sits flush left; a
		// narrower view keeps scale 1 and is centered.
		float scale = Math.min(1.0f, (float) result.getWidth() / view.getWidth());
		float left = (result.getWidth() - view.getWidth() * scale) / 2;
		// A view taller than the bitmap is pinned to the top edge rather than starting above it.
		float top = Math.max(0, result.getHeight() - view.getHeight() * scale);
		Canvas canvas = new Canvas(result);
		canvas.translate(left, top);
		canvas.scale(scale, scale);
		view.draw(canvas);
		return result;
	}

	/** 控件画在矩形左上角的上方，上方放不下时画在矩形内的左上角；不超出位图左右边界 */
	public static Bitmap drawViewOnBitmap(Context context, Bitmap bitmap, View view, Rect rect) {
		Bitmap result = toMutable(bitmap);
		layoutIfNeeded(view, result.getWidth());
		if (rect == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return result;
		}
		// Keeps the view's right edge inside the bitmap; a view wider than the bitmap starts at 0.
		int left = Math.max(0, Math.min(rect.x, result.getWidth() - view.getWidth()));
		int top = rect.y - view.getHeight();
		// Example: rect.y 30 and view height 50 give -20, so the view moves down to 30, inside the
		// rectangle's top-left corner.
		if (top < 0) {
			top = Math.max(0, rect.y);
		}
		Canvas canvas = new Canvas(result);
		canvas.translate(left, top);
		view.draw(canvas);
		return result;
	}

	private static Bitmap toMutable(Bitmap bitmap) {
		// Copies are always ARGB_8888, so an immutable input bitmap is left unchanged.
		return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	private static void layoutIfNeeded(View view, int maxWidth) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
	}
}
