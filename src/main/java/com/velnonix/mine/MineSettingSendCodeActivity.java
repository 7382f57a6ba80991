/*
 * Collects an invitation code and submits it for the user whose id arrives in the "userId" intent
 * extra. The title-bar right button checks the field and calls sendCode, which sends a
 * SetInviteCodeRequest. On success the server message is shown and the activity finishes with
 * RESULT_OK; on failure it stays open.
 */
package com.velnonix.mine;

import android.content.Context;
import android.widget.EditText;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.SetInviteCodeRequest;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MineSettingSendCodeActivity extends BaseActivity {

	private EditText mEditText;
	private Context mContext;
	private String uid;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_send_code;
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void initView() {

		mContext = this;
		uid = getIntent().getStringExtra("userId");
		setCenterTitleText("接受邀请");
		setRightTitleText("完成");

		mEditText = (EditText) findViewById(R.id.codeEdit);

		setOnRightViewClick(new OnRightViewClickListener() {

			@Override
			public void OnClick() {

				// Only the trimmed text must be non-empty, but the untrimmed text is what gets
				// sent, so surrounding spaces go with the code.
				if (!"".equals(mEditText.getText().toString().trim())) {
					sendCode(uid, mEditText.getText().toString());
				} else {
					ToastUtils.showShortToast(mContext, "请输入邀请码");
				}
			}
		});
	}

	@Override
	protected void initData() {
	}
	
	private void sendCode(String userId, String code) {
		new SetInviteCodeRequest(mContext, userId,code)
				.sendRequst(new JRequestListener<String>() {
					@Override
					public void onRequSuccess(ReturnData<String> repData) {
						if (repData != null) {
							ToastUtils.showShortToast(mContext, repData.getMsg());
							// RESULT_OK tells a caller that started this screen for a result that
							// the code went through; a null response leaves the screen open.
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onRequFail(boolean isNetworkError, Exception e,
							ReturnData<String> repData) {

						if (repData != null) {
							ToastUtils.showShortToast(mContext, repData.getMsg());
						}
					}
				});

	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The resume and pause calls are paired per screen so the analytics session for this
		// screen is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

}
