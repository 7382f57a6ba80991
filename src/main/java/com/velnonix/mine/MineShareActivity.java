/*
 * Shows the user's invite code, which is their user id, with buttons that share a fixed invitation
 * text through ShareHelper. For users not yet invited it also shows a field for submitting someone
 * else's code. initData reads "userId" and "IsInvited" from the intent and decides whether that
 * input row is shown. onClick sends each share button to sharePlatformAt and the submit button to
 * sendCode, and a successful submit hides the row. Results from the share SDK come back through
 * onActivityResult.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.SetInviteCodeRequest;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class MineShareActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = MineShareActivity.class.getName();
	private Context mContext;
	private TextView invite_code,tv_invite_tip;
	private ShareHelper umengShare;
	private String uid;
	private LinearLayout ll_input_invite_code;
	private EditText et_invite_code;
	private String IsInvited;
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_setting_share;
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	@Override
	protected void initView() 
	{
		setCenterTitleText("邀请好友");
		mContext = this;

		findViewById(R.id.weibo_share).setOnClickListener(this);
		findViewById(R.id.wechat_share).setOnClickListener(this);
		findViewById(R.id.qq_share).setOnClickListener(this);
		findViewById(R.id.qzone_share).setOnClickListener(this);
		findViewById(R.id.weixin_friends).setOnClickListener(this);
		
		invite_code = (TextView) findViewById(R.id.invite_code);
		
		tv_invite_tip = (TextView) findViewById(R.id.tv_invite_tip);
		// The prompt string resource is parsed as HTML, so markup inside it renders as formatting.
		tv_invite_tip.setText(Html.fromHtml(getResources().getString(R.string.invite_prompt))); 
		
		ll_input_invite_code = (LinearLayout) findViewById(R.id.ll_input_invite_code);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		findViewById(R.id.tv_sumint).setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		uid = getIntent().getStringExtra("userId");
		IsInvited= getIntent().getStringExtra("IsInvited");
		
		umengShare = new ShareHelper(this,this);
		
		// The code shown is the user id itself, the same value embedded in every share text.
		invite_code.setText(uid);
		
		// Only the exact string "1" hides the code input; any other value leaves it visible.
		if (IsInvited.equals("1"))
		{
			
			ll_input_invite_code.setVisibility(View.GONE);
		}
		else
		{
			ll_input_invite_code.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The five share cases pass the same title, body with the uid, link and default image, and
		// differ only in the last number passed to sharePlatformAt.
		case R.id.weibo_share:
			umengShare.sharePlatformAt("我在用【晴川整容APP】", "我在用【晴川整容APP】，想整容的、整过容的、会整容的都在这里。用我的VIP邀请码：" + uid + "，安装可额外获得300元虹币。邀请链接 : http://share.example/app/",
					"http://share.example/app/", ShareHelper.defaultImageKey, "", 1);
			break;
		case R.id.wechat_share:
			umengShare.sharePlatformAt("我在用【晴川整容APP】", "我在用【晴川整容APP】，想整容的、整过容的、会整容的都在这里。用我的VIP邀请码：" + uid + "，安装可额外获得300元虹币。邀请链接 : http://share.example/app/",
					"http://share.example/app/", ShareHelper.defaultImageKey, "", 2);
			break;
		case R.id.qzone_share:
			umengShare.sharePlatformAt("我在用【晴川整容APP】", "我在用【晴川整容APP】，想整容的、整过容的、会整容的都在这里。用我的VIP邀请码：" + uid + "，安装可额外获得300元虹币。邀请链接 : http://share.example/app/",
					"http://share.example/app/", ShareHelper.defaultImageKey, "", 4);
			break;
		case R.id.weixin_friends:
			umengShare.sharePlatformAt("我在用【晴川整容APP】", "我在用【晴川整容APP】，想整容的、整过容的、会整容的都在这里。用我的VIP邀请码：" + uid + "，安装可额外获得300元虹币。邀请链接 : http://share.example/app/",
					"http://share.example/app/", ShareHelper.defaultImageKey, "", 5);
			break;
		case R.id.qq_share:
			umengShare.sharePlatformAt("我在用【晴川整容APP】", "我在用【晴川整容APP】，想整容的、整过容的、会整容的都在这里。用我的VIP邀请码：" + uid + "，安装可额外获得300元虹币。邀请链接 : http://share.example/app/",
					"http://share.example/app/", ShareHelper.defaultImageKey, "", 3);
			break;
			
		case R.id.tv_sumint:
			
			// The trimmed text must be non-empty, but the untrimmed text is sent.
			if (!TextUtils.isEmpty(et_invite_code.getText().toString().trim()))
			{
			
				sendCode(uid, et_invite_code.getText().toString());
			}
			else
			{
				ToastUtils.showShortToast(mContext, "请输入邀请码");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to UMShareAPI lets the share SDK receive the result of the platform app it
		// launched; without it share callbacks would not arrive.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 邀请码
	 * @param userId
	 * @param code
	 */
	private void sendCode(String userId, String code) {
		
		new SetInviteCodeRequest(mContext, userId,code).sendRequst(new JRequestListener<String>() {
					@Override
					public void onRequSuccess(ReturnData<String> repData) {
						if (repData != null) {
							ToastUtils.showShortToast(mContext, repData.getMsg());
							
							// Hiding the row after success stops a second submit from this screen;
							// a null response leaves it visible.
							ll_input_invite_code.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRequFail(boolean isNetworkError, Exception e,
							ReturnData<String> repData) {

						// A failure shows the server message only when a response came back; a
						// network error with no response is silent.
						if (repData != null) {
							ToastUtils.showShortToast(mContext, repData.getMsg());
						}
					}
				});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with onPause so the analytics session for this screen is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

}
