package com.velnonix.mine;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PhoneCodeRequest;
import com.velnonix.request.ValidatePhoneCodeRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号收验证码，服务端校验通过后设新密码（User.json UpdatePassword）。
 * 新密码与登录时一样只发 16 位 MD5。
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForgetPasswordActivity.class.getName();
	/** 新密码最少位数 */
	private static final int MIN_PASSWORD_LENGTH = 6;

	private Context mContext;
	private EditText et_phone, et_code, et_password, et_confirm;
	private TextView tv_verifyCode;
	private VerifyCodeTimer verifyCodeCount;
	/** 提交请求未返回时不再提交 */
	private boolean submitting;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("找回密码");
		et_phone = (EditText) findViewById(R.id.forget_et_phoneNumber);
		et_code = (EditText) findViewById(R.id.forget_et_verifyCode);
		et_password = (EditText) findViewById(R.id.fogetLogin_et_password);
		et_confirm = (EditText) findViewById(R.id.forget_et_confirmPassword);
		tv_verifyCode = (TextView) findViewById(R.id.forget_tv_verifyCode);
		tv_verifyCode.setOnClickListener(this);
		findViewById(R.id.forget_btn_submit).setOnClickListener(this);
		// 60.5 s so the first tick still shows 60
		verifyCodeCount = new VerifyCodeTimer(60500, 1000);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onClick(View v) {
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
			ToastUtils.showShortToast(mContext, R.string.no_network);
			return;
		}
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.forget_tv_verifyCode:
			if (checkPhone(phone)) {
				getPhoneCode(phone);
				verifyCodeCount.start();
			}
			break;
		case R.id.forget_btn_submit:
			String code = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String confirm = et_confirm.getText().toString().trim();
			if (!checkPhone(phone)) {
				break;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showShortToast(mContext, getString(R.string.please_input) + getString(R.string.verification_code));
			} else if (password.length() < MIN_PASSWORD_LENGTH) {
				ToastUtils.showShortToast(mContext, "新密码至少" + MIN_PASSWORD_LENGTH + "位");
			} else if (!password.equals(confirm)) {
				ToastUtils.showShortToast(mContext, "两次输入的密码不一致");
			} else if (!submitting) {
				submitting = true;
				validateCode(phone, code, password);
			}
			break;
		default:
			break;
		}
	}

	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showShortToast(mContext, getString(R.string.please_input) + getString(R.string.phone_number));
			return false;
		}
		if (!PhoneUtils.isValidPhoneNumber(phone)) {
			ToastUtils.showShortToast(mContext, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	private void getPhoneCode(String phone) {
		new PhoneCodeRequest(mContext, phone).postRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				}
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<String> returnData) {
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				} else {
					ToastUtils.showShortToast(mContext, R.string.network_request_failed);
				}
			}
		});
	}

	/** 先由服务端校验验证码，通过后再改密码 */
	private void validateCode(final String phone, final String code, final String password) {
		new ValidatePhoneCodeRequest(mContext, phone, code).postRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				updatePassword(phone, code, password);
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<String> returnData) {
				submitting = false;
				if (returnData != null) {
					ToastUtils.showShortToast(mContext, returnData.getMsg());
				} else {
					ToastUtils.showShortToast(mContext, R.string.network_request_failed);
				}
			}
		});
	}

	private void updatePassword(String phone, String code, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("password", DeviceInfo.md5(password).substring(8, 24).toLowerCase());
		HttpUtils.post(AppConfig.updatePasswordUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				submitting = false;
				try {
					JSONObject object = new JSONObject(content);
					ToastUtils.showShortToast(mContext, object.optString("Msg"));
					if (object.getBoolean("Success")) {
						verifyCodeCount.cancel();
						finish();
					}
				} catch (JSONException e) {
					DebugLog.error(TAG, "UpdatePassword:" + e.getMessage());
					ToastUtils.showShortToast(mContext, R.string.network_request_failed);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				submitting = false;
				ToastUtils.showShortToast(mContext, R.string.network_request_failed);
			}
		});
	}

	@Override
	protected void onDestroy() {
		verifyCodeCount.cancel();
		super.onDestroy();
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

	private class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_verifyCode.setText(R.string.gain_code);
			tv_verifyCode.setOnClickListener(ForgetPasswordActivity.this);
		}

		@Override
		public void onTick(long ms) {
			// no second code while the countdown runs
			tv_verifyCode.setText(String.format(getString(R.string.gain_code_timer), ms / 1000));
			tv_verifyCode.setOnClickListener(null);
		}
	}
}
