// Stand-in for Alibaba OpenIM's YWTrackUtil (customer-service tracking info): nothing is tracked.
package com.alibaba.mobileim.utility;

import java.util.Map;

public class YWTrackUtil {

	public static void updateExtraInfo(String title, String extraInfo, Map<String, String> extra) {
	}
}
