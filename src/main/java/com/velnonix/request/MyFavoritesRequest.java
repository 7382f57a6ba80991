/*
 * Retrieves a user's favorites from User.json, narrowed by favType, and decodes them as ReturnData
 * of FavoritsObject. MyAttentionRequest also posts to User.json, so only the action value selects
 * this operation.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.FavoritsObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 我的收藏
 */
public class MyFavoritesRequest extends JPageRequest<FavoritsObject> {
    private Context context;
    private String userId;
    private String fromId;
    private String favType;

    public MyFavoritesRequest(Context context, String userId, String fromId,String favType) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.fromId = fromId;
        this.favType = favType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    /**
     * The TypeToken subclass tells Gson the full element type FavoritsObject, which a plain class
     * literal could not carry.
     */
    @Override
    public ReturnData<FavoritsObject> parseInterfaceResult(Gson gson, String jsonText) {
        return gson.fromJson(jsonText, new TypeToken<ReturnData<FavoritsObject>>() {
        }.getType());
    }

    /**
     * Puts the action, userId, fromId and favType, then the fixed direction "1" and page size
     * "10", and returns the base class's parameter map.
     */
    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetMyFavorits");
        put("userId", userId);
        put("fromId", fromId);
        put("favType", favType);
        put("direction", "1");
        put("pageSize", "10");
        return super.getRequePara();
    }
}
