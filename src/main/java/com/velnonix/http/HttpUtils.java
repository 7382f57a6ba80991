/*
 * Holds one static AsyncHttpClient shared by the whole process and forwards thin GET and POST
 * overloads to it, so every request uses the same timeout and client settings. The overloads
 * differ by handler type (raw text, JSON, binary) and by whether RequestParams are attached, and
 * some log the request first. isNetworkConnected is independent of the client and queries the
 * system connectivity service.
 */
package com.velnonix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnonix.util.DebugLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Sets an 11000 ms (11 s) timeout once, during class initialization and before any request
		// can be sent.
		client.setTimeout(11000);
	}

	public static void get(String url,AsyncHttpResponseHandler responseHander) {
		client.get(url, responseHander);
	}
	public static void get(String url,RequestParams params,AsyncHttpResponseHandler responseHander) {
		// Joins url and params with "&" only to form a readable log line; the client builds the
		// real query string itself.
		DebugLog.debug("request2>>>",url+"&"+params);
		client.get(url,params, responseHander);
	}
	public static void get(String url, JsonHttpResponseHandler responseHander) {
		client.get(url, responseHander);
	}
	public static void get(String url,RequestParams params, JsonHttpResponseHandler responseHander) {
		client.get(url,params, responseHander);
	}

	public static void get(String url, BinaryHttpResponseHandler responseHander) {
		client.get(url, responseHander);
	}

	/**
	 * Exposes the shared instance, so any setting changed through it applies to every later
	 * request from every caller.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void post(String url, RequestParams params, JsonHttpResponseHandler response) {
		DebugLog.debug("request2>>>",url+":params:"+params);
		client.post(url, params, response);
	}
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHander) {
		DebugLog.debug("request2>>>",url+":params:"+params);
		client.post(url, params, responseHander);
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether the active network is available, without checking that any server can be reached.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}


}
