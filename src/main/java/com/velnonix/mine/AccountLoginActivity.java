/*
 * Logs in with a user name and password. onClick checks network state and both fields, opens a
 * progress dialog, and posts userName, the hashed password and a stored KefuAccount value to
 * AppConfig.loginUrl. The shared handler res parses the JSON reply and dismisses the dialog in
 * each of its branches. On Success it also saves the reply through UserInfoPrefs, closes this
 * screen and LoginSelectActivity.instance, and posts "starttime" on EventBus.
 */
package com.velnonix.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velnonix.util.DeviceInfo;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private EditText account, password;
	private ProgressDialog dialog;
	private UserInfoPrefs sputils;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_login;
	}


	@Override
	protected void initView() {
		context = this;
		sputils=new UserInfoPrefs(AccountLoginActivity.this);
		setCenterTitleText(R.string.login_accout);
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
	}


	@Override
	protected void initData() {
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}
    
     @Override
     public void onClick(View v) {
    	 switch (v.getId()) {
		 // 忘记密码
  		case R.id.login_forget:
  			startActivity(new Intent(context,  ForgetPasswordActivity.class));
  	     break;
 		// 账号登陆
  		case R.id.login_submit:
  		//没有网络
  		if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
  			ToastUtils.showShortToast(context, getString(R.string.no_network));
  			break;
  		}
 			// 检测账号，密码是否为空
 			if (TextUtils.isEmpty(account.getText())
 					|| TextUtils.isEmpty(password.getText())) {
 				ToastUtils.showShortToast(context, R.string.empty_username_pwd);
 				break;
 			}
 			// Read from preference key ali_kefu_login with default "", so KefuAccount is sent as
 			// an empty string when nothing was stored.
 			String str = (String) PreferenceUtils.getPreference(context,"com.velnonix.infor","ali_kefu_login","");
 			DebugLog.debug("Login", "accountLogin:"+str);
 			// Cancelable by back but not by outside touches; cancelling only hides the dialog, and
 			// the request still completes through res.
 			dialog = ProgressDialog.show(context, "", getResources().getString(R.string.loading_login), true,true);
 			dialog.setCanceledOnTouchOutside(false);
 			RequestParams params = new RequestParams();
 			params.put("userName", account.getText().toString().trim());
 			// The password is trimmed and sent as its 16-character MD5 (hex digits 9 to 24, lower
 			// case), so leading and trailing spaces never reach the server.
 			params.put("password",
 					DeviceInfo.md5(password.getText().toString().trim()).substring(8, 24).toLowerCase());
			params.put("KefuAccount", str);
			HttpUtils.post(AppConfig.loginUrl, params, res);
 	     break;
		}
     }
 
 	/**
 	 * One handler instance serves every submit and reads the dialog field, so it dismisses the
 	 * dialog opened by the latest submit.
 	 */
 	private AsyncHttpResponseHandler res=new AsyncHttpResponseHandler() {
 		@Override
 		public void onSuccess(String arg0) {
 			try {
				Log.e("arg0", ""+arg0.toString());
 	 			JSONObject object = new JSONObject(arg0.toString());
 				// Both outcomes show the server's Msg. Only a true Success saves the user data and
 				// closes the screens; a missing Success or Msg key falls to the JSONException
 				// branch.
 				if (object.getBoolean("Success")) {
 					dialog.dismiss();
 					ToastUtils.showShortToast(AccountLoginActivity.this, object.getString("Msg"));
 					//保存信息
 					sputils.saveUserData(object);
 					finish();
 					LoginSelectActivity.instance.finish();
 	                EventBus.getDefault().post("starttime");
 				}else {
 					dialog.dismiss();
 					ToastUtils.showShortToast(AccountLoginActivity.this, object.getString("Msg"));
 				}
 			} catch (JSONException e) {
 				e.printStackTrace();
 				dialog.dismiss();
 				ToastUtils.showShortToast(AccountLoginActivity.this, "登录失败");
 			}
 			
 		}
 		@Override
 		public void onFailure(Throwable arg0) {
 			// Any transport failure gets the same generic toast; the dialog is dismissed first so
 			// the screen becomes usable again.
 			arg0.printStackTrace();
 			dialog.dismiss();
 			ToastUtils.showShortToast(AccountLoginActivity.this, "登录失败");
 		}
 	};
 	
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
