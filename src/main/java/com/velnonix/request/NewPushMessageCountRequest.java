/*
 * Asks Message.json for a count of new push messages since lastUpdateTime and decodes it as
 * ReturnData of NewMessageTips. It sends the same fields as NewMessageTipsRequest and differs only
 * in the action value.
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

/***
 * 新推送消息数量
 */
public class NewPushMessageCountRequest extends JPageRequest<NewMessageTips> {
    private Context context;
    private String userId;
    private String lastUpdateTime;

    public NewPushMessageCountRequest(Context context, String userId, String lastUpdateTime) {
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
     * Reuses the NewMessageTips element type, so Gson maps this count reply onto that same class.
     */
    @Override
    public ReturnData<NewMessageTips> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<NewMessageTips>>() {
        }.getType());
    }

    /**
     * The action "GetNewPushMessageCount" is what separates this call from the tips request on the
     * shared endpoint.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetNewPushMessageCount");
        put("userId", userId);
        put("lastUpdateTime", lastUpdateTime);
        return super.getRequePara();
    }
}
