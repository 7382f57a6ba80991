/*
 * Wraps the shared HTTP client so that each response is parsed as JSON and handed whole to the
 * caller's RequestResponse only when its "Success" field is true. Otherwise the response becomes a
 * toast. post, get and getWithParams differ only in HTTP method and in whether RequestParams are
 * sent, and each builds the same kind of handler. A server-side failure shows the response's "Msg"
 * text, while unparseable bodies and transport failures show fixed string resources. In all of
 * these failure paths the callback is not invoked.
 */
package com.velnonix.http;

import android.content.Context;

import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	
	/**
	 * Sends params as the POST body. The context must stay usable until the response arrives,
	 * because every failure toast is shown through it.
	 */
	public static void post(final Context context, String url,RequestParams params,final RequestResponse callback){
		DebugLog.debug("request2>>>", url+":params:"+params);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // 返回数据
                    JSONObject jsonObject = new JSONObject(content);
					// getBoolean throws JSONException when "Success" is missing or not a boolean,
					// which lands in the catch below. For example, {"Success":false,"Msg":"x"}
					// shows "x" and skips the callback.
					Boolean isSuccess = jsonObject.getBoolean("Success");
					if(isSuccess){
						// The callback gets the raw response text, not the parsed object, so
						// callers must parse it again.
						callback.result(content.toString());
                    }else {
                        ToastUtil.getInstance().showToast(context,jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only in post does a parse failure show the data-exception message, which
                    // keeps it apart from the network-failure toast in onFailure.
                    ToastUtil.getInstance().showResToast(context, R.string.network_request_dataException);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.getInstance().showResToast(context,R.string.network_request_failed);
            }
		});

	}
	/**
	 * Has no parameter argument, so any query must already be part of url.
	 */
	public static void get(final Context context, String url,final RequestResponse callback) {
		DebugLog.debug("request2>>>", url);
		HttpUtils.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // 返回数据
                    JSONObject jsonObject = new JSONObject(content);
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    if(isSuccess){
                        callback.result(content.toString());
                    }else {
						ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
					// Unlike post, a parse failure here shows the same network-failure text as a
					// transport failure.
					ToastUtil.getInstance().showResToast(context,R.string.network_request_failed);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
				ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
            }
		});
	}
	/**
	 * Does not log here, since the HttpUtils.get overload with params already logs the url and
	 * params.
	 */
	public static void getWithParams(final Context context, String url,RequestParams params,final RequestResponse callback) {
		 HttpUtils.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // 返回数据
                    JSONObject jsonObject = new JSONObject(content);
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    if(isSuccess){
                        callback.result(content.toString());
                    }else {
						ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
					ToastUtil.getInstance().showResToast(context,R.string.network_request_failed);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
				ToastUtil.getInstance().showResToast(context,R.string.network_request_failed);
            }
		});
	}
}
