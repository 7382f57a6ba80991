/*
 * Fetches WantengAds items from the activity endpoint and reads them as ReturnData<WantengAds>. It
 * sends no data of its own beyond the action string.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.WantengAds;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class WantengAdsRequest extends JPageRequest<WantengAds> {
    private Context context;

    public WantengAdsRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        // The path is the lowercase "/activity.json", as written, not the "/Activity.json" used by
        // ActivityAdsRequest.
        return AppConfig.apiBaseUrl + "/activity.json";
    }

    @Override
    public ReturnData<WantengAds>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<WantengAds>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action is the only parameter added here; anything else in the map comes from the
        // superclass.
        put("action", "GetWantengAds");
        return super.getRequePara();
    }
}
