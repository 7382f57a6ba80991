/*
 * Fetches one user's posts from Post.json, ten per page with a fromId value, and parses the reply
 * into ReturnData of Forum. The mode passed to the constructor decides which action is sent.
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

public class UserPostsRequest extends JPageRequest<Forum> {
	private Context context;
	private String userId;
	private String fromId;
	/**
	 * Read only by getRequePara: 1 and 2 select different actions, and other values add no action
	 * entry.
	 */
	private int mode;

	public UserPostsRequest(Context context, String userId, String fromId,
			int mode) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.fromId = fromId;
		this.mode = mode;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass lets Gson build Forum elements.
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
		// mode 1 sends GetMyPostByUserId with postType set to an empty string. mode 2 sends
		// GetPostByMyReply without postType.
		if (mode == 1) {
			put("action", "GetMyPostByUserId");
			put("postType", "");
		} else if (mode == 2) {
			put("action", "GetPostByMyReply");
		}
		// These four entries are added whatever the mode, after the mode branch.
		put("userId", userId);
		put("fromId", fromId);
		put("direction", "1");
		put("pageSize", "10");
		return super.getRequePara();
	}
}
