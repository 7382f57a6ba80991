/*
 * Loads replies to one comment from post.json, identified by commentId together with postType and
 * tableInfoId, and decodes them as ReturnData of Comment. Each request also carries fromId and a
 * fixed page size.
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

/**
 * 查看评论回复
 */
public class PostCommentReplyRequest extends JPageRequest<Comment> {
    private Context context;
    private String commentId;
    private String postType;
    private String tableInfoId;
    private String fromId;

    /**
     * Argument order is commentId, postType, tableInfoId, fromId; all are strings, so a swap
     * compiles without error.
     */
    public PostCommentReplyRequest(Context context, String commentId, String postType,String tableInfoId,String fromId) {
        super(context);
        this.context = context;
        this.commentId = commentId;
        this.postType = postType;
        this.tableInfoId = tableInfoId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/post.json";
    }

    @Override
    public ReturnData<Comment> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Comment>>() {
        }.getType());
    }

    /**
     * Sends the three identifiers and fromId, with page size "10" and Direction "1" fixed.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostCommentReply");
        put("commentId", commentId);
        put("postType", postType);
        put("tableInfoId", tableInfoId);
        put("fromId", fromId);
        put("pageSize", "10");
        put("Direction", "1");
        return super.getRequePara();
    }
}
