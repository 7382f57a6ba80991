/*
 * Adds a favorite for a user by posting action AddFavorits with the user id, favorite type id and
 * favorite type to User.json; the reply is parsed as ReturnData of String, so the payload is read
 * as plain text rather than an entity.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class FavoriteRequest extends JPageRequest<String> {

    private Context context;

    private String userId;
    private String favTypeId;
    private String favType;


    /**
     * Arguments follow the order userId, favTypeId, favType; the two type values are both strings
     * and easy to swap.
     */
    public FavoriteRequest(Context context,String userId,String favTypeId,String favType){

        super(context);
        this.context = context;
        this.userId = userId;
        this.favTypeId = favTypeId;
        this.favType = favType;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/User.json";
    }

    @Override
    public ReturnData<String> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString,  new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "AddFavorits");
        put("userId", userId);
        put("favTypeId",favTypeId);
        put("favType", favType);
        return super.getRequePara();
    }
}
