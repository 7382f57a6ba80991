// Stand-in for Alibaba OpenIM's conversation service (what YWIMKit.getConversationService() returns): one per
// account, for the life of the process, holding that account's conversations in memory. A message sent in one
// account's conversation arrives, unread, in the other account's conversation with it.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService {
	private static final Map<String, YWConversationService> ACCOUNTS = new HashMap<String, YWConversationService>();

	private final String account;
	private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();

	private YWConversationService(String account) {
		this.account = account;
	}

	/** The service of an account (its conversations outlive each login). */
	public static synchronized YWConversationService of(String account) {
		YWConversationService service = ACCOUNTS.get(account);
		if (service == null) {
			service = new YWConversationService(account);
			ACCOUNTS.put(account, service);
		}
		return service;
	}

	/** For tests: forgets every account's conversations, as a new process of the IM server would. */
	public static synchronized void reset() {
		ACCOUNTS.clear();
	}

	/** The conversation with the contact, created on first use. */
	public synchronized YWConversation getConversation(EServiceContact contact) {
		YWConversation conversation = conversations.get(contact.getUserId());
		if (conversation == null) {
			conversation = new YWConversation(account, contact);
			conversations.put(contact.getUserId(), conversation);
		}
		return conversation;
	}

	/** A message another account sent to this one: kept unread in the conversation with the sender. */
	void receive(String from, YWMessage message) {
		getConversation(new EServiceContact(from, 0)).arrive(new YWMessage(message.getContent()));
	}

	public synchronized int getAllUnreadCount() {
		int count = 0;
		for (YWConversation conversation : conversations.values()) {
			count += conversation.getUnreadCount();
		}
		return count;
	}

	public synchronized List<YWConversation> getConversationList() {
		return new ArrayList<YWConversation>(conversations.values());
	}
}
