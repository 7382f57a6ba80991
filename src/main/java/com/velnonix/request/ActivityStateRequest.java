/*
 * Builds the request for the activity state: it targets Activity.json under AppConfig.apiBaseUrl,
 * adds the GetHuoDongState action through the inherited put, and turns the reply JSON into a
 * ReturnData of ActivityState through Gson.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.ActivityState;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ActivityStateRequest extends JPageRequest<ActivityState> {
    private Context context;

    public ActivityStateRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }


    @Override
    public ReturnData<ActivityState> parseInterfaceResult(Gson gson, String resultJson) {
        // The anonymous TypeToken subclass keeps the generic argument past erasure, so Gson builds
        // ActivityState objects instead of untyped maps.
        ReturnData<ActivityState> result = gson.fromJson(resultJson, new TypeToken<ReturnData<ActivityState>>(){}.getType());
        return result;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetHuoDongState");
        return super.getRequePara();
    }
}
