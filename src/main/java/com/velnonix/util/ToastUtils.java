package com.velnonix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelsaria.velnonix.utils.ToastUtil;

/**
 * Toast提示（静态入口）<br/>
 * Short toasts go through the shared ToastUtil, so a new one replaces the one showing and an
 * empty string is ignored. Long toasts are shown on their own with Toast.LENGTH_LONG.
 */
public class ToastUtils {

	public static void showShortToast(Context context, String msg) {
		ToastUtil.getInstance().showToast(context, msg);
	}

	public static void showShortToast(Context context, int resId) {
		ToastUtil.getInstance().showResToast(context, resId);
	}

	public static void showLongToast(Context context, String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
