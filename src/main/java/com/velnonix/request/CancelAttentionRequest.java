/*
 * Sends the CancleAttention action to the User.json endpoint to drop a user's attention to an item
 * named by a type and a project id. The three strings from the constructor are sent unchanged next
 * to the action, and the reply is decoded as a ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CancelAttentionRequest extends JPageRequest<String>{

    private Context context;
    private String userId;
    private String type;
    private String projectId;

    public CancelAttentionRequest(Context context, String userId, String type, String projectId){
        super(context);
        this.context = context;
        this.userId = userId;
        this.type = type;
        this.projectId = projectId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Keep the action string spelled exactly as here, since it is the value sent to pick the
        // operation.
        put("action", "CancleAttention");
        put("userId", userId);
        // type and projectId are passed through as strings with no checks here.
        put("type", type);
        put("projectId", projectId);
        return super.getRequePara();
    }

}
