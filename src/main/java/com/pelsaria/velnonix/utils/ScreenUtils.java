/*
 * Screen width and height in pixels from the Context's display metrics, read anew on each call.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
