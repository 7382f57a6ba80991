/*
 * Checks System.json for a newer app version for the given user and decodes the answer as
 * ReturnData of Update. One parameter is a fixed string rather than a caller value.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Update;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 检测新版本
 */
public class NewVersionRequest extends JPageRequest<Update> {
    private Context context;
    private String userId;

    public NewVersionRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/System.json";
    }

    @Override
    public ReturnData<Update> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Update>>() {
        }.getType());
    }

    /**
     * Sends the action, userId and the constant app_basePakage value; changing that literal
     * changes the request for every caller.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetNewVersion");
        put("userId", userId);
        put("app_basePakage", "dfhonxm");
        return super.getRequePara();
    }
}
