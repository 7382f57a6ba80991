// Stand-in for Alibaba OpenIM's conversation service (what YWIMKit.getConversationService() returns): conversations in memory.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService {

	private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();

	/** The conversation with the contact, created on first use. */
	public synchronized YWConversation getConversation(EServiceContact contact) {
		YWConversation conversation = conversations.get(contact.getUserId());
		if (conversation == null) {
			conversation = new YWConversation(contact);
			conversations.put(contact.getUserId(), conversation);
		}
		return conversation;
	}

	/** Nothing arrives from other accounts in the stand-in, so nothing is unread. */
	public int getAllUnreadCount() {
		return 0;
	}

	public synchronized List<YWConversation> getConversationList() {
		return new ArrayList<YWConversation>(conversations.values());
	}
}
