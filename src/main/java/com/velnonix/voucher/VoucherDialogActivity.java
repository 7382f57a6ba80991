/*
 * Shows the one-time voucher redeem dialog: the user types a code, and ExchangeVoucherRequest
 * redeems it for the signed-in user. Tapping exchange runs the checks in a fixed order: empty
 * code, not signed in, no network, request already running. A request is sent only when all of
 * them pass. The exchanging flag is set before the request and cleared in both callbacks, so
 * repeated taps send only one request at a time.
 */
package com.velnonix.voucher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Voucher;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.ExchangeVoucherRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页为合作渠道的用户弹出一次的代金券兑换框：输入兑换码领取代金券（Voucher.json Exchange）。
 * 打开即记下 is_voucher_dialog，首页以后不再弹出。未登录时先去登录。
 */
public class VoucherDialogActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText et_code;
	private boolean exchanging;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voucher_dialog;
	}

	@Override
	protected void initView() {
		mContext = this;
		setTitleVisible(true);
		// HomeFragment reads this flag before starting the dialog
		PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "is_voucher_dialog", true);
		et_code = (EditText) findViewById(R.id.et_voucher_code);
		findViewById(R.id.tv_exchange).setOnClickListener(this);
		findViewById(R.id.voucher_dialog_close).setOnClickListener(this);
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
		case R.id.voucher_dialog_close:
			finish();
			break;
		case R.id.tv_exchange:
			String code = et_code.getText().toString().trim();
			String userId = new UserInfoPrefs(mContext).getUserId();
			// The code is checked before sign-in, so an empty field gives a hint instead of
			// sending the user to login. When the user is not signed in, the login screen opens
			// and this dialog stays underneath.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showShortToast(mContext, "请输入兑换码");
			} else if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(mContext, LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			} else if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
				ToastUtils.showShortToast(mContext, R.string.no_network);
			} else if (!exchanging) {
				exchanging = true;
				exchange(userId, code);
			}
			break;
		default:
			break;
		}
	}

	private void exchange(String userId, String code) {
		new ExchangeVoucherRequest(mContext, userId, code).postRequst(new JRequestListener<Voucher>() {
			@Override
			public void onRequSuccess(ReturnData<Voucher> data) {
				exchanging = false;
				ToastUtils.showShortToast(mContext, TextUtils.isEmpty(data.getMsg()) ? "兑换成功" : data.getMsg());
				// Only success closes the dialog.
				finish();
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<Voucher> data) {
				// Failure leaves the dialog open so the user can try again. A null data means
				// there was no server reply, so a generic failure text is shown instead of a
				// server message.
				exchanging = false;
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				} else {
					ToastUtils.showShortToast(mContext, R.string.network_request_failed);
				}
			}
		});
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
