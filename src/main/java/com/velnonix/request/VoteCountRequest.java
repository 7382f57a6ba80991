/*
 * Fetches vote counts from the Post endpoint for a user and a table id, and reads them as
 * ReturnData<VoteCountList>. The constructor stores both ids, and getRequePara places them into
 * the form.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.VoteCountList;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VoteCountRequest extends JPageRequest<VoteCountList> {
    private Context context;
    private String userId;
    private String tableInfoId;
    public VoteCountRequest(Context context, String userId,String tableInfoId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.tableInfoId = tableInfoId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<VoteCountList>  parseInterfaceResult(Gson gson, String json) {

        // TypeToken carries the full generic type ReturnData<VoteCountList> so Gson builds the
        // nested list type rather than a raw one.
        return gson.fromJson(json, new TypeToken<ReturnData<VoteCountList>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        // The action name mentions a post id, but the ids actually sent are userId and
        // tableInfoId.
        put("action", "GetVoteCountByPostId");
        put("userId", userId);
        put("tableInfoId",tableInfoId);

        return super.getRequePara();
    }
}
