/*
 * Builds the request that asks the Post.json endpoint of the configured API base to add an invite,
 * sending the inviting user, the post, and the invited user with its type. The caller fills the
 * fields through the constructor. getRequeURI gives the address, getRequePara the parameters, and
 * parseInterfaceResult turns the reply into a ReturnData of Forum.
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

public class AddInviteRequest extends JPageRequest<Forum> {

    private Context context;
    private String userId;
    private int postId;
    private String invitedUserId;
    /**
     * Sent as given under the invitedUserType key, with no check on its value here.
     */
    private String invitedUserType;

    public AddInviteRequest(Context context, String userId, int postId, String invitedUserId, String invitedUserType){
        super(context);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
        this.invitedUserId = invitedUserId;
        this.invitedUserType = invitedUserType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Forum>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddInviteByUserId");
        put("userId", userId);
        // postId is an int, so it is put as a boxed Integer, not as a String like the other ids.
        put("postId", postId);
        put("invitedUserId", invitedUserId);
        put("invitedUserType", invitedUserType);
        return super.getRequePara();
    }

}
