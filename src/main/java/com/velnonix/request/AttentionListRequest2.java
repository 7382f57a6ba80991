/*
 * Fetches one page of the given user's attention list from the User endpoint and reads it as
 * ReturnData<User>. It sends a fromId together with an explicit page index, plus fixed direction,
 * page size and type values.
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

public class AttentionListRequest2 extends JPageRequest<User> {
    private Context context;
    private String userId;
    private String fromId;
    /**
     * Kept as an int and turned into text only when the parameters are built.
     */
    private int pageIndex;
    public AttentionListRequest2(Context context, String userId, String fromId,int pageIndex) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<User>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<User>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetMyAttention");
        put("userId", userId);
        put("fromId", fromId);
        put("direction","1");
        put("pageSize","10");
        // type is fixed at "1" here, whereas AddAttentionRequest lets the caller choose it.
        put("type","1");
        // Appending "" turns the int into its decimal string, so pageIndex 3 is sent as "3" and -1
        // as "-1".
        put("pageIndex",pageIndex+"");
        return super.getRequePara();
    }
}
