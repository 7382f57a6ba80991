/*
 * Sends the AddAttention action to the User endpoint for a user, a type and a project id, and
 * reads the reply as ReturnData<String>. The constructor only stores its arguments; getRequePara
 * turns them into form fields.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AddAttentionRequest extends JPageRequest<String> {
    private Context context;
    private String userId;
    private String userName;
    /**
     * Free-form string sent as "type"; the values it may take are not checked here.
     */
    private String type;
    private String projectId;

    public AddAttentionRequest(Context context, String userId,String userName,String type,String projectId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.userName = userName;
        this.type = type;
        this.projectId = projectId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        // TypeToken fixes String as the generic argument, so Gson builds ReturnData<String> rather
        // than a raw ReturnData.
        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // Several requests share the User endpoint, so only this action string tells the server
        // which operation to run.
        put("action", "AddAttention");
        put("userId", userId);
        put("userName", userName);
        put("type",type);
        put("projectId",projectId);
        return super.getRequePara();
    }
}
