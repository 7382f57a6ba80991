/*
 * Opens an IM chat with a sub customer-service account named in the intent extras, logging in
 * through the sub-account path and sending a focus message once the chat opens. readExtras fills
 * subKefuId and admin. contact() uses both: it installs a cross-contact profile callback and
 * builds the EServiceContact. onChatOpened sends the focus message with type FOCUS_TYPE_SUB. The
 * static setProfileCallback makes the IM show the peer under the given name with a fixed avatar,
 * and it stores in preferences each account whose info is fetched.
 */
package com.zennenor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.util.DebugLog;

/**
 * 与圈主或用户的子客服账号聊天：extra "subKefuId" 为子客服账号，"admin" 为对方显示的名字。
 * 调用方先用 ImLoginManager.updateBaichuanData 记下咨询人与管理员，进入会话时随消息发出。
 * 像 OpenImExclusiveActivity 一样以子账号方式登录（登录成功收到 "aliimsub"）。
 */
public class OpenImSubActivity extends ImChatActivity {
	private static final String TAG = OpenImSubActivity.class.getName();
	/** sendOrderFocusMessage 的类型：子客服会话（主客服会话为 "0"） */
	static final String FOCUS_TYPE_SUB = "1";

	private String subKefuId;
	private String admin;

	@Override
	protected boolean readExtras() {
		subKefuId = getIntent().getStringExtra("subKefuId");
		admin = getIntent().getStringExtra("admin");
		DebugLog.debug(TAG, "子客服：" + subKefuId + ">" + admin);
		// A missing or empty name falls back to the account id, so extras carrying only subKefuId
		// "k1" show the peer as "k1".
		if (TextUtils.isEmpty(admin)) {
			admin = subKefuId;
		}
		// Only the account id decides success; an empty admin never fails the screen, because it
		// was just filled from subKefuId.
		return !TextUtils.isEmpty(subKefuId);
	}

	@Override
	protected void login(String userId) {
		ImLoginManager.getInstance().loginSub(mContext, userId);
	}

	@Override
	protected String loginEvent() {
		return "aliimsub";
	}

	@Override
	protected EServiceContact contact() {
		// The callback is installed every time the contact is built, so the name from this
		// screen's extras is the one the callback hands out.
		setProfileCallback(mContext, subKefuId, admin);
		EServiceContact contact = new EServiceContact(subKefuId, 0);
		contact.setNeedByPass(false);
		return contact;
	}

	@Override
	protected void onChatOpened(YWConversation conversation) {
		// A null conversation skips the focus message entirely.
		if (conversation != null) {
			ImLoginManager.getInstance().sendOrderFocusMessage(conversation, FOCUS_TYPE_SUB);
		}
	}

	/**
	 * 会话对方 contactId 的资料显示为 name（头像用应用标志）；同时记下最近查资料的账号为 ali_kefu_login，
	 * 与其他客服页相同。
	 */
	static void setProfileCallback(final Context context, final String contactId, final String name) {
		ImLoginManager.getInstance().getIMKit().getIMCore().getContactService()
				.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
					@Override
					@Deprecated
					public Intent onShowProfileActivity(String userId, String appKey) {
						return null;
					}

					@Override
					public void updateContactInfo(Contact contact) {
					}

					@Override
					public IYWContact onFetchContactInfo(String userId, String appKey) {
						// This is written before the id check, so every fetched account, matching
						// or not, becomes the stored ali_kefu_login value.
						PreferenceUtils.putPreference(context, "com.velnonix.infor", "ali_kefu_login", userId);
						// Calling equals on userId means a null contactId simply never matches,
						// and a null userId gets no profile.
						if (userId != null && userId.equals(contactId)) {
							return new Profile(name, "pic_1_logo");
						}
						return null;
					}
				});
	}

	/** 交给 IM 的联系人资料：名字与头像 */
	static class Profile implements IYWContact {
		private final String nick;
		private final String avatar;

		Profile(String nick, String avatar) {
			this.nick = nick;
			this.avatar = avatar;
		}

		@Override
		public String getAppKey() {
			return null;
		}

		@Override
		public String getAvatarPath() {
			return avatar;
		}

		@Override
		public String getShowName() {
			return nick;
		}

		@Override
		public String getUserId() {
			return null;
		}
	}
}
