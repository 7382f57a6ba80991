/*
 * Lists one user's posts from Post.json, filtered by postType, and decodes them as ReturnData of
 * Forum. Two user ids are carried and sent under separate keys, userId and myUserId.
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
 * 我的帖子
 */
public class MyPostsRequest extends JPageRequest<Forum> {
    private Context context;
    private String userId;
    private String fromId;
    private String postType;
    private String myUserId;

    /**
     * Parameter order is userId, fromId, postType, myUserId; both ids are plain strings, so the
     * compiler cannot catch a mix-up.
     */
    public MyPostsRequest(Context context, String userId, String fromId,String postType,String myUserId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.postType = postType;
        this.myUserId = myUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    /**
     * Adds both ids, postType and fromId, fixes page size at "10" and Direction at "1", and
     * returns the base class's map.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyPostByUserId");
        put("userId", userId);
        put("myUserId",myUserId);
        put("postType", postType);
        put("fromId", fromId);
        put("pageSize", "10");
        put("Direction", "1");
        return super.getRequePara();
    }
}
