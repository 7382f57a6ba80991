/*
 * Requests the invites of one post by sending GetInvitesByPost with userId and postId to Post.json
 * and reading them as ReturnData of InviteList. It asks for four at a time and, unlike
 * MyAttentionInviteRequest, sends no fromId or direction.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.InviteList;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 获取帖子邀约列表
 */
public class PostInvitesRequest extends JPageRequest<InviteList> {
	private String userId;
	private int postId;
	private Context context;
	public PostInvitesRequest(Context context, String userId, int postId) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.postId = postId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}


	@Override
	public ReturnData<InviteList> parseInterfaceResult(Gson gson,
			String resultJson) {
		ReturnData<InviteList> result = gson.fromJson(resultJson, new TypeToken<ReturnData<InviteList>>(){}.getType());
		return result;

	}

	@Override
	public Map<String, Object> getRequePara() {
        put("action", "GetInvitesByPost");
		put("userId", userId);
        // postId is autoboxed to Integer when passed to put, while pageSize goes in as the string
        // "4".
        put("postId", postId);
		put("pageSize", "4");
		return super.getRequePara();
	}

}
