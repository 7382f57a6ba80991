/*
 * Sends account requests to server endpoints taken from AppConfig. getInstance keeps one instance
 * that holds the application context. Each method builds form parameters and posts them through
 * HttpUtils with an anonymous response handler. sendVerifyCode shows the server's Msg, or a
 * generic network failure message, as a toast. loginWithAccessToken posts its parameters and does
 * nothing with the reply.
 */
package com.pelsaria.velnonix.netapi;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

    private static AccountApi instance;
    private Context context;

    /**
     * The application context is kept so the singleton never holds on to an Activity.
     */
    private AccountApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The instance is created under a class lock only while it is null, so the context given on
     * the first call is the one used afterwards.
     */
    public static AccountApi getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * 验证码
     * @param phoneNum
     */
    public void sendVerifyCode(String phoneNum) {
        String url = AppConfig.phoneCodeUrl;
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNum);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A body that is not JSON, or that has no Success field, throws JSONException and
                // shows the network failure toast.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The Msg toast appears whether Success is true or false.
                    if (jsonObject.getBoolean("Success")) {
                        ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
                    } else {
                        // optString gives an empty string when Msg is missing, whereas the success
                        // branch's getString throws and falls into the catch.
                        ToastUtil.getInstance().showToast(context, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Runs for transport or HTTP errors, separately from a parsed Success of false.
                ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
            }
        });
    }

    /**
     * @param code 授权码
     * @param state 授权state
     * @param accessToken 授权accessToken
     */
    public void loginWithAccessToken(String code, String state, String accessToken) {
        String url = AppConfig.sinaQqLoginUrl;
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("state", state);
        params.put("accesstoken", accessToken);
        params.put("expires_in", "expires_in");
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                // The response is received but neither parsed nor shown.
                super.onSuccess(s);
            }
        });
    }
}
