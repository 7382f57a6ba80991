/*
 * Collects screen, device and app-version details into public static fields that the rest of the
 * app reads directly, and offers an uppercase hex MD5 helper. initDisplayAndDevice is the main
 * entry: it fills screen size and density, then calls initDeviceInfo and initVersionInfo, then
 * sets uniqueId. initStatusBarHeight needs a live Activity and is called on its own.
 * updateScreenSize refreshes only width and height.
 */
package com.velnonix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 手机设备信息<br/>
 */
public class DeviceInfo {
	private static final String TAG = DeviceInfo.class.getName();

	/**
	 * Each field keeps its default, an empty string or 0, until the matching init method has run,
	 * so readers cannot rely on a value before initialization.
	 */
	public static String manufacturer = "";
	public static String model = "";
	public static String imei = "";
	public static String extraInfo = "";
	public static String platformVersion = "";
	public static int sdkVersion;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Stays 0 until initStatusBarHeight measures a nonzero value; 0 is also the signal that a
	 * measurement is still needed.
	 */
	public static int statusBarHeight;
	public static int versionCode;
	public static String versionName = "";
	public static String uniqueId = "";
	public static float density;
	public static float densityDpi;
	public static void initDisplayAndDevice(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width and height come from the default display, so they reflect the orientation at the
		// moment of the call.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		density = dm.density;
		densityDpi = dm.densityDpi;
		initDeviceInfo(c);
		initVersionInfo(c);
		// uniqueId is taken from AppUtils.getChannel, not derived from the device fields above.
		uniqueId = AppUtils.getChannel(c);
		DebugLog.warn(TAG, "ScreenWidth=" + screenWidth + ",ScreenHeight=" + screenHeight + ",density="
				+ density + ",densityDpi=" + densityDpi);
	}

	public static void initStatusBarHeight(Activity activity) {
		// The height is measured only once. A call that reads 0, for example before the window has
		// been laid out, leaves the field at 0 so that a later call tries again.
		if (statusBarHeight == 0) {
			Rect rectangle = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			// The top of the visible display frame is the space above the app window, and is used
			// here as the status bar height.
			statusBarHeight = rectangle.top;
			DebugLog.warn(TAG, "ScreenStatusHeight=" + statusBarHeight);
		}
	}

	public static void updateScreenSize(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DebugLog.warn(TAG, "ScreenWidth=" + screenWidth + ",ScreenHeight=" + screenHeight);
	}
	
	public static void initDeviceInfo(Context context) {
		imei = getImei(context);
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		platformVersion = android.os.Build.VERSION.RELEASE;
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		DebugLog.debug(TAG, "imei=" + imei + ",model=" + model + ",productor=" + manufacturer
				+ ",platform_version=" + platformVersion + ",sdk_version=" + sdkVersion);
	}
	
	public static void initVersionInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, versionName and versionCode keep their previous values,
			// and the log line below still runs.
			e.printStackTrace();
		}
		DebugLog.info(TAG, "versionName=" + versionName + ",versionCode=" + versionCode);
	}

	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// An empty or null device id is replaced by a fixed digit string, so callers never receive
		// null or an empty string.
		if (TextUtils.isEmpty(imei))
			imei = "0000000000000000";
		return imei;
	}

	public static String md5(String p) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		messageDigest.update(p.getBytes(), 0, p.length());
		byte[] digest = messageDigest.digest();
		String digestStr = new String();
		for (int i = 0; i < digest.length; i++) {
			// Each digest byte is masked to 0..255 and written as two hex digits: 0x0A gives "0" +
			// "a", which becomes "0A" after uppercasing, so a 16-byte MD5 digest yields 32
			// characters.
			int v = digest[i] & 0xFF;
			if (v <= 0xF) {
				digestStr += "0";
			}
			digestStr += Integer.toHexString(v);
		}
		return digestStr.toUpperCase();
	}
}
