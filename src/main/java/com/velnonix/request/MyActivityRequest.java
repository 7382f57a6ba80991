/*
 * Lists a user's activities, filtered by a state string and paged by fromId and pageSize, by
 * sending GetMyActivity to Activity.json and decoding ReturnData of Ads. Direction is always 1;
 * the other values come from the caller and are set only here, so another page or state needs a
 * new instance.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Ads;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 我的活动
 */
public class MyActivityRequest extends JPageRequest<Ads> {
    private String userId;
    private String state;
    private String fromId;
    private String pageSize;
    private Context context;
    public MyActivityRequest(Context context, String userId, String state, String fromId, String pageSize) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.state = state;
        this.fromId = fromId;
        this.pageSize = pageSize;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Activity.json";
    }


    @Override
    public ReturnData<Ads> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Ads> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Ads>>(){}.getType());
        return result;
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyActivity");
        put("userId", userId);
        put("state", state);
        put("fromId", fromId);
        put("pageSize", pageSize);
        // The direction is fixed here while pageSize is a constructor argument, unlike
        // InviteListByUserRequest where both are fixed.
        put("direction", "1");
        return super.getRequePara();
    }
}
