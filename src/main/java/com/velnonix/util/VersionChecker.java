/*
 * Tells whether this launch is a first run, follows an update or runs the same version, by
 * comparing the installed version name with the one saved in the "com.velnonix.infor3"
 * preferences. It saves the current name whenever that name differs. checkVersion must run before
 * getState or isUpdated, which otherwise report STATE_UNCHANGED.
 */
package com.velnonix.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velnonix.app.MyApplication;
import com.velnonix.app.PreferenceUtils;

public class VersionChecker {
	private boolean checked = false;
	private int state = STATE_UNCHANGED;

	public static final int STATE_FIRST_RUN = 1;
	public static final int STATE_UPDATED = 2;
	public static final int STATE_UNCHANGED = 3;

	private static VersionChecker instance;

	public static VersionChecker getInstance() {
		if (instance == null)
			instance = new VersionChecker();
		return instance;
	}

	/**
	 * Only the first call compares; later ones return at once and keep that result.
	 */
	public void checkVersion() {
		if (checked == true) {
			return;
		}

		checked = true;
		String lastVersion = (String) PreferenceUtils.getPreference(
				MyApplication.getInstance(), "com.velnonix.infor3", "lastVersion",
				"");
		String curVersion = getAppVersionName();

		// An empty saved name means none was stored yet, which gives STATE_FIRST_RUN.
		if (TextUtils.isEmpty(lastVersion)) {
			state = STATE_FIRST_RUN;
			PreferenceUtils.putPreference(MyApplication.getInstance(),
					"com.velnonix.infor3", "lastVersion", curVersion);
		} else {
			if (curVersion.equals(lastVersion)) {
				state = STATE_UNCHANGED;
			} else {
				state = STATE_UPDATED;
				PreferenceUtils.putPreference(MyApplication.getInstance(),
						"com.velnonix.infor3", "lastVersion", curVersion);
			}
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * True for both STATE_FIRST_RUN and STATE_UPDATED.
	 */
	public boolean isUpdated() {
		return state != STATE_UNCHANGED ? true : false;
	}

	/**
	 * Returns an empty string if the package lookup throws.
	 */
	public static String getAppVersionName() {
		String versionName = "";
		Application app = MyApplication.getInstance();
		try {
			PackageInfo pi = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
