// Stand-in for Alibaba OpenIM's YWConversation: a one-to-one conversation whose messages are kept in memory.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

	private final String conversationId;
	private final YWP2PConversationBody body;
	private final YWMessageSender sender = new YWMessageSender(this);
	private final List<YWMessage> messages = new ArrayList<YWMessage>();

	YWConversation(IYWContact contact) {
		conversationId = contact.getUserId();
		body = new YWP2PConversationBody(contact);
	}

	public YWConversationType getConversationType() {
		return YWConversationType.P2P;
	}

	public String getConversationId() {
		return conversationId;
	}

	/** A YWP2PConversationBody. */
	public Object getConversationBody() {
		return body;
	}

	public YWMessageSender getMessageSender() {
		return sender;
	}

	/** For tests: the messages sent in this conversation, oldest first. */
	public synchronized List<YWMessage> getMessages() {
		return new ArrayList<YWMessage>(messages);
	}

	synchronized void add(YWMessage message) {
		messages.add(message);
	}
}
