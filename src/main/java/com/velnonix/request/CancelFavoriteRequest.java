/*
 * Removes a favorite through the User.json endpoint with the CancleFavorits action, naming the
 * user, the favorited item's id and its favorite type. The constructor holds the three values.
 * getRequePara puts them beside the action before handing off to the superclass, and the reply is
 * read as a ReturnData of String.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CancelFavoriteRequest extends JPageRequest<String>{

    private Context context;
    private String userId;
    private String favTypeId;
    private String favType;

    /**
     * Argument order is userId, favTypeId, favType. The last two are both Strings, so swapping
     * them still compiles but sends each value under the wrong key.
     */
    public CancelFavoriteRequest(Context context, String userId, String favTypeId, String favType){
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
    public ReturnData<String> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<String>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "CancleFavorits");
        put("userId", userId);
        put("favTypeId", favTypeId);
        put("favType", favType);
        return super.getRequePara();
    }

}
