/*
 * Describes one call that sends the AddPostAccept action to Post.json under AppConfig.apiBaseUrl,
 * the like action for a post or a reply. The constructor stores the ids, getRequePara turns them
 * into parameters, and parseInterfaceResult decodes the reply as a ReturnData of Forum.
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

/*
* 对帖子点赞
* */
public class AddPostAcceptRequest extends JPageRequest<Forum> {
    private Context context;
    private String userId;
    private String postId;
    private String tableInfoId;
    private String postType;
    private String replyId;
    private String replyUserId;

    public AddPostAcceptRequest(android.content.Context context, String userId, String postId, String tableInfoId, String postType, String replyId, String replyUserId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.tableInfoId = tableInfoId;
        this.postType = postType;
        this.replyId = replyId;
        this.replyUserId = replyUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonString) {
        // The anonymous TypeToken subclass keeps the generic type ReturnData<Forum> at runtime so
        // Gson can fill in Forum values; malformed JSON makes fromJson throw.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddPostAccept");
        put("userId", userId);
        put("postId", postId);
        put("tableInfoId", tableInfoId);
        put("postType", postType);
        put("replyId", replyId);
        put("replyUserId", replyUserId);
        // All seven parameters are added through put first, then the base class's map is returned.
        return super.getRequePara();
    }
}
