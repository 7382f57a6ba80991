/*
 * Loads the ordering user's details from Message.json for one user id and decodes them as
 * ReturnData of UserMessage. Only the action and userId are sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.UserMessage;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/***
 * 获取下单用户信息
 */
public class OrderUserInfoRequest extends JPageRequest<UserMessage> {
    private Context context;
    private String userId;

    public OrderUserInfoRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }

    /**
     * Gson fills UserMessage objects through the TypeToken, which preserves the generic
     * ReturnData<UserMessage> type.
     */
    @Override
    public ReturnData<UserMessage> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<UserMessage>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetOrderUserInfoByUserId");
        put("userId", userId);
        return super.getRequePara();
    }
}
