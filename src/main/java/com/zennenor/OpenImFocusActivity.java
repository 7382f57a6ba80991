/*
 * Opens the service chat for a product consultation. Once the conversation is open, it sends the
 * product's detail link, built from AppConfig.productDetailUrl and extra "ID". Signs in with the
 * main account when needed.
 */
package com.zennenor;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.velnonix.app.AppConfig;
import com.velnonix.util.DebugLog;

/**
 * 商品咨询：与官方客服（同 OpenImActivity）聊天，进入会话时把所咨询商品（extra "ID"）的详情链接
 * 发给客服。以主账号登录 IM（登录成功收到 "zennenor"）。
 */
public class OpenImFocusActivity extends ImChatActivity {
	private static final String TAG = OpenImFocusActivity.class.getName();
	/** 官方客服账号与分组，同 OpenImActivity */
	private static final String SERVICE_ACCOUNT = "东方虹咨询";
	private static final int SERVICE_GROUP = 158769713;

	private String productId;

	@Override
	protected boolean readExtras() {
		productId = getIntent().getStringExtra("ID");
		DebugLog.debug(TAG, "咨询商品：" + productId);
		// Always returns true, so the chat opens even without a product id; onChatOpened then
		// sends nothing.
		return true;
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
		EServiceContact contact = new EServiceContact(SERVICE_ACCOUNT, SERVICE_GROUP);
		contact.setNeedByPass(true);
		return contact;
	}

	@Override
	protected void onChatOpened(YWConversation conversation) {
		// Nothing is sent when there is no conversation for the contact or when no product id came
		// with the intent.
		if (conversation != null && !TextUtils.isEmpty(productId)) {
			conversation.getMessageSender().sendMessage(
					YWMessageChannel.createTextMessage(AppConfig.productDetailUrl + productId), 120, null);
		}
	}
}
