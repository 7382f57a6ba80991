/*
 * Submits an invite code for a user by sending the SetInviteCode action, the userId and the
 * inviteCode to User.json. The reply is decoded as ReturnData of String, so any value it carries
 * stays a plain string for the caller to read.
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
 * 提交邀请码接口
 */
public class SetInviteCodeRequest extends JPageRequest<String> {
    private String userId;
    private String inviteCode;
    private Context context;
    public SetInviteCodeRequest(Context context, String userId, String inviteCode) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.inviteCode = inviteCode;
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
        put("action", "SetInviteCode");
        put("userId", userId);
        // The code is sent exactly as the caller passed it; this class does not trim it or change
        // its case.
        put("inviteCode", inviteCode);
        return super.getRequePara();
    }
}
