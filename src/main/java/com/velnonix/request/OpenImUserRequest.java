/*
 * Registers a user through the OpenIM.json endpoint with action AddUserToOpenIM, sending the user
 * id, the app's channel id and, when present, a fromUserId; the reply is parsed as ReturnData of
 * String.
 */
package com.velnonix.request;

import android.content.Context;
import android.text.TextUtils;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class OpenImUserRequest extends JPageRequest<String> {
    private Context context;
    private String userId;
    private String fromUserId;
    private String channelId;

    public OpenImUserRequest(Context context, String userId, String fromUserId) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromUserId = fromUserId;
        // The channel id is read once here from AppUtils.getChannel, so an instance always sends
        // the channel found at construction.
        channelId = AppUtils.getChannel(this.context);
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/OpenIM.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddUserToOpenIM");
        put("userId", userId);
        put("channelId", channelId);
        // TextUtils.isEmpty is true for both null and "", so in either case fromUserId is left out
        // of the map rather than sent empty.
        if (!TextUtils.isEmpty(fromUserId))
            put("fromUserId", fromUserId);
        return super.getRequePara();
    }
}
