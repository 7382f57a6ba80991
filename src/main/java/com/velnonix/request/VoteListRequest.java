/*
 * Fetches one page of vote entries for a user from the Message endpoint, and reads them as
 * ReturnData<Forum>. The constructor stores the user id and fromId, and getRequePara adds fixed
 * page size and direction values.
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

public class VoteListRequest extends JPageRequest<Forum> {
    private Context context;
    private String userId;
    /**
     * Sent unchanged as fromId; it is the only paging value the caller controls.
     */
    private String fromId;

    public VoteListRequest(Context context, String userId,String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }

    @Override
    public ReturnData<Forum>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetVoteListByUserId");
        put("userId", userId);
        put("fromId",fromId);
        // Page size "10" and direction "1" are fixed strings, so the caller cannot change them per
        // call.
        put("pageSize","10");
        put("direction","1");
        return super.getRequePara();
    }
}
