/*
 * Gets the circle ads from the Circle.json endpoint with the GetCircleAds action and no other
 * parameters, and decodes the reply as a ReturnData of Ads.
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

public class CircleAdsRequest extends JPageRequest<Ads>{

    private Context context;

    public CircleAdsRequest(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Circle.json";
    }

    @Override
    public ReturnData<Ads> parseInterfaceResult(Gson gson, String resultJson) {
        // The TypeToken keeps the full generic type, so Gson fills the data with Ads objects
        // instead of untyped maps.
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Ads>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetCircleAds");
        return super.getRequePara();
    }

}
