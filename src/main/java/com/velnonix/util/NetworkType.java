/*
 * Classifies the active connection as Wi-Fi, 2G, 3G or 4G. It asks the connectivity service first
 * and the telephony network type second, returns one of the TYPE_ constants and also stores it in
 * currentNetworkType. Reading the static field only makes sense after getNetworkType2 has been
 * called at least once.
 */
package com.velnonix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Describe：网络类型判断<br/>
 */
public class NetworkType {

	/**
	 * getNetworkType2 returns and stores only these values. TYPE_UNKNOWN also covers having no
	 * active or available connection.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;
	private static final String TAG = NetworkType.class.getName();
	/**
	 * Holds the last result of getNetworkType2. It stays TYPE_UNKNOWN until that method runs
	 * and does not track later network changes.
	 */
	public static int currentNetworkType = TYPE_UNKNOWN;
	
	public static int getNetworkType2(Context context) {
		DebugLog.debug(TAG, "网络初始化");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			currentNetworkType = TYPE_UNKNOWN;
		} else {
			// Any Wi-Fi connection is reported as TYPE_WIFI without asking the telephony service.
			if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
				currentNetworkType = TYPE_WIFI;
			} else {
				TelephonyManager man = (TelephonyManager) context.getSystemService(
						Context.TELEPHONY_SERVICE);
				// Mobile types not listed below fall to the default branch and report
				// TYPE_UNKNOWN, including any type added in later platform levels. For example, an
				// LTE connection returns 4.
				switch (man.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					currentNetworkType = TYPE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					currentNetworkType = TYPE_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					currentNetworkType = TYPE_4G;
					break;
				default:
					currentNetworkType = TYPE_UNKNOWN;
					break;
				}
			}
		}
		return currentNetworkType;
	}

}
