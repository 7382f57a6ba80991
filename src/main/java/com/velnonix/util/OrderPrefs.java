/*
 * Reads and writes four string values in one private preferences file, named from
 * AppUtils2.getPackageName plus PREFS_SUFFIX. Each getter returns an empty string when its key has
 * never been written. Each setter saves with commit, which writes before returning. A getter and
 * its setter must use the same key string, for example "tel_num" for both getTelNum and setTelNum.
 */
package com.velnonix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderPrefs {
	/**
	 * Changing this suffix points every method at a different file, so values stored earlier would
	 * no longer be found.
	 */
	static String PREFS_SUFFIX = "share";

	public static String getOrderName(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		return prefs.getString("orderName", "");
	}

	public static void setOrderName(Context c, String orderName) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		prefs.edit().putString("orderName", orderName).commit();
	}

	public static String getTelNum(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		return prefs.getString("tel_num", "");
	}

	/**
	 * The parameter named orderName holds whatever value goes under the setter's own key, here the
	 * telephone number.
	 */
	public static void setTelNum(Context c, String orderName) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		prefs.edit().putString("tel_num", orderName).commit();
	}

	public static String getOrderDoctorName(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		return prefs.getString("orderDoctorName", "");
	}

	public static void setOrderDoctorName(Context c, String orderName) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		prefs.edit().putString("orderDoctorName", orderName).commit();
	}

	public static String getTelNumDoctor(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		return prefs.getString("tel_num_Doctor", "");
	}

	public static void setTelNumDoctor(Context c, String orderName) {
		SharedPreferences prefs = c.getSharedPreferences(AppUtils2.getPackageName(c) + PREFS_SUFFIX,
				Context.MODE_PRIVATE);
		prefs.edit().putString("tel_num_Doctor", orderName).commit();
	}

}
