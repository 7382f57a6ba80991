/*
 * Builds the request for a single ad's details: it posts action GetAdsDetailById with the given ad
 * id to Activity.json, and Gson reads the reply as ReturnData of Ads.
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

public class AdDetailRequest extends JPageRequest<Ads> {
	private Context context;
	private String adId;
	
	public AdDetailRequest(Context context,String adId) {
		super(context);
		this.context = context;
		this.adId = adId;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}

	@Override
	public ReturnData<Ads> parseInterfaceResult(Gson gson, String jsonString) {
		// The anonymous TypeToken subclass keeps the full generic type ReturnData<Ads>, which a
		// plain class literal would lose to erasure.
		return gson.fromJson(jsonString, new TypeToken<ReturnData<Ads>>(){}.getType());
	}
	
	@Override
    public Map<String, Object> getRequePara() {
		put("action", "GetAdsDetailById");
		put("adId", adId);
		return super.getRequePara();
	}
}
