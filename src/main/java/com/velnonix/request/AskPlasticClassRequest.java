/*
 * Fetches the classes tied to one ad id from the Class.json endpoint through the
 * GetAskPlasticClass action, and reads the reply as a ReturnData of AskPlasticClass. The ad id
 * given to the constructor is the only value sent besides the action.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.AskPlasticClass;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AskPlasticClassRequest extends JPageRequest<AskPlasticClass>{

    private Context context;
    private String adId;

    public AskPlasticClassRequest(Context context, String adId){
        super(context);
        this.context = context;
        this.adId = adId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Class.json";
    }

    @Override
    public ReturnData<AskPlasticClass> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<AskPlasticClass>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAskPlasticClass");
        // adId is passed through unchanged, with no null or empty check here.
        put("adId", adId);
        return super.getRequePara();
    }

}
