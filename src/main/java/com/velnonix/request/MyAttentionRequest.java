/*
 * Loads the users a given user follows from User.json and decodes the reply as ReturnData of User.
 * Besides the usual paging values, it also sends a fixed page index.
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
 * 我的关注
 */
public class MyAttentionRequest extends JPageRequest<User> {
    private Context context;
    private String userId;
    private String fromId;
    /**
     * Held as an int, so it goes into the parameters as a boxed Integer, not as a string like the
     * other values.
     */
    private int type;

    public MyAttentionRequest(Context context, String userId, String fromId,int type) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.type = type;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<User> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<User>>() {
        }.getType());
    }

    /**
     * Direction "1", page size "10" and page index "1" are fixed strings sent alongside the
     * caller's userId, fromId and numeric type; for example, type 2 goes out as the Integer 2.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyAttention");
        put("userId", userId);
        put("fromId", fromId);
        put("direction", "1");
        put("pageSize", "10");
        put("type", type);
        put("pageIndex", "1");
        return super.getRequePara();
    }
}
