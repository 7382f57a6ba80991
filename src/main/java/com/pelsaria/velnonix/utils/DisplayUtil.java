/*
 * Screen size and dp-to-pixel conversion, both read from the Context's display metrics.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayUtil {
	/** 屏幕宽高（像素），x 为宽、y 为高 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static int dipToPx(Context context, float dp) {
		// Adds 0.5 before truncating, to round: 10dp at density 2.75 gives 27.5 + 0.5 = 28 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
