// Stand-in for Alibaba OpenIM's message sender (what YWConversation.getMessageSender() returns): sending keeps
// the message in its conversation and delivers it to the other account's conversation.
package com.alibaba.mobileim.conversation;

public class YWMessageSender {
	/** Told when a message was sent. */
	public interface SendCallback {
		void onSuccess();
	}

	private final YWConversation conversation;

	YWMessageSender(YWConversation conversation) {
		this.conversation = conversation;
	}

	/** The timeout is unused, as nothing goes over a network. */
	public void sendMessage(YWMessage message, long timeoutSeconds, SendCallback callback) {
		conversation.send(message);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
