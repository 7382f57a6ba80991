/*
 * Posts a new forum entry through one lazily created shared instance and passes the raw JSON reply
 * to the caller's callback when the server reports success. Failures never reach the callback. A
 * false Success shows the server's Msg as a toast, and a reply that cannot be parsed shows the
 * generic network failure text.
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

public class ForumApi {

	private static ForumApi instance;

	private Context context;

	private ForumApi(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call builds the instance, from the application context of the context it is
	 * given, so contexts passed on later calls are ignored.
	 */
	public static ForumApi getInstance(Context context) {
		if (instance == null) {
			synchronized (ForumApi.class) {
				if (instance == null) {
					instance = new ForumApi(context);
				}
			}
		}
		return instance;
	}

	public void publishForumPost(String userId, String content,
			String imgurls, String doctorId, String hospitalId, String classId,
			String labelIds, final CommentApi.ForumCallBack forumCallBack) {
		final String url = AppConfig.addAnliUrl;

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("title", "");
		params.put("content", content);
		params.put("classId", classId);
		params.put("imgUrl", imgurls);
		params.put("fromType", "1");
		params.put("doctorId", doctorId);
		params.put("hospitalId", hospitalId);
		params.put("lableIds", labelIds);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// If Success is absent, getBoolean throws, and the catch shows the generic
					// failure toast instead of Msg.
					if (jsonObject.getBoolean("Success")) {
						forumCallBack.forumCallBack(str.toString());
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
