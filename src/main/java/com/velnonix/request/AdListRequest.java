/*
 * Requests a list of ads from Activity.json, the same endpoint the detail request uses, with
 * action GetAds, an ad name, a label id and a page size, and reads the reply as ReturnData of Ads.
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

public class AdListRequest extends JPageRequest<Ads>{
	private Context context;
	private String adEName;
	private String pageSize;
	private String lableId;
	
	/**
	 * Argument order is name, page size, label id, all strings, so the page size must already be
	 * text such as "10".
	 */
	public AdListRequest(Context context,String adEName,String pageSize,String lableId) {
		super(context);
		this.context = context;
		this.adEName = adEName;
		this.pageSize = pageSize;
		this.lableId = lableId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}

	@Override
	public ReturnData<Ads> parseInterfaceResult(Gson gson, String jsonString) {
		return gson.fromJson(jsonString, new TypeToken<ReturnData<Ads>>(){}.getType());
	}
	
	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetAds");
		put("AdEName", adEName);
		put("lableId", lableId);
		put("pageSize", pageSize);
		return super.getRequePara();
	}

}
