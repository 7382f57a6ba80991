/*
 * Loads one page of the users a given user pays attention to from the Message.json endpoint, with
 * the GetAttentionListByUserId action, and decodes a ReturnData of User. Paging is by cursor:
 * fromId marks where the page starts, while direction is fixed to "1" and page size to "10".
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.User;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AttentionListRequest extends JPageRequest<User>{

    private Context context;
    private String userId;
    /**
     * The cursor is sent as fromId. Nothing here changes it, so reaching another page means
     * building a new request with another value.
     */
    private String fromId;
    private int page;

    public AttentionListRequest(Context context, String userId, String fromId){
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
    public ReturnData<User> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<User>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAttentionListByUserId");
        put("userId", userId);
        put("fromId", fromId);
        put("direction", "1");
        // Page size is a String literal, so every request asks for ten entries.
        put("pageSize", "10");

        return super.getRequePara();
    }

}
