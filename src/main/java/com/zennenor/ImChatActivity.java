/*
 * Runs the start-up shared by chat screens. A subclass reads its extras first. If the IM is
 * already signed in, the chat opens at once; otherwise the screen signs in and waits for the
 * subclass's login event on the EventBus. loginOK adds the chatting fragment for contact(), hands
 * the conversation to onChatOpened and closes the progress dialog. chatShown makes this happen
 * only once, even if the event arrives after a direct open or arrives more than once.
 */
package com.zennenor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 聊天页的共同流程：IM 已登录就打开会话，否则先登录，收到登录成功的事件后再打开（只打开一次）。
 * 子类给出对方、登录方式，以及会话打开后要做的事。
 */
public abstract class ImChatActivity extends BaseActivity {
	protected Context mContext;
	private boolean chatShown;

	@Override
	protected int getLayoutId() {
		return R.layout.zennenor_main_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		// With unusable extras, the screen finishes before registering on the EventBus, which is
		// why onDestroy checks isRegistered first.
		if (!readExtras()) {
			ToastUtils.showShortToast(mContext, "暂时无法联系对方");
			finish();
			return;
		}
		// Registered before login, so a login event posted while login() runs still reaches
		// onEventMainThread.
		EventBus.getDefault().register(this);
		showProgressDialog();
		if (ImLoginManager.getInstance().getLoginState() == YWLoginState.success) {
			loginOK();
		} else {
			login(imUserId(mContext));
		}
	}

	/** 读取 extras；对方缺失时返回 false，页面提示后关闭 */
	protected abstract boolean readExtras();

	/** 以 userId 登录 IM；登录成功时 ImLoginManager 发出 loginEvent() */
	protected abstract void login(String userId);

	protected abstract String loginEvent();

	/** 会话的对方 */
	protected abstract EServiceContact contact();

	/** 会话打开后（conversation 可能为 null） */
	protected void onChatOpened(YWConversation conversation) {
	}

	/** 登录 IM 用的账号：已登录用户的 UserId，未登录时为设备号 */
	static String imUserId(Context context) {
		String userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
		return TextUtils.isEmpty(userId) ? DeviceInfo.imei : userId;
	}

	public void onEventMainThread(String event) {
		// Every String event posted on the bus arrives here. Only the one matching this subclass's
		// loginEvent opens the chat.
		if (loginEvent().equals(event)) {
			loginOK();
		}
	}

	private void loginOK() {
		// The isFinishing check keeps a fragment from being added to a screen that is already
		// closing.
		if (chatShown || isFinishing()) {
			return;
		}
		chatShown = true;
		EServiceContact contact = contact();
		Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(contact);
		getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();
		onChatOpened(ImLoginManager.getInstance().getIMKit().getConversationService().getConversation(contact));
		dismissProgressDialog();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void doAfterReConnectNewWork() {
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
}
