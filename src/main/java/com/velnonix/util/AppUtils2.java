package com.velnonix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用相关：包名、安装检查、安装 APK、dp 换算
 */
public class AppUtils2 {
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * Same as DensityUtil.dipToPx.
	 */
	public static int dpToPx(Context context, float dp) {
		return DensityUtil.dipToPx(context, dp);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * true when an app with this package name is installed, e.g. "com.tencent.mm" for WeChat.
	 * From Android 11 on the package must also be listed under queries in the manifest to be
	 * visible.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开系统安装界面安装这个 APK 文件 */
	public static void installApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME_TYPE);
		context.startActivity(intent);
	}
}
