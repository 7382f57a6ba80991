/*
 * Lets the user change a phone number by first requesting a verification code for the typed number
 * and then having the server check the typed code. Only when that check succeeds is the number
 * returned to the caller as the "changePhone" extra with RESULT_OK, after which the screen closes.
 * The code button is guarded by network and format checks, then locked by a countdown timer that
 * restores its label and listener when it finishes. onDestroy cancels the timer.
 */
package com.velnonix.mall;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PhoneCodeRequest;
import com.velnonix.request.ValidatePhoneCodeRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MallChangePhoneActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = MallChangePhoneActivity.class.getName();
	private TextView tv_verifyCode;
	
	private VerifyCodeTimer verifyCodeCount;

	private Context mContext;
	
	private EditText et_phone;
	private EditText et_verifyCode;
	@Override
	protected int getLayoutId() {
		return R.layout.mall_change_phone_layout;
	}

	@Override
	protected void initView() {
		mContext=MallChangePhoneActivity.this;
		setCenterTitleText("更改手机号");
		setRightTitleText("保存");
		setOnRightViewClick(new OnRightViewClickListener() {

			@Override
			public void OnClick() {
				// Checks run in order: empty phone, invalid format, empty code. The first failure
				// shows its toast and stops, so only a complete form reaches the server.
				final String phone  = et_phone.getText().toString();
				String verifyCode = et_verifyCode.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showShortToast(mContext,
							getResources().getString(R.string.emptylinkphone));
				}else if(!PhoneUtils.isValidPhoneNumber(phone)){
					ToastUtils.showShortToast(mContext,
							getResources().getString(R.string.format_linkphone));
				} else if (TextUtils.isEmpty(verifyCode)) {
					ToastUtils
							.showShortToast(
									mContext,
									getResources()
											.getString(R.string.emptyverifycode));
				} else {
					getValidatePhoneCode(phone,verifyCode);
				}
			}
		});
		
		
		// The save listener reads these fields only when tapped, after this binding has run.
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
		tv_verifyCode.setOnClickListener(this);
		// 60500 ms with 1000 ms ticks: the extra 500 ms makes the first tick show 60, since 60500
		// / 1000 is 60 by integer division, and later ticks count down from there.
		verifyCodeCount = new VerifyCodeTimer(60500, 1000);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verifyCode:
			// A currentNetworkType of TYPE_UNKNOWN is treated as offline. No request is sent and the
			// countdown is not started.
			if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
				ToastUtils.showLongToast(mContext,
						R.string.no_network);
				return;
			}
			if(TextUtils.isEmpty(et_phone.getText())){
				String notice = getResources().getString(R.string.please_input) + getResources().getString(R.string.phone_number);
				ToastUtils.showLongToast(mContext, notice);
				
				return;
			}
			if(!PhoneUtils.isValidPhoneNumber(et_phone.getText().toString())){
				ToastUtils.showLongToast(mContext, R.string.phone_number_invalid);
				return;
			}
			// The countdown starts as soon as the request is sent, whatever the server answers, so
			// the button stays locked for the full period even when the request fails.
			getPhoneCode(et_phone.getText().toString());
			verifyCodeCount.start();
			break;

		default:
			break;
		}
	}
	
	private void getPhoneCode(String phone){
		PhoneCodeRequest requst = new PhoneCodeRequest(mContext, phone);
		requst.postRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// Both outcomes only toast the server's message; a null ReturnData shows nothing.
				if(returnData!= null){
					ToastUtils.showLongToast(mContext, returnData.getMsg());
				}
			}

			@Override
			public void onRequFail(boolean isRequest, Exception ex,
					ReturnData<String> returnData) {
				if(returnData!= null){
					ToastUtils.showLongToast(mContext, returnData.getMsg());
				}
			}
		});
	}
	
	private void getValidatePhoneCode(String mobile,String code){
		// Copied into a final local so the anonymous listener can return the number that was
		// validated.
		final String mobile_t = mobile; 
		ValidatePhoneCodeRequest requst = new ValidatePhoneCodeRequest(mContext, mobile, code);
		requst.postRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// Any non-null ReturnData counts as success: the caller gets the validated number
				// and this screen closes.
				if(returnData!= null){
					ToastUtils.showLongToast(mContext, "修改成功");
					Intent intent = new Intent(mContext,CouponOrderActivity.class);
					intent.putExtra("changePhone", mobile_t);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onRequFail(boolean isRequest, Exception ex,
					ReturnData<String> returnData) {
				if(returnData!= null){
					ToastUtils.showLongToast(mContext, returnData.getMsg());
				}
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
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
			// The label is reset and the listener reattached here, undoing what each tick removed.
			tv_verifyCode.setText(R.string.gain_code);
			tv_verifyCode.setOnClickListener(MallChangePhoneActivity.this);
		}

		@Override
		public void onTick(long ms) {
			tv_verifyCode.setText(String.format(getResources().getString(
					R.string.get_code_timer), ms / 1000));
			// Clearing the listener on every tick stops the code button from sending another
			// request while the count runs.
			tv_verifyCode.setOnClickListener(null);
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling prevents further ticks from writing to the views of an activity that is being
		// destroyed.
		if (verifyCodeCount != null) {
			verifyCodeCount.cancel();
		}
		super.onDestroy();
	}

}
