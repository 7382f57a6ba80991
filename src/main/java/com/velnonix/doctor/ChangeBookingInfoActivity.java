/*
 * Lets the user change one field of a booking receipt, either the contact name or the phone number
 * as picked by the "code" extra, and stores it in OrderPrefs under hospital or doctor keys as
 * picked by the "type" extra. initView reads the extras, shows only the matching input group and
 * wires the title-bar save action, while initData hooks the name field's clear button. For a phone
 * change the user first taps the code button, which generates a six-digit code, posts it with the
 * number and starts a countdown. Save accepts only that same number and code, then returns
 * RESULT_OK and closes the page.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.SendIdentifyCodeRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.OrderPrefs;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;

import java.security.SecureRandom;

/**
 * 修改回执信息的页面
 */
public class ChangeBookingInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;

	private TextView tv_notice;
	private EditText et_person;
	private EditText et_phone;
	/**---
	 * 标识，判断是更改姓名还是电话
	 */
	private String code, type;
	private LinearLayout edit_clear;
	
	private RelativeLayout  rl_change_name;

	private LinearLayout  ll_change_tel;

	private EditText et_verifyCode;

	private TextView tv_verifyCode;

	/**
	 * Drives the resend countdown; started after each code request and cancelled on back and on
	 * destroy.
	 */
	private VerifyCodeTimer verifyCodeCount;

	private String userId;

	/**
	 * Last code generated for a phone; 0 means none has been requested yet, which save treats as a
	 * mismatch.
	 */
	private int numcode;

	/**
	 * Number the current code was sent to; save rejects a different number even when the typed
	 * code matches.
	 */
	private String codePhone;

	/**
	 * Shows the remaining seconds on the code button and removes its click listener while running;
	 * onFinish restores the label and the listener so another code can be requested.
	 */
	private class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long p_millisInFuture, long p_countDownInterval) {
			super(p_millisInFuture, p_countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_verifyCode.setText(R.string.gain_code);
			tv_verifyCode.setOnClickListener(ChangeBookingInfoActivity.this);
		}

		@Override
		public void onTick(long p_millisUntilFinished) {
			// Integer division truncates the remaining time, so 60500 ms shows 60 and 1999 ms
			// shows 1.
			tv_verifyCode.setText(String.format(
					getResources().getString(R.string.get_code_timer),
					p_millisUntilFinished / 1000));
			tv_verifyCode.setOnClickListener(null);
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_book_info_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		setRightTitleText("保存");
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		rl_change_name = (RelativeLayout) findViewById(R.id.rl_change_name);
		ll_change_tel = (LinearLayout) findViewById(R.id.ll_change_tel);
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
		edit_clear = (LinearLayout) findViewById(R.id.edit_clear);
		tv_verifyCode.setOnClickListener(this);
		// 60500 rather than 60000 so the first tick, with a little under 60500 ms left, still
		// truncates to 60 seconds; ticks are one second apart.
		verifyCodeCount = new VerifyCodeTimer(60500, 1000);
		if(getIntent() != null){
			code = getIntent().getStringExtra("code");
			type = getIntent().getStringExtra("type");
			// Only "tel" and "name" switch the layout; any other value leaves both groups as the
			// layout file sets them.
			if(code.equals("tel")){//电话
				setCenterTitleText("更改手机号");
				tv_notice.setText("修改手机号码(方便您接收订单信息)");
				ll_change_tel.setVisibility(View.VISIBLE);
				rl_change_name.setVisibility(View.GONE);
			}else if(code.equals("name")){
				setCenterTitleText("更改姓名");
				tv_notice.setText("设置改此预约人的称呼");
				rl_change_name.setVisibility(View.VISIBLE);
				ll_change_tel.setVisibility(View.GONE);
			}
		}
		setOnRightViewClick(new OnRightViewClickListener() {

			@Override
			public void OnClick() {
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showLongToast(mContext, R.string.no_network);
				} else {
					// 判断用户是否登陆
					userId = (String) PreferenceUtils.getPreference(mContext,
							"com.velnonix.infor", "UserId", "");
					// With no stored user id, save opens login with marker 5 instead of saving,
					// and this page stays open with its input.
					if (TextUtils.isEmpty(userId)) {
						Intent intent = new Intent(mContext, LoginSelectActivity.class);
						intent.putExtra("last", 5); // 从相应的页面过来的对应的标识
						startActivity(intent);
					} else {
						String inputText;
						if(code.equals("tel")){
							String linkphone = et_phone.getText().toString();
							String verifycode = et_verifyCode.getText()
									.toString();
							if (TextUtils.isEmpty(linkphone)) {
								ToastUtils.showShortToast(mContext,
										getResources().getString(
												R.string.emptylinkphone));
								return;
							} else if (!PhoneUtils.isValidPhoneNumber(linkphone)) {
								ToastUtils.showShortToast(mContext,
										getResources().getString(
												R.string.format_linkphone));
								return;
							} else if (TextUtils.isEmpty(verifycode)) {
								ToastUtils
										.showShortToast(
												mContext,
												getResources()
														.getString(
																R.string.emptyverifycode));
								return;
							} else if (numcode == 0 || !linkphone.equals(codePhone)
									|| !verifycode.equals(numcode + "")) {
								ToastUtils.showShortToast(mContext,
										getResources().getString(
												R.string.emptyverifycodewrong));
								return;
							}
							
							// "hospital" writes the hospital key; any other type writes the doctor
							// key.
							if(type.equals("hospital")){
								OrderPrefs.setTelNum(mContext, linkphone);
							}else{
								OrderPrefs.setTelNumDoctor(mContext, linkphone);
							}
						}else if(code.equals("name")){
							inputText = et_person.getText().toString();
							if(TextUtils.isEmpty(inputText)){
								ToastUtils.showShortToast(mContext, getResources().getString(R.string.emptylinkman));

								return;
							}
							if(type.equals("hospital")){
								OrderPrefs.setOrderName(mContext,inputText);
							}else{
								OrderPrefs.setOrderDoctorName(mContext,inputText);
							}
						}
						
						
						// The new value is not added to the result intent; it is stored only
						// through OrderPrefs.
						setResult(RESULT_OK,getIntent());
						finish();
					}
				}

			}
		});
	}

	@Override
	protected void initData() {
		edit_clear.setOnClickListener(this);
		et_person.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps the clear button visible only while the name field has text.
				if (s.length() == 0) {
					edit_clear.setVisibility(View.GONE);
				} else {
					edit_clear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so a pending tick cannot update the button after the page is
		// gone.
		verifyCodeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_clear:
				et_person.setText("");
				edit_clear.setVisibility(View.GONE);
				break;
			case R.id.tv_verifyCode:
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showLongToast(mContext, R.string.no_network);
				} else {
					if (TextUtils.isEmpty(et_phone.getText())) { // 手机号位空
						String msgText = getResources().getString(R.string.please_input)
								+ getResources().getString(R.string.phone_number);
						ToastUtils.showLongToast(mContext, msgText);
					} else if(!PhoneUtils.isValidPhoneNumber(et_phone.getText().toString())){ // 手机号不合法
						ToastUtils.showLongToast(mContext,
								R.string.phone_number_invalid);
					} else {
						// six-digit code in the range 100000..999999
						numcode = 100000 + new SecureRandom().nextInt(900000);
						// Recorded at request time so a later edit of the phone field invalidates
						// this code.
						codePhone = et_phone.getText().toString();
						getPhoneCode(codePhone, numcode + "");

						// The countdown starts as soon as the request is posted, whatever the
						// server answers.
						verifyCodeCount.start();

					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 点击键盘的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isRet = false;
		// Back cancels the countdown and finishes without setResult, so the caller does not get
		// RESULT_OK and nothing is saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			verifyCodeCount.cancel();
			finish();

			isRet = true;
		} else {
			isRet = super.onKeyDown(keyCode, event);
		}
		return isRet;
	}


	/**
	 * 获取手机验证码
	 *
	 */
	private void getPhoneCode(String linkphone, String linkcode) {
		// Success and failure both only toast the server's message when one is returned; neither
		// resets numcode nor stops the countdown.
		new SendIdentifyCodeRequest(mContext, linkphone, linkcode)
				.postRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> result) {
						if (result != null) {
							ToastUtils.showLongToast(mContext, result.getMsg());
						}
					}

					@Override
					public void onRequFail(boolean isCanceled,Exception exception, ReturnData<String> result) {
						if (result != null) {
							ToastUtils.showLongToast(mContext, result.getMsg());
						}
					}
				});
	}
}
