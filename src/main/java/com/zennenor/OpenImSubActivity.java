package com.zennenor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.login.YWLoginState;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 与圈主或用户的子客服账号聊天：extra "subKefuId" 为子客服账号，"admin" 为对方显示的名字。
 * 调用方先用 ImLoginManager.updateBaichuanData 记下咨询人与管理员，进入会话时随消息发出。
 * 像 OpenImExclusiveActivity 一样以子账号方式登录（登录成功收到 "aliimsub"）。
 */
public class OpenImSubActivity extends BaseActivity {
	private static final String TAG = OpenImSubActivity.class.getName();
	/** sendOrderFocusMessage 的类型：子客服会话（主客服会话为 "0"） */
	static final String FOCUS_TYPE_SUB = "1";

	private Context mContext;
	private String subKefuId;
	private String admin;
	private boolean chatShown;

	@Override
	protected int getLayoutId() {
		return R.layout.zennenor_main_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		subKefuId = getIntent().getStringExtra("subKefuId");
		admin = getIntent().getStringExtra("admin");
		DebugLog.debug(TAG, "子客服：" + subKefuId + ">" + admin);
		if (TextUtils.isEmpty(subKefuId)) {
			ToastUtils.showShortToast(mContext, "暂时无法联系对方");
			finish();
			return;
		}
		if (TextUtils.isEmpty(admin)) {
			admin = subKefuId;
		}
		EventBus.getDefault().register(this);
		showProgressDialog();
		if (ImLoginManager.getInstance().getLoginState() == YWLoginState.success) {
			loginOK();
		} else {
			ImLoginManager.getInstance().loginSub(mContext, imUserId(mContext));
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	/** 登录 IM 用的账号：已登录用户的 UserId，未登录时为设备号 */
	static String imUserId(Context context) {
		String userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
		return TextUtils.isEmpty(userId) ? DeviceInfo.imei : userId;
	}

	public void onEventMainThread(String event) {
		if ("aliimsub".equals(event)) {
			loginOK();
		}
	}

	private void loginOK() {
		if (chatShown || isFinishing()) {
			return;
		}
		chatShown = true;
		setProfileCallback(mContext, subKefuId, admin);
		EServiceContact contact = new EServiceContact(subKefuId, 0);
		contact.setNeedByPass(false);
		Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(contact);
		getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();
		YWConversation conversation = ImLoginManager.getInstance().getIMKit().getConversationService()
				.getConversation(contact);
		if (conversation != null) {
			ImLoginManager.getInstance().sendOrderFocusMessage(conversation, FOCUS_TYPE_SUB);
		}
		dismissProgressDialog();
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
						PreferenceUtils.putPreference(context, "com.velnonix.infor", "ali_kefu_login", userId);
						if (userId != null && userId.equals(contactId)) {
							return new Profile(name, "pic_1_logo");
						}
						return null;
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
