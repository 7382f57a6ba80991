/*
 * Asks the Message.json endpoint for the list a user has accepted, one page at a time, and decodes
 * the reply as a ReturnData of Forum items. The constructor only stores its arguments; they become
 * request parameters when getRequePara runs.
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

/**
 * 我接收的
 */
public class AcceptListRequest extends JPageRequest<Forum> {
    private Context context;
    private String userId;
    private String fromId;

    public AcceptListRequest(Context context, String userId, String fromId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can build
     * ReturnData<Forum> even though Java erases generics.
     */
    @Override
    public ReturnData<Forum> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<Forum>>() {
        }.getType());
    }

    /**
     * Page size is fixed at "10" and direction at "1", both sent as strings; the base class's
     * getRequePara supplies the map that is returned.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetAcceptListByUserId");
        put("userId", userId);
        put("fromId", fromId);
        put("pageSize", "10");
        put("direction", "1");
        return super.getRequePara();
    }
}
