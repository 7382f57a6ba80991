/*
 * Logs a user in by sending the Login action with the user name and password to User.json and
 * reading back ReturnData of User. The credentials are held in fields from construction until
 * getRequePara hands them to put.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.User;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 登录接口
 */
public class LoginRequest extends JPageRequest<User> {
    private String userName;
    private String password;
    private Context context;
    public LoginRequest(Context context, String userName, String password) {
        super(context);
        this.context = context;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }


    @Override
    public ReturnData<User> parseInterfaceResult(Gson gson, String resultJson) {
        // The parsed ReturnData of User is returned as is; this class does not inspect it for a
        // failed login.
        ReturnData<User> result = gson.fromJson(resultJson, new TypeToken<ReturnData<User>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "Login");
        put("userName", userName);
        put("password", password);
        return super.getRequePara();
    }
}
