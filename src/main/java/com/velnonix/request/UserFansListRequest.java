/*
 * Fetches one page of a user's fans from the User endpoint and reads it as ReturnData<User>. It
 * sends both the viewed userId and the caller's myUserId, along with a fromId and fixed paging
 * values.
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

public class UserFansListRequest extends JPageRequest<User> {
    private Context context;
    private String userId;
    /**
     * A separate field from userId, so the viewer and the user whose fans are listed can differ.
     */
    private String myUserId;
    private String fromId;

    public UserFansListRequest(Context context, String userId,String myUserId,String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.myUserId = myUserId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<User>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<User>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetUserFansList");
        put("userId", userId);
        put("myUserId", myUserId);
        put("fromId", fromId);
        // Direction "1" and page size "10" are fixed, as in the other paged list requests here.
        put("direction","1");
        put("pageSize","10");
        return super.getRequePara();
    }
}
