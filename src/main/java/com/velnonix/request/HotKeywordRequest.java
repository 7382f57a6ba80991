/*
 * Retrieves popular search keywords by sending the GetHotKeyword action to Post.json and mapping
 * the reply to ReturnData of HotSearchObject. It takes nothing beyond the Context.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.HotSearchObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 热门搜索关键词
 */
public class HotKeywordRequest extends JPageRequest<HotSearchObject> {
	private Context context;
	public HotKeywordRequest(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Post.json";
	}


	@Override
	public ReturnData<HotSearchObject> parseInterfaceResult(Gson gson,
			String resultJson) {
		// Unlike HotSearchRequest, which reads plain strings from Hospital.json, this one maps
		// into HotSearchObject, so the values in the reply must be JSON objects for Gson to fill
		// them.
		ReturnData<HotSearchObject> result = gson.fromJson(resultJson, new TypeToken<ReturnData<HotSearchObject>>(){}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetHotKeyword");
		return super.getRequePara();
	}

}
