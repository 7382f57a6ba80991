/*
 * Requests posts through the GetQFAPost action at Post.json, ten per page, filtered by a bReply
 * flag and a numeric fromId for one user id. The reply is parsed into ReturnData of Forum.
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

public class QfaPostListRequest extends JPageRequest<Forum> {
	private Context context;
	/**
	 * bReply is a boolean and fromId an int, so put boxes them to Boolean and Integer. Several
	 * other requests pass fromId as a String instead.
	 */
	private boolean bReply;
	private int fromId;
	private String myUserId;

	public QfaPostListRequest(Context context, boolean bReply, int fromId,
			String myUserId) {
		super(context);
		this.context = context;
		this.bReply = bReply;
		this.fromId = fromId;
		this.myUserId = myUserId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}

	/**
	 * The TypeToken subclass carries ReturnData<Forum> to Gson intact.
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
		// myUserId is sent under the key "myUserId", not "userId" as in the other user-keyed
		// requests.
		put("action", "GetQFAPost");
		put("bReply", bReply);
		put("fromId", fromId);
		put("myUserId", myUserId);
		put("pageSize", "10");
		put("direction", "1");
		return super.getRequePara();
	}

}
