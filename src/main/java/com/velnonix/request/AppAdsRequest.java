/*
 * Asks Activity.json for app advertisements with the GetAPPAds2 action and decodes the reply as
 * ReturnData of Ads. HotAdsRequest uses the same URI and also adds only an action, so the action
 * value is the only thing separating the two.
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

public class AppAdsRequest extends JPageRequest<Ads> {
    private Context context;
    public AppAdsRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }

    @Override
    public ReturnData<Ads> parseInterfaceResult(Gson gson, String resultJson) {
        // Gson returns null for a null or empty resultJson and throws JsonSyntaxException on
        // malformed text; nothing here catches either case, so callers see both outcomes.
        ReturnData<Ads> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Ads>>() {
        }.getType());
        return result;
    }
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAPPAds2");
        return super.getRequePara();
    }
}
