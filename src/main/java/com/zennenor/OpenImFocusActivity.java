package com.zennenor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 商品咨询：与官方客服（同 OpenImActivity）聊天，进入会话时把所咨询商品（extra "ID"）的详情链接
 * 发给客服。以主账号登录 IM（登录成功收到 "zennenor"）。
 */
public class OpenImFocusActivity extends BaseActivity {
	private static final String TAG = OpenImFocusActivity.class.getName();
	/** 官方客服账号与分组，同 OpenImActivity */
	private static final String SERVICE_ACCOUNT = "东方虹咨询";
	private static final int SERVICE_GROUP = 158769713;

	private Context mContext;
	private String productId;
	private boolean chatShown;

	@Override
	protected int getLayoutId() {
		return R.layout.zennenor_main_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		productId = getIntent().getStringExtra("ID");
		DebugLog.debug(TAG, "咨询商品：" + productId);
		EventBus.getDefault().register(this);
		showProgressDialog();
		if (ImLoginManager.getInstance().getLoginState() == YWLoginState.success) {
			loginOK();
		} else {
			ImLoginManager.getInstance().loginMain(mContext, OpenImSubActivity.imUserId(mContext));
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	public void onEventMainThread(String event) {
		if ("zennenor".equals(event)) {
			loginOK();
		}
	}

	private void loginOK() {
		if (chatShown || isFinishing()) {
			return;
		}
		chatShown = true;
		EServiceContact contact = new EServiceContact(SERVICE_ACCOUNT, SERVICE_GROUP);
		contact.setNeedByPass(true);
		Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(contact);
		getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();
		YWConversation conversation = ImLoginManager.getInstance().getIMKit().getConversationService()
				.getConversation(contact);
		if (conversation != null && !TextUtils.isEmpty(productId)) {
			conversation.getMessageSender().sendMessage(
					YWMessageChannel.createTextMessage(AppConfig.productDetailUrl + productId), 120, null);
		}
		dismissProgressDialog();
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
