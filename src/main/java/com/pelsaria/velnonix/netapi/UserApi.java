/*
 * Wraps the user account requests: fetching and updating profile data, and logging in through a
 * third-party sign-in. Each request is sent as an asynchronous POST through HttpUtils from one
 * shared instance. Every handler parses the reply as JSON and calls back only when Success is
 * true; otherwise it toasts the server's Msg. A reply that is not JSON, or that lacks Success or
 * Msg, toasts the generic network failure text, so callers learn of failures only through these
 * toasts.
 */
package com.pelsaria.velnonix.netapi;

import android.content.Context;
import android.util.Log;

import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

	private static UserApi instance;

	private Context context;

	private UserApi(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call builds the instance, from the application context of its argument;
	 * contexts passed on later calls are ignored.
	 */
	public static UserApi getInstance(Context context) {
		if (instance == null) {
			synchronized (CommentApi.class) {
				if (instance == null) {
					instance = new UserApi(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Hits the same URL with the same parameter as getUserDetail, but passes on only the first
	 * element of the Data array, as a JSON string. An empty Data array produces neither a callback
	 * nor a toast.
	 */
	public void getUserInfo(String adminId, final RequestResponse response) {
		final String URL = AppConfig.userSettingsUrl;

		RequestParams params = new RequestParams();
		params.put("userId", adminId);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						JSONArray array = jsonObject.getJSONArray("Data");
						if (array.length() > 0) {
							response.result(array.getJSONObject(0).toString());
						}
					} else {
						ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
				}
			}
		});

	}

	/**
	 * Unlike getUserInfo, this hands over the whole reply, so the caller must dig into Data
	 * itself.
	 */
	public void getUserDetail(String adminId, final RequestResponse response) {
		final String URL = AppConfig.userSettingsUrl;

		RequestParams params = new RequestParams();
		params.put("userId", adminId);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						response.result(str.toString());
					} else {
						ToastUtil.getInstance().showToast(context,
								jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showResToast(context,
							R.string.network_request_failed);
				}
			}
		});

	}

	public void updateUserInfo(String adminId, String userName, String image,
			String email, String sex, String province, String city,
			final RequestResponse response) {
		final String URL = AppConfig.updateUserInfoUrl;

		RequestParams params = new RequestParams();
		params.put("userId", adminId);
		params.put("nickname", userName);
		params.put("userFace", image);
		params.put("email", email);
		params.put("sex", sex);
		params.put("province", province);
		params.put("city", city);
		// Logs province and city joined with no separator, so province "Hubei" and city "Wuhan"
		// log as "HubeiWuhan".
		Log.e("province", province+city);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						response.result(str.toString());
					} else {
						ToastUtil.getInstance().showToast(context,
								jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showResToast(context,
							R.string.network_request_failed);
				}
			}
		});
	}

	/**
	 * 
	 * @param code
	 *            第三方授权码Key
	 * @param state
	 *            标识
	 * @param accesstoken
	 *            合作者的AccessToken
	 * @param expires_in
	 *            合作者的ExpiresIn
	 * @param response
	 *            返回
	 */
	public void loginByThirdParty(String code, String state,
			String accesstoken, String expires_in,final RequestResponse response) {
		// Sends the authorization code together with the partner's access token and expiry,
		// unchanged, to the third-party login endpoint.
		final String URL = AppConfig.sinaQqLoginUrl;

		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("state", state);
		params.put("accesstoken", accesstoken);
		params.put("expires_in", expires_in);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						response.result(str.toString());
					} else {
						ToastUtil.getInstance().showToast(context,
								jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showResToast(context,
							R.string.network_request_failed);
				}
			}
		});
	}
	
	public void loginWithOpenId(String openId, String oauthKey, String nickName, String userFace, final RequestResponse response){
		final String URL = AppConfig.qqSinaLoginUrl;
		// Reads the stored customer service account from the com.velnonix.infor preferences,
		// passing an empty string as the default, and sends it as KefuAccount along with the
		// sign-in.
		String kefuAccount=(String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "ali_kefu_login", "");
		DebugLog.debug("Login", "QQSinaLogin:"+kefuAccount);

		RequestParams params = new RequestParams();
		params.put("openId", openId);
		// The OAuth key is sent under the name state, the same field name loginByThirdParty uses
		// for its state argument.
		params.put("state", oauthKey);
		params.put("nickName", nickName);
		params.put("userFace", userFace);
		params.put("KefuAccount", kefuAccount);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						// The reply text is passed on unchanged, since toString on a String
						// returns the same text.
						response.result(str.toString());
					} else {
						ToastUtil.getInstance().showToast(context,
								jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showResToast(context,
							R.string.network_request_failed);
				}
			}
		});
	}
}
