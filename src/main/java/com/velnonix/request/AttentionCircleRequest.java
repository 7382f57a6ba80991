/*
 * Fetches the circles tied to one user: the userId captured at construction is sent with the
 * GetAttentionCircleByUserId action to Lable.json, and the reply is parsed into ReturnData of
 * Circle. The id must be given to the constructor, since getRequePara reads it later without any
 * check.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AttentionCircleRequest extends JPageRequest<Circle> {
    private String userId;
    private Context context;

    public AttentionCircleRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }


    @Override
    public ReturnData<Circle> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Circle> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Circle>>() {
        }.getType());
        return result;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAttentionCircleByUserId");
        // A null userId is handed to put unchanged; this class does not validate it.
        put("userId", userId);
        return super.getRequePara();
    }
}
