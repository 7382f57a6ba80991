package com.velnonix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用相关：包名、安装检查、安装 APK、dp 换算
 */
public class AppUtils2 {
	private static final String TAG = AppUtils2.class.getName();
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

	/**
	 * Opens the system installer for the APK file. From Android 7 on the file is handed over
	 * through the FileProvider with authority packageName + ".fileprovider", which the manifest
	 * must declare; without it nothing is opened and an error is logged.
	 */
	public static void installApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
						apkFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(apkFile);
			}
			intent.setDataAndType(uri, APK_MIME_TYPE);
			context.startActivity(intent);
		} catch (RuntimeException e) {
			DebugLog.errorWithThrowable(TAG, "installApk failed: " + apkFile, e);
		}
	}
}
