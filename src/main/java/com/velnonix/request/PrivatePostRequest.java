/*
 * Creates a private post: the constructor stores the user, image URL, text, doctor id, title,
 * class id, circle id and label ids, and getRequePara sends them with action AddPrivateCustomPost
 * to Post.json, parsed as ReturnData of AskPlastic.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.AskPlastic;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PrivatePostRequest extends JPageRequest<AskPlastic> {
    private Context context;
    private String userId;
    private String imgUrl;
    private String content;
    private String title;
    private String classId;
    private String doctorId;
    private String lableIds;
    private String circleId;

    /**
     * Argument order userId, imgUrl, content, doctorId, title, classId, circleId, lableIds differs
     * from both the field and put orders, so check callers by position against this signature.
     */
    public PrivatePostRequest(Context context, String userId, String imgUrl, String content, String doctorId, String title, String classId, String circleId, String lableIds) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.title = title;
        this.classId = classId;
        this.content = content;
        this.imgUrl = imgUrl;
        this.doctorId = doctorId;
        this.circleId = circleId;
        this.lableIds = lableIds;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Post.json";
    }

    @Override
    public ReturnData<AskPlastic> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<AskPlastic>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddPrivateCustomPost");
        put("userId", userId);
        put("title", title);
        put("content", content);
        put("classId", classId);
        put("imgUrl", imgUrl);
        put("doctorId", doctorId);
        // IsPrivate is always put as the boolean true and fromType as the string "1", so only the
        // caller's eight values vary between posts; the map's Object values allow the mixed types.
        put("IsPrivate", true);
        put("fromType", "1");
        put("circleId", circleId);
        put("lableIds", lableIds);
        return super.getRequePara();
    }
}
