/*
 * Fetches one order's details by posting its id and user id, and hands the full JSON reply to the
 * callback only when Success is true. A false Success shows the server's Msg as a toast. An
 * unparsable reply is only printed, so the callback is not called at all in that case.
 */
package com.pelsaria.velnonix.netapi;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {

	private static OrderApi instance;

	private Context context;

	private OrderApi(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns one shared instance; the context passed on any call after the first is not used.
	 */
	public static OrderApi getInstance(Context context) {
		if (instance == null) {
			synchronized (AccountApi.class) {
				if (instance == null) {
					instance = new OrderApi(context);
				}
			}
		}
		return instance;
	}

	public void getOrderInfo(String orderId, String userId,
			final RequestResponse response) {
		final String URL = AppConfig.orderDetailUrl;

		RequestParams params = new RequestParams();
		// GetOrderDetail reads the order id as "id", as OrderDetailRequest sends it.
		params.put("id", orderId);
		params.put("userId", userId);

		HttpUtils.post(URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getBoolean("Success")) {
						response.result(str);
					} else {
						ToastUtil.getInstance().showToast(context,
								jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
