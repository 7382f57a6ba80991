/*
 * Adds a comment to a post with action AddPostComment on Post.json, sending post type, post id,
 * table info id, user id, text and image URLs, and parses the reply as ReturnData of Comment.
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

public class PostCommentRequest2 extends JPageRequest<Comment> {
    private Context context;
    private String userId;
    private String postId;
    private String tableInfoId;
    private String postType;
    private String content;
    private String imgUrls;

    /**
     * Parameters run postType, postId, tableInfoId, userId, content, imgUrls, all strings, so
     * callers must keep this order; PostCommentReplyRequest2 inserts commentId before userId and
     * atUserId after it.
     */
    public PostCommentRequest2(Context context, String postType, String postId, String tableInfoId, String userId, String content, String imgUrls) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.tableInfoId = tableInfoId;
        this.postType = postType;
        this.content = content;
        this.imgUrls = imgUrls;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Comment> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Comment>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Every value is put unconditionally, so a null field reaches put as null instead of being
        // skipped the way OpenImUserRequest skips fromUserId.
        put("action", "AddPostComment");
        put("postType", postType);
        put("postId", postId);
        put("tableInfoId", tableInfoId);
        put("userId", userId);
        put("content", content);
        put("imgUrls", imgUrls);
        return super.getRequePara();
    }
}
