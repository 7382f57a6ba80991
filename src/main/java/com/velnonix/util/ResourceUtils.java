/*
 * Looks up resource ids by name at run time through Resources.getIdentifier. Each method fixes a
 * different resource type and searches the calling context's own package.
 */
package com.velnonix.util;

import android.content.Context;

/**
 * helper class for load android resource id.<br/>
 */
public class ResourceUtils {

	public static int getLayoutId(Context context, String resName) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers should
		// check for 0 before using the id. For example, "notify_view" here gives the same id as
		// R.layout.notify_view.
		return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}

	public static int getStyleId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "style", context.getPackageName());
	}

	public static int getViewId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "id", context.getPackageName());
	}

	public static int getColorId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "color", context.getPackageName());
	}
	
	public static int getArrayId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "array", context.getPackageName());
	}
}
