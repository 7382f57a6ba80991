package com.velnonix.util;

import android.content.Context;

/**
 * dp 与 px 换算<br/>
 * Integer results are rounded to the nearest pixel; the float variants are not rounded.
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * getDensity(context) + 0.5f);
	}

	public static float dipToPxFloat(Context context, float dp) {
		return dp * getDensity(context);
	}

	/**
	 * Float result, so dividing by it keeps the fraction: t / dpToPx(ctx, 200) is 0.5 when t is
	 * half of 200 dp.
	 */
	public static float dpToPx(Context context, float dp) {
		return dipToPxFloat(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / getDensity(context) + 0.5f);
	}

	private static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
