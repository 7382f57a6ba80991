// Stand-in for Alibaba OpenIM's chatting page: the conversation's messages, an input box and a send button,
// customised by the classes bound with AdviceBinder (title bar, reply bar items, the draft and the message sent
// on opening). Showing it marks the conversation read.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

public class ChattingFragment extends Fragment {
	/** Tags of the views a person uses: the input box, the send button, the message list. */
	public static final String TAG_INPUT = "chat_input", TAG_SEND = "chat_send", TAG_MESSAGES = "chat_messages";

	private final YWConversation conversation;
	private IMChattingPageOperateion operation;
	private TextView messages;
	private boolean opened;

	ChattingFragment(YWConversation conversation) {
		this.conversation = conversation;
	}

	public YWConversation getConversation() {
		return conversation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IMChattingPageUI ui = AdviceBinder.advice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
		operation = AdviceBinder.advice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperateion.class);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		if (!ui.needHideTitleView(this, conversation)) {
			View title = ui.getCustomTitleView(this, getActivity(), inflater, conversation);
			root.addView(title != null ? title : text(conversation.getConversationId()));
		}
		messages = text("");
		messages.setTag(TAG_MESSAGES);
		root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		for (final ReplyBarItem item : operation.getReplybarItems(this, conversation)) {
			Button b = new Button(getActivity());
			b.setText(String.valueOf(item.getItemId()));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operation.onReplyBarItemClick(ChattingFragment.this, item, conversation);
					showMessages();
				}
			});
			root.addView(b);
		}
		final EditText input = new EditText(getActivity());
		input.setTag(TAG_INPUT);
		String draft = operation.messageToSendWhenOpenChatting(this, conversation);
		if (draft != null) {
			input.setText(draft);
		}
		root.addView(input);
		Button send = new Button(getActivity());
		send.setTag(TAG_SEND);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(input.getText())) {
					conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(input.getText().toString()), 120, null);
					input.setText("");
					showMessages();
				}
			}
		});
		root.addView(send);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		YWMessage first = operation.ywMessageToSendWhenOpenChatting(this, conversation, opened);
		if (first != null) {
			conversation.getMessageSender().sendMessage(first, 120, null);
		}
		opened = true;
		conversation.markReaded();
		showMessages();
	}

	/**
	 * Shows the content of each message not hidden locally as one line of a single TextView, where
	 * OpenIM's own page draws a scrolling list of messages.
	 */
	private void showMessages() {
		StringBuilder shown = new StringBuilder();
		for (YWMessage m : conversation.getMessages()) {
			if (!m.isLocallyHidden()) {
				shown.append(m.getContent()).append('\n');
			}
		}
		messages.setText(shown);
	}

	private TextView text(String s) {
		TextView t = new TextView(getActivity());
		t.setText(s);
		return t;
	}
}
