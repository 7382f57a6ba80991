/*
 * Lists the doctors who accepted an invitation on a post by sending GetDoctorsByInvite to
 * Post.json, and decodes a ReturnData of InviteList. The caller gives the user, the numeric post
 * id and a fromId cursor; page size and direction are fixed.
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

/*
* 根据帖子ID获取已应邀的医生列表
* */
public class DoctorsByInviteRequest extends JPageRequest<InviteList> {
    private Context context;
    private String userId;
    private int postId;
    private String fromId;

    public DoctorsByInviteRequest(android.content.Context context, String userId, int postId, String fromId) {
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
    public ReturnData<InviteList> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<InviteList>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetDoctorsByInvite");
        put("userId", userId);
        // postId is an int here, while AddPostAcceptRequest takes the post id as a String.
        put("postId", postId);
        put("fromId", fromId);
        // Pages hold four items, fewer than the ten used by the other list requests.
        put("pageSize", "4");
        put("direction", "1");
        return super.getRequePara();
    }
}
