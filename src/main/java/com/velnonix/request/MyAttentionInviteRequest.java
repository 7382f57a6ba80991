/*
 * Requests the GetMyAttentionByInvite list from Post.json for a user and a post, starting at
 * fromId, and decodes it as ReturnData of InviteList. The page size is fixed at 4 and the
 * direction at 1; PostInvitesRequest reads the same InviteList type from the same URI.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.InviteList;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MyAttentionInviteRequest extends JPageRequest<InviteList> {

    private String userId;
    private int postId;
    private String fromId;
    private Context context;
    public MyAttentionInviteRequest(Context context, String userId, int postId, String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }


    @Override
    public ReturnData<InviteList> parseInterfaceResult(Gson gson,
                                                       String resultJson) {
        ReturnData<InviteList> result = gson.fromJson(resultJson, new TypeToken<ReturnData<InviteList>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyAttentionByInvite");
        put("userId", userId);
        // postId is an int and is boxed to Integer, so the map mixes an Integer postId with String
        // ids; for postId 57 it stores Integer 57.
        put("postId", postId);
        put("fromId", fromId);
        put("pageSize", "4");
        put("direction", "1");
        return super.getRequePara();
    }
}
