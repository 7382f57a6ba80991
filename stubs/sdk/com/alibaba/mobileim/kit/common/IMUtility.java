// Stand-in for Alibaba OpenIM's IMUtility: profile lookup through the app's cross-contact profile callback.
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactService;

public class IMUtility {

	/** The profile the app's callback gives for the id, or null when no callback is set. */
	public static IYWContact getContactProfileInfo(String userId, String appKey) {
		IYWCrossContactProfileCallback callback = YWContactService.profileCallback();
		return callback == null ? null : callback.onFetchContactInfo(userId, appKey);
	}
}
