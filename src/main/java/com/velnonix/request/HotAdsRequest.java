/*
 * Fetches hot advertisement images from Activity.json with the GetHotAds action and decodes them
 * as ReturnData of Ads. It needs no caller input beyond the Context handed to the superclass.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Ads;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 获取热门广告图
 */
public class HotAdsRequest extends JPageRequest<Ads> {
    private Context context;
	public HotAdsRequest(Context context) {
		super(context);
        this.context = context;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}


	@Override
	public ReturnData<Ads> parseInterfaceResult(Gson gson,
			String resultJson) {
		ReturnData<Ads> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Ads>>(){}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		// The action is the only parameter this class adds; no paging or location values are sent
		// from here.
		put("action", "GetHotAds");
		return super.getRequePara();
	}

}
