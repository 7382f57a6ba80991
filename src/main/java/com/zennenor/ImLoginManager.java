/*
 * Keeps one process-wide IM state: the kit for the signed-in account, the login state that
 * ImChatActivity checks, and the user and admin ids later sent in focus messages. Each login
 * builds a new kit, marks the state as success and then posts its event string on the EventBus.
 * The main and sub logins differ only in which event they post.
 */
package com.zennenor;

import android.content.Context;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;

import de.greenrobot.event.EventBus;

/**
 * 阿里IM的登录与会话：主账号登录后发 "zennenor"，子客服账号登录后发 "aliimsub"
 */
public class ImLoginManager {
	/** IM 应用 key */
	public static final String APP_KEY = "YOUR_IM_APP_KEY";
	private static ImLoginManager instance;
	private YWIMKit imKit;
	private YWLoginState loginState = YWLoginState.idle;
	private String pushAccount;
	private String focusUserId;
	private String focusAdminId;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImLoginManager getInstance() {
		if (instance == null) {
			instance = new ImLoginManager();
		}
		return instance;
	}

	public YWIMKit getIMKit() {
		return imKit;
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	public void loginMain(Context context, String userId) {
		login(userId, "zennenor");
	}

	public void loginSub(Context context, String userId) {
		login(userId, "aliimsub");
	}

	private void login(String userId, String event) {
		imKit = new YWIMKit(userId, APP_KEY);
		loginState = YWLoginState.success;
		EventBus.getDefault().post(event);
	}

	/**
	 * Clears only the kit and the login state; the focus ids stay as they were.
	 */
	public void logout2() {
		imKit = null;
		loginState = YWLoginState.idle;
	}

	/** 未登录时接收IM推送的账号 */
	public void setPushAccount(Context context, String account) {
		pushAccount = account;
	}

	/** 记下接下来要咨询的用户与其管理员，进入会话时随消息发出 */
	public void updateBaichuanData(Context context, String userId, String adminId) {
		focusUserId = userId;
		focusAdminId = adminId;
	}

	/** 只带已记下的值：客服会话进入前未记下咨询人时只发类型 */
	public void sendOrderFocusMessage(YWConversation conversation, String type) {
		// For example, type "order" with only focusUserId set to "u1" gives "order:u1". With both
		// ids set, the admin id follows the user id.
		String text = type;
		for (String value : new String[] { focusUserId, focusAdminId }) {
			if (value != null) {
				text += ":" + value;
			}
		}
		conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 120, null);
	}
}
