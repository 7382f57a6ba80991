/*
 * Loads the GetSupersByInvite list for one post from Post.json, four entries per page, keyed by
 * userId, postId and fromId. The reply is parsed into ReturnData of InviteList.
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

public class InviteSupersRequest extends JPageRequest<InviteList> {
	private Context context;
	private String userId;
	/**
	 * postId is an int while userId and fromId are strings, so put stores it as a boxed Integer.
	 */
	private int postId;
	private String fromId;

	public InviteSupersRequest(Context context, String userId, int postId,
			String fromId) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.postId = postId;
		this.fromId = fromId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass preserves the InviteList type argument that Gson needs to build the
	 * elements.
	 */
	@Override
	public ReturnData<InviteList> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<InviteList> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<InviteList>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetSupersByInvite");
		put("userId", userId);
		put("postId", postId);
		put("fromId", fromId);
		// pageSize is "4" here, smaller than the "10" most of these requests send, and direction
		// is fixed at "1".
		put("pageSize", "4");
		put("direction", "1");
		return super.getRequePara();
	}
}
