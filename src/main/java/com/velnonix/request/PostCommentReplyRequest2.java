/*
 * Posts a reply to a comment on a post: the constructor keeps eight string values, getRequePara
 * sends them with action AddPostCommentReply to Post.json, and the answer is parsed as ReturnData
 * of SubReplies.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.SubReplies;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PostCommentReplyRequest2 extends JPageRequest<SubReplies> {
    private Context context;
    private String userId;
    private String postId;
    private String tableInfoId;
    private String postType;
    private String content;
    private String imgUrls;
    private String commentId;
    private String atUserId;

    /**
     * Argument order is postType, postId, tableInfoId, commentId, userId, atUserId, content,
     * imgUrls; all are strings, so a swap compiles silently and sends the wrong ids.
     */
    public PostCommentReplyRequest2(Context context, String postType, String postId, String tableInfoId, String commentId, String userId, String atUserId, String content, String imgUrls) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.tableInfoId = tableInfoId;
        this.postType = postType;
        this.content = content;
        this.imgUrls = imgUrls;
        this.commentId = commentId;
        this.atUserId = atUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<SubReplies> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<SubReplies>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Compared with PostCommentRequest2 this adds commentId and atUserId; the other keys match
        // that class.
        put("action", "AddPostCommentReply");
        put("postType", postType);
        put("postId", postId);
        put("tableInfoId", tableInfoId);
        put("commentId", commentId);
        put("userId", userId);
        put("atUserId", atUserId);
        put("content", content);
        // Image URLs travel as one string under imgUrls, and every key is put even when its value
        // is null or empty.
        put("imgUrls", imgUrls);
        return super.getRequePara();
    }
}
