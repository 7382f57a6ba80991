/*
 * Logs a user in with a phone number and a verification code that the server sends on request.
 * Tapping the code label asks AccountApi to send a code and starts a countdown that disables the
 * label until it ends. Tapping submit shows a progress dialog and posts the phone number and code
 * to the phone login URL. The reply's Success flag decides the outcome: either user data is saved
 * and both this screen and the login selection screen close, or only its Msg is toasted. The
 * countdown is cancelled on back and on destroy.
 */
package com.velnonix.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.netapi.AccountApi;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：手机登陆
 */
public class PhoneLoginActivity extends Activity implements
		View.OnClickListener {
	
	private EditText etPhone, etCode;
	private TextView tvVerifyCode; // 免费获取验证码
	/**
	 * Reused for every code request; onTick removes the label's click listener, so start is only
	 * reached again after onFinish restores it.
	 */
	private VerifyCodeTimer verifyCodeCount; // 计时器
	private Context context;
	/**
	 * Assigned on each submit and dismissed by whichever HTTP callback answers.
	 */
	private ProgressDialog dialog; // 正在登录
	 private UserInfoPrefs userInfoPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		context = this;
		initWidget();
	}

	/**
	 * @msg 初始化UI组件
	 */
	private void initWidget() {
		ImageView ivBack = (ImageView) findViewById(R.id.common_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.common_title);
		tvTitle.setText(R.string.phone_login);  // 手机登陆
		etPhone = (EditText) findViewById(R.id.phoneLogin_et_phoneNumber);
		etCode = (EditText) findViewById(R.id.phoneLogin_et_verifyCode);
		tvVerifyCode = (TextView) findViewById(R.id.phoneLogin_tv_verifyCode);
		tvVerifyCode.setOnClickListener(this);
		// The extra 500 ms lets the first tick, which arrives a few milliseconds after start,
		// still show 60: about 60490 / 1000 = 60, whereas a plain 60000 would show 59.
		verifyCodeCount = new VerifyCodeTimer(1000 * 60 + 500, 1000);
		findViewById(R.id.phoneLogin_btn_submit).setOnClickListener(this);
		userInfoPrefs = new UserInfoPrefs(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneLogin_tv_verifyCode: // 免费获取验证码
			// A blank number only toasts; no code is requested and the countdown does not start.
			if (TextUtils.isEmpty(etPhone.getText())) {
				String msg = getResources().getString(R.string.please_input)+getResources().getString(R.string.phone_number);//请输入手机号码
				ToastUtil.getInstance().showToast(context, msg);
			}else{
				
			AccountApi.getInstance(context).sendVerifyCode(
					etPhone.getText().toString());
			verifyCodeCount.start();
			}
			break;
		case R.id.phoneLogin_btn_submit: // 登陆
			if (TextUtils.isEmpty(etPhone.getText())) {
				String msg = getResources().getString(R.string.please_input)+getResources().getString(R.string.phone_number);//请输入手机号码
				ToastUtil.getInstance().showToast(context, msg);
				
			} else if (TextUtils.isEmpty(etCode.getText())) {
				String msg = getResources().getString(R.string.please_input)+getResources().getString(R.string.verification_code);//请输入验证码
				ToastUtil.getInstance().showToast(context, msg);
				
			} else {
				// The back key can cancel the dialog (last argument true), but touching outside it
				// cannot.
				dialog = ProgressDialog.show(context, "", getResources().getString(R.string.loading_login), true, true);//正在登录
                dialog.setCanceledOnTouchOutside(false);
                submitPhoneLogin(etPhone.getText().toString(),etCode.getText().toString());
			}

			break;

		case R.id.common_back: // 返回
			verifyCodeCount.cancel();
			finish();
			break;
		}
	}

	/**
	 * 计时器
	 */
	private class VerifyCodeTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvVerifyCode.setText(R.string.gain_code); // 获取验证码
			// Restores this activity's onClick, which onTick removed.
			tvVerifyCode.setOnClickListener(PhoneLoginActivity.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are truncated by integer division: 42999 ms left shows 42.
			tvVerifyCode.setText(String.format(getResources().getString(R.string.gain_code_timer),// %d秒重新获取
					millisUntilFinished / 1000));
			// Cleared on every tick, so taps are ignored for the whole countdown.
			tvVerifyCode.setOnClickListener(null);
		}
	}
	
	/**
	 * 提交手机登录
	 */
	private void submitPhoneLogin(String phoneNumber,String code){
		String url=AppConfig.phoneLoginUrl;
		RequestParams params=new RequestParams();
		params.put("phoneNum", phoneNumber);
		params.put("code", code);
		params.put("inviteCode","");
		HttpUtils.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A missing Success or Msg key throws JSONException, which is only printed.
					boolean state= response.getBoolean("Success");
					if(state){
						ToastUtil.getInstance().showToast(context, response.getString("Msg"));
						// Stored from the whole response object before either screen closes.
						userInfoPrefs.saveUserData(response);
						finish();
						// Also closes the login selection screen through its static instance.
						LoginSelectActivity.instance.finish();
						
					}else{
						ToastUtil.getInstance().showToast(context, response.getString("Msg"));
					}
					dialog.dismiss();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// Both failure overloads, for a JSON or a plain-text error body, dismiss the
				// dialog and show the same network-failure message.
				dialog.dismiss();
				ToastUtil.getInstance().showToast(context, getResources().getString(R.string.network_request_failed));
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				dialog.dismiss();
				ToastUtil.getInstance().showToast(context, getResources().getString(R.string.network_request_failed));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the session to the analytics agent; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update the label of a destroyed activity.
		verifyCodeCount.cancel();
		super.onDestroy();
	}
}
