/*
 * Fetches a count for one user from the Zxb endpoint with the GetZXBCountByUserId action, and
 * reads it as ReturnData<ZXBCount>. The constructor stores the user id, and getRequePara places it
 * into the form.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.ZXBCount;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ZxbCountRequest extends JPageRequest<ZXBCount> {
    private Context context;
    private String userId;

    public ZxbCountRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        // The same Zxb endpoint serves ZxbRuleRequest, which differs only in its action.
        return AppConfig.apiBaseUrl + "/Zxb.json";
    }

    @Override
    public ReturnData<ZXBCount>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<ZXBCount>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {

        put("action", "GetZXBCountByUserId");
        // The user id is sent unchecked; a null value reaches the map as null.
        put("userId", userId);


        return super.getRequePara();
    }
}
