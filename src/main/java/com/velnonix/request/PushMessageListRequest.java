/*
 * Fetches one user's push messages of a given type from Message.json in pages of ten, together
 * with a fromId value, and parses the reply into ReturnData of MinePromptMessage.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MinePromptMessage;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PushMessageListRequest extends JPageRequest<MinePromptMessage> {
	private Context context;
	private String userId;
	private String fromId;
	private String typeId;

	/**
	 * All three ids are strings and reach the parameters unchanged; nothing is checked or
	 * converted here.
	 */
	public PushMessageListRequest(Context context, String userId,
			String fromId, String typeId) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.fromId = fromId;
		this.typeId = typeId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Message.json";
	}

	/**
	 * Gson needs the TypeToken subclass to see MinePromptMessage as the element type of
	 * ReturnData.
	 */
	@Override
	public ReturnData<MinePromptMessage> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<MinePromptMessage> result = gson
				.fromJson(
						jsonContent,
						new TypeToken<ReturnData<MinePromptMessage>>() {
						}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetPushMessageList");
		put("userId", userId);
		put("fromId", fromId);
		// pageSize and direction are fixed strings that callers cannot change. Only userId, fromId
		// and typeId vary between calls.
		put("pageSize", "10");
		put("direction", "1");
		put("typeId", typeId);
		return super.getRequePara();
	}
}
