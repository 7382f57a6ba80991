/*
 * Builds the paged request that loads activity ads from the Activity endpoint, starting from a
 * caller-given id, and reads the reply as ReturnData<Ads>. The framework reads the URI and
 * parameters from the overrides and passes the response text to parseInterfaceResult.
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

public class ActivityAdsRequest extends JPageRequest<Ads> {
    private Context context;
    /**
     * Sent unchanged as the fromId parameter; null or empty values are not checked here.
     */
    private String fromId;

    public ActivityAdsRequest(Context context, String fromId) {
        super(context);
        this.context = context;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<Ads>  parseInterfaceResult(Gson gson, String json) {

        // The anonymous TypeToken subclass keeps the full generic type ReturnData<Ads>, so Gson
        // can build the element type despite erasure.
        return gson.fromJson(json, new TypeToken<ReturnData<Ads>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetActivityAds");
        put("fromId", fromId);
        // Page size and direction are fixed strings, so every call asks for pages of "10".
        put("pageSize","10");
        put("direction","1");
        return super.getRequePara();
    }
}
