/*
 * Sends GET or POST requests through HttpRemote and unwraps a JSON envelope with a boolean
 * Success, a Data array and a Msg string. Only when Success is true is the caller's ResponseResult
 * invoked, with Data turned back into JSON text; every other outcome ends in a toast. For example
 * {"Success":true,"Data":[{"id":1}]} yields the string [{"id":1}].
 */
package com.velnonix.netutility;

import android.content.Context;

import com.velnonix.napp.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {
	/**
	 * Context is used only for toasts, and response is called only on success.
	 */
	public static void get(final Context context, String url, final ResponseResult response) {
        HttpRemote.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing Success key, a Data value that is not an array, or a body that is
                    // not a JSON object throws JSONException and shows network_request_failed
                    // instead.
                    if (jsonObject.getBoolean("Success")){
						JSONArray jsonArray=jsonObject.getJSONArray("Data");
						response.result(jsonArray.toString());
                    }
                    else {
                        // With Success false the server's Msg is shown; if Msg is absent,
                        // getString throws and the catch below shows the generic failure toast.
                        ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // HTTP errors as well as connection failures land here; the body s is not read.
                ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
            }
        });
	}
	
	/**
	 * Same envelope handling as the helper above, with params sent by HttpRemote as the GET query.
	 */
	public static void get(final Context context, String url, RequestParams params, final ResponseResult response) {
        HttpRemote.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("Success")){
						JSONArray jsonArray=jsonObject.getJSONArray("Data");
						response.result(jsonArray.toString());
                    }
                    else {
                        ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
            }
        });
	}
	
	/**
	 * POST variant; unlike the GET helpers, a JSON parsing error shows
	 * network_request_dataException, while a transport failure still shows network_request_failed.
	 */
	public static void Post(final Context context, String url, RequestParams params, final ResponseResult response) {
	    HttpRemote.post(url, params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(String s) {
	            super.onSuccess(s);
	            try {
	                JSONObject jsonObject = new JSONObject(s);
	                if (jsonObject.getBoolean("Success")){
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						response.result(jsonArray.toString());
	                } else
	                    ToastUtil.getInstance().showToast(context, jsonObject.getString("Msg"));
	                
	                
	            } catch (JSONException e) {
	                e.printStackTrace();
	                ToastUtil.getInstance().showResToast(context, R.string.network_request_dataException);
	            }
	        }

	        @Override
	        public void onFailure(Throwable throwable, String s) {
	            super.onFailure(throwable, s);
	            ToastUtil.getInstance().showResToast(context, R.string.network_request_failed);
	        }
	    });
	}
}
