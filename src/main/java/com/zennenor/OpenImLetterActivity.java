package com.zennenor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.login.YWLoginState;
import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 私信：与用户 extra "targetId" 一对一聊天（个人主页的"私信"，对方没有子客服账号时）。
 * 以主账号登录 IM（登录成功收到 "zennenor"）。
 */
public class OpenImLetterActivity extends BaseActivity {
	private static final String TAG = OpenImLetterActivity.class.getName();

	private Context mContext;
	private String targetId;
	private boolean chatShown;

	@Override
	protected int getLayoutId() {
		return R.layout.zennenor_main_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		targetId = getIntent().getStringExtra("targetId");
		DebugLog.debug(TAG, "私信：" + targetId);
		if (TextUtils.isEmpty(targetId)) {
			ToastUtils.showShortToast(mContext, "暂时无法联系对方");
			finish();
			return;
		}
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
		EServiceContact contact = new EServiceContact(targetId, 0);
		contact.setNeedByPass(false);
		Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(contact);
		getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();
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
