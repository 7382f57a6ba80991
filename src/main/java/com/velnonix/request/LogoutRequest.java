/*
 * Logs a user out by sending the Logout action and the userId to User.json; the result type is
 * String, so the reply is decoded as ReturnData of String. Only the Context and the user id are
 * needed.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 登出接口
 */
public class LogoutRequest extends JPageRequest<String> {
    private String userId;
    private Context context;
    /**
     * userId is stored as given and sent unchecked, so a null id reaches put as null.
     */
    public LogoutRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }


    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<String> result = gson.fromJson(resultJson, new TypeToken<ReturnData<String>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "Logout");
        put("userId", userId);
        return super.getRequePara();
    }
}
