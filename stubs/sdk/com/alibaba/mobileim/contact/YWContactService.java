// Stand-in for Alibaba OpenIM's contact service (what getIMCore().getContactService() returns): holds the profile callback.
package com.alibaba.mobileim.contact;

public class YWContactService {

	private static volatile IYWCrossContactProfileCallback profileCallback;

	/** The callback set last, on any kit, answers IMUtility's profile lookups. */
	public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
		profileCallback = callback;
	}

	/** The callback set last, or null. */
	public static IYWCrossContactProfileCallback profileCallback() {
		return profileCallback;
	}
}
