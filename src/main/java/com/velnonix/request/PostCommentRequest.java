/*
 * Loads the comments on one post from post.json, identified by postType and tableInfoId, and
 * decodes them as ReturnData of Comment. Two more ids, viewUserId and postUserId, go along with
 * each page request.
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
 * 查看评论
 */
public class PostCommentRequest extends JPageRequest<Comment> {
private Context context;
    private String postType;
    private String tableInfoId;
    private String fromId;
    private String viewUserId;
    private String postUserId;

    /**
     * Five strings follow the context in the order postType, tableInfoId, fromId, viewUserId,
     * postUserId, so swapped ids compile without error.
     */
    public PostCommentRequest(Context context, String postType, String tableInfoId, String fromId, String viewUserId, String postUserId) {
        super(context);
        this.context = context;
        this.postType = postType;
        this.tableInfoId = tableInfoId;
        this.fromId = fromId;
        this.viewUserId = viewUserId;
        this.postUserId = postUserId;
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
     * Paging is fixed at page size "10" and Direction "1"; the two user ids are added last and
     * sent unchanged.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostComment");
        put("postType", postType);
        put("tableInfoId", tableInfoId);
        put("fromId", fromId);
        put("pageSize", "10");
        put("Direction", "1");
        put("viewUserId",viewUserId);
        put("postUserId",postUserId);
        return super.getRequePara();
    }
}
