// Stand-in for Alibaba OpenIM's IM core (what YWIMKit.getIMCore() returns): account ids and the contact service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.YWContactService;

public class YWIMCore {

	private final String userId;
	private final String appKey;
	private final YWContactService contactService = new YWContactService();

	YWIMCore(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public String getLoginUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public YWContactService getContactService() {
		return contactService;
	}
}
