/*
 * Pages through post comments for a user on the Post.json endpoint with the GetAtAllMyPostComment
 * action, and decodes a ReturnData of MineComment. The caller gives the user id, a fromId cursor
 * and a fromType. Page size "10" and direction "1" are fixed, so going further means a new request
 * with another fromId.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MineComment;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MyPostCommentListRequest extends JPageRequest<MineComment>{

    private Context context;
    private String userId;
    private String fromId;
    private String fromType;

    public MyPostCommentListRequest(Context context, String userId, String fromId, String fromType){
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.fromType = fromType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<MineComment> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<MineComment>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAtAllMyPostComment");
        put("pageSize", "10");
        put("userId", userId);
        put("fromId", fromId);
        put("direction", "1");
        // fromType is passed through as given, with no checks here.
        put("fromType", fromType);
        return super.getRequePara();
    }

}
