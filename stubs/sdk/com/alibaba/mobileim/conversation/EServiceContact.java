// Stand-in for Alibaba OpenIM's EServiceContact (a customer-service account, with its group id).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact implements IYWContact {

	private final String userId;
	private final int groupId;
	private boolean needByPass;

	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
		this.groupId = groupId;
	}

	public void setNeedByPass(boolean needByPass) {
		this.needByPass = needByPass;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getAvatarPath() {
		return null;
	}

	/** No profile of its own: callers fall back to the profile callback or the user id. */
	@Override
	public String getShowName() {
		return null;
	}

	@Override
	public String getUserId() {
		return userId;
	}
}
