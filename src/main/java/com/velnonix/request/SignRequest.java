/*
 * Sends a SignByUserId action for one user to User.json. The reply is parsed into ReturnData of
 * String, since this request expects no entity objects back.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SignRequest extends JPageRequest<String> {
	private Context context;
	private String userId;

	public SignRequest(Context context, String userId) {
		super(context);
		this.context = context;
		this.userId = userId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/User.json";
	}

	/**
	 * String as the type argument makes Gson read the payload elements as plain strings rather
	 * than entities.
	 */
	@Override
	public ReturnData<String> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<String> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<String>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// userId is the only caller value, passed through as given.
		put("action", "SignByUserId");
		put("userId", userId);
		return super.getRequePara();
	}

}
