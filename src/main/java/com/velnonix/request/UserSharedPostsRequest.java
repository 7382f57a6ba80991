/*
 * Fetches one user's shared posts from Post.json in a single page of up to fifty, and parses the
 * reply into ReturnData of Forum.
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

public class UserSharedPostsRequest extends JPageRequest<Forum> {
	private Context context;
	private String userId;

	/**
	 * userId is the only caller value; fromId and paging are fixed inside getRequePara.
	 */
	public UserSharedPostsRequest(Context context, String userId) {
		super(context);
		this.context = context;
		this.userId = userId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass carries the Forum element type to Gson.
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
		put("action", "GetMySharePostByUserId");
		put("userId", userId);
		// fromId is always the empty string here, and pageSize is "50" rather than "10", so
		// callers cannot page further through this class.
		put("fromId", "");
		put("pageSize", "50");
		put("Direction", "1");
		return super.getRequePara();
	}
}
