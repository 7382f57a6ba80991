/*
 * Fetches one page of posts in a circle from the Lable.json endpoint with the
 * GetPostsOfCircleByType action, filtered by a type value, and decodes it as a ReturnData of
 * Forum. Paging starts at fromId with a fixed page size of ten and a fixed direction of "1", and
 * myUserId is sent beside them.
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

public class CirclePostListRequest extends JPageRequest<Forum>{

    private Context context;
    private String circleId;
    private String type;
    private String fromId;
    private String myUserId;

    public CirclePostListRequest(Context context, String circleId, String type, String fromId, String myUserId){
        super(context);
        this.context = context;
        this.circleId = circleId;
        this.type = type;
        this.fromId = fromId;
        this.myUserId = myUserId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<Forum>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetPostsOfCircleByType");
        put("circleId", circleId);
        put("type", type);
        put("fromId", fromId);
        put("pageSize", "10");
        // The key here is Direction with a capital D, unlike the lower-case direction in the other
        // requests. Keep the case exactly as written.
        put("Direction", "1");
        put("myUserId", myUserId);
        return super.getRequePara();
    }

}
