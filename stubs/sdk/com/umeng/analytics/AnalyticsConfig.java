// Stand-in for Umeng analytics' AnalyticsConfig (the channel lookup).
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

	// The manifest meta-data UMENG_CHANNEL, or "" when absent
	@SuppressWarnings("deprecation")
	public static String getChannel(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				Object channel = ai.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					return channel.toString();
				}
			}
		} catch (Exception e) {
			// no meta-data: no channel
		}
		return "";
	}
}
