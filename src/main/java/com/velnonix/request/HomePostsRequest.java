/*
 * Fetches home-page posts from Post.json, filtered by type and user, and decodes them as
 * ReturnData of Forum. The constructor just keeps its four arguments for getRequePara.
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

/**
 * 首页帖子
 */
public class HomePostsRequest extends JPageRequest<Forum> {
    private Context context;
    private String type;
    private String fromId;
    private String userId;

    public HomePostsRequest(Context context, String type, String fromId,String userId) {
        super(context);
        this.context = context;
        this.type = type;
        this.fromId = fromId;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    /**
     * Gson needs the TypeToken subclass to recover ReturnData<Forum> as a parameterized type
     * rather than a raw one.
     */
    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    /**
     * Sends the "GetPostOfHome" action with type, userId and fromId, plus a fixed page size of
     * "10" and "Direction" set to "1", then returns the base class's map.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostOfHome");
        put("type", type);
        put("userId", userId);
        put("fromId", fromId);
        put("pageSize", "10");
        put("Direction", "1");
        return super.getRequePara();
    }
}
