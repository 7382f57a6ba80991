/*
 * Form for creating a circle from a name and a phone number. On submit it checks, in this order,
 * the network, the login, an empty name, an empty phone number and the number's format, stopping
 * at the first failure with a message or a login screen. AddCircleRequest then sends the data, and
 * the screen shows the server message and closes on success, or only shows it on failure. The user
 * id is read again in every onResume, so a login done in between is picked up.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.AddCircleRequest;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建圈子
 */
public class AddCircleActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AddCircleActivity.class.getName();

	private Context mContext;

	/**
	 * Set in onResume, so it is filled before any click and refreshed after returning from the
	 * login screen.
	 */
	private String userId;

	private EditText et_circle_name;
	private EditText et_phone_number;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_circle_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("创建圈子");
		mContext = this;
		et_circle_name = (EditText) findViewById(R.id.et_circle_name);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		findViewById(R.id.btn_submit).setOnClickListener(this);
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

		case R.id.btn_submit:
			// A network type of TYPE_UNKNOWN means no connection, so nothing is sent.
			if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
				ToastUtils.showShortToast(mContext,
						getString(R.string.no_network));
			} else {
				// With no logged-in user, the login screen is opened with "last" set to 5, and
				// nothing is sent.
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(mContext,
							LoginSelectActivity.class);
					intent.putExtra("last", 5);
					startActivity(intent);
				} else {
					// Both fields are trimmed, so a name of only spaces counts as empty.
					String circleName = et_circle_name.getText().toString()
							.trim();
					String phoneNumber = et_phone_number.getText().toString()
							.trim();
					if (TextUtils.isEmpty(circleName)) {
						ToastUtils.showShortToast(mContext, "创建圈子名称不能为空");
						return;
					}
					if (TextUtils.isEmpty(phoneNumber)) {
						ToastUtils.showShortToast(mContext, "手机号码不能为空");
						return;
					}
					if (!PhoneUtils.isValidPhoneNumber(phoneNumber)) {
						ToastUtils.showShortToast(mContext,
								R.string.phone_number_invalid);
						return;
					}
					getAddCircle(userId, circleName, phoneNumber);
				}
			}
			break;
		default:
			break;
		}
	}

	private void getAddCircle(String userId, String csccleName,
							  String cellphone) {
		new AddCircleRequest(mContext, userId, csccleName, cellphone)
				.postRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> data) {
						// The screen closes only when the server returned data; otherwise it stays
						// open with no message.
						if (null != data) {
							ToastUtils.showShortToast(mContext, data.getMsg());
							finish();
						}
					}

					@Override
					public void onRequFail(boolean isNetWorkError,
										   Exception exception, ReturnData<String> data) {
						// Failures show the server message only when data came back, and the form
						// stays filled for a retry.
						if (null != data) {
							ToastUtils.showShortToast(mContext, data.getMsg());
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read from the "com.velnonix.infor" preferences, with "" meaning nobody is logged in.
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
