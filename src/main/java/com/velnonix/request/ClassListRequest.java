/*
 * Loads every category with action GetAllClass from Class.json, needing no input beyond the
 * context, and parses the result as ReturnData of MallPlasticType.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 分类列表
 */
public class ClassListRequest extends JPageRequest<MallPlasticType> {
    private Context context;

    /**
     * The context is kept in a field and also passed to the base constructor; no other state is
     * set.
     */
    public ClassListRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Class.json";
    }

    @Override
    public ReturnData<MallPlasticType> parseInterfaceResult(Gson gson, String jsonString) {
        // Same TypeToken pattern as the other requests, here with MallPlasticType as the payload
        // type.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<MallPlasticType>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAllClass");
        return super.getRequePara();
    }
}
