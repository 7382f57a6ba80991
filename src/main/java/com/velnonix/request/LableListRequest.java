/*
 * Fetches all labels with action GetAllLables from Lable.json, taking no parameters, and parses
 * the reply as ReturnData of Lable.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Lable;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class LableListRequest extends JPageRequest<Lable> {
	/**
	 * It keeps no fields, since only the fixed action is sent; the context goes only to the base
	 * class.
	 */
	public LableListRequest(Context context) {
		super(context);
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Lable.json";
	}

	@Override
	public ReturnData<Lable> parseInterfaceResult(Gson gson, String jsonString) {
		return gson.fromJson(jsonString, new TypeToken<ReturnData<Lable>>(){}.getType());
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetAllLables");
		return super.getRequePara();
	}
}
