/*
 * Routes each login choice. The account, phone and doctor buttons open their own screens, and
 * those screens close this one through the static instance. QQ and Weibo get an account from
 * SignInStandIn.signIn and hand it to openIdLogin, which sends it to UserApi. A parsed reply saves
 * the user, finishes the page and posts "starttime" on EventBus. Leaving without logging in, by
 * the title's left button or the back key, goes through back(), which may post a tab index before
 * finishing.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.umeng.socialize.SignInStandIn;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.netapi.UserApi;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择登录方式：账号、手机、医生/医院入驻，或 QQ、微博第三方登录。
 * 任一登录成功后，登录页会关掉 instance；extra "last"（int，0–4 为要回到的主页标签，5 为无）
 * 在未登录就返回时以字符串发出，主页切回那个标签。
 */
public class LoginSelectActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginSelectActivity.class.getName();

	/** QQ 登录在 LoginByQQSina 中的 state */
	public static final String STATE_QQ = "qq";
	/** 新浪微博登录在 LoginByQQSina 中的 state */
	public static final String STATE_SINA = "sina";

	/**
	 * 当前的登录方式页。账号、手机、医生入驻页登录成功后调用 instance.finish()。
	 * 页面销毁后也不清空：那些页面不判空，对已销毁的页面 finish() 没有影响。
	 */
	public static LoginSelectActivity instance;

	/**
	 * Points at this activity; it is used for intents and toasts, including inside the
	 * asynchronous login callback.
	 */
	private Context mContext;
	/**
	 * Tab index read from the intent; only 0 to 4 lead to a post in back().
	 */
	private int last;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_select;
	}

	@Override
	protected void initView() {
		// Set on every initView, so the most recently created page is the one the other login
		// screens finish.
		instance = this;
		mContext = this;
		setCenterTitleText("登录");
		// A String "last" (some callers pass "") reads as the default 5: no tab to return to.
		last = getIntent().getIntExtra("last", 5);
		// The title's left button and the back key both go through back(), so both exits post the
		// tab the same way.
		setOnLeftViewClick(new OnLeftViewClickListener() {
			@Override
			public void OnClick() {
				back();
			}
		});
		findViewById(R.id.login_select_account).setOnClickListener(this);
		findViewById(R.id.login_select_phone).setOnClickListener(this);
		findViewById(R.id.login_select_doctor).setOnClickListener(this);
		findViewById(R.id.login_select_qq).setOnClickListener(this);
		findViewById(R.id.login_select_weibo).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_select_account:
			startActivity(new Intent(mContext, AccountLoginActivity.class));
			break;
		case R.id.login_select_phone:
			startActivity(new Intent(mContext, PhoneLoginActivity.class));
			break;
		case R.id.login_select_doctor:
			startActivity(new Intent(mContext, DoctorLoginActivity.class));
			break;
		case R.id.login_select_qq:
			openIdLogin(SignInStandIn.signIn(STATE_QQ));
			break;
		case R.id.login_select_weibo:
			openIdLogin(SignInStandIn.signIn(STATE_SINA));
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方授权得到的 openId 交给服务端（User.json LoginByQQSina）登录，成功后保存用户并关闭本页，
	 * 与账号登录相同。
	 */
	private void openIdLogin(SignInStandIn.Account account) {
		// An unknown network type counts as no connection: a toast is shown and no request is
		// sent.
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
			ToastUtils.showShortToast(mContext, getString(R.string.no_network));
			return;
		}
		// UserApi answers only on success (a refusal is shown as a toast by UserApi itself), so no
		// progress dialog is left waiting for a reply that may not come.
		ToastUtils.showShortToast(mContext, R.string.loading_login);
		UserApi.getInstance(getApplicationContext()).loginWithOpenId(account.openId, account.state,
				account.nickName, account.userFace, new RequestResponse() {
					@Override
					public void result(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// optString gives "" when the reply has no "Msg".
							ToastUtils.showShortToast(mContext, object.optString("Msg"));
							// The whole reply object is handed to UserInfoPrefs before the page
							// closes.
							new UserInfoPrefs(mContext).saveUserData(object);
							finish();
							EventBus.getDefault().post("starttime");
						} catch (JSONException e) {
							// A reply that is not JSON is only logged; the page stays open and
							// nothing is saved.
							DebugLog.error(TAG, "第三方登录应答解析失败：" + e.getMessage());
						}
					}
				});
	}

	/** 没有登录就离开：回到 last 指定的主页标签 */
	private void back() {
		// With last 2 the string "2" is posted; the default 5, or any negative value, posts
		// nothing.
		if (last >= 0 && last < 5) {
			EventBus.getDefault().post("" + last);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so super does not also handle it; back() finishes
			// the page itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
