/*
 * Looks up a friend's post from the entry code typed into et_vote and opens it. The right title
 * button trims the input; an empty code only shows a toast, otherwise PostInfoByVoteCodeRequest is
 * sent. On a non-empty result the post's type and table ID go to AskPlasticPostDetailActivity and
 * this screen finishes.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PostInfoByVoteCodeRequest;
import com.velnonix.entity.AskPlastic;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 投票：输入好友的参赛ID后进入对应帖子
 *
 */
public class AskPlasticVoteActivity extends BaseActivity{
	private static final String TAG = AskPlasticVoteActivity.class.getName();
	private EditText et_vote;
	private String userId;
	private Context mContext;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_askplastic_vote_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("投票");
		setRightTitleText("完成");

		mContext = this;
		et_vote = (EditText) findViewById(R.id.et_vote);
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				// Re-read from preferences on each tap, with an empty string when no user is
				// stored.
				userId = (String) PreferenceUtils.getPreference(
						mContext,
						"com.velnonix.infor",
						"UserId", "");
				// Trimming makes whitespace-only input count as empty.
				String awardCode = et_vote.getText().toString().trim();
				if(!TextUtils.isEmpty(awardCode)){
					getCheckPost(awardCode);
				}else {
					ToastUtils.showShortToast(mContext, "请输入好友的参赛ID");
				}
			}
		});
	}

	@Override
	protected void initData() {}

	@Override
	protected void doAfterReConnectNewWork() {}

	/**
	 * 根据输入的参赛ID去获取对应的帖子信息，然后进入详情页面
	 */
	private void getCheckPost(String progress) {
		PostInfoByVoteCodeRequest helper = new PostInfoByVoteCodeRequest(mContext,progress);
		helper.sendRequst(new JRequestListener<AskPlastic>() {
			@Override
			public void onRequSuccess(ReturnData<AskPlastic> info) {
				// A null or empty result does nothing and shows no message; getSingleData is read
				// only after the size check.
				if (info == null || info.getData().size() == 0) {}else {
					AskPlastic item = info.getSingleData();
					Intent intent = new Intent();
					intent.setClass(mContext, AskPlasticPostDetailActivity.class);
					intent.putExtra("PostType", item.getPostType());
					intent.putExtra("TableInfoId", item.getTableInfoId());
					intent.putExtra("typeJump", "");
					startActivity(intent);
					// Finishing means going back from the detail page skips this input screen.
					finish();
				}
			}

			@Override
			public void onRequFail(boolean isTimeOutError, Exception error,ReturnData<AskPlastic> info) {
				if (info!=null) {
					ToastUtils.showShortToast(mContext, info.getMsg());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
