/*
 * Lists the invites belonging to a user by sending GetInviteListByUserId to Message.json and
 * decoding the result as ReturnData of Forum. The caller supplies userId and fromId, while the
 * page size is fixed at 10 and the direction at 1.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Forum;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class InviteListByUserRequest extends JPageRequest<Forum> {
    private Context context;
    private String userId;
    private String fromId;

    public InviteListByUserRequest(Context context, String userId, String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }


    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Forum> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Forum>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetInviteListByUserId");
        put("userId", userId);
        put("fromId", fromId);
        // These two values are literal strings rather than constructor arguments, so every
        // instance sends pageSize 10 and direction 1 whatever the caller needs; changing them
        // means editing this method.
        put("pageSize", "10");
        put("direction", "1");
        return super.getRequePara();
    }
}
