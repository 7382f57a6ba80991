// Stand-in for Alibaba OpenIM's YWConversation: a one-to-one conversation of an account whose messages are
// kept in memory, with the count of those that arrived since it was last opened.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
	private final String account;
	private final String conversationId;
	private final YWP2PConversationBody body;
	private final YWMessageSender sender = new YWMessageSender(this);
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private int unread;

	YWConversation(String account, IYWContact contact) {
		this.account = account;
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

	/** The messages of this conversation, oldest first. */
	public synchronized List<YWMessage> getMessages() {
		return new ArrayList<YWMessage>(messages);
	}

	public synchronized int getUnreadCount() {
		return unread;
	}

	/** The chatting page shows the conversation: all its messages are read. */
	public synchronized void markReaded() {
		unread = 0;
	}

	/** A message this account sends: kept, and delivered to the other account. */
	void send(YWMessage message) {
		synchronized (this) {
			messages.add(message);
		}
		YWConversationService.of(conversationId).receive(account, message);
	}

	synchronized void arrive(YWMessage message) {
		messages.add(message);
		unread++;
	}
}
