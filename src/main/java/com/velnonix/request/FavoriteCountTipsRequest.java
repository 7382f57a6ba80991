/*
 * Asks User.json, through GetFavoritCountTipsByUserId, for a favourites count hint for one user
 * and favourite type since a given update time. The reply is decoded as a ReturnData of String, so
 * the payload stays text and any number in it must be parsed by the caller.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
* 获取收藏数量提示
* */
public class FavoriteCountTipsRequest extends JPageRequest<String> {
    private Context context;
    private String userId;
    private String favType;
    private String lastUpdateTime;

    public FavoriteCountTipsRequest(android.content.Context context, String userId, String favType, String lastUpdateTime) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.favType = favType;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetFavoritCountTipsByUserId");
        put("userId", userId);
        put("favType", favType);
        // lastUpdateTime is a String formatted by the caller and passed on unchanged; nothing here
        // checks its format.
        put("lastUpdateTime", lastUpdateTime);
        return super.getRequePara();
    }
}
