/*
 * Asks the Lable.json endpoint for attention and hot labels of a user within a circle, using the
 * GetAttentionAndHotLables action. The user id, circle id and one extra string come from the
 * constructor and are sent as parameters. The reply is read as a ReturnData of String, so any
 * structured content stays raw text for the caller to handle.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AttentionAndHotLabelsRequest extends JPageRequest<String>{

    private Context context;
    private String userId;
    private String circleId;
    private String extra;

    public AttentionAndHotLabelsRequest(Context context, String userId, String circleId, String extra){
        super(context);
        this.context = context;
        this.userId = userId;
        this.circleId = circleId;
        this.extra = extra;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAttentionAndHotLables");
        put("userId", userId);
        put("circleId", circleId);
        // The extra constructor argument travels under the key bQFA. The key and the field name
        // differ, so match on the key when changing what is sent.
        put("bQFA", extra);
        return super.getRequePara();
    }

}
