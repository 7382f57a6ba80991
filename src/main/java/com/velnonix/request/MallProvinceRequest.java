/*
 * Loads the list of mall provinces by sending the GetMallProvince action to Class.json and
 * decoding the reply as ReturnData of Province. It keeps no state of its own; the Context goes
 * straight to the superclass.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Province;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MallProvinceRequest extends JPageRequest<Province> {
	public MallProvinceRequest(Context context) {
		super(context);
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Class.json";
	}


	@Override
	public ReturnData<Province> parseInterfaceResult(Gson gson,
			String resultJson) {
		// Gson needs the TypeToken so Province items keep their type after erasure.
		ReturnData<Province> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Province>>(){}.getType());
		return result;

	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetMallProvince");
		return super.getRequePara();
	}

}
