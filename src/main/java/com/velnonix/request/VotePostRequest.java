/*
 * Sends a vote for a post to the Post endpoint and reads the reply as ReturnData<Comment>. The
 * vote carries the user, post and table ids, an ad id, class ids, text and image URLs. The
 * constructor captures all seven strings, and getRequePara copies each into the form unchanged.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Comment;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VotePostRequest extends JPageRequest<Comment> {
    private Context context;
    private String userId;
    private String postId;
    private String tableInfoId;
    private String adId;
    private String classIds;
    private String content;
    /**
     * Like classIds, sent as a single string, so any joining of several values is done by the
     * caller.
     */
    private String imgUrls;

    /**
     * Arguments are taken in a fixed order of seven strings; swapping two at a call site still
     * compiles but sends each value under the wrong key.
     */
    public VotePostRequest(Context context, String userId,String postId,String tableInfoId,String adId,String classIds,String content,String imgUrls) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.tableInfoId = tableInfoId;
        this.adId = adId;
        this.classIds = classIds;
        this.content = content;
        this.imgUrls = imgUrls;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Comment>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<Comment>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action string chooses the vote operation on the shared Post endpoint.
        put("action", "VoteAskPlastic");
        put("userId", userId);
        put("postId",postId);
        put("tableInfoId",tableInfoId);
        put("adId",adId);
        put("classIds",classIds);
        put("content",content);
        // All seven values are put before the superclass call, whose map is returned.
        put("imgUrls",imgUrls);
        return super.getRequePara();
    }
}
