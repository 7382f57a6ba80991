/*
 * Fetches circles for a user by posting action GetAllCircle with the user id to Lable.json, and
 * parses the reply as ReturnData of Circle.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CircleRequest extends JPageRequest<Circle>{
    private Context context;

    private String userId;

    public CircleRequest(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Lable.json";
    }

    @Override
    public ReturnData<Circle> parseInterfaceResult(Gson gson, String jsonString) {
        // The TypeToken hands Gson the generic argument Circle, so the payload is built as Circle
        // objects rather than untyped maps.
        return gson.fromJson(jsonString, new TypeToken<ReturnData<Circle>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // The action string is what separates this call from the label and per-user circle calls
        // that share Lable.json.
        put("action", "GetAllCircle");
        put("userId",userId);
        return super.getRequePara();
    }
}
