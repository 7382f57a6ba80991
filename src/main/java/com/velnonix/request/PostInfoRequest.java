/*
 * Fetches one post's details from Post.json by postType and tableInfoId for a user, and decodes
 * them as ReturnData of ForumShare. An optional flag adds one more parameter when source asks for
 * it.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.ForumShare;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 获取帖子详情
 */
public class PostInfoRequest extends JPageRequest<ForumShare>{
    private Context context;
    private String postType;
    private String tableInfoId;
    private String userId;
    private String source;

    public PostInfoRequest(Context context, String postType, String tableInfoId,String userId,String source) {
        super(context);
        this.context = context;
        this.postType = postType;
        this.tableInfoId = tableInfoId;
        this.userId = userId;
        this.source = source;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<ForumShare> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<ForumShare>>() {
        }.getType());
    }

    /**
     * source must be non-null, since equals is called on it. When it is "1", Source is sent as
     * "Master"; any other value, such as "0", leaves that key out entirely.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostInfoById");
        put("postType", postType);
        put("tableInfoId", tableInfoId);
        put("userId", userId);
        if(source.equals("1"))
            put("Source","Master");
        return super.getRequePara();
    }
}
