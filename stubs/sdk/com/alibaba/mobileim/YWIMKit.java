// Stand-in for Alibaba OpenIM's YWIMKit (the IM entry point ImLoginManager hands out): the logged-in account's
// conversations (kept in memory), its chatting page and its conversation list.
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationService;

public class YWIMKit {

	/** Action of the intent getConversationActivityIntent() returns (ConversationListActivity). */
	public static final String ACTION_CONVERSATION_LIST = "com.alibaba.mobileim.CONVERSATION_LIST";
	/** Extra of that intent: the account whose conversations are listed. */
	public static final String EXTRA_ACCOUNT = "com.alibaba.mobileim.ACCOUNT";

	private final YWIMCore core;
	private final YWConversationService conversationService;

	/** The kit of one logged-in account. */
	public YWIMKit(String userId, String appKey) {
		core = new YWIMCore(userId, appKey);
		conversationService = YWConversationService.of(userId);
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public YWConversationService getConversationService() {
		return conversationService;
	}

	/** The chatting page of the conversation with the contact (created if new). */
	public Fragment getChattingFragment(EServiceContact contact) {
		return new ChattingFragment(conversationService.getConversation(contact));
	}

	public Intent getConversationActivityIntent() {
		return new Intent(ACTION_CONVERSATION_LIST).putExtra(EXTRA_ACCOUNT, core.getLoginUserId());
	}
}
