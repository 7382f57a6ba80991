/*
 * Fetches the circles tied to one user with action GetAllCircleByUserId on Lable.json and parses
 * them as ReturnData of CircleNew, a different entity from the Circle type CircleRequest reads.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.CircleNew;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UserCircleRequest extends JPageRequest<CircleNew>{
    private Context context;

    private String userId;

    public UserCircleRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<CircleNew> parseInterfaceResult(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<ReturnData<CircleNew>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // This and CircleRequest send the same userId parameter to the same endpoint; only the
        // action and the parsed type tell them apart.
        put("action", "GetAllCircleByUserId");
        put("userId",userId);
        return super.getRequePara();
    }
}
