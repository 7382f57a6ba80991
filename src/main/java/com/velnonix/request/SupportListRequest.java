/*
 * Fetches a user's support list from Message.json in pages of ten, with a fromId value, and parses
 * the reply into ReturnData of ForumShare.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.ForumShare;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SupportListRequest extends JPageRequest<ForumShare> {
	private Context context;
	private String fromId;
	private String userId;

	/**
	 * The constructor takes userId before fromId, the reverse of the field order, so callers must
	 * pass them in this order.
	 */
	public SupportListRequest(Context context, String userId, String fromId) {
		super(context);
		this.context = context;
		this.fromId = fromId;
		this.userId = userId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Message.json";
	}

	/**
	 * Gson reads the ForumShare element type from the TypeToken subclass.
	 */
	@Override
	public ReturnData<ForumShare> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<ForumShare> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<ForumShare>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetSupportListByUserId");
		put("userId", userId);
		put("fromId", fromId);
		put("pageSize", "10");
		// The key is written "Direction" with a capital D; pageSize and Direction are fixed
		// strings.
		put("Direction", "1");
		return super.getRequePara();
	}
}
