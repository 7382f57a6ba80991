// Stand-in for Alibaba OpenIM's cross-account contact profile callback (the app answers profile lookups).
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {

	@Deprecated
	Intent onShowProfileActivity(String userId, String appKey);

	void updateContactInfo(Contact contact);

	IYWContact onFetchContactInfo(String userId, String appKey);
}
