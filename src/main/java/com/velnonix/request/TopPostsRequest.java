/*
 * Requests top posts from Post.json, limited by a caller-given top value, and parses the reply
 * into ReturnData of Forum.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Forum;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class TopPostsRequest extends JPageRequest<Forum> {
	private Context context;
	/**
	 * Kept as a String, so the count is sent exactly as the caller wrote it, unlike the int top of
	 * the circle request.
	 */
	private String top;

	public TopPostsRequest(Context context, String top) {
		super(context);
		this.context = context;
		this.top = top;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass preserves ReturnData<Forum> for Gson.
	 */
	@Override
	public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<Forum> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Forum>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// Besides the action, top is the only entry this class adds.
		put("action", "GetTopPosts");
		put("top", top);
		return super.getRequePara();
	}
}
