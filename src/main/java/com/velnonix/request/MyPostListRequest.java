/*
 * Fetches one page of a user's posts from the Post.json endpoint with the GetMyPostByUserId
 * action, and decodes it as a ReturnData of Case. Unlike the other paged requests here, the page
 * size and direction come from the caller instead of being fixed. Doctor and hospital ids are sent
 * as further parameters next to the user id.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Case;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MyPostListRequest extends JPageRequest<Case>{

    private Context context;
    private String userId;
    private String doctorId;
    private String hospitalId;
    private String postType;
    private String fromId;
    private String pageSize;
    private String direction;

    /**
     * The seven String arguments follow one order: userId, doctorId, hospitalId, postType, fromId,
     * pageSize, direction. Because all share one type, a swapped pair still compiles but sends
     * values under the wrong keys.
     */
    public MyPostListRequest(Context context, String userId, String doctorId, String hospitalId, String postType,
                             String fromId, String pageSize, String direction){
        super(context);
        this.context = context;
        this.userId = userId;
        this.doctorId = doctorId;
        this.hospitalId = hospitalId;
        this.postType = postType;
        this.fromId = fromId;
        this.pageSize = pageSize;
        this.direction = direction;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<Case> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Case>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyPostByUserId");
        put("userId", userId);
        // The postType key always goes out as an empty string literal.
        put("postType", "");
        put("doctorId", doctorId);
        put("hospitalId", hospitalId);
        put("fromId", fromId);
        put("pageSize", pageSize);
        put("direction", direction);

        return super.getRequePara();
    }

}
