/*
 * Sign-up form for a circle post, identified by the TableInfoId and Id extras. The verify-code
 * button requests an SMS code for the entered phone number and starts a 60-second countdown that
 * disables the button until it ends. The right title button checks the network, the login and then
 * the name, phone number, number format and code, in that order, before sending AddSignUpRequest
 * with the optional requirements text. A successful sign-up, or the back key, cancels the
 * countdown and closes the screen.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PhoneCodeRequest;
import com.velnonix.request.AddSignUpRequest;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 圈子-----报名
 */
public class AddSignUpActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = AddSignUpActivity.class.getName();
	
	private Context mContext;
	/**
	 * Both ids come from the launching intent and are sent unchanged with the sign-up.
	 */
	private String tableInfoId;
	private String postId;
	private String userId;
	
	private TextView tv_verifyCode;
	private EditText et_person;
	private EditText et_phone;
	private EditText et_verifyCode;
	private EditText et_requirements;
	private VerifyCodeTimer verifyCodeCount;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_signup_layout;
	}
	@Override
	protected void initView() {
		setCenterTitleText("我要报名");
		setRightTitleText("完成");
		mContext = this ;
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		et_requirements = (EditText) findViewById(R.id.et_requirements);
		tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
		tv_verifyCode. setOnClickListener(this);
		// 60500 ms with 1000 ms ticks: the first tick comes right after start, with about 60500 ms
		// left, so the button shows 60 instead of 59.
		verifyCodeCount = new VerifyCodeTimer(60500,1000);
	}
	
	@Override
	protected void initData() {
		
		Intent intent = getIntent();
		tableInfoId = intent.getStringExtra("TableInfoId");
		postId = intent.getStringExtra("Id");
		
		setOnRightViewClick(new OnRightViewClickListener() {
			
			@Override
			public void OnClick() {
				if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
					ToastUtils.showLongToast(mContext, R.string.no_network);
				}else{
					// Read at every submit, so a login done after the screen opened takes effect.
					userId = (String) PreferenceUtils.getPreference(mContext,
							"com.velnonix.infor", "UserId", "");
					if(TextUtils.isEmpty(userId)){
						Intent intent = new Intent(mContext,LoginSelectActivity.class);
						intent.putExtra("last", 5);
						startActivity(intent);
					}else{
						String person = et_person.getText().toString();
						String phone = et_phone.getText().toString();
						String verifyCode = et_verifyCode.getText().toString();
						String requirements = et_requirements.getText().toString();
						// Fields are checked in order and only the first problem is shown; the
						// requirements text may be empty.
						if (TextUtils.isEmpty(person)) {
							ToastUtils.showShortToast(mContext, getResources()
									.getString(R.string.emptylinkman));
						} else if (TextUtils.isEmpty(phone)) {
							ToastUtils.showShortToast(mContext, getResources()
									.getString(R.string.emptylinkphone));
						} else if (!PhoneUtils.isValidPhoneNumber(phone)) {
							ToastUtils.showShortToast(mContext, getResources()
									.getString(R.string.format_linkphone));
						} else if (TextUtils.isEmpty(verifyCode)) {
							ToastUtils.showShortToast(mContext, getResources()
									.getString(R.string.emptyverifycode));
						} else {
							getAddSignUp(person, phone,verifyCode,requirements);
						}
					}
				}
			}
		});
	}
	@Override
	protected void doAfterReConnectNewWork() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verifyCode:
			if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
				ToastUtils.showLongToast(mContext, R.string.no_network);
			} else {
				if (TextUtils.isEmpty(et_phone.getText())) {
					String loadString = getResources().getString(
							R.string.please_input)
							+ getResources().getString(R.string.phone_number);
					ToastUtils.showLongToast(mContext, loadString);
				} else if (!PhoneUtils.isValidPhoneNumber(et_phone.getText()
						.toString())) {
					ToastUtils.showLongToast(mContext,
							R.string.phone_number_invalid);
				} else {
					// The code is requested before the countdown starts; the countdown only locks
					// the button, whatever the request's result.
					getPhoneCode(et_phone.getText().toString());
					verifyCodeCount.start();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Countdown that shows the seconds left on the verify-code button and turns the button off
	 * until it ends.
	 */
	private class VerifyCodeTimer extends CountDownTimer { 
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) { 
		super(millisInFuture, countDownInterval); 
		}

	@Override 
	public void onFinish() { 
		tv_verifyCode.setText(R.string.gain_code);
		// Puts the click listener back once the countdown ends, so a new code can be requested.
		tv_verifyCode.setOnClickListener(AddSignUpActivity.this);
	} 
	
	@Override 
	public void onTick(long millisUntilFinished) {
		tv_verifyCode.setText(String.format(
				getResources().getString(R.string.get_code_timer),
				millisUntilFinished / 1000));
		// The listener is removed again on every tick, so taps during the countdown do nothing.
		tv_verifyCode.setOnClickListener(null);
	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The countdown is cancelled before the screen closes, so no more ticks reach its
			// views.
			verifyCodeCount.cancel();
			finish();
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}
	
	
	private void getPhoneCode(String mobile){
		new PhoneCodeRequest(mContext, mobile).postRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if(null != data){
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
			
			@Override
			public void onRequFail(boolean isNetWorkError, Exception exception,
					ReturnData<String> data) {
				if(null != data){
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
		});
	}
	
	
	private void getAddSignUp(String person, String phone, String verifyCode,
			String requirements) {
		// Sends the post id, table info id, user id and the form fields.
		new AddSignUpRequest(mContext, postId, tableInfoId, userId,person, phone, verifyCode,requirements).sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if(null != data){
					ToastUtils.showLongToast(mContext, data.getMsg());
					// On success the countdown is cancelled before closing, so its callbacks do
					// not run after finish.
					verifyCodeCount.cancel();
					finish();
				}
			}
			
			@Override
			public void onRequFail(boolean isNetWorkError, Exception exception,
					ReturnData<String> data) {
				// On failure only the server message is shown; the form and the running countdown
				// stay as they are.
				if (null != data) {
					ToastUtils.showLongToast(mContext, data.getMsg());
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
