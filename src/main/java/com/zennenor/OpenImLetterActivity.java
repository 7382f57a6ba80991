/*
 * Opens a one-to-one chat with the user in extra "targetId", signing in with the main account when
 * needed.
 */
package com.zennenor;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.velnonix.util.DebugLog;

/**
 * 私信：与用户 extra "targetId" 一对一聊天（个人主页的"私信"，对方没有子客服账号时）。
 * 以主账号登录 IM（登录成功收到 "zennenor"）。
 */
public class OpenImLetterActivity extends ImChatActivity {
	private static final String TAG = OpenImLetterActivity.class.getName();

	private String targetId;

	@Override
	protected boolean readExtras() {
		targetId = getIntent().getStringExtra("targetId");
		DebugLog.debug(TAG, "私信：" + targetId);
		// An empty targetId makes ImChatActivity show a hint and close the screen before any login
		// starts.
		return !TextUtils.isEmpty(targetId);
	}

	@Override
	protected void login(String userId) {
		ImLoginManager.getInstance().loginMain(mContext, userId);
	}

	@Override
	protected String loginEvent() {
		return "zennenor";
	}

	@Override
	protected EServiceContact contact() {
		EServiceContact contact = new EServiceContact(targetId, 0);
		contact.setNeedByPass(false);
		return contact;
	}
}
