// Stand-in for Alibaba OpenIM's YWIMKit (the IM entry point ImLoginManager hands out); keeps conversations in memory.
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationService;

public class YWIMKit {

	/** Action of the intent getConversationActivityIntent() returns. */
	public static final String ACTION_CONVERSATION_LIST = "com.alibaba.mobileim.CONVERSATION_LIST";

	private final YWIMCore core;
	private final YWConversationService conversationService = new YWConversationService();

	/** The kit of one logged-in account. */
	public YWIMKit(String userId, String appKey) {
		core = new YWIMCore(userId, appKey);
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public YWConversationService getConversationService() {
		return conversationService;
	}

	/** Opens (creates in memory if new) the conversation with the contact; the page itself is an empty fragment. */
	public Fragment getChattingFragment(EServiceContact contact) {
		conversationService.getConversation(contact);
		return new Fragment();
	}

	public Intent getConversationActivityIntent() {
		return new Intent(ACTION_CONVERSATION_LIST);
	}
}
