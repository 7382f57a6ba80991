/*
 * Asks Message.json for new-message tips for a user since a given time and decodes the reply as
 * ReturnData of NewMessageTips. It is not paged; only the action, user id and time are sent.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.NewMessageTips;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 新消息系统提醒
 */
public class NewMessageTipsRequest extends JPageRequest<NewMessageTips> {
    private Context context;
    private String userId;
    /**
     * Kept as a string and sent as-is, so its format must already match what the server expects.
     */
    private String lastUpdateTime;

    public NewMessageTipsRequest(Context context, String userId, String lastUpdateTime) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }

    /**
     * The TypeToken subclass hands ReturnData<NewMessageTips> to Gson as a full parameterized
     * type.
     */
    @Override
    public ReturnData<NewMessageTips> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<NewMessageTips>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetNewMessageTips");
        put("userId", userId);
        put("lastUpdateTime", lastUpdateTime);
        return super.getRequePara();
    }
}
