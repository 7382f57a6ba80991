/*
 * Gets a user's message type list from Message.json with the GetMessageTypeList action, sending
 * the userId and a lastOpenTime string, and parses the reply as ReturnData of Message.
 * lastOpenTime is forwarded exactly as the caller formatted it; this class neither parses nor
 * checks it.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Message;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MessageTypeListRequest extends JPageRequest<Message> {
    private Context context;
    private String userId;
    private String lastOpenTime;

    /**
     * Both values are captured once here and never changed, so a later open time needs a new
     * request object.
     */
    public MessageTypeListRequest(Context context, String userId, String lastOpenTime) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.lastOpenTime = lastOpenTime;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Message.json";
    }


    @Override
    public ReturnData<Message> parseInterfaceResult(Gson gson, String resultJson) {
        ReturnData<Message> result = gson.fromJson(resultJson, new TypeToken<ReturnData<Message>>(){}.getType());
        return result;

    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMessageTypeList");
        put("userId", userId);
        put("lastOpenTime", lastOpenTime);
        return super.getRequePara();
    }
}
