/*
 * Sends a user's profile fields to User.json as one UpdateUserInfo action and parses the reply
 * into ReturnData of String. The constructor stores every field, and getRequePara adds all of them
 * on each call.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UpdateUserInfoRequest extends JPageRequest<String> {
	private Context context;
	private String userId;
	private String nickname;
	private String userFace;
	private String email;
	private String sex;
	private String province;
	private String city;
	private String perSignature;

	/**
	 * All eight values are required here. None is optional or checked, so a caller changing one
	 * field still passes the others it wants sent.
	 */
	public UpdateUserInfoRequest(Context context, String userId,
			String nickname, String userFace, String email, String sex,
			String province, String city, String perSignature) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.nickname = nickname;
		this.userFace = userFace;
		this.email = email;
		this.sex = sex;
		this.province = province;
		this.city = city;
		this.perSignature = perSignature;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/User.json";
	}

	/**
	 * String as the type argument has Gson return the payload elements as plain strings.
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
		// Each field is put under a key that matches its name, and no value is skipped or
		// transformed before the inherited getRequePara supplies the map.
		put("action", "UpdateUserInfo");
		put("userId", userId);
		put("nickname", nickname);
		put("userFace", userFace);
		put("email", email);
		put("sex", sex);
		put("province", province);
		put("city", city);
		put("perSignature", perSignature);
		return super.getRequePara();
	}
}
