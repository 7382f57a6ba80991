/*
 * Static front for one AsyncHttpClient shared by every caller, with an 11000 ms timeout set once
 * when the class loads. Each get and post overload passes its arguments straight to that client,
 * and getClient exposes it, so any setting changed through it applies to all later requests.
 */
package com.velnonix.netutility;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpRemote {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Applies to every request through this class, not to AbstraRequest, which builds its own
		// clients.
		client.setTimeout(11000);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams require, AsyncHttpResponseHandler responseHandler) {
		client.get(url, require, responseHandler);
	}
	public static void get(String url, JsonHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams require, JsonHttpResponseHandler responseHandler) {
		client.get(url, require, responseHandler);
	}

	public static void get(String url, BinaryHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
	
	public static AsyncHttpClient getClient(){
		return client;
	}

	public static void post(String url,RequestParams params,JsonHttpResponseHandler responseHandler){
		getClient().post(url, params,  responseHandler);
	}
	public static void post(String url,RequestParams params,AsyncHttpResponseHandler responseHandler){
		getClient().post(url, params,  responseHandler);
	}
}
