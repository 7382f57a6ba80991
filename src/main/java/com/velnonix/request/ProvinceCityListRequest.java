/*
 * Fetches the whole province and city list from Class.json, needing nothing from the caller but a
 * Context, and parses the reply into ReturnData of Citys.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Citys;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ProvinceCityListRequest extends JPageRequest<Citys> {
	/**
	 * Keeps no fields of its own; the Context goes only to the JPageRequest constructor.
	 */
	public ProvinceCityListRequest(Context context) {
		super(context);
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Class.json";
	}

	/**
	 * The TypeToken subclass gives Gson the Citys element type.
	 */
	@Override
	public ReturnData<Citys> parseInterfaceResult(Gson gson, String jsonContent) {
		ReturnData<Citys> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<Citys>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// action is the only entry this class adds.
		put("action", "GetProvinceAndCityByAll");
		return super.getRequePara();
	}
}
